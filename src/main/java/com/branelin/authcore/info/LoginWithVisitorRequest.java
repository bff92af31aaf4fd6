/*
 * Adds nothing to BaseLoginRequest; the type alone selects the visitor login.
 */
package com.branelin.authcore.info;

public class LoginWithVisitorRequest extends BaseLoginRequest {
}
