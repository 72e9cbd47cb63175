/*
 * Shows a dimmed, untitled popup that displays one ad, taken either from a one-hour preference
 * cache or from an ad-server request. loadAd decides the source: a silent load only stores the
 * fetched JSON and its time in preferences, while a normal load posts bindAdData to the main
 * looper. bindAdData shows the dialog, picks one of two layouts by whether the first data item has
 * a pcode, fills text and images, may send an impression, and makes the image open the ad URL. The
 * optional callback gets load results and ADCLICK, CLOSE or CANCLE events. The context is cast to
 * Activity throughout, so it must be one.
 */
package com.fennera.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.a.p;
import com.httpmodule.HttpResponse;
import com.httpmodule.HttpRequest;
import com.httpmodule.HttpCallback;
import com.fennera.util.AdHttpClient;
import com.fennera.util.Logger;
import com.fennera.util.PrefManager;
import com.fennera.util.NetworkUtils;
import com.fennera.sdk.callback.iFenneraEndingPopupCallback;

import java.io.IOException;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class EndingPopupDialog2 extends Dialog implements View.OnClickListener {

    private final Context context;
    /**
     * May stay null; every use is guarded, and several branches finish the host Activity instead
     * when it is null.
     */
    private iFenneraEndingPopupCallback callback=null;
    /**
     * Reassigned on every bind to the image view of the freshly inflated layout, so the click
     * listener always lands on the current view.
     */
    private ImageView adImage;
    /**
     * Container that is cleared and refilled on each bind, so repeated binds never stack layouts.
     */
    private final LinearLayout contentLayout;

    /**
     * Sets up the view and the close-button handler but does not show the dialog; bindAdData shows
     * it once data arrives.
     */
    public EndingPopupDialog2(Context context, iFenneraEndingPopupCallback callback) {
        super(context, R.style.ThemeDim);
        this.context=context;
        this.callback=callback;

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.fennera_fullending_popup);

        findViewById(R.id.btn_layout).setOnClickListener(this);

        contentLayout=(LinearLayout)findViewById(R.id.t_layout);

    }private void bindAdData(JSONObject adObject){
        // Any required key that is missing throws JSONException, which is caught below: the dialog
        // is dismissed and CLOSE is reported.
        try{
            // Shows only while the host Activity is not finishing.
            if(this.context!=null&&!((Activity)this.context).isFinishing()){
                show();
            }
            contentLayout.removeAllViews();

            // Only the first client entry and the first item of its data array are ever used.
            JSONObject clientObject=adObject.getJSONArray("client").getJSONObject(0);
            JSONArray clientDataArray=clientObject.getJSONArray("data");
            final String target = clientObject.optString("target");
            // 필수 항목 확인 (없으면 JSONException)
            clientObject.getInt("length");
            clientObject.getString("target");

            contentLayout.setVisibility(View.VISIBLE);
            final JSONObject clientDataObject=clientDataArray.getJSONObject(0);

            final String pcode = clientDataObject.optString("pcode");
            final String adUrl;
            // Click target is drcUrl when present, else purl appended to the server base; both get
            // the stored au_id appended.
            if(TextUtils.isEmpty(clientDataObject.optString("drcUrl"))){
                adUrl="http://www.adserver.example"+clientDataObject.optString("purl")+"&au_id="+PrefManager.getString(context,"Key.AUID");
            }else{
                adUrl=clientDataObject.optString("drcUrl")+"&au_id="+PrefManager.getString(context,"Key.AUID");
            }
            final String increaseViewKey = clientDataObject.optString("increaseViewKey");
            // The impression is sent only when the item carries an increaseViewKey, using the
            // stored S value in the path.
            if(!TextUtils.isEmpty(increaseViewKey)){
                String impressionUrl="http://www.adserver.example/servlet/API/ver2.0/JSON/sNo/"+PrefManager.getString(context,"Key.FENNERA_MEDIA_ENDING_S_VALUE")+"/VIEW";
                NetworkUtils.sendImpression(impressionUrl,increaseViewKey,target);
            }

            // An empty pcode selects the plain ad layout; any pcode selects the layout with logo
            // and price.
            if(TextUtils.isEmpty(pcode)){
                View.inflate(context,R.layout.full_ending_ad_layout,contentLayout);
                adImage=(ImageView)contentLayout.findViewById(R.id.t_img);
                TextView adTitle=(TextView)contentLayout.findViewById(R.id.t_title);
                TextView adDesc=(TextView)contentLayout.findViewById(R.id.t_desc);
                // 광고명
                adTitle.setText(clientDataObject.optString("pnm"));
                // 광고설명
                String str_desc = clientDataObject.optString("desc_web");
                // Falls back to site_desc1 when desc_web is empty.
                if(TextUtils.isEmpty(str_desc)){
                    str_desc = clientDataObject.optString("site_desc1");
                }
                adDesc.setText(str_desc);
                // 이미지: jpg/png/gif 중 첫 번째 이미지 사용
                String[] imgPath = {clientDataObject.optString("mimg_850_800"),clientDataObject.optString("mimg_640_350"),clientDataObject.optString("mimg_300_250"),clientDataObject.optString("img")};
                // Tries keys from largest size down to img, and the first path ending in jpg, png
                // or gif wins. An empty path gives lastIndexOf -1 and substring(0), so the
                // extension is "" and it is skipped; "a.webp" is skipped too. If none match, no
                // image is set, but the listener is still attached.
                for (String path : imgPath) {
                    final String imgFormat = path.substring(path.lastIndexOf(".")+1);
                    if (imgFormat.equals("jpg") || imgFormat.equals("png") || imgFormat.equals("gif")) {
                        String imgUrl = CommonUtils.urlProtocolCheck(path);
                        p.a(context).a(imgUrl).a().e().a(adImage);
                        break;
                    }
                }
            }else{
                View.inflate(context,R.layout.full_ending_sr_layout,contentLayout);
                ImageView logo=(ImageView)contentLayout.findViewById(R.id.t_logo);
                adImage=(ImageView)contentLayout.findViewById(R.id.t_img);
                TextView adTitle=(TextView)contentLayout.findViewById(R.id.t_title);
                TextView adPrice=(TextView)contentLayout.findViewById(R.id.t_price);

                // 로고이미지
                final String logoUrl=clientDataObject.optString("logo2");
                if(!TextUtils.isEmpty(logoUrl)){

                    String newLogoUrl="";
                    // A logo value without a scheme is treated as a file name under the ad image
                    // host.
                    if (!logoUrl.startsWith("http://") && !logoUrl.startsWith("https://")) {
                        newLogoUrl="http://img.adimage.example/ad/imgfile/"+logoUrl;
                    }else{
                        newLogoUrl=logoUrl;
                    }
                    p.a(context)
                            .a(newLogoUrl)
                            .a(logo);
                }
                // 광고명
                String str_title = clientDataObject.optString("pnm");
                // 광고가격
                String price = clientDataObject.optString("price");
                // Uses site_desc1 as the title when pnm is empty.
                if(TextUtils.isEmpty(str_title)){
                    str_title = clientDataObject.optString("site_desc1");
                }


                adTitle.setText(str_title);
                if(!TextUtils.isEmpty(price)){
                    // Price text is CommonUtils.getCommaNumeric(price) followed by the fennera_won
                    // string; an empty price leaves the view as inflated.
                    adPrice.setText(CommonUtils.getCommaNumeric(price)+context.getResources().getString(R.string.fennera_won));
                }

                // 이미지
                String img = clientDataObject.optString("img");
                if(!TextUtils.isEmpty(img)){
                    if(!img.startsWith("http")){
                        img="http://"+img;
                    }
                    String imgUrl = CommonUtils.urlProtocolCheck(img);
                    p.a(context).a(imgUrl).a().a(adImage);
                }
            }

            // The click reports ADCLICK first, then opens adUrl; the dialog is not dismissed here.
            adImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(callback!=null){
                        callback.onClickEvent( Key.ENDING_KEYCODE.ADCLICK);
                    }

                    // adUrl에는 이미 주소와 au_id가 포함되어 있음
                    NetworkUtils.openUrl(context,adUrl);
                }
            });
        }catch (JSONException je){
            // Bind failure closes the popup and is reported as CLOSE, not as a load failure.
            Logger.log("ERROR","error => "+je.toString());
            dismiss();
            if(callback!=null){
                callback.onClickEvent(Key.ENDING_KEYCODE.CLOSE);
            }
            return;
        }

    }

    /**
     * With silentLoad true, a response is only cached for a later call, and failure paths do not
     * finish the host Activity.
     */
    public void loadAd(final boolean silentLoad){

        // 캐시 데이터는 1시간 후 만료
        if(System.currentTimeMillis()>PrefManager.getLong(context,"Key.ENDING_CACHE_DATA_TIME")+(60*60*1000)){
            PrefManager.putString(context,"Key.ENDING_CACHE_DATA","");
        }

        final String cacheData= PrefManager.getString(context,"Key.ENDING_CACHE_DATA");
        // On a hit, a silent load just dismisses since data is already cached; otherwise the cache
        // is bound on the main looper and then cleared so it is shown once.
        if(!TextUtils.isEmpty(cacheData)){
            if(silentLoad){
                dismiss();
                return;
            }
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    try{
                        JSONObject adObject=new JSONObject(cacheData);
                        bindAdData(adObject);
                        PrefManager.putString(context,"Key.ENDING_CACHE_DATA","");
                    }catch (JSONException je){
                        return;
                    }
                }
            });

            return;
        }

        // Offline, a callback is told "noConnectNetwork"; without one, a normal load finishes the
        // host Activity.
        if(!NetworkUtils.isNetworkAvailable(context)){
            if(callback != null){
                callback.onLoadedAdInfo(false,"noConnectNetwork");
                dismiss();
            }else{
                dismiss();
                if(!silentLoad) {
                    ((Activity) context).finish();
                }
            }
            return;
        }
        // Default parameters plus the stored S value identify the placement.
        Map<String, String> params = CommonUtils.getDefaultParams(context);
        params.put("s", PrefManager.getString(context,"Key.FENNERA_MEDIA_ENDING_S_VALUE"));
        AdHttpClient.request("http://www.adserver.example/servlet/adbnMobileBanner",params).enqueue(new HttpCallback() {

            @Override
            public void onResponse(HttpRequest httpRequest, HttpResponse httpResponse) {
                // A missing, unsuccessful or bodiless response only finishes the Activity when a
                // callback exists.
                if(httpResponse==null||!httpResponse.isSuccessful()||httpResponse.body()==null){
                    if(callback!=null){
                        callback.onLoadedAdInfo(false,"NoConnectNetwork");
                        dismiss();
                        if(!silentLoad) {
                            ((Activity) context).finish();
                        }
                    }
                    return;
                }
                try{
                    String response=httpResponse.body().string();
                    // An empty body, one containing the marker string, or one not starting with
                    // "{" counts as no fill, and the dialog is dismissed.
                    if(TextUtils.isEmpty(response)||response.contains("userid=sampleuser01")||!response.startsWith("{")){
                        if(callback!=null){
                            callback.onLoadedAdInfo(false,"No fill");
                        }
                        dismiss();
                        return;
                    }
                    final JSONObject adObject = new JSONObject(response);
                    // Success is reported before the ad is shown or cached.
                    if(callback!=null){
                        callback.onLoadedAdInfo(true,"");
                    }

                    // silentLoad이면 표시하지 않고 캐시에만 저장
                    if (silentLoad){
                        dismiss();
                        PrefManager.putString(context,"Key.ENDING_CACHE_DATA",adObject.toString());
                        PrefManager.putLong(context,"Key.ENDING_CACHE_DATA_TIME",System.currentTimeMillis());
                    }else {
                        // bindAdData changes views, so it is posted to the main looper.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                bindAdData(adObject);
                            }
                        });
                    }

                }catch (Exception e){
                    // Covers body read errors and JSONException; the dialog is dismissed only when
                    // a callback exists.
                    Logger.log("ERROR","error => "+e.toString());
                    if(callback!=null){
                        callback.onLoadedAdInfo(false,e.toString());
                        dismiss();
                        if(!silentLoad) {
                            ((Activity) context).finish();
                        }
                    }
                }
            }

            @Override
            public void onFailure(HttpRequest httpRequest, IOException e) {
                // A transport failure always dismisses, and finishes the Activity on a normal
                // load.
                Logger.log("ERROR","error => "+e.toString());
                if(callback!=null){
                    callback.onLoadedAdInfo(false,e.toString());
                }
                dismiss();
                if(!silentLoad) {
                    ((Activity) context).finish();
                }
            }
        });

    }

    @Override
    public void onBackPressed() {
        // Back dismisses and reports CANCLE, unlike the close button, which reports CLOSE.
        dismiss();
        if(callback!=null) {
            callback.onClickEvent(Key.ENDING_KEYCODE.CANCLE);
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.btn_layout){
            // The close is reported at once, while dismissal waits 200 ms on the current looper.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                }
            }, 200);

            // Without a callback, the close button finishes the host Activity.
            if(callback!=null) {
                callback.onClickEvent(Key.ENDING_KEYCODE.CLOSE);
            }else{
                ((Activity)context).finish();
            }
        }
    }
}
