package com.branelin.sdk.login.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.branelin.authcore.BranelinSDKAccessToken;
import com.branelin.authcore.BranelinSDKAccountType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class CommonAccountManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final File file = new File(context.getFilesDir(), ".a.pt");

    @Before
    public void freshStore() {
        CommonAccountManager.instance = null;
    }

    @Test
    public void savedAccountIsFoundAgainAfterReloadingTheEncryptedFile() throws Exception {
        CommonAccount account = CommonAccount.parseStoreInfo("{\"game_account_id\":\"42\",\"account_id\":\"42\","
                + "\"session_token\":\"tok-1\",\"last_login_time\":1700000000000,\"account_type\":\"EMAIL\","
                + "\"link_accounts\":[{\"type\":\"FACEBOOK\",\"id\":\"fb9\"}],"
                + "\"user_verify_result\":{\"auth_code\":\"ac\",\"uid\":\"u1\",\"phone_num\":\"138\"}}");
        CommonAccountManager.getInstance(context).setCurrentAccount(account, true);
        String stored = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        assertFalse(stored.contains("tok-1"));

        CommonAccountManager.instance = null;
        CommonAccountManager reloaded = CommonAccountManager.getInstance(context);
        assertNull(reloaded.getCurrentAccount());
        CommonAccount last = reloaded.getLastAccount();
        assertEquals(1700000000000L, last.getLastLoginTime());

        reloaded.setCurrentAccount(last, false);
        BranelinSDKAccessToken token = BranelinSDKAccessToken.currentAccessToken();
        assertEquals("42", token.getUid());
        assertEquals("tok-1", token.getSessionToken());
        assertEquals("EMAIL", token.getAccount_type());
        assertEquals("fb9", token.getLinkedAccount().getAccountWithType(BranelinSDKAccountType.Facebook).getId());
        assertEquals("ac", token.getUserVerifyResult().getAuthCode());
        assertEquals("138", token.getUserVerifyResult().getPhoneNum());
    }

    @Test
    public void damagedFileLoadsAsEmptyHistory() throws Exception {
        Files.write(file.toPath(), "not hex at all".getBytes(StandardCharsets.UTF_8));
        CommonAccountManager store = CommonAccountManager.getInstance(context);
        assertEquals(0, store.getHistroyAccountLen());
        assertNull(store.getLastAccount());

        assertTrue(store.saveAccount(CommonAccount.parseStoreInfo("{\"game_account_id\":\"7\"}")));
        assertTrue(store.deleteAccount(CommonAccount.parseStoreInfo("{\"game_account_id\":\"7\"}")));
        CommonAccountManager.instance = null;
        assertNull(CommonAccountManager.getInstance(context).getLastAccount());
    }
}
