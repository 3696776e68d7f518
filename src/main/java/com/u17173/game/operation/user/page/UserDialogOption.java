package com.u17173.game.operation.user.page;

/**
 * Options of the dialog that shows a page. LinkUtil takes it from the page's host.
 */
public interface UserDialogOption {
}
