package com.valderia.core.func.permission.config;

import com.valderia.core.func.permission.PermissionPurposeBean;

/**
 * What one request asks for and whether a purpose dialog comes before the system prompt.
 */
public class PermissionRequestConfig {
    private PermissionPurposeBean[] purposeBeans;
    private boolean showDialog;

    public void setPurposeBeans(PermissionPurposeBean[] purposeBeans) {
        this.purposeBeans = purposeBeans;
    }

    public void setShowDialog(boolean showDialog) {
        this.showDialog = showDialog;
    }
}
