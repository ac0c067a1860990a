// Stand-in for XXPermissions (com.hjq.permissions): one permission, named by its
// android.Manifest.permission constant.
package com.hjq.permissions.permission.base;

public interface IPermission {

    String getPermissionName();
}
