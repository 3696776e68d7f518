/*
 * Mutable payment outcome with public fields and getters.
 */
package com.u17173.game.operation.data.model;

/**
 * 支付结果：10000 成功，-10000 失败，-20000 取消
 */
public class PayResult {

    // 结果码
    public int code;

    // 结果信息
    public String msg;

    public PayResult() {
    }

    /**
     * Argument order is message first, then code, e.g. new PayResult(msg, -20000) for a cancel.
     */
    public PayResult(String msg, int code) {
        this.msg = msg;
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
