package com.tordelix.app.views;

/**
 * Implemented by each image page while it is resumed. The viewer asks the pages, at each touch on
 * the pager, whether the photo under the finger still pans that way, so the pager leaves such a
 * drag to the photo instead of turning the page.
 */
public interface WebImageViewerActivity$OnScreenListener {

    /**
     * True when the photo can still pan for a finger moving right.
     */
    boolean canPanPhoto(float x, float y);

    /**
     * True when the photo can still pan for a finger moving left.
     */
    boolean canFlingPhoto(float x, float y);
}
