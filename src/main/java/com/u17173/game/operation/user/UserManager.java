/*
 * Keeps the logged-in user, a list of recent login account strings and a list of recent user
 * objects, all stored through the G17173 config under the keys user, accounts and history_users.
 * The current user is cached in memory after the first read, replaced by saveUser and cleared by
 * cleanUser. fetchUser requests fresh user data and saves it with the cached token. When real-name
 * state or age changed, it may also start minor play-time timing.
 */
package com.u17173.game.operation.user;

import android.app.Activity;

import androidx.annotation.Nullable;

import com.u17173.easy.common.EasyActivity;
import com.u17173.game.operation.G17173;
import com.u17173.game.operation.data.DataManager;
import com.u17173.game.operation.data.logger.G17173Logger;
import com.u17173.game.operation.data.model.Result;
import com.u17173.game.operation.data.model.User;
import com.u17173.game.operation.event.EventTracker;
import com.u17173.game.operation.user.limit.GameTimeLimiter;
import com.u17173.game.operation.util.EasyOnlineUtil;
import com.u17173.game.operation.util.TimeUtil;
import com.u17173.http.Response;
import com.u17173.http.ResponseCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 用户信息管理.
 */
public class UserManager {

    /**
     * Created lazily on the first getInstance call.
     */
    private static UserManager instance;

    /**
     * In-memory copy of the stored user; while it is null, getUser rereads storage.
     */
    @Nullable
    private User currentUser;

    private UserManager() {

    }

    public static UserManager getInstance() {
        if (instance == null) {
            instance = new UserManager();
        }

        return instance;
    }

    /**
     * 获取最近一个登录的账号.
     */
    @Nullable
    public String getLatestLoginAccount() {
        String[] accounts = getLoginAccounts();
        if (accounts.length == 0) {
            return null;
        }
        // Index 0 is the newest account, because saveLoginAccount inserts at the front.
        return accounts[0];
    }

    /**
     * 获取所有登录账号.
     *
     * @return 所有登录的账号 list
     */
    public String[] getLoginAccounts() {
        List<String> accounts = G17173.getInstance().getConfig().readObjects("accounts", String.class);
        if (accounts == null || accounts.size() == 0) {
            return new String[0];
        }

        // An ArrayStoreException from toArray is logged and yields an empty array, the same result
        // as a missing or empty list.
        try {
            String[] result = new String[accounts.size()];
            accounts.toArray(result);
            return result;
        } catch (ArrayStoreException e) {
            e.printStackTrace();
        }

        return new String[0];
    }

    /**
     * 获取当前登陆用户.
     */
    @Nullable
    public User getUser() {
        if (currentUser == null) {
            // Storage is read only while nothing is cached; if no user is stored, this stays null
            // and the read is retried on the next call.
            currentUser = G17173.getInstance().getConfig().readObject("user", User.class);
        }
        return currentUser;
    }

    /**
     * 获取历史登录的用户
     */
    public List<User> getHistoryUsers() {
        List<User> users = G17173.getInstance().getConfig().readObjects("history_users", User.class);
        if (users == null) {
            return new ArrayList<>(0);
        }

        return users;
    }

    /**
     * 保存账号.
     *
     * @param account 要保存的账号字符串
     */
    public void saveLoginAccount(String account) {
        List<String> accounts = G17173.getInstance().getConfig().readObjects("accounts", String.class);
        if (accounts == null) {
            accounts = new ArrayList<>(5);
        }
        // Removing the account first moves a repeated account to the front instead of storing it
        // twice.
        accounts.remove(account);

        // Caps the list at five entries. For [a,b,c,d,e], saving f drops e and gives [f,a,b,c,d].
        // Saving c instead removes c, leaving four, and gives [c,a,b,d,e].
        if (accounts.size() >= 5) {
            accounts.remove(4);
        }
        accounts.add(0, account);
        G17173.getInstance().getConfig().saveObjects("accounts", accounts);
    }

    /**
     * 保存用户信息.
     *
     * @param user 当前登陆的用户对象
     */
    public void saveUser(User user) {
        currentUser = user;
        // Stamps the save time, in server seconds, on the passed user object before persisting it.
        user.cacheTime = TimeUtil.getCurrentServerTimeSecond();
        G17173.getInstance().getConfig().saveObject("user", user);
    }

