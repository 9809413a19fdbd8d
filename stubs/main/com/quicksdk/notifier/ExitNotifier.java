// Stand-in for QuickSDK's exit notifier (the real QuickSDK cannot be had here).
package com.quicksdk.notifier;

public interface ExitNotifier {
    void onSuccess();

    void onFailed(String message, String trace);
}
