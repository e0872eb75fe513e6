/*
 * Names shared between provider and clients: event keys, the table and column names, and the
 * ContentValues keys for sp_pair writes.
 */
package com.meldenix.ccd.ergate.provider;

public interface ProviderConst{

    String ACTIVITY_RESUME = "$acitivity_resume";
    String APP_END = "$app_end";

    String TABLE_ERGATE_PAIR = "table_ergate_pair";

    String SP_PAIR_KEY = "sp_pair_key";
    String SP_PAIR_VALUE = "sp_pair_value";

    String COLUMN_PAIR_KEY = "pair_key";
    String COLUMN_PAIR_VALUE = "pair_value";
    String ACTIVITY_PAUSED_TIME = "$activity_paused_time";
}
