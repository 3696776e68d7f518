/*
 * Payment dialog that lets the player pick WeChat or Alipay and starts the order through
 * PayController, which receives the dialog as its PayView. create() builds the dialog and stores
 * the order parameters. onCreate inflates the layout, builds PayDialogViews from the server's
 * payModes list and wires the listeners in initView. The three outcome callbacks, onCancel,
 * onPayError and onPaySuccess, each notify G17173 with a PayResult (10000 for success, -20000 for
 * cancel, -10000 for an error) and end in dismissSafely, which marks the dialog finished. onStop
 * cancels the presenter.
 */
package com.u17173.game.operation.pay.page;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;

import androidx.annotation.NonNull;

import com.u17173.game.operation.G17173;
import com.u17173.game.operation.data.DataManager;
import com.u17173.game.operation.data.PayService;
import com.u17173.game.operation.data.model.CreateOrderParams;
import com.u17173.game.operation.data.model.PayResult;
import com.u17173.game.operation.event.EventTracker;
import com.u17173.game.operation.util.ResUtil;
import com.u17173.game.operation.view.BaseDialog;
import com.u17173.game.operation.view.G17173Toast;
import com.u17173.http.exception.HttpConnectionException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeoutException;

public class PayDialog extends BaseDialog implements PayView {

    /**
     * orderParams is assigned only here, and initView passes it to formatPrice and to the pay
     * listener, so the dialog has to be built through this factory before it is shown.
     */
    public static PayDialog create(Activity ownerActivity, CreateOrderParams orderParams) {
        PayDialog payDialog = new PayDialog(ownerActivity, ResUtil.getStyleId(ownerActivity, "G17173Dialog"));
        payDialog.setOwnerActivity(ownerActivity);
        payDialog.setCanceledOnTouchOutside(false);
        // Back closes only through the page's back button, which reports the cancel to the game.
        payDialog.setCancelable(false);
        payDialog.orderParams = orderParams;
        return payDialog;
    }

    /**
     * Built in the constructor with this dialog as its view, so it already exists when onCreate
     * runs.
     */
    private final PayController presenter;
    /**
     * Null until onCreate, so the select and loading methods can only run after the dialog has
     * been created.
     */
    private PayDialogViews views;
    private CreateOrderParams orderParams;
    /**
     * Set by dismissSafely and reported through isFinished; it is never reset, so a dismissed
     * dialog stays finished.
     */
    private boolean finished;

    public PayDialog(@NonNull Context context, int theme) {
        super(context, theme);
        PayService payService = DataManager.getInstance().getPayService();
        presenter = new PayController(this, payService);
    }

    /**
     * Only this exact message text bypasses the showPayResultToast flag; any other failure message
     * is toasted only when the flag is set.
     */
    private void showPayFailToast(PayResult payResult) {
        if (payResult.getMsg().equals("微信未安装或者未运行")) {
            // 微信未安装或未运行时始终提示
            G17173Toast.getInstance().showFail(payResult.getMsg());
            return;
        }

        if (G17173.getInstance().getInitConfig().showPayResultToast) {
            G17173Toast.getInstance().showFail(payResult.getMsg());
        }
    }

    private void showPaySuccessToast(PayResult payResult) {
        if (G17173.getInstance().getInitConfig().showPayResultToast) {
            G17173Toast.getInstance().showSuccess(payResult.getMsg());
        }
    }

    /**
     * 选择支付类型 - 微信
     */
    public static void onWxPayClicked(PayDialog dialog) {
        dialog.selectWxPay();
    }

    /**
     * 选择支付类型 - 支付宝
     */
    public static void onAliPayClicked(PayDialog dialog) {
        dialog.selectAliPay();
    }


    /**********************************************************************************************/
    // 后退按钮点击处理
    /**********************************************************************************************/

    public static void onBackClicked(PayDialog payDialog) {
        // This only dismisses the dialog; the back listener in initView follows it with onCancel,
        // which reports the cancel.
        payDialog.dismissSafely();
    }

