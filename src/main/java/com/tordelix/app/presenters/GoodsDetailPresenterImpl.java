/*
 * Two constructors choose how the page starts: given only an id, onViewCreated loads the detail,
 * then shows it and loads the recommendations; given a detail, it is shown at once. Showing a
 * detail always pulls its first comment and the consult questions. Requests sent straight to the
 * application queue carry string tags, and each loader cancels its own tag before adding, so one
 * request of each kind is in flight. cancelRequest drops those tags and both interactors'
 * requests. The order toasts follow resume and pause, and resuming also posts the goods as being
 * browsed.
 */
package com.tordelix.app.presenters;

import android.content.Context;

import com.android.volley.Request;
import com.tordelix.app.R;
import com.tordelix.app.TordeLixApplication;
import com.tordelix.app.event.BrowsingEvent;
import com.tordelix.app.models.GoodsDetailInteractor;
import com.tordelix.app.models.GoodsDetailInteractorImpl;
import com.tordelix.app.models.SupportInteractor;
import com.tordelix.app.models.SupportInteractorImpl;
import com.tordelix.app.net.api.CollectionApi;
import com.tordelix.app.net.api.CommentApi;
import com.tordelix.app.net.core.RequestCallback;
import com.tordelix.app.net.core.VolleyHelp;
import com.tordelix.app.net.model.Comment;
import com.tordelix.app.net.model.EmptyResult;
import com.tordelix.app.net.model.Goods;
import com.tordelix.app.net.model.GoodsDetail;
import com.tordelix.app.net.model.OrderToast;
import com.tordelix.app.net.model.SupportInfo;
import com.tordelix.app.service.SyncService;
import com.tordelix.app.util.Utils;
import com.tordelix.app.views.GoodsDetailView;

import de.greenrobot.event.EventBus;

/**
 * Drives one goods detail page: the detail itself and its recommendations through the
 * interactor, plus the first comment, the consult questions, the "just bought" toasts, the
 * collect toggle and adding to the cart.
 */
public class GoodsDetailPresenterImpl implements GoodsDetailPresenter {
    Context context;
    GoodsDetailView view;
    private GoodsDetailInteractor interactor = new GoodsDetailInteractorImpl();
    private SupportInteractor supportInteractor = new SupportInteractorImpl();

    private int goodsId;
    /**
     * Null until a detail is passed in or loaded; addToCart, buy, toggleCollect and the comment
     * and image clicks return early while it is null.
     */
    private GoodsDetail goodsDetail;
    private Goods[] recommendGoods;
    /**
     * The comment array from the last successful comment request, handed whole to showComments;
     * null until that reply arrives.
     */
    private Comment[] comments;

    public GoodsDetailPresenterImpl(Context context, GoodsDetailView view, int goodsId) {
        this.context = context;
        this.view = view;
        this.goodsId = goodsId;
    }

    /**
     * For a detail already loaded: nothing is requested for it again. A null recommendGoods is
     * loaded once the page is shown.
     */
    public GoodsDetailPresenterImpl(Context context, GoodsDetailView view, GoodsDetail goodsDetail,
                                    Goods[] recommendGoods) {
        this.context = context;
        this.view = view;
        this.goodsDetail = goodsDetail;
        this.goodsId = goodsDetail.getId();
        this.recommendGoods = recommendGoods;
    }

    @Override
    public void onViewCreated() {
        // The cart badge is set before any request so it shows at once, whether or not the detail
        // loads.
        view.showCartCount(TordeLixApplication.getInstance().getCartCount());
        if (goodsDetail != null) {
            showDetail();
            if (recommendGoods != null) {
                view.showRecommendedGoods(recommendGoods);
            } else {
                loadRecommendGoods();
            }
        } else {
            loadGoodsDetail();
        }
    }

    private void loadGoodsDetail() {
        // Offline, no request is sent and the no-network view stays up until retry calls this
        // again.
        if (!Utils.isNetworkAvailable(context)) {
            view.hideContent();
            view.showNoNetworkView();
            return;
        }
        view.hideErrorView();
        interactor.loadGoodsDetail(goodsId, new RequestCallback<GoodsDetail>() {
            @Override
            public void onSuccess(GoodsDetail data) {
                // Stored before showDetail, which reads the field rather than the argument.
                goodsDetail = data;
                view.hideLoading();
                showDetail();
                // Recommendations are asked for only after the detail has arrived, so a failed
                // detail never requests them.
                loadRecommendGoods();
            }

            @Override
            public void onError(int code, String message) {
                view.hideLoading();
                view.hideContent();
                view.showErrorView();
                view.showMessage(message);
            }

            @Override
            public void onUnknownError() {
                view.hideLoading();
                view.hideContent();
                view.showErrorView();
            }
        });
    }

