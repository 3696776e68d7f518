/*
 * Shows the server-configured age-suitability tip in a TextView, or hides the view with GONE when
 * the tip is null or empty.
 */
package com.u17173.game.operation.util;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.u17173.game.operation.G17173;

public class SuitableAgeUtil {

    public static void setTextView(TextView textView) {
        // Read at call time only; a config fetched later does not update a view that was already
        // set.
        String suitableAge = G17173.getInstance().getServerConfig().suitableAgeTip;

        if (TextUtils.isEmpty(suitableAge)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(suitableAge);
        }
    }
}
