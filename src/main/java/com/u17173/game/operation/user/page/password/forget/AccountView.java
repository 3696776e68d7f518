/*
 * View for the account step; it declares nothing beyond Page.
 */
package com.u17173.game.operation.user.page.password.forget;

import com.u17173.game.operation.user.page.base.Page;

public interface AccountView extends Page {
}
