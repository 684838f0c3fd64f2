package com.tordelix.app.presenters;

/**
 * What the goods detail screen asks of its presenter: the lifecycle steps it forwards and the
 * user's actions on the page.
 */
public interface GoodsDetailPresenter {

    /**
     * The page's views exist; shows the detail passed in, or starts loading it.
     */
    void onViewCreated();

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    /**
     * Loads the detail again after a failure.
     */
    void retry();

    void cancelRequest();

    void toggleCollect();

    void addToCart();

    void buy();

    void onCommentClicked();

    void onImageClicked(int position);

    void onRecommendItemClicked(int position);

    /**
     * The id of the goods shown.
     */
    int getValue();
}
