package com.bririrex.game.model;

/**
 * A feature the game asks the channel to handle, by name.
 */
public class InterType {

    private final String name;

    public InterType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
