package com.tordelix.app.ui;

class DropCoinWindow$2 implements Runnable {
    final DropCoinWindow window;

    DropCoinWindow$2(DropCoinWindow window) {
        this.window = window;
    }

    @Override
    public void run() {
        // A second show() on the same window throws IllegalThreadStateException here.
        window.dropThread.start();
    }
}
