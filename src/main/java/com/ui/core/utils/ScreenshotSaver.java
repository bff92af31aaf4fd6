/*
 * Saves a Bitmap to shared storage and reports the outcome by toast and an optional listener.
 * saveScreenshot picks the route by Android version. Below 10, it writes a JPEG file under the
 * external storage root and asks the media scanner to index it. From 10 on, it inserts a pending
 * MediaStore image row, writes a PNG into it and then clears the pending flag. hasPermissions is a
 * separate check.
 */
package com.ui.core.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.format.DateUtils;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.ui.core.CommonListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ScreenshotSaver {
    public static void saveScreenshot(Context context, Bitmap bitmap, CommonListener<String,String> commonListener) {
        // A null bitmap returns without a toast or a listener call.
        if (bitmap == null) {
            return;
        }
        boolean result = false;
        // Android 10 (Q) is the split point, because scoped storage there moves writes to shared
        // media onto MediaStore instead of direct file paths.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            result = saveToFile(context, bitmap);
        } else {
            result = saveToMediaStore(context, bitmap);
        }

        if (result) {
            Toast.makeText(context, "save screenshot successful", Toast.LENGTH_SHORT).show();
            if (commonListener != null) {
                commonListener.success("save successful");
            }

        } else {
            Toast.makeText(context, "save screenshot failed", Toast.LENGTH_SHORT).show();
            if (commonListener != null) {
                commonListener.failed("save fail");
            }
        }
    }

    /**
     * 保存图片到文件（10.0以下）
     *
     * @param context 上下文
     * @param bitmap  Bitmap图片
     * @return 保存是否成功
     */
    public static boolean saveToFile(Context context, Bitmap bitmap) {

        // mkdir creates only this one folder, which is enough because the external storage root
        // already exists.
        String storePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "dearxy";
        File appDir = new File(storePath);
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        // The file is named after the current epoch millisecond.
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(appDir, fileName);
        FileOutputStream fos = null;
        try {
            // JPEG at quality 60; the compress result is kept, so the scanner broadcast below
            // still runs when compression fails.
            fos = new FileOutputStream(file);
            // 通过io流的方式来压缩保存图片
            boolean isSuccess = bitmap.compress(Bitmap.CompressFormat.JPEG, 60, fos);
            fos.flush();
            fos.close();

            //发送广播，通知刷新图库的显示
            Uri uri = Uri.fromFile(file);
            // Asks the media scanner to add this file so that gallery apps can show it.
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
            if (isSuccess) {
                return true;
            }
        } catch (IOException e) {
            e.printStackTrace();
            // fos may already be closed here if flush or close failed; a second close is caught
            // and ignored.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ignored) {
                }
            }
            return false;
        }
        return false;
    }

    /**
     * 检测权限
     *
     * @param context     上下文
     * @param permissions 权限
     * @return 是否有权限
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        // Runtime permissions start at Android 6.0 (M); before that, grants are made at install
        // time, so the check passes.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }

        // Returns false at the first permission that is not granted; an empty list returns true.
        for (String permission : permissions) {
            boolean hasPerm = ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
            if (!hasPerm) {
                return false;
            }
        }
        return true;

    }

    /**
     * 存图片（10.0）
     *
     * @param context 上下文
     * @param bitmap  Bitmap图片
     * @return 保存是否成功
     */
    public static boolean saveToMediaStore(Context context, Bitmap bitmap) {
        //生成路径
        String directoryPictures = Environment.DIRECTORY_PICTURES;
        String dirName = "snapshot";
        String fileName = "snapshot";
        String fileType = "png";

        //设置文件参数到ContentValues中
        ContentValues contentValues = new ContentValues();
        //设置文件名
        final long nowTime = System.currentTimeMillis();
        // The pattern gives names such as snapshot_yyyyMMdd-HHmmss.png, formatted in the device's
        // default locale and time zone.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd-HHmmss");
        String nowTimeText = formatter.format(new Date(nowTime));
        String name = String.format("%s_%s.%s", fileName, nowTimeText, fileType);
        // Stored under Pictures/snapshot; the date columns below are in seconds, and the pending
        // row gets a one-day expiry that is cleared once the write succeeds.
        contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, directoryPictures + File.separator + dirName);
        //设置文件名
        contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        //设置文件类型
        contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
        //创建时间
        contentValues.put(MediaStore.MediaColumns.DATE_ADDED, nowTime / 1000);
        //修改时间
        contentValues.put(MediaStore.MediaColumns.DATE_MODIFIED, nowTime / 1000);
        //过期时间
        contentValues.put(MediaStore.MediaColumns.DATE_EXPIRES, (nowTime + DateUtils.DAY_IN_MILLIS) / 1000);
        //is_pending=1表示pending，即独占该文件，其他应用无法访问该文件；同时，媒体扫描器也会忽略这个文件
        contentValues.put(MediaStore.MediaColumns.IS_PENDING, 1);

        ContentResolver resolver = context.getContentResolver();
        //EXTERNAL_CONTENT_URI代表外部存储设备，返回的uri为null，则表示文件插入失败
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
        // A null uri means the insert failed and no row was created, so there is nothing to
        // delete.
        if (uri == null) {
            return false;
        }

        try {
            OutputStream out = resolver.openOutputStream(uri);
            Bitmap.CompressFormat format = Bitmap.CompressFormat.PNG;
            // PNG is lossless, so the quality value of 100 has no effect; on failure the
            // half-created row is deleted.
            if (!bitmap.compress(format, 100, out)) {
                if (out != null) {
                    out.close();

                }
                resolver.delete(uri, null, null);
                return false;
            }
            if (out != null) {
                out.close();

            }
            //将is_pending重新设置为0
            contentValues.clear();
            // Because the ContentValues were cleared, the update changes only IS_PENDING and
            // DATE_EXPIRES.
            contentValues.put(MediaStore.MediaColumns.IS_PENDING, 0);
            contentValues.putNull(MediaStore.MediaColumns.DATE_EXPIRES);
            //将这个flag设置为0后，再执行resolver.update操作，这样MediaScanner就能正常扫描到pending为1时加入的数据了
            resolver.update(uri, contentValues, null, null);
            return true;
        } catch (IOException e) {

            // The two-argument delete that takes a Bundle exists only from Android 11 (R), so
            // older versions skip it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                //异常时，删除重复沉余的数据
                resolver.delete(uri, null);
            }

        }

        return false;
    }
}
