/*
 * Downloads a single URL in the background into the shared temp directory and feeds
 * FileDownloader's static cache. doInBackground creates the directory if needed and names the
 * target file after the current time in milliseconds with an .mp4 suffix. It copies the response
 * stream into that file and returns the file, or null on any exception. onPostExecute then records
 * targetUrl in the cache order list and maps it to the result, null included.
 */
package m4u.mobile.user.video.task;

import android.content.Context;
import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

import m4u.mobile.user.video.util.VideoConstant;

public class FileDownloderTask extends AsyncTask<String, String, File> {
    private String targetUrl;
    private Context ctxThis;

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

    }

    @Override
    protected File doInBackground(String... aURL) {
        try {
            String dir = VideoConstant.getTempDir();
            File dirFile = new File(dir);

            if(!dirFile.exists())
            {
                dirFile.mkdirs();
            }

            Long tsLong = System.currentTimeMillis();

            File dstFile = new File(dir + "/" +tsLong.toString() + ".mp4");
            // Only the first argument is used; it is kept in targetUrl because onPostExecute needs
            // it as the cache key.
            targetUrl = aURL[0];
            URL url = new URL(targetUrl);
            URLConnection conexion = url.openConnection();
            conexion.connect();

            InputStream srcFile = new BufferedInputStream(url.openStream(),
                    8192);
            try {
                OutputStream out = new FileOutputStream(dstFile);
                try {
                    byte data[] = new byte[1024];
                    int i;
                    // Copies in 1024-byte chunks until read returns -1; the nested finally blocks
                    // close the output before the input, even on error.
                    while ((i = srcFile.read(data)) != -1) {
                        out.write(data, 0, i);
                    }
                    out.flush();
                } finally {
                    out.close();
                }
            } finally {
                srcFile.close();
            }

            return dstFile;
        } catch (Exception e) {
            String message;
            message = e.getMessage();
        }

        return null;
    }

    @Override
    protected void onPostExecute(File result) {
        FileDownloader.cacheIndex.add(targetUrl);
        FileDownloader.mFileCache.put(targetUrl, result);
    }

}