    /**
     * Shows goodsDetail, then fetches what hangs off it: comments and consult questions.
     */
    private void showDetail() {
        view.hideErrorView();
        view.showContent();
        view.showGoodsDetail(goodsDetail);
        view.showNotice(goodsDetail.getDeliveryMsg());
        view.showPromo(goodsDetail.getBigGoodMsg());
        loadComments();
        loadSupportInfo();
    }

    private void loadRecommendGoods() {
        interactor.loadRecommendGoods(goodsId, new RequestCallback<Goods[]>() {
            @Override
            public void onSuccess(Goods[] data) {
                recommendGoods = data;
                view.showRecommendedGoods(data);
            }

            // A failure ends the footer's loading state with the empty message.
            @Override
            public void onError(int code, String message) {
                view.showRecommendedGoods(null);
            }

            @Override
            public void onUnknownError() {
                view.showRecommendedGoods(null);
            }
        });
    }

    /**
     * Only the newest comment is shown on the page; the full list opens on a click.
     */
    private void loadComments() {
        // showDetail can run more than once, for example after retry, so the previous comment
        // request is dropped before a new one is queued.
        TordeLixApplication.getInstance().cancelAll("goods_detail.comments");
        Request request = CommentApi.getGoodsComments(String.valueOf(goodsId), 1,
                new RequestCallback<Comment[]>() {
                    @Override
                    public void onSuccess(Comment[] data) {
                        comments = data;
                        // An empty or null reply leaves the comment area as it was, though
                        // comments is still overwritten.
                        if (data != null && data.length > 0) {
                            view.addComment(data[0]);
                        }
                    }
                });
        TordeLixApplication.getInstance().addToRequestQueue(request, "goods_detail.comments");
    }

    /**
     * The stored questions are shown at once; the server is asked with the stored version and its
     * answer replaces them.
     */
    private void loadSupportInfo() {
        SupportInfo localInfo = supportInteractor.loadLocalSupportInfo(context);
        if (localInfo != null && localInfo.getQuestions() != null) {
            view.showSupportInfo(localInfo);
        }
        // With nothing stored, version 0 is sent, so the server's full answer is expected.
        supportInteractor.loadSupportInfo(localInfo != null ? localInfo.getVersion() : 0,
                new RequestCallback<SupportInfo>() {
                    @Override
                    public void onSuccess(SupportInfo supportInfo) {
                        // Only a reply that has questions is saved and shown; any other reply
                        // keeps the stored copy on screen.
                        if (supportInfo != null && supportInfo.getQuestions() != null) {
                            supportInteractor.saveLocalSupportInfo(context, supportInfo);
                            view.showSupportInfo(supportInfo);
                        }
                    }
                });
    }

    private void loadOrderToasts() {
        TordeLixApplication.getInstance().cancelAll("goods_detail.order_toasts");
        Request request = CommentApi.getOrderMessages(String.valueOf(goodsId),
                new RequestCallback<OrderToast[]>() {
                    @Override
                    public void onSuccess(OrderToast[] toasts) {
                        if (toasts != null) {
                            view.showOrderToasts(toasts);
                        }
                    }
                });
        TordeLixApplication.getInstance().addToRequestQueue(request, "goods_detail.order_toasts");
    }

    /**
     * With the sizes hidden the goods has one size, which is taken without asking. Otherwise no
     * selection prompts for one.
     */
    private void addGoodsToCart(final boolean buyNow) {
        if (goodsDetail == null) {
            return;
        }
        GoodsDetail.Size[] sizes = goodsDetail.getSizes();
        int index = view.getSelectedSizeIndex();
        // Example: nothing picked gives -1; with sizes hidden and one size, index becomes 0 and
        // that size's mark is sent.
        if (index < 0 && goodsDetail.isSizeHide() && sizes != null && sizes.length > 0) {
            index = 0;
        }
        // Any index still outside the sizes array stops here before a request is sent, so
        // sizes[index] below cannot go out of range.
        if (sizes == null || index < 0 || index >= sizes.length) {
            view.showLoading();
            return;
        }
        if (!Utils.isNetworkAvailable(context)) {
            view.showInvalidNetwork();
            return;
        }
        // The badge animates from the count before this add.
        final int cartCount = TordeLixApplication.getInstance().getCartCount();
        // Adds one unit of the chosen size, identified by its mark.
        interactor.addToCart(goodsId, sizes[index].getMark(), 1, new RequestCallback<EmptyResult>() {
            @Override
            public void onSuccess(EmptyResult result) {
                // The badge count is refreshed by the sync service rather than computed here.
                SyncService.startSyncCartCount(context);
                if (buyNow) {
                    view.showSizeSelector();
                } else {
                    view.playAddCartAnim(cartCount);
                }
            }

            // 1 asks for a login; -1 asks for a verified phone, as on the fuli page.
            @Override
            public void onError(int code, String message) {
                if (code == 1) {
                    view.showLogin();
                } else {
                    view.showMessage(message);
                    if (code == -1) {
                        view.showEmptyState();
                    }
                }
            }

            @Override
            public void onUnknownError() {
                view.showMessage(context.getString(R.string.msg_common_error));
            }
        });
    }

