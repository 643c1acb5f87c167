/*
 * Stand-in for the Baidu Navi SDK's com.baidu.navisdk.adapter.BaiduNaviManager (the SDK jar, its
 * native engine and its route server can't be had here). init answers that the engine is ready;
 * launchNavigator plans no real route: with a start and an end it tells the app's listener to
 * jump to the navigator, which the app opens itself, and otherwise that planning failed.
 */
package com.baidu.navisdk.adapter;

import android.app.Activity;

import java.util.List;

public class BaiduNaviManager {
    public interface NaviInitListener {
        void onAuthResult(int status, String msg);

        void initStart();

        void initSuccess();

        void initFailed();
    }

    public interface RoutePlanListener {
        void onJumpToNavigator();

        void onRoutePlanFailed();
    }

    private static BaiduNaviManager instance;
    private static boolean inited = false;

    private BaiduNaviManager() {
    }

    public static BaiduNaviManager getInstance() {
        if (instance == null) {
            instance = new BaiduNaviManager();
        }
        return instance;
    }

    public static boolean isNaviInited() {
        return inited;
    }

    /** ttsCallback: the SDK's voice player callback, not used here. */
    public void init(Activity activity, String sdcardRootPath, String appFolderName,
            NaviInitListener listener, Object ttsCallback) {
        listener.initStart();
        listener.onAuthResult(0, "");
        inited = true;
        listener.initSuccess();
    }

    /** nodes: start first, end last. preference and isGPSNav choose how to go, unused here. */
    public boolean launchNavigator(Activity activity, List<BNRoutePlanNode> nodes, int preference,
            boolean isGPSNav, RoutePlanListener listener) {
        if (!inited || nodes.size() < 2) {
            listener.onRoutePlanFailed();
            return false;
        }
        listener.onJumpToNavigator();
        return true;
    }
}
