/*
 * Runs runtime permission prompts one permission at a time inside a fragment whose view shows a
 * hint naming the current purpose. requestPermission builds a task that keeps only the purposes
 * not yet granted, stores the callback under a key made of all requested names, and prompts for
 * the first. Because prompting writes to the hint view, the task waits in pendingTasks until
 * onViewCreated when the view does not exist yet. Each result records denials, persists a
 * per-permission refusal flag, and either prompts for the next purpose or, after the last one,
 * calls onDenied or onGranted. requestIndex, purposes, deniedPermissions and requestKey are shared
 * between these steps and are reset per request.
 */
package com.valderia.core.func.permission.delegate;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.valderia.core.R;
import com.valderia.core.func.permission.PermissionPurposeBean;
import com.valderia.core.func.permission.inteface.PermissionCallBack;
import com.valderia.core.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PermissionDelegateFragment extends Fragment{

    /**
     * onRequestPermissionsResult ignores results that carry any other request code.
     */
    private static final int REQUEST_CODE = 10001;

    /*申请敏感权限回调事件队列*/
    private HashMap<String, PermissionCallBack> callbacks;

    /*申请权限队列索引*/
    private int requestIndex = 0;

    /*申请权限列表*/
    private PermissionPurposeBean[] purposes;

    /*拒绝权限列表*/
    private final List<String> deniedPermissions = new ArrayList<>();

    /**
     * Set once the view exists; until then requestPermission queues its task instead of running
     * it.
     */
    private boolean viewCreated;

    /**
     * Key built from every requested name, already granted ones included, and used to find the
     * callback when the last result arrives.
     */
    private String requestKey;

    private List<Runnable> pendingTasks;

    private TextView hintView;


    /******************************************************************************************
     * Fragment生命周期
     *********************************************************************************************/
    @Override
    public @Nullable
    View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                      Bundle savedInstanceState) {
        LogUtil.d("permission","PermissionDelegateFragment---onCreateView");
        // hintView is assigned here and written by requestPurpose, which is why prompting waits
        // for the view.
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.mobile_permission_hint_view,container,false);
        hintView = contentView.findViewById(R.id.tv_hint_content);
        return contentView;
    }
    @Override
    public void onDetach() {
        super.onDetach();

    }

    /**
     * 代码调用requestPermission后用户选择授权操作后回调
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        final Activity activity = getActivity();

        if (REQUEST_CODE == requestCode){
            if (grantResults.length > 0){
                for (int i = 0; i < grantResults.length; i++) {

                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED){
                        deniedPermissions.add(permissions[i]);
                    }
                    // Stores true for a denial and false for a grant under the permission name;
                    // PermissionUtil.isNoneGranted reads these flags on later requests.
                    PermissionUtil.saveBoolean(activity,permissions[i],grantResults[i] != PackageManager.PERMISSION_GRANTED);
                }
                // Example: with three ungranted purposes, the first result raises requestIndex to
                // 1 and prompts purposes[1], and the second raises it to 2. The third raises it to
                // 3, which equals the length and ends the chain.
                if (++requestIndex < purposes.length){
                    requestPurpose(purposes[requestIndex]);

                } else {
                    PermissionCallBack callback = this.callbacks.get(this.requestKey);
                    if (null != callback) {
                        // A single denied permission makes the whole request denied and also sets
                        // the shared hasRefused flag.
                        if (deniedPermissions.size() > 0) {
                            PermissionUtil.markHasRefused(activity);
                            callback.onDenied(deniedPermissions);

                        } else {
                            callback.onGranted();
                        }
                    }
                }

            } else {
                // With an empty result the index does not advance, so no next prompt and no
                // callback follow.
                LogUtil.e("permission","onRequestPermissionsResult---grant result size is 0");
            }
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LogUtil.d("permission","PermissionDelegateFragment---onViewCreated");
        viewCreated = true;
        // An exception stops the remaining queued tasks; it is printed and not rethrown.
        try{
            if (null != pendingTasks && !pendingTasks.isEmpty()){
                for (int i = 0; i < pendingTasks.size(); i++) {
                    pendingTasks.get(i).run();
                }
            }
        } catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     *
     * 申请多个权限
     * @param mContext Context
     * @param purposeBeans 权限列表
     */
    public void requestPermission(final Context mContext, final PermissionCallBack callBack, final PermissionPurposeBean[] purposeBeans) {
        this.requestIndex = 0;
        // Denials of an earlier request are not this request's.
        this.deniedPermissions.clear();

        if (null == pendingTasks){
            pendingTasks = new ArrayList<>();
        }
        if (null == callbacks){
            callbacks = new HashMap<String, PermissionCallBack>();
        }

        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                final List<PermissionPurposeBean> permissionPurposes = new ArrayList<>();
                // Holds every requested name, granted or not, and is used only to build the
                // callback key.
                String[] permissions = new String[purposeBeans.length];
                for (int i = 0; i < purposeBeans.length; i++) {

                    permissions[i] = purposeBeans[i].getPermissionName();
                    // Only purposes still lacking the permission are queued for prompting.
                    if (ContextCompat.checkSelfPermission(mContext, purposeBeans[i].getPermissionName()) != PackageManager.PERMISSION_GRANTED) {
                        permissionPurposes.add(purposeBeans[i]);
                    }
                }

                if (permissionPurposes.size() > 0) {
                    requestKey = PermissionUtil.joinNames(permissions);
                    // The result handler walks only these by requestIndex.
                    purposes = permissionPurposes.toArray(new PermissionPurposeBean[0]);
                    callbacks.put(requestKey, callBack);
                    requestPurpose(permissionPurposes.get(requestIndex));
                } else {
                    // With nothing to ask, the callback is told granted at once, and requestKey,
                    // purposes and callbacks keep their earlier values.
                    callBack.onGranted();
                }
            }
        };
        if (viewCreated){
            runnable.run();
        } else {
            pendingTasks.add(runnable);
        }
    }

    private void requestPurpose(PermissionPurposeBean purposeBean) {
        hintView.setText(getResources().getString(R.string.mobile_permission_hint_for)+purposeBean.getPurposeTitle());
        // Below API 23 nothing is requested, so no result arrives and this request's callback is
        // never called.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(new String[]{purposeBean.getPermissionName()},
                    REQUEST_CODE);

        } else {
            LogUtil.e("permission", "The permissions module does not support this system version");
        }
    }

}
