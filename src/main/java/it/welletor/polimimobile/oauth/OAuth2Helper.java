/*
 * Runs the OAuth2 authorization-code flow with the Google API client against the server described
 * by Oauth2Params, keeping the credential in the default SharedPreferences under the params' user
 * id. A caller first opens getAuthorizationUrl, then passes the returned code to
 * retrieveAndStoreAccessToken. Afterwards loadCredential returns the stored credential, refreshing
 * it first when it is near expiry. clearCredentials deletes the stored credential, and
 * executeRevokeCall sends the token to the revoke URL. The refresh runs on a separate thread while
 * the caller waits on the credential's monitor, so loadCredential blocks until the refresh attempt
 * ends.
 */
package it.welletor.polimimobile.oauth;

import android.content.Context;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.api.client.auth.oauth2.Credential;
import com.google.api.client.auth.oauth2.CredentialStore;
import com.google.api.client.auth.oauth2.TokenResponse;
import com.google.api.client.auth.oauth2.TokenResponseException;
import com.google.api.client.googleapis.auth.oauth2.GoogleAuthorizationCodeFlow;
import com.google.api.client.googleapis.auth.oauth2.GoogleRefreshTokenRequest;
import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.jackson2.JacksonFactory;

import it.welletor.polimimobile.utils.LinguaApplicazione;
import it.welletor.polimimobile.utils.Utility;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

public class OAuth2Helper {

	private static final String LOG_TAG = OAuth2Helper.class.getSimpleName();
	private static final String PARAM_LANG = "lang";

	/**
	 * Static and shared by every instance; the revoke and refresh threads use it too.
	 */
	private static final HttpTransport HTTP_TRANSPORT = new NetHttpTransport();
	private static final JsonFactory JSON_FACTORY = new JacksonFactory();

	private final CredentialStore credentialStore;
	private final Oauth2Params oauth2Params;
	GoogleAuthorizationCodeFlow flow;

	private final Context context;

	/**
	 * Ctor.
	 * 
	 * 
	 * @param context
	 */

