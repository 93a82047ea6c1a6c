// Plain stand-in for the Facebook SDK used by SuperCombos (no network): the answer to a Request.
package com.facebook;

import com.facebook.model.GraphObject;

public class Response {

    private final GraphObject graphObject;
    private final FacebookRequestError error;

    Response(GraphObject graphObject, FacebookRequestError error) {
        this.graphObject = graphObject;
        this.error = error;
    }

    /** Null when the request failed. */
    public GraphObject getGraphObject() {
        return graphObject;
    }

    /** Null when the request succeeded. */
    public FacebookRequestError getError() {
        return error;
    }
}
