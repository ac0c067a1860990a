/*
 * Turns Android permission strings into Chinese display labels and purpose sentences, for example
 * to explain a permission request to the user. getPermissionInfo walks its arguments in order. For
 * each one, getSinglePermissionInfo asks two parallel switch lookups for a name and a purpose and
 * wraps them in a PermissionInfo. There is no shared state, so the methods can be called in any
 * order.
 */
package test.liruimin.utils.utils;

import android.Manifest;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtils {
    // 权限信息封装类
    public static class PermissionInfo {
        /**
         * Both fields are set once in the constructor and have no setters, so an instance is
         * read-only after creation.
         */
        private String permissionName;
        private String permissionPurpose;

        public PermissionInfo(String permissionName, String permissionPurpose) {
            this.permissionName = permissionName;
            this.permissionPurpose = permissionPurpose;
        }

        public String getPermissionName() {
            return permissionName;
        }

        public String getPermissionPurpose() {
            return permissionPurpose;
        }
    }

    /**
     * Produces one entry per argument, in argument order, with duplicates kept. Calling it with no
     * arguments returns an empty list. A null element makes the String switch throw
     * NullPointerException. Example: (CAMERA, "foo") yields the names "相机权限" and "未知权限".
     */
    public static List<PermissionInfo> getPermissionInfo(String... permissions) {
        List<PermissionInfo> permissionInfoList = new ArrayList<>();
        for (String permission : permissions) {
            PermissionInfo permissionInfo = getSinglePermissionInfo(permission);
            permissionInfoList.add(permissionInfo);
        }
        return permissionInfoList;
    }

    /**
     * Name and purpose come from two separate switches keyed on the same string. A permission
     * added to only one of them gets a specific value there and the generic default from the
     * other.
     */
    private static PermissionInfo getSinglePermissionInfo(String permission) {
        String permissionName = getPermissionName(permission);
        String permissionPurpose = getPermissionPurpose(permission);

        return new PermissionInfo(permissionName, permissionPurpose);
    }

    private static String getPermissionName(String permission) {
        // Matches only the exact constant strings listed; custom or unlisted permissions fall
        // through to the "unknown" label.
        switch (permission) {
            case Manifest.permission.READ_EXTERNAL_STORAGE:
                return "读取存储空间权限";
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                return "写入存储空间权限";
            case Manifest.permission.CAMERA:
                return "相机权限";
            case Manifest.permission.MANAGE_EXTERNAL_STORAGE:
                return "文件管理权限";
            case Manifest.permission.ACCESS_FINE_LOCATION:
                return "获取精确位置权限";
            case Manifest.permission.READ_PHONE_STATE:
                return "通话状态权限";
            case Manifest.permission.READ_CONTACTS:
                return "读取联系人权限";
            case Manifest.permission.WRITE_CONTACTS:
                return "修改联系人权限";
            case Manifest.permission.READ_CALL_LOG:
                return "读取通话记录权限";
            case Manifest.permission.WRITE_CALL_LOG:
                return "修改通话记录权限";
            case Manifest.permission.GET_ACCOUNTS:
                return "访问手机账户权限";
            case Manifest.permission.CALL_PHONE:
                return "拨打电话权限";
            default:
                return "未知权限";
        }
    }

    private static String getPermissionPurpose(String permission) {
        // Lists the same cases as getPermissionName one-for-one; unmatched input gets a generic
        // purpose sentence.
        switch (permission) {
            case Manifest.permission.READ_EXTERNAL_STORAGE:
                return "此应用需要读取存储权限以访问外部存储空间。";
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                return "此应用需要写入存储权限以在外部存储空间中写入数据。";
            case Manifest.permission.CAMERA:
                return "此应用需要相机权限以拍照或录制视频。";
            case Manifest.permission.MANAGE_EXTERNAL_STORAGE:
                return "此应用需要文件管理权限以在外部存储空间中读写数据。";
            case Manifest.permission.ACCESS_FINE_LOCATION:
                return "此应用需要精准定位权限以获取精确的位置信息。";
            case Manifest.permission.READ_PHONE_STATE:
                return "此应用需要读取通话状态。";
            case Manifest.permission.READ_CONTACTS:
                return "此应用需要读取联系人权限以查看联系人信息。";
            case Manifest.permission.WRITE_CONTACTS:
                return "此应用需要修改联系人权限以编辑联系人信息。";
            case Manifest.permission.READ_CALL_LOG:
                return "此应用需要读取通话记录权限以查看通话历史。";
            case Manifest.permission.WRITE_CALL_LOG:
                return "此应用需要编辑通话记录权限以修改通话历史。";
            case Manifest.permission.GET_ACCOUNTS:
                return "此应用需要访问手机账户权限以读取通讯录";
            case Manifest.permission.CALL_PHONE:
                return "此应用需要电话权限以进行电话通话。";
            default:
                return "此应用需要特定权限以进行其功能。";
        }
    }
}
