package com.ui.core.utils;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;

import com.ui.core.CommonListener;
import com.valderia.core.func.permission.PermissionPurposeBean;
import com.valderia.core.func.permission.action.DialogPermissionAction;
import com.valderia.core.func.permission.bridging.mutual.PermissionDialogMutual;

/**
 * Saves a screenshot to the gallery once storage permission is asked for. It must hold no
 * anonymous class: DownloadPhotoUtil$1 is a class of its own.
 */
public class DownloadPhotoUtil {

    /**
     * Asks storage permission with a purpose dialog; DownloadPhotoUtil$1 saves the bitmap, or fails
     * with "unauthorized".
     */
    public static void savePhoto(Activity context, Bitmap bitmap, CommonListener<String, String> commonListener) {
        String[] permissionList = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        PermissionPurposeBean[] purposeBeans = {new PermissionPurposeBean(permissionList[0], "save screenshot")};
        new PermissionDialogMutual(new DialogPermissionAction(), purposeBeans)
                .askPermission(context, new DownloadPhotoUtil$1(context, permissionList, bitmap, commonListener));
    }
}
