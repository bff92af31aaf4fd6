/*
 * Implemented by objects whose state BranelinTransMaker.transform serializes and passes on.
 */
package com.branelin.core.transform;

/**
 * An object that BranelinTransMaker can read: it gives its state as a JSON object's text.
 */
public interface BranelinTransformSourceAction {
    String toJsonString();
}
