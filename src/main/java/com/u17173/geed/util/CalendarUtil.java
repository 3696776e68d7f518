/*
 * Adds and removes events in the system calendar through the CalendarContract provider.
 * addCalendarEvent first gets a calendar id from getCalendarId, which takes the first calendar
 * found or creates a local one. It then inserts a one-hour event and an alert reminder for it, and
 * reports each failing step or the final success through EventTracker. deleteCalendarEvent matches
 * by title alone.
 */
package com.u17173.geed.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;

import com.u17173.geed.event.EventName;
import com.u17173.geed.event.EventTracker;

import java.util.TimeZone;

/**
 * 系统日历提醒事件（下载、开服）
 */
public class CalendarUtil {

    // 没有可用日历时新建的本地日历
    private static final String ACCOUNT_NAME = "geed";

    /**
     * Removes every event whose title equals title, in any calendar, including events this class
     * did not create.
     */
    public static void deleteCalendarEvent(Context context, String title) {
        context.getContentResolver().delete(CalendarContract.Events.CONTENT_URI,
                CalendarContract.Events.TITLE + "=?", new String[]{title});
    }

    /**
     * @param reminderMinutes how many minutes before the start the reminder fires
     */
    public static void addCalendarEvent(Context context, String title, long beginMillis, int reminderMinutes) {
        ContentResolver resolver = context.getContentResolver();
        long calendarId = getCalendarId(resolver);
        // getCalendarId returns -1 only when no calendar exists and creating one also failed.
        if (calendarId < 0) {
            EventTracker.getInstance().trackKeyEvent(EventName.CALENDAR_EVENT_ADD_FAIL, null);
            return;
        }

        ContentValues event = new ContentValues();
        event.put(CalendarContract.Events.CALENDAR_ID, calendarId);
        event.put(CalendarContract.Events.TITLE, title);
        event.put(CalendarContract.Events.DTSTART, beginMillis);
        // The event lasts one hour: 60 * 60 * 1000 = 3,600,000 ms after beginMillis.
        event.put(CalendarContract.Events.DTEND, beginMillis + 60 * 60 * 1000L);
        event.put(CalendarContract.Events.HAS_ALARM, 1);
        event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        Uri eventUri = resolver.insert(CalendarContract.Events.CONTENT_URI, event);
        if (eventUri == null) {
            EventTracker.getInstance().trackKeyEvent(EventName.CALENDAR_EVENT_ADD_FAIL, null);
            return;
        }

        ContentValues reminder = new ContentValues();
        // The new event's id is the last path segment of the returned URI, e.g. ".../events/42"
        // gives 42.
        reminder.put(CalendarContract.Reminders.EVENT_ID, Long.parseLong(eventUri.getLastPathSegment()));
        reminder.put(CalendarContract.Reminders.MINUTES, reminderMinutes);
        reminder.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
        // If this insert fails, the event stays in the calendar without a reminder, and only the
        // reminder failure is tracked.
        if (resolver.insert(CalendarContract.Reminders.CONTENT_URI, reminder) == null) {
            EventTracker.getInstance().trackKeyEvent(EventName.CALENDAR_EVENT_REMINDER_ADD_FAIL, null);
            return;
        }
        EventTracker.getInstance().trackKeyEvent(EventName.CALENDAR_EVENT_SUCCESS, null);
    }

    /**
     * First calendar on the device, or a new local one; -1 when neither works.
     */
    private static long getCalendarId(ContentResolver resolver) {
        // try-with-resources closes the cursor, and a null cursor is allowed here and falls
        // through to creating a calendar.
        try (Cursor cursor = resolver.query(CalendarContract.Calendars.CONTENT_URI,
                new String[]{CalendarContract.Calendars._ID}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                // No selection or sort order is given, so which calendar comes first is decided by
                // the provider.
                return cursor.getLong(0);
            }
        }

        ContentValues calendar = new ContentValues();
        calendar.put(CalendarContract.Calendars.NAME, ACCOUNT_NAME);
        calendar.put(CalendarContract.Calendars.ACCOUNT_NAME, ACCOUNT_NAME);
        calendar.put(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL);
        calendar.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, ACCOUNT_NAME);
        calendar.put(CalendarContract.Calendars.VISIBLE, 1);
        calendar.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
        calendar.put(CalendarContract.Calendars.OWNER_ACCOUNT, ACCOUNT_NAME);
        calendar.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
        calendar.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, TimeZone.getDefault().getID());
        // The provider accepts new calendars only from sync adapters, which the
        // caller-is-sync-adapter flag together with the account name and type parameters declare.
        Uri uri = CalendarContract.Calendars.CONTENT_URI.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, ACCOUNT_NAME)
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL)
                .build();
        Uri result = resolver.insert(uri, calendar);
        // The id is parsed from the last path segment as for events, and a null result means the
        // calendar could not be created.
        return result == null ? -1 : Long.parseLong(result.getLastPathSegment());
    }
}
