/*
 * Turns one JSON item from an ad response into a small ad record that can travel between Android
 * components as a Parcelable. The constructor takes the shopping layout when "pcode" is non-empty.
 * Otherwise it picks an image from three candidate fields. In both cases it builds the landing URL
 * from "purl" plus the stored account id. The parcel constructor and writeToParcel must keep the
 * same order of the five strings: imgUrl, title, desc, landingUrl, price.
 */
package com.fennera.sdk;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.fennera.util.PrefManager;

import org.json.JSONException;
import org.json.JSONObject;

public class AdItem implements Parcelable {

    public String title;

    private String desc;

    public String imgUrl;

    public String landingUrl;

    public String price;

    public AdItem(Context context, String filed, JSONObject items) {
        try {
            // optString yields an empty string for a missing key, so an absent "pcode" also
            // selects the non-shopping branch.
            boolean isShoppingAd = !TextUtils.isEmpty(items.optString("pcode"));
            if(!isShoppingAd) {
                title = items.getString("pnm");
                desc = TextUtils.isEmpty(items.getString("site_desc1")) ? items.getString("desc") : items.getString("site_desc1");

                // 이미지 후보 중 jpg/png/gif 확장자인 첫 번째 URL 사용
                String[] urlList = {items.optString("mimg_300_250"), items.optString("mimg_850_800"), items.optString("img")};
                // The extension is the text after the last dot, so "a/b.png" gives "png". A URL
                // without a dot is compared whole, and an empty candidate gives "". When no
                // candidate matches, imgUrl stays null.
                for(int i=0; i<3; i++) {
                    String imgType = urlList[i].substring(urlList[i].lastIndexOf(".")+1);
                    if (imgType.equals("jpg") || imgType.equals("png") || imgType.equals("gif")) {
                        imgUrl = urlList[i];
                        break;
                    }
                }
                title = items.getString("pnm");
                desc = TextUtils.isEmpty(items.getString("site_desc1")) ? items.getString("desc") : items.getString("site_desc1");
                price = "";
            } else {
                // 쇼핑상품 광고 데이터
                title = items.getString("pnm");
                desc = items.getString("site_desc1");
                price = items.getString("price")+"원";
                imgUrl = items.getString("img");
            }
            // getString throws JSONException on a missing key, and the empty catch below then ends
            // the constructor. Fields already set keep their values and the rest stay null; for
            // example, no "purl" leaves landingUrl null.
            landingUrl = "http://www.adserver.example" + items.getString("purl") + "&au_id=" + PrefManager.getValue(context, Key.AUID);

        } catch (JSONException e) {
        }
    }

    private AdItem(Parcel source) {
        readFromParcel(source);
    }

    private void readFromParcel(Parcel source) {
        imgUrl = source.readString();
        title = source.readString();
        desc = source.readString();
        landingUrl = source.readString();
        price = source.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(imgUrl);
        dest.writeString(title);
        dest.writeString(desc);
        dest.writeString(landingUrl);
        dest.writeString(price);
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        @Override
        public AdItem createFromParcel(Parcel source) {
            return new AdItem(source);
        }

        @Override
        public AdItem[] newArray(int size) {
            return new AdItem[size];
        }
    };
}
