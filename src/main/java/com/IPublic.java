package com;

/**
 * Marker for the SDK's public API: classes, interfaces and enums that games call or receive
 * implement it, so that they keep their names when the SDK is shrunk.
 */
public interface IPublic {
}
