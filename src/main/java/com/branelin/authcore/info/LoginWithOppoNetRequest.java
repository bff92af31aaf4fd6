/*
 * Adds nothing to BaseLoginRequest; the type alone selects the OppoNet login.
 */
package com.branelin.authcore.info;

public class LoginWithOppoNetRequest extends BaseLoginRequest {
}
