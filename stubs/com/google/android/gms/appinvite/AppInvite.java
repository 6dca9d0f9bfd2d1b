// Stand-in for Google Play services' com.google.android.gms.appinvite.AppInvite: the API token.
package com.google.android.gms.appinvite;

import com.google.android.gms.common.api.Api;

public final class AppInvite {
	public static final Api API = new Api("AppInvite.API");

	private AppInvite() {
	}
}
