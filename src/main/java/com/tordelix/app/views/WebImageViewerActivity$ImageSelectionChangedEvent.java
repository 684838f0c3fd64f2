package com.tordelix.app.views;

/**
 * Posted on the EventBus when the viewer turns to another image, so the page that opened it can
 * show the same image.
 */
public class WebImageViewerActivity$ImageSelectionChangedEvent {

    public final int position;

    public WebImageViewerActivity$ImageSelectionChangedEvent(int position) {
        this.position = position;
    }
}
