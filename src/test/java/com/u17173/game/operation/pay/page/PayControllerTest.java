/*
 * Runs PayController and the SDK's pay entry against the test server with a signed-in guest.
 * RecordingView acts as the pay page and keeps only the error and the success the controller
 * reports. The pay helper clears the error, starts a payment and polls until an error arrives. The
 * first test checks price formatting and the fields of the order the server records before the
 * Alipay step fails. The second sends a WeChat pay response to the manifest's WXPayEntryActivity
 * and checks that the game's callback gets the result and that the page closes.
 */
package com.u17173.game.operation.pay.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.u17173.game.operation.G17173;
import com.u17173.game.operation.SdkTestSession;
import com.u17173.game.operation.data.DataManager;
import com.u17173.game.operation.data.exception.AliPayException;
import com.u17173.game.operation.data.model.CreateOrderParams;
import com.u17173.game.operation.data.model.PayResult;
import com.u17173.game.operation.data.model.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PayControllerTest {

    private StandInServer server;
    private RecordingView view;
    private User user;

    /** Keeps what the controller reports to the pay page. */
    private static class RecordingView implements PayView {
        final Activity activity;
        /**
         * Both fields are written by controller callbacks and read by idleUntil's polling loop,
         * hence volatile.
         */
        volatile Throwable error;
        volatile boolean paid;

        RecordingView(Activity activity) {
            this.activity = activity;
        }

        @Override public void onCancel(String step) { }
        @Override public void onPayError(Throwable e, boolean showToast) { error = e; }
        @Override public void showLoading() { }
        @Override public void close() { }
        @Override public void hideLoading() { }
        @Override public Activity getActivity() { return activity; }
        @Override public void onPaySuccess() { paid = true; }
        @Override public boolean isFinished() { return false; }
        @Override public void onPageDismiss() { }
        @Override public void hideWindow() { }
    }

    @Before
    public void setUp() {
        server = StandInServer.start();
        // SdkTestSession.start returns the SDK's alive activity, which the view hands to the
        // controller through getActivity.
        view = new RecordingView(SdkTestSession.start());
        user = SdkTestSession.guestLogin("device-pay");
    }

    @After
    public void tearDown() {
        SdkTestSession.stop();
        server.stop();
    }

    private static CreateOrderParams order(float price) {
        CreateOrderParams params = new CreateOrderParams();
        // The trade number is "T" plus the float's text, so order(6f) gives "T6.0".
        params.outTradeNo = "T" + price;
        params.roleId = "r1";
        params.zoneId = "z1";
        params.zoneName = "一区";
        params.goodsId = "g60";
        params.goodsName = "60 钻石";
        params.goodsPrice = price;
        return params;
    }

    private Throwable pay(PayController controller, CreateOrderParams params) {
        view.error = null;
        controller.pay(params);
        // Only an error ends the wait. A payment that never fails makes idleUntil give up after 5
        // s, and the method then returns null.
        SdkTestSession.idleUntil(() -> view.error != null);
        return view.error;
    }

    @Test
    public void ordersOnTheServerThenPaysThroughTheChosenChannel() {
        PayController controller = new PayController(view, DataManager.getInstance().getPayService());
        assertEquals("6.00", controller.formatPrice(order(6f)));
        // Float.MIN_NORMAL is a positive value that formats to "0.00"; the order placed with it
        // later carries no goods_price.
        assertEquals("0.00", controller.formatPrice(order(Float.MIN_NORMAL)));

        // Alipay answers unpaid here
        controller.setPayType("ali");
        Throwable error = pay(controller, order(6f));
        assertTrue(String.valueOf(error), error instanceof AliPayException);
        assertTrue(error.getMessage(), error.getMessage().startsWith("4000"));
        List<Map<String, Object>> orders = server.records("order");
        // The newest recorded order is the one just placed. The ali pay type is sent as 1, and the
        // price with two decimals.
        Map<String, Object> placed = orders.get(orders.size() - 1);
        assertEquals("6.00", placed.get("goods_price"));
        assertEquals("T6.0", placed.get("out_order_no"));
        assertEquals("1", String.valueOf(placed.get("pay_type")));
        assertEquals("60 钻石", placed.get("goods_name"));

        // an order without a price sends none
        pay(controller, order(Float.MIN_NORMAL));
        orders = server.records("order");
        assertNull(orders.get(orders.size() - 1).get("goods_price"));
        assertFalse(view.paid);
    }

    /** WeChat starts <package>.wxapi.WXPayEntryActivity with its PayResp, which the page passes to the game. */
    @Test
    public void weChatPayResultReachesTheGame() throws Exception {
        Activity activity = view.activity;
        // The entry activity must sit at the app's package plus ".wxapi.WXPayEntryActivity" and be
        // exported, because the intent is resolved through the manifest.
        Intent intent = new Intent().setClassName(activity, activity.getPackageName() + ".wxapi.WXPayEntryActivity");
        ActivityInfo entry = activity.getPackageManager().getActivityInfo(intent.getComponent(), 0);
        assertTrue(entry.exported);

        user.realNameState = 1;
        AtomicReference<PayResult> result = new AtomicReference<>();
        // The game's pay callback only keeps the PayResult for the assertion below.
        G17173.getInstance().pay(activity, order(6f), result::set);
        // WeChat's message: the response's bundle, WeChat's token, the content's checksum
        PayResp resp = new PayResp();
        // 0 is the WeChat SDK's success code.
        resp.errCode = 0;
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = activity.getPackageName();
        args.targetClassName = entry.name;
        args.content = "weixin://sendresp";
        args.bundle = new Bundle();
        resp.toBundle(args.bundle);
        args.bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        // send starts an activity for the target class with the bundle. Robolectric only records
        // that intent, so the page is then built from it and created by hand.
        MMessageActV2.send(activity, args);
        Activity page = Robolectric.buildActivity(Class.forName(entry.name).asSubclass(Activity.class),
                shadowOf(activity).getNextStartedActivity()).create().get();
        // Creating the page is enough for the result to reach the game's callback with code 10000
        // and for the page to finish.
        assertEquals(10000, result.get().getCode());
        assertTrue(page.isFinishing());
    }
}
