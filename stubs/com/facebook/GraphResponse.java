// Stand-in for the Facebook SDK (com.facebook.GraphResponse): a reply body, or null when the Graph gave none.
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {
    private final JSONObject json;

    GraphResponse(JSONObject json) {
        this.json = json;
    }

    public JSONObject getJSONObject() {
        return json;
    }
}