    /**
     * 保存历史用户.
     *
     * @param user 登录的用户
     */
    public void saveHistoryUser(User user) {
        List<User> users = G17173.getInstance().getConfig().readObjects("history_users", User.class);

        if (users == null) {
            users = new ArrayList<>(1);
        } else {
            // Entries match by id, so a newer copy of the same user replaces the old entry at the
            // front, and the list keeps at most five users.
            removeUserFromList(users, user);
            if (users.size() >= 5) {
                users.remove(4);
            }
        }

        users.add(0, user);
        G17173.getInstance().getConfig().saveObjects("history_users", users);
    }

    /**
     * 删除历史用户.
     *
     * @param user 登录的用户
     */
    public void removeHistoryUser(User user) {
        List<User> users = G17173.getInstance().getConfig().readObjects("history_users", User.class);
        removeUserFromList(users, user);
        G17173.getInstance().getConfig().saveObjects("history_users", users);
    }

    private void removeUserFromList(List<User> users, User user) {
        if (users == null) {
            return;
        }

        if (users.isEmpty()) {
            return;
        }

        Iterator<User> iterator = users.iterator();
        while (iterator.hasNext()) {
            User next = iterator.next();
            // Only the first entry with an equal id is removed; breaking right away stops the
            // iterator from advancing after the list was modified, which an ArrayList iterator
            // would reject.
            if (next.id.equals(user.id)) {
                users.remove(next);
                break;
            }
        }
    }

    public void cleanUser() {
        G17173Logger.getInstance().d("G17173", "invoke cleanUser");
        currentUser = null;
        // Clears both the memory cache and the stored entry, so getUser returns null until a new
        // user is saved.
        G17173.getInstance().getConfig().remove("user");
    }

    /**
     * 获取用户信息.
     * @param callback Callback
     */
    public void fetchUser(ResponseCallback<Result<User>> callback) {
        requestUser(callback);
    }

    private void requestUser(final ResponseCallback<Result<User>> requestCallback) {
        DataManager dataManager = DataManager.getInstance();
        dataManager.getUserService().getUser(new ResponseCallback<Result<User>>() {
            @Override
            public void onFail(Throwable t) {
                if (requestCallback != null) {
                    requestCallback.onFail(t);
                }
            }

            @Override
            public void onSuccess(Response<Result<User>> response) {
                User cachedUser = UserManager.getInstance().getUser();
                // If no user is cached locally, or the response carries no data, this returns
                // before saving or calling requestCallback.
                if (cachedUser == null) {
                    return;
                }

                if (response.getModel().data == null) {
                    return;
                }

                User newUser = response.getModel().data;
                // The cached token is copied onto the fetched user so the saved record keeps that
                // token.
                newUser.token = cachedUser.token;
                UserManager.getInstance().saveUser(newUser);

                EasyOnlineUtil.updateRealNameInfo(newUser.isRealName(), newUser.age, newUser.ai);
                // Minor-limit handling runs only when real-name state or age differs from the
                // cached user.
                if (newUser.realNameState != cachedUser.realNameState || newUser.age != cachedUser.age) {
                    checkMinorLimit(newUser);
                }

                if (requestCallback != null) {
                    requestCallback.onSuccess(response);
                }
            }
        });
    }

    /**
     * Returns true only when the limiter reports a limit. If limiting applies but no limit is
     * reported, it tracks a guest or minor timer-start event, starts timing and returns false.
     */
    private boolean checkMinorLimit(User newUser) {
        Activity activity = EasyActivity.getInstance().getAliveActivity();
        if (activity == null) {
            return false;
        }
        if (newUser == null) {
            return false;
        }

        if (!GameTimeLimiter.getInstance().needsLimit()) {
            return false;
        }

        if (GameTimeLimiter.getInstance().checkLimit()) {
            return true;
        }

        Map<String, String> map = new HashMap<>();
        map.put("age", "" + newUser.age);
        map.put("time", TimeUtil.getTime());
        map.put("uid", newUser.id);

        if (newUser.isAnonymous()) {
            EventTracker.getInstance().track(activity, "游客计时启动", map);
        } else {
            EventTracker.getInstance().track(activity, "未成年计时启动", map);
        }
        GameTimeLimiter.getInstance().startTiming();

        return false;
    }
}
