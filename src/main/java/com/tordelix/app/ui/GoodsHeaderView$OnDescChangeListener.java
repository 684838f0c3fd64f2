/*
 * Callback run after the header description is expanded or collapsed.
 */
package com.tordelix.app.ui;

public interface GoodsHeaderView$OnDescChangeListener {
    void onDescChanged();
}
