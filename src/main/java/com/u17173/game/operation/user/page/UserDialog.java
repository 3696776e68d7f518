/*
 * Hosts a stack of user pages inside one dialog. Each page id maps to a ViewStub slot registered
 * in initView. The first time an id is switched to, createPage builds the page object and its stub
 * is inflated; later visits reuse that page. openPage and goBack keep a stack of ids, and
 * switchPage enters the top id while pausing every other page that has been created. The dialog
 * must be built through create, which sets the owner activity, start page and arguments that
 * onCreate relies on, and initView must run after setContentView and before the first openPage.
 */
package com.u17173.game.operation.user.page;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;

import androidx.annotation.NonNull;

import com.u17173.game.operation.user.page.account.bind.BindAccountPanel;
import com.u17173.game.operation.user.page.account.manager.AccountManageFragment;
import com.u17173.game.operation.user.page.login.account.AccountLoginFragment;
import com.u17173.game.operation.user.page.login.simple.SimpleLoginPage;
import com.u17173.game.operation.user.page.mobile.bind.BindMobileFragment;
import com.u17173.game.operation.user.page.mobile.bind.BindMobileTipFragment;
import com.u17173.game.operation.user.page.mobile.bind.one.MobileBindOnePage;
import com.u17173.game.operation.user.page.mobile.login.captcha.MobileCaptchaPage;
import com.u17173.game.operation.user.page.mobile.login.one.OneLoginPage;
import com.u17173.game.operation.user.page.mobile.update.UpdateNewMobilePage;
import com.u17173.game.operation.user.page.mobile.update.VerifyOldMobilePage;
import com.u17173.game.operation.user.page.password.forget.AccountPage;
import com.u17173.game.operation.user.page.password.forget.ResetPasswordPage;
import com.u17173.game.operation.user.page.password.modify.ModifyPasswordCaptchaPage;
import com.u17173.game.operation.user.page.password.modify.NewPasswordPage;
import com.u17173.game.operation.user.page.customerservice.CustomerServicePage;
import com.u17173.game.operation.user.page.idinfo.IdInfoPage;
import com.u17173.game.operation.user.page.register.RegisterPage;
import com.u17173.game.operation.user.page.scancode.BindAccountPage;
import com.u17173.game.operation.user.page.scancode.CameraPermissionPage;
import com.u17173.game.operation.user.page.scancode.FillCodePage;
import com.u17173.game.operation.util.ResUtil;
import com.u17173.game.operation.view.BaseDialog;
import com.u17173.game.operation.view.G17173ProgressDialog;

import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

public class UserDialog extends BaseDialog implements PageHost {

    /**
     * Maps page id to slot and is filled once in initView. An id with no entry, such as 10, 11 or
     * 14, makes switchPage return without doing anything.
     */
    @SuppressLint("UseSparseArrays")
    private Map<Integer, PageSlot> pageSlots = new HashMap<>();

    /**
     * Holds ids in the order they were opened, and the top one is the visible page. The same id
     * can appear twice if it is opened twice, and goBack then returns to that same page.
     */
    private Stack<Integer> pageStack = new Stack<>();

    private G17173ProgressDialog loadingDialog;
    /**
     * Mirrors the flag last passed to setCancelable and starts as true, so pages can read it
     * through isCancelable.
     */
    private boolean cancelable = true;

    /**
     * Page id and arguments recorded by create, used once by the first openPage in onCreate.
     */
    private int startPageId;
    private Bundle args;

    /**
     * Private so that callers go through create, which sets the owner activity that getActivity
     * returns.
     */
    private UserDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Returns a new page wired to this host for the given id. The cases cover the same ids that
     * initView registers. Any other id returns null, and switchPage then leaves that slot
     * uninflated.
     */
    private PageLifecycle createPage(int id) {
        switch (id) {
            case 0:
                return new SimpleLoginPage(this);

            case 1:
                return new AccountLoginFragment(this);

            case 2:
                return new RegisterPage(this);

            case 3:
                return new AccountManageFragment(this);

            case 4:
                return new BindAccountPanel(this);

            case 5:
                return new BindMobileFragment(this);

            case 6:
                return new ModifyPasswordCaptchaPage(this);

            case 21:
                return new VerifyOldMobilePage(this);

            case 22:
                return new UpdateNewMobilePage(this);

            case 23:
                return new BindMobileTipFragment(this);

            case 18:
                return new OneLoginPage(this);

            case 19:
                return new MobileCaptchaPage(this);

            case 20:
                return new MobileBindOnePage(this);

            case 8:
                return new AccountPage(this);

            case 9:
                return new ResetPasswordPage(this);

            case 7:
                return new NewPasswordPage(this);

            case 12:
                return new CustomerServicePage(this);

            case 13:
                return new IdInfoPage(this);

            case 15:
                return new BindAccountPage(this);

            case 16:
                return new CameraPermissionPage(this);

            case 17:
                return new FillCodePage(this);

            default:
                return null;
        }
    }

