/*
 * Screen contract for the collection presenter: loading Product arrays, plus opening one product.
 */
package com.tordelix.app.views.collection;

import com.tordelix.app.mvp.MvpLceLoadView;
import com.tordelix.app.net.model.Product;

public interface CollectionActivityPresenter$CollectionActivityView extends MvpLceLoadView<Product[]> {

    void openProduct(Product product);
}
