/*
 * Carries the web page's settings from the caller into the web screen: screen orientation, whether
 * the bottom toolbar shows, the player role and free-form string extras. It is Serializable so it
 * can travel as an Intent extra. Instances are made only through Builder, whose values the private
 * constructor takes over.
 */
package com.u17173.web;

import com.u17173.web.config.Orientation;
import com.u17173.web.config.Role;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class InitConfig implements Serializable {
    private Orientation orientation = Orientation.DEFAULT;
    private Role role;
    private boolean toolbar = true;
    private Map<String, String> extras;

    private InitConfig(Builder builder) {
        orientation = builder.orientation;
        toolbar = builder.toolbar;
        role = builder.role;
        // The extras map is taken by reference, so entries added to the same Builder after build
        // also show up here; it stays null if addExtra was never called.
        extras = builder.extras;
    }

    public Map<String, String> getExtras() {
        return extras;
    }

    public Orientation getOrientation() {
        return orientation;
    }

    public Role getRole() {
        return role;
    }

    public boolean isToolbar() {
        return toolbar;
    }


    public static final class Builder {
        private Orientation orientation = Orientation.DEFAULT;
        private boolean toolbar = true;
        private Role role;
        private Map<String, String> extras;

        public Builder addExtra(String key, String value) {
            if (extras == null) {
                extras = new HashMap<>();
            }
            extras.put(key, value);
            return this;
        }

        public InitConfig build() {
            return new InitConfig(this);
        }

        public Builder orientation(Orientation orientation) {
            this.orientation = orientation;
            return this;
        }

        public Builder role(Role role) {
            this.role = role;
            return this;
        }

        public Builder toolbar(boolean toolbar) {
            this.toolbar = toolbar;
            return this;
        }
    }

}