    /**
     * Static accessors expose the private presenter, order parameters and views to the listeners
     * wired in initView.
     */
    public static PayController getPresenter(PayDialog payDialog) {
        return payDialog.presenter;
    }

    public static CreateOrderParams getOrderParams(PayDialog payDialog) {
        return payDialog.orderParams;
    }

    public static PayDialogViews getViews(PayDialog payDialog) {
        return payDialog.views;
    }

    /**
     * An inner class, so findViewById resolves against this dialog's content; it must be
     * constructed after setContentView, as onCreate does.
     */
    public class PayDialogViews {
        private ViewGroup payDialogLayout;
        private ViewGroup payLayout;
        private ViewGroup payTypeLayout;
        private Button payButton;
        private View backButton;
        private RadioButton wxPayRadio;
        private RadioButton aliPayRadio;
        private ViewGroup wxPayTypeLayout;
        private ViewGroup aliPayTypeLayout;
        private ProgressBar loadingBar;

        public PayDialogViews() {
            // 布局

            payDialogLayout = (ViewGroup) findViewById(ResUtil.getId(getContext(), "vgPayDialog"));
            payLayout = (ViewGroup) findViewById(ResUtil.getId(getContext(), "vgPay"));
            payTypeLayout = (ViewGroup) findViewById(ResUtil.getId(getContext(), "vgPayType"));

            // 按钮

            payButton = (Button) findViewById(ResUtil.getId(getContext(), "btnPay"));
            backButton = findViewById(ResUtil.getId(getContext(), "btnBack"));

            // 菊花

            loadingBar = (ProgressBar) findViewById(ResUtil.getId(getContext(), "pbPayLoading"));

            // 初始化支付方式内容

            List<String> payModes = G17173.getInstance().getServerConfig().payModes;

            // With no pay modes, the pay type list stays empty and both radios and both type
            // layouts stay null, which the select methods check for.
            if (payModes == null || payModes.isEmpty()) {
                return;
            }

            // Each known mode first inflates its item into payTypeLayout, so the findViewById
            // calls that follow can find that item's layout and radio; unknown mode strings are
            // skipped.
            for (String payMode : payModes) {
                switch (payMode) {
                    // 微信支付
                    case "wxpay": {
                        addPayTypeItem("g17173_pay_item_wxpay");
                        wxPayTypeLayout = (ViewGroup) findViewById(ResUtil.getId(getContext(), "vgWxpayType"));
                        wxPayRadio = (RadioButton) findViewById(ResUtil.getId(getContext(), "rbWxpayType"));
                        break;
                    }

                    // 支付宝
                    case "alipay": {
                        addPayTypeItem("g17173_pay_item_alipay");
                        aliPayTypeLayout = (ViewGroup) findViewById(ResUtil.getId(getContext(), "vgAlipayType"));
                        aliPayRadio = (RadioButton) findViewById(ResUtil.getId(getContext(), "rbAlipayType"));
                        break;
                    }
                }
            }
        }

        private void addPayTypeItem(String payTypeName) {
            // Inflating with no parent drops the root layout params from the XML. They are
            // replaced by full width and the g17173_pay_pay_type_item dimension, cast to int so
            // that any fraction is dropped.
            View itemView = LayoutInflater.from(getContext()).inflate(ResUtil.getLayoutId(getContext(), payTypeName), null);
            int height = (int) ResUtil.getDimen(getContext(), "g17173_pay_pay_type_item");
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            payTypeLayout.addView(itemView, lp);
        }

        public ViewGroup getAliPayTypeLayout() {
            return aliPayTypeLayout;
        }

        public ViewGroup getPayDialogLayout() {
            return payDialogLayout;
        }

        public RadioButton getAliPayRadio() {
            return aliPayRadio;
        }

        public RadioButton getWxPayRadio() {
            return wxPayRadio;
        }

