package com.oblarel.NewCloudApp.jiuwei58099;

/**
 * Permissions declared for the libraries.
 */
public final class GetuiPermissions {
    /**
     * The permission name ends with AppConfig.PACKAGE_NAME, so renaming the package must change
     * this string too.
     */
    public static final class Permission {
        /**
         * Permission used by the Getui push service.
         */
        public static final String PERMISSION_GETUI_SERVICE = "getui.permission.GetuiService.com.wta.NewCloudApp.jiuwei58099";
    }
}
