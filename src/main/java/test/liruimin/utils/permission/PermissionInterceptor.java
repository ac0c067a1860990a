/*
 * Hooks into the permission library's request flow: before the system dialog it shows a top prompt
 * describing the requested permissions, on denial it shows a toast naming the denied ones, and
 * when the request ends it dismisses the prompt. The dialog is kept in a field between the launch
 * and finish calls, so the interceptor holds one prompt at a time.
 */
package test.liruimin.utils.permission;

import android.app.Activity;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.OnPermissionInterceptor;
import com.hjq.permissions.permission.base.IPermission;

import java.util.List;

/**
 *content: 权限申请拦截器：申请期间在顶部说明用途，被拒绝时提示被拒绝的权限
 */
public class PermissionInterceptor implements OnPermissionInterceptor {

    private TopDialog topDialog;

    @Override
    public void launchPermissionRequest(@NonNull Activity activity, @NonNull List<IPermission> requestList,
                                        @NonNull Runnable dispatcher, @Nullable OnPermissionCallback callback) {
        // The prompt stays up while the system dialog asks, and goes with the activity if it is
        // destroyed first.
        if (!activity.isFinishing() && !activity.isDestroyed()) {
            topDialog = new TopDialog(activity);
            WindowLifecycleManager.bindDialogLifecycle(activity, topDialog);
            topDialog.showPermissionPrompt(PermissionDescriptionConvert.getPermissionDescription(activity, requestList));
        }
        // Runs even when no prompt was shown; without it the system request never starts.
        dispatcher.run();
    }

    @Override
    public void deniedPermissionRequest(@NonNull Activity activity, @NonNull List<IPermission> requestList,
                                        @NonNull List<IPermission> deniedList, boolean doNotAskAgain,
                                        @Nullable OnPermissionCallback callback) {
        String names = PermissionConverter.getNickNamesByPermissions(activity, deniedList);
        // doNotAskAgain means the system will not ask again, so the text points to settings
        // instead.
        String message = doNotAskAgain
                ? "已拒绝" + names + "权限，请在系统设置中手动开启"
                : "授权失败，未获得" + names + "权限";
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void finishPermissionRequest(@NonNull Activity activity, @NonNull List<IPermission> requestList,
                                        boolean skipRequest, @Nullable OnPermissionCallback callback) {
        if (topDialog != null) {
            if (topDialog.isShowing()) topDialog.dismissFloatingWindow();
            // Cleared so a later request that showed no prompt does not dismiss a stale dialog.
            topDialog = null;
        }
    }
}
