/*
 * Stand-in for the Facebook SDK (sign-in, Graph and sharing; not rebuilt): the login screen's error.
 */
package com.facebook;

public class FacebookAuthorizationException extends FacebookException {
    public FacebookAuthorizationException(String message) {
        super(message);
    }
}
