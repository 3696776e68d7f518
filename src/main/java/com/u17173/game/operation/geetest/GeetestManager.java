/*
 * Runs a Geetest GT3 verification dialog through one lazily created singleton that keeps the
 * current Activity. init builds the SDK helper and a config whose listener does the work: on the
 * user's click it requests registration data for the stored account from the passport service,
 * keeps its key and passes the JSON to the SDK, and on a dialog result it turns the JSON into a
 * GeetestResult carrying that key for the callback. verify first asks the checker for the given
 * CaptchaType whether verification is on, answering success with null at once if not. Otherwise it
 * stores account, callback and type as state the listener reads later, then starts the flow. An
 * orientation listener refreshes the dialog layout on rotation, and release tears down both.
 */
package com.u17173.game.operation.geetest;

import android.app.Activity;
import android.text.TextUtils;
import android.view.OrientationEventListener;

import com.geetest.sdk.GT3ConfigBean;
import com.geetest.sdk.GT3ErrorBean;
import com.geetest.sdk.GT3GeetestUtils;
import com.geetest.sdk.GT3Listener;
import com.geetest.sdk.utils.GT3ServiceNode;
import com.u17173.easy.common.EasyActivity;
import com.u17173.game.operation.data.DataManager;
import com.u17173.game.operation.data.logger.G17173Logger;
import com.u17173.game.operation.data.model.GeetestResult;
import com.u17173.game.operation.event.EventTracker;
import com.u17173.game.operation.geetest.checker.AfterLoginChecker;
import com.u17173.game.operation.geetest.checker.BeforeLoginChecker;
import com.u17173.game.operation.geetest.checker.CaptchaChecker;
import com.u17173.game.operation.geetest.checker.CaptchaType;
import com.u17173.game.operation.geetest.checker.LoginChecker;
import com.u17173.game.operation.geetest.checker.RegisterChecker;
import com.u17173.http.Response;
import com.u17173.http.ResponseCallback;
import com.u17173.json.EasyJson;
import com.u17173.json.exception.ModelConvertException;
import com.u17173.passport.model.GeetestRegister;
import com.u17173.passport.model.PassportResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * GT3安全验证.
 */
public class GeetestManager {

    /**
     * Shared by every caller, so account, callback and captchaType are overwritten by each verify
     * that reaches the dialog.
     */
    private static GeetestManager instance;

    /**
     * GeetestManager 是个单例, 保存当前 Activity.
     */
    private Activity activity;
    private GT3GeetestUtils geetestUtils;
    private GT3ConfigBean config;
    private GeetestCallback callback;
    /**
     * Set by verify and sent in the registration request when the user clicks.
     */
    private String account;
    /**
     * Key from the last successful registration response, copied into the GeetestResult built in
     * onDialogResult.
     */
    private String key;
    /**
     * Type of the verification in progress; handleError uses it to pick the tracking scene.
     */
    private CaptchaType captchaType;

    /**
     * Filled on first lookup with one checker per CaptchaType constant.
     */
    private List<CaptchaChecker> checkers;
    private OrientationEventListener orientationListener;
    /**
     * Last seen Configuration orientation value, not the sensor angle passed to
     * onOrientationChanged.
     */
    private int orientation;

    /**
     * The second null check under the class lock stops two threads that both saw null from
     * creating two instances.
     */
    public static GeetestManager getInstance() {
        if (instance == null) {
            synchronized (GeetestManager.class) {
                if (instance == null) {
                    instance = new GeetestManager();
                }
            }
        }
        return instance;
    }

    private GeetestManager() {
    }

    /**
     * Matches by enum identity over the four checkers, so any constant finds its checker and only
     * a null type returns null; e.g. BEFORE_LOGIN_CAPTCHA matches the third entry.
     */
    private CaptchaChecker findChecker(CaptchaType type) {
        if (checkers == null) {
            checkers = new ArrayList<>(4);
            checkers.add(new LoginChecker());
            checkers.add(new RegisterChecker());
            checkers.add(new BeforeLoginChecker());
            checkers.add(new AfterLoginChecker());
        }
        CaptchaChecker checker = null;
        for (CaptchaChecker item : checkers) {
            if (type == item.getCaptchaType()) {
                checker = item;
                break;
            }
        }
        return checker;
    }

