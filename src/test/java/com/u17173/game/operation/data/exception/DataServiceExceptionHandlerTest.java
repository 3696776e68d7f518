/*
 * Checks how DataServiceExceptionHandler.handle turns a throwable into an Error. The messages are
 * read by name from string resources through the alive activity held by EasyActivity, and a
 * ResponseException also fills errorCode from its HTTP status. Both boolean arguments are false in
 * every call, and tearDown clears EasyActivity so the activity set here does not reach later
 * tests.
 */
package com.u17173.game.operation.data.exception;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.u17173.easy.common.EasyActivity;
import com.u17173.game.operation.data.model.Error;
import com.u17173.game.operation.onelogin.exception.OneLoginException;
import com.u17173.game.operation.util.ResUtil;
import com.u17173.http.exception.HttpConnectionException;
import com.u17173.http.exception.ModelConvertException;
import com.u17173.http.exception.RequestException;
import com.u17173.http.exception.ResponseException;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.ConnectException;

import javax.net.ssl.SSLException;

@RunWith(RobolectricTestRunner.class)
public class DataServiceExceptionHandlerTest {

    @After
    public void tearDown() {
        EasyActivity.getInstance().clean();
    }

    private static Error handle(Throwable t) {
        return DataServiceExceptionHandler.handle(t, false, false);
    }

    @Test
    public void turnsFailuresIntoMessages() {
        // With EasyActivity cleared, the handler returns the fixed text "activity is null" in
        // place of a resource message, even for a plain network failure.
        EasyActivity.getInstance().clean();
        assertEquals("activity is null", handle(new ConnectException()).errorMessage);

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EasyActivity.getInstance().set(activity);

        String network = ResUtil.getString(activity, "g17173_data_network_error");
        // Connection failures and SSL errors both get the same network string.
        assertEquals(network, handle(new HttpConnectionException()).errorMessage);
        assertEquals(network, handle(new SSLException("handshake")).errorMessage);
        // The request-error string takes the exception's own message as its format argument.
        assertEquals(ResUtil.getString(activity, "g17173_data_request_error", "no type"),
                handle(new RequestException("no type")).errorMessage);
        assertEquals(ResUtil.getString(activity, "g17173_data_model_error"),
                handle(new ModelConvertException()).errorMessage);
        assertEquals(ResUtil.getString(activity, "g17173_data_unknown_error"),
                handle(new IllegalStateException()).errorMessage);
        assertEquals("一键登录异常：移动网络关闭", handle(new OneLoginException("移动网络关闭")).errorMessage);

        // a server error carries its HTTP status and the body's message, else a text with the status
        Error error = handle(new ResponseException(500, "{\"message\":\"服务器繁忙\",\"status_code\":500,\"code\":1}"));
        // errorCode is the HTTP status, 500, not the body's code 1, while the message comes from
        // the body.
        assertEquals(500, error.errorCode);
        assertEquals("服务器繁忙", error.errorMessage);
        error = handle(new ResponseException(404, ""));
        assertEquals(404, error.errorCode);
        // An empty body has no message, so the g17173_data_error_code string is formatted with the
        // status and the text contains "404".
        assertEquals(ResUtil.getString(activity, "g17173_data_error_code", 404), error.errorMessage);
        assertTrue(error.errorMessage.contains("404"));
    }
}