    /**
     * Creates the dialog with no start arguments, so onCreate of the first page is skipped.
     */
    public static UserDialog create(Activity activity, int pageId) {
        return create(activity, pageId, null);
    }

    public static UserDialog create(Activity activity, int pageId, Bundle args) {
        // The dialog theme is looked up by its resource name at runtime.
        int style = ResUtil.getStyleId(activity, "G17173Dialog");
        UserDialog dialog = new UserDialog(activity, style);
        // getActivity reads the owner activity, and initView calls it from onCreate, so it must be
        // set here first.
        dialog.setOwnerActivity(activity);
        dialog.startPageId = pageId;
        dialog.args = args;
        return dialog;
    }

    /**
     * showArgs comes from openPage and, when non-null, triggers onCreate. returnArgs comes from
     * goBack and reaches onEnter and onRefresh. On a first visit the page is created, its stub is
     * inflated, onCreate runs if showArgs exists, and then onViewCreated receives the inflated
     * root. So onCreate sees the arguments before the page has its views.
     */
    private void switchPage(int pageId, Bundle showArgs, Bundle returnArgs) {
        PageSlot slot = pageSlots.get(pageId);

        if (slot == null) {
            return;
        }

        if (!slot.inflated) {
            // createPage may return null. In that case the stub stays in place and inflated stays
            // false, so a later call tries again.
            slot.page = createPage(pageId);
            if (slot.page != null) {
                View root = slot.stub.inflate();
                // A ViewStub can be inflated only once, so the stub is dropped here and the flag
                // now guards this branch.
                slot.inflated = true;
                slot.stub = null;
                if (showArgs != null) {
                    slot.page.onCreate(showArgs);
                }
                slot.page.onViewCreated(root);
            }
        } else {
            // A page that already exists runs onCreate again when it is reopened with arguments,
            // so it can reset from the new bundle.
            if (showArgs != null) {
                slot.page.onCreate(showArgs);
            }
        }

        // 进入当前页，暂停其他已创建的页。
        for (Map.Entry<Integer, PageSlot> entry : pageSlots.entrySet()) {
            PageSlot item = entry.getValue();

            // Slots that were never visited have no page and receive no callbacks. HashMap
            // iteration order is not fixed, so the paused pages are not called in any set order
            // relative to each other or to the entered page.
            if (item == null || item.page == null) {
                continue;
            }

            // The Integer key is unboxed, so the ids compare by value. From goBack with a bundle,
            // the entered page gets onEnter, onResume and then onRefresh with that same bundle.
            // From openPage it gets onEnter(null) and onResume only.
            if (entry.getKey() == pageId) {
                item.page.onEnter(returnArgs);
                item.page.onResume();
                if (returnArgs != null) {
                    item.page.onRefresh(returnArgs);
                }
            } else {
                item.page.onPause();
            }
        }
    }

    /**
     * Holds one page id's stub until it is inflated, and the page object after that.
     */
    static class PageSlot {
        ViewStub stub;
        boolean inflated;
        PageLifecycle page;
    }

    /**
     * Returns a slot with only the stub set; inflated stays false and page stays null until
     * switchPage fills them.
     */
    private PageSlot createPageSlot(int id) {
        PageSlot slot = new PageSlot();
        slot.stub = (ViewStub) findViewById(id);
        return slot;
    }

