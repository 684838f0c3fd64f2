package com.tordelix.app.ui;

class GoodsHeaderView$2$1 implements Runnable {
    final GoodsHeaderView$2 clickListener;

    GoodsHeaderView$2$1(GoodsHeaderView$2 clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Runs on the UI thread after the click. The listener is told first, then the current text is
     * set again.
     */
    @Override
    public void run() {
        if(this.clickListener.headerView.descChangeListener != null) {
            this.clickListener.headerView.descChangeListener.onDescChanged();
        }

        this.clickListener.headerView.descView.setText(this.clickListener.headerView.descView.getText());
    }
}
