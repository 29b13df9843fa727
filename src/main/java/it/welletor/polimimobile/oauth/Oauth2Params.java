/*
 * Bundles the client credentials, scope and user id for two OAuth2 servers, one for production and
 * one for test. Each endpoint is derived by appending a fixed path to the base URL.
 */
package it.welletor.polimimobile.oauth;

/**
 * OAuth2 parameters of the university's sign-in server, production and test. The redirect page
 * is titled "Success code=..." after a login, which LoginActivity reads.
 */
public enum Oauth2Params {

	WELLETOR_OAUTH2("YOUR_OAUTH2_CLIENT_ID", "YOUR_OAUTH2_CLIENT_SECRET",
			"https://oauth.welletor.example/oauth/", "openid", "welletor"),
	WELLETOR_OAUTH2_TEST("YOUR_OAUTH2_TEST_CLIENT_ID", "YOUR_OAUTH2_TEST_CLIENT_SECRET",
			"https://oauth-test.welletor.example/oauth/", "openid", "welletor_test");

	private final String clientId;
	private final String clientSecret;
	private final String baseUrl;
	private final String scope;
	private final String userId;

	Oauth2Params(String clientId, String clientSecret, String baseUrl, String scope, String userId) {
		this.clientId = clientId;
		this.clientSecret = clientSecret;
		this.baseUrl = baseUrl;
		this.scope = scope;
		this.userId = userId;
	}

	public String getClientId() {
		return clientId;
	}

	public String getClientSecret() {
		return clientSecret;
	}

	public String getScope() {
		return scope;
	}

	public String getUserId() {
		return userId;
	}

	/**
	 * The base URL must end with a slash, since each endpoint is the base followed directly by a
	 * bare path word such as auth or token.
	 */
	public String getAuthorizationServerEncodedUrl() {
		return baseUrl + "auth";
	}

	public String getTokenServerUrl() {
		return baseUrl + "token";
	}

	public String getRevokeUrl() {
		return baseUrl + "revoke";
	}

	public String getRederictUri() {
		return baseUrl + "success";
	}
}
