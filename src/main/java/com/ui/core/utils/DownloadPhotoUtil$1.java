package com.ui.core.utils;

import android.app.Activity;
import android.graphics.Bitmap;

import com.valderia.core.func.permission.inteface.IPermRequestCallBack;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.ui.ToastUtil;
import com.ui.core.CommonListener;

/**
 * Permission callback carrying the activity, the permissions, the bitmap and the listener for
 * saving a screenshot.
 */
class DownloadPhotoUtil$1 implements IPermRequestCallBack {
    final /* synthetic */ Activity val$context;
    final /* synthetic */ String[] val$permissionList;
    final /* synthetic */ Bitmap val$bitmap;
    final /* synthetic */ CommonListener val$commonListener;

    DownloadPhotoUtil$1(Activity a, String[] permissionList, Bitmap b, CommonListener commonListener) {
        this.val$context = a;
        this.val$permissionList = permissionList;
        this.val$bitmap = b;
        this.val$commonListener = commonListener;
    }

    /**
     * 权限请求后的回调
     */
    @Override
    public void onFinishPermissionAsk() {
        LogUtil.i("获取权限");
        // Permissions are checked again because this callback fires whatever the user answered.
        if (ScreenshotSaver.hasPermissions(this.val$context, this.val$permissionList)) {
            //有权限，保存图片
            ScreenshotSaver.saveScreenshot(this.val$context, this.val$bitmap, this.val$commonListener);

        } else {
            // When permission is denied, a toast is shown and failed("unauthorized") is sent if
            // there is a listener.
            ToastUtil.center("save screenshot failed:unauthorized", this.val$context);
            if (this.val$commonListener != null) {
                this.val$commonListener.failed("unauthorized");
            }
        }

    }
}
