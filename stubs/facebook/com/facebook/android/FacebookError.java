/*
 * Stand-in for the sign-in service's error type, named by FacebookHelper's request listener.
 */
package com.facebook.android;

/**
 * Only the message constructor; the SDK class also carries error type and code.
 */
public class FacebookError extends RuntimeException {

    public FacebookError(String message) {
        super(message);
    }
}
