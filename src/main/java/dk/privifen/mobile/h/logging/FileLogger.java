/*
 * Appends timestamped log lines to a text file in a logs folder under external storage, through
 * one shared instance. Each level method formats its message if needed and hands it to writeLine
 * with an Android log priority. writeLine drops the line when its priority is below minLevel and
 * creates the folder and file on first use. It then opens the file in append mode, writes one
 * tab-separated line and closes it again.
 */
package dk.privifen.mobile.h.logging;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;
import android.util.Log;

import dk.privifen.mobile.config.AppUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;

@SuppressLint("StaticFieldLeak")
public final class FileLogger implements Logger {
    public static final FileLogger instance = new FileLogger();

    /**
     * Android priorities rise from VERBOSE to ERROR, so with DEBUG as the floor every priority
     * used here passes and only VERBOSE would be dropped.
     */
    private static int minLevel = Log.DEBUG;

    private FileLogger() {
    }

    private final void writeLine(int level, String msg) {
        if (isLoggable(level)) {
            File root = Environment.getExternalStorageDirectory();
            final String dir = root.getAbsolutePath() + "/logs";
            final File parent = new File(dir);
            final File file = new File(parent, "log.txt");
            // Creation failures are only printed; the FileWriter below then fails, that failure is
            // printed too, and the call returns without writing.
            if (!file.exists()) {
                try {
                    parent.mkdirs();
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // continue with actual logging
            FileWriter fileWriter = null;
            try {
                // Append mode keeps earlier lines; the file is reopened and closed on every call,
                // so nothing stays buffered between calls.
                fileWriter = new FileWriter(file, true);
                final BufferedWriter newWriter = new BufferedWriter(fileWriter);
                newWriter.append(AppUtils.instance.formatDate(new Date(), "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"));
                newWriter.append("\t");
                newWriter.append(msg);
                newWriter.newLine();
                newWriter.close();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Closes the underlying writer even when an append throws before the buffered
                // writer has been closed.
                if (fileWriter != null) {
                    try {
                        fileWriter.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    private final boolean isLoggable(int level) {
        return minLevel <= level;
    }

    public final void init(Context context) {
    }

    @Override
    public void error(String msg) {
        writeLine(Log.ERROR, msg);
    }

    @Override
    public void error(String msg, Throwable throwable) {
        writeLine(Log.ERROR, msg + throwable.getMessage());
    }

    @Override
    public void error(String msg, Throwable throwable, Object ... params) {
        writeLine(Log.ERROR, format(msg, params));
    }

    @Override
    public void debug(String message, Object ...params) {
        writeLine(Log.DEBUG, format(message, params));
    }

    @Override
    public void info(String message) {
        writeLine(Log.INFO, message);
    }

    @Override
    public void warn(String msg, Object... args) {
        writeLine(Log.WARN, format(msg, args));
    }

    @Override
    public void errorFormatted(String message, Object ... params) {
        writeLine(Log.ERROR, format(message, params));
    }

    public String format(String format, Object ...params) {
        return DefaultImpls.format(this, format, params);
    }
}
