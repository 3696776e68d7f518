package com.u17173.game.operation.user.page.customerservice;

import com.u17173.game.operation.user.page.base.Page;

/**
 * 客服页视图
 */
public interface CustomerServiceContentView extends Page {

    /**
     * 展示客服信息
     */
    void setContent(String content);
}
