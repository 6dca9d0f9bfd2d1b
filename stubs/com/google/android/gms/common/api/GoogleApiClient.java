// Stand-in for Google Play services' com.google.android.gms.common.api.GoogleApiClient.
// No Play services here: connecting always succeeds at once, signing in the one local player.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import java.util.ArrayList;
import java.util.List;

import com.google.android.gms.common.ConnectionResult;

public class GoogleApiClient {

	public interface ConnectionCallbacks {
		void onConnected(Bundle connectionHint);
	}

	public interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}

	private final Context context;
	private final List<ConnectionCallbacks> callbacks;
	private boolean connected = false;

	private GoogleApiClient(Context context, List<ConnectionCallbacks> callbacks) {
		this.context = context;
		this.callbacks = callbacks;
	}

	public Context getContext() {
		return context;
	}

	public boolean isConnected() {
		return connected;
	}

	public void connect() {
		// Calls onConnected before returning, with a null hint. Real Play services connect in the
		// background and call back later.
		if (connected)
			return;
		connected = true;
		for (ConnectionCallbacks c : callbacks)
			c.onConnected(null);
	}

	public void disconnect() {
		connected = false;
	}

	public static final class Builder {
		private final Context context;
		private final List<ConnectionCallbacks> callbacks = new ArrayList<ConnectionCallbacks>();
		private FragmentActivity autoManageActivity;

		public Builder(Context context) {
			this.context = context;
		}

		// Every stand-in API is served by every client, so nothing needs recording.
		public Builder addApi(Api api) {
			return this;
		}

		public Builder addConnectionCallbacks(ConnectionCallbacks listener) {
			callbacks.add(listener);
			return this;
		}

		/**
		 * The client connects while the activity is started and disconnects when it stops.
		 * Connections never fail here, so the listener is never called.
		 */
		public Builder enableAutoManage(FragmentActivity activity, OnConnectionFailedListener listener) {
			autoManageActivity = activity;
			return this;
		}

		public GoogleApiClient build() {
			final GoogleApiClient client = new GoogleApiClient(context, callbacks);
			if (autoManageActivity != null) {
				autoManageActivity.getLifecycle().addObserver(new LifecycleEventObserver() {
					@Override
					public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
						if (event == Lifecycle.Event.ON_START)
							client.connect();
						else if (event == Lifecycle.Event.ON_STOP)
							client.disconnect();
					}
				});
			}
			return client;
		}
	}
}
