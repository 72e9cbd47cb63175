/*
 * Gets an image from the camera or the gallery, passes it to the system crop activity at a 4:5
 * aspect, and returns the cropped file's path as the "img_path" extra. camera_mode picks the
 * source: 0, also the value when the extra is absent, launches the capture intent with request
 * code 1, and 1 calls pickImages. onActivityResult drives every later step: request codes 0, 1, 3
 * and 4 all start a crop with code 2, and code 2 returns the result. imageUri is the shared state,
 * and each step overwrites it with the file the next step reads. Any non-OK result, including a
 * cancelled crop, finishes the screen without setting a result.
 */
package m4u.mobile.user.module;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import m4u.mobile.user.R;
import m4u.mobile.user.base.BaseRootActivity;

public class PhotoAndCameraActivity extends BaseRootActivity {
    /**
     * Holds the file the current step works on; the crop both reads this Uri and writes its output
     * back to it.
     */
    Uri imageUri = null;        // 이미지 uri
    /**
     * Stays 0 when the extra is absent, which selects the camera; any value other than 0 or 1
     * launches nothing.
     */
    private int cameraMode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();

        if (intent.hasExtra("camera_mode"))
            cameraMode = intent.getExtras().getInt("camera_mode");

        // 카메라 켜기
        if (cameraMode == 0) {
            Intent intent2 = new Intent();
            intent2.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            String image_name = "IMG_" + String.valueOf(System.currentTimeMillis()) + ".jpg";
            // The capture is written to a time-stamped file under DCIM/Camera. The result branch
            // for code 1 does not read this Uri back; it finds the photo again from the result
            // data or from the media store.
            imageUri = Uri.fromFile(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/Camera", image_name));
            intent2.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            startActivityForResult(intent2, 1);
        } else if (cameraMode == 1) {
            pickImages();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {

            switch (requestCode) {

                // Codes 3 and 4 crop whatever imageUri already holds, writing the result over that
                // same file.
                case 3:
                case 4: {
                    // The crop size comes from IntentKeys' width and height, limited to a 4:5
                    // aspect ratio. Because "output" points at the input Uri, the cropped image
                    // replaces the input file.
                    Intent intent = new Intent("com.android.camera.action.CROP");
                    intent.setDataAndType(imageUri, "image/*");
                    intent.putExtra("output", imageUri);
                    intent.putExtra("outputX", IntentKeys.imageWidth);
                    intent.putExtra("outputY", IntentKeys.imageHeight);
                    intent.putExtra("aspectX", 4);
                    intent.putExtra("aspectY", 5);
                    intent.putExtra("scale", true);
                    startActivityForResult(intent, 2);
                    break;
                }

                // Gallery result: the chosen content Uri is turned into a file path through the
                // media store and copied to a new file, so the crop writes over the copy and not
                // the gallery original. If resolving or copying throws, the error is printed and
                // the crop still starts on whatever imageUri holds at that moment.
                case 0: {
                    try {
                        imageUri = data.getData();
                        File srcFile = queryImageFile(imageUri);

                        File destFile;
                        imageUri = newImageUri();
                        destFile = new File(imageUri.getPath());

                        copyFile(srcFile, destFile);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    Intent intent = new Intent("com.android.camera.action.CROP");
                    intent.setDataAndType(imageUri, "image/*");
                    intent.putExtra("output", imageUri);
                    intent.putExtra("outputX", IntentKeys.imageWidth);
                    intent.putExtra("outputY", IntentKeys.imageHeight);
                    intent.putExtra("aspectX", 4);
                    intent.putExtra("aspectY", 5);
                    intent.putExtra("scale", true);
                    startActivityForResult(intent, 2);
                    break;
                }

                case 1: {
                    // Camera result: the work runs one second later in a Runnable posted on a new
                    // Handler, which captures the data Intent.
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            try {
                                File srcFile;
                                imageUri = data.getData();
                                // When the result carries no Uri, queryImageFile falls back to the
                                // whole external image table sorted newest first and takes the
                                // most recently modified image.
                                srcFile = queryImageFile(data.getData());

                                File destFile;
                                imageUri = newImageUri();
                                destFile = new File(imageUri.getPath());

                                Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                                String[] projection = {
                                        MediaStore.Images.Media.DATA,
                                        MediaStore.Images.Media._ID};
                                try {
                                    Cursor mCursor = getContentResolver().query(uri, projection, null, null, null);
                                    if (mCursor != null && mCursor.moveToLast()) {
                                        mCursor.getInt(1);
                                    }
                                    if (mCursor != null) {
                                        mCursor.close();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // The copy has to happen before the block below, because that
                                // block deletes the source file.
                                copyFile(srcFile, destFile);

                                try {
                                    // After the source file is deleted, a media scan is broadcast
                                    // for its path and its row is removed from the media store by
                                    // path, so the gallery no longer lists the original capture.
                                    File file = new File(srcFile.getPath());
                                    if (file.exists()) {
                                        file.delete();
                                    }

                                    scanMediaFile(srcFile.getPath());

                                    String record = MediaStore.Images.Media.DATA + "=?";
                                    getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, record, new String[]{srcFile.getPath()});

                                } catch (Throwable e) {
                                    e.printStackTrace();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            Intent intent = new Intent("com.android.camera.action.CROP");
                            intent.setDataAndType(imageUri, "image/*");

                            intent.putExtra("output", imageUri);
                            intent.putExtra("outputX", IntentKeys.imageWidth);
                            intent.putExtra("outputY", IntentKeys.imageHeight);
                            intent.putExtra("aspectX", 4);
                            intent.putExtra("aspectY", 5);
                            intent.putExtra("scale", true);
                            startActivityForResult(intent, 2);
                        }
                    }, 1000);
                    break;
                }

                // 크롭이 된 이후의 이미지를 넘겨 받는다.
                case 2: {
                    // 이미지 경로 원본
                    String filePath = imageUri.getPath();

                    // Crop result: the path of imageUri, the file the crop wrote to, is returned
                    // as "img_path" and the screen finishes.
                    Intent intentData = new Intent();
                    intentData.setData(Uri.parse(filePath));
                    String imagePath = intentData.getDataString();

                    if (resultCode == RESULT_OK) {
                        Intent tIntent = new Intent();
                        tIntent.putExtra("img_path", filePath);
                        this.setResult(RESULT_OK, tIntent);
                        finish();
                    }
                }
            }

        } else {
            finish();
        }
    }

    /**
     * Builds a file: Uri in the root of external storage, named from the app name and the current
     * time in milliseconds, for example <app_name><millis>.jpg. Two calls in the same millisecond
     * would produce the same name.
     */
    private Uri newImageUri() {
        String image_name = getString(R.string.app_name) + String.valueOf(System.currentTimeMillis()) + ".jpg";
        Uri mImageCaptureUri;
        mImageCaptureUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), image_name));
        return mImageCaptureUri;
    }

    private void scanMediaFile(String filePath) {    	//미디어 스캔을 통해 갤러리에 반영함
        Intent mediaIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);

        Uri uri = Uri.fromFile(new File(filePath));
        mediaIntent.setData(uri);
        sendBroadcast(mediaIntent);
    }

    /**
     * Returns the given path as "img_path" and finishes only on RESULT_OK; for any other code it
     * does nothing.
     */
    private void returnImagePath(int resultCode, String imagePath) {
        if (resultCode == RESULT_OK) {
            Intent intentData = new Intent();
            intentData.putExtra("img_path", imagePath);

            setResult(RESULT_OK, intentData);
            finish();
        }
    }

    /**
     * Reads only the DATA column of the first row, with rows sorted by date_modified descending.
     * It returns null when the query gives no cursor or no rows, and the cursor is closed on both
     * paths.
     */
    private File queryImageFile(Uri uri) {
        String[] IMAGE_PROJECTION = {
                MediaStore.Images.Media.DATA,
        };

        File file = null;

        Uri temp_uri = uri;
        if (temp_uri == null) {
            temp_uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        }

        Cursor cursor = getContentResolver().query(temp_uri, IMAGE_PROJECTION, null, null,
                "date_modified desc");

        if (cursor != null && cursor.getCount() > 0) {
            int column_index = cursor
                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            String path = cursor.getString(column_index);
            if (cursor != null) {
                cursor.close();
            }

            file = new File(path);
        } else if (cursor != null) {
            cursor.close();
        }

        return file;
    }

    /**
     * Returns true only when the whole source has been copied; a missing source file or any read
     * or write error gives false instead of an exception. The input stream is closed here in
     * finally, and copyStream closes the output stream.
     */
    public static boolean copyFile(File srcFile, File destFile) {
        boolean result = false;
        try {
            InputStream in = new FileInputStream(srcFile);
            try {
                result = copyStream(in, destFile);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            result = false;
        }
        return result;
    }

    /**
     * Copies in 4 KB chunks until read returns -1, and FileOutputStream creates or truncates the
     * destination first. Example: a 10,000-byte source is written as 4096, 4096 and then 1808
     * bytes.
     */
    private static boolean copyStream(InputStream input, File destFile) {
        try {
            OutputStream output = new FileOutputStream(destFile);
            try {
                byte[] buffer = new byte[4 * 1024]; // or other buffer size
                int read;

                while ((read = input.read(buffer)) >= 0) {
                    output.write(buffer, 0, read);
                }
            } finally {
                output.close();
            }
        } catch (IOException e) {
            return false; // Some error occurred
        }

        return true;
    }
}
