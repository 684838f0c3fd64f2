/*
 * Receives the single result of an address submit: a pass flag plus the server text, or null.
 */
package com.tordelix.app.ui;

public interface CartFootView$OnCheckListener {
    void onCheckResult(boolean pass, String msg);
}
