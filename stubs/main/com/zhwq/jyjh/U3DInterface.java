// Stand-in for the game's Java-to-Unity calls (the Unity game cannot be had here). What the game
// would receive is printed to standard output and kept in `received`, a line each:
// "SendMessage <type> <message>" or "Call <method> <argument>".
package com.zhwq.jyjh;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class U3DInterface {
    public static final List<String> received = new CopyOnWriteArrayList<String>();

    public static void SendMessage(String type, String message) {
        receive("SendMessage " + type + " " + message);
    }

    public static void Call(String method, String argument) {
        receive("Call " + method + " " + argument);
    }

    private static void receive(String line) {
        received.add(line);
        System.out.println("U3D " + line);
    }
}
