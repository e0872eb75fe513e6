package stubs.device;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the paper of the devices that stubs/ replaces (printers, card readers, device
 * services): what a device is asked to print is written, line by line, to standard output with the
 * prefix "[device NAME] ", and appended to NAME.txt in the directory that the system property
 * "steward.device.out" names (when it is set), so that a run can read what a job printed.
 */
public final class DeviceOutput {

    public static final String DIR_PROPERTY = "steward.device.out";

    private DeviceOutput() {
    }

    public static synchronized void print(String device, String text) {
        String[] lines = String.valueOf(text).split("\r?\n", -1);
        for (String line : lines) {
            System.out.println("[device " + device + "] " + line);
        }
        String dir = System.getProperty(DIR_PROPERTY);
        if (dir == null || dir.isEmpty()) {
            return;
        }
        File folder = new File(dir);
        folder.mkdirs();
        try (Writer out = new OutputStreamWriter(new FileOutputStream(new File(folder, device + ".txt"), true),
                StandardCharsets.UTF_8)) {
            for (String line : lines) {
                out.write(line);
                out.write('\n');
            }
        } catch (IOException e) {
            System.out.println("[device " + device + "] output file: " + e);
        }
    }
}
