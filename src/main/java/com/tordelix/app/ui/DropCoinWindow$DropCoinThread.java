/*
 * Worker that sends the drop-a-coin message 15 times, 100 ms apart, then sends the done message
 * unless it was stopped first.
 */
package com.tordelix.app.ui;

class DropCoinWindow$DropCoinThread extends Thread {

    private volatile boolean interrupted;
    final DropCoinWindow window;

    DropCoinWindow$DropCoinThread(DropCoinWindow window) {
        this.window = window;
    }

    @Override
    public void interrupt() {
        interrupted = true;
    }

    @Override
    public void run() {
        int count = 0;
        while (!interrupted && count++ < 15) {
            window.handler.sendEmptyMessage(0);
            try {
                Thread.sleep(100l);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        if (!interrupted) {
            window.handler.sendEmptyMessage(2);
        }
    }
}
