// Plain stand-in for the Facebook SDK used by SuperCombos (no network): the error type of the stand-in.
package com.facebook;

public class FacebookException extends RuntimeException {

    public FacebookException(String message) {
        super(message);
    }
}
