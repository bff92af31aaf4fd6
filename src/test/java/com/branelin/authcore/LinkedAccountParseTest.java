package com.branelin.authcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.branelin.core.transform.BranelinTransMaker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A login answer's link_accounts as BranelinSDKLinkedAccount reads them (job 6). */
@RunWith(RobolectricTestRunner.class)
public class LinkedAccountParseTest {

    @Test
    public void skipsEntriesThatAreNoObjectsAndTypesAMissingTypeUnknown() {
        BranelinSDKLinkedAccount linked = new BranelinSDKLinkedAccount();
        BranelinTransMaker.transform(linked, () -> "{\"link_accounts\":[{\"type\":\"FACEBOOK\",\"id\":\"fb1\"},\"not an object\",{\"id\":\"x\"}]}");
        assertEquals(2, linked.getAccounts().size());
        assertEquals("fb1", linked.getAccountWithType(BranelinSDKAccountType.Facebook).getId());
        assertSame(BranelinSDKAccountType.Unknow, linked.getAccounts().get(1).getType());

        BranelinTransMaker.transform(linked, () -> "{}");
        assertTrue(linked.getAccounts().isEmpty());
    }
}
