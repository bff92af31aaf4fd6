/*
 * An empty type that adds nothing beyond implementing IPublic.
 */
package com.branelin.authcore.info;

import com.IPublic;

public class LinkResult implements IPublic {
}