        public ProgressBar getLoadingBar() {
            return loadingBar;
        }

        public ViewGroup getPayLayout() {
            return payLayout;
        }

        public ViewGroup getWxPayTypeLayout() {
            return wxPayTypeLayout;
        }

        public View getBackButton() {
            return backButton;
        }

        public Button getPayButton() {
            return payButton;
        }
    }

    private void initView() {
        List<String> payModes = G17173.getInstance().getServerConfig().payModes;

        // The first entry of payModes picks the default selection; if it is neither alipay nor
        // wxpay, no radio is checked and setPayType is not called from here.
        if (!(payModes == null || payModes.isEmpty())) {
            // 选择默认支付类型
            switch (payModes.get(0)) {
                case "alipay":
                    selectAliPay();
                    break;
                case "wxpay":
                    selectWxPay();
                    break;
            }

            // 支付类型点击监听
            for (String payMode : payModes) {
                // Listeners are attached only for modes whose layouts PayDialogViews looked up
                // while reading the payModes list.
                switch (payMode) {
                    // 微信支付
                    case "wxpay": {
                        views.getWxPayTypeLayout().setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                onWxPayClicked(PayDialog.this);
                            }
                        });
                        break;
                    }

                    // 支付宝
                    case "alipay": {
                        views.getAliPayTypeLayout().setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                onAliPayClicked(PayDialog.this);
                            }
                        });
                        break;
                    }
                }
            }
        }

        // 后退监听
        views.getBackButton().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog is dismissed before onCancel runs, and onCancel then dismisses again;
                // dismissSafely swallows any exception from that second call.
                onBackClicked(PayDialog.this);
                onCancel("pay_dialog");
            }
        });

        // 支付监听
        views.getPayButton().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A press with no order parameters does nothing.
                if (getPresenter(PayDialog.this) != null && getOrderParams(PayDialog.this) != null) {
                    getPresenter(PayDialog.this).pay(getOrderParams(PayDialog.this));
                }
            }
        });

        // 初始化支付按钮文字

        String format = ResUtil.getString(getContext(), "g17173_select_to_pay_name");
        // The localized format string receives the presenter's formatted price for this order as
        // its argument.
        views.getPayButton().setText(String.format(format, presenter.formatPrice(orderParams)));

        // 设置支付 Dialog 固定高度

        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                // After 500 ms, the layout's current height is copied into its own layout params,
                // replacing whatever sizing the XML gave it.
                getViews(PayDialog.this).getPayDialogLayout().getLayoutParams().height = getViews(PayDialog.this).getPayDialogLayout().getHeight();
            }
        }, 500);
    }

    /**
     * Marks the dialog finished before dismissing, so isFinished returns true even if dismiss
     * throws. Exceptions are printed and swallowed, so repeated calls do no harm.
     */
    private void dismissSafely() {
        finished = true;

        try {
            dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The radios are toggled by hand: checking Alipay clears the WeChat radio and sets pay type
     * "ali". A missing radio (alipay not configured) or one that is already checked returns
     * without touching the presenter.
     */
    private void selectAliPay() {
        if (views.getAliPayRadio() == null) {
            return;
        }

        // 已选中则忽略
        if (views.getAliPayRadio().isChecked()) {
            return;
        }

        views.getAliPayRadio().setChecked(true);

        if (views.getWxPayRadio() != null) {
            views.getWxPayRadio().setChecked(false);
        }

        if (presenter != null) {
            presenter.setPayType("ali");
        }
    }

    /**
     * Mirrors selectAliPay for WeChat and sets pay type "wx".
     */
    private void selectWxPay() {
        if (views.getWxPayRadio() == null) {
            return;
        }

        // 已选中则忽略
        if (views.getWxPayRadio().isChecked()) {
            return;
        }

        views.getWxPayRadio().setChecked(true);

        if (views.getAliPayRadio() != null) {
            views.getAliPayRadio().setChecked(false);
        }

        if (presenter != null) {
            presenter.setPayType("wx");
        }
    }


    /**********************************************************************************************/
    // PayView 回调
    /**********************************************************************************************/

    @Override
    public void onCancel(String step) {
        // 回调 G17173 支付结果
        PayResult payResult = new PayResult(ResUtil.getString(getContext(), "g17173_pay_cancel"), -20000);
        // A cancel reports code -20000 with the cancel text to the game before the toast is shown.
        G17173.getInstance().notifyPayFinish(payResult);
        showPayFailToast(payResult);

        // 统计支付取消支付
        Map<String, String> params = new HashMap<>(1);
        // step names where the cancel happened, for example "pay_dialog" from the back button.
        params.put("goodsId", orderParams.getGoodsId());
        params.put("step", step);
        EventTracker.getInstance().track(getContext(), "支付_取消支付", params);

        dismissSafely();
    }

    @Override
    public void onPayError(Throwable e, boolean showToast) {
        // 获取错误信息
        String msg = e.getMessage();

        // A throwable without a message yields an empty message rather than null in the PayResult.
        if (msg == null) {
            msg = "";
        }

        // 过滤一些特殊异常

        if (e instanceof HttpConnectionException) {
            // Connection and timeout errors replace their own message with the network error text;
            // for example, a TimeoutException with any message reports that text with code -10000.
            msg = ResUtil.getString(getOwnerActivity(), "g17173_pay_network_error");
        } else if (e instanceof TimeoutException) {
            msg = ResUtil.getString(getOwnerActivity(), "g17173_pay_network_error");
        }

        // 回调 G17173 支付结果

        PayResult payResult = new PayResult(msg, -10000);
        G17173.getInstance().notifyPayFinish(payResult);

        // showToast only gates the toast; the game is notified and the dialog is dismissed either
        // way.
        if (showToast) {
            // 展示错误消息
            showPayFailToast(payResult);
        }

        dismissSafely();
    }

    @Override
    public void showLoading() {
        // Loading and pay content swap visibility, and the pay layout is removed from layout while
        // the loading bar shows.
        views.getLoadingBar().setVisibility(View.VISIBLE);
        views.getPayLayout().setVisibility(View.GONE);
    }

    @Override
    public void close() {
        dismissSafely();
    }

    @Override
    public void hideLoading() {
        views.getLoadingBar().setVisibility(View.GONE);
        views.getPayLayout().setVisibility(View.VISIBLE);
    }

    @Override
    public Activity getActivity() {
        // The owner activity set in create.
        return getOwnerActivity();
    }

    @Override
    public void onPaySuccess() {
        // 回调 G17173 支付结果
        PayResult payResult = new PayResult(ResUtil.getString(getContext(), "g17173_pay_succeed"), 10000);
        // Success reports code 10000 with the success text before the optional toast.
        G17173.getInstance().notifyPayFinish(payResult);
        showPaySuccessToast(payResult);

        dismissSafely();
    }

    @Override
    public boolean isFinished() {
        return finished;
    }

    @Override
    public void onPageDismiss() {
        dismissSafely();
    }

    @Override
    public void hideWindow() {
        // Hides the dialog's content without dismissing it, so finished stays false and the dialog
        // still exists; exceptions are printed and swallowed.
        try {
            getWindow().getDecorView().setVisibility(View.INVISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**********************************************************************************************/
    // PayDialog 生命周期
    /**********************************************************************************************/

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before PayDialogViews is built, because its constructor looks
        // views up in it.
        setContentView(ResUtil.getLayoutId(getContext(), "g17173_dialog_pay2"));
        views = new PayDialogViews();
        initView();
    }

    @Override
    public void onStop() {
        // Dialog's onStop also runs when the dialog is dismissed, so dismissing through
        // dismissSafely cancels the presenter as well.
        super.onStop();
        // 取消支付
        presenter.cancel();
    }
}
