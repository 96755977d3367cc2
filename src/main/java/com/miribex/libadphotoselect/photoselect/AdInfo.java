/*
 * Plain data holder for one ad entry: public fields with matching getters and setters, filled
 * either key by key from the stored config JSON in PhotoAdConfig.getAdInfoList or by fastjson
 * mapping a whole JSON object onto the class in getCurrentAdInfo. Apart from storage, its only
 * logic builds cache file names from the ad id.
 */
package com.miribex.libadphotoselect.photoselect;

/**
 * fastjson fills instances by matching JSON keys to these property names, so renaming a field or
 * setter stops that value from arriving through getCurrentAdInfo.
 */
public class AdInfo {
    public String adUnitId;
    public String adBody;
    public String adId;
    public String adImageUrl;
    /**
     * Parsed from a string in getAdInfoList; it stays 0 when the value is not an integer, because
     * the parse failure is swallowed there.
     */
    public int adStarRate;
    public String adTarget;
    public String adTitle;
    public String adLink;
    public String bannerImageUrl;
    public String callAction;
    public int adPriority;
    public String iconUrl;
    public String imageUrl;
    public String adNetwork;
    public String targetStartPage;
    public String targetPackageName;

    public void setAdPriority(int adPriority) {
        this.adPriority = adPriority;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setAdNetwork(String adNetwork) {
        this.adNetwork = adNetwork;
    }

    public void setTargetStartPage(String targetStartPage) {
        this.targetStartPage = targetStartPage;
    }

    public void setTargetPackageName(String targetPackageName) {
        this.targetPackageName = targetPackageName;
    }

    public String getAdBody() {
        return this.adBody;
    }

    public String getAdId() {
        return this.adId;
    }

    public String getAdImageUrl() {
        return this.adImageUrl;
    }

    public int getAdStarRate() {
        return this.adStarRate;
    }

    public String getAdTarget() {
        return this.adTarget;
    }

    public String getAdTitle() {
        return this.adTitle;
    }

    public String getAdLink() {
        return this.adLink;
    }

    public String getBannerImageUrl() {
        return this.bannerImageUrl;
    }

    public String getCallAction() {
        return this.callAction;
    }

    public int getAdPriority() {
        return this.adPriority;
    }

    public String getAdUnitId() {
        return this.adUnitId;
    }

    /**
     * Joins the ad id and the given string with an underscore: id "42" and "icon.png" give
     * "42_icon.png", and a null id gives "null_icon.png". This is the same pattern PhotoAdManager
     * builds by hand for files in the ad cache directory, when the last URL segment is passed in.
     */
    public String buildCacheName(String httpurl) {
        return getAdId() + "_" + httpurl;
    }

    public String getIconUrl() {
        return this.iconUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getAdNetwork() {
        return this.adNetwork;
    }

    public String getTargetStartPage() {
        return this.targetStartPage;
    }

    public String getTargetPackageName() {
        return this.targetPackageName;
    }

    public void setAdBody(String adBody) {
        this.adBody = adBody;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setAdImageUrl(String adImageUrl) {
        this.adImageUrl = adImageUrl;
    }

    public void setAdStarRate(int adStarRate) {
        this.adStarRate = adStarRate;
    }

    public void setAdTarget(String adTarget) {
        this.adTarget = adTarget;
    }

    public void setAdTitle(String adTitle) {
        this.adTitle = adTitle;
    }

    public void setAdLink(String adLink) {
        this.adLink = adLink;
    }

    public void setBannerImageUrl(String bannerImageUrl) {
        this.bannerImageUrl = bannerImageUrl;
    }

    public void setCallAction(String callAction) {
        this.callAction = callAction;
    }
}
