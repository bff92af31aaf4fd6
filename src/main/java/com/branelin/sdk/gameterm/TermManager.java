/*
 * Gives the game's user agreement and privacy policy addresses, read from the settings' property
 * content on each call.
 */
package com.branelin.sdk.gameterm;

import com.ui.core.utils.ConfigManager;
import com.valderia.core.config.ApplicationContextHolder;

/**
 * The game's terms: the addresses of its user agreement and privacy policy, the settings'
 * user_policy_url and privacy_policy_url ("" when not set).
 */
public class TermManager {
    /**
     * Created eagerly with the class, so getInstance always returns this one object.
     */
    private static final TermManager instance = new TermManager();

    private TermManager() {
    }

    public static TermManager getInstance() {
        return instance;
    }

    public String getUserPolicyURL() {
        return getSetting("user_policy_url");
    }

    public String getPrivacyPolicyURL() {
        return getSetting("privacy_policy_url");
    }

    private static String getSetting(String key) {
        // Nothing is cached, so a changed setting shows on the next call. optString gives "" for a
        // missing key.
        return ConfigManager.getPropertyContent(ApplicationContextHolder.get()).optString(key);
    }
}
