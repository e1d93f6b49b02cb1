/*
 * Stand-in for the sign-in service's Android SDK class that FacebookHelper uses. It is not the
 * service: it never holds a session, so nothing is ever posted.
 */
package com.facebook.android;

public class Facebook {

    /**
     * Always false, unlike the SDK.
     */
    public boolean isSessionValid() {
        return false;
    }

    public String getAccessToken() {
        return null;
    }
}
