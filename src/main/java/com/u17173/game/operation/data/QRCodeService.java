/*
 * Asynchronous QR code payment calls: creating an order from a code, and reporting a status for an
 * order id.
 */
package com.u17173.game.operation.data;

import com.u17173.game.operation.data.model.QrOrder;
import com.u17173.game.operation.data.model.Result;
import com.u17173.http.ResponseCallback;

public interface QRCodeService {

  void qrCodePay(String code, ResponseCallback<Result<QrOrder>> callback);

  void qrCodePayStatus(String id, String status, ResponseCallback<Result> callback);
}
