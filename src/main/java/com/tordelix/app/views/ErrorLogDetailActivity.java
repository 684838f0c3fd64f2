/*
 * Displays the app's error.log from internal storage, or a no-log message when the file is
 * missing, empty or unreadable. onCreate reads the file synchronously through readFileContent and
 * toggles the two views on whether the text is empty.
 */
package com.tordelix.app.views;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.tordelix.app.R;

import java.io.File;
import java.io.FileInputStream;

public class ErrorLogDetailActivity extends BaseActivity {

    @Override
    protected void onTitleBackClick() {
        onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_error_log);
        setTitleBarMargins(R.drawable.btn_back, R.drawable.widget_split_line);
        setTitle(R.string.title_error_code);
        TextView errorLogText = (TextView) findViewById(R.id.text_error_log);
        View noLog = findViewById(R.id.text_no_log);
        // The path is the app's files directory plus error.log, and the read runs on the thread
        // calling onCreate.
        String error = readFileContent(getFilesDir() + File.separator + "error.log");
        errorLogText.setText(error);
        if (TextUtils.isEmpty(error)) {
            noLog.setVisibility(View.VISIBLE);
            errorLogText.setVisibility(View.GONE);
        } else {
            noLog.setVisibility(View.GONE);
            errorLogText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Returns an empty string when the file does not exist or when any exception occurs. Otherwise
     * one read fills a buffer sized by file.length(), decoded with the platform default charset.
     */
    private static String readFileContent(String fileName) {
        File file = new File(fileName);
        String result = "";
        FileInputStream fis = null;
        try {
            if (!file.exists()) {
                return "";
            }
            byte[] b = new byte[(int) file.length()];
            fis = new FileInputStream(file);
            fis.read(b);
            result = new String(b);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }
        return result;
    }
}
