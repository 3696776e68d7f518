package com.u17173.geed.wxapi;

import com.u17173.game.operation.pay.BaseWxPayEntryActivity;

/**
 * 微信支付结果接收页：微信按 <包名>.wxapi.WXPayEntryActivity 回传支付结果
 */
public class WXPayEntryActivity extends BaseWxPayEntryActivity {
}
