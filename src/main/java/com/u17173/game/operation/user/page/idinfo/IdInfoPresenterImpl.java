/*
 * Submits real-name data through PassportService and updates the page with the outcome. When
 * verification succeeds, the online session is logged out for certain sources and the user is
 * refetched. Once the refetch succeeds, the view pops a page, a success toast appears, online
 * state is restored and the view switches pages with refresh_user set. A failure at either step
 * pops a page and tracks a failure event carrying the error parsed by DataServiceExceptionHandler.
 * Event names depend on cancellable, which the page passes as isCloseable.
 */
package com.u17173.game.operation.user.page.idinfo;

import android.annotation.SuppressLint;
import android.os.Bundle;

import com.u17173.easy.common.EasyResources;
import com.u17173.game.operation.G17173;
import com.u17173.game.operation.data.exception.DataServiceExceptionHandler;
import com.u17173.game.operation.data.model.IdInfo;
import com.u17173.game.operation.data.model.Result;
import com.u17173.game.operation.data.model.RoleInfo;
import com.u17173.game.operation.data.model.User;
import com.u17173.game.operation.event.EventTracker;
import com.u17173.game.operation.user.UserManager;
import com.u17173.game.operation.user.limit.GameTimeLimiter;
import com.u17173.game.operation.util.EasyOnlineUtil;
import com.u17173.game.operation.util.EventParamsCreator;
import com.u17173.game.operation.util.PageParamsUtil;
import com.u17173.game.operation.util.ResUtil;
import com.u17173.game.operation.view.G17173Toast;
import com.u17173.http.Response;
import com.u17173.http.ResponseCallback;
import com.u17173.passport.PassportResultCallback;
import com.u17173.passport.PassportService;

import java.util.Map;

/**
 * 实名信息页展示层实现类。
 *
 */
public class IdInfoPresenterImpl implements IdInfoPresenter {
    private final IdInfoView view;
    private final PassportService passportService;

    public IdInfoPresenterImpl(IdInfoView view, PassportService passportService) {
        this.view = view;
        this.passportService = passportService;
    }

    @Override
    @SuppressLint("CheckResult")
    public void submitIdInfo(String idName,
                             String idNo,
                             final boolean cancellable) {
        // A blocking loading message comes first; each outcome path below starts or ends with
        // view.popPage.
        view.showMessage(EasyResources.getString("g17173_user_loading_verify_id_info"), true);

        passportService.verifyIdCardInfo(idName, idNo, new PassportResultCallback<IdInfo>() {
            @Override
            public void onWrapperSuccess(IdInfo data) {
                // Online logout happens before the user refetch and is reversed in
                // loginOnlineIfNeeded only after the refreshed user arrives.
                logoutOnlineIfNeeded();
                fetchUserInfo(cancellable);
            }

            @Override
            public void onWrapperFail(Throwable throwable) {
                trackVerifyFailure(throwable, cancellable);
            }
        });
    }

    private void trackVerifyFailure(Throwable throwable, boolean cancellable) {
        // Shared by verification and user-fetch failures, so an ID that passed verification but
        // whose refetch failed is still tracked as a submit failure.
        view.popPage();

        com.u17173.game.operation.data.model.Error error = DataServiceExceptionHandler.handle(throwable);
        Map<String, String> params = EventParamsCreator.createWithSourceAndError(view, error);
        if (cancellable) {
            EventTracker.getInstance().track("实名登记_可跳过窗口提交失败", params);
        } else {
            EventTracker.getInstance().track("实名登记_强制窗口提交失败", params);
        }
    }


    /**
     * 获取用户信息
     *
     * @param cancellable 是否可取消
     */
    private void fetchUserInfo(final boolean cancellable) {
        UserManager.getInstance().fetchUser(new ResponseCallback<Result<User>>() {
            @Override
            public void onFail(Throwable throwable) {
                trackVerifyFailure(throwable, cancellable);
            }

            @Override
            public void onSuccess(Response<Result<User>> response) {
                view.popPage();
                G17173Toast.getInstance().showSuccess(ResUtil.getString(view.getActivity(), "g17173_user_toast_id_info_verify_success"));

                // 重新在线
                loginOnlineIfNeeded();

                trackVerifySuccess(cancellable);
            }
        });
    }

    private void trackVerifySuccess(boolean cancellable) {
        Map<String, String> params = EventParamsCreator.createWithSource(view);
        EventTracker.getInstance().track(view.getActivity(), cancellable ? "实名登记_可跳过窗口提交完成" : "实名登记_强制窗口提交完成", params);

        // The switched-to page receives refresh_user true in its arguments, after the success
        // event has been tracked.
        Bundle args = new Bundle();
        args.putBoolean("refresh_user", true);
        view.switchPage(args);
    }

    private void loginOnlineIfNeeded() {
        // While GameTimeLimiter reports a limit, online state is not restored, even though
        // logoutOnlineIfNeeded already ran.
        if (GameTimeLimiter.getInstance().isLimited()) {
            return;
        }

        String source = PageParamsUtil.getSource(view);
        // Only these four sources touch online state, the same set as in logoutOnlineIfNeeded; any
        // other source does nothing.
        switch (source) {
            case "outside":
            case "pay":
            case "limit":
            case "account-manage":
                EasyOnlineUtil.loginOnlineIfNeed();
                // 获取角色信息
                RoleInfo roleInfo = G17173.getInstance().getRoleInfo();
                // Enter-game is reported only when role info is already known.
                if (roleInfo != null) {
                    EasyOnlineUtil.onEnterGame(roleInfo.zoneId, roleInfo.roleId);
                }
                break;
        }
    }

    private void logoutOnlineIfNeeded() {
        String source = PageParamsUtil.getSource(view);
        switch (source) {
            case "outside":
            case "pay":
            case "limit":
            case "account-manage":
                EasyOnlineUtil.logoutOnlineIfNeed();
                break;
        }
    }
}
