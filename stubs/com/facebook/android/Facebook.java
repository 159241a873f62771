/*
 * Sign-in stand-in: there is no Facebook here. authorize opens a session with a new access
 * token and reports it to the listener; request keeps what is posted and answers as the graph
 * does, with the new object's id; logout ends the session.
 */
package com.facebook.android;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class Facebook {

	private final String appId;
	private String accessToken;
	private final List<Bundle> posts = new ArrayList<Bundle>();

	public interface DialogListener {

		void onComplete(Bundle values);

		void onFacebookError(FacebookError e);

		void onError(DialogError e);

		void onCancel();
	}

	public Facebook(String appId) {
		this.appId = appId;
	}

	public void authorize(Activity activity, String[] permissions, DialogListener listener) {
		accessToken = appId + "|" + UUID.randomUUID();
		Bundle values = new Bundle();
		values.putString("access_token", accessToken);
		listener.onComplete(values);
	}

	public boolean isSessionValid() {
		return accessToken != null;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public String logout(Context context) throws IOException {
		accessToken = null;
		return "true";
	}

	public synchronized String request(String graphPath, Bundle parameters, String httpMethod) throws IOException {
		if (!isSessionValid()) {
			return "{\"error\":{\"type\":\"OAuthException\",\"message\":\"An active access token is required\"}}";
		}
		Bundle post = new Bundle(parameters);
		post.putString("graph_path", graphPath);
		posts.add(post);
		return "{\"id\":\"" + posts.size() + "\"}";
	}

	/** what was posted through request, in order */
	public synchronized List<Bundle> getPosts() {
		return new ArrayList<Bundle>(posts);
	}
}
