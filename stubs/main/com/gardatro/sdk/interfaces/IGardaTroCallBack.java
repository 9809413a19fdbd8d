// Stand-in for the GardaTro SDK's result callback (the real SDK cannot be had here).
package com.gardatro.sdk.interfaces;

public interface IGardaTroCallBack {
    void callBack(int code, Object result);
}
