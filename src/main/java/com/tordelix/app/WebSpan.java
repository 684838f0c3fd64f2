/*
 * Replaces the URL links in a TextView's text with WebSpan links that open the address inside
 * WebViewActivity. Each linked range is also given a pink foreground colour. A click starts
 * WebViewActivity with the address in the "url" extra.
 */
package com.tordelix.app;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import com.tordelix.app.views.WebViewActivity;

public class WebSpan extends ClickableSpan {
    private String url;

    public WebSpan(String url) {
        super();
        this.url = url;
    }

    public static void applyWebSpans(TextView textView) {
        // The movement method is set even when the text turns out not to be Spannable; without it,
        // clicks on the spans would not reach onClick.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        CharSequence text = textView.getText();

        if (text instanceof Spannable) {
            int end = text.length();
            Spannable sp = (Spannable) textView.getText();

            URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);

            SpannableStringBuilder style = new SpannableStringBuilder(text);
            // Clearing every span of the copy also drops any other styling the text had. Each URL
            // range is rebuilt from the start and end offsets in the original spannable, which
            // still holds the old spans.
            style.clearSpans();// should clear old spans
            for (URLSpan url : urls) {
                WebSpan myURLSpan = new WebSpan(url.getURL());
                style.setSpan(myURLSpan, sp.getSpanStart(url),
                        sp.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                 style.setSpan(new ForegroundColorSpan(Color.parseColor("#de4e96")), sp.getSpanStart(url), sp.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            textView.setText(style);
        }
    }

    @Override
    public void onClick(View widget) {
        Context context = widget.getContext();
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url",url);
        context.startActivity(intent);
    }

    @Override
    public void updateDrawState(TextPaint tp) {
        // Only defers to ClickableSpan's default drawing, which underlines the linked text.
        super.updateDrawState(tp);
    }
}
