package com.meldenix.ccd.library.network.callback;

import com.meldenix.ccd.library.network.response.CMBResponse;

import org.json.JSONObject;

public abstract class JsonObjectCallback extends CMBHttpCallback<JSONObject> {
    @Override
    public JSONObject parseNetworkResponse(CMBResponse response) throws Exception {
        // Parses the whole body text as a JSON object; a body that is not a JSON object throws
        // JSONException out of this method.
        return new JSONObject(response.getString());
    }
}
