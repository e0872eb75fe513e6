package com.meldenix.channel.logger;

import com.meldenix.channel.ErrorCode;
import com.meldenix.channel.SMCryptException;
import com.meldenix.channel.SMCryptKYException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * The log file of the SM crypto library. createFile makes the file (and its folders) and turns
 * the file appender on.
 */
public enum LoggerStore {
    INSTANCE;

    private File file;

    public synchronized void createFile(String path) throws SMCryptException {
        File f = new File(path);
        try {
            File parent = f.getAbsoluteFile().getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            f.createNewFile();
        } catch (IOException e) {
            throw new SMCryptKYException(ErrorCode.E10104, e);
        }
        if (!f.isFile() || !f.canWrite()) {
            throw new SMCryptKYException(ErrorCode.E10104, "Path: " + path);
        }
        file = f;
        System.setProperty("logging.appender.file.enable", "true");
    }

    synchronized void append(String line) throws SMCryptException {
        if (file == null) {
            return;
        }
        try (OutputStream out = new FileOutputStream(file, true)) {
            out.write((line + "\n").getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new SMCryptKYException(ErrorCode.E10104, e);
        }
    }
}
