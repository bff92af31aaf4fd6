/*
 * Adds nothing to BaseLoginRequest; the type alone selects the Hms login.
 */
package com.branelin.authcore.info;

public class LoginWithHmsRequest extends BaseLoginRequest {
}
