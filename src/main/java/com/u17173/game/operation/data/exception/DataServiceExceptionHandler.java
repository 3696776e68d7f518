/*
 * Turns failures from data-service requests into user-facing results. handle sorts a Throwable in
 * a fixed order (connection, request, model conversion, response, one-key login, unknown), returns
 * an Error with a localised message and can show a fail toast. For response errors the JSON error
 * body is parsed into a Result. With session handling on, a statusCode of 401 clears the session,
 * 403 can show an age or playtime limit dialog, and 422 can offer to revoke an account deletion.
 * The other public methods are the helpers handle uses; they can also be called alone, as
 * RequestRetryController does with getResult. Most steps need a live activity, and without one
 * they stop early.
 */
package com.u17173.game.operation.data.exception;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.u17173.easy.common.EasyActivity;
import com.u17173.easy.common.EasyResources;
import com.u17173.game.operation.DialogManager;
import com.u17173.game.operation.G17173;
import com.u17173.game.operation.data.DataManager;
import com.u17173.game.operation.data.converter.AutoModelConverter;
import com.u17173.game.operation.data.model.Error;
import com.u17173.game.operation.data.model.ErrorDeleteAccount;
import com.u17173.game.operation.data.model.ErrorResult;
import com.u17173.game.operation.data.model.Result;
import com.u17173.game.operation.data.model.User;
import com.u17173.game.operation.event.ErrorMessages;
import com.u17173.game.operation.event.EventTracker;
import com.u17173.game.operation.onelogin.util.OneLoginUtil;
import com.u17173.game.operation.user.UserManager;
import com.u17173.game.operation.user.limit.SuitableAgeLimitDialog;
import com.u17173.game.operation.user.limit.UnderageTimeRangeLimitDialog;
import com.u17173.game.operation.util.EasyOnlineUtil;
import com.u17173.game.operation.util.LoginScheduler;
import com.u17173.game.operation.util.OnSafeClickListener;
import com.u17173.game.operation.util.ResUtil;
import com.u17173.game.operation.util.StringUtil;
import com.u17173.game.operation.view.BaseDialog;
import com.u17173.game.operation.view.ConfirmDialog;
import com.u17173.game.operation.view.G17173ProgressDialog;
import com.u17173.game.operation.view.G17173Toast;
import com.u17173.http.Response;
import com.u17173.http.ResponseCallback;
import com.u17173.http.exception.HttpConnectionException;
import com.u17173.http.exception.ModelConvertException;
import com.u17173.http.exception.RequestException;
import com.u17173.http.exception.ResponseException;
import com.u17173.json.EasyJson;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.concurrent.TimeoutException;

import javax.net.ssl.SSLException;

public class DataServiceExceptionHandler {
    /**
     * 获取错误结果
     */
    public static <T> ErrorResult<T> getErrorResult(final ResponseException responseException, Class clazz) {
        // Parses the error body with clazz as the type of its errors field; returns null if
        // conversion fails, and callers check for that.
        ErrorResult<T> errorResult = null;
        try {
            errorResult = (ErrorResult<T>) new AutoModelConverter<>(ErrorResult.class, clazz).toModel(responseException.getError());
        } catch (ModelConvertException e) {
            e.printStackTrace();
        }
        return errorResult;
    }

    /**
     * 获取错误信息
     */
    public static String getResponseExceptionErrorMessage(ResponseException e) {
        Activity activity = EasyActivity.getInstance().getAliveActivity();
        if (activity == null) {
            return "activity is null";
        }

        // An empty body falls back to a resource string formatted with the exception's code.
        if (StringUtil.isEmpty(e.getError())) {
            return ResUtil.getString(activity, "g17173_data_error_code", e.getCode());
        }

        String msg = getResponseExceptionMessage(e);
        // A body without a usable message also falls back to the code string.
        if (StringUtil.isEmpty(msg)) {
            return ResUtil.getString(activity, "g17173_data_error_code", e.getCode());
        }

        return msg;
    }

