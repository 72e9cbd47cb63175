/*
 * Holds two fixed path strings: a folder name and an absolute picture directory.
 */
package m4u.mobile.user.analytics;

public final class StoragePaths
{
    public final static String storageFolderName = "/tonighthero";
    public final static String storagePicturePath = "/data/data/sampleco.m4uskin.tonighthero/picture";
}
