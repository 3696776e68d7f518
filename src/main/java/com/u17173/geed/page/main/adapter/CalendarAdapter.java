/*
 * Fills a grid of 21 day cells (three weeks) that starts from a given first day, and styles each
 * cell by which day list it belongs to. getItem derives each cell's date by adding the position in
 * days to a clone of the start day. getView inflates a new cell or reuses a recycled one, resets
 * its style, then applies the first list that contains the date, in a fixed order. The lists and
 * texts are kept by reference as they were passed in.
 */
package com.u17173.geed.page.main.adapter;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.u17173.geed.R;
import com.u17173.http.util.StringUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CalendarAdapter extends BaseAdapter {

    private List<Calendar> mOpenDays = new ArrayList<>();
    private List<Calendar> mActiveDays = new ArrayList<>();
    private List<Calendar> mCheckInDays = new ArrayList<>();
    private List<Calendar> mToCheckInDays = new ArrayList<>();

    /**
     * First day of the grid, cloned in getItem so that it is never changed.
     */
    private final Calendar mInitCalendar;
    /**
     * Index of the page this grid sits on; only INIT_PAGE draws ordinary days in black, and other
     * pages draw them grey.
     */
    private final int mCurrentPage;
    private String mOpenText;
    private String mActiveText;

    public CalendarAdapter(Calendar initCalendar, int currentPage,
                           List<Calendar> openDays, String openText,
                           List<Calendar> activeDays, String activeText,
                           List<Calendar> checkInDays, List<Calendar> toCheckInDays) {
        mInitCalendar = initCalendar;
        mCurrentPage = currentPage;
        // Null lists become empty ones, so isContainerDay can call size() without a null check.
        mOpenDays = openDays == null ? new ArrayList<>() : openDays;
        mActiveDays = activeDays == null ? new ArrayList<>() : activeDays;
        mCheckInDays = checkInDays == null ? new ArrayList<>() : checkInDays;
        mToCheckInDays = toCheckInDays == null ? new ArrayList<>() : toCheckInDays;
        mOpenText = openText;
        mActiveText = activeText;
    }

    /**
     * Matches by year and day of year, so the time of day is ignored: a list entry at 23:00
     * matches a cell for the same date at 08:00. Returns false for an empty list or a null day.
     */
    private boolean isContainerDay(List<Calendar> list, Calendar day) {
        if (list.size() > 0 && day != null) {
            for (Calendar calendar : list) {
                if (calendar.get(Calendar.DAY_OF_YEAR) == day.get(Calendar.DAY_OF_YEAR) &&
                        calendar.get(Calendar.YEAR) == day.get(Calendar.YEAR)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_calendar, null);
            holder = new ViewHolder();
            holder.tvDay = convertView.findViewById(R.id.tvCalendarDay);
            holder.tvEventName = convertView.findViewById(R.id.tvCalendarEventName);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Calendar day = getItem(position);
        holder.tvDay.setText(day.get(Calendar.DAY_OF_MONTH) + "");
        boolean isOpenDay = isContainerDay(mOpenDays, day);
        boolean isActiveDay = isContainerDay(mActiveDays, day);
        boolean isCheckInDay = isContainerDay(mCheckInDays, day);
        boolean isToCheckInDay = isContainerDay(mToCheckInDays, day);

        // Every style is reset first because a recycled convertView still carries the previous
        // cell's background, font, colour and label.
        holder.tvDay.setBackground(null);
        holder.tvDay.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        // #80999999 is a half-transparent grey, which dims the days on the pages before and after
        // INIT_PAGE.
        holder.tvDay.setTextColor(mCurrentPage == CalendarPageAdapter.INIT_PAGE ? Color.BLACK : Color.parseColor("#80999999"));
        holder.tvEventName.setText("");
        // Only the first matching list applies, in the order open, active, check-in, to-check-in;
        // a day that is both open and checked in shows the open style and text.
        if (isOpenDay) {
            holder.tvDay.setBackgroundResource(R.mipmap.ic_calendar_event_day);
            holder.tvDay.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            holder.tvDay.setTextColor(Color.WHITE);
            if (StringUtil.isNotEmpty(mOpenText)) {
                holder.tvEventName.setText(mOpenText);
            }
        } else if (isActiveDay) {
            holder.tvDay.setBackgroundResource(R.mipmap.ic_calendar_event_day);
            holder.tvDay.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            holder.tvDay.setTextColor(Color.WHITE);
            if (StringUtil.isNotEmpty(mActiveText)) {
                holder.tvEventName.setText(mActiveText);
            }
        } else if (isCheckInDay) {
            holder.tvDay.setTextColor(Color.BLACK);
            holder.tvDay.setBackgroundResource(R.mipmap.bg_check_in_day);
        } else if (isToCheckInDay) {
            holder.tvDay.setTextColor(Color.BLACK);
            holder.tvDay.setBackgroundResource(R.mipmap.bg_to_check_in);
        }
        return convertView;
    }

    @Override
    public Calendar getItem(int position) {
        Calendar c = (Calendar) mInitCalendar.clone();
        // Calendar is lenient by default, so a day past the month end rolls over. For example, a
        // start on the 30th of a 31-day month plus position 3 gives day 33, which becomes the 2nd
        // of the next month.
        c.set(Calendar.DAY_OF_MONTH, c.get(Calendar.DAY_OF_MONTH) + position);
        return c;
    }

    @Override
    public int getCount() {
        // Three rows of seven days; this must agree with the 21-day page step used by
        // CalendarPageAdapter.
        return 7 * 3;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public static class ViewHolder {
        public TextView tvDay;
        public TextView tvEventName;
    }
}