    /**
     * 初始化.
     */
    public void init(final Activity activity) {
        // A missing or finishing Activity leaves the earlier utils and config in place.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // 屏幕方向变化时刷新极验弹框布局.
        if (orientationListener == null) {
            // The listener is created only once, so it keeps reading the Activity from the first
            // successful init even after later inits.
            orientationListener = new OrientationEventListener(activity) {
                @Override
                public void onOrientationChanged(int i) {
                    // Sensor events arrive for small angle changes, so the layout is refreshed
                    // only when the configuration orientation really changes, e.g. portrait to
                    // landscape.
                    if (orientation != activity.getResources().getConfiguration().orientation) {
                        refreshDialogLayout();
                        orientation = activity.getResources().getConfiguration().orientation;
                    }
                }
            };
            // Without an orientation sensor the listener stays disabled and rotation triggers no
            // refresh from here.
            if (orientationListener.canDetectOrientation()) {
                orientationListener.enable();
            } else {
                orientationListener.disable();
            }
            // Seeding the stored value here keeps the first sensor event from counting as a
            // change.
            orientation = activity.getResources().getConfiguration().orientation;
        }
        // Each init replaces geetestUtils and config; the previous utils object is destroyed
        // first.
        this.activity = activity;
        if (geetestUtils != null) {
            geetestUtils.destory();
        }
        // 创建GT3GeetestUtils.
        geetestUtils = new GT3GeetestUtils(activity);
        // 配置参数.
        config = new GT3ConfigBean();
        config.setPattern(1); // 设置模式.
        config.setUnCanceledOnTouchKeyCodeBack(true); // 设置当点击返回按钮时是否隐藏验证.
        config.setCanceledOnTouchOutside(true); // 设置点击滑动验证外部时候是否隐藏验证.
        config.setLang(null); // 设置语言.
        config.setTimeout(10000); // 设置加载超时时间.
        config.setWebviewTimeout(10000); // 设置webview加载超时时间.
        config.setGt3ServiceNode(GT3ServiceNode.NODE_CHINA);
        // The listener reads account, key and callback when each event fires, so it sees the
        // values stored by the most recent verify.
        config.setListener(new GT3Listener() {
            // 用户触发点击按钮.
            @Override
            public void onButtonClick() {
                refreshDialogLayout();
                // 向服务端发起极验注册请求.
                DataManager.getInstance().getPassportService().initGeetest(account, new ResponseCallback<PassportResult<GeetestRegister>>() {
                    // On a failed request a null API1 JSON is passed instead of registration data,
                    // and the flow still resumes.
                    @Override
                    public void onFail(Throwable e) {
                        // API1 结果拼接.
                        config.setApi1Json(null);
                        // 继续验证流程.
                        geetestUtils.getGeetest();
                    }

                    @Override
                    public void onSuccess(Response<PassportResult<GeetestRegister>> res) {
                        // If conversion throws, object stays null and is passed on as in the
                        // failure branch; key is set only when conversion succeeds because it
                        // follows that call.
                        JSONObject object = null;
                        try {
                            object = new JSONObject(EasyJson.toJson(res.getModel().data));
                            key = res.getModel().data.key;
                        } catch (ModelConvertException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // API1 结果拼接.
                        config.setApi1Json(object);
                        // 继续验证流程.
                        geetestUtils.getGeetest();
                    }
                });
            }

            @Override
            public void onDialogReady(String message) {
            }

            // 验证结果.
            @Override
            public void onDialogResult(String result) {
                // If toModel throws, data stays null and the failure dialog and onFailure run;
                // otherwise the latest registration key is attached.
                refreshDialogLayout();
                GeetestResult data = null;
                try {
                    data = EasyJson.toModel(result, GeetestResult.class);
                    data.key = key;
                } catch (ModelConvertException e) {
                    e.printStackTrace();
                }
                // 判断data是否为null.
                if (data == null) {
                    // 失败弹框.
                    geetestUtils.showFailedDialog();
                    // 失败.
                    callback.onFailure();
                } else {
                    // 成功弹框.
                    geetestUtils.showSuccessDialog();
                    // 成功.
                    callback.onSuccess(data);
                }
            }

            @Override
            public void onClosed(int i) {
            }

            // 错误回调.
            @Override
            public void onFailed(GT3ErrorBean errorBean) {
                // Without a stored callback the error is neither reported nor tracked.
                if (callback == null) {
                    return;
                }
                // 失败.
                callback.onFailure();
                // 错误追踪数据.
                handleError(errorBean);
            }

            @Override
            public void onSuccess(String result) {
            }

            @Override
            public void onReceiveCaptchaCode(int i) {
            }

            @Override
            public void onStatistics(String result) {
            }
        });
        geetestUtils.init(config);
    }

    /**
     * 极验验证.
     */
    public void verify(String account, CaptchaType captchaType, GeetestCallback callback) {
        // A type with no checker counts as disabled and takes the immediate-success branch.
        if (isCheckerEnabled(captchaType)) {
            refreshDialogLayout();
            this.account = account;
            // If init has not run yet, the current alive Activity is used to run it lazily; with
            // neither utils nor such an Activity the caller gets onFailure.
            Activity activity = EasyActivity.getInstance().getAliveActivity();
            G17173Logger.getInstance().d("G17173", activity != null ? activity.toString() : "null");
            if (geetestUtils == null && activity != null) {
                init(activity);
            }
            if (geetestUtils == null) {
                if (callback != null) {
                    callback.onFailure();
                }
                return;
            }
            // Callback and type are stored only once utils exist, so a failed setup leaves the
            // previous verification's state alone.
            this.callback = callback;
            this.captchaType = captchaType;
            geetestUtils.startCustomFlow();
            G17173Logger.getInstance().d("G17173", "gt3GeetestUtils startCustomFlow");
        } else {
            G17173Logger.getInstance().d("G17173", callback != null ? callback.toString() : "null");
            // 无需验证, 直接回调成功.
            if (callback != null) {
                // Null here means no verification was needed, as GeetestCallback documents.
                callback.onSuccess(null);
            }
        }
    }

    /**
     * Unknown types yield false, which verify treats as no verification needed.
     */
    private boolean isCheckerEnabled(CaptchaType type) {
        CaptchaChecker checker = findChecker(type);
        return checker != null && checker.isEnabled();
    }

    /**
     * 刷新GT3弹框布局.
     */
    public void refreshDialogLayout() {
        // Does nothing before init or after release, since geetestUtils is null then.
        if (geetestUtils != null) {
            geetestUtils.changeDialogLayout();
        }
    }

    /**
     * 释放资源.
     */
    public void release() {
        // Nulling both fields lets a later init or verify build them again; activity, callback and
        // the stored account are kept.
        if (geetestUtils != null) {
            geetestUtils.destory();
            geetestUtils = null;
        }
        if (orientationListener != null) {
            orientationListener.disable();
            orientationListener = null;
        }
    }

    private void handleError(GT3ErrorBean bean) {
        // Errors are tracked only when the current type maps to a checker with a non-empty scene.
        if (captchaType == null) {
            return;
        }
        CaptchaChecker checker = findChecker(captchaType);
        if (checker == null || TextUtils.isEmpty(checker.getScene())) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        // A null bean still sends a tracking event, but with an empty map, so the scene is left
        // out as well.
        if (bean != null) {
            map.put("scene", checker.getScene());
            map.put("errorCode", bean.errorCode);
            map.put("errorMessage", sanitize(bean.errorDesc));
        }
        EventTracker.getInstance().track(activity, "极验验证码相关错误", map);
    }

    /**
     * Removes every ASCII and full-width symbol in the set, then trims; e.g. "timeout (30s)!"
     * becomes "timeout 30s". Null or empty input is returned unchanged.
     */
    private String sanitize(String content) {
        if (TextUtils.isEmpty(content)) {
            return content;
        }
        // 过滤特殊符号.
        Pattern pattern = Pattern.compile("[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]");
        Matcher matcher = pattern.matcher(content);
        return matcher.replaceAll("").trim();
    }
}
