/*
 * Volley HurlStack that opens every connection through the Proxy given to setProxy, so setProxy
 * must be called before the first request.
 */
package it.welletor.polimimobile.application;

import com.android.volley.toolbox.HurlStack;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;

public class ProxiedHurlStack extends HurlStack {
	Proxy proxy;

	public void setProxy(Proxy proxy) {
		this.proxy = proxy;
	}

	@Override
	protected HttpURLConnection createConnection(URL url) throws IOException {
		// URL.openConnection(Proxy) throws IllegalArgumentException when proxy is null.
		HttpURLConnection connection = (HttpURLConnection) url.openConnection(proxy);
		return connection;
	}
}
