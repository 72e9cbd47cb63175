/*
 * Helpers for the video screens that turn a gender code into a placeholder profile drawable, a
 * nation code into a flag drawable id or a localized name, and dp into pixels. The nation lookups
 * build a resource name from the code and resolve it by name at run time. When no resource
 * matches, they fall back to the entry for code 0.
 */
package m4u.mobile.user.video.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.TypedValue;

import m4u.mobile.user.R;
import m4u.mobile.user.base.MyApplication;
import m4u.mobile.user.module.PrefUtil;

/**
 * 비디오 관련 Util
 */
public class VideoUtil {
    /**
     * Gender codes checked by getNoimg1: 1 picks the male blind image, 2 the female one, and any
     * other value goes to the default branch.
     */
    public static final int TYPE_MAN_N = 1;
    public static final int TYPE_WOMAN_N = 2;

    /**
     * 메인 프로필 이미지 리소스 가져오기
     * @param context context
     * @param gender 성별
     * @return 여자, 남자 모델구분에 따라서 구분하여 반환
     */
    public static Drawable getNoimg1(Context context, Integer gender) {
        Drawable d;

        // From API 21 the context theme is passed to getDrawable so themed attributes in the
        // drawable resolve; older levels use the one-argument form, and both branches pick the
        // same resources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // gender is unboxed for this comparison, so a null value throws NullPointerException
            // instead of reaching a fallback.
            if (gender == TYPE_MAN_N) {  // 남자
                d = context.getResources().getDrawable(R.drawable.blind_m, context.getTheme());
            } else if (gender == TYPE_WOMAN_N) {
                d = context.getResources().getDrawable(R.drawable.blind_w, context.getTheme());
            } else {
                if ("tonighthero".equals("somenight")) { // 썸나이트

                    String tmpGen = PrefUtil.getString(context, "MEM_GEN");
                    if (tmpGen != null && tmpGen.equals("F")) {
                        d = context.getResources().getDrawable(R.drawable.blind_m, context.getTheme());
                    } else {
                        d = context.getResources().getDrawable(R.drawable.blind_w, context.getTheme());
                    }

                } else {
                    d = context.getResources().getDrawable(R.drawable.noimg1_trans, context.getTheme());
                }
            }
        } else {
            if (gender == TYPE_MAN_N) {  // 남자
                d = context.getResources().getDrawable(R.drawable.blind_m);
            } else if (gender == TYPE_WOMAN_N) {
                d = context.getResources().getDrawable(R.drawable.blind_w);
            } else {
                if ("tonighthero".equals("somenight")) { // 썸나이트

                    String tmpGen = PrefUtil.getString(context, "MEM_GEN");
                    if (tmpGen != null && tmpGen.equals("F")) {
                        d = context.getResources().getDrawable(R.drawable.blind_m);
                    } else {
                        d = context.getResources().getDrawable(R.drawable.blind_w);
                    }

                } else {
                    d = context.getResources().getDrawable(R.drawable.noimg1_trans);
                }
            }
        }

        return d;
    }

    /**
     * 국가 플래그 이미지 리소스
     * @param ctx context
     * @param nationCode 국가코드
     * @return 국가 플래그 이미지 리소스
     */
    public static int getNationFlag(Context ctx, int nationCode) {
        // For example, nationCode 82 looks up the drawable named n_flag_82.
        String drawName = "n_flag_" + nationCode;
        int resId;
        try {
            resId = ctx.getResources().getIdentifier(drawName, "drawable", ctx.getPackageName());
        } catch (Exception e) {
            resId = ctx.getResources().getIdentifier("n_flag_0", "drawable", ctx.getPackageName());
        }
        // getIdentifier returns 0 rather than throwing when no resource has that name, so this
        // check is what sends codes without a flag to n_flag_0.
        if (resId == 0) {
            resId = ctx.getResources().getIdentifier("n_flag_0", "drawable", ctx.getPackageName());
        }
        return resId;
    }

    /**
     * 국가 이름 (리소스 파일에 저장된 이름 사용함)
     * @param ctx context
     * @param nationCode 국가코드
     * @return 국가 이름
     */
    public static String getNationName(Context ctx, int nationCode){
        String nationName = "n_" + nationCode;
        int resId;
        try {
            resId = ctx.getResources().getIdentifier(nationName, "string", ctx.getPackageName());
        } catch (Exception e) {
            resId = ctx.getResources().getIdentifier("n_0", "string", ctx.getPackageName());
        }
        // Same fallback as getNationFlag: a code such as 999 with no string of its own resolves to
        // the string n_0.
        if (resId == 0) {
            resId = ctx.getResources().getIdentifier("n_0", "string", ctx.getPackageName());
        }
        return ctx.getString(resId);
    }

    /**
     * dp 단위를 픽셀 단위로 변경
     * @param dp dp
     * @return px
     */
    public static int dpToPx(int dp) {
        // applyDimension multiplies dp by the screen density, so 10 dp at density 2.0 gives 20.0;
        // the int cast drops any fraction, so 3 dp at density 1.5 (4.5) gives 4.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, MyApplication.getInstance().getResources().getDisplayMetrics());
    }

}
