// Stand-in for the XSnow library's OnPermissionCallback: the answer to one requested permission.
package com.vise.xsnow.permission;

public interface OnPermissionCallback {
    void onRequestAllow(String permissionName);

    void onRequestRefuse(String permissionName);

    /** Refused with "don't ask again". */
    void onRequestNoAsk(String permissionName);
}
