// Stand-in for the Tencent push SDK (TPNS): no push service can be reached here, so every call
// reports failure through its callback.
package com.tencent.android.tpush;

import android.content.Context;

import java.util.List;

public class XGPushManager {

    private static final String UNAVAILABLE = "push service not available";

    public static void registerPush(Context context, XGIOperateCallback callback) {
        callback.onFail(null, -1, UNAVAILABLE);
    }

    public static void upsertAccounts(Context context, List<AccountInfo> accounts, XGIOperateCallback callback) {
        callback.onFail(accounts, -1, UNAVAILABLE);
    }

    public static class AccountInfo {

        public int accountType;
        public String accountName;

        public AccountInfo(int accountType, String accountName) {
            this.accountType = accountType;
            this.accountName = accountName;
        }
    }

    public enum AccountType {
        CUSTOM(0);

        private final int value;

        AccountType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
