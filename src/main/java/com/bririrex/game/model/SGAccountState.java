package com.bririrex.game.model;

import java.util.List;

/**
 * Whether the account is bound, and the third-party accounts bound to it.
 */
public class SGAccountState {

    private boolean bind;
    private List<ThridAccountInfo> channel;

    public SGAccountState(boolean bind) {
        this.bind = bind;
    }

    public void setChannel(List<ThridAccountInfo> channel) {
        this.channel = channel;
    }
}
