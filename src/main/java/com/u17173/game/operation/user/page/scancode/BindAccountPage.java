/*
 * A page with no presenter whose only behaviour is a click handler on the bind-account button,
 * which asks the base page to navigate to page id 4.
 */
package com.u17173.game.operation.user.page.scancode;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.u17173.game.operation.user.page.PageHost;
import com.u17173.game.operation.user.page.base.BasePage;
import com.u17173.game.operation.user.page.base.BasePresenter;
import com.u17173.game.operation.util.OnSafeClickListener;
import com.u17173.game.operation.util.ResUtil;

@Deprecated
public class BindAccountPage extends BasePage {
    public BindAccountPage(@NonNull PageHost pageHost) {
        super(pageHost);
    }

    @Nullable
    @Override
    public BasePresenter createPresenter() {
        // Returning null means the page has no presenter, so all its logic is the view wiring in
        // onViewCreated.
        return null;
    }

    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);

        // The listener is attached after the base page's own onViewCreated has run. The button id
        // is resolved by its resource name at runtime through ResUtil.
        view.findViewById(ResUtil.getId(getActivity(), "btnBindAccount")).setOnClickListener(new OnSafeClickListener() {
            @Override
            public void onSafeClick(View view) {
                navigateTo(4);
            }
        });

    }
}
