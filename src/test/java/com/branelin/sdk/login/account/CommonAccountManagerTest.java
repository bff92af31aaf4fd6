/*
 * Checks that CommonAccountManager, built over an account-history file whose content is not valid
 * hex, starts with no history and no last account instead of failing.
 */
package com.branelin.sdk.login.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class CommonAccountManagerTest {

    @Test
    public void damagedHistoryFileLoadsAsEmptyHistory() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Files.write(new File(context.getFilesDir(), ".a.pt").toPath(), "not hex at all".getBytes(StandardCharsets.UTF_8));
        // Clearing the singleton makes getInstance read the damaged file anew rather than reuse a
        // manager built in an earlier test.
        CommonAccountManager.instance = null;
        CommonAccountManager store = CommonAccountManager.getInstance(context);
        assertEquals(0, store.getHistroyAccountLen());
        assertNull(store.getLastAccount());
    }
}
