// Stand-in for Google Play services' com.google.android.gms.appinvite.AppInviteInvitation.
// There is no invitation service here: the invitation is sent through the device's own share
// (ACTION_SEND) screen. Invitation ids come back, if at all, as a string array extra of the result.
package com.google.android.gms.appinvite;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public final class AppInviteInvitation {
	private static final String EXTRA_INVITATION_IDS = "com.google.android.gms.appinvite.RESULT_INVITATION_IDS";

	private AppInviteInvitation() {
	}

	public static String[] getInvitationIds(int resultCode, Intent data) {
		if (resultCode != Activity.RESULT_OK || data == null)
			return new String[0];
		String[] ids = data.getStringArrayExtra(EXTRA_INVITATION_IDS);
		return ids == null ? new String[0] : ids;
	}

	public static final class IntentBuilder {
		private final String title;
		private String message = "";
		private Uri deepLink;
		private String emailHtmlContent;
		private String emailSubject;

		public IntentBuilder(String title) {
			this.title = title;
		}

		public IntentBuilder setMessage(String message) {
			this.message = message;
			return this;
		}

		public IntentBuilder setDeepLink(Uri deepLink) {
			this.deepLink = deepLink;
			return this;
		}

		public IntentBuilder setEmailHtmlContent(String htmlContent) {
			this.emailHtmlContent = htmlContent;
			return this;
		}

		public IntentBuilder setEmailSubject(String subject) {
			this.emailSubject = subject;
			return this;
		}

		public Intent build() {
			String link = deepLink == null ? "" : deepLink.toString();
			// Unlike the Play services builder, whose intent opens Play services' own invitation
			// screen, this builds a plain text share intent.
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_TITLE, title);
			intent.putExtra(Intent.EXTRA_TEXT, (message + " " + link).trim());
			if (emailSubject != null)
				intent.putExtra(Intent.EXTRA_SUBJECT, emailSubject);
			if (emailHtmlContent != null)
				intent.putExtra(Intent.EXTRA_HTML_TEXT,
						emailHtmlContent.replace("%%APPINVITE_LINK_PLACEHOLDER%%", link));
			return intent;
		}
	}
}
