/*
 * Shows a support chat screen: a message list drawn by a ChatAdapter, a text input with a send
 * button, and a status panel for connection, agent and error state. It builds a
 * SupportChatPresenterImpl and passes lifecycle steps (start, attach, detach, close), send clicks
 * and title menu taps to it. The presenter answers through the SupportChatView methods, most of
 * which post their view changes through rootView or messageList. The messages list is shared with
 * the adapter, so each change to it is followed by notifyDataSetChanged. The send button animates
 * between enabled and disabled looks only when the input turns empty or non-empty.
 */
package com.tordelix.app.views.supportchat;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nineoldandroids.animation.ArgbEvaluator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.tordelix.app.R;
import com.tordelix.app.views.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import net.frakbot.jumpingbeans.JumpingBeans;

public class SupportChatActivity extends BaseActivity implements View.OnClickListener, SupportChatView {

    Button sendButton;
    ListView messageList;

    View chatPanel;
    TextView agentName;
    TextView statusText;
    TextView connectingText;

    /**
     * Built over connectingText in onCreate and stopped in onStop.
     */
    private JumpingBeans jumpingBeans;
	
	private EditText inputField;
	/**
	 * Handed to the adapter in onCreate; addMessage appends to it and setHistory replaces its
	 * contents.
	 */
	private List<ChatMessage> messages;
    ChatAdapter adapter;
    
    private int unreadCount = 0;

