package com.u17173.game.operation.user.page.idinfo;

import com.u17173.game.operation.user.page.base.Page;

/**
 * 实名信息页视图，由 IdInfoPage 实现。
 */
public interface IdInfoView extends Page {
}
