/*
 * Collects the ids of goods shown at visible list positions and passes them to SyncService in one
 * batch when the screen stops. Subclasses resolve positions to goods. The set keeps each id once,
 * however often the item is shown.
 */
package com.tordelix.app.mvp;

import com.tordelix.app.net.model.Goods;
import com.tordelix.app.service.SyncService;

import java.util.HashSet;
import java.util.Set;

public abstract class BaseGoodsesPresenter<V extends MvpLceLoadView<M>, M> extends MvpLceLoadPresenter<V, M> {

    private Set<Long> pendingGoodsIds = new HashSet<>();

    @Override
    public void onStop() {
        long[] ids = new long[pendingGoodsIds.size()];
        int i = 0;
        for (long id : pendingGoodsIds) {
            ids[i++] = id;
        }
        if (isViewAttached()) {
            // The ids are sent and cleared only while a view is attached. Otherwise they carry
            // over to the next stop.
            SyncService.startUploadBrowsedGoods(getView().getContext(), ids);
            pendingGoodsIds.clear();
        }
    }

    protected abstract Goods findGoods(int position);

    public void addGoodsIds(Set<Integer> visiblePositions) {
        if (isViewAttached()) {
            for (int pos : visiblePositions) {
                Goods p = findGoods(pos);
                if (p != null) {
                    // The id is widened to long to match the set's element type.
                    pendingGoodsIds.add((long) p.getId());
                }
            }
        }
    }
}
