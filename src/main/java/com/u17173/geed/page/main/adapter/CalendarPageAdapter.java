/*
 * Gives a ViewPager three calendar pages of three weeks each. Page INIT_PAGE starts on the Sunday
 * of the given day's week, and pages 0 and 2 start 21 days before and after it. Each page gets a
 * new CalendarAdapter built from the day lists held here. setupDays swaps those lists, and because
 * getItemPosition returns POSITION_NONE, the pager rebuilds every page so the new grids pick up
 * the new lists.
 */
package com.u17173.geed.page.main.adapter;

import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.u17173.geed.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CalendarPageAdapter extends PagerAdapter {

    /**
     * The middle one of the three pages, holding the current weeks.
     */
    public static final int INIT_PAGE = 1;

    private final Calendar mInitDay;

    private List<Calendar> mOpenDays = new ArrayList<>();
    private List<Calendar> mActiveDays = new ArrayList<>();
    private List<Calendar> mCheckInDays = new ArrayList<>();
    private List<Calendar> mToCheckInDays = new ArrayList<>();
    private String mOpenText;
    private String mActiveText;

    public CalendarPageAdapter(Calendar initDay) {
        // DAY_OF_WEEK counts Sunday as 1 through Saturday as 7, so going back dayOfWeek - 1 days
        // lands on Sunday; a Wednesday (4), for example, moves back 3 days.
        int dayOfWeek = initDay.get(Calendar.DAY_OF_WEEK);
        if (dayOfWeek != Calendar.SUNDAY) {
            Calendar c = (Calendar) initDay.clone();
            c.set(Calendar.DAY_OF_MONTH, c.get(Calendar.DAY_OF_MONTH) - dayOfWeek + 1);
            mInitDay = c;
        } else {
            mInitDay = (Calendar) initDay.clone();
        }
    }

    private Calendar getPageInitCalendar(int pageIndex) {
        Calendar calendar = (Calendar) mInitDay.clone();
        // The offset in days is (pageIndex - 1) * 21, so page 0 gives -21, page 1 gives 0 and page
        // 2 gives +21.
        calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) + ((pageIndex - 1) * 7 * 3));
        return calendar;
    }

    @Override
    public int getCount() {
        return 3;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        return view == o;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View pageView = LayoutInflater.from(container.getContext()).inflate(R.layout.item_calendar_page, null);
        GridView grdCalendarPage = pageView.findViewById(R.id.grdCalendarPage);
        grdCalendarPage.setAdapter(new CalendarAdapter(getPageInitCalendar(position), position,
                mOpenDays, mOpenText, mActiveDays, mActiveText, mCheckInDays, mToCheckInDays));
        // A fully transparent selector, so tapped cells show no highlight.
        grdCalendarPage.setSelector(new ColorDrawable(0));
        container.addView(pageView);
        return pageView;
    }

    public void setupDays(List<Calendar> open, String openText,
                          List<Calendar> active, String activeText,
                          List<Calendar> checkInDays, List<Calendar> toCheckIn) {
        mOpenDays = open == null ? new ArrayList<>() : open;
        mActiveDays = active == null ? new ArrayList<>() : active;
        mCheckInDays = checkInDays == null ? new ArrayList<>() : checkInDays;
        mToCheckInDays = toCheckIn == null ? new ArrayList<>() : toCheckIn;
        mOpenText = openText;
        mActiveText = activeText;
        notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // CalendarAdapters already built keep the old list references, so returning POSITION_NONE
        // makes notifyDataSetChanged destroy and re-create every page.
        return POSITION_NONE;
    }
}
