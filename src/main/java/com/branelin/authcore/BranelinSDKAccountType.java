/*
 * Defines an enum-like set of login account types, each a public static final instance carrying
 * the name used in account data. The private constructor means these constants are the only
 * instances, so callers can compare them with ==. parse maps a name back to its constant by
 * reflecting over the public fields. When nothing matches, it falls back to Unknow instead of
 * returning null.
 */
package com.branelin.authcore;

import com.IPublic;

import java.lang.reflect.Field;

//登录类型枚举
public class BranelinSDKAccountType implements IPublic {
    public static final BranelinSDKAccountType Google = new BranelinSDKAccountType("GOOGLE_PLAY_GAME");
    public static final BranelinSDKAccountType Device = new BranelinSDKAccountType("DEVICE");
    public static final BranelinSDKAccountType WeChat = new BranelinSDKAccountType("WECHAT");
    public static final BranelinSDKAccountType Facebook = new BranelinSDKAccountType("FACEBOOK");
    public static final BranelinSDKAccountType Mobile = new BranelinSDKAccountType("MOBILE");
    public static final BranelinSDKAccountType MobileOneKey = new BranelinSDKAccountType("MOBILE_ONE_KEY");
    public static final BranelinSDKAccountType Email = new BranelinSDKAccountType("EMAIL");
    public static final BranelinSDKAccountType Unknow = new BranelinSDKAccountType("UNKNOW");
    /**
     * Visitor carries the name TOURIST, so parse("TOURIST") returns Visitor.
     */
    public static final BranelinSDKAccountType Visitor = new BranelinSDKAccountType("TOURIST");
    public static final BranelinSDKAccountType Twitter = new BranelinSDKAccountType("TWITTER");
    public static final BranelinSDKAccountType Account = new BranelinSDKAccountType("ACCOUNT");
    public static final BranelinSDKAccountType HUAWEI = new BranelinSDKAccountType("HUAWEI");
    public static final BranelinSDKAccountType OPPO_NET = new BranelinSDKAccountType("OPPO_NET");
    public static final BranelinSDKAccountType CUSTOM_SVC = new BranelinSDKAccountType("CUSTOM_SVC");

    String name = null;

    private BranelinSDKAccountType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public static BranelinSDKAccountType parse(String accountType) {
        // getFields returns only public fields, so the package-private name field is never seen. A
        // new constant must be public, static and of this type for parse to find it.
        Field[] fields = BranelinSDKAccountType.class.getFields();
        if (fields != null) {
            for (Field field : fields) {
                try {
                    if (field.getType() == BranelinSDKAccountType.class) {
                        BranelinSDKAccountType value = (BranelinSDKAccountType) field.get(null);
                        // Matching is exact and case-sensitive. A null or unmatched accountType,
                        // such as "device", falls through the loop to Unknow.
                        if (value != null && value.getName().equals(accountType)) {
                            return value;
                        }
                    }
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
        return Unknow;
    }

    @Override
    public String toString() {
        return getName();
    }
}
