/*
 * Runs the phone binding flow by swapping an input fragment and a verify fragment into
 * R.id.content. A bind launch starts at input, and a modify launch starts by verifying the old
 * phone passed in the intent. Entering a phone sets phoneVerified and moves to verification. When
 * showResultDialog runs, that flag decides between finishing with RESULT_OK and asking for a new
 * number. The two static factories build the only intents onCreate accepts.
 */
package com.tordelix.app.views.account;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.tordelix.app.R;
import com.tordelix.app.util.LoginUtils;
import com.tordelix.app.views.BaseFragmentActivity;
import com.tordelix.app.widget.CustomDialog;

public class BindPhoneActivity  extends BaseFragmentActivity implements
        BindPhoneInputFragment$InputPhoneListener,
        BindPhoneVerifyFragment$VerifyPhoneListener{

    // set once a new phone number has been entered; decides what follows a finished verification
    private boolean phoneVerified = false;

    /**
     * Builds a launch for first-time binding, which needs no phone extra.
     */
    public static Intent createBindIntent(Context context){
        Intent it = new Intent(context, BindPhoneActivity.class);
        it.setAction("action.bind_phone");
        return it;
    }

    /**
     * Builds a launch for changing a bound phone; the phone must pass LoginUtils.isValidPhone or
     * onCreate throws.
     */
    public static Intent createModifyPhoneIntent(Context context, String phone){
        Intent it = new Intent(context, BindPhoneActivity.class);
        it.setAction("action.modify_phone");
        it.putExtra("action.phone", phone);
        return it;
    }


    @Override
    protected void onTitleBackClick() {
        onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2130903069);
        setTitleBadge(2130837777, 2130837566);
        Intent intent = getIntent();
        String action = intent.getAction();
        // The intent action picks the first step, and any other action, including null, throws
        // IllegalArgumentException.
        if("action.bind_phone".equals(action)){
            showInputFragment(false);
        }else if("action.modify_phone".equals(action)){
            String phone = intent.getStringExtra("action.phone");
            if(LoginUtils.isValidPhone(phone)){
                showVerifyFragment(true, phone);
            }else{
                throw new IllegalArgumentException("invalid phone");
            }
        }else{
            throw new IllegalArgumentException("invalid action, must be: action.bind_phone or action.modify_phone");
        }
    }

    @Override
    public void showResultDialog() {
        // For a modify launch, the old phone is verified first while the flag is still false, so
        // the else branch opens input; after onPhoneEntered the next call takes this branch.
        if(phoneVerified){
            CustomDialog.Builder dialogBuilder = new CustomDialog.Builder(this);
            // The dialog cannot be cancelled, so its button is the only way on; pressing it
            // returns RESULT_OK to the caller and closes the activity.
            dialogBuilder.setMessage(2131100528).setPositiveButton(2131100468,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            setResult(Activity.RESULT_OK);
                            finish();
                        }
                    }).setCancelable(false).show();
        }else{
            // the old phone has been verified, now ask for the new one
            CustomDialog.Builder dialogBuilder = new CustomDialog.Builder(this);
            dialogBuilder.setMessage(2131100543).setPositiveButton(2131100527,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            showInputFragment(true);
                        }
                    }).setCancelable(false).show();
        }
    }

    private void showInputFragment(boolean modifyMode){
        setTitle(2131100536);
        BindPhoneInputFragment fragment = BindPhoneInputFragment.newInstance(modifyMode);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // replace drops whichever step was shown, and no back stack entry is added, so the
        // previous step is not kept.
        transaction.replace(R.id.content, fragment);
        transaction.commit();
    }

    private void showVerifyFragment(boolean modifyMode, String phone){
        setTitle(2131100542);
        BindPhoneVerifyFragment fragment = BindPhoneVerifyFragment.newInstance(phone, modifyMode);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content, fragment);
        transaction.commit();
    }

    @Override
    public void onPhoneEntered(String phone) {
        // Setting the flag makes the following verification end with the success dialog; this
        // verify step runs with modifyMode false.
        phoneVerified = true;
        showVerifyFragment(false, phone);
    }

    @Override
    public void onVerifyFinished() {

    }
}
