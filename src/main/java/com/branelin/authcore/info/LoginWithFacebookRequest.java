/*
 * Adds nothing to BaseLoginRequest; the type alone selects the Facebook login.
 */
package com.branelin.authcore.info;

public class LoginWithFacebookRequest extends BaseLoginRequest {
}
