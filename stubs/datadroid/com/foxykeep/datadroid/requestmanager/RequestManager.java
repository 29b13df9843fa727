/*
 * Stand-in for DataDroid's RequestManager (DataDroid is served by no registry): starts the
 * request service with each request, hands its result or error to the listeners on the main
 * thread and keeps the results of requests with memory cache on.
 */
package com.foxykeep.datadroid.requestmanager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;

import com.foxykeep.datadroid.service.RequestService;

import java.util.ArrayList;
import java.util.EventListener;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public abstract class RequestManager {

    public interface RequestListener extends EventListener {

        void onRequestFinished(Request request, Bundle resultData);

        void onRequestConnectionError(Request request, int statusCode);

        void onRequestDataError(Request request);

        void onRequestCustomError(Request request, Bundle resultData);
    }

    public static final int SUCCESS_CODE = 0;
    public static final int ERROR_CODE = -1;
    public static final String RECEIVER_EXTRA_ERROR_TYPE = "com.foxykeep.datadroid.extra.error";
    public static final String RECEIVER_EXTRA_CONNECTION_ERROR_STATUS_CODE = "com.foxykeep.datadroid.extra.connectionErrorStatusCode";
    public static final int ERROR_TYPE_CONNEXION = 1;
    public static final int ERROR_TYPE_DATA = 2;
    public static final int ERROR_TYPE_CUSTOM = 3;

    private final Context mContext;
    private final Class<? extends RequestService> mRequestService;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Map<Request, Set<RequestListener>> mRunning = new HashMap<Request, Set<RequestListener>>();
    private final Map<Request, Bundle> mMemoryCache = new HashMap<Request, Bundle>();

    protected RequestManager(Context context, Class<? extends RequestService> requestService) {
        mContext = context.getApplicationContext();
        mRequestService = requestService;
    }

    public final void execute(final Request request, RequestListener listener) {
        if (mRunning.containsKey(request)) {
            addRequestListener(listener, request);
            return;
        }
        Set<RequestListener> listeners = new LinkedHashSet<RequestListener>();
        if (listener != null) {
            listeners.add(listener);
        }
        mRunning.put(request, listeners);

        Intent intent = new Intent(mContext, mRequestService);
        intent.putExtra(RequestService.INTENT_EXTRA_REQUEST, request);
        intent.putExtra(RequestService.INTENT_EXTRA_RECEIVER, new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(final int resultCode, final Bundle resultData) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        deliver(request, resultCode, resultData);
                    }
                });
            }
        });
        mContext.startService(intent);
    }

    private void deliver(Request request, int resultCode, Bundle resultData) {
        Set<RequestListener> listeners = mRunning.remove(request);
        if (resultCode == SUCCESS_CODE && request.isMemoryCacheEnabled()) {
            mMemoryCache.put(request, resultData);
        }
        if (listeners == null) {
            return;
        }
        for (RequestListener listener : new ArrayList<RequestListener>(listeners)) {
            if (resultCode == SUCCESS_CODE) {
                listener.onRequestFinished(request, resultData);
            } else {
                switch (resultData.getInt(RECEIVER_EXTRA_ERROR_TYPE)) {
                    case ERROR_TYPE_CONNEXION:
                        listener.onRequestConnectionError(request, resultData.getInt(RECEIVER_EXTRA_CONNECTION_ERROR_STATUS_CODE));
                        break;
                    case ERROR_TYPE_DATA:
                        listener.onRequestDataError(request);
                        break;
                    default:
                        listener.onRequestCustomError(request, resultData);
                        break;
                }
            }
        }
    }

    public final boolean isRequestInProgress(Request request) {
        return mRunning.containsKey(request);
    }

    public final void addRequestListener(RequestListener listener, Request request) {
        Set<RequestListener> listeners = mRunning.get(request);
        if (listeners != null && listener != null) {
            listeners.add(listener);
        }
    }

    public final void removeRequestListener(RequestListener listener) {
        for (Set<RequestListener> listeners : mRunning.values()) {
            listeners.remove(listener);
        }
    }

    public final void callListenerWithCachedData(RequestListener listener, Request request) {
        Bundle cached = request.isMemoryCacheEnabled() ? mMemoryCache.get(request) : null;
        if (cached != null && listener != null) {
            listener.onRequestFinished(request, cached);
        }
    }
}
