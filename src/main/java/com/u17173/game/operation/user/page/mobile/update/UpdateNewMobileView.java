/*
 * View contract for the new-mobile page; it adds nothing to Page.
 */
package com.u17173.game.operation.user.page.mobile.update;

import com.u17173.game.operation.user.page.base.Page;

interface UpdateNewMobileView extends Page {
}
