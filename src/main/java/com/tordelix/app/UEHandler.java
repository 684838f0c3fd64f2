/*
 * Installed as an uncaught-exception handler. It turns the crash's stack trace into text,
 * overwrites error.log in the app's files directory with it, reports the throwable to Umeng
 * analytics, and then passes the crash to the handler that was the default when this one was
 * built.
 */
package com.tordelix.app;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;

public class UEHandler implements Thread.UncaughtExceptionHandler {

    private Context context;


    // 系统默认的UncaughtException处理类

    private Thread.UncaughtExceptionHandler defaultHandler;


    public String logPath;
    private File logFile;


    public UEHandler(Context context) {

        this.context = context;
        // Reads the default at construction time; uncaughtException checks that it is not this
        // instance before chaining to it.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        logPath = context.getFilesDir() + File.separator + "error.log";
        logFile = new File(logPath);

    }
    private void writeToFile(File logFile, String content) {
        FileOutputStream fout = null;
        try {
            // Deletes any existing file, so each crash replaces the previous log instead of adding
            // to it. Write failures are only printed, so the crash is still reported and passed
            // on.
            if (logFile.exists()) {
                logFile.delete();
            } else {
                logFile.getParentFile().mkdirs();// 创建父文件夹
            }
            logFile.createNewFile();
            fout = new FileOutputStream(logFile);
            fout.write(content.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fout != null) {
                try {
                    fout.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {

        // 写入本地文件
        String content=null;
        ByteArrayOutputStream byteArrayOutputStream=null;
        PrintStream printStream=null;
        try {
            byteArrayOutputStream = new ByteArrayOutputStream();
            printStream = new PrintStream(byteArrayOutputStream);
            ex.printStackTrace(printStream);
            byte[] data = byteArrayOutputStream.toByteArray();
            // Uses the platform default charset, the same one getBytes uses in writeToFile. If
            // this step throws, content stays null and writeToFile leaves a newly created empty
            // file.
            content = new String(data);
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            try {
                if(printStream!=null)
                {
                    printStream.close();
                }
                if(byteArrayOutputStream!=null)
                {
                    byteArrayOutputStream.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        writeToFile(logFile, content);
        //umeng记录错误日志
        MobclickAgent.reportError(context,ex);

        // 如果系统提供了默认的异常处理器，则交给系统处理
        if (defaultHandler != null&&defaultHandler!=this) {
            defaultHandler.uncaughtException(thread, ex);
        }

    }
}
