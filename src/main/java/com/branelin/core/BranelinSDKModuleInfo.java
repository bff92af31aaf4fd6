/*
 * A pair of module and subModule strings, set in the constructor and read through getters.
 * BranelinSDKEvents copies them into event params under the keys module and subModule.
 */
package com.branelin.core;

import com.IPublic;

public class BranelinSDKModuleInfo implements IPublic {
    String module = null;
    String subModule = null;

    public BranelinSDKModuleInfo(String module, String subModule) {
        this.module = module;
        this.subModule = subModule;
    }

    public String getModule() {
        return module;
    }

    public String getSubModule() {
        return subModule;
    }

    /**
     * Constant module name strings: game, sdk and sdk_core.
     */
    public static class BranelinSDKModuleName {
        public static final String BranelinSDKModuleGame = "game";
        public static final String BranelinSDKModuleSDK = "sdk";
        public static final String BranelinSDKModuleSDKCore = "sdk_core";
    }
}
