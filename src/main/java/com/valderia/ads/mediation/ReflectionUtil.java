/*
 * Creates an instance of a class named at runtime through its no-argument constructor, typed as a
 * given parent; Class.forName throws for unknown names, and asSubclass throws ClassCastException
 * for classes outside that parent type.
 */
package com.valderia.ads.mediation;

import androidx.annotation.NonNull;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class ReflectionUtil {

    public static  @NonNull <T> T createInstance(@NonNull String fullName, @NonNull Class<? extends T> parentClass)
            throws ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        Constructor<? extends T> declaredConstructor = Class.forName(fullName)
                .asSubclass(parentClass)
                .getDeclaredConstructor();
        // Lets the call succeed even when that constructor is not public.
        declaredConstructor.setAccessible(true);
        return declaredConstructor.newInstance();
    }
}
