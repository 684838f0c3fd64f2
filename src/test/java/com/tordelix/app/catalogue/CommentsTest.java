/*
 * Robolectric tests of the comment screens against the shared replacement server. One test follows
 * goods detail into all comments on the goods. One checks the server's refusal of a comment on
 * goods the user has not received. One writes a comment from the list of received goods and finds
 * it among the goods' comments. The last two check the empty to-comment list and the user's own
 * comments. Tests that need received goods use Api.buyAndReceive, which waits until the order has
 * shipped and its receipt is confirmed.
 */
package com.tordelix.app.catalogue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.tordelix.app.R;
import com.tordelix.app.ShopTestSupport;
import com.tordelix.app.net.api.CommentApi;
import com.tordelix.app.net.model.EmptyResult;
import com.tordelix.app.views.comment.AddCommentActivity;
import com.tordelix.app.views.comment.CommentGoodsListActivity;
import com.tordelix.app.views.comment.CommentsActivity;
import com.tordelix.app.views.comment.UserCommentsActivity;
import com.tordelix.app.views.goods.GoodsDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CommentsTest {

    @Test
    public void detailCommentOpensAllCommentsOfTheGoods() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShopTestSupport.startServerAndPointApp(app);
        // No login: the detail screen and its comments load without a session.
        final Activity detail = Robolectric.buildActivity(GoodsDetailActivity.class,
                GoodsDetailActivity.createIntentById(app, 101, "Linen wrap dress")).setup().get();
        ShopTestSupport.waitFor(() -> Screens.shows(detail, "Lovely fabric, runs a little large."));
        detail.findViewById(R.id.commentView).performClick();
        // The click starts the comments screen at once, so the app's queue is read without
        // waiting.
        Intent intent = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(CommentsActivity.class.getName(), intent.getComponent().getClassName());
        final Activity comments = ShopTestSupport.start(intent);
        ShopTestSupport.waitFor(() -> Screens.shows(comments, "Perfect for the beach."));
        assertTrue(Screens.shows(comments, "Lovely fabric, runs a little large."));
    }

    @Test
    public void commentOnGoodsNotReceivedShowsTheServersRefusal() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShopTestSupport.startServerAndPointApp(app);
        // A new user who has received nothing, so the server refuses the comment on goods 201.
        ShopTestSupport.login("13950000012");
        Activity comments = Robolectric.buildActivity(CommentsActivity.class,
                CommentsActivity.createIntent(app, "201")).setup().get();
        comments.findViewById(R.id.comment_add).performClick();
        final Activity add = ShopTestSupport.start(Shadows.shadowOf(app).getNextStartedActivity());
        ((EditText) add.findViewById(R.id.et_comment)).setText("Fits well");
        add.findViewById(R.id.btn_submit_comment).performClick();
        // The refusal arrives asynchronously in an alert dialog; the wait needs the dialog to
        // exist and to be showing.
        ShopTestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertTrue(Screens.texts(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView())
                .contains("You can comment only on goods you have received"));
        // After a refusal the add screen stays open, so the typed comment is not lost.
        assertFalse(add.isFinishing());
    }

    @Test
    public void receivedGoodsGetsACommentFromMyCommentList() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShopTestSupport.startServerAndPointApp(app);
        // Goods 302 in size "100" is bought and received, so it appears in the to-comment list.
        Api.buyAndReceive("13950000011", 302, "100");
        final Activity list = Robolectric.buildActivity(CommentGoodsListActivity.class).setup().get();
        ShopTestSupport.waitFor(() -> Screens.shows(list, "Write a comment"));
        Screens.clickItem(list, "Dino pyjamas");
        // The add screen is started for a result, so the list's for-result queue holds its intent.
        Intent intent = Shadows.shadowOf(list).getNextStartedActivityForResult().intent;
        final Activity add = ShopTestSupport.start(intent);
        ((EditText) add.findViewById(R.id.et_comment)).setText("Soft and warm, my son loves it.");
        add.findViewById(R.id.btn_submit_comment).performClick();
        ShopTestSupport.waitFor(() -> add.isFinishing());
        // A successful submit finishes the add screen with RESULT_OK.
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(add).getResultCode());
        // Robolectric does not pass the result back by itself; it is delivered to the list by
        // hand, and the list then marks the goods as commented.
        Shadows.shadowOf(list).receiveResult(intent, Activity.RESULT_OK, null);
        ShopTestSupport.waitFor(() -> Screens.shows(list, "Commented"));
        final Activity comments = Robolectric.buildActivity(CommentsActivity.class,
                CommentsActivity.createIntent(app, "302")).setup().get();
        ShopTestSupport.waitFor(() -> Screens.shows(comments, "Soft and warm, my son loves it."));
    }

    @Test
    public void nothingReceivedShowsTheEmptyCommentList() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShopTestSupport.startServerAndPointApp(app);
        // A new user who has received nothing.
        ShopTestSupport.login("13950000013");
        final Activity list = Robolectric.buildActivity(CommentGoodsListActivity.class).setup().get();
        ShopTestSupport.waitFor(() -> Screens.shows(list,
                "Nothing to comment on yet. Goods show here once you have received them."));
    }

    @Test
    public void myCommentsListTheCommentsIWrote() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShopTestSupport.startServerAndPointApp(app);
        Api.buyAndReceive("13950000014", 302, "100");
        // The comment is posted through the API, skipping the add screen tested above.
        ShopTestSupport.<EmptyResult>call(cb -> CommentApi.postGoodsComment("302", "Warm enough for winter.", cb));
        final Activity mine = Robolectric.buildActivity(UserCommentsActivity.class).setup().get();
        ShopTestSupport.waitFor(() -> Screens.shows(mine, "Warm enough for winter."));
        // The seeded comment on goods 101 was not written by this user, so it must not be listed.
        assertFalse(Screens.shows(mine, "Lovely fabric, runs a little large."));
    }
}
