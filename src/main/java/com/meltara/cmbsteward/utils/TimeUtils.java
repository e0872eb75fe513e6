package com.meltara.cmbsteward.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

    /** The current time as yyyy-MM-dd HH:mm:ss.SSS (log and statistics stamps). */
    public static String dateFormat() {
        return getCurrentTimeInString(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault()));
    }

    public static String getCurrentTimeInString(SimpleDateFormat dateFormat) {
        return dateFormat.format(new Date());
    }
}
