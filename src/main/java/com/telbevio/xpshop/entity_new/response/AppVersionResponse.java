/*
 * Version check response holding a version code, an APK URL, update notes and a force flag. The
 * last three match the arguments that UpdateManager.checkUpdateInfo takes.
 */
package com.telbevio.xpshop.entity_new.response;

/**
 * App版本信息响应
 */
public class AppVersionResponse extends BaseResponse {
    /**
     * An int, so it can be compared numerically with the installed version code to decide whether
     * to prompt.
     */
    private int versionCode;
    private String apkUrl;
    private String info;
    private boolean forceUpdate;

    public int getVersionCode() {
        return versionCode;
    }

    public String getApkUrl() {
        return apkUrl;
    }

    public String getInfo() {
        return info;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }
}
