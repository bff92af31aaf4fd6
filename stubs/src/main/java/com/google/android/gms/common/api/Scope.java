// Stand-in for Google Play services' OAuth scope (com.google.android.gms.common.api.Scope).
package com.google.android.gms.common.api;

public final class Scope {
    /**
     * The URI is dropped; Play services' Scope keeps it, readable through getScopeUri.
     */
    public Scope(String scopeUri) {
    }
}
