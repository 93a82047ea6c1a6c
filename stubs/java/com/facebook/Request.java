// Plain stand-in for the Facebook SDK used by SuperCombos (no network): requests are answered from
// the SharedPreferences file "facebook_stub", key "scores": a JSON array of
// {"user": {"id", "name"}, "score"}, one entry per user. GET /me answers the signed-in user;
// POST /{user id}/scores with the property score keeps that user's score; GET /{app id}/scores
// answers {"data": that array}. Without an open session every request answers an error.
package com.facebook;

import android.content.SharedPreferences;
import android.os.Bundle;

import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Requests are only built and answered locally, and executeAndWait never blocks on a network call
 * as the SDK's Request does; any JSON or runtime failure is turned into an error Response rather
 * than thrown.
 */
public class Request {

    public interface Callback {
        void onCompleted(Response response);
    }

    public interface GraphUserCallback {
        void onCompleted(GraphUser user, Response response);
    }

    private final Session session;
    private final boolean post;
    private final String graphPath;
    private final GraphObject graphObject;
    private final Callback callback;
    private Bundle parameters = new Bundle();

    private Request(Session session, boolean post, String graphPath, GraphObject graphObject, Callback callback) {
        this.session = session;
        this.post = post;
        this.graphPath = graphPath;
        this.graphObject = graphObject;
        this.callback = callback;
    }

    public static Request newMeRequest(Session session, final GraphUserCallback callback) {
        return new Request(session, false, "/me", null, new Callback() {
            public void onCompleted(Response response) {
                if (callback != null)
                    callback.onCompleted(asUser(response.getGraphObject()), response);
            }
        });
    }

    public static Request newPostRequest(Session session, String graphPath, GraphObject graphObject, Callback callback) {
        return new Request(session, true, graphPath, graphObject, callback);
    }

    public static Request newGraphPathRequest(Session session, String graphPath, Callback callback) {
        return new Request(session, false, graphPath, null, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters != null ? parameters : new Bundle();
    }

    /** Answers at once and calls the callback on the calling thread. */
    public Response executeAndWait() {
        Response response;
        try {
            response = answer();
        } catch (JSONException | RuntimeException e) {
            response = error(e.toString());
        }
        if (callback != null)
            callback.onCompleted(response);
        return response;
    }

    private Response answer() throws JSONException {
        if (session == null || !session.isOpened())
            return error("the session is not open");
        String id = session.userId();
        if (!post && "/me".equals(graphPath)) {
            GraphObject me = GraphObject.Factory.create();
            me.setProperty("id", id);
            me.setProperty("name", session.userName());
            return new Response(me, null);
        }
        String[] parts = graphPath == null ? new String[0] : graphPath.split("/");
        if (parts.length != 3 || parts[0].length() != 0 || !"scores".equals(parts[2]))
            return error("unknown path " + graphPath);
        synchronized (Request.class) {
            SharedPreferences store = session.store();
            JSONArray scores = new JSONArray(store.getString("scores", "[]"));
            // On a read the middle path segment is never checked, so any app id, or any text at
            // all, returns the same stored board, unlike the Graph API, which resolves that id.
            if (!post) {
                GraphObject board = GraphObject.Factory.create();
                board.setProperty("data", scores);
                return new Response(board, null);
            }
            // Only the user id is checked here: granted permissions are never consulted, while the
            // Graph API refuses a score post from a token without publish permission.
            if (!parts[1].equals(id))
                return error("scores can only be posted for the signed-in user");
            Object score = graphObject != null ? graphObject.getProperty("score") : parameters.getString("score");
            if (score == null)
                return error("no score");
            JSONArray kept = new JSONArray();
            for (int i = 0; i < scores.length(); ++i) {
                JSONObject entry = scores.getJSONObject(i);
                if (!id.equals(entry.getJSONObject("user").getString("id")))
                    kept.put(entry);
            }
            JSONObject user = new JSONObject().put("id", id).put("name", session.userName());
            kept.put(new JSONObject().put("user", user).put("score", Long.parseLong(score.toString())));
            store.edit().putString("scores", kept.toString()).apply();
        }
        GraphObject done = GraphObject.Factory.create();
        done.setProperty("success", true);
        return new Response(done, null);
    }

    private static Response error(String message) {
        return new Response(null, new FacebookRequestError(message));
    }

    private static GraphUser asUser(final GraphObject graphObject) {
        if (graphObject == null)
            return null;
        return new GraphUser() {
            public String getId() {
                return (String) graphObject.getProperty("id");
            }

            public String getName() {
                return (String) graphObject.getProperty("name");
            }

            public Object getProperty(String propertyName) {
                return graphObject.getProperty(propertyName);
            }

            public void setProperty(String propertyName, Object propertyValue) {
                graphObject.setProperty(propertyName, propertyValue);
            }
        };
    }
}
