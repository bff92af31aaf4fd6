/*
 * Carries no fields; its type alone asks for the linked accounts.
 */
package com.branelin.authcore.info;

import com.IPublic;

public class FetchLinkedAccountRequest implements IPublic {
}
