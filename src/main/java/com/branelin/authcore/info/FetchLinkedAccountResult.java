/*
 * Immutable result of a linked-account fetch, holding the BranelinSDKLinkedAccount given at
 * construction and returning it unchanged.
 */
package com.branelin.authcore.info;

import com.IPublic;
import com.branelin.authcore.BranelinSDKLinkedAccount;

public class FetchLinkedAccountResult implements IPublic {
    private final BranelinSDKLinkedAccount linkedAccount;

    public FetchLinkedAccountResult(BranelinSDKLinkedAccount linkedAccount) {
        this.linkedAccount = linkedAccount;
    }

    public BranelinSDKLinkedAccount getLinkedAccount() {
        return linkedAccount;
    }
}
