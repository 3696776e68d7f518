/*
 * Maps a User to what the login screens display: a name string and an icon that depends on the
 * user's group. The display name prefers the bound mobile number for mobile users and otherwise
 * falls back to username. The two icon setters use the same set of group keys. Each picks a
 * drawable by resource name from either the welcome set or the history set, and hides the image
 * for any group it does not recognise.
 */
package com.u17173.game.operation.util;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.u17173.easy.common.EasyString;
import com.u17173.game.operation.data.model.User;

public class AccountUtil {

    public static String getDisplayName(User user) {
        // The mobile number is returned only when the user reports isMobile and the mobile field
        // is non-empty. A mobile user with an empty number gets username instead.
        if (user.isMobile() && EasyString.isNotEmpty(user.mobile)) {
            // 手机或注册绑定手机的用户，展示绑定的手机号
            return user.mobile;
        } else {
            return user.username;
        }
    }

    public static void setName(TextView textView, User user) {
        textView.setText(getDisplayName(user));
    }

    public static void setWelcomeIcon(ImageView imageView, User user) {
        // Visibility is reset first because the default branch sets INVISIBLE. A view hidden by an
        // earlier call for an unknown group is shown again when the method is called with a known
        // one.
        imageView.setVisibility(View.VISIBLE);
        Context context = imageView.getContext();
        // A switch on a String throws NullPointerException if group is null. Unknown values, an
        // empty string among them, reach the default branch. INVISIBLE is used rather than GONE,
        // so the icon still keeps its layout space.
        switch (user.group) {
            case "apple":
                imageView.setImageDrawable(ResUtil.getDrawable(context, "g17173_welcome_apple_icon"));
                break;
            case "account":
                imageView.setImageDrawable(ResUtil.getDrawable(context, "g17173_welcome_account_icon"));
                break;
            case "mobile":
                imageView.setImageDrawable(ResUtil.getDrawable(context, "g17173_welcome_mobile_icon"));
                break;
            case "quick":
                imageView.setImageDrawable(ResUtil.getDrawable(context, "g17173_welcome_quick_icon"));
                break;
            case "qq":
                imageView.setImageDrawable(ResUtil.getDrawable(context, "g17173_welcome_qq_icon"));
                break;
            case "wechat":
                imageView.setImageDrawable(ResUtil.getDrawable(context, "g17173_welcome_wechat_icon"));
                break;
            case "weibo":
                // The "weibo" group uses the drawable whose name contains "sina".
                imageView.setImageDrawable(ResUtil.getDrawable(context, "g17173_welcome_sina_icon"));
                break;
            default:
                imageView.setVisibility(View.INVISIBLE);
                break;
        }
    }

    /**
     * Uses the same group keys as setWelcomeIcon, but with the history-list drawables. A new group
     * must be added to both switches to get an icon in both places.
     */
    public static void setHistoryIcon(ImageView imageView, User user) {
        imageView.setVisibility(View.VISIBLE);
        Context context = imageView.getContext();
        switch (user.group) {
            case "apple":
                imageView.setImageDrawable(ResUtil.getDrawable(context, "g17173_history_account_apple_icon"));
                break;
            case "account":
                imageView.setImageDrawable(ResUtil.getDrawable(context, "g17173_history_account_icon"));
                break;
            case "mobile":
                imageView.setImageDrawable(ResUtil.getDrawable(context, "g17173_history_account_mobile_icon"));
                break;
            case "quick":
                imageView.setImageDrawable(ResUtil.getDrawable(context, "g17173_history_account_quick_icon"));
                break;
            case "qq":
                imageView.setImageDrawable(ResUtil.getDrawable(context, "g17173_history_account_qq_icon"));
                break;
            case "wechat":
                imageView.setImageDrawable(ResUtil.getDrawable(context, "g17173_history_account_wechat_icon"));
                break;
            case "weibo":
                imageView.setImageDrawable(ResUtil.getDrawable(context, "g17173_history_account_sina_icon"));
                break;
            default:
                imageView.setVisibility(View.INVISIBLE);
                break;
        }
    }
}
