// Stand-in for the unserved VolleyPlus library (dev.dworks.libs:volleyplus): the subset that this
// app calls, written from the app's calls. It is not the library's code.
package com.android.volley;

import android.os.Handler;
import android.os.Looper;

import com.android.volley.error.VolleyError;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Performs each request on a worker thread and calls its listener on the main thread. There is no
 * cache and no retry.
 */
public class RequestQueue {

    private final ExecutorService executor = Executors.newFixedThreadPool(4, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "RequestQueue");
            thread.setDaemon(true);
            return thread;
        }
    });

    public <T> void add(final Request<T> request) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Runnable delivery;
                try {
                    final T response = request.perform();
                    delivery = new Runnable() {
                        @Override
                        public void run() {
                            request.listener.onResponse(response);
                        }
                    };
                } catch (final VolleyError error) {
                    delivery = new Runnable() {
                        @Override
                        public void run() {
                            request.errorListener.onErrorResponse(error);
                        }
                    };
                }
                new Handler(Looper.getMainLooper()).post(delivery);
            }
        });
    }
}
