/*
 * Drives the G17173 SDK singleton under Robolectric, the way a game calls it, against the
 * StandInServer. setUp starts the server and an SdkTestSession activity, clears the stored user,
 * waits until the SDK reports it is initialized, and has login callbacks recorded into heard. The
 * tests find the SDK's newest dialog through ShadowDialog, look up views by resource name with
 * ResUtil, and click them. They then idle until a callback, a toast or a server record shows the
 * result. The quick-click gate means a second login or submit within a second has to wait first,
 * which afterClickGate does.
 */
package com.u17173.game.operation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.u17173.easy.common.EasyActivity;
import com.u17173.game.operation.data.model.ApkUpgradeInfo;
import com.u17173.game.operation.data.model.CreateOrderParams;
import com.u17173.game.operation.data.model.PayResult;
import com.u17173.game.operation.data.model.RealNameInfo;
import com.u17173.game.operation.data.model.Update;
import com.u17173.game.operation.data.model.User;
import com.u17173.game.operation.update.UpdateDialog;
import com.u17173.game.operation.user.UserManager;
import com.u17173.game.operation.user.page.UserDialog;
import com.u17173.game.operation.util.ResUtil;
import com.u17173.game.operation.view.FloatLayout;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import standin.StandInServer;

/**
 * What a game (here the app, a downloader: mode 4) does with G17173: log in (expired token, beta
 * invitation code, updated agreement, clock off, server down), log out, switch account, real-name, bind a
 * mobile, open account manage, pay, scan code, upgrade, lifecycle, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class G17173Test {

    private StandInServer server;
    private Activity activity;
    private G17173 sdk;
    /**
     * recordLogins fills this list; the tests read a JSON string carrying "authorization" for each
     * login and the word "logout" for each logout.
     */
    private final List<String> heard = new ArrayList<>();

    @Before
    public void setUp() {
        server = StandInServer.start();
        activity = SdkTestSession.start();
        // Each test starts with no stored user, so login opens the SMS page unless the test stores
        // a user first.
        UserManager.getInstance().cleanUser();
        sdk = G17173.getInstance();
        // The tests that follow assume the SDK has finished init, so setUp waits for it.
        SdkTestSession.idleUntil(sdk::isInit);
        SdkTestSession.recordLogins(heard);
    }

    @After
    public void tearDown() {
        // Open SDK dialogs are closed before the user is cleared and the session stops.
        DialogManager.getInstance().dismissAll();
        UserManager.getInstance().cleanUser();
        SdkTestSession.stop();
        server.stop();
    }

    /** The dialog the SDK showed last, once it is showing. */
    private static Dialog shown() {
        // Dialogs often appear only after a request returns, so this waits until the newest one
        // exists and is showing.
        SdkTestSession.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private <T extends View> T view(Dialog dialog, String name) {
        // Views are found by resource name in the dialog's own decor view, not in the activity.
        return dialog.getWindow().getDecorView().findViewById(ResUtil.getId(activity, name));
    }

    private static EditText input(View group) {
        // Input groups reuse one layout, so each group's text field has the same id, etInput.
        return group.findViewById(ResUtil.getId(group.getContext(), "etInput"));
    }

    /** A visible page of a UserDialog: its ViewStub was inflated (page root id = the stub's id). */
    private static boolean showsPage(Dialog dialog, String viewId) {
        View v = dialog.getWindow().getDecorView().findViewById(ResUtil.getId(dialog.getContext(), viewId));
        // A stub that was never inflated gives null, and a page that is hidden fails isShown;
        // either way the result is false.
        return v != null && v.isShown();
    }

    /** Calls to login within 1000 ms of the last are dropped (quick-click gate). */
    private static void afterClickGate() {
        // 1100 ms clears the 1000 ms gate with a 100 ms margin.
        long end = System.currentTimeMillis() + 1100;
        SdkTestSession.idleUntil(() -> System.currentTimeMillis() > end);
    }

    @Test
    public void loginAsksForTheMobileThenLogsInByTokenAndLogoutAndSwitchEndIt() throws Exception {
        // no user, no carrier number: the SMS login page, which may be closed
        sdk.login(activity);
        Dialog page = shown();
        assertTrue(page instanceof UserDialog);
        // 19 is the start page id of the SMS login page.
        assertEquals(19, ((UserDialog) page).getStartPageId());
        assertTrue(showsPage(page, "tvFetchCaptcha"));
        page.dismiss();
        // Closing the page gives the game no callback, neither a login nor a logout.
        assertTrue(heard.isEmpty());

        // a stored valid user is logged in silently by its token
        User user = SdkTestSession.guestLogin("device-login");
        // The login call just above happened less than a second ago, so the gate is waited out
        // first.
        afterClickGate();
        sdk.login(activity);
        SdkTestSession.idleUntil(() -> !heard.isEmpty());
        // The first entry is the login JSON, and its authorization is the token stored by the
        // guest login.
        assertEquals(user.token, new JSONObject(heard.get(0)).getString("authorization"));
        assertTrue(sdk.isLogin());
        assertEquals(server.account("device-login").get("uid"), UserManager.getInstance().getUser().id);

        sdk.logout(activity);
        // The logout lands at index 1, right after the login.
        assertEquals("logout", heard.get(1));
        assertFalse(sdk.isLogin());
        assertNull(UserManager.getInstance().getUser());

        // switching logs out and asks for a login again
        SdkTestSession.guestLogin("device-login");
        // The reset makes shown() wait for the dialog opened by the switch instead of returning an
        // older one.
        ShadowDialog.reset();
        sdk.switchAccount(activity);
        assertEquals("logout", heard.get(2));
        assertNull(UserManager.getInstance().getUser());
        assertEquals(19, ((UserDialog) shown()).getStartPageId());
    }

    @Test
    public void floatMenuShowsAndHidesAndLogoutRemovesIt() {
        ShadowWindowManagerImpl windows = Shadow.extract(activity.getWindowManager());
        SdkTestSession.guestLogin("device-float");
        sdk.showFloatMenu(activity);
        // Exactly one FloatLayout is added to the activity's window manager, so a second show
        // would count as a fault.
        assertEquals(1, windows.getViews().stream().filter(v -> v instanceof FloatLayout).count());
        sdk.hideFloatMenu(activity);
        assertFalse(windows.getViews().stream().anyMatch(v -> v instanceof FloatLayout));

        sdk.showFloatMenu(activity);
        sdk.logout(activity);
        assertFalse(windows.getViews().stream().anyMatch(v -> v instanceof FloatLayout));
    }

    @Test
    public void anExpiredTokenIsDroppedAndTheLoginAskedForAgain() {
        // The server does not accept this stored token.
        User user = new User();
        user.id = "10099";
        user.token = "Bearer expired";
        UserManager.getInstance().saveUser(user);
        sdk.login(activity);
        assertEquals(19, ((UserDialog) shown()).getStartPageId());
        assertTrue(heard.contains("logout"));
        // Only logout entries were heard, so no login was reported with the expired token.
        assertFalse(heard.stream().anyMatch(h -> !h.equals("logout")));
        assertNull(UserManager.getInstance().getUser());
    }

    @Test
    public void aBetaInvitationCodeLetsTheLoginFinish() {
        // With invitations required on the server, even a stored user's login stops at the
        // invitation dialog.
        server.sdkSetting("invitation_required", true);
        SdkTestSession.guestLogin("device-beta");
        sdk.login(activity);
        Dialog invitation = shown();
        assertFalse(invitation instanceof UserDialog);
        assertTrue(heard.isEmpty());

        // The invitation dialog reuses the vgInputMobile group, so the code is typed into that
        // group's etInput.
        input(view(invitation, "vgInputMobile")).setText("INVITE2026");
        view(invitation, "btnStart").performClick();
        SdkTestSession.idleUntil(() -> !heard.isEmpty());
        assertEquals(1, heard.size());
        assertFalse(invitation.isShowing());
        // Finishing the login also marks the account as invited on the server.
        assertEquals(true, server.account("device-beta").get("invited"));
    }

    @Test
    public void anUpdatedAgreementIsAgreedBeforeTheLogin() {
        // Setting the stored agreement version to 0, below the server's version, makes login show
        // the agreement first.
        sdk.getConfig().saveInt("agreementVersion", 0);
        sdk.login(activity);
        Dialog agreement = shown();
        assertFalse(agreement instanceof UserDialog);
        view(agreement, "btnAgree").performClick();
        // Agreeing stores the server's agreement version, and the SMS login page follows.
        assertEquals(sdk.getServerConfig().agreementVersion, sdk.getConfig().readInt("agreementVersion", 0));
        assertEquals(19, ((UserDialog) shown()).getStartPageId());
    }

    @Test
    public void aRequestWithTheClockTwoHoursOffGoesThroughAfterTheTimeSync() {
        // The server clock is set 7200 s behind; the account existing afterwards shows the guest
        // login still went through.
        server.advanceClock(-7200);
        SdkTestSession.guestLogin("device-clock");
        assertNotNull(server.account("device-clock"));
    }

    @Test
    public void serverUnavailableMessageReplacesTheLogin() {
        server.sdkSetting("unavailable_message", "停服维护中");
        // Either answer to the upgrade query counts; the test only needs that round trip to have
        // finished before it calls login.
        AtomicReference<Boolean> answered = new AtomicReference<>(false);
        sdk.getApkUpgradeInfo(new ApkUpgradeCallback() {
            @Override
            public void onSuccess(ApkUpgradeInfo info) {
                answered.set(true);
            }

            @Override
            public void onError() {
                answered.set(true);
            }
        });
        SdkTestSession.idleUntil(answered::get);
        sdk.login(activity);
        Dialog dialog = shown();
        assertFalse(dialog instanceof UserDialog);
        // The message from the server setting is shown in place of the login page.
        assertEquals("停服维护中", ((TextView) view(dialog, "tvMessage")).getText().toString());
    }

    @Test
    public void realNameFormVerifiesTheGuestAndTellsTheGame() {
        SdkTestSession.guestLogin("device-id");
        // A fresh guest starts out not real-named.
        assertFalse(sdk.getRealNameInfo().isRealName);
        AtomicReference<RealNameInfo> told = new AtomicReference<>();
        sdk.authenticateRealName(activity, true, told::set);
        Dialog page = shown();
        assertTrue(showsPage(page, "submit"));
        input(view(page, "vgInputIdName")).setText("张三");
        // a wrong check digit is refused by the ID service
        input(view(page, "vgInputIdNo")).setText("110101199001011238");
        view(page, "submit").performClick();
        // The ID service rejects the number, the SDK shows a toast, the game hears nothing and the
        // server stores no ID card.
        SdkTestSession.idleUntil(() -> SdkTestSession.toasted("身份证号码不正确"));
        assertNull(told.get());
        assertNull(server.account("device-id").get("id_card"));

        // The gate is waited out again before the second submit.
        afterClickGate();
        // This number differs only in its check digit; its digits 19900101 give a birth date, so
        // the age is at least 30.
        input(view(page, "vgInputIdNo")).setText("110101199001011237");
        view(page, "submit").performClick();
        SdkTestSession.idleUntil(() -> told.get() != null);

        assertNotNull(told.get());
        assertTrue(told.get().isRealName);
        assertTrue(told.get().age >= 30);
        assertFalse(page.isShowing());
        assertEquals("110101199001011237", server.account("device-id").get("id_card"));
        // already real-named: answered at once
        told.set(null);
        // Once the user is real-named, the callback runs right away, with no dialog and no idling.
        sdk.authenticateRealName(activity, true, told::set);
        assertTrue(told.get().isRealName);
    }

    @Test
    public void bindMobileBySmsWhenNoCarrierNumberAndTellsTheGame() {
        SdkTestSession.guestLogin("device-bind");
        assertFalse(sdk.isBindMobile());
        AtomicReference<Boolean> told = new AtomicReference<>();
        sdk.bindMobile(activity, true, told::set);
        Dialog page = shown();
        // With no carrier number available, the SMS bind page opens.
        assertTrue(showsPage(page, "btnBindMobile"));

        String mobile = "13800000020";
        input(view(page, "vgInputMobile")).setText(mobile);
        view(page, "tvFetchCaptcha").performClick();
        // The server records the code it sent, and the test types that code back in.
        SdkTestSession.idleUntil(() -> server.lastSmsCode(mobile) != null);
        ((EditText) view(page, "etCaptcha")).setText(server.lastSmsCode(mobile));
        view(page, "btnBindMobile").performClick();
        SdkTestSession.idleUntil(() -> told.get() != null);
        assertFalse(page.isShowing());
        // then the success page, closed by its button
        Dialog done = shown();
        // 23 is the id of the success page that follows a bind.
        assertEquals(23, ((UserDialog) done).getStartPageId());
        view(done, "btnGotIt").performClick();
        assertFalse(done.isShowing());

        assertEquals(Boolean.TRUE, told.get());
        assertTrue(sdk.isBindMobile());
        assertEquals(mobile, UserManager.getInstance().getUser().mobile);
        // The new mobile is stored both on the local user and on the server account.
        assertEquals(mobile, server.account("device-bind").get("mobile"));
    }

    @Test
    public void accountManageShowsTheUserOnlyWhenLoggedIn() {
        sdk.showAccountManage(activity);
        // With no user logged in, no dialog opens at all.
        assertNull(ShadowDialog.getLatestDialog());

        SdkTestSession.guestLogin("device-manage");
        sdk.showAccountManage(activity);
        Dialog page = shown();
        assertTrue(showsPage(page, "tvAccount"));
        // The account text is filled in after a request, so the test waits until it shows the
        // server's uid.
        SdkTestSession.idleUntil(() -> ((TextView) view(page, "tvAccount")).getText().toString()
                .contains(String.valueOf(server.account("device-manage").get("uid"))));
        assertTrue(((TextView) view(page, "tvAccount")).getText().toString()
                .contains(String.valueOf(server.account("device-manage").get("uid"))));
        assertEquals(ResUtil.getString(activity, "g17173_user_without_bind_mobile"),
                ((TextView) view(page, "tvBindMobile")).getText().toString());
    }

    /** A 6-diamond order of role r1 in zone z1. */
    private static CreateOrderParams order(String outTradeNo) {
        CreateOrderParams order = new CreateOrderParams();
        order.outTradeNo = outTradeNo;
        order.roleId = "r1";
        order.zoneId = "z1";
        order.zoneName = "一区";
        order.goodsId = "g6";
        order.goodsName = "6 钻石";
        order.goodsPrice = 6f;
        return order;
    }

    @Test
    public void payAsksTheGuestForRealNameThenOrdersAndReportsTheResult() {
        SdkTestSession.guestLogin("device-pay");
        CreateOrderParams order = order("T100");
        AtomicReference<PayResult> told = new AtomicReference<>();
        // The guest is not real-named, so pay opens the ID form first.
        sdk.pay(activity, order, told::set);

        // an anonymous user fills the ID form first
        Dialog idPage = shown();
        assertTrue(showsPage(idPage, "submit"));
        input(view(idPage, "vgInputIdName")).setText("李四");
        input(view(idPage, "vgInputIdNo")).setText("110101199001011237");
        view(idPage, "submit").performClick();
        SdkTestSession.idleUntil(() -> !idPage.isShowing());

        Dialog payDialog = shown();
        assertTrue(showsPage(payDialog, "btnPay"));
        // Alipay is chosen before pressing pay.
        view(payDialog, "vgAlipayType").performClick();
        view(payDialog, "btnPay").performClick();
        SdkTestSession.idleUntil(() -> told.get() != null);

        // the order reached the server; the Alipay stand-in answers unpaid
        List<Map<String, Object>> orders = server.records("order");
        // The newest order record on the server carries this trade number and the alipay channel.
        assertEquals("T100", orders.get(orders.size() - 1).get("out_order_no"));
        assertEquals("alipay", orders.get(orders.size() - 1).get("channel"));
        assertEquals(-10000, told.get().getCode());

        // now real-named: the pay dialog at once; its back button reports the cancel
        afterClickGate();
        told.set(null);
        sdk.pay(activity, order, told::set);
        Dialog again = shown();
        assertTrue(showsPage(again, "btnPay"));
        view(again, "btnBack").performClick();
        SdkTestSession.idleUntil(() -> told.get() != null);
        // The back button reports -20000, and no new order reached the server.
        assertEquals(-20000, told.get().getCode());
        assertEquals(orders.size(), server.records("order").size());
    }

    @Test
    public void weChatPayWithoutWeChatTellsTheGameAndCloses() {
        // Setting realNameState to 1 on the returned user makes pay skip the ID form.
        SdkTestSession.guestLogin("device-wx").realNameState = 1;
        CreateOrderParams order = order("T200");
        AtomicReference<PayResult> told = new AtomicReference<>();
        sdk.pay(activity, order, told::set);
        Dialog payDialog = shown();
        view(payDialog, "vgWxpayType").performClick();
        view(payDialog, "btnPay").performClick();
        // the pay worker posts the channel's result 100 ms late
        SdkTestSession.idleUntil(() -> {
            // The main looper is moved ahead 100 ms on each round so the late result gets posted.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return told.get() != null;
        });

        List<Map<String, Object>> orders = server.records("order");
        assertEquals("T200", orders.get(orders.size() - 1).get("out_order_no"));
        assertEquals("微信未安装或者未运行", told.get().getMsg());
        assertEquals(-10000, told.get().getCode());
        // The failure closes the pay dialog as well as reporting -10000.
        assertFalse(payDialog.isShowing());
    }

    @Test
    public void scanCodeLogsInFirstThenAsksForTheCamera() {
        SdkTestSession.guestLogin("device-scan");
        sdk.scanCode(activity);
        // Scanning logs in the stored user before doing anything else.
        SdkTestSession.idleUntil(() -> !heard.isEmpty());
        assertTrue(sdk.isLogin());

        UserDialog permission = (UserDialog) shown();
        // 16 is the id of the camera permission page; its button closes it and asks for the camera
        // permission.
        assertEquals(16, permission.getStartPageId());
        assertTrue(showsPage(permission, "tvRequestPermission"));
        view(permission, "bntRequestPermission").performClick();
        assertFalse(permission.isShowing());
        assertEquals(Manifest.permission.CAMERA,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        // a user below the suitable age who then grants the camera is stopped, as on the other paths
        UserManager.getInstance().getUser().realNameState = 1;
        UserManager.getInstance().getUser().age = 1;
        shadowOf(activity).grantPermissions(Manifest.permission.CAMERA);
        // The permission result is passed to the SDK by hand, just as a game forwards it from its
        // activity.
        sdk.onRequestPermissionsResult(activity, shadowOf(activity).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(SdkTestSession.toasted(ResUtil.getString(activity, "g17173_user_scan_code_un_suitable_age_limit")));
    }

    @Test
    public void onDestroyClosesTheSdksDialogsAndForgetsTheActivity() {
        sdk.login(activity);
        Dialog page = shown();
        // onDestroy closes the open page and clears the alive activity; onCreate sets it again.
        sdk.onDestroy(activity);
        assertFalse(page.isShowing());
        assertNull(EasyActivity.getInstance().getAliveActivity());

        sdk.onCreate(activity);
        assertEquals(activity, EasyActivity.getInstance().getAliveActivity());
    }

    @Test
    public void upgradeInfoIsNoneWithoutAnApkUrlAndTheUpdateDialogOpensTheApkUrl() {
        // The "unanswered" marker tells a null answer apart from no answer at all.
        AtomicReference<Object> got = new AtomicReference<>("unanswered");
        sdk.getApkUpgradeInfo(new ApkUpgradeCallback() {
            @Override
            public void onSuccess(ApkUpgradeInfo info) {
                got.set(info);
            }

            @Override
            public void onError() {
            }
        });
        SdkTestSession.idleUntil(() -> !"unanswered".equals(got.get()));
        // With no APK URL on the server, success comes with null.
        assertNull(got.get());

        // with an upgrade the dialog shows its message, holds back the login and opens the APK URL
        Update update = new Update();
        update.content = "发现新版本";
        update.downloadUrl = "http://dl.example/game.apk";
        UpdateDialog.create(activity, update).show();
        Dialog dialog = shown();
        assertEquals("发现新版本", ((TextView) view(dialog, "tvContent")).getText().toString());
        // The update dialog stays the newest one, and login does not replace it.
        sdk.login(activity);
        assertEquals(dialog, shown());
        view(dialog, "btnUpdate").performClick();
        // Pressing update starts an ACTION_VIEW intent for the download URL, and the dialog stays
        // open.
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://dl.example/game.apk", browser.getDataString());
        assertTrue(dialog.isShowing());
    }
}
