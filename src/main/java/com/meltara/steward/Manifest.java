/*
 * Exposes the app's custom permission names as string constants, so code can refer to them without
 * repeating the literals.
 */
package com.meltara.steward;

public final class Manifest {
    public static final class permission {
        public static final String MIPUSH_RECEIVE = "com.meltara.steward.permission.MIPUSH_RECEIVE";
        public static final String PROCESS_PUSH_MSG = "com.meltara.steward.permission.PROCESS_PUSH_MSG";
        public static final String PUSH_PROVIDER = "com.meltara.steward.permission.PUSH_PROVIDER";
        public static final String PUSH_WRITE_PROVIDER = "com.meltara.steward.permission.PUSH_WRITE_PROVIDER";
        /**
         * The field name is kept exactly as declared, and its value uses a different prefix from
         * the other entries.
         */
        public static final String steward = "getui.permission.GetuiService.com.cmb.steward";
    }
}