    /**
     * 获取网络错误返回数据中的 `message` 字段值
     *
     * @param e ResponseException
     * @return `message` 信息
     */
    public static String getResponseExceptionMessage(ResponseException e) {
        try {
            // A non-empty message from the first parse wins.
            Result<?> result = EasyJson.toModel(e.getError(), Result.class);
            if (StringUtil.isNotEmpty(result.message)) {
                return result.message;
            }
        } catch (com.u17173.json.exception.ModelConvertException e1) {
            e1.printStackTrace();
        }

        // Returns null when no message is found, so each caller picks its own fallback.
        Result<?> result = getResult(e);
        if (result == null) {
            return null;
        }

        if (StringUtil.isEmpty(result.message)) {
            return null;
        }

        return result.message;
    }

    /**
     * 获取错误信息，返回数据为空时弹框提示
     *
     * @param e ResponseException
     * @return 错误信息
     */
    public static String getResponseMessage(ResponseException e) {
        Activity activity = EasyActivity.getInstance().getAliveActivity();
        if (activity == null) {
            return "activity is null";
        }

        // Unlike getResponseExceptionErrorMessage, an empty body here also shows the code message
        // as a fail toast. A body without a message returns the fallback without a toast.
        if (StringUtil.isEmpty(e.getError())) {
            final String message = ResUtil.getString(activity, "g17173_data_error_code", e.getCode());
            G17173Toast.getInstance().showFail(message);
            return message;
        }

        String msg = getResponseExceptionMessage(e);
        if (StringUtil.isEmpty(msg)) {
            return ResUtil.getString(activity, "g17173_data_error_code", e.getCode());
        }

        return msg;
    }

