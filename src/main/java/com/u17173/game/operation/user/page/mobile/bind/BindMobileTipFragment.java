/*
 * Informational page with a single got-it button and no presenter, since createPresenter returns
 * null. The button first calls goBack, then calls switchPage with a payload whose refresh_user
 * flag is true. It is declared with the raw BasePage type, matching the untyped BasePresenter it
 * returns.
 */
package com.u17173.game.operation.user.page.mobile.bind;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.u17173.game.operation.user.page.PageHost;
import com.u17173.game.operation.user.page.base.BasePage;
import com.u17173.game.operation.user.page.base.BasePresenter;
import com.u17173.game.operation.util.OnSafeClickListener;
import com.u17173.game.operation.util.ResUtil;

public class BindMobileTipFragment extends BasePage {

    public BindMobileTipFragment(@NonNull PageHost host) {
        super(host);
    }

    @Nullable
    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void onViewCreated(View self) {
        super.onViewCreated(self);
        self.findViewById(ResUtil.getId(getActivity(), "btnGotIt")).setOnClickListener(new OnSafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                goBack();
                Bundle payload = new Bundle();
                payload.putBoolean("refresh_user", true);
                switchPage(payload);
            }
        });
    }
}
