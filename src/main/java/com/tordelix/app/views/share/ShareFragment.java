/*
 * Shows a share sheet anchored to the bottom of the screen for one web page, and passes the chosen
 * share action to WeixinHelper. The factory packs the page URL, heading, commission note, share
 * title, share description and icon bitmap into the arguments bundle. onCreate reads them back
 * into fields, and onCreateDialog builds the view from them, so the arguments must be set before
 * the fragment is created. onAttach keeps the application context that onClick later passes to the
 * share call. Every dismissal of the dialog reaches onDismiss, which pops the fragment manager's
 * back stack while the fragment is still added.
 */
package com.tordelix.app.views.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.tordelix.app.R;
import com.tordelix.app.WebSpan;
import com.tordelix.app.wxapi.WeixinHelper;

public class ShareFragment extends DialogFragment implements View.OnClickListener {

    private Context context;
    private String title;
    private String url;
    private String commissionExplain;
    private String shareTitle;
    private String shareDes;
    private Bitmap iconBitmap;

    /**
     * The keys written here must match the ones onCreate reads back. The icon travels as a
     * Parcelable, so a null icon reads back as null and is passed to the share call as it is.
     */
    public static ShareFragment newInstance(String url, String title, String commissionExplain, String shareTitle, String shareDes, Bitmap icon) {
        ShareFragment fragment = new ShareFragment();
        Bundle b = new Bundle();
        b.putString("extra.url", url);
        b.putString("extra.title", title);
        b.putString("extra.commission_explain", commissionExplain);
        b.putString("extra.share_title", shareTitle);
        b.putString("extra.share_des", shareDes);
        b.putParcelable("extra.bm", icon);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The application context outlives the activity, and it is what onClick hands to the share
        // call.
        context = activity.getApplicationContext();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_share_circle:
            case R.id.btn_share_friend:
                // Both share buttons make the same call; the session flag is true only for the
                // friends button (a chat), the circle button goes to the timeline. The dialog
                // closes right after the call returns.
                WeixinHelper.shareWebpage(context, v.getId() == R.id.btn_share_friend, url, shareTitle, shareDes, iconBitmap);
                dismiss();
                break;
            case R.id.btn_cancel:
                // Cancel only closes the dialog; the back stack pop then happens in onDismiss.
                dismiss();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b = getArguments();
        url = b.getString("extra.url");
        title = b.getString("extra.title");
        commissionExplain = b.getString("extra.commission_explain");
        shareTitle = b.getString("extra.share_title");
        shareDes = b.getString("extra.share_des");
        iconBitmap = b.getParcelable("extra.bm");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.share_dialog, null);
        View tipLayout = v.findViewById(R.id.tip_layout);
        TextView tipText = (TextView) v.findViewById(R.id.tip_text);
        // The commission note is parsed as HTML before web spans are applied to the text view. A
        // null or empty note hides the whole tip block rather than showing an empty one.
        if (!TextUtils.isEmpty(commissionExplain)) {
            tipText.setText(Html.fromHtml(commissionExplain));
            WebSpan.applyWebSpans(tipText);
            tipLayout.setVisibility(ViewGroup.VISIBLE);
        } else {
            tipLayout.setVisibility(ViewGroup.GONE);
        }
        TextView nameText = (TextView) v.findViewById(R.id.name_text);
        // The heading follows the same rule: when it is null or empty, the name line is hidden.
        if (!TextUtils.isEmpty(title)) {
            nameText.setText(title);
            nameText.setVisibility(View.VISIBLE);
        } else {
            nameText.setVisibility(View.GONE);
        }
        v.findViewById(R.id.btn_share_circle).setOnClickListener(this);
        v.findViewById(R.id.btn_share_friend).setOnClickListener(this);
        v.findViewById(R.id.btn_cancel).setOnClickListener(this);

        Dialog d = new Dialog(getActivity(), R.style.no_title_dialog);

        v.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        Window window = d.getWindow();
        // The window spans the full screen width but is only as tall as its content, and it sits
        // at the bottom, so the sheet rises from the bottom edge.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);

        d.setContentView(v);
        // The fragment itself is the dismiss listener, so onDismiss runs for button dismissals and
        // for back or outside-touch closes alike.
        d.setOnDismissListener(this);

        return d;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // onDismiss can also run during teardown, after the fragment has been removed, so the back
        // stack is popped only while the fragment is still added.
        if(isAdded()) {
            getFragmentManager().popBackStack();
        }
    }

}
