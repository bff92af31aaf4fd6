// Stand-in for Google Play services' signed-in account (com.google.android.gms.auth.api.signin.GoogleSignInAccount).
package com.google.android.gms.auth.api.signin;

/**
 * Unlike the real account, keeps only id, ID token, name and expiry.
 */
public class GoogleSignInAccount {
    private final String id;
    private final String idToken;
    private final String displayName;
    final long expiresAt;

    GoogleSignInAccount(String id, String idToken, String displayName, long expiresAt) {
        this.id = id;
        this.idToken = idToken;
        this.displayName = displayName;
        this.expiresAt = expiresAt;
    }

    public String getId() {
        return id;
    }

    public String getIdToken() {
        return idToken;
    }

    public String getDisplayName() {
        return displayName;
    }

    public boolean isExpired() {
        return System.currentTimeMillis() >= expiresAt;
    }
}
