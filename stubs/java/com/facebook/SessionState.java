// Plain stand-in for the Facebook SDK used by SuperCombos (no network): the states of a Session.
package com.facebook;

public enum SessionState {
    CREATED,
    /** A token saved by an earlier log-in was found in the store. */
    CREATED_TOKEN_LOADED,
    OPENING,
    OPENED,
    /** Opened, and new permissions were granted since. */
    OPENED_TOKEN_UPDATED,
    /** The log-in failed: no user is configured. */
    CLOSED_LOGIN_FAILED,
    CLOSED
}
