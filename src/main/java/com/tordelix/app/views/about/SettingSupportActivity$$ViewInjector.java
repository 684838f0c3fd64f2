/*
 * Binds SettingSupportActivity's header views and click handlers in the ButterKnife injector form.
 * inject looks up each id in source through the Finder, casts the text views, assigns the
 * activity's package-private fields, and attaches debouncing listeners that call dialPhone,
 * sendEmail and openChat. reset nulls the field references again. The activity calls
 * ButterKnife.inject with its inflated list header as source, so every id here must exist in that
 * header layout. findRequiredView fails for a missing id, and the quoted description names the
 * field or method in its error message.
 */
package com.tordelix.app.views.about;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;
import butterknife.internal.DebouncingOnClickListener;

public class SettingSupportActivity$$ViewInjector<T extends SettingSupportActivity>
        implements Injector<T> {
    public SettingSupportActivity$$ViewInjector() {
    }

    @Override
    public void inject(final Finder finder, final T activity, final Object source) {
        // The quoted names in these descriptions differ from the field names and appear only in
        // error messages, so they do not affect binding.
        activity.phoneContainer = (View) finder.findRequiredView(source, 2131559031, "field \'mPhoneContentV\'");
        activity.emailContainer = (View) finder.findRequiredView(source, 2131559033, "field \'mEmailContentV\'");
        // castView checks the view's type and reports a mismatch using the same id and
        // description, rather than failing with a bare cast error.
        activity.callTimeText = (TextView) finder.castView((View) finder.findRequiredView(source, 2131559032, "field \'mCallTimeTv\'"), 2131559032, "field \'mCallTimeTv\'");
        // Kept in a local so the same view can be cast into the field and also receive the click
        // listener.
        final View phoneText = (View) finder.findRequiredView(source, 2131558653, "field \'mPhoneTv\' and method \'onPhoneClicked\'");
        activity.phoneText = (TextView) finder.castView(phoneText, 2131558653, "field \'mPhoneTv\'");
        phoneText.setOnClickListener(new PhoneClickListener(this, activity));
        final View emailText = (View) finder.findRequiredView(source, 2131559034, "field \'mEmailTv\' and method \'onEmailClicked\'");
        activity.emailText = (TextView) finder.castView(emailText, 2131559034, "field \'mEmailTv\'");
        emailText.setOnClickListener(new EmailClickListener(this, activity));
        // The row after this one is looked up only to attach the chat listener; no field stores
        // it.
        activity.questionsTitleView = (View) finder.findRequiredView(source, 2131558901, "field \'mQuestionsTitleV\'");
        ((View) finder.findRequiredView(source, 2131558900, "method \'onSupportClicked\'")).setOnClickListener(new SupportChatClickListener(this, activity));
    }

    /**
     * Clears only the fields; the listeners attached in inject remain on the views.
     */
    public void reset(final T activity) {
        activity.phoneContainer = null;
        activity.emailContainer = null;
        activity.callTimeText = null;
        activity.phoneText = null;
        activity.emailText = null;
        activity.questionsTitleView = null;
    }

    /**
     * DebouncingOnClickListener drops a click that arrives right after another handled click and
     * calls doClick for the rest, so quick double taps do not dial twice.
     */
    private static class PhoneClickListener extends DebouncingOnClickListener {
        final SettingSupportActivity$$ViewInjector injector;
        final SettingSupportActivity activity;
    
        PhoneClickListener(final SettingSupportActivity$$ViewInjector injector, final SettingSupportActivity activity) {
            this.injector = injector;
            this.activity = activity;
        }
    
        @Override
        public void doClick(final View view) {
            activity.dialPhone();
        }
    }

    /**
     * Same debouncing pattern as the phone listener, forwarding to sendEmail.
     */
    private static class EmailClickListener extends DebouncingOnClickListener {
        final SettingSupportActivity$$ViewInjector injector;
        final SettingSupportActivity activity;
    
        EmailClickListener(final SettingSupportActivity$$ViewInjector injector, final SettingSupportActivity activity) {
            this.injector = injector;
            this.activity = activity;
        }
    
        @Override
        public void doClick(final View view) {
            activity.sendEmail();
        }
    }

    /**
     * Same pattern, forwarding to openChat for the support row, which has no field of its own.
     */
    private static class SupportChatClickListener extends DebouncingOnClickListener {
        final SettingSupportActivity$$ViewInjector injector;
        final SettingSupportActivity activity;
    
        SupportChatClickListener(final SettingSupportActivity$$ViewInjector injector, final SettingSupportActivity activity) {
            this.injector = injector;
            this.activity = activity;
        }
    
        @Override
        public void doClick(final View view) {
            activity.openChat();
        }
    }
}
