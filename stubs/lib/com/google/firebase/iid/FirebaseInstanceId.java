/*
 * Stand-in for firebase-iid's com.google.firebase.iid.FirebaseInstanceId (no served Firebase
 * release fits this code): only the members the app calls, written for this project.
 * There is no Firebase server here, so the token is a random id made once per process.
 */
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId instance = new FirebaseInstanceId();
    private final String token = UUID.randomUUID().toString();

    public static FirebaseInstanceId getInstance() {
        return instance;
    }

    /**
     * Never null here; the library returns null until a token has been fetched.
     */
    public String getToken() {
        return token;
    }
}
