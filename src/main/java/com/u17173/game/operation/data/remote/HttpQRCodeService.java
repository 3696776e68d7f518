/*
 * Drives QR-code payment on the server. qrCodePay posts a key and gets back the QrOrder it refers
 * to, and qrCodePayStatus posts a status for that same key. Both send JSON POST requests through
 * the shared EasyHttp client and answer only through their callbacks.
 */
package com.u17173.game.operation.data.remote;

import com.u17173.game.operation.data.QRCodeService;
import com.u17173.game.operation.data.converter.AutoModelConverter;
import com.u17173.game.operation.data.model.QrOrder;
import com.u17173.game.operation.data.model.Result;
import com.u17173.http.EasyHttp;
import com.u17173.http.Request;
import com.u17173.http.ResponseCallback;

public class HttpQRCodeService implements QRCodeService {
    private EasyHttp http;

    public HttpQRCodeService(EasyHttp http) {
        this.http = http;
    }

    @Override
    public void qrCodePay(String qrKey, ResponseCallback<Result<QrOrder>> callback) {
        Request request = new Request.Builder()
                .path("/v1/pay/qrcode/scan")
                .method("POST")
                .addHeader("Content-Type", "application/json")
                .addParam("qr_key", qrKey)
                .Build();

        AutoModelConverter converter = new AutoModelConverter<>(Result.class, QrOrder.class);

        http.request(request, converter, callback);
    }

    @Override
    public void qrCodePayStatus(String qrKey, String status, ResponseCallback<Result> callback) {
        Request request = new Request.Builder()
                .path("/v1/pay/qrcode/status")
                .method("POST")
                .addHeader("Content-Type", "application/json")
                .addParam("qr_key", qrKey)
                .addParam("status", status)
                .Build();

        // No payload model type is given here, which matches the raw Result type of this method's
        // callback.
        AutoModelConverter converter = new AutoModelConverter<>(Result.class, null);

        http.request(request, converter, callback);
    }
}
