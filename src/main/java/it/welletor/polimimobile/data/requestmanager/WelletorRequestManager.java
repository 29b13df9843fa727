/*
 * Hands DataDroid requests to WelletorRequestService through one shared manager; the first call to
 * from creates it with the given context, and later calls return that same instance.
 */
package it.welletor.polimimobile.data.requestmanager;

import android.content.Context;

import com.foxykeep.datadroid.requestmanager.RequestManager;

import it.welletor.polimimobile.data.service.WelletorRequestService;

public final class WelletorRequestManager extends RequestManager {
	private static WelletorRequestManager sInstance;

	public static WelletorRequestManager from(Context context) {
		if (sInstance == null) {
			sInstance = new WelletorRequestManager(context);
		}

		return sInstance;
	}

	private WelletorRequestManager(Context context) {
		super(context, WelletorRequestService.class);
	}
}
