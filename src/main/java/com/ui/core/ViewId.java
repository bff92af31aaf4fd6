/*
 * Wraps an int id naming a view; the id is fixed at construction and only read back.
 */
package com.ui.core;

import com.IPublic;

/**
 * Names a view whose opening a game listens to (BranelinSDKUILoginManager.setOpenViewListener).
 * Two ViewIds with the same id name the same view.
 */
public class ViewId implements IPublic {
    private final int id;

    public ViewId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
