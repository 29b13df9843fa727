/*
 * Saves, loads and deletes an OAuth2 credential in SharedPreferences. Each value is kept under a
 * key made of the user id plus a fixed suffix, so several user ids can share one preferences file.
 */
package it.welletor.polimimobile.oauth;

import android.content.SharedPreferences;

import com.google.api.client.auth.oauth2.Credential;
import com.google.api.client.auth.oauth2.CredentialStore;

/**
 * Keeps the OAuth2 credential (access token, refresh token, expiry) in SharedPreferences under
 * the user id.
 */
public class SharedPreferencesCredentialStore implements CredentialStore {

	private static final String ACCESS_TOKEN = "_access_token";
	private static final String REFRESH_TOKEN = "_refresh_token";
	private static final String EXPIRATION_TIME = "_expiration_time";

	private final SharedPreferences prefs;

	public SharedPreferencesCredentialStore(SharedPreferences prefs) {
		this.prefs = prefs;
	}

	@Override
	public boolean load(String userId, Credential credential) {
		// The access token key alone decides whether a credential exists, so a stored refresh
		// token without it is ignored.
		if (!prefs.contains(userId + ACCESS_TOKEN)) {
			return false;
		}
		credential.setAccessToken(prefs.getString(userId + ACCESS_TOKEN, null));
		credential.setRefreshToken(prefs.getString(userId + REFRESH_TOKEN, null));
		// The expiry is set only when it was stored, so without it the credential keeps whatever
		// expiry it already had.
		if (prefs.contains(userId + EXPIRATION_TIME)) {
			credential.setExpirationTimeMilliseconds(prefs.getLong(userId + EXPIRATION_TIME, 0));
		}
		return true;
	}

	@Override
	public void store(String userId, Credential credential) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(userId + ACCESS_TOKEN, credential.getAccessToken());
		editor.putString(userId + REFRESH_TOKEN, credential.getRefreshToken());
		if (credential.getExpirationTimeMilliseconds() != null) {
			editor.putLong(userId + EXPIRATION_TIME, credential.getExpirationTimeMilliseconds());
		} else {
			// Removing the key stops an older expiry from surviving a save of a credential that
			// has none.
			editor.remove(userId + EXPIRATION_TIME);
		}
		// commit writes before returning, so a load right after sees the new values.
		editor.commit();
	}

	@Override
	public void delete(String userId, Credential credential) {
		prefs.edit().remove(userId + ACCESS_TOKEN).remove(userId + REFRESH_TOKEN)
				.remove(userId + EXPIRATION_TIME).commit();
	}
}
