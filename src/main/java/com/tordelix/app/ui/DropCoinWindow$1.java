package com.tordelix.app.ui;

import android.widget.PopupWindow;

class DropCoinWindow$1 implements PopupWindow.OnDismissListener {
    final DropCoinWindow window;

    DropCoinWindow$1(DropCoinWindow window) {
        this.window = window;
    }

    @Override
    public void onDismiss() {
        // Set before the thread stops so endDrop() becomes a no-op.
        window.dismissed = true;
        window.dropThread.interrupt();
    }
}
