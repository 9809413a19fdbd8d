// Stand-in for the GardaTro SDK's logged-in user (the real SDK cannot be had here).
package com.gardatro.sdk.model;

public class GardaTroUser {
    private final String token;

    public GardaTroUser(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
