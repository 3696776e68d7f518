// Stand-in for the XXPermissions library (com.hjq.permissions, not on Maven Central): result of
// a permission request.
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {

    /**
     * @param all whether every requested permission was granted
     */
    void onGranted(List<String> permissions, boolean all);

    /**
     * @param never whether a denied permission can no longer be asked for (denied for good)
     */
    default void onDenied(List<String> permissions, boolean never) {
    }
}
