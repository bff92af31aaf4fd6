/*
 * Shows a non-cancelable dialog that lists the requested permissions and their purposes, then
 * routes the user's choice into the permission flow. The title and message come from
 * PermissionUtil, built from the purpose beans of the mutual given through setMutual, so the
 * mutual must be set before showView runs. When the mutual is a PermissionDialogMutual, the allow
 * button is handled by PositiveClickListener. Otherwise the allow button launches the system
 * request through PermissionRequestLauncher and maps the result onto the callback. In both
 * branches, refuse reports onCancel to extended callbacks and onFinishPermissionAsk to plain ones.
 */
package com.valderia.core.func.permission.action;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.KeyEvent;

import com.valderia.core.func.permission.PermissionPurposeBean;
import com.valderia.core.func.permission.bridging.mutual.PermissionDialogMutual;
import com.valderia.core.func.permission.delegate.PermissionRequestLauncher;
import com.valderia.core.func.permission.delegate.PermissionUtil;
import com.valderia.core.func.permission.inteface.IPermRequestCallBack;
import com.valderia.core.func.permission.inteface.IPermRequestCallBackExt;
import com.valderia.core.func.permission.inteface.PermissionCallBack;
import com.valderia.core.utils.app.ResourceUtil;

import java.util.List;

public class DialogPermissionAction extends PermissionActionBase {


    @Override
    public void showView(final Context mContext, final IPermRequestCallBack callBack) {

        Dialog dialog;


        // Chooses which of the two dialog setups below is used; they differ only in how the allow
        // button is handled.
        boolean isDialogMutual = getMutual() instanceof PermissionDialogMutual;

        PermissionPurposeBean[] purposeBeans = getMutual().getPurposeBeans();
        String permissionTitle = PermissionUtil.buildTitle(mContext, purposeBeans);
        String purposeMessage = PermissionUtil.buildPurposeMessage(mContext, purposeBeans);

        String allow = ResourceUtil.getResourceString(mContext, "mobile_permission_allow");
        String refuse = ResourceUtil.getResourceString(mContext, "mobile_permission_refuse");

        /*=======================如果对话框风格为PermissionDialogMutual 则对Dialog设置区分==========================*/
        if (isDialogMutual) {
            // Uses the Holo dialog theme below API 21 and the Material light alert theme from API
            // 21 on.
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext, Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP ? android.R.style.Theme_Holo_Dialog : android.R.style.Theme_Material_Light_Dialog_Alert);

            builder.setTitle(permissionTitle)
                    .setMessage(purposeMessage)
                    .setPositiveButton(allow, new PositiveClickListener(this, mContext, callBack))
                    .setOnKeyListener(new DialogInterface.OnKeyListener() {
                        // Consuming every key event, the back key included, together with
                        // setCancelable(false), leaves the two buttons as the only way to close
                        // the dialog.
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode,
                                             KeyEvent event) {
                            return true;
                        }
                    })
                    .setCancelable(false);

            builder.setNegativeButton(refuse, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Refusal is reported as onCancel only when the callback implements the
                    // extended interface; a plain callback gets onFinishPermissionAsk, the same
                    // call the granted path below makes.
                    if (callBack instanceof IPermRequestCallBackExt) {
                        ((IPermRequestCallBackExt) callBack).onCancel();

                    } else {
                        callBack.onFinishPermissionAsk();
                    }
                }
            });
            dialog = builder.create();

            // The multiline tweak runs after show() so that the title and message views it reaches
            // by reflection have been set up by the dialog's creation.
            dialog.show();
            PermissionUtil.setDialogTextMultiline(mContext, dialog);
        } else {
            dialog = new AlertDialog.Builder(mContext, Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP ? android.R.style.Theme_Holo_Dialog : android.R.style.Theme_Material_Light_Dialog_Alert)
                    .setTitle(permissionTitle)
                    .setMessage(purposeMessage)
                    .setPositiveButton(allow, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Casts the context to Activity, so this branch needs an
                                    // Activity context.
                                    PermissionRequestLauncher.requestPermissions((Activity) mContext, new PermissionCallBack() {

                                        @Override
                                        public void onDenied(List<String> permissions) {
                                            // Any denied permission sends the same signal as the
                                            // refuse button.
                                            if (callBack instanceof IPermRequestCallBackExt) {
                                                ((IPermRequestCallBackExt) callBack).onCancel();

                                            } else {
                                                callBack.onFinishPermissionAsk();
                                            }
                                        }

                                        @Override
                                        public void onGranted() {
                                            callBack.onFinishPermissionAsk();
                                        }
                                    }, getMutual().getPurposeBeans());
                                }
                            }
                    )
                    .setNegativeButton(refuse, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (callBack instanceof IPermRequestCallBackExt) {
                                ((IPermRequestCallBackExt) callBack).onCancel();

                            } else {
                                callBack.onFinishPermissionAsk();
                            }
                        }
                    })
                    .setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode,
                                             KeyEvent event) {
                            return true;
                        }
                    })
                    .setCancelable(false)
                    .create();

            dialog.show();
            PermissionUtil.setDialogTextMultiline(mContext, dialog);
        }

    }

}
