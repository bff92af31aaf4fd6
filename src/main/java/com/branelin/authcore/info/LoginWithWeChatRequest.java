/*
 * Adds no fields; as a VerifyLoginRequest it supports verify-only logins.
 */
package com.branelin.authcore.info;

public class LoginWithWeChatRequest extends VerifyLoginRequest {
}
