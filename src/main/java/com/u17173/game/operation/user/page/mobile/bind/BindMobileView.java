/*
 * Page that also lets the presenter turn the bind submit button off and on.
 */
package com.u17173.game.operation.user.page.mobile.bind;

import com.u17173.game.operation.user.page.base.Page;

public interface BindMobileView extends Page {

    void disableSubmitButton();

    void enableSubmitButton();
}
