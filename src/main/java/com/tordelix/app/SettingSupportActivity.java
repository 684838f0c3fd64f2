/*
 * A support screen with an expandable list of consultation topics under a header that holds
 * live-chat, phone and email entries. onCreate adds the header and a spacer footer, sets the
 * adapter, underlines the phone and email text and binds the listeners last. The int extra
 * "extra.position" scrolls to and expands one group, both on creation and when onNewIntent
 * delivers a new intent to the running activity.
 */
package com.tordelix.app;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;
import android.widget.Toast;

import com.tordelix.app.adapter.SupportConsultAdapter;
import com.tordelix.app.supportchat.SupportChatWindow;
import com.tordelix.app.utils.FlowWindowUtils;
import com.tordelix.app.widget.AnimatedExpandableListView;

public class SettingSupportActivity extends BaseActivity implements
		View.OnClickListener {

	AnimatedExpandableListView listView;
	private TextView supportButton;
	private SupportConsultAdapter adapter;
	private TextView phoneView = null;
	private TextView mailView = null;
	
	/**
	 * Every view used here comes from the header, so this must run after those lookups; onCreate
	 * calls it last.
	 */
	private void bindListeners() {
		listView.setOnGroupClickListener(new SupportGroupClickListener(this));
		
		supportButton.setOnClickListener(this);
		
		phoneView.setOnClickListener(this);
		
		mailView.setOnClickListener(this);
		
	}


	@Override
	protected void onTitleBackClick() {
		onBackPressed();
	}
	
	@Override
	public void onClick(View v) {
		Intent intent;
		Uri uri;
		
		switch (v.getId()) {
		case R.id.tv_support:
			// When the floating window is allowed, the chat window service is started with the
			// "intent.action.show" action. Otherwise OpenFlowWindowActivity is opened instead.
			if (FlowWindowUtils.canShowFlowWindow(getApplicationContext())) {
				intent = new Intent(this, SupportChatWindow.class);
		    	intent.setAction("intent.action.show");
		    	startService(intent);
			} else {
				startActivity(new Intent(this, OpenFlowWindowActivity.class));
			}
			
			break;
			
		case R.id.tv_phone:
			// The tel: and mailto: URIs are built from the text shown in the header views. A
			// device with no app to handle the intent gets a short toast instead of a crash.
			uri = Uri.parse("tel:" + phoneView.getText());
	    	intent = new Intent(Intent.ACTION_DIAL, uri);
	    	
	    	try {
	    		startActivity(intent);
	        } catch (ActivityNotFoundException e) {
	        	Toast.makeText(this, R.string.setting_support_no_phone, Toast.LENGTH_SHORT).show();
	        }
	    	
			break;
			
		case R.id.tv_mail:
			uri = Uri.parse("mailto:" + mailView.getText());
	    	intent = new Intent(Intent.ACTION_SENDTO, uri);
	    	
	    	try {
	    		startActivity(intent);
	        } catch (ActivityNotFoundException e) {
	        	Toast.makeText(this, R.string.setting_support_no_email, Toast.LENGTH_SHORT).show();
	        }
			break;
		}
		
		
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_support);
        listView  = (AnimatedExpandableListView) findViewById(R.id.main_expandableListView);
        
        View headerView = LayoutInflater.from(this).inflate(R.layout.layout_setting_support_header, null);
        listView.addHeaderView(headerView, null, false);
        
        // The footer is an empty, non-selectable spacer 13dp high. applyDimension converts that to
        // pixels, for example 26 px at density 2.0.
        View footerView = new View(this);
        footerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT
        		, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 13, getResources().getDisplayMetrics())));
        listView.addFooterView(footerView, null, false);
        
        // -1 means "no group"; the block further down runs only for 0 or more.
        int position = getIntent().getIntExtra("extra.position", -1);

		setLeftButton(R.drawable.title_button_back, R.drawable.bg_actionbar_item);
		setTitle(R.string.str_tab_list_support);
		supportButton = (TextView) headerView.findViewById(R.id.tv_support);

		adapter = new SupportConsultAdapter(this, R.layout.support_consult_group);
		listView.setAdapter(adapter);

		phoneView = (TextView) headerView.findViewById(R.id.tv_phone);
		mailView = (TextView) headerView.findViewById(R.id.tv_mail);

		// setFlags replaces all of the paint flags, so anti-aliasing is set again alongside the
		// underline.
		phoneView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		mailView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

		if (position >= 0) {
			// setSelection counts header rows while expandGroup takes the plain group index. With
			// one header and position 2, row 3 is selected and group 2 is expanded.
			listView.setSelection(listView.getHeaderViewsCount() + position);
			listView.expandGroup(position);
		}
		
		bindListeners();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		int position = intent.getIntExtra("extra.position", -1);

		if (position >= 0) {
			listView.setSelection(listView.getHeaderViewsCount() + position);
			listView.expandGroup(position);
		}
	}

}
