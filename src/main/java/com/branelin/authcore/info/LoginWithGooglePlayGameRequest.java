/*
 * Adds nothing to BaseLoginRequest; the type alone selects the GooglePlayGame login.
 */
package com.branelin.authcore.info;

public class LoginWithGooglePlayGameRequest extends BaseLoginRequest {
}
