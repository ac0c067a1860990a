// Stand-in for XXPermissions (com.hjq.permissions): cached IPermission instances.
package com.hjq.permissions.permission;

import android.Manifest;

import com.hjq.permissions.permission.base.IPermission;

/**
 * Offers only the camera and read-storage permissions, out of the library's much longer list. Each
 * getter returns one cached instance, and equality is by permission name.
 */
public final class PermissionLists {

    private static final IPermission CAMERA = new NamedPermission(Manifest.permission.CAMERA);
    private static final IPermission READ_EXTERNAL_STORAGE =
            new NamedPermission(Manifest.permission.READ_EXTERNAL_STORAGE);

    private PermissionLists() {
    }

    public static IPermission getCameraPermission() {
        return CAMERA;
    }

    public static IPermission getReadExternalStoragePermission() {
        return READ_EXTERNAL_STORAGE;
    }

    /** Equal by permission name. */
    private static final class NamedPermission implements IPermission {
        private final String name;

        NamedPermission(String name) {
            this.name = name;
        }

        @Override
        public String getPermissionName() {
            return name;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof IPermission && name.equals(((IPermission) o).getPermissionName());
        }

        @Override
        public int hashCode() {
            return name.hashCode();
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
