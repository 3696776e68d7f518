package com.u17173.game.operation.user.page.customerservice;

import com.u17173.game.operation.user.page.base.BasePresenter;

/**
 * 客服逻辑抽象
 */
public interface CustomerServiceView extends BasePresenter {


    /**
     * 获取客服，获取结果返回给 View
     */
    void loadCustomerService();
}
