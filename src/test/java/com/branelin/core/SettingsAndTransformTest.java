package com.branelin.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.branelin.authcore.BranelinSDKAccountType;
import com.branelin.authcore.BranelinSDKLinkedAccount;
import com.branelin.core.transform.BranelinTransMaker;
import com.branelin.sdk.config.SDKConfigManager;
import com.ui.core.utils.ConfigManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsAndTransformTest {

    @Test
    public void settingsFileIsReadThroughConfigManagerAndBothConfigManagers() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("http://127.0.0.1:18080/", ConfigManager.getStringConfig(ConfigManager.ConfigName.SDK_HOST, context));
        assertEquals("10001", SDKConfigManager.getStringConfig("game_id", context));
        // a blank value counts as missing
        assertEquals("fallback", SDKConfigManager.getStringConfig("google_play_games_client_id", context, "fallback"));
        assertFalse(SDKConfigManager.getBooleanngConfig("disable_purchase", true, context));
        assertEquals("GOOGLE_PLAY", com.valderia.core.config.SDKConfigManager.getInstance().getFinalDistributor(context));
    }

    @Test
    public void loginAnswerLinkedAccountsParseThroughTransMaker() {
        BranelinSDKLinkedAccount linked = new BranelinSDKLinkedAccount();
        BranelinTransMaker.transform(linked, () -> "{\"link_accounts\":["
                + "{\"type\":\"FACEBOOK\",\"id\":\"fb1\",\"nickname\":\"Ann\"},"
                + "\"not an object\","
                + "{\"type\":\"EMAIL\",\"id\":\"a@b.c\"},"
                + "{\"id\":\"x\"}]}");

        assertEquals(3, linked.getAccounts().size());
        assertEquals("fb1", linked.getAccountWithType(BranelinSDKAccountType.Facebook).getId());
        assertEquals("a@b.c", linked.getAccountWithType(BranelinSDKAccountType.Email).getId());
        assertSame(BranelinSDKAccountType.Unknow, linked.getAccounts().get(2).getType());
        assertNull(linked.getAccountWithType(BranelinSDKAccountType.Google));

        BranelinTransMaker.transform(linked, () -> "{}");
        assertTrue(linked.getAccounts().isEmpty());
    }
}
