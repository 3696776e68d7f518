/*
 * Keeps role info per user in the G17173 config store and uploads it later. Each role is saved
 * under its own key, and an index string "user-roles-<id>" lists those keys, comma-separated.
 * uploadRoleInfoCache reads the index and hands the keys to uploadRoleInfoQueue, which uploads
 * them one at a time. After each successful upload it removes that cache entry and index item,
 * then moves on to the next.
 */
package com.u17173.game.operation.util;

import android.annotation.SuppressLint;

import com.u17173.game.operation.G17173;
import com.u17173.game.operation.data.DataManager;
import com.u17173.game.operation.data.logger.G17173Logger;
import com.u17173.game.operation.data.model.Result;
import com.u17173.game.operation.data.model.RoleInfo;
import com.u17173.game.operation.data.model.User;
import com.u17173.game.operation.user.UserManager;
import com.u17173.http.Response;
import com.u17173.http.ResponseCallback;

import java.util.List;

public class RoleInfoUtil {
    /**
     * roleKeys is consumed in place with remove(0), so it must be a mutable list.
     */
    public static void uploadRoleInfoList(User user, List<String> roleKeys) {
        uploadRoleInfoQueue(user, roleKeys);
    }

    @SuppressLint("CheckResult")
    private static void uploadRoleInfoQueue(final User user, final List<String> roleKeys) {
        if (roleKeys.isEmpty()) {
            return;
        }
        String roleInfoKey = roleKeys.get(0);
        final RoleInfo roleInfo = G17173.getInstance().getConfig().readObject(roleInfoKey, RoleInfo.class);
        // An unreadable entry is dropped from this queue only; its key stays in the stored index.
        if (roleInfo == null) {
            // 本地缓存读取失败，跳过
            roleKeys.remove(0);
            uploadRoleInfoQueue(user, roleKeys);
            return;
        }
        DataManager.getInstance().getUserService().uploadRoleInfo(
                user.id,
                roleInfo.zoneId,
                roleInfo.zoneName,
                roleInfo.roleId,
                roleInfo.roleName,
                roleInfo.roleLevel,
                roleInfo.professionId,
                roleInfo.professionName,
                new ResponseCallback<Result>() {
            // A failed upload ends the chain, leaving this role and the rest cached for the next
            // uploadRoleInfoCache call.
            @Override
            public void onFail(Throwable t) {

            }

            @Override
            public void onSuccess(Response<Result> response) {
                // The head is removed before recursing, so the next call reads the following key.
                roleKeys.remove(0);
                removeRoleInfoCacheIfExit(user, roleInfo);
                uploadRoleInfoList(user, roleKeys);
            }
        });
    }

    public static void cacheRoleInfo(User user, RoleInfo roleInfo) {
        // The key joins user id, zone id and role id with no separator: user 12, zone 3 and role
        // 45 give role-12345. removeRoleInfoCacheIfExit rebuilds the same key.
        String cacheKey = "role-" + user.id + roleInfo.zoneId + roleInfo.roleId;
        G17173.getInstance().getConfig().saveObject(cacheKey, roleInfo);
        G17173Logger.getInstance().d("RoleInfo", "cache roleKey=" + cacheKey);

        String roleListKey = "user-roles-" + user.id;
        String roleListValue = G17173.getInstance().getConfig().readString(roleListKey, null);
        List<String> roleInfoKeys = StringUtil.stringToList(roleListValue, ",");
        // The object was already overwritten above; the index keeps each key once.
        if (roleInfoKeys.contains(cacheKey)) {
            return;
        }
        roleInfoKeys.add(cacheKey);
        G17173.getInstance().getConfig().saveString(roleListKey, StringUtil.listToString(roleInfoKeys, ","));
    }

    public static void removeRoleInfoCacheIfExit(User user, RoleInfo roleInfo) {
        String cacheKey = "role-" + user.id + roleInfo.zoneId + roleInfo.roleId;
        G17173.getInstance().getConfig().remove(cacheKey);

        String roleListKey = "user-roles-" + user.id;
        String roleListValue = G17173.getInstance().getConfig().readString(roleListKey, null);
        List<String> roleInfoKeys = StringUtil.stringToList(roleListValue, ",");
        if (!roleInfoKeys.contains(cacheKey)) {
            return;
        }
        roleInfoKeys.remove(cacheKey);
        G17173.getInstance().getConfig().saveString(roleListKey, StringUtil.listToString(roleInfoKeys, ","));
    }

    public static void uploadRoleInfoCache() {
        User user = UserManager.getInstance().getUser();
        if (user == null) {
            return;
        }
        if (!user.isValid()) {
            // 账号未登录
            return;
        }
        String roleListKey = "user-roles-" + user.id;
        String roleListValue = G17173.getInstance().getConfig().readString(roleListKey, null);
        // A null index means no role was ever cached for this user.
        if (roleListValue == null) {
            // 没有记录，无缓存
            return;
        }

        List<String> roleInfoKeys = StringUtil.stringToList(roleListValue, ",");
        uploadRoleInfoQueue(user, roleInfoKeys);
    }
}
