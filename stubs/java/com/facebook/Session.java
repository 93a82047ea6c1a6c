// Plain stand-in for the Facebook SDK used by SuperCombos (no network): log-in opens the session for
// the user named by the system properties facebook.user.id and facebook.user.name; the token
// (user and permissions) is kept in the SharedPreferences file "facebook_stub" until log-out.
// Status callbacks run synchronously on the calling thread.
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Session {

    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    public static final class OpenRequest {
        StatusCallback callback;

        public OpenRequest(Activity activity) {}

        public OpenRequest setCallback(StatusCallback callback) {
            this.callback = callback;
            return this;
        }
    }

    public static final class NewPermissionsRequest {
        final List<String> permissions;

        public NewPermissionsRequest(Activity activity, List<String> permissions) {
            this.permissions = permissions;
        }
    }

    static final String STORE = "facebook_stub";
    private static final String SAVED_STATE = "com.facebook.stub.SessionState";

    private static volatile Session active;

    private final Context context;
    private final List<StatusCallback> callbacks = new CopyOnWriteArrayList<StatusCallback>();
    private final List<String> permissions = new CopyOnWriteArrayList<String>();
    private volatile SessionState state;
    private volatile String userId;
    private volatile String userName;

    /** Loads the saved token, if any: the state is then CREATED_TOKEN_LOADED. */
    public Session(Context context) {
        Context app = context.getApplicationContext();
        this.context = app != null ? app : context;
        SharedPreferences store = store();
        userId = store.getString("token_user_id", null);
        userName = store.getString("token_user_name", null);
        String granted = store.getString("token_permissions", "");
        if (granted.length() > 0)
            permissions.addAll(Arrays.asList(granted.split(",")));
        state = userId != null ? SessionState.CREATED_TOKEN_LOADED : SessionState.CREATED;
    }

    public static Session getActiveSession() {
        return active;
    }

    public static void setActiveSession(Session session) {
        active = session;
    }

    /** A new active session, opened when the log-in UI is allowed or a token was saved. */
    public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
        Session session = new Session(activity);
        setActiveSession(session);
        if (allowLoginUI || session.state == SessionState.CREATED_TOKEN_LOADED)
            session.openForRead(new OpenRequest(activity).setCallback(callback));
        return session;
    }

    public static void saveSession(Session session, Bundle bundle) {
        if (session != null && bundle != null)
            bundle.putString(SAVED_STATE, session.state.name());
    }

    /**
     * Null when the bundle holds no saved session. An open session comes back open (without
     * calling the callback) while its token is still saved. The token cache is not used here.
     */
    public static Session restoreSession(Context context, Object tokenCache, StatusCallback callback, Bundle bundle) {
        if (bundle == null || bundle.getString(SAVED_STATE) == null)
            return null;
        Session session = new Session(context);
        SessionState saved = SessionState.valueOf(bundle.getString(SAVED_STATE));
        if (session.userId != null && (saved == SessionState.OPENED || saved == SessionState.OPENED_TOKEN_UPDATED))
            session.state = saved;
        session.addCallback(callback);
        return session;
    }

    public SessionState getState() {
        return state;
    }

    public boolean isOpened() {
        return state == SessionState.OPENED || state == SessionState.OPENED_TOKEN_UPDATED;
    }

    public boolean isClosed() {
        return state == SessionState.CLOSED || state == SessionState.CLOSED_LOGIN_FAILED;
    }

    public List<String> getPermissions() {
        return new ArrayList<String>(permissions);
    }

    public void addCallback(StatusCallback callback) {
        if (callback != null && !callbacks.contains(callback))
            callbacks.add(callback);
    }

    public void removeCallback(StatusCallback callback) {
        callbacks.remove(callback);
    }

    /** Opens with the saved token, else for the configured user; without one the log-in fails. */
    public void openForRead(OpenRequest openRequest) {
        if (state != SessionState.CREATED && state != SessionState.CREATED_TOKEN_LOADED)
            throw new UnsupportedOperationException("Cannot open a session in state " + state);
        if (openRequest != null)
            addCallback(openRequest.callback);
        setState(SessionState.OPENING, null);
        if (userId == null) {
            String id = System.getProperty("facebook.user.id", "").trim();
            String name = System.getProperty("facebook.user.name", "").trim();
            if (id.length() == 0 || name.length() == 0) {
                setState(SessionState.CLOSED_LOGIN_FAILED, new FacebookException(
                        "Log in failed: set the system properties facebook.user.id and facebook.user.name"));
                return;
            }
            userId = id;
            userName = name;
            permissions.clear();
            saveToken();
        }
        setState(SessionState.OPENED, null);
    }

    /** Grants every asked permission. */
    public void requestNewPublishPermissions(NewPermissionsRequest newPermissionsRequest) {
        if (!isOpened())
            throw new UnsupportedOperationException("Cannot ask for permissions in state " + state);
        for (String p : newPermissionsRequest.permissions)
            if (!permissions.contains(p))
                permissions.add(p);
        saveToken();
        setState(SessionState.OPENED_TOKEN_UPDATED, null);
    }

    /** No log-in activity is ever started, so there is no result to handle. */
    public boolean onActivityResult(Activity currentActivity, int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void closeAndClearTokenInformation() {
        store().edit().remove("token_user_id").remove("token_user_name").remove("token_permissions").apply();
        userId = null;
        userName = null;
        permissions.clear();
        setState(SessionState.CLOSED, null);
    }

    SharedPreferences store() {
        return context.getSharedPreferences(STORE, Context.MODE_PRIVATE);
    }

    String userId() {
        return userId;
    }

    String userName() {
        return userName;
    }

    private void saveToken() {
        store().edit()
                .putString("token_user_id", userId)
                .putString("token_user_name", userName)
                .putString("token_permissions", TextUtils.join(",", permissions))
                .apply();
    }

    private void setState(SessionState newState, Exception exception) {
        state = newState;
        for (StatusCallback callback : callbacks)
            callback.call(this, newState, exception);
    }
}
