// Stand-in for the XXPermissions library (com.hjq.permissions, not on Maven Central): the
// permission groups the app asks for.
package com.hjq.permissions;

import android.Manifest;

public final class Permission {

    public static final class Group {

        public static final String[] CALENDAR = {Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR};
    }
}
