/*
 * Stand-in for the sign-in service's asynchronous request runner that FacebookHelper uses. With
 * no session there is no service to send to: a request reports an IOException to its listener.
 */
package com.facebook.android;

import android.os.Bundle;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

public class AsyncFacebookRunner {

    public interface RequestListener {
        void onComplete(String response, Object state);

        void onIOException(IOException e, Object state);

        void onFileNotFoundException(FileNotFoundException e, Object state);

        void onMalformedURLException(MalformedURLException e, Object state);

        void onFacebookError(FacebookError e, Object state);
    }

    private final Facebook _facebook;

    public AsyncFacebookRunner(Facebook facebook) {
        _facebook = facebook;
    }

    public void request(String graphPath, Bundle parameters, String httpMethod, RequestListener listener,
            Object state) {
        // Unlike the SDK, this never sends; with a session nothing answers.
        if (!_facebook.isSessionValid()) {
            listener.onIOException(new IOException("no session"), state);
        }
    }
}
