package com.meldenix.channel.logger;

import com.meldenix.channel.SMCryptException;

/**
 * Call log of the SM crypto library. Lines go to the console when the system property
 * logging.appender.console.enable is "true", and to the file of LoggerStore when
 * logging.appender.file.enable is "true".
 */
public class Logger {
    private static final Logger INSTANCE = new Logger();

    public static Logger getInstance() {
        return INSTANCE;
    }

    public void message(String message) throws SMCryptException {
        write(message);
    }

    public void success(String method, long millis) throws SMCryptException {
        write(method + " success, " + millis + " ms");
    }

    public void failed(String method, long millis, SMCryptException e) {
        try {
            write(method + " failed, " + millis + " ms, " + e.getErrorCode() + ": " + e.getErrorMsg());
        } catch (SMCryptException ignored) {
            // the caller rethrows e, which must not be hidden by a failure to log it
        }
    }

    private void write(String line) throws SMCryptException {
        if (Boolean.getBoolean("logging.appender.console.enable")) {
            System.out.println(line);
        }
        if (Boolean.getBoolean("logging.appender.file.enable")) {
            LoggerStore.INSTANCE.append(line);
        }
    }
}
