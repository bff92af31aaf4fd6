/*
 * Feeds BranelinSDKLinkedAccount.onGetData hand-written link_accounts JSON and checks what it
 * keeps. Only object entries survive, an entry without a type gets the Unknow type, and a missing
 * key leaves an empty list.
 */
package com.branelin.authcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A login answer's link_accounts as BranelinSDKLinkedAccount reads them (job 6). */
@RunWith(RobolectricTestRunner.class)
public class LinkedAccountParseTest {

    @Test
    public void skipsEntriesThatAreNoObjectsAndTypesAMissingTypeUnknown() throws Exception {
        BranelinSDKLinkedAccount linked = new BranelinSDKLinkedAccount();
        // There are three entries: a typed object, a plain string and an object with only an id.
        // The string is dropped, so two remain, and the untyped one sits at index 1.
        linked.onGetData(new JSONObject("{\"link_accounts\":[{\"type\":\"FACEBOOK\",\"id\":\"fb1\"},\"not an object\",{\"id\":\"x\"}]}"), null);
        assertEquals(2, linked.getAccounts().size());
        assertEquals("fb1", linked.getAccountWithType(BranelinSDKAccountType.Facebook).getId());
        assertSame(BranelinSDKAccountType.Unknow, linked.getAccounts().get(1).getType());

        // A second onGetData on the same object replaces the earlier accounts rather than adding
        // to them.
        linked.onGetData(new JSONObject(), null);
        assertTrue(linked.getAccounts().isEmpty());
    }
}
