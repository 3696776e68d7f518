/*
 * MVP contract for the main screen: the presenter drives init, check-in, calendar reminders,
 * install reporting and the check-in list, while the view renders login state, download and
 * install stages, loading and award tips.
 */
package com.u17173.geed.page.main;

import com.u17173.geed.data.model.TipData;
import com.u17173.geed.download.DownloadTask;

import java.util.Calendar;
import java.util.List;

/**
 * 主界面 MVP 约定
 */
public interface MainContract {

    /**
     * The view also exposes state the presenter can query: the current download task and whether
     * the download file exists.
     */
    interface View {

        void backgroundDownload();

        DownloadTask getDownloadTask();

        void hideLoading();

        boolean isDownloadFileExit();

        void needRefreshConfig();

        void onLogout();

        void requestCalendarPermission();

        /**
         * Counts arrive already formatted as strings, while days come as lists of Calendar.
         */
        void setupEventDays(List<Calendar> totalCheckInDays, String currentMonthCheckInCount, List<Calendar> continuousArray,
                            String totalCheckInContinuous, List<Calendar> monthCalendarAddSchedule, List<Calendar> monthCalendarCancelSchedule);

        void showAwardTip(TipData awardInfo, String eventName);

        void showCheckInDoneView();

        void showCheckInEndTip(String awardUrl);

        void showDownloadView();

        void showExitDownload(DownloadTask task);

        void showGotoInstallView();

        void showInstalledView();

        void showLoading(String text);

        void showLoggedInfo();

        void showLoggedView();

        void showNoLoginInfo();

        void showNoLoginView();

        void showOpenServiceInfo();

        void showToCheckInView();
    }

    interface Presenter {

        void init();

        void checkIn();

        void doInsertCalendarTip();

        void loadCheckInList();

        void reportInstall();
    }
}