    private Context appContext;
    private SupportChatPresenter presenter;
    private View rootView;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_support_chat);
		
		setTitle(R.string.support_chat_title);

        setTitleBarMargins(R.drawable.ic_back, R.drawable.btn_consultpic_bg);

        appContext = getApplicationContext();
        messages = new ArrayList<ChatMessage>();

        adapter = new ChatAdapter(appContext, messages);

        // The presenter gets the application context and this activity as its view.
        presenter = new SupportChatPresenterImpl(appContext, this);
        rootView = findViewById(R.id.root);

		inputField = (EditText) findViewById(R.id.field_chat_input);
        messageList = (ListView) findViewById(R.id.list_chat_message);

        chatPanel = findViewById(R.id.chat_panel);
        agentName = (TextView) findViewById(R.id.text_user_name);
        statusText = (TextView) findViewById(R.id.text_status_chat);

        connectingText = (TextView) findViewById(R.id.text_connecting);
        connectingText.setText(R.string.text_connecting_to_server);
        jumpingBeans = new JumpingBeans.Builder()
                .appendJumpingDots(connectingText)
                .build();
		
		messageList.setAdapter(adapter);
        sendButton = (Button) findViewById(R.id.btn_send_text);
        sendButton.setOnClickListener(this);
        inputField.addTextChangedListener(new TextWatcher() {

            // Input length at the previous change, so the animations below run only when the input
            // crosses between empty and non-empty: typing "a" into an empty field (0 to 1) fades
            // the button in, then "ab" (1 to 2) starts nothing.
            private int lastLength = 0;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Enabled state follows the length on every change, even when no animation runs.
                sendButton.setEnabled(s.length() > 0);

                if (s.length() > 0) {
                    if (lastLength == 0) {
                        // Cross-fades from the disabled to the enabled background over 200 ms.
                        TransitionDrawable transitionDrawable = new TransitionDrawable(new Drawable[]{
                                getResources().getDrawable(R.drawable.btn_typebox_disable),
                                getResources().getDrawable(R.drawable.btn_typebox_enable),
                        });

                        // Before API 17 the background is applied through the drawable callback
                        if (Build.VERSION.SDK_INT < 17) {
                            transitionDrawable.setCallback(callback);
                        } else {
                            sendButton.setBackground(transitionDrawable);
                        }

                        transitionDrawable.startTransition(200);

                        // Animates text colour through the button's setTextColor; ArgbEvaluator
                        // blends each colour channel on its own, where plain int interpolation of
                        // packed ARGB values would pass through unrelated colours.
                        ValueAnimator colorAnim = ObjectAnimator.ofInt(sendButton, "textColor", new int[] {
                                getResources().getColor(R.color.DustyGray),
                                getResources().getColor(R.color.Blue),
                        });
                        colorAnim.setDuration(200);
                        colorAnim.setEvaluator(new ArgbEvaluator());
                        colorAnim.start();
                    }
                } else {
                    // Clearing a non-empty field runs both animations in reverse.
                    if (lastLength > 0) {
                        TransitionDrawable transitionDrawable = new TransitionDrawable(new Drawable[]{
                                getResources().getDrawable(R.drawable.btn_typebox_enable),
                                getResources().getDrawable(R.drawable.btn_typebox_disable),
                        });

                        if (Build.VERSION.SDK_INT < 17) {
                            transitionDrawable.setCallback(callback);
                        } else {
                            sendButton.setBackground(transitionDrawable);
                        }

                        transitionDrawable.startTransition(200);

                        ValueAnimator colorAnim = ObjectAnimator.ofInt(sendButton, "textColor", new int[] {
                                getResources().getColor(R.color.Blue),
                                getResources().getColor(R.color.DustyGray),
                        });
                        colorAnim.setDuration(200);
                        colorAnim.setEvaluator(new ArgbEvaluator());
                        colorAnim.start();
                    }
                }

                // Must come after the checks above, which compare against the previous length.
                lastLength = s.length();
            }

            // Created while onCreate runs on the main thread, so drawable frames posted here run
            // on that thread.
            private final Handler handler = new Handler();
            // Lets the transition animate without being set as background up front: each
            // invalidation sets it as the button background again, and frame scheduling goes to
            // the handler, whose postAtTime uses the same uptime base as a drawable's when.
            private final Drawable.Callback callback = new Drawable.Callback() {
                @Override
                public void invalidateDrawable(Drawable who) {
                    sendButton.setBackgroundDrawable(who);
                }

                @Override
                public void scheduleDrawable(Drawable who, Runnable what, long when) {
                    handler.postAtTime(what, when);
                }

                @Override
                public void unscheduleDrawable(Drawable who, Runnable what) {
                    handler.removeCallbacks(what);
                }
            };
        });


	}
	
	
	@Override
	protected void onTitleBackClick(){
		onBackPressed();
	}
	
	
	@Override
	protected void onTitleMenuClick(){
		presenter.openConsultUrl();
	}

	@Override
	public void onPause() {
        // Detaches before the base pause runs, pairing with attach in onResume.
        presenter.detach();
		super.onPause();
	}


    @Override
    public void onResume() {
        super.onResume();
        presenter.attach();
        
    }

    @Override
    public void onStart(){
    	super.onStart();
        // Pairs with presenter.close in onStop.
        presenter.start();
    }
    

    @Override
    public void onStop(){
    	presenter.close();
        jumpingBeans.stopJumping();
        super.onStop();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_send_text:
                // Sends the raw text; the field is not cleared here, and the button is enabled
                // only while the text is non-empty.
                String message = inputField.getText().toString();
                presenter.sendText(message);
                break;
        }
    }

    @Override
    public void onLoginRequired() {
        // Posted so the views change on the UI thread whichever thread the presenter calls from;
        // shows the panel with blank names and the jumping connecting text.
        rootView.post(new Runnable() {
            @Override
            public void run() {
                chatPanel.setVisibility(View.VISIBLE);
                agentName.setText("");
                statusText.setText("");
                connectingText.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void addMessage(ChatMessage message) {
        // A null message leaves the list as it is but still refreshes and scrolls.
        if (message != null) {
            messages.add(message);
        }

        adapter.notifyDataSetChanged();
        messageList.post(new Runnable() {
			
			@Override
			public void run() {
				// Target is count plus header rows plus last visible position minus one; for 10
				// messages, no headers and last visible 5 this gives 14.
				messageList.setSelection(adapter.getCount() + messageList.getHeaderViewsCount() + messageList.getLastVisiblePosition() - 1);
			}
		});
    }
    
    
    @Override
    public void showNotice(final String text) {
        rootView.post(new Runnable() {
            @Override
            public void run() {
                chatPanel.setVisibility(View.VISIBLE);
                agentName.setText("");
                connectingText.setVisibility(View.GONE);
                // Null or empty text falls back to the offline string.
                if(!TextUtils.isEmpty(text)){
                    statusText.setText(text);
                }else{
                    statusText.setText(R.string.consult_offline);
                }
            }
        });
    }

    @Override
    public void showHandshake(final String intro, final String name, final String image) {
        rootView.post(new Runnable() {
            @Override
            public void run() {
                connectingText.setVisibility(View.GONE);
                // Agent lines show only when both intro and name are non-null, with name filling
                // each format string; otherwise both are blanked.
                if(intro != null && name != null){
                    agentName.setText(getString(R.string.consult_host_intro, name));
                    statusText.setText(getString(R.string.consult_service_leader, name));
                }else{
                    agentName.setText("");
                    statusText.setText("");
                }

                // The title bar images depend only on whether image is non-empty.
                if (!TextUtils.isEmpty(image)) {
                    setTitleBarPadding(R.drawable.ic_title, R.drawable.btn_consultpic_bg);
                } else {
                    setTitleBarPadding(0, 0);
                }

                // The notice is set to intro even when it is null.
                adapter.setNotice(intro);
                adapter.notifyDataSetChanged();

                // Two seconds after the handshake the panel fades from opaque to transparent over
                // 600 ms, speeding up, and is hidden once the fade ends.
                chatPanel.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Animation anim = new AlphaAnimation(1, 0);
                        anim.setDuration(600);
                        anim.setInterpolator(new AccelerateInterpolator());
                        anim.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                chatPanel.setVisibility(View.GONE);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });

                        // Cancels any fade still running on the panel before starting the new one.
                        chatPanel.clearAnimation();
                        chatPanel.startAnimation(anim);
                    }
                }, 2000);
            }
        });
    }

    @Override
    public void onDisconnected() {
        rootView.post(new Runnable() {
            @Override
            public void run() {
                chatPanel.setVisibility(View.VISIBLE);
                agentName.setText("");
                connectingText.setVisibility(View.GONE);
                // Keeps the panel visible with a fixed status string and no agent name.
                statusText.setText(R.string.consult_no_definition);
            }
        });
    }

    @Override
    public void setHistory(List<ChatMessage> history) {
        // Clears and refills the same list the adapter was given instead of swapping in a new one.
        this.messages.clear();
        this.messages.addAll(history);

        adapter.notifyDataSetChanged();

        messageList.post(new Runnable() {
			
			@Override
			public void run() {
				messageList.setSelection(adapter.getCount() + messageList.getHeaderViewsCount() + messageList.getLastVisiblePosition() - 1);
			}
		});
    }

    @Override
    public void showError(final String message, final String text) {
        rootView.post(new Runnable() {
            @Override
            public void run() {
                chatPanel.setVisibility(View.VISIBLE);
                agentName.setText("");
                connectingText.setVisibility(View.GONE);
                if(!TextUtils.isEmpty(text)){
                    statusText.setText(text);
                }else{
                    statusText.setText(R.string.consult_offline);
                }

                // Unlike showNotice, an error also sets the adapter's notice to message.
                adapter.setNotice(message);
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void showSwitchStatus(String mobile) {
        // ACTION_DIAL opens a dialer with the number filled in and does not place the call.
        Uri uri = Uri.parse("tel:" + mobile);
        Intent intent = new Intent(Intent.ACTION_DIAL, uri);
        
        try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// With no app to handle the dial intent, the toast is shown instead.
			showKefu(getString(R.string.consult_no_dialer));
		}
    }

    @Override
    public void showTyping(String state) {
    	// Setting the text runs the TextWatcher, so the send button enables or disables and
    	// animates to match the new text.
    	inputField.setText(state);
    }

    @Override
    public void showKefu(String message) {
        int[] location = new int[2];
        messageList.getLocationOnScreen(location);

        Toast toast = Toast.makeText(appContext, message, Toast.LENGTH_SHORT);

        View view = toast.getView();
        // A text toast has no view of its own for apps targeting Android 11 and later; it then
        // keeps the system's place.
        if (view != null) {
            // measure(0, 0) passes UNSPECIFIED specs, giving the toast view its natural size.
            view.measure(0, 0);

            // Centres the toast over the list: x = listLeft + listWidth/2 - toastWidth/2, so a
            // 1080 px list at 0 and a 400 px toast give 0 + 540 - 200 = 340.
            toast.setGravity(Gravity.TOP | Gravity.LEFT, location[0] + messageList.getWidth() / 2 - view.getMeasuredWidth() / 2, location[1] + messageList.getHeight() / 2 - view.getMeasuredHeight() / 2);
        }

        toast.show();
    }
}
