/*
 * Adds nothing to BaseLoginRequest; the type alone selects the CustomSVC login.
 */
package com.branelin.authcore.info;

public class LoginWithCustomSVC extends BaseLoginRequest {
}
