package com.meldenix.ccd.ergate;

import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * For the tests: the rows Ergate holds in its two tables, and a wait for its background threads.
 */
public final class ErgateRows {

    private ErgateRows() {
    }

    public static List<JSONObject> schedule() throws JSONException {
        return rows(ErgateDbHelper.getInstance().queryDataSchedule(100000));
    }

    public static List<JSONObject> immediate() throws JSONException {
        return rows(ErgateDbHelper.getInstance().queryDataImmediately(100000));
    }

    /** The first row of that event, or null. */
    public static JSONObject find(List<JSONObject> rows, String event) {
        for (JSONObject row : rows) {
            if (event.equals(row.optString("event"))) {
                return row;
            }
        }
        return null;
    }

    /** Rows of earlier tests stay in the process-wide database: tests start from empty tables. */
    public static void clear() {
        ErgateDbHelper db = ErgateDbHelper.getInstance();
        db.deleteDataSchedule(db.queryDataSchedule(100000));
        db.deleteDataImmediately(db.queryDataImmediately(100000));
    }

    public static void await(String what, Check check) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!check.holds()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            Thread.sleep(20);
        }
    }

    public interface Check {
        boolean holds() throws Exception;
    }

    private static List<JSONObject> rows(ErgateQueryResultBean bean) throws JSONException {
        List<JSONObject> rows = new ArrayList<>();
        for (String data : bean.datas) {
            rows.add(new JSONObject(data));
        }
        return rows;
    }
}
