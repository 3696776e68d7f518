/*
 * Sends account and player-activity calls to the server: the support contact, the first-login
 * flag, user info, token login, code redemption, accepting the user agreement, and reports of zone
 * entry and role data. Every method builds a request with a fixed path, chooses a converter and
 * passes both, with the caller's callback, to the shared EasyHttp client. Calls that expect a
 * model pair Result with that model's class. The report-style calls pass null as the model and
 * take a raw Result callback. No state is kept beyond the client.
 */
package com.u17173.game.operation.data.remote;

import com.u17173.game.operation.data.UserService;
import com.u17173.game.operation.data.converter.AutoModelConverter;
import com.u17173.game.operation.data.model.CustomerService;
import com.u17173.game.operation.data.model.FirstLogin;
import com.u17173.game.operation.data.model.Result;
import com.u17173.game.operation.data.model.User;
import com.u17173.http.EasyHttp;
import com.u17173.http.Request;
import com.u17173.http.ResponseCallback;

public class HttpUserService implements UserService {
    /**
     * Shared client set once in the constructor; all eight calls go through it.
     */
    private EasyHttp http;

    public HttpUserService(EasyHttp http) {
        this.http = http;
    }

    @Override
    public void getCustomerService(ResponseCallback<Result<CustomerService>> callback) {
        Request request = new Request.Builder()
                .path("/v1/misc/support")
                .method("GET")
                .Build();

        AutoModelConverter converter = new AutoModelConverter<>(Result.class, CustomerService.class);

        http.request(request, converter, callback);
    }

    @Override
    public void getFirstLogin(ResponseCallback<Result<FirstLogin>> callback) {
        // Sent as a POST with a JSON content type, yet it adds no parameters; only the path and
        // the method tell it apart from the user-info read.
        Request request = new Request.Builder()
                .path("/v1/misc/firstLogin")
                .method("POST")
                .addHeader("Content-Type", "application/json")
                .Build();

        AutoModelConverter converter = new AutoModelConverter<>(Result.class, FirstLogin.class);

        http.request(request, converter, callback);
    }

    @Override
    public void getUser(ResponseCallback<Result<User>> callback) {
        Request request = new Request.Builder()
                .path("/v1/user/info")
                .method("GET")
                .Build();

        AutoModelConverter converter = new AutoModelConverter<>(Result.class, User.class);

        http.request(request, converter, callback);
    }

    @Override
    public void uploadEnterZone(String uid, String type, String zoneId, String zoneName, long eventAt, ResponseCallback<Result> callback) {
        // Each argument goes into the body under a snake_case key; eventAt is sent as a long,
        // exactly as the caller passes it.
        Request request = new Request.Builder()
                .path("/v1/event/enterZone")
                .method("POST")
                .addHeader("Content-Type", "application/json")
                .addParam("uid", uid)
                .addParam("type", type)
                .addParam("zone_id", zoneId)
                .addParam("zone_name", zoneName)
                .addParam("event_at", eventAt)
                .Build();

        // Null model type: the raw Result callback gets the wrapper with no model class attached.
        AutoModelConverter converter = new AutoModelConverter<>(Result.class, null);

        http.request(request, converter, callback);
    }

    @Override
    public void uploadRoleInfo(String uid, String zoneId, String zoneName, String roleId, String roleName, int roleLevel, String professionId, String professionName, ResponseCallback<Result> callback) {
        // roleLevel is the only numeric field; the other seven values are strings and are added
        // exactly as given.
        Request request = new Request.Builder()
                .path("/v1/role/push")
                .method("POST")
                .addHeader("Content-Type", "application/json")
                .addParam("uid", uid)
                .addParam("zone_id", zoneId)
                .addParam("zone_name", zoneName)
                .addParam("role_id", roleId)
                .addParam("role_name", roleName)
                .addParam("role_level", roleLevel)
                .addParam("profession_id", professionId)
                .addParam("profession_name", professionName)
                .Build();

        AutoModelConverter converter = new AutoModelConverter<>(Result.class, null);

        http.request(request, converter, callback);
    }

    @Override
    public void useInvitationCode(String code, ResponseCallback<Result> callback) {
        Request request = new Request.Builder()
                .path("/v1/cdkey/use")
                .method("POST")
                .addHeader("Content-Type", "application/json")
                .addParam("code", code)
                .Build();

        AutoModelConverter converter = new AutoModelConverter<>(Result.class, null);

        http.request(request, converter, callback);
    }

    @Override
    public void userAgreement(String uid, ResponseCallback<Result> callback) {
        Request request = new Request.Builder()
                .path("/v1/misc/userAgreement")
                .method("POST")
                .addHeader("Content-Type", "application/json")
                .addParam("uid", uid)
                .Build();

        AutoModelConverter converter = new AutoModelConverter<>(Result.class, null);

        http.request(request, converter, callback);
    }

    @Override
    public void verify(String token, ResponseCallback<Result<User>> callback) {
        // Logs in by putting the token, unchanged, in the Authorization header; the body carries
        // no parameters, and the reply uses User as its payload type.
        Request request = new Request.Builder()
                .path("/v1/auth/login")
                .method("POST")
                .addHeader("Content-Type", "application/json")
                .addHeader("Authorization", token)
                .Build();

        AutoModelConverter converter = new AutoModelConverter<>(Result.class, User.class);

        http.request(request, converter, callback);
    }
}
