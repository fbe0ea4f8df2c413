/*
 * Holds one app entry's name, app URL and image URL as plain mutable strings. AppAdapter reads the
 * name and image URL; this code only sets and gets the app URL.
 */
package com.midevex.gardenlivewallpaper;

public class AppInfo {
    private String appUrl;

    private String appName;

    private String imgUrl;

    public String getAppName() {
        return appName;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAppUrl(String appUrl) {
        this.appUrl = appUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}