    /**
     * 获取结果
     */
    public static Result<?> getResult(ResponseException responseException) {
        Result<?> result = null;
        try {
            // Null on a parse failure; every caller in this class treats null as not handled.
            result = EasyJson.toModel(responseException.getError(), Result.class);
        } catch (com.u17173.json.exception.ModelConvertException ex) {
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * 异常处理，并自动处理异常提示会话
     *
     * @param throwable 异常对象
     * @return 错误信息
     */
    public static Error handle(Throwable throwable) {
        // Full handling: session side effects and toast are both on.
        return handle(throwable, true, true);
    }

    /**
     * 异常处理
     *
     * @param throwable      异常
     * @param handleSession  是否处理异常提示会话
     * @param handleUIPrompt 是否自动弹框提示错误信息
     * @return 错误对象
     */
    public static Error handle(Throwable throwable, boolean handleSession, boolean handleUIPrompt) {
        final Error error = new Error();
        // Messages are read through the activity's resources, so without a live activity only a
        // placeholder message is set and no toast or dialog is shown.
        final Activity activity = EasyActivity.getInstance().getAliveActivity();

        if (activity == null) {
            error.errorMessage = "activity is null";
            return error;
        }

        // 请求连接异常
        if (isConnectException(throwable)) {
            // Branches are tried in order and the first match decides the message, so network
            // errors are checked first.
            error.errorMessage = ResUtil.getString(activity, "g17173_data_network_error");
            // 弹框提示
            if (handleUIPrompt) {
                G17173Toast.getInstance().showFail(error.errorMessage);
            }
            return error;
        }

        // Request 异常
        if (throwable instanceof RequestException) {
            error.errorMessage = ResUtil.getString(activity, "g17173_data_request_error", ((RequestException) throwable).getMessage());
            // 弹框提示
            if (handleUIPrompt) {
                G17173Toast.getInstance().showFail(error.errorMessage);
            }
            return error;
        }

        // Model 转换异常
        if (throwable instanceof ModelConvertException) {
            error.errorMessage = ResUtil.getString(activity, "g17173_data_model_error");
            // 弹框提示
            if (handleUIPrompt) {
                G17173Toast.getInstance().showFail(error.errorMessage);
            }
            return error;
        }

        // Response 异常
        if (throwable instanceof ResponseException) {
            final ResponseException responseException = (ResponseException) throwable;
            // errorCode is set only for response errors; the other branches leave it at its
            // default.
            error.errorCode = responseException.getCode();

            error.errorMessage = getResponseExceptionErrorMessage(responseException);

            // The result of handleTokenInvalid is ignored: it always logs out on a 401 without its
            // own toast, and the flow goes on, so a 401 still reaches the toast below.
            if (handleSession) {
                // token 失效消息处理
                handleTokenInvalid(throwable, false, true);

                // 个人用户未成年时间限制弹框
                if (handleUserLimit(throwable)) {
                    // When a limit dialog or deletion dialog is shown, the toast is skipped and
                    // the user sees only the dialog.
                    return error;
                }

                // 交互式注销账号
                if (handleAccountDeleting(throwable)) {
                    return error;
                }
            }

            // 弹框提示
            if (handleUIPrompt) {
                G17173Toast.getInstance().showFail(error.errorMessage);
            }

            return error;
        }

        // 一键登录异常
        if (OneLoginUtil.isOneLoginException(throwable)) {
            // Errors recognised by OneLoginUtil get a message but never a toast.
            error.errorMessage = ErrorMessages.loginError(throwable);
            return error;
        }

        // 未知异常
        error.errorMessage = ResUtil.getString(activity, "g17173_data_unknown_error");
        // 弹框提示
        if (handleUIPrompt) {
            G17173Toast.getInstance().showFail(error.errorMessage);
        }
        return error;
    }

    /**
     * 处理账号注销处理中或冷冻期交互弹框
     *
     * @param throwable 异常对象
     * @return 是否已处理返回
     */
    public static boolean handleAccountDeleting(Throwable throwable) {
        if (!(throwable instanceof ResponseException)) {
            return false;
        }

        final ResponseException responseException = (ResponseException) throwable;
        // Parsed with ErrorDeleteAccount as the errors type, so the revoke button can later read
        // errors.key.
        final ErrorResult<ErrorDeleteAccount> result = getErrorResult(responseException, ErrorDeleteAccount.class);
        if (result == null) {
            return false;
        }

        // Only statusCode 422 with code -42286 is handled; any other 422, such as the -14 that
        // RequestRetryController handles, returns false.
        if (result.statusCode == 422 && result.code == -42286) {

            final Activity activity = EasyActivity.getInstance().getAliveActivity();
            if (activity == null) {
                return false;
            }

            // 关闭所有 Dialog
            DialogManager.getInstance().dismissAll();

            EventTracker.getInstance().track("注销冷冻期_显示提示");

            final ConfirmDialog dialog = ConfirmDialog.newInstance(activity, new ConfirmDialog.DialogController() {
                @Override
                public int getLayoutStyle() {
                    return 1;
                }

                @Override
                public void onInitView(final Dialog dialog, TextView tvMessage, Button btnConfirm, Button btnCancel) {
                    final User user = UserManager.getInstance().getUser();
                    // isLogin picks the confirm button: switch account when a valid user is logged
                    // in, otherwise just close.
                    final boolean isLogin = user != null && user.isValid();

                    tvMessage.setText(EasyResources.getString("g17173_user_deleting_account_limit"));
                    btnConfirm.setText(EasyResources.getString(isLogin ? "g17173_user_switch_account" : "g17173_user_close"));

                    // The cancel button acts as revoke: it leaves the dialog open and sends the
                    // revoke request with the key from the error body.
                    btnCancel.setOnClickListener(new OnSafeClickListener() {
                        @Override
                        public void onSafeClick(View v) {
                            revokeDeleteAccount(dialog, result.errors.key);
                        }
                    });
                    btnConfirm.setOnClickListener(new OnSafeClickListener() {
                        @Override
                        public void onSafeClick(View v) {
                            // The dialog closes first; logout needs an activity that is still
                            // alive when the button is clicked.
                            dialog.dismiss();
                            if (isLogin) {
                                final Activity activity = EasyActivity.getInstance().getAliveActivity();
                                if (activity != null) {
                                    EventTracker.getInstance().track("注销冷冻期_点击切换账号");
                                    G17173.getInstance().logout(activity);
                                }
                            } else {
                                EventTracker.getInstance().track("注销冷冻期_点击关闭");
                            }
                        }
                    });
                }
            });
            dialog.show();
            // True tells handle to skip its toast.
            return true;
        }

        return false;
    }


    /**
     * 处理 token 失效相关异常
     *
     * @param throwable  异常类
     * @param showToast  是否弹框提示
     * @param setLoginPendingAction 是否设置账号登录动作并登出
     */
    public static boolean handleTokenInvalid(Throwable throwable, boolean showToast, boolean setLoginPendingAction) {
        if (!(throwable instanceof ResponseException)) {
            return false;
        }

        final ResponseException responseException = (ResponseException) throwable;
        final Result<?> result = getResult(responseException);
        if (result == null) {
            return false;
        }

        // Only statusCode counts here; unlike RequestRetryController, a 401 only in code is not
        // treated as an invalid token.
        if (result.statusCode != 401) {
            return false;
        }

        if (showToast) {
            final String errorMessage = getResponseExceptionErrorMessage(responseException);
            G17173Toast.getInstance().showFail(errorMessage);
        }

        // 关闭所有 Dialog
        DialogManager.getInstance().dismissAll();

        // 删除本地保存的用户
        final User currentUser = UserManager.getInstance().getUser();
        // With no current user nothing is removed, but logout still runs when requested.
        if (currentUser != null) {
            UserManager.getInstance().removeHistoryUser(currentUser);

            if (setLoginPendingAction) {
                // Runs before LoginScheduler.logout, while the current user is still at hand.
                LoginScheduler.setAccountLoginActionIfNeed(currentUser);
            }
        }

        // 要求登出
        if (setLoginPendingAction) {
            LoginScheduler.logout();
        }

        // True for every 401, whether or not the flags caused any action.
        return true;
    }

    /**
     * 处理用户限制相关异常
     */
    public static boolean handleUserLimit(Throwable throwable) {
        if (!(throwable instanceof ResponseException)) {
            return false;
        }

        final ResponseException responseException = (ResponseException) throwable;
        final Result<?> result = getResult(responseException);

        if (result == null) {
            return false;
        }

        // Only 403 goes on; the switch below handles two codes and returns false for the rest.
        if (result.statusCode != 403) {
            return false;
        }

        final Activity activity = EasyActivity.getInstance().getAliveActivity();
        if (activity == null) {
            return false;
        }

        BaseDialog dialog;

        switch (result.code) {
            // 适龄限制
            case -40305:
                // 关闭所有 Dialog
                DialogManager.getInstance().dismissAll();
                // 弹出提示对话框
                dialog = SuitableAgeLimitDialog.create(activity);
                break;
            // 未成年人时间限制
            case -40304:
                // 关闭所有 Dialog
                DialogManager.getInstance().dismissAll();
                // 弹出提示对话框
                dialog = UnderageTimeRangeLimitDialog.create(activity, result.message);
                break;
            default:
                // Dialogs are closed only in the matched cases, so an unknown 403 code leaves
                // every open dialog in place.
                return false;
        }

        dialog.show();

        // Reached only after a limit dialog is shown, because the default case returned earlier.
        EasyOnlineUtil.logoutOnlineIfNeed();

        return true;
    }

    /**
     * 是否为网络连接异常
     */
    public static boolean isConnectException(Throwable throwable) {
        if (throwable == null) {
            return false;
        }

        // Null gives false; connection, both timeout types and SSL failures all count as network
        // errors.
        return throwable instanceof HttpConnectionException
                || throwable instanceof TimeoutException
                || throwable instanceof SocketTimeoutException
                || throwable instanceof ConnectException
                || throwable instanceof SSLException;
    }

    /**
     * Shows a progress dialog and asks the passport service to cancel the deletion with the given
     * key. On success, both the progress dialog and the freeze dialog close. On failure, only the
     * progress dialog closes, so the user can try again from the freeze dialog.
     */
    private static void revokeDeleteAccount(final Dialog dialog, String key) {
        final Activity activity = EasyActivity.getInstance().getAliveActivity();
        if (activity == null) {
            return;
        }

        EventTracker.getInstance().track("注销冷冻期_点击撤销");

        final G17173ProgressDialog progressDialog = new G17173ProgressDialog(activity);
        progressDialog.setMessage(EasyResources.getString("g17173_user_loading_cancel"));
        progressDialog.show();

        DataManager.getInstance().getPassportService().cancelDeleteAccount(key, new ResponseCallback() {
            @Override
            public void onFail(Throwable throwable) {
                progressDialog.dismiss();
                // Full handling: the failure may show a toast or another dialog on top of the
                // freeze dialog.
                final Error error = DataServiceExceptionHandler.handle(throwable);
                EventTracker.getInstance().trackError("注销冷冻期_撤销失败", error);
            }

            @Override
            public void onSuccess(Response response) {
                progressDialog.dismiss();
                dialog.dismiss();

                G17173Toast.getInstance().showSuccess(EasyResources.getString("g17173_user_toast_cancel_delete_account_success"));

                EventTracker.getInstance().track("注销冷冻期_撤销成功");
            }
        });
    }
}
