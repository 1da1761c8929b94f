// Stand-in for Firebase instance id (a push service, not rebuilt): the token of this app instance.
package com.google.firebase.iid;

public class InstanceIdResult {

    private final String token;

    InstanceIdResult(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
