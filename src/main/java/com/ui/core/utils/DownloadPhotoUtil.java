/*
 * Puts a single gallery save behind a storage permission request. The permission library shows a
 * purpose dialog, and its completion callback then either hands the bitmap and listener to
 * ScreenshotSaver or reports the refusal. savePhoto returns at once, so any outcome reaches the
 * caller only through commonListener.
 */
package com.ui.core.utils;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;

import com.ui.core.CommonListener;
import com.valderia.core.func.permission.PermissionPurposeBean;
import com.valderia.core.func.permission.action.DialogPermissionAction;
import com.valderia.core.func.permission.bridging.mutual.PermissionDialogMutual;
import com.valderia.core.func.permission.inteface.IPermRequestCallBack;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.ui.ToastUtil;

/**
 * Saves a screenshot to the gallery once storage permission is asked for.
 */
public class DownloadPhotoUtil {

    /**
     * Asks storage permission with a purpose dialog; the permission callback saves the bitmap, or
     * fails with "unauthorized".
     */
    public static void savePhoto(Activity context, Bitmap bitmap, CommonListener<String, String> commonListener) {
        // Only the write-storage permission is asked for, and this same array is checked again
        // after the dialog, so the request and the check always name the same permissions.
        String[] permissionList = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Index 0 ties the purpose text the dialog shows to the single permission above.
        PermissionPurposeBean[] purposeBeans = {new PermissionPurposeBean(permissionList[0], "save screenshot")};
        // A new dialog action and wrapper is built on every call, so no permission state is
        // carried from one save to the next.
        new PermissionDialogMutual(new DialogPermissionAction(), purposeBeans)
                .askPermission(context, new IPermRequestCallBack() {
                    /**
                     * 权限请求后的回调
                     */
                    @Override
                    public void onFinishPermissionAsk() {
                        LogUtil.i("获取权限");
                        // Permissions are checked again because this callback fires whatever the user answered.
                        if (ScreenshotSaver.hasPermissions(context, permissionList)) {
                            //有权限，保存图片
                            ScreenshotSaver.saveScreenshot(context, bitmap, commonListener);

                        } else {
                            // When permission is denied, a toast is shown and failed("unauthorized") is sent if
                            // there is a listener.
                            ToastUtil.center("save screenshot failed:unauthorized", context);
                            // A null listener is allowed; then the toast is the only sign of the
                            // failure.
                            if (commonListener != null) {
                                commonListener.failed("unauthorized");
                            }
                        }

                    }
                });
    }
}
