package com.valderia.core.func.permission.inteface;

import java.util.List;

/**
 * The system prompt's answer for a whole request.
 */
public interface PermissionCallBack {
    void onDenied(List<String> permissions);

    void onGranted();
}
