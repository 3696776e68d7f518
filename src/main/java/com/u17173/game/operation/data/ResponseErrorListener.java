/*
 * Listens to HTTP responses, and only a ResponseException with code 503 has an effect. Its
 * message, taken from DataServiceExceptionHandler, is stored on G17173 as the server-unavailable
 * message. Any other error and every success are ignored.
 */
package com.u17173.game.operation.data;

import com.u17173.game.operation.G17173;
import com.u17173.game.operation.data.exception.DataServiceExceptionHandler;
import com.u17173.http.Request;
import com.u17173.http.Response;
import com.u17173.http.ResponseListener;
import com.u17173.http.exception.ResponseException;

public class ResponseErrorListener implements ResponseListener {


    @Override
    public void onError(Exception e) {
        if (e instanceof ResponseException) {
            ResponseException exception = (ResponseException) e;
            if (exception.getCode() == 503) {
                String message = DataServiceExceptionHandler.getResponseMessage(exception);
                G17173.getInstance().setServerUnavailableMessage(message);
            }
        }
    }

    @Override
    public <T> void onSuccess(Request request, Response<T> response) {

    }
}
