/*
 * A load-content-error view that can also open activities starting at a tapped product.
 */
package com.tordelix.app.views.home;

import com.tordelix.app.mvp.MvpLceLoadView;
import com.tordelix.app.net.model.Product;

public interface CategoryActivitiesPresenter$CategoryActivitiesView extends MvpLceLoadView<Product[]> {
    void showActivities(Product[] data);
}
