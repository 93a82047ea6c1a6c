// Plain stand-in for the Facebook SDK used by SuperCombos (no network): the feed dialog is a plain
// AlertDialog listing what would be posted; OK completes with a post id, Cancel (or back) with an error.
package com.facebook.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.facebook.FacebookException;
import com.facebook.Session;

import java.util.TreeSet;

/**
 * Shows a local confirmation instead of the SDK's web-based feed dialog, so nothing is posted.
 */
public class WebDialog extends AlertDialog {

    public interface OnCompleteListener {
        void onComplete(Bundle values, FacebookException error);
    }

    public static class Builder {
        private final Context context;
        private final Session session;
        private final String action;
        private final Bundle parameters;
        private OnCompleteListener listener;

        public Builder(Context context, Session session, String action, Bundle parameters) {
            this.context = context;
            this.session = session;
            this.action = action;
            this.parameters = parameters;
        }

        public Builder setOnCompleteListener(OnCompleteListener listener) {
            this.listener = listener;
            return this;
        }

        public WebDialog build() {
            return new WebDialog(context, session, action, parameters, listener);
        }
    }

    private WebDialog(Context context, final Session session, String action, Bundle parameters,
                      final OnCompleteListener listener) {
        super(context);
        setTitle("Facebook " + action);
        StringBuilder text = new StringBuilder();
        if (parameters != null)
            for (String key : new TreeSet<String>(parameters.keySet()))
                text.append(key).append(": ").append(parameters.getString(key)).append('\n');
        setMessage(text.toString().trim());
        setButton(BUTTON_POSITIVE, context.getText(android.R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (session == null || !session.isOpened()) {
                    complete(listener, null, new FacebookException("The session is not open"));
                    return;
                }
                Bundle values = new Bundle();
                // The post id is only the current time in milliseconds, not an id the Graph API
                // knows.
                values.putString("post_id", Long.toString(System.currentTimeMillis()));
                complete(listener, values, null);
            }
        });
        setButton(BUTTON_NEGATIVE, context.getText(android.R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Cancel reports a plain FacebookException, whereas the SDK reports cancellation
                // with its FacebookOperationCanceledException subclass, so an instanceof check for
                // that subclass never matches here.
                complete(listener, null, new FacebookException("User canceled the dialog"));
            }
        });
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                complete(listener, null, new FacebookException("User canceled the dialog"));
            }
        });
    }

    private static void complete(OnCompleteListener listener, Bundle values, FacebookException error) {
        if (listener != null)
            listener.onComplete(values, error);
    }
}
