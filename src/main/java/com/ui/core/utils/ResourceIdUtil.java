/*
 * Looks up resource ids by name at run time through Resources.getIdentifier. Each method fixes the
 * resource type and uses the app's own package name. An unknown name yields 0 rather than an
 * exception, so a lookup such as findViewById with that id finds no view.
 */
package com.ui.core.utils;

import android.content.Context;

public class ResourceIdUtil {
    public static int getIdId(Context context , String idName){
        return context.getResources().getIdentifier(idName, "id", context.getPackageName());
    }
    public static int getColorId(Context context , String idName){
        return context.getResources().getIdentifier(idName, "color", context.getPackageName());
    }

    public static int getLayoutId(Context context , String idName){
        return context.getResources().getIdentifier(idName, "layout", context.getPackageName());
    }
    public static int getStringId(Context context , String idName){
        return context.getResources().getIdentifier(idName, "string", context.getPackageName());
    }
    public static int getDrawableId(Context context , String idName){
        return context.getResources().getIdentifier(idName, "drawable", context.getPackageName());
    }
}
