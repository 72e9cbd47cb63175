package com.fennera.sdk;

/**
 * 네이티브 광고 사이즈 관련
 */

public class NativeType {

    /**
     * Native ad size identifiers, passed as plain strings like BannerType.
     */
    public static final String NATIVE_340x198 = "NATIVE_340x198"; //340x198 api size
    public static final String NATIVE_360x160 = "NATIVE_360x160"; //360x160 api size
    public static final String NATIVE_CUSTOM = "NATIVE_CUSTOM"; //조건에 맞게

}
