/*
 * Static helpers shared by the permission flow. Refusal state lives in one SharedPreferences file:
 * a flag per permission name, written after each system result, and one global hasRefused flag,
 * both read back with false as the default. Other helpers build the dialog title and purpose
 * message from purpose beans, check grants and the manifest, and hold the process-wide current
 * request config. One helper widens an AlertDialog's title and message to several lines through
 * reflection.
 */
package com.valderia.core.func.permission.delegate;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.valderia.core.R;
import com.valderia.core.func.permission.PermissionPurposeBean;
import com.valderia.core.func.permission.config.PermissionRequestConfig;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.app.ResourceUtil;
import com.valderia.core.utils.io.PreferencesUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PermissionUtil {

    /**
     * Preferences file holding every flag read or written here.
     */
    public static String prefsName = "sdk_game_info";
    public static String hasRefusedKey = "isHasRefused";

    public static String settingKey = "setting";
    public static String retryKey = "retry";
    public static String cancelKey = "cancel";

    /**
     * Static and process-wide; when it is set, BasePermissionMutual adopts it instead of building
     * its own config.
     */
    public static PermissionRequestConfig currentRequest;

    /**
     * Reads AlertDialog's private mAlert controller, then the controller's mMessageView and
     * mTitleView, and turns off single-line mode on both. Any failure, such as a missing field, a
     * dialog that is not an AlertDialog, or views not yet created, is printed and ignored, leaving
     * the dialog as it was.
     */
    public static void setDialogTextMultiline(Context context, Dialog dialog){
        try {
            Field alertField = AlertDialog.class.getDeclaredField("mAlert");
            alertField.setAccessible(true);
            Object alertController = alertField.get(dialog);
            Field messageField = alertController.getClass().getDeclaredField("mMessageView");
            messageField.setAccessible(true);
            TextView messageView = (TextView) messageField.get(alertController);
            messageView.setSingleLine(false);
            Field titleField = alertController.getClass().getDeclaredField("mTitleView");
            titleField.setAccessible(true);
            TextView titleView = (TextView) titleField.get(alertController);
            titleView.setSingleLine(false);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Returns false for a key never written, so a permission never asked counts as not refused.
     */
    public static boolean getBoolean(Context mContext, String key){
        return PreferencesUtil.getBoolean(mContext,prefsName,key, false);
    }
    public static boolean hasRefused(Context mContext){
        return PreferencesUtil.getBoolean(mContext,prefsName,hasRefusedKey, false);
    }

    /**
     * 获取title
     * @param mContext
     * @param purposeBeans
     * @return
     */
    public static String buildTitle(Context mContext,PermissionPurposeBean[] purposeBeans){

        StringBuilder stringBuilder = new StringBuilder();
        for (PermissionPurposeBean purposeBean : purposeBeans) {
            int permissionIndex = -1;
            // Maps a permission name to an index, then the index to a string resource; a name
            // outside the sixteen cases keeps -1 and falls to the unknown string. Example: CAMERA
            // then READ_CONTACTS give indices 2 and 13, and their two strings are joined with a
            // comma and passed as the argument of mobile_permission_title.
            switch (purposeBean.getPermissionName()){
                case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                    permissionIndex = 0;
                    break;
                case Manifest.permission.READ_EXTERNAL_STORAGE:
                    permissionIndex = 1;
                    break;
                case Manifest.permission.CAMERA:
                    permissionIndex = 2;
                    break;
                case Manifest.permission.READ_PHONE_STATE:
                    permissionIndex = 3;
                    break;
                case Manifest.permission.CALL_PHONE:
                    permissionIndex = 4;
                    break;
                case Manifest.permission.BODY_SENSORS:
                    permissionIndex = 5;
                    break;
                case Manifest.permission.SEND_SMS:
                    permissionIndex = 6;
                    break;
                case Manifest.permission.RECEIVE_SMS:
                    permissionIndex = 7;
                    break;
                case Manifest.permission.READ_SMS:
                    permissionIndex = 8;
                    break;
                case Manifest.permission.ACCESS_FINE_LOCATION:
                    permissionIndex = 9;
                    break;
                case Manifest.permission.ACCESS_COARSE_LOCATION:
                    permissionIndex = 10;
                    break;
                case Manifest.permission.READ_CALENDAR:
                    permissionIndex = 11;
                    break;
                case Manifest.permission.WRITE_CALENDAR:
                    permissionIndex = 12;
                    break;
                case Manifest.permission.READ_CONTACTS:
                    permissionIndex = 13;
                    break;
                case Manifest.permission.WRITE_CONTACTS:
                    permissionIndex = 14;
                    break;
                case Manifest.permission.GET_ACCOUNTS:
                    permissionIndex = 15;
                    break;
            }
            int resId;
            switch (permissionIndex){
                case 0:
                    resId = R.string.mobile_permission_write_storage;
                    break;
                case 1:
                    resId = R.string.mobile_permission_read_storage;
                    break;
                case 2:
                    resId = R.string.mobile_permission_camera;
                    break;
                case 3:
                    resId = R.string.mobile_permission_phone_status;
                    break;
                case 4:
                    resId = R.string.mobile_permission_call_phone;
                    break;
                case 5:
                    resId = R.string.mobile_permission_body_sensors;
                    break;
                case 6:
                    resId = R.string.mobile_permission_send_sms;
                    break;
                case 7:
                    resId = R.string.mobile_permission_receive_sms;
                    break;
                case 8:
                    resId = R.string.mobile_permission_read_sms;
                    break;
                case 9:
                    resId = R.string.mobile_permission_access_fine_location;
                    break;
                case 10:
                    resId = R.string.mobile_permission_access_coarse_location;
                    break;
                case 11:
                    resId = R.string.mobile_permission_read_calendar;
                    break;
                case 12:
                    resId = R.string.mobile_permission_write_calendar;
                    break;
                case 13:
                    resId = R.string.mobile_permission_read_contacts;
                    break;
                case 14:
                    resId = R.string.mobile_permission_write_contacts;
                    break;
                case 15:
                    resId = R.string.mobile_permission_get_accounts;
                    break;
                default:
                    resId = R.string.mobile_permission_unknown;
            }
            stringBuilder.append(mContext.getResources().getString(resId)).append(",");
        }

        // Drops the trailing comma. With no purposes the builder is empty and this call throws, so
        // at least one purpose is expected.
        stringBuilder.deleteCharAt(stringBuilder.length()-1);

        return mContext.getResources().getString(R.string.mobile_permission_title,stringBuilder.toString());

    }

    public static boolean isRuntimePermissionSupported(Context context){
        // Both the app's target SDK and the device must be API 23 or later; otherwise isAllGranted
        // reports everything as granted without checking.
        return context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static boolean isRationaleDisabled(Context context) {
        return false;
    }

    public static boolean shouldShowRationale(Context context) {
        return true;
    }

    public static void markHasRefused(Context mContext){
        PreferencesUtil.putBoolean(mContext,prefsName,hasRefusedKey,true);
    }

    /**
     * 获取申请权限描述字符串
     * @param mContext
     * @param purposeBeans
     * @return
     */
    public static String buildPurposeMessage(Context mContext,PermissionPurposeBean[] purposeBeans){
        // The message is the header string, then CRLF, then the purpose titles joined by commas.
        // With no purposes, the final delete removes the header's line feed instead of a comma.
        String message = ResourceUtil.getResourceString(mContext,"mobile_permission_for")+"\r\n";
        StringBuilder stringBuilder = new StringBuilder(message);
        for (PermissionPurposeBean purposeBean : purposeBeans) {
            stringBuilder.append(purposeBean.getPurposeTitle()).append(",");
        }
        stringBuilder.deleteCharAt(stringBuilder.length()-1);

        return stringBuilder.toString();
    }

    /**
     * 是否所有权限都未被记录为拒绝过
     */
    @TargetApi(26)
    public static boolean isNoneGranted(Context mContext, PermissionPurposeBean[] purposeBeans) {

        // Example: stored flags CAMERA false and READ_CONTACTS true give false once READ_CONTACTS
        // is reached; an empty array or flags never written give true.
        boolean result = false;
        for (PermissionPurposeBean purposeBean : purposeBeans) {

            if (result || PermissionUtil.getBoolean(mContext,purposeBean.getPermissionName())) {
                result = true;
                break;
            }
        }

        return !result;
    }

    /**
     * 返回是否已授予全部权限
     * @return
     */
    public static boolean isAllGranted(Context mContext, PermissionPurposeBean[] purposeBeans) {

        // Starts true, so the answer is granted when runtime permissions are unsupported or when
        // there are no purposes.
        boolean result = true;
        if (isRuntimePermissionSupported(mContext)){
            for (PermissionPurposeBean purposeBean : purposeBeans) {

                // Stops at the first permission the system reports as denied.
                if (ContextCompat.checkSelfPermission(mContext, purposeBean.getPermissionName()) == PackageManager.PERMISSION_DENIED) {
                    result = false;
                    break;
                }
            }
        }

        return result;
    }


    /**
     * Joins with no separator, so CAMERA and READ_CONTACTS give their two full names back to back;
     * null or empty input gives an empty string.
     */
    public static String joinNames(String[] permissions) {
        StringBuilder stringBuilder = new StringBuilder();
        if (permissions == null || permissions.length == 0) {
            return "";
        }
        for(int i = 0; i < permissions.length; ++i) {
            stringBuilder.append(permissions[i]);


        }

        return stringBuilder.toString();
    }

    /**
     * 保存boolean数据
     * @param mContext
     * @param key
     * @param val
     * @return
     */
    public static boolean saveBoolean(Context mContext, String key, boolean val){
        // Returns whatever PreferencesUtil.putBoolean reports.
        return  PreferencesUtil.putBoolean(mContext,prefsName,key,val);
    }


    /**
     * Throws IllegalStateException at the first purpose whose permission is not among the app's
     * requested permissions. A failed package lookup is only printed, so in that case nothing is
     * checked.
     */
    public static void checkManifestDeclared(Context mContext,PermissionPurposeBean[] purposeBeans){
        try {
            PackageInfo packageInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), PackageManager.GET_PERMISSIONS);
            String[] allPermissions = packageInfo.requestedPermissions;
            // A manifest that declares no permissions gives null, so every purpose is undeclared.
            List<String> permissionsList = allPermissions == null ? new ArrayList<String>() : Arrays.asList(allPermissions);
            LogUtil.i("declare permission name:"+permissionsList);

            for (PermissionPurposeBean purposeBean : purposeBeans) {
                if (!permissionsList.contains(purposeBean.getPermissionName())){
                    throw new IllegalStateException("Please declare <uses-permission android:name=\""+purposeBean+"\"/> in AndroidManifest.xml");
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static PermissionRequestConfig getCurrentRequest() {
        return currentRequest;
    }

    public static void setCurrentRequest(PermissionRequestConfig currentRequest) {
        PermissionUtil.currentRequest = currentRequest;
    }

}