    /**
     * Registers a slot for each page id, using view ids resolved by name, then builds the loading
     * dialog. showLoading and hideLoading use that dialog, so they work only after onCreate. Ids
     * 18 and 20 look up the same stub name.
     */
    private void initView() {
        pageSlots.put(0, createPageSlot(ResUtil.getId(getActivity(), "vsLoginHome")));
        pageSlots.put(1, createPageSlot(ResUtil.getId(getActivity(), "vsAccountLogin")));
        pageSlots.put(2, createPageSlot(ResUtil.getId(getActivity(), "vsRegister")));
        pageSlots.put(3, createPageSlot(ResUtil.getId(getActivity(), "vsManager")));
        pageSlots.put(4, createPageSlot(ResUtil.getId(getActivity(), "vsBindAccount")));
        pageSlots.put(5, createPageSlot(ResUtil.getId(getActivity(), "vsBindMobile")));
        pageSlots.put(6, createPageSlot(ResUtil.getId(getActivity(), "vsModifyPwdCaptcha")));
        pageSlots.put(7, createPageSlot(ResUtil.getId(getActivity(), "vsModifyPwd")));
        pageSlots.put(8, createPageSlot(ResUtil.getId(getActivity(), "vsForgetPwdAccount")));
        pageSlots.put(9, createPageSlot(ResUtil.getId(getActivity(), "vsForgetPwd")));
        pageSlots.put(12, createPageSlot(ResUtil.getId(getActivity(), "vsContactCustomerService")));
        pageSlots.put(13, createPageSlot(ResUtil.getId(getActivity(), "vsIdInfo")));
        pageSlots.put(15, createPageSlot(ResUtil.getId(getActivity(), "vsScanCodeBindAccount")));
        pageSlots.put(16, createPageSlot(ResUtil.getId(getActivity(), "vsScanCodePermission")));
        pageSlots.put(17, createPageSlot(ResUtil.getId(getActivity(), "vsScanCodeFillIdInfo")));
        pageSlots.put(18, createPageSlot(ResUtil.getId(getActivity(), "vsHolder")));
        pageSlots.put(19, createPageSlot(ResUtil.getId(getActivity(), "vsMobileCaptchaLogin")));
        pageSlots.put(20, createPageSlot(ResUtil.getId(getActivity(), "vsHolder")));
        pageSlots.put(21, createPageSlot(ResUtil.getId(getActivity(), "vsMobileUpdateCaptcha")));
        pageSlots.put(22, createPageSlot(ResUtil.getId(getActivity(), "vsMobileUpdate")));
        pageSlots.put(23, createPageSlot(ResUtil.getId(getActivity(), "vsBindMobileSuccess")));
        loadingDialog = new G17173ProgressDialog(getActivity());
    }

    @Override
    public void hideLoading() {
        loadingDialog.dismiss();
    }

    @Override
    public void openPage(int id, Bundle args) {
        // The id is pushed before switching, so getPageCount already counts the new page while it
        // runs onCreate and onEnter.
        pageStack.push(id);
        switchPage(id, args, null);
    }

    @Override
    public void goBack(Bundle returnArgs) {
        // Drops the current page and enters the one below it, passing returnArgs. For example,
        // stack [0, 3, 4] pops 4 and enters 3. Stack [0] pops 0, which leaves nothing, so the
        // dialog closes, as it also does when the stack is already empty.
        if (pageStack.size() > 0) {
            pageStack.pop();
            if (pageStack.size() > 0) {
                int pageId = pageStack.peek();
                switchPage(pageId, null, returnArgs);
                return;
            }
        }

        close();
    }

    @Override
    public void showLoading(String msg, boolean cancelable) {
        // One cancelable value controls both the back press and outside touches for the loading
        // dialog. It is separate from this dialog's own cancelable flag.
        loadingDialog.setMessage(msg);
        loadingDialog.setCancelable(cancelable);
        loadingDialog.setCanceledOnTouchOutside(cancelable);
        loadingDialog.show();
    }

    @Override
    public Activity getActivity() {
        return getOwnerActivity();
    }

    @Override
    public void close() {
        // Dismisses the whole dialog whatever the stack depth, and pageStack is left as it is.
        dismiss();
    }

    @Override
    public boolean isCancelable() {
        return cancelable;
    }

    @Override
    public int getPageCount() {
        return pageStack.size();
    }

    public int getStartPageId() {
        return startPageId;
    }

    /**
     * The order matters here. The layout must be set before initView looks up stubs in it, and
     * pageSlots must be filled before openPage looks up the start page. Touches outside the dialog
     * never cancel it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResUtil.getLayoutId(getActivity(), "g17173_dialog_user"));
        setCanceledOnTouchOutside(false);
        initView();
        openPage(startPageId, args);
    }

    @Override
    public void setCancelable(boolean flag) {
        // 全局控制是否可以关闭，逻辑控制。
        cancelable = flag;
        // The stored flag is what isCancelable reports to pages, and the dialog itself gets the
        // same value.
        super.setCancelable(flag);
    }
}
