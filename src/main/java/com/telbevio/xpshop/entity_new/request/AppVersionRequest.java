/*
 * Builds an "AppVersion" request from the package name and the int version code passed in.
 */
package com.telbevio.xpshop.entity_new.request;

/**
 * 获取App版本信息请求
 *
 */
public class AppVersionRequest extends BaseRequest {
    private String packageName;//包名
    private int versionCode;//版本号

    public AppVersionRequest(String packageName, int versionCode){
        super("AppVersion");
        this.packageName = packageName;
        this.versionCode = versionCode;
    }
}
