// Stand-in for the Geetest OneLogin SDK (com.geetest.onelogin): a view added to the auth page.
package com.geetest.onelogin.config;

import android.view.View;

import com.geetest.onelogin.listener.CustomInterface;

public class AuthRegisterViewConfig {

    private View view;

    public View getView() {
        return view;
    }

    public static class Builder {

        private final AuthRegisterViewConfig config = new AuthRegisterViewConfig();

        public Builder setView(View view) {
            config.view = view;
            return this;
        }

        /**
         * The root view id and click handler are dropped, unlike OneLogin, so onClick never fires.
         */
        public Builder setRootViewId(int rootViewId) {
            return this;
        }

        public Builder setCustomInterface(CustomInterface customInterface) {
            return this;
        }

        public AuthRegisterViewConfig build() {
            return config;
        }
    }
}
