package com.valderia.core.func.permission;

/**
 * One permission to ask for and the purpose shown to the user for it.
 */
public class PermissionPurposeBean {
    private final String permissionName;
    private final String purposeTitle;

    public PermissionPurposeBean(String permissionName, String purposeTitle) {
        this.permissionName = permissionName;
        this.purposeTitle = purposeTitle;
    }

    public String getPermissionName() {
        return permissionName;
    }

    public String getPurposeTitle() {
        return purposeTitle;
    }

    /**
     * The permission name, as the manifest check's message and the request log print it.
     */
    @Override
    public String toString() {
        return permissionName;
    }
}
