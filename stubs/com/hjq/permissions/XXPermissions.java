// Stand-in for XXPermissions (com.hjq.permissions): checks with ContextCompat and requests through an
// invisible androidx Fragment; hooks in OnPermissionInterceptor, result in OnPermissionCallback.
package com.hjq.permissions;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.hjq.permissions.permission.base.IPermission;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Checks each permission with ContextCompat and shows a single system request for all that are not
 * granted yet. READ_EXTERNAL_STORAGE becomes READ_MEDIA_IMAGES from Android 13. When everything is
 * already granted, onResult gets every permission as granted, then finishPermissionRequest runs
 * with skipRequest true. Otherwise the interceptor's dispatcher, which acts once only, starts
 * PermissionFragment, and deliver splits the permissions into granted and denied once the answer
 * comes back. XXPermissions checks in debug builds that each permission is declared in the
 * manifest; this stub makes no such check.
 */
public final class XXPermissions {

    private final Context context;
    private final List<IPermission> permissions = new ArrayList<>();
    private OnPermissionInterceptor interceptor;

    private XXPermissions(Context context) {
        this.context = context;
    }

    public static XXPermissions with(Context context) {
        return new XXPermissions(context);
    }

    public XXPermissions permission(IPermission... permissions) {
        for (IPermission p : permissions) {
            if (p != null && !this.permissions.contains(p)) this.permissions.add(p);
        }
        return this;
    }

    public XXPermissions interceptor(OnPermissionInterceptor interceptor) {
        this.interceptor = interceptor;
        return this;
    }

    /** True when every given permission is granted. */
    public static boolean isGrantedPermission(Context context, IPermission... permissions) {
        for (IPermission p : permissions) {
            if (!isGranted(context, p)) return false;
        }
        return true;
    }

    /** Must be called on the main thread, with a FragmentActivity (or a context wrapping one). */
    public void request(final OnPermissionCallback callback) {
        final FragmentActivity activity = findActivity(context);
        if (activity == null) {
            throw new IllegalArgumentException("XXPermissions needs a FragmentActivity context");
        }
        final OnPermissionInterceptor hooks = interceptor != null ? interceptor : new OnPermissionInterceptor() { };
        final List<IPermission> requestList = new ArrayList<>(permissions);
        final Set<String> names = new LinkedHashSet<>();
        for (IPermission p : requestList) {
            if (!isGranted(activity, p)) names.addAll(Arrays.asList(systemNames(p)));
        }
        if (names.isEmpty()) {
            if (callback != null) callback.onResult(new ArrayList<>(requestList), new ArrayList<IPermission>());
            hooks.finishPermissionRequest(activity, requestList, true, callback);
            return;
        }
        hooks.launchPermissionRequest(activity, requestList, new Runnable() {
            private boolean done;

            @Override
            public void run() {
                if (done) return;
                done = true;
                PermissionFragment.launch(activity, names.toArray(new String[0]), new Runnable() {
                    @Override
                    public void run() {
                        deliver(activity, requestList, hooks, callback);
                    }
                });
            }
        }, callback);
    }

    private static void deliver(Activity activity, List<IPermission> requestList,
                                OnPermissionInterceptor hooks, OnPermissionCallback callback) {
        List<IPermission> granted = new ArrayList<>();
        List<IPermission> denied = new ArrayList<>();
        boolean doNotAskAgain = false;
        for (IPermission p : requestList) {
            if (isGranted(activity, p)) {
                granted.add(p);
            } else {
                denied.add(p);
                for (String name : systemNames(p)) {
                    // after a refusal, no rationale means the system will not ask again
                    if (!isGranted(activity, name) && !activity.shouldShowRequestPermissionRationale(name)) {
                        doNotAskAgain = true;
                    }
                }
            }
        }
        if (!denied.isEmpty()) hooks.deniedPermissionRequest(activity, requestList, denied, doNotAskAgain, callback);
        if (callback != null) callback.onResult(granted, denied);
        hooks.finishPermissionRequest(activity, requestList, false, callback);
    }

    private static boolean isGranted(Context context, IPermission p) {
        for (String name : systemNames(p)) {
            if (!isGranted(context, name)) return false;
        }
        return true;
    }

    private static boolean isGranted(Context context, String name) {
        return ContextCompat.checkSelfPermission(context, name) == PackageManager.PERMISSION_GRANTED;
    }

    /** The system permissions behind p: from Android 13 reading pictures is READ_MEDIA_IMAGES. */
    private static String[] systemNames(IPermission p) {
        String name = p.getPermissionName();
        if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(name)
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return new String[]{Manifest.permission.READ_MEDIA_IMAGES};
        }
        return new String[]{name};
    }

    private static FragmentActivity findActivity(Context context) {
        while (context != null) {
            if (context instanceof FragmentActivity) return (FragmentActivity) context;
            if (!(context instanceof ContextWrapper)) return null;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
