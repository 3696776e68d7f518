/*
 * Callbacks a host invokes as a page is created, inflated, entered, resumed, paused or refreshed.
 */
package com.u17173.game.operation.user.page;

import android.os.Bundle;
import android.view.View;

public interface PageLifecycle {

    void onViewCreated(View view);

    void onCreate(Bundle args);

    void onEnter(Bundle returnArgs);

    void onResume();

    void onPause();

    void onRefresh(Bundle args);

}
