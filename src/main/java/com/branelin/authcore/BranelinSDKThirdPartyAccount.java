/*
 * Holds one linked third-party account: its type, id, nickname and avatar.
 * BranelinSDKLinkedAccount fills the fields directly while parsing, and other code can assemble
 * one through the nested Builder.
 */
package com.branelin.authcore;

import com.IPublic;

/**
 * Fields are package-private so BranelinSDKLinkedAccount can fill them directly.
 */
public class BranelinSDKThirdPartyAccount implements IPublic {
    BranelinSDKAccountType type;
    String id;
    String nickname;
    String avatar;

    public BranelinSDKAccountType getType() {
        return type;
    }

    public String getId() {
        return id;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getNickname() {
        return nickname;
    }

    @Override
    public String toString() {
        // Prints only the type and leaves id, nickname and avatar out of the text.
        return "BranelinSDKThirdPartyAccount{" +
                "type=" + type +
                '}';
    }

    /**
     * Every setter writes into one shared instance, and build returns that same object. Calling a
     * setter after build therefore changes the account already returned.
     */
    public static class Builder {
        BranelinSDKThirdPartyAccount account = new BranelinSDKThirdPartyAccount();

        public Builder setType(BranelinSDKAccountType type) {
            account.type = type;
            return this;
        }

        public Builder setId(String id) {
            account.id = id;
            return this;
        }

        public Builder setAvatar(String avatar) {
            account.avatar = avatar;
            return this;
        }

        public Builder setNickname(String nickname) {
            account.nickname = nickname;
            return this;
        }

        public BranelinSDKThirdPartyAccount build() {
            return account;
        }
    }
}
