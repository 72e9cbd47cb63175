/*
 * Uploads one bitmap with Retrofit and OkHttp as a multipart POST. Text fields for the method,
 * member, origin, subject, an encrypted one-time key, the order source and the device id go with
 * it. The constructor builds the client against the debug or release host from the application's
 * AppEnvironment config and shows a loading dialog at once. The upload callbacks dismiss that
 * dialog and report to the listener set through setOnListener, which must be set before a response
 * arrives because both callbacks call it. The request path is the config token, which Retrofit
 * resolves against the base URL.
 */
package m4u.mobile.user.module;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import tordalix.app.libs.AppEnvironment;
import tordalix.app.libs.crypto.AesHelper;
import tordalix.app.libs.crypto.CryptoHelper;
import tordalix.app.libs.model.DeviceInfo;

import m4u.mobile.user.dialog.LoadingDialog2;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.logging.HttpLoggingInterceptor;

import org.bouncycastle.util.encoders.Base64;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Url;

public class ImageRetrofit {

    private Context mContext;
    private Retrofit mRetrofit;
    private UploadListener mListener;
    private AesHelper aesHelper;

    public ImageRetrofit(Context context) {

        // The application context must be an AppEnvironment, since it is cast to one here and in
        // upload.
        this.mContext = context;
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
        // request bodies carry the otp key, so they are not logged
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.HEADERS);

        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(httpLoggingInterceptor)
                .build();
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Each ImageRetrofit shows its own loading dialog from construction until the upload
        // callback dismisses it.
        progressDialog = new LoadingDialog2(context);
        if (progressDialog != null) {
            progressDialog.show();
        }

        Context env = context.getApplicationContext();
        String url;
        // The host is chosen by whether the config mode contains "debug". Both URLs end in a
        // slash, which Retrofit requires of a base URL.
        if (((AppEnvironment) context.getApplicationContext()).config.getMode().contains("debug")) {
            url = "http://" + ((AppEnvironment) context.getApplicationContext()).config.getDebugHost() + "/";
        } else {
            url = "http://" + ((AppEnvironment) context.getApplicationContext()).config.getHost() + "/";
        }

        mRetrofit = new Retrofit.Builder()
                .baseUrl(url)
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build();

        aesHelper = CryptoHelper.getInstance();
    }

    /**
     * Runs asynchronously: upload returns right after enqueue, and the outcome reaches the
     * listener from the callback.
     */
    public void upload(String method, String mem_no, String from_method, String subject, Bitmap bitmap) {

        RequestBody method_body = RequestBody.create(MediaType.parse("text/plain"), method);
        RequestBody mem_no_body = RequestBody.create(MediaType.parse("text/plain"), mem_no);
        RequestBody from_method_body = RequestBody.create(MediaType.parse("text/plain"), from_method);
        RequestBody subject_body = RequestBody.create(MediaType.parse("text/plain"), subject);

        String otpKeyValue = "";

        try {
            // Builds a key from pieces of the config key: the character at index 1, the characters
            // from index 3 up to length-4, the character at length-3 and the last character.
            // Example with "abcdefghij" (length 10): "b" + "def" + "h" + "j" gives "bdefhj". The
            // config key must be at least seven characters long, or substring throws an exception
            // that none of the catch clauses below handle.
            String key = (((AppEnvironment) mContext.getApplicationContext()).config.getKey().substring(1, 2) +
                    ((AppEnvironment) mContext.getApplicationContext()).config.getKey().substring(3, ((AppEnvironment) mContext.getApplicationContext()).config.getKey().length() - 4) +
                    ((AppEnvironment) mContext.getApplicationContext()).config.getKey().substring(((AppEnvironment) mContext.getApplicationContext()).config.getKey().length() - 3, ((AppEnvironment) mContext.getApplicationContext()).config.getKey().length() - 2) +
                    ((AppEnvironment) mContext.getApplicationContext()).config.getKey().substring(((AppEnvironment) mContext.getApplicationContext()).config.getKey().length() - 1));

            String otpPlainKey = key;

            // The assembled key is encrypted with the app's secret key through the AES helper and
            // then Base64-encoded to send as text. If one of the caught crypto exceptions occurs,
            // it is printed and the otp_key part carries its initial value.
            otpKeyValue = new String(
                    Base64.encode(
                            aesHelper.encrypt(otpPlainKey.getBytes(), CryptoHelper.getSecretKey(mContext))));

        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        }

        RequestBody otp_key_body = RequestBody.create(MediaType.parse("text/plain"), otpKeyValue);
        RequestBody by_order_body = RequestBody.create(MediaType.parse("text/plain"), "mobile_android");
        RequestBody device_id_body = RequestBody.create(MediaType.parse("text/plain"), DeviceInfo.getDeviceId(mContext));

        // The bitmap is always written to the same file name, so each upload overwrites the file
        // from the one before it.
        File file = createTempFile(mContext, bitmap);
        RequestBody fileReqBody = RequestBody.create(MediaType.parse("image/*"), file);
        MultipartBody.Part part = MultipartBody.Part.createFormData("upload_file[1]", file.getName(), fileReqBody);

        UploadInterface uploadInterface = mRetrofit.create(UploadInterface.class);
        Call<UploadResponse> call = uploadInterface.upload(method_body, mem_no_body, from_method_body, subject_body, otp_key_body, by_order_body, device_id_body, part, ((AppEnvironment) mContext.getApplicationContext()).config.getToken());
        call.enqueue(new Callback<UploadResponse>() {
            @Override
            public void onResponse(Call<UploadResponse> call, Response<UploadResponse> response) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                response.body();
                // Any non-2xx status becomes an IOException carrying the code, so the listener
                // gets onError for both HTTP errors and transport failures.
                if (response.isSuccessful()) {
                    mListener.onSuccess();
                } else {
                    mListener.onError(new IOException("HTTP " + response.code()));
                }
            }

            @Override
            public void onFailure(Call<UploadResponse> call, Throwable t) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                mListener.onError(t);
            }
        });
    }

    public void setOnListener(UploadListener listener) {
        mListener = listener;
    }

    interface UploadInterface {

        @Multipart
        @POST
        Call<UploadResponse> upload(@Part("method") RequestBody method,
                                    @Part("mem_no") RequestBody mem_no,
                                    @Part("from_method") RequestBody from_method,
                                    @Part("subject") RequestBody subject,
                                    @Part("otp_key") RequestBody otp_key,
                                    @Part("by_order") RequestBody by_order,
                                    @Part("device_id") RequestBody device_id,
                                    @Part MultipartBody.Part file,
                                    @Url String apiUrl);

    }

    /**
     * Gson fills this from the reply body; a field missing from the reply keeps its empty-string
     * default.
     */
    public static final class UploadResponse {
        public String result = "";
        public String message = "";
    }

    public interface UploadListener {

        void onSuccess();

        void onError(Throwable t);

    }


    /**
     * Compresses the bitmap to JPEG at quality 100 in memory and then writes the bytes to file.jpg
     * in the app's external Pictures directory. A write failure is printed and the File is still
     * returned.
     */
    private File createTempFile(Context context, Bitmap bitmap) {
        File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "file.jpg");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        byte[] bitmapdata = bytes.toByteArray();

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            fos.write(bitmapdata);
            fos.flush();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }

    /**
     * Although declared last, it is initialised to null before the constructor body runs, like
     * every field initialiser; the constructor and the upload callbacks share it.
     */
    private LoadingDialog2 progressDialog = null;
}
