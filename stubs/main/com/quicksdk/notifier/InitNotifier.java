// Stand-in for QuickSDK's init notifier (the real QuickSDK cannot be had here).
package com.quicksdk.notifier;

public interface InitNotifier {
    void onSuccess();

    void onFailed(String message, String trace);
}
