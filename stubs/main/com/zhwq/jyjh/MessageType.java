// Stand-in for the game's message names (the Unity game's bridge cannot be had here).
package com.zhwq.jyjh;

public class MessageType {
    public static final String ON_LOGIN = "ON_LOGIN";
    public static final String ON_LOGOUT = "ON_LOGOUT";
    public static final String ON_CHANGE_USER = "ON_CHANGE_USER";
}
