// Stand-in for Google Play services' sign-in options (com.google.android.gms.auth.api.signin.GoogleSignInOptions).
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;
import com.google.android.gms.games.Games;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GoogleSignInOptions {
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new Builder().requestProfile().build();
    public static final GoogleSignInOptions DEFAULT_GAMES_SIGN_IN = new Builder().requestScopes(Games.SCOPE_GAMES_LITE).build();

    private final List<Scope> scopes;
    final boolean idTokenRequested;

    private GoogleSignInOptions(List<Scope> scopes, boolean idTokenRequested) {
        this.scopes = scopes;
        this.idTokenRequested = idTokenRequested;
    }

    public Scope[] getScopeArray() {
        return scopes.toArray(new Scope[0]);
    }

    public static final class Builder {
        private final List<Scope> scopes = new ArrayList<>();
        private boolean idTokenRequested;

        private Builder() {}

        public Builder(GoogleSignInOptions options) {
            scopes.addAll(options.scopes);
            idTokenRequested = options.idTokenRequested;
        }

        public Builder requestProfile() {
            return requestScopes(new Scope("profile"));
        }

        /** Without this the account carries no ID token. */
        public Builder requestIdToken(String serverClientId) {
            // serverClientId is ignored; Play services requires it and issues the ID token for
            // that client.
            idTokenRequested = true;
            return this;
        }

        public Builder requestScopes(Scope scope, Scope... more) {
            // Duplicates are kept; the real builder holds scopes in a set.
            scopes.add(scope);
            scopes.addAll(Arrays.asList(more));
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(new ArrayList<>(scopes), idTokenRequested);
        }
    }
}
