// Stand-in for XXPermissions (com.hjq.permissions): invisible fragment that sends one system
// permission request and reports back when it is answered.
package com.hjq.permissions;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * An invisible fragment that sends one runtime request through requestPermissions and removes
 * itself after the answer, or at once when the system re-creates it. Special permissions, for
 * which XXPermissions opens a settings page, are not handled here.
 */
public final class PermissionFragment extends Fragment {

    private static final int REQUEST_CODE = 1025;

    private String[] permissions;
    private Runnable onAnswered;

    static void launch(FragmentActivity activity, String[] permissions, Runnable onAnswered) {
        PermissionFragment fragment = new PermissionFragment();
        fragment.permissions = permissions;
        fragment.onAnswered = onAnswered;
        activity.getSupportFragmentManager().beginTransaction()
                .add(fragment, null)
                .commitNowAllowingStateLoss();
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (onAnswered == null) {
            // re-created by the system without its request: nothing to report to
            detach();
            return;
        }
        requestPermissions(permissions, REQUEST_CODE);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_CODE) return;
        Runnable r = onAnswered;
        onAnswered = null;
        detach();
        if (r != null) r.run();
    }

    private void detach() {
        if (isAdded()) {
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
