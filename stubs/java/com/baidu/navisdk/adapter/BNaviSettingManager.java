/*
 * Stand-in for the Baidu Navi SDK's com.baidu.navisdk.adapter.BNaviSettingManager: the navigator's
 * settings, ignored by a navigator that here draws nothing.
 */
package com.baidu.navisdk.adapter;

public class BNaviSettingManager {
    public static void setDayNightMode(int mode) {
    }

    public static void setShowTotalRoadConditionBar(int mode) {
    }

    public static void setVoiceMode(int mode) {
    }

    public static void setPowerSaveMode(int mode) {
    }

    public static void setRealRoadCondition(int mode) {
    }
}
