/*
 * Collects typed input fragments and watches for a fixed unlock sequence. A match flips developer
 * mode, and when it is turning the mode off it also tells LogWindowService to hide its log. Each
 * append that does not match restarts a 500 ms timer in the delay handler. If the sequence is not
 * finished quickly, the buffer is wiped and entry has to start over.
 */
package com.tordelix.app;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.tordelix.app.service.LogWindowService;
import com.tordelix.app.views.developer.DeveloperSettingsActivity;

public class StartLogHandler {
    private Context context;
    private StartLogHandler$DelayHandler delayHandler;
    private static final String unlockSequence;
    private StringBuilder inputBuffer = new StringBuilder();

    public StartLogHandler(Context context) {
        this.context = context;
        delayHandler = new StartLogHandler$DelayHandler(this);
    }

    private void toggleLogWindow() {
        boolean isDev = DeveloperSettingsActivity.isDeveloperMode(context,false);
        if (isDev) {
            Intent intent = new Intent(context,LogWindowService.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction("intent.action.hidde_log");
            context.startService(intent);
            DeveloperSettingsActivity.setDeveloperMode(context,false);
            Toast.makeText(context,R.string.developer_telnet_stop,Toast.LENGTH_SHORT).show();
        }else{
            DeveloperSettingsActivity.setDeveloperMode(context,true);
            Toast.makeText(context,R.string.developer_telnet_start,Toast.LENGTH_SHORT).show();
        }
    }

    final void clearInput() {
        inputBuffer.delete(0, inputBuffer.length());
    }

    public boolean appendInput(String input) {
        boolean hasPrefix = inputBuffer.length() >0;
        inputBuffer.append(input);

        // Only an exact match of the whole buffer counts. The sequence is 1024 in binary, a "1"
        // followed by ten "0"s, so each of those eleven fragments must arrive within 500 ms of the
        // one before it.
        if (unlockSequence.equals(inputBuffer.toString())) {
            inputBuffer.delete(0,inputBuffer.length());
            delayHandler.removeMessages(0);
            toggleLogWindow();
        }else {
            delayHandler.removeMessages(0);
            delayHandler.sendEmptyMessageDelayed(0, 500);
        }

        // Reports whether input was already pending before this call, so it is false for the first
        // fragment after a clear.
        return hasPrefix;

    }



    static {
        unlockSequence = Integer.toBinaryString(1024);
    }


}
