/*
 * Marks the comment list screen as a load-content view over comment arrays.
 */
package com.tordelix.app.views.comment;

import com.tordelix.app.mvp.MvpLceLoadView;
import com.tordelix.app.net.model.Comment;

public interface CommentsPresenter$CommentsView extends MvpLceLoadView<Comment[]> {

}
