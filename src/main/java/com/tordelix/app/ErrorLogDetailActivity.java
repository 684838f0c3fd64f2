/*
 * Displays the contents of error.log from the app's private files directory in a text view, read
 * whole into one string.
 */
package com.tordelix.app;

import android.os.Bundle;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;

public class ErrorLogDetailActivity extends BaseActivity {

    @Override
    protected void navigateBack() {
        onBackPressed();
    }

    /**
     * Returns the empty string when the file is missing or reading throws. The buffer is sized
     * from the file length and decoded with the platform default charset, and the stream is closed
     * in finally whenever it was opened.
     */
    private static String readFileContent(String path) {
        String result = "";
        File mFile = new File(path);
        FileInputStream fis = null;
        try {
            if (!mFile.exists()) {
                return result;
            }
            byte[] buffer = new byte[(int) mFile.length()];
            fis = new FileInputStream(mFile);
            fis.read(buffer);
            result = new String(buffer);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_error_log_detail);
        setLeftButton(R.drawable.title_button_back, R.drawable.bg_actionbar_item);
        setTitle(R.string.error_log_detail_label);

        final TextView errorReportContent = (TextView) findViewById(R.id.error_report_ontent);
        errorReportContent.setText(readFileContent(getFilesDir()
                + File.separator + "error.log"));
    }

    @Override
    protected void onStart() {
        super.onStart();
    }
}
