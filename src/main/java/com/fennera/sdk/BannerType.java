package com.fennera.sdk;

/**
 * Banner size identifiers, passed around as plain strings rather than an enum.
 */
public class BannerType {

    public static final String BANNER_300x250 = "BANNER_300x250"; //300x250 api size
    public static final String BANNER_320x100 = "BANNER_320x100"; //320x100 api size
    public static final String BANNER_320x50 = "BANNER_320x50"; //320x50 api size
    public static final String BANNER_600x600 = "BANNER_600x600"; //600x600 api size
    public static final String BANNER_CUSTOM = "BANNER_CUSTOM"; //조건에 맞게

}
