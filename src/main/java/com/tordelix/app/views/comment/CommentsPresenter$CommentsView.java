package com.tordelix.app.views.comment;

import com.tordelix.app.mvp.MvpLceLoadView;

public interface CommentsPresenter$CommentsView extends MvpLceLoadView {

}
