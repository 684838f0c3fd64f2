/*
 * Collects the ids of products shown at visible list positions and hands them to SyncService as
 * one batch when the screen stops. Subclasses map a position to a product. The set drops
 * duplicates when the same item scrolls into view again.
 */
package com.tordelix.app.mvp;

import com.tordelix.app.net.model.Product;
import com.tordelix.app.service.SyncService;

import java.util.HashSet;
import java.util.Set;

public abstract class BaseActivitiesPresenter<V extends MvpLceLoadView<M>, M> extends MvpLceLoadPresenter<V, M> {

    private Set<Long> pendingProductIds = new HashSet<>();

    @Override
    public void onStop() {
        // The set is copied into a primitive array because the service call takes long[].
        long[] ids = new long[pendingProductIds.size()];
        int i = 0;
        for (long id : pendingProductIds) {
            ids[i++] = id;
        }
        if (isViewAttached()) {
            SyncService.startUploadBrowsedActivities(getView().getContext(), ids);
            // The ids are cleared only after a hand-off. With no view attached they stay for the
            // next stop.
            pendingProductIds.clear();
        }
    }

    protected abstract Product findProduct(int position);

    public void addProductIds(Set<Integer> visiblePositions) {
        if (isViewAttached()) {
            for (int pos : visiblePositions) {
                Product p = findProduct(pos);
                if (p != null) {
                    pendingProductIds.add(p.getId());
                }
            }
        }
    }
}
