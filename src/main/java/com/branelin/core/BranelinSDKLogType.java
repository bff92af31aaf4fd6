/*
 * Three log levels whose lowercase name logSDKEvent writes as the type parameter.
 */
package com.branelin.core;

import com.IPublic;

public enum BranelinSDKLogType implements IPublic {
    info("info"),
    error("error"),
    warning("warning");

    String name = null;
    BranelinSDKLogType(String name) {
        this.name=name;
    }

    public String getName() {
        return name;
    }
}
