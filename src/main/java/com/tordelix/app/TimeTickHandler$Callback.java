/*
 * Receives each periodic tick from TimeTickHandler on that handler's thread.
 */
package com.tordelix.app;

public interface TimeTickHandler$Callback {
    public void onTick();
}
