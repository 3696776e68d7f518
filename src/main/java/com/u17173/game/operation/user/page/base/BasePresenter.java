package com.u17173.game.operation.user.page.base;

/**
 * Marker for the presenter a BasePage creates.
 */
public interface BasePresenter {
}
