/*
 * Checks the old mobile and captcha through PassportService.boundMobileCheck while a loading
 * message is shown. On success it clears loading, passes the check key from the response data to
 * the view's navigation and tracks completion. On failure it clears loading and reports the error
 * through DataServiceExceptionHandler and tracking.
 */
package com.u17173.game.operation.user.page.mobile.update;

import com.u17173.game.operation.data.exception.DataServiceExceptionHandler;
import com.u17173.game.operation.data.model.Error;
import com.u17173.game.operation.event.EventTracker;
import com.u17173.game.operation.util.ResUtil;
import com.u17173.http.Response;
import com.u17173.http.ResponseCallback;
import com.u17173.passport.PassportService;
import com.u17173.passport.model.MobileCheck;
import com.u17173.passport.model.PassportResult;

class VerifyOldMobilePresenterImpl implements VerifyOldMobilePresenter {
    private VerifyOldMobileView view;
    private PassportService passportService;

    public VerifyOldMobilePresenterImpl(VerifyOldMobileView view, PassportService passportService) {
        this.view = view;
        this.passportService = passportService;
    }

    @Override
    public void verifyOldMobile(String mobile, String captchaKey, String captcha) {
        view.showMessage(ResUtil.getString(view.getActivity(), "g17173_user_loading_verify"), true);

        passportService.boundMobileCheck(mobile, captchaKey, captcha, new ResponseCallback<PassportResult<MobileCheck>>() {

            @Override
            public void onSuccess(Response<PassportResult<MobileCheck>> result) {
                view.popPage();

                // The check key goes from the response data to the new-mobile page; navigation
                // happens before the completion event is tracked.
                view.goToNewMobilePage(result.getModel().data.checkKey);

                EventTracker.getInstance().track(view.getActivity(), "更换手机_旧手机号验证完成");
            }

            @Override
            public void onFail(Throwable exception) {
                view.popPage();

                Error error = DataServiceExceptionHandler.handle(exception);
                // No navigation on failure, so the user stays on this page.
                EventTracker.getInstance().trackError("更换手机_旧手机号验证失败", error);
            }
        });
    }
}
