/*
 * Extends MvpLceLoadView over WishProduct arrays and adds a callback for opening a chosen product.
 */
package com.tordelix.app.views.collection;

import com.tordelix.app.mvp.MvpLceLoadView;
import com.tordelix.app.net.model.Product;
import com.tordelix.app.net.model.WishProduct;

public interface WishActivityPresenter$WishActivityView extends MvpLceLoadView<WishProduct[]> {

    void openProduct(Product product);
}
