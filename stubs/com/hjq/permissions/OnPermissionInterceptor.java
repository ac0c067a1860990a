// Stand-in for XXPermissions (com.hjq.permissions): hooks around a permission request.
// Order: launch -> system request -> denied (if any) -> callback.onResult -> finish.
package com.hjq.permissions;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hjq.permissions.permission.base.IPermission;

import java.util.List;

public interface OnPermissionInterceptor {

    /**
     * Called when some requested permission is not granted yet. dispatcher.run() sends the system
     * request and must be called once (e.g. after showing a prompt).
     */
    default void launchPermissionRequest(@NonNull Activity activity, @NonNull List<IPermission> requestList,
                                         @NonNull Runnable dispatcher, @Nullable OnPermissionCallback callback) {
        dispatcher.run();
    }

    /**
     * Called before the callback when some permissions were denied; doNotAskAgain is true when at
     * least one of them can no longer be asked for.
     */
    default void deniedPermissionRequest(@NonNull Activity activity, @NonNull List<IPermission> requestList,
                                         @NonNull List<IPermission> deniedList, boolean doNotAskAgain,
                                         @Nullable OnPermissionCallback callback) {
    }

    /** Called last; skipRequest is true when everything was already granted and nothing was asked. */
    default void finishPermissionRequest(@NonNull Activity activity, @NonNull List<IPermission> requestList,
                                         boolean skipRequest, @Nullable OnPermissionCallback callback) {
    }
}
