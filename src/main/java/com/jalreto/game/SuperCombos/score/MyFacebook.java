/*
 * Wraps the Facebook SDK session as a lazily created singleton whose lifecycle methods must be
 * called from the hosting activity. onCreate stores that activity statically and restores or
 * creates the active session, and the shared status callback requests publish permission each time
 * the session opens. me, sendScore and leaderboard build Graph requests and run them with
 * executeAndWait, so each one blocks its calling thread until the response callback has run;
 * leaderboard also writes its result into Score.friends_score. sendFeed fills a feed dialog from
 * string resources and shows it full screen.
 */
package com.jalreto.game.SuperCombos.score;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.facebook.FacebookException;
import com.facebook.FacebookRequestError;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;
import com.facebook.widget.WebDialog;
import com.jalreto.game.SuperCombos.MyAnalytics;
import com.jalreto.game.SuperCombos.R;
import com.jalreto.game.SuperCombos.game.Board;
import com.jalreto.game.engine.Game;

import java.net.URL;
import java.util.Arrays;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class MyFacebook {

    private static String applicationId = null;

    public static final class User {

	    /**
	     * Orders by descending score with nulls after every user, e.g. scores 10, null, 30 sort to
	     * 30, 10, null; Long.compare avoids the overflow that subtracting scores could cause.
	     */
	    public static final Comparator<User> compareByScore = new Comparator<User>() {
		    public int compare(User lhs, User rhs) {
    		    return lhs == null ? (rhs == null ? 0 : 1) : (rhs == null ? -1 : Long.compare(rhs.score, lhs.score));
			}
	    };

    	/**
    	 * Entries built from leaderboard data keep a null key, while me fills it from
    	 * Score.myKey().
    	 */
    	public String key = null;
    	public String id;
    	public String name;
    	public URL avatar;
    	public long score;

    	public User(String id, String name, URL avatar, long score, String key) {
    		this.key = key;
    		this.id = id;
    		this.name = name;
    		this.avatar = avatar;
    		this.score = score;
    	}

    	/**
    	 * Copies each field, and the URL object is shared rather than duplicated.
    	 */
    	public User(User u) {
    		this(u.id, u.name, u.avatar, u.score, u.key);
    	}
    }

    private MyFacebook() {}

    public static MyFacebook get() {
      if (instance == null)
        instance = new MyFacebook() ;
      // The application id is read the first time get runs with an activity set, and is tried
      // again on later calls while it is still null.
      if (activity != null && applicationId == null)
    	instance.initializeAppId(activity);
      return instance;
    }

	// Reads the Facebook application id from the manifest meta-data
	private void initializeAppId(Activity activity) {
		if (applicationId == null && activity != null) {
			try {
				// Reads the id from the manifest meta-data; a failure is printed and leaves the id
				// null.
				ApplicationInfo ai = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA) ;
				if (ai != null && ai.metaData != null)
					applicationId = ai.metaData.getString("com.facebook.sdk.ApplicationId") ;
			}
			catch (Exception exn) {
				exn.printStackTrace();
			}
		}
	}

	private static MyFacebook instance;

	private Session session() {
		return Session.getActiveSession();
	}

	public static Activity activity;

	User me;

	/**
	 * Only acts when there is no active session: it restores one from saved state, or else creates
	 * one. A session whose cached token was loaded is then opened right away.
	 */
	public void onCreate(Activity activity, Bundle savedInstanceState) {
		MyFacebook.activity = activity;
		Session session = Session.getActiveSession();
		if (session == null) {
			if (savedInstanceState != null)
				session = Session.restoreSession(activity, null, askPublishCallback, savedInstanceState);
			if (session == null)
				session = new Session(activity);
			Session.setActiveSession(session);
			if (session.getState().equals(SessionState.CREATED_TOKEN_LOADED))
				login();
		}
	}

    private final Session.StatusCallback askPublishCallback = new Session.StatusCallback() {
		public void call(Session session, SessionState state, Exception exception) {
			// Runs on every state change but acts only on OPENED, and requestPublish returns early
			// when the permission is already granted, so reopening does not prompt again.
			if (state == SessionState.OPENED) {
				requestPublish();
			}
		}
	};

	// Asks for the publish permission unless it was already granted
	private void requestPublish() {
		String publish_actions = "publish_actions" ;
		Session session = Session.getActiveSession() ;
		for (String p: session.getPermissions())
			if (publish_actions.equals(p))
				return ;
		Session.NewPermissionsRequest newPermissionsRequest = new Session.NewPermissionsRequest(activity, Arrays.asList(publish_actions)) ;
		session.requestNewPublishPermissions(newPermissionsRequest) ;
	}

	public void onStart(Activity activity) {
		// Must be paired with onStop so the same callback is not registered twice.
		session().addCallback(askPublishCallback);
	}

	public void onStop() {
		session().removeCallback(askPublishCallback);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Must be forwarded from the activity so the session can finish a login flow that login
		// started.
		session().onActivityResult(activity, requestCode, resultCode, data) ;
    }

	public void onSaveInstanceState(Activity activity, Bundle outState) {
		Session.saveSession(session(), outState);
	}

	public boolean isLoggedIn() {
		return session().isOpened();
	}

	public void login() {
		Session session = session();
		// A session that is neither open nor closed, such as one just created, is opened for
		// reading in place; otherwise openActiveSession replaces it and may show the login UI.
		if (!session.isOpened() && !session.isClosed()) {
			session.openForRead(new Session.OpenRequest(activity).setCallback(askPublishCallback));
		} else {
			Session.openActiveSession(activity, true, askPublishCallback);
		}
	}

	public void logout() {
		Session session = session();
		if (!session.isClosed())
			session.closeAndClearTokenInformation();
	}

	// Fetches the current user synchronously, falling back to the local profile
	public User me() {
	    // The result is cached after the first call, including the local fallback, so a later
	    // login does not replace a fallback profile.
	    if (me != null)
	      return me;
		MyAnalytics.log("Facebook/Me") ;
		final User[] ref = new User[1] ;
		Request request = Request.newMeRequest(session(), new Request.GraphUserCallback() {
			public void onCompleted(GraphUser user, Response response) {
				FacebookRequestError error = response.getError() ;
			    if (error == null) {
					String id = user.getId() ;
					// A size of -1 builds the picture URL with no dimensions.
					java.net.URL avatar = Avatar.facebook(id, -1) ;
					User u = new User(id, user.getName(), avatar, 0, Score.myKey()) ;
					ref[0] = u ;
				}
			}
		}) ;
		Bundle params = new Bundle() ;
		params.putString("fields", "name") ;
		request.setParameters(params) ;
		request.executeAndWait() ;
		// Because executeAndWait has already run the callback, ref[0] is set on success and still
		// null after an error.
		me = ref[0];
		if (me == null)
			me = new User(Score.myIdentifier(), Score.myName(), Score.myAvatarURL(), Score.myScore(), Score.myKey());
		return me ;
	}

	public void sendScore(long s) {
		MyAnalytics.log("Score/Push/Facebook") ;
		GraphObject graphObject = GraphObject.Factory.create() ;
		graphObject.setProperty("score", s) ;
		// The first call can make me issue its own blocking request before the score is posted.
		User me = me() ;
		Request request = Request.newPostRequest(session(), "/"+me.id+"/scores", graphObject, new Request.Callback() {
	        public void onCompleted(Response response) {
				response.getError() ;
				}
			}
		) ;
		request.executeAndWait() ;
	}


	public User[] leaderboard() {
		try {
			// ref[0] starts as an empty array, so a response with no graph object returns an empty
			// array and also stores it in Score.friends_score.
			final User[][] ref = new User[1][0] ;
			Session session = Session.getActiveSession() ;
			Request request = Request.newGraphPathRequest(session, "/"+applicationId+"/scores", new Request.Callback() {
				public void onCompleted(Response response) {
					if (response != null) {
						GraphObject r = response.getGraphObject() ;
						if (r != null) {
							JSONArray all = (JSONArray) r.getProperty("data") ;
							// Entries that fail to parse stay null, and the comparator and
							// LeaderBoard both skip nulls.
							ref[0] = new User[all.length()] ;
							for (int i = 0; i < all.length(); ++i) {
							    try {
								    JSONObject i_graph = (JSONObject) all.get(i);
								    JSONObject i_graph_user = i_graph.getJSONObject("user");
									String name = i_graph_user.getString("name");
									String id = i_graph_user.getString("id");
									java.net.URL avatar = Avatar.facebook(id, 50);
									long score = i_graph.getLong("score");
									User user = new User(id, name, avatar, score, null);
									// The local score may be more recent than the one on Facebook
									if(Score.isMe(user))
									{
										user.score = Score.myScore();
									}
									ref[0][i] = user;
								}
								catch (JSONException e) { }
							}
						}
					}
				}
			}) ;
			request.executeAndWait() ;
			// The result is shared through Score.friends_score; on an exception, the value held
			// there before is returned.
			Score.friends_score = ref[0];
			MyAnalytics.log("Score/Fetch/Facebook/Friends/" + (Score.friends_score == null ? "Error" : Score.friends_score.length + "")) ;
			return Score.friends_score;
		}
		catch (Exception e) {
			return Score.friends_score;
		}
	}

	public void sendFeed() {
		long s = Score.myScore() ;
		// Integer division rounds down to the thousand, e.g. 12345 is logged as 12000.
		MyAnalytics.log("Facebook/Post/WithScore/" + s/1000*1000) ;
		String appName = Game.getResString(R.string.app_name) ;
		String score = Board.american_number(s) ;
		String title = Game.getResString(R.string.facebook_title) ;
		// The ¤1¤ and ¤2¤ placeholders in the resource text become the app name and the formatted
		// score.
		title = title.replace("\u00a41\u00a4", appName) ;
		title = title.replace("\u00a42\u00a4", score) ;
		String subtitle = Game.getResString(R.string.facebook_subtitle) ;
		Bundle params = new Bundle() ;
		params.putString("name", title) ;
		params.putString("caption", subtitle) ;
		params.putString("picture", "http://lh4.ggpht.com/lOpseokEvnZf6GTmmdKWSpxs0q3L4dRL5O6tSHSSxCpIoK1nvGnrxEylUYNojzObX4mq=w512-h512") ;
		params.putString("link", "https://www.facebook.com/appcenter/supercombos") ;
	    dialog("feed", params) ;
	}


	WebDialog dialog;
	String dialogAction;
	Bundle dialogParams;


	public void dialog(String action, Bundle params) {
		// Only a completion without error clears the stored dialog state; after a cancel or an
		// error the dialog, its action and its params stay set.
		dialog = new WebDialog.Builder(activity, Session.getActiveSession(), action, params)
		.setOnCompleteListener(new WebDialog.OnCompleteListener() {
			public void onComplete(Bundle values, FacebookException error) {
				if (error == null) {
					dialog = null;
					dialogAction = null;
					dialogParams = null;
				}
			}
		})
		.build();

		Window dialog_window = dialog.getWindow();
		// The fullscreen flag is set on the window before show so the dialog opens without the
		// status bar.
		dialog_window.setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN) ;

		dialogAction = action;
		dialogParams = params;
		dialog.show();
	}
}