    @Override
    public void addToCart() {
        addGoodsToCart(false);
    }

    /**
     * Adds the goods like addToCart, then opens the cart instead of animating.
     */
    @Override
    public void buy() {
        addGoodsToCart(true);
    }

    /**
     * The view is switched first; a failure puts back the state the server last confirmed. 50000
     * (already collected) and 50001 (already removed) count as success, and 1 asks for a login
     * that toggles again on return.
     */
    @Override
    public void toggleCollect() {
        if (goodsDetail == null) {
            return;
        }
        if (!Utils.isNetworkAvailable(context)) {
            view.showInvalidNetwork();
            return;
        }
        // The new state is the opposite of the last state the server confirmed, not of what the
        // view shows.
        final boolean collect = !goodsDetail.isCollected();
        view.setFavorite(collect);
        RequestCallback<EmptyResult> callback = new RequestCallback<EmptyResult>() {
            @Override
            public void onSuccess(EmptyResult result) {
                goodsDetail.setCollected(collect);
                view.setFavorite(collect);
                view.showMessage(context.getString(collect ? R.string.msg_collection_add_success
                        : R.string.msg_collection_cancel_success));
            }

            @Override
            public void onError(int code, String message) {
                // Example: collecting (collect true) with code 50000 runs onSuccess(null), which
                // stores collected as true; 50001 does the same when removing.
                if (code == (collect ? 50000 : 50001)) {
                    onSuccess(null);
                    return;
                }
                // goodsDetail changes only on success, so this restores the confirmed state after
                // the optimistic switch.
                view.setFavorite(goodsDetail.isCollected());
                if (code == 1) {
                    view.showLoginForResult();
                } else {
                    view.showMessage(message);
                }
            }

            @Override
            public void onUnknownError() {
                view.setFavorite(goodsDetail.isCollected());
                view.showMessage(context.getString(collect ? R.string.msg_collection_add_failed
                        : R.string.msg_collection_cancel_failed));
            }
        };
        String id = String.valueOf(goodsId);
        Request request = collect ? CollectionApi.addGoodsCollection(id, callback)
                : CollectionApi.cancelGoodsCollection(id, callback);
        // Each call replaces the previous collect request under the same tag, so at most one is in
        // flight.
        request.setRetryPolicy(VolleyHelp.defaultRetryPolicy);
        TordeLixApplication.getInstance().cancelAll("goods_detail.collect");
        TordeLixApplication.getInstance().addToRequestQueue(request, "goods_detail.collect");
    }

    @Override
    public void onCommentClicked() {
        if (goodsDetail != null) {
            view.showComments(comments);
        }
    }

    @Override
    public void onImageClicked(int position) {
        if (goodsDetail != null && goodsDetail.getImages() != null) {
            view.showImages(goodsDetail.getImages(), position);
        }
    }

    @Override
    public void onRecommendItemClicked(int position) {
        // Guards against a position from a stale list or an out-of-range index.
        if (recommendGoods != null && position >= 0 && position < recommendGoods.length) {
            view.showGoods(recommendGoods[position]);
        }
    }

    @Override
    public void retry() {
        // Only the detail is reloaded; on success the recommendations, comment and questions
        // follow it.
        loadGoodsDetail();
    }

    @Override
    public void cancelRequest() {
        // Covers both interactors and all three tags used by requests queued here.
        interactor.cancelRequests();
        supportInteractor.cancelRequests();
        TordeLixApplication.getInstance().cancelAll("goods_detail.comments");
        TordeLixApplication.getInstance().cancelAll("goods_detail.order_toasts");
        TordeLixApplication.getInstance().cancelAll("goods_detail.collect");
    }

    @Override
    public int getValue() {
        return goodsId;
    }

    @Override
    public void onStart() {
    }

    /**
     * Sticky, so a subscriber that registers later still learns which goods is being browsed. The
     * toasts are asked for here because the page shows them only while resumed.
     */
    @Override
    public void onResume() {
        EventBus.getDefault().postSticky(new BrowsingEvent(BrowsingEvent.PageType.GOODS, String.valueOf(goodsId)));
        view.showCartCount(TordeLixApplication.getInstance().getCartCount());
        // The toast request starts on each resume, and onPause cancels it by tag.
        loadOrderToasts();
    }

    @Override
    public void onPause() {
        TordeLixApplication.getInstance().cancelAll("goods_detail.order_toasts");
    }

    @Override
    public void onStop() {
    }
}
