// Plain stand-in for the Facebook SDK used by SuperCombos (no network): a graph object over a JSONObject.
package com.facebook.model;

import org.json.JSONException;
import org.json.JSONObject;

public interface GraphObject {

    /** The raw value: a JSONArray stays a JSONArray, a JSONObject stays a JSONObject. */
    Object getProperty(String propertyName);

    void setProperty(String propertyName, Object propertyValue);

    final class Factory {

        private Factory() {}

        public static GraphObject create() {
            final JSONObject json = new JSONObject();
            return new GraphObject() {
                public Object getProperty(String propertyName) {
                    return json.opt(propertyName);
                }

                public void setProperty(String propertyName, Object propertyValue) {
                    try {
                        json.put(propertyName, propertyValue);
                    } catch (JSONException e) {
                        throw new IllegalArgumentException(e);
                    }
                }

                @Override
                public String toString() {
                    return json.toString();
                }
            };
        }
    }
}
