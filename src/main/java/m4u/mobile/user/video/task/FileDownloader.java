/*
 * Keeps downloaded files in a static map from URL to File, with cacheIndex recording insertion
 * order for eviction. download returns a cached file when one is present. Otherwise it runs a
 * FileDownloderTask and blocks on its result, and that task's onPostExecute adds the URL to both
 * structures. Entries are removed one at a time through removeCache, or all at once through
 * clearCache.
 */
package m4u.mobile.user.video.task;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import m4u.mobile.user.video.util.VideoConstant;

public class FileDownloader
{
    public static final int FILE_CACHE_LIMIT_SIZE = 10;

    public static HashMap<String, File> mFileCache = new HashMap<String, File>();

    public static ArrayList<String> cacheIndex = new ArrayList<String>();

    public static File download(String url)
    {
        File file = mFileCache.get(url);
        if (file != null)
        {
            return file;
        }

        try {
            // Eviction starts only above 10 entries: with 11 cached, the oldest is removed before
            // the next download, so the map settles at 11.
            if (mFileCache.size() > FILE_CACHE_LIMIT_SIZE) {
                //가장 오래된 캐시 제거
                removeCache(cacheIndex.get(0));
            }

            FileDownloderTask downloader = new FileDownloderTask();
            downloader.execute(new String[]{url});
            // get blocks until doInBackground finishes and returns null for a failed download; the
            // failed URL is still stored, mapped to null, so a later call downloads it again.
            return downloader.get();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    public static File getCache(String url)
    {
        return mFileCache.get(url);
    }

    public static void removeCache(String path)
    {
        if (mFileCache.get(path) != null) {
            //파일 삭제
            mFileCache.get(path).delete();
        }

        mFileCache.remove(path);
        cacheIndex.remove(path);
    }

    public static void clearCache()
    {
        try
        {
            if (mFileCache != null) {
                mFileCache.clear();
            }
            if (cacheIndex != null) {
                cacheIndex.clear();
            }
            // Every file in the temp directory is deleted, not only those in the map, and any
            // exception is swallowed.
            File dir = new File(VideoConstant.getTempDir());
            String[] children;
            children = dir.list();
            if(children != null)
            {
                for (int i = 0; i < children.length; i++) {
                    String fileName = children[i];
                    File file = new File(VideoConstant.getTempDir() + "/" + fileName);

                    if(file.exists())
                    {
                        file.delete();
                    }
                }
            }



        }catch (Exception e){}
    }
}
