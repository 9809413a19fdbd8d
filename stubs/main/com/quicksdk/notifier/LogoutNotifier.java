// Stand-in for QuickSDK's logout notifier (the real QuickSDK cannot be had here).
package com.quicksdk.notifier;

public interface LogoutNotifier {
    void onSuccess();

    void onFailed(String message, String trace);
}
