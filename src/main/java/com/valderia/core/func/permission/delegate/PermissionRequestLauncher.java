package com.valderia.core.func.permission.delegate;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;

import com.valderia.core.func.permission.PermissionPurposeBean;
import com.valderia.core.func.permission.bridging.mutual.BasePermissionMutual;
import com.valderia.core.func.permission.inteface.IPermRequestCallBack;
import com.valderia.core.func.permission.inteface.IPermRequestCallBackExt;
import com.valderia.core.func.permission.inteface.PermissionCallBack;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Starts system requests through a PermissionDelegateFragment added to the activity.
 */
public class PermissionRequestLauncher {
    private static final String FRAGMENT_TAG = "permission_delegate";

    /**
     * A purpose already refused is asked once more in each ask; then the ask ends as a refusal.
     */
    private static final int MAX_RETRY = 1;

    /**
     * System requests made for refused purposes since the last fresh ask.
     */
    public static final AtomicInteger retryCount = new AtomicInteger(0);

    /**
     * The fragment's hint covers the activity's content while the system asks, and the fragment
     * is removed before the answer is passed on.
     */
    public static void requestPermissions(Activity activity, final PermissionCallBack callBack, PermissionPurposeBean[] purposeBeans) {
        final FragmentManager fragmentManager = activity.getFragmentManager();
        final PermissionDelegateFragment fragment = new PermissionDelegateFragment();
        fragmentManager.beginTransaction().add(android.R.id.content, fragment, FRAGMENT_TAG).commitAllowingStateLoss();
        fragment.requestPermission(activity, new PermissionCallBack() {
            @Override
            public void onDenied(List<String> permissions) {
                fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
                callBack.onDenied(permissions);
            }

            @Override
            public void onGranted() {
                fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
                callBack.onGranted();
            }
        }, purposeBeans);
    }

    /**
     * No purpose dialog again: the system is asked at once, and a further denial goes round
     * requestInLoop until retryCount reaches MAX_RETRY. mContext must be an Activity.
     */
    public static void handleRefused(final Context mContext, final BasePermissionMutual mutual, final IPermRequestCallBack callBack) {
        if (retryCount.getAndIncrement() >= MAX_RETRY) {
            endRefused(callBack);
            return;
        }
        requestPermissions((Activity) mContext, new PermissionCallBack() {
            @Override
            public void onDenied(List<String> permissions) {
                mutual.requestInLoop(mContext, callBack);
            }

            @Override
            public void onGranted() {
                callBack.onFinishPermissionAsk();
            }
        }, mutual.getPurposeBeans());
    }

    /**
     * A grant ends with onFinishPermissionAsk, a denial as a refusal.
     */
    public static PermissionCallBack toPermissionCallBack(final IPermRequestCallBack callBack) {
        return new PermissionCallBack() {
            @Override
            public void onDenied(List<String> permissions) {
                endRefused(callBack);
            }

            @Override
            public void onGranted() {
                callBack.onFinishPermissionAsk();
            }
        };
    }

    /**
     * Extended callbacks get onCancel, plain ones onFinishPermissionAsk.
     */
    private static void endRefused(IPermRequestCallBack callBack) {
        if (callBack instanceof IPermRequestCallBackExt) {
            ((IPermRequestCallBackExt) callBack).onCancel();
        } else {
            callBack.onFinishPermissionAsk();
        }
    }
}
