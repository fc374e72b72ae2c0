/* Stand-in for ShareSDK's loop-share listener. */
package cn.sharesdk.framework.loopshare;

public interface LoopShareResultListener {
    void onResult(Object result);

    void onError(Throwable throwable);
}
