// Plain stand-in for the Facebook SDK used by SuperCombos (no network): the signed-in user.
package com.facebook.model;

public interface GraphUser extends GraphObject {

    String getId();

    String getName();
}
