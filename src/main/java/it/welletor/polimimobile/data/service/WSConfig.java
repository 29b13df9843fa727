/*
 * Holds configuration strings as enum constants, each read through getRest_ip. They cover base
 * addresses for the REST services, the GECO and notification start pages and the redirect base,
 * each in a test, two development and a production variant, plus identifiers for push
 * notifications in a test and a production set.
 */
package it.welletor.polimimobile.data.service;

public enum WSConfig {

	// url dei servizi REST e dell'applicazione GECO
	REST_IP_TEST("https://m.services-test.example/info-didattica/rest/mobileapp/"),
	REST_IP_SVI("http://10.4.24.113/mobileapp/rest/mobileapp/"),
	REST_IP_SVI2("http://10.4.24.44/mobileapp/rest/mobileapp/"),
	REST_IP("https://m.services.example/info-didattica/rest/mobileapp/"),

	GECO_IP_TEST("https://m.services-test.example/info-didattica/startgecomobile.jsp"),
	GECO_IP_SVI("http://10.4.24.113/mobileapp/startgecomobile.jsp"),
	GECO_IP_SVI2("http://10.4.24.44/mobileapp/startgecomobile.jsp"),
	GECO_IP("https://m.services.example/info-didattica/startgecomobile.jsp"),

	PUSH_IP_TEST("https://m.services-test.example/info-didattica/startnotifiche.jsp"),
	PUSH_IP_SVI("http://10.4.24.113/mobileapp/startnotifiche.jsp"),
	PUSH_IP_SVI2("http://10.4.24.44/mobileapp/startnotifiche.jsp"),
	PUSH_IP("https://m.services.example/info-didattica/startnotifiche.jsp"),

	// url per costruire le rederiect
	BASE_URL_TEST("https://m.services-test.example/info-didattica/"),
	BASE_URL_SVI("http://10.4.24.113/mobileapp/"),
	BASE_URL_SVI2("http://10.4.24.44/mobileapp/"),
	BASE_URL("https://m.services.example/info-didattica"),

	// id per le push notification
	PUSH_TEST_VARIANT_ID("YOUR_PUSH_TEST_VARIANT_ID"),
	PUSH_TEST_SECRET("YOUR_PUSH_TEST_SECRET"),
	PUSH_TEST_GCM_SENDER_ID("YOUR_GCM_SENDER_ID"),

	PUSH_VARIANT_ID("YOUR_PUSH_VARIANT_ID"),
	PUSH_SECRET("YOUR_PUSH_SECRET"),
	PUSH_GCM_SENDER_ID("YOUR_GCM_SENDER_ID");

	/**
	 * Holds the value of every constant, including the push identifiers that are not addresses.
	 */
	private String rest_ip;

	WSConfig(String rest_ip) {
		this.rest_ip = rest_ip;
	}

	public String getRest_ip() {
		return rest_ip;
	}
}
