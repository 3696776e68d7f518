/*
 * Checks that PayOrderParamsChecker accepts a fully filled order and rejects any order with one
 * required field blank, using a Robolectric-built Activity as the context.
 */
package com.u17173.game.operation.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.u17173.game.operation.data.model.CreateOrderParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PayOrderParamsCheckerTest {

    private static CreateOrderParams order() {
        CreateOrderParams params = new CreateOrderParams();
        params.outTradeNo = "T1001";
        params.roleId = "r1";
        params.zoneId = "z1";
        params.zoneName = "一区";
        params.goodsId = "g60";
        params.goodsName = "60 钻石";
        params.goodsPrice = 6f;
        return params;
    }

    @Test
    public void acceptsOnlyCompleteOrders() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PayOrderParamsChecker checker = PayOrderParamsChecker.getInstance();
        assertTrue(checker.check(activity, order()));

        // price, currency, pass-back params and context are optional
        CreateOrderParams noPrice = order();
        // Float.MIN_NORMAL is the smallest positive normal float; with it the order is still
        // expected to pass.
        noPrice.goodsPrice = Float.MIN_NORMAL;
        assertTrue(checker.check(activity, noPrice));

        String[] required = {"outTradeNo", "roleId", "zoneId", "zoneName", "goodsId", "goodsName"};
        for (String field : required) {
            CreateOrderParams params = order();
            try {
                // getField finds only public fields, so each name in required must be a public
                // String field of CreateOrderParams. Each pass starts from a fresh full order, so
                // only one field is blank at a time.
                CreateOrderParams.class.getField(field).set(params, "");
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
            assertFalse(field, checker.check(activity, params));
        }
    }
}
