/*
 * Asynchronous user-account calls: fetching and verifying the user, customer service and
 * first-login data, invitation codes, zone entry and role uploads, and the user agreement. Each
 * result arrives through a ResponseCallback, and calls typed with a raw Result carry no model.
 */
package com.u17173.game.operation.data;

import com.u17173.game.operation.data.model.CustomerService;
import com.u17173.game.operation.data.model.FirstLogin;
import com.u17173.game.operation.data.model.Result;
import com.u17173.game.operation.data.model.User;
import com.u17173.http.ResponseCallback;

public interface UserService {

    void getUser(ResponseCallback<Result<User>> callback);

    void verify(String token, ResponseCallback<Result<User>> callback);

    void getCustomerService(ResponseCallback<Result<CustomerService>> callback);

    void getFirstLogin(ResponseCallback<Result<FirstLogin>> callback);

    void useInvitationCode(String code, ResponseCallback<Result> callback);

    /**
     * Takes a caller-supplied timestamp instead of reading the time itself.
     */
    void uploadEnterZone(String uid, String serverId, String subRoleId,
                         String netMsgCode, long timestamp, ResponseCallback<Result> callback);

    void uploadRoleInfo(String uidStr, String name, String badge, String operate, String msg,
                        int type, String roleId, String nickname, ResponseCallback<Result> callback);

    void userAgreement(String code, ResponseCallback<Result> callback);
}
