// Plain stand-in for the Facebook SDK used by SuperCombos (no network): the error of a failed Request.
package com.facebook;

public final class FacebookRequestError {

    private final String message;

    FacebookRequestError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "FacebookRequestError: " + message;
    }
}
