/*
 * Callback run after the coin-drop popup closes itself through endDrop.
 */
package com.tordelix.app.ui;

public interface DropCoinWindow$OnDropCoinEndListener {
    void onDropCoinEnd();
}
