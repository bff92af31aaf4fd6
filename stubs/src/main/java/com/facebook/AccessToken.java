// Stand-in for the Facebook SDK's access token (com.facebook.AccessToken).
package com.facebook;

public final class AccessToken {
    private static final long LIFETIME_MS = 60L * 24 * 3600 * 1000;
    private static AccessToken currentAccessToken;

    private final String token;
    private final String userId;
    private final long expiresAt;

    public AccessToken(String token, String userId) {
        this.token = token;
        this.userId = userId;
        // Expiry is always 60 days from construction; the SDK's constructor takes it as an
        // argument.
        this.expiresAt = System.currentTimeMillis() + LIFETIME_MS;
    }

    public static synchronized AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    public static synchronized void setCurrentAccessToken(AccessToken accessToken) {
        currentAccessToken = accessToken;
    }

    public boolean isExpired() {
        return System.currentTimeMillis() >= expiresAt;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }
}
