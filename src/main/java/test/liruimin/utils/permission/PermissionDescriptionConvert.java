/*
 * Maps Android permission name strings to explanation text held in string resources, and joins the
 * explanations for a list of permissions into one message with one line per permission.
 * PermissionConverter also uses getPermissionExplanation to derive its short names. Because of
 * that, the wording of these resources shapes both the full description and the nicknames cut from
 * it.
 */
package test.liruimin.utils.permission;

import android.Manifest;
import android.content.Context;

import com.hjq.permissions.permission.base.IPermission;

import java.util.List;

import test.liruimin.utils.R;

/**
 *content: 权限描述转换工具类
 */
public final class PermissionDescriptionConvert {
    /**
     * 获取权限描述方法
     *
     * @param context      上下文对象
     * @param permissions  权限列表
     * @return 返回组合权限描述后的字符串
     */
    public static String getPermissionDescription(Context context, List<IPermission> permissions) {
        StringBuilder permissionDescription = new StringBuilder();
        // Each explanation is followed by "\n" in list order, so a permission listed twice appears
        // twice; an empty list gives "".
        for (IPermission permission : permissions) {
            String explanation = getPermissionExplanation(context, permission.getPermissionName());
            permissionDescription.append(explanation).append("\n");
        }
        // trim removes the trailing newline left by the last item, along with any edge whitespace
        // from the first and last explanations.
        return permissionDescription.toString().trim();
    }

    /**
     * 获取权限对应的描述信息
     *
     * @param context 上下文对象
     * @param permission 权限名称
     * @return 返回权限描述信息
     */
    public static String getPermissionExplanation(Context context, String permission) {
        // The string switch compares with equals against the Manifest constants, and a null name
        // throws NullPointerException. Each name not listed here takes the default branch.
        switch (permission) {
            case Manifest.permission.READ_CALL_LOG:
                return context.getString(R.string.permission_read_call_log_explanation);
            case Manifest.permission.WRITE_CALL_LOG:
                return context.getString(R.string.permission_write_call_log_explanation);
            case Manifest.permission.RECORD_AUDIO:
                return context.getString(R.string.permission_record_audio_explanation);
            case Manifest.permission.CALL_PHONE:
                return context.getString(R.string.permission_call_phone_explanation);
            case Manifest.permission.GET_ACCOUNTS:
                return context.getString(R.string.permission_get_accounts_explanation);
            case Manifest.permission.WRITE_CONTACTS:
                return context.getString(R.string.permission_write_contacts_explanation);
            case Manifest.permission.READ_CONTACTS:
                return context.getString(R.string.permission_read_contacts_explanation);
            case Manifest.permission.CAMERA:
                return context.getString(R.string.permission_camera_explanation);
            case Manifest.permission.BLUETOOTH:
                return context.getString(R.string.permission_bluetooth_explanation);
            case Manifest.permission.BLUETOOTH_ADMIN:
                return context.getString(R.string.permission_bluetooth_admin_explanation);
            case Manifest.permission.ACCESS_FINE_LOCATION:
                return context.getString(R.string.permission_access_fine_location_explanation);
            case Manifest.permission.ACCESS_COARSE_LOCATION:
                return context.getString(R.string.permission_access_coarse_location_explanation);
            case Manifest.permission.SEND_SMS:
                return context.getString(R.string.permission_send_sms_explanation);
            case Manifest.permission.RECEIVE_SMS:
                return context.getString(R.string.permission_receive_sms_explanation);
            case Manifest.permission.READ_PHONE_STATE:
                return context.getString(R.string.permission_read_phone_state_explanation);
            case Manifest.permission.READ_EXTERNAL_STORAGE:
                return context.getString(R.string.permission_read_external_storage_explanation);
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                return context.getString(R.string.permission_write_external_storage_explanation);
            case Manifest.permission.READ_SMS:
                return context.getString(R.string.permission_read_sms_explanation);
            // Unknown permissions share this text, and PermissionConverter then derives their
            // nickname from it with the same cutting rules.
            default:
                return context.getString(R.string.default_permission_explanation);
        }
    }
}
