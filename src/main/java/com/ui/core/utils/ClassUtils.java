/*
 * Builds SDK UI objects by class name through reflection and keeps no cache of its own: callers
 * pass in their current instance and keep whatever is returned. reflectClass needs the named class
 * to have a public constructor that takes a Context. On any failure it logs and returns null, and
 * the getters pass that null on to their callers.
 */
package com.ui.core.utils;

import android.content.Context;

import com.valderia.core.utils.LogUtil;
import com.ui.core.login.BaseLinkedAfterPurchaseView;
import com.ui.core.login.CommonLoginView;
import com.ui.core.realname.CommonRealNameView;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public  class ClassUtils {
    /**
     * 获取登录ui
     *
     * @param context 上下文
     * @return 登录ui
     */
    public static CommonLoginView getCommonLoginView(Context context, CommonLoginView commonLoginView, boolean refresh) {
        // A cached login view is discarded when refresh is set or when it was built for another
        // Context, so a view tied to an older context is not reused.
        if (refresh || (commonLoginView != null && context != commonLoginView.getContext())) {
            commonLoginView = null;
        }
        if (commonLoginView == null) {
            commonLoginView = (CommonLoginView) reflectClass("com.ui.login.LoginUI", context);
        }
        LogUtil.i("CommonLoginView:" + commonLoginView);

        return commonLoginView;
    }
    public static CommonRealNameView getCommonRealNameView(Context context,CommonRealNameView commonRealNameView, boolean refresh) {
        // The real-name view is rebuilt only on refresh, not on a Context change; removeRunnable
        // is called on the old instance before it is dropped.
        if (refresh){
            if (commonRealNameView!=null){
                commonRealNameView.removeRunnable();
            }
            commonRealNameView = null;
        }
        if (commonRealNameView==null){
            commonRealNameView=(CommonRealNameView) reflectClass("com.ui.core.realname.PortraitRealNameView",context);
        }
        return commonRealNameView ;
    }
    /**
     * 获取 LinkedAfterPurchaseView
     *
     * @param context 上下文
     * @return LinkedAfterPurchaseView
     */
    public static BaseLinkedAfterPurchaseView getBaseLinkedAfterPurchaseView(Context context) {
        return (BaseLinkedAfterPurchaseView) reflectClass("com.ui.login.LinkedAfterPurchaseDialog", context);
    }

    /**
     * 通过类名反射生产对象
     *
     * @param className 类名
     * @param context   上下文
     * @return 生产的对象
     */
    public static Object reflectClass(String className, Context context) {
        try {
            Class<?> clazz = Class.forName(className);
            // getConstructor finds only public constructors, so a class whose Context constructor
            // is not public ends up in the generic catch.
            Constructor<?> constructor = clazz.getConstructor(Context.class);
            return constructor.newInstance(context);
        } catch (InvocationTargetException e){
            e.getCause().printStackTrace();
            LogUtil.e("reflect class Exception:" + e.getCause());
        } catch (Exception e) {
            LogUtil.e("reflect class Exception:" + e);
            e.printStackTrace();
        }
        return null;
    }
}
