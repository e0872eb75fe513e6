/*
 * Plain holder for one tracked event. It is passed to ErgateRecordHandler in msg.obj, where
 * dealListData turns it into a stored JSON row; its fields are package-private and mutable.
 */
package com.meldenix.ccd.ergate;

import org.json.JSONObject;

class ErgateTrackBean {

    String eventName;
    String eventType;
    String[] bizArray;
    JSONObject data;

    ErgateTrackBean(String eventName, String eventType, String[] bizArray, JSONObject data) {
        this.eventName = eventName;
        this.eventType = eventType;
        this.bizArray = bizArray;
        this.data = data;
    }

}
