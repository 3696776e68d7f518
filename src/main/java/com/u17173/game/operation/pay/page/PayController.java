/*
 * Drives one in-game payment from order creation to the outcome shown on a PayView. pay checks
 * connectivity and builds request params, and requestPurchase asks PayService for an order. On
 * success, startPay runs the chosen channel strategy on a single-thread executor and posts its
 * callbacks back through a Handler to handlePayResult or handleError. Server and channel failures
 * both end in handleError, which tracks them, reacts to HTTP 401 and 422, and then shows a dialog
 * or a toast. payType, the lazily built channel selector and the running Future are shared across
 * these steps, and cancel must be the last call because it shuts the executor down.
 */
package com.u17173.game.operation.pay.page;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.u17173.easy.common.EasyActivity;
import com.u17173.easy.common.EasyResources;
import com.u17173.game.operation.G17173;
import com.u17173.game.operation.data.PayService;
import com.u17173.game.operation.data.exception.DataServiceExceptionHandler;
import com.u17173.game.operation.data.model.CreateOrderParams;
import com.u17173.game.operation.data.model.Error;
import com.u17173.game.operation.data.model.PayRequestParams;
import com.u17173.game.operation.data.model.PayResponse;
import com.u17173.game.operation.data.model.PayResult;
import com.u17173.game.operation.data.model.Result;
import com.u17173.game.operation.data.model.User;
import com.u17173.game.operation.event.EventTracker;
import com.u17173.game.operation.pay.paystrategy.PayCallback;
import com.u17173.game.operation.pay.paystrategy.PayChannelSelector;
import com.u17173.game.operation.user.UserManager;
import com.u17173.game.operation.util.LoginScheduler;
import com.u17173.game.operation.util.MathUtil;
import com.u17173.game.operation.util.NetworkUtil;
import com.u17173.game.operation.util.OnSafeClickListener;
import com.u17173.game.operation.util.ResUtil;
import com.u17173.game.operation.util.StringUtil;
import com.u17173.game.operation.util.TimeUtil;
import com.u17173.game.operation.view.ConfirmDialog;
import com.u17173.game.operation.view.G17173Toast;
import com.u17173.http.Response;
import com.u17173.http.ResponseCallback;
import com.u17173.http.exception.ResponseException;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class PayController {
    /**
     * Exactly one worker thread, so submitted payment tasks run one after another and never on the
     * caller's thread.
     */
    private ExecutorService executor;
    private PayChannelSelector strategy;
    /**
     * Future of the last submitted payment task; cancel interrupts it if it has not already been
     * cancelled.
     */
    private Future payTask;

    private PayService payService;
    private PayView view;
    /**
     * Channel key sent to the server and used by PayChannelSelector to pick a strategy; "wx" by
     * default, and the selector also accepts "ali".
     */
    private String payType = "wx";
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the controller,
     * and strategy results are posted back to that thread.
     */
    private Handler handler;

    public PayController(PayView view, PayService payService) {
        this.view = view;
        this.payService = payService;

        executor = Executors.newFixedThreadPool(1);
        handler = new Handler();
    }

    // 创建支付请求参数
    private PayRequestParams createRequestParams(CreateOrderParams params) {
        // Wraps the order with the device id and a timestamp from TimeUtil; pay then sets payType
        // on the returned params before sending.
        PayRequestParams requestParams = new PayRequestParams();
        requestParams.device = G17173.getInstance().getDeviceId();
        requestParams.order = params;
        requestParams.ip = "";
        requestParams.timestamp = TimeUtil.getTimeSecond();
        return requestParams;
    }

    private PayChannelSelector getStrategy() {
        // Built on first use from the view's current activity and reused for every later payment;
        // cancel checks the field directly, so it never builds one.
        if (strategy == null) {
            strategy = new PayChannelSelector(view.getActivity());
        }
        return strategy;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    // 格式化商品价格
    public String formatPrice(CreateOrderParams createOrderParams) {
        // Null params, or a price exactly equal to this float literal, show "0.00"; any other
        // price is formatted by MathUtil.
        if (createOrderParams == null || createOrderParams.getGoodsPrice() == 1.1754944e-38F) {
            return "0.00";
        } else {
            return MathUtil.formatFloatTwoDecimals(createOrderParams.getGoodsPrice());
        }
    }

    // 退出并释放
    public void cancel() {
        // Release happens only if a strategy was ever chosen. cancel(true) interrupts the worker
        // if it is still running. After shutdown no payment can be submitted again, because submit
        // then throws RejectedExecutionException.
        if (strategy != null && strategy.getCurrentStrategy() != null) {
            strategy.getCurrentStrategy().release();
        }
        if (payTask != null && !payTask.isCancelled()) {
            payTask.cancel(true);
        }
        executor.shutdown();
    }

    // 请求支付
    public void pay(CreateOrderParams params) {
        // When offline the user only sees a toast: no order is requested and loading is never
        // shown.
        if (!NetworkUtil.isNetworkConnected(view.getActivity())) {
            G17173Toast.getInstance().showFail(ResUtil.getString(view.getActivity(), "g17173_pay_network_error"));
            return;
        }
        Map<String, String> map = new HashMap<>(1);
        map.put("type", payType);
        EventTracker.getInstance().track(view.getActivity(), "支付_完成付款方式选择", map);

        PayRequestParams requestParams = createRequestParams(params);
        // startPay later reads the channel from the controller field at run time, not from these
        // params.
        requestParams.payType = payType;
        requestPurchase(requestParams);
    }

    // 请求支付下单
    private void requestPurchase(final PayRequestParams requestParams) {
        // Loading is hidden later by handlePayResult (except on the -30000 page-close code) or by
        // handleError.
        view.showLoading();
        payService.purchase(requestParams, new ResponseCallback<Result<PayResponse>>() {
            @Override
            public void onSuccess(Response<Result<PayResponse>> response) {
                // 页面是否已关闭
                boolean finished = view.isFinished();
                // A response that arrives after the page has closed is dropped, so no payment
                // starts for it.
                if (finished) {
                    return;
                }
                // 发起支付流程
                Result<PayResponse> result = response.getModel();
                // The payment is started before the 35000 check, so the bind-mobile flag is set
                // whatever the strategy does next.
                forwardPay(PayController.this, requestParams, result.data);
                // 绑定手机号后支付成功的操作
                if (result.code == 35000) {
                    G17173.getInstance().setOnPaySuccessBindMobile(true);
                }
            }

            @Override
            public void onFail(Throwable t) {
                boolean finished = view.isFinished();
                if (finished) {
                    return;
                }
                // Order failures are reported through handleError and then the view is closed.
                // Channel failures later go through handleError without closing it.
                forwardError(PayController.this, t);
                view.close();
            }
        });
    }

    // 发起支付流程
    private void startPay(final PayRequestParams requestParams, final PayResponse response) {
        // Tracked before submission, so an order counts as obtained even if the channel later
        // fails.
        trackOrderSuccess(requestParams.payType, response.orderInfo.getTradeNo(), requestParams.order);

        // Runs on the executor's single thread: Alipay's payV2 returns its result synchronously,
        // so this keeps that wait off the handler's thread.
        payTask = executor.submit(new Runnable() {
            @Override
            public void run() {
                // 支付开启，隐藏浮窗（窗口只能在主线程修改）
                handler.post(view::hideWindow);

                // 进入支付阶段
                getStrategy().pay(response, getPayType(PayController.this), new PayCallback() {
                    @Override
                    public void onSuccess(final PayResult payResult) {
                        // Successful results reach handlePayResult on the handler thread 100 ms
                        // later; failures below are posted with no delay.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                forwardPayResult(PayController.this, payResult);
                            }
                        }, 100L);
                    }

                    @Override
                    public void onFail(final Throwable t) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                forwardError(PayController.this, t);
                            }
                        });
                    }
                });
            }
        });
    }

    // 处理支付结果
    private void handlePayResult(PayResult result) {
        // Codes come from the strategies: 10000 for Alipay success, -10000 for missing info, no
        // WeChat app or an unknown channel, -20000 for Alipay cancel, and -30000 once WeChat has
        // been sent the request.
        switch (result.getCode()) {
            case 10000:
                // 支付成功
                view.hideLoading();
                view.onPaySuccess();
                trackPaySuccess2();
                break;
            case -10000:
                // 支付错误
                view.hideLoading();
                view.onPayError(new Throwable(result.getMsg()), true);
                break;
            case -20000:
                // 支付取消
                view.hideLoading();
                view.onCancel(payType.equals("wx") ? "weixin_pay" : "ali_pay");
                break;
            case -30000:
                // 关闭页面
                view.onPageDismiss();
                break;
            default:
                break;
        }
    }

    // 显示结果提示信息
    private void handleResultMessage(Result result) {
        // An empty message is reported without a toast and with true; otherwise the server message
        // is toasted and the error is passed with false.
        if (result == null) return;
        String message = result.message;
        if (StringUtil.isEmpty(message)) {
            view.onPayError(new IllegalAccessException("message is null"), true);
            return;
        }
        G17173Toast.getInstance().showFail(result.message);
        view.onPayError(new IllegalAccessException(message), false);
    }

    // 执行流转支付流程
    public static void forwardPay(PayController controller, PayRequestParams requestParams, PayResponse response) {
        // These static forwarders let the anonymous callbacks reach the private handlers through
        // an explicit controller reference.
        controller.startPay(requestParams, response);
    }

    // 执行流转支付结果
    public static void forwardPayResult(PayController controller, PayResult result) {
        controller.handlePayResult(result);
    }

    // 执行流转错误事件
    public static void forwardError(PayController controller, Throwable t) {
        controller.handleError(t);
    }

    // 跟踪订单创建支付成功事件
    private void trackOrderSuccess(String payType, String orderId, CreateOrderParams params) {
        EventTracker.getInstance().trackPayOrder(payType, orderId, params);
        Map<String, String> map = new HashMap<>(1);
        map.put("type", this.payType);
        EventTracker.getInstance().track(view.getActivity(), "支付_完成订单获取", map);
    }

    // 处理下单或者支付的错误
    private void handleError(Throwable error) {
        // Every error, whatever its type, is first converted to an Error so the failure event can
        // carry a code and a message.
        Error e = DataServiceExceptionHandler.handle(error, false, false);
        Map<String, String> eventDetail = new HashMap<>();
        eventDetail.put("type", payType + "");
        eventDetail.put("errorCode", e.errorCode + "");
        eventDetail.put("errorMessage", e.errorMessage);
        EventTracker.getInstance().track("支付_订单获取失败", eventDetail);

        if (error instanceof ResponseException) {
            Result result = DataServiceExceptionHandler.getResult((ResponseException) error);
            // This early return skips the hideLoading at the end of the method.
            if (result == null) {
                view.onPayError(new IllegalAccessException("result is null"), true);
                return;
            }
            // 处理 HTTP 错误。
            switch (result.statusCode) {
                // On 401 the current user is removed from history, a re-login action is scheduled
                // if needed, and the session is logged out.
                case 401:
                    // 踢下线。
                    User user = UserManager.getInstance().getUser();
                    if (user != null) {
                        UserManager.getInstance().removeHistoryUser(user);
                        LoginScheduler.setAccountLoginActionIfNeed(user);
                    }
                    LoginScheduler.logout();
                    break;
                case 422:
                    // A 422 with code 30001 triggers a user refetch; other 422 codes change
                    // nothing here.
                    if (result.code == 30001) {
                        fetchUserInfo();
                    }
                    break;
                default:
                    break;
            }
            // 显示 alert 对话框
            if (result.code == 31000 ||
                    result.code == 32050 ||
                    result.code == 32200 ||
                    result.code == 33100 ||
                    result.code == 33400
            ) {
                // Only these five business codes get the one-button dialog; every other code goes
                // to handleResultMessage.
                showErrorDialog(result);
            } else {
                handleResultMessage(result);
            }
        } else {
            // Errors that are not a ResponseException are passed to the view unchanged.
            view.onPayError(error, true);
        }
        view.hideLoading();
    }

    /**
     * Static accessors expose private state to code that holds a controller; getChannelSelector
     * builds the selector if needed.
     */
    public static Handler getHandler(PayController controller) {
        return controller.handler;
    }

    public static String getPayType(PayController controller) {
        return controller.payType;
    }

    public static PayView getView(PayController controller) {
        return controller.view;
    }

    public static PayChannelSelector getChannelSelector(PayController controller) {
        return controller.getStrategy();
    }

    // 弹出错误对话框
    private void showErrorDialog(final Result result) {
        // The dialog attaches to whichever activity EasyActivity reports as alive; if there is
        // none, nothing is shown, although the error was already tracked.
        Activity activity = EasyActivity.getInstance().getAliveActivity();
        if (activity == null) {
            return;
        }
        // 只保留确认按钮
        ConfirmDialog.newInstance(activity, new ConfirmDialog.DialogController() {
            @Override
            public int getLayoutStyle() {
                return 1;
            }

            @Override
            public void onInitView(Dialog dialog, TextView tvTitle, Button firstButton, Button secondButton) {
                String msg = result.message;
                tvTitle.setText(msg == null ? "" : msg);
                firstButton.setText(EasyResources.getString("g17173_user_sure"));
                secondButton.setVisibility(View.GONE);
                firstButton.setOnClickListener(new OnSafeClickListener() {
                    @Override
                    public void onSafeClick(View v) {
                        dialog.dismiss();
                    }
                });
            }

        }).show();
    }

    private void fetchUserInfo() {
        UserManager.getInstance().fetchUser(new ResponseCallback<Result<User>>() {
            @Override
            public void onSuccess(Response<Result<User>> response) {

            }

            @Override
            public void onFail(Throwable error) {
            }
        });
    }

    // 跟踪支付成功事件
    private void trackPaySuccess2() {
        // Fires the generic pay-success event plus a named event tagged with the current payType.
        EventTracker.getInstance().trackPaySuccess();
        Map<String, String> map = new HashMap<>(1);
        map.put("type", payType);
        EventTracker.getInstance().track(view.getActivity(), "支付_完成付款", map);
    }
}
