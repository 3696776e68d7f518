/*
 * Sets up a TextView as a link driven by the server config's link entry. When there is no entry,
 * the view's parent container is hidden. Otherwise the title is shown, the configured icon is
 * placed on the left and/or right, and a tap opens the link URL in a WebDialog on the current live
 * activity.
 */
package com.u17173.game.operation.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.u17173.easy.common.EasyActivity;
import com.u17173.game.operation.G17173;
import com.u17173.game.operation.data.model.HunterServerConfig;
import com.u17173.game.operation.user.page.UserDialogOption;
import com.u17173.game.operation.view.WebDialog;

public class LinkUtil {

    /**
     * Icon names are resource names without the "g17173_" prefix; an empty name gives null, so
     * that side gets no drawable.
     */
    private static Drawable getIconDrawable(Context context, String iconName) {
        if (StringUtil.isEmpty(iconName)) {
            return null;
        }

        return ResUtil.getDrawable(context, "g17173_" + iconName);
    }

    public static void setLink(TextView view, UserDialogOption option) {
        final HunterServerConfig.Link link = G17173.getInstance().getServerConfig().link;
        // Hides the parent container, not just the TextView, so any surrounding layout goes away
        // too.
        if (link == null) {
            ((ViewGroup) view.getParent()).setVisibility(View.GONE);
            return;
        }

        view.setVisibility(View.VISIBLE);
        view.setText(link.title);

        // position holds two flags, [0] for left and [1] for right, where 1 means show the icon.
        // For example, {1,0} puts the icon on the left only and {1,1} on both sides. Any other
        // length leaves the existing drawables untouched.
        if (link.position != null && link.position.length == 2) {
            Drawable left = null;
            Drawable right = null;

            if (link.position[0] == 1) {
                left = getIconDrawable(view.getContext(), link.icon);
            }
            if (link.position[1] == 1) {
                right = getIconDrawable(view.getContext(), link.icon);
            }

            view.setCompoundDrawablesWithIntrinsicBounds(left, null, right, null);
        }

        view.setOnClickListener(new OnSafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                // The activity is looked up when the link is tapped, not when it is set up; with
                // no live activity the tap does nothing.
                Activity activity = EasyActivity.getInstance().getAliveActivity();
                if (activity == null) {
                    return;
                }
                WebDialog.easyShow(activity, link.url);
            }
        });
    }
}
