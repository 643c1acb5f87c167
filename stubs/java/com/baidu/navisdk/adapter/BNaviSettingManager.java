/*
 * Stand-in for the Baidu Navi SDK's com.baidu.navisdk.adapter.BNaviSettingManager: the navigator's
 * settings, kept for a navigator that here draws nothing.
 */
package com.baidu.navisdk.adapter;

public class BNaviSettingManager {
    private static int dayNightMode;
    private static int showTotalRoadConditionBar;
    private static int voiceMode;
    private static int powerSaveMode;
    private static int realRoadCondition;

    public static void setDayNightMode(int mode) {
        dayNightMode = mode;
    }

    public static void setShowTotalRoadConditionBar(int mode) {
        showTotalRoadConditionBar = mode;
    }

    public static void setVoiceMode(int mode) {
        voiceMode = mode;
    }

    public static void setPowerSaveMode(int mode) {
        powerSaveMode = mode;
    }

    public static void setRealRoadCondition(int mode) {
        realRoadCondition = mode;
    }
}
