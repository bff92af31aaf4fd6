/*
 * Adds nothing to BaseLoginRequest; the type alone selects the Twitter login.
 */
package com.branelin.authcore.info;

public class LoginWithTwitterRequest extends BaseLoginRequest {
}
