/*
 * Package names of the social and messaging apps the share screens can target, kept here so all
 * share code uses the same strings.
 */
package config;

/** Packages of the apps the share screens send to. */
public class SharePackages {
    public static final String FACEBOOK = "com.facebook.katana";
    public static final String INSTAGRAM = "com.instagram.android";
    public static final String TWITTER = "com.twitter.android";
    public static final String WHATSAPP = "com.whatsapp";
    public static final String QQ = "com.tencent.mobileqq";
    public static final String QZONE = "com.qzone";
    public static final String WEIBO = "com.sina.weibo";
}