	public OAuth2Helper(Context context) {
		this.context = context;

		credentialStore = new SharedPreferencesCredentialStore(
				PreferenceManager.getDefaultSharedPreferences(context));

		// Utility.isPolijTest picks test or production OAuth2 parameters once, and the choice
		// holds for the helper's lifetime.
		if (Utility.isPolijTest(context)) {
			oauth2Params = Oauth2Params.WELLETOR_OAUTH2_TEST;
		} else {
			oauth2Params = Oauth2Params.WELLETOR_OAUTH2;
		}

		try {
			// The offline access type asks the server for a refresh token, which
			// refreshTokenAndStoreAccessToken needs. The credential store makes the flow save and
			// load credentials in SharedPreferences.
			flow = new GoogleAuthorizationCodeFlow.Builder(HTTP_TRANSPORT, JSON_FACTORY,
					oauth2Params.getClientId(),
					oauth2Params.getClientSecret(),
					convertScopesToString(oauth2Params.getScope()))
					.setTokenServerUrl(
							new GenericUrl(oauth2Params.getTokenServerUrl()))
					.setAuthorizationServerEncodedUrl(
							oauth2Params.getAuthorizationServerEncodedUrl())
					.setAccessType("offline")
					.setCredentialStore(credentialStore).build();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Calculate the Authorization Request.
	 * 
	 * @return Authorization URL.
	 */
	public String getAuthorizationUrl() {
		// Adds the app language as an extra lang query parameter next to the redirect URI and
		// scopes.
		String authorizationUrl = flow.newAuthorizationUrl()
				.setRedirectUri(oauth2Params.getRederictUri())
				.setScopes(convertScopesToString(oauth2Params.getScope()))
				.set(PARAM_LANG, LinguaApplicazione.getLang(context)).build();

		return authorizationUrl;
	}

	/**
	 * Calculate the Token Request.
	 * 
	 * @param authorizationCode
	 *            The authorization code received from the authorization server.
	 * @throws IOException
	 */

	public void retrieveAndStoreAccessToken(String authorizationCode)
			throws IOException {

		try {

			// Sends the same redirect URI as the authorization URL, as the OAuth2 code exchange
			// requires.
			TokenResponse tokenResponse = flow.newTokenRequest(authorizationCode)
					.setScopes(convertScopesToString(oauth2Params.getScope()))
					.setRedirectUri(oauth2Params.getRederictUri()).execute();

			// Stored under the fixed user id from Oauth2Params, the same key that loadCredential
			// and clearCredentials use.
			flow.createAndStoreCredential(tokenResponse, oauth2Params.getUserId());

		} catch (IOException io) {
			// Logged and then rethrown so the caller can react to the failed exchange.
			Log.e(LOG_TAG, "WELLETOR OAUTH2 ERROR: " + io.getMessage());
			throw io;
		}

	}

	/**
	 * Eseguo il revoke nel suo thread
	 * 
	 */

	public void executeRevokeCall() throws IOException {

		// Returns at once without waiting. The token is read before the thread starts, so a
		// credential cleared right after this call is still revoked. Every failure, including a
		// missing credential, is silently ignored inside the thread.
		final Credential credential = loadCredential();
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				try {

					// Puts the access token in the token query parameter of a GET to the revoke
					// URL; the response is not read.
					String uri = String.format(oauth2Params.getRevokeUrl() + "?token=%s",
							credential.getAccessToken());
					HTTP_TRANSPORT.createRequestFactory()
							.buildGetRequest(new GenericUrl(uri)).execute();
				} catch (Exception e) {
				}
			}
		});
		thread.start();

	}

	/**
	 * Calculate the UserCredential.
	 * 
	 * @return Credential that contains the access token.
	 * @throws IOException
	 */

	public Credential loadCredential() throws IOException {

		Credential cred = flow.loadCredential(oauth2Params.getUserId());

		return verifyTokenExpiration(cred);
	}

	public Credential verifyTokenExpiration(Credential cred)
			throws IOException {

		// Refreshes only when 100 seconds or fewer remain. For example, 80 triggers a refresh, 150
		// returns the credential unchanged, and a credential with no expiry time is never
		// refreshed.
		if (cred != null && cred.getExpiresInSeconds() != null
				&& cred.getExpiresInSeconds() <= 100) {
			refreshTokenAndStoreAccessToken(cred);
			// Reloaded because the refresh stores a new credential instead of updating cred. If
			// the refresh failed, the previously stored values come back.
			cred = flow.loadCredential(oauth2Params.getUserId());

			// After a failed refresh, a token with, say, 80 seconds left passes this check and is
			// returned. One at 0 or below, or with no expiry, is deleted.
			if (cred == null || cred.getExpiresInSeconds() == null
					|| cred.getExpiresInSeconds() <= 0) {
				clearCredentials();
				// Reloaded after the delete so the returned value matches what the store now
				// holds.
				cred = flow.loadCredential(oauth2Params.getUserId());
			}
		}

		return cred;

	}

	/**
	 * Effettua il refresh del token.
	 * 
	 * @param cred
	 *            Credential del token scaduta.
	 * 
	 */
	private void refreshTokenAndStoreAccessToken(final Credential cred) {

		// Without a refresh token nothing is attempted, and verifyTokenExpiration reloads the
		// unchanged stored credential.
		if (cred.getRefreshToken() != null) {

			synchronized (cred) {
				try {

					class MyThread extends Thread {
						@Override
						public void run() {

							synchronized (cred) {
								try {
									TokenResponse tokenResponse = new GoogleRefreshTokenRequest(
											HTTP_TRANSPORT, JSON_FACTORY,
											cred.getRefreshToken(),
											oauth2Params.getClientId(),
											oauth2Params.getClientSecret())
											.setScopes(
													convertScopesToString(oauth2Params
															.getScope()))
											.setTokenServerUrl(
													new GenericUrl(
															oauth2Params.getTokenServerUrl()))
											.execute();

									flow.createAndStoreCredential(
											tokenResponse,
											oauth2Params.getUserId());

								} catch (TokenResponseException e) {
									// Errors are only printed; the stored credential stays as it
									// was, and verifyTokenExpiration judges it after reloading.
									if (e.getDetails() != null) {
										System.err.println("Error: "
												+ e.getDetails().getError());
										if (e.getDetails()
												.getErrorDescription() != null) {
											System.err.println(e.getDetails()
													.getErrorDescription());
										}
										if (e.getDetails().getErrorUri() != null) {
											System.err.println(e.getDetails()
													.getErrorUri());
										}
									} else {
										System.err.println(e.getMessage());
									}
								} catch (IOException e) {
									System.err.println(e.getMessage());
								}

								// Reached after success and after either caught exception, waking
								// the caller waiting below.
								cred.notify();
							}

						}
					}

					Thread thread = new MyThread();
					// runs the refresh on a new thread
					thread.start();

					// wait releases the monitor, which lets the worker enter its synchronized
					// block. The worker can therefore only notify after this point, so the
					// notification cannot be missed, and the caller blocks until the attempt ends.
					cred.wait();

				} catch (InterruptedException e) {
					// If interrupted, the caller stops waiting while the refresh thread may still
					// be running.
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Cancella le credenziali.
	 * 
	 * @throws IOException
	 */

	public void clearCredentials() throws IOException {
		// Deletes the credential kept under the user id in the SharedPreferences store.
		this.flow.getCredentialStore().delete(oauth2Params.getUserId(), null);
	}

	/**
	 * Calculate the Scope.
	 * 
	 * @return Scope of the OAuth2 request.
	 */

	private Collection<String> convertScopesToString(String scopesConcat) {
		// Splits on commas without trimming: "a,b" gives [a, b], while "a, b" keeps the leading
		// space in " b".
		String[] scopes = scopesConcat.split(",");
		Collection<String> collection = new ArrayList<String>();
		Collections.addAll(collection, scopes);
		return collection;
	}

}
