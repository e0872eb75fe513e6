/*
 * Holds a batch of stored record strings read from the database, plus an id, and is handed back to
 * the delete calls after upload.
 */
package com.meldenix.ccd.ergate;

import java.util.ArrayList;
import java.util.List;

class ErgateQueryResultBean {
    public List<String> datas = new ArrayList<>();
    public String lastId;
}
