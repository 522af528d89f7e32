// Stand-in for the Facebook SDK (com.facebook.GraphRequest): answers from GRAPH, the data the Graph holds for a path
// (filled only by a test or a run); a path it does not hold, or a request without a token, gets no body.
package com.facebook;

import android.os.Bundle;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONObject;

public class GraphRequest {
    public static final Map<String, JSONObject> GRAPH = new HashMap<>();
    private final AccessToken accessToken;
    private final String graphPath;
    private final Callback callback;

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod method, Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.callback = callback;
    }

    public void executeAsync() {
        JSONObject body = accessToken == null ? null : GRAPH.get(graphPath);
        // Answers before returning; the SDK's executeAsync answers later.
        if (callback != null) {
            callback.onCompleted(new GraphResponse(body));
        }
    }
}
