/*
 * Adds nothing to BaseLoginRequest; the type alone selects the device login.
 */
package com.branelin.authcore.info;

public class LoginWithDeviceRequest extends BaseLoginRequest {
}
