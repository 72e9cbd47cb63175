/*
 * Runs an activity shown as a dialog for buying video chat use, in either an unlimited
 * (subscription) mode or a coin mode. Two buttons switch between the modes by swapping the
 * ViewPager adapter, the background and payMode. The buy button first checks purchasedItems for a
 * special product, and if one is found it only shows a notice. Otherwise unlimited mode asks the
 * server's price list whether "special_auto" exists and subscribes to it, or else purchases
 * "special", while coin mode picks a coin product from currentPage. selectIndicator keeps the five
 * indicator dots and currentPage in step with the pager, and a successful purchase ends in a
 * dialog that applies the result and returns RESULT_OK.
 */
package m4u.mobile.user.payment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import tordalix.app.libs.billing.MemberInfoListener;
import tordalix.app.libs.billing.MemberInfo;

import java.util.Calendar;
import java.util.HashMap;

import m4u.mobile.user.R;
import m4u.mobile.user.adapter.UnlimitedUsePagerAdapter;
import m4u.mobile.user.adapter.VideoChatUsePagerAdapter;
import m4u.mobile.user.analytics.EventLogger;
import m4u.mobile.user.base.MainBaseActivity;
import m4u.mobile.user.dialog.CommonAlertDialog;
import m4u.mobile.user.module.ServerApi;

import org.json.JSONArray;
import org.json.JSONObject;

public class PaymentVideoChatUseDialog extends MainBaseActivity {
    private ViewPager viewPager;
    private UnlimitedUsePagerAdapter unlimitedAdapter;
    private VideoChatUsePagerAdapter coinAdapter;
    private ImageView indicator5;
    private ImageView indicator4;
    private ImageView indicator3;
    private ImageView indicator2;
    private ImageView indicator1;
    private Button buyAppButton;
    private TextView titleText;
    private ImageView backgroundImage;
    private ImageButton buyCoinButton;
    private ImageButton buyUnlimitedButton;
    private ImageButton closeButton;

    /**
     * Set from the "go_coin" extra. When true, the screen opens in coin mode on the second page.
     */
    private boolean goCoin;
    /**
     * Changed only by selectIndicator. In coin mode it chooses which coin product the buy button
     * purchases.
     */
    private int currentPage;

    private final int MODE_UNLIMITED = 1;
    private final int MODE_COIN = 2;
    /**
     * Decides how the buy button buys: the special subscription or purchase in MODE_UNLIMITED, a
     * per-page coin product in MODE_COIN.
     */
    private int payMode = MODE_UNLIMITED;

    private MemberInfoListener memberInfoListener;

    @Override
    public void onDestroy() {
        getWindow().getDecorView();
        // Asks for garbage collection before the base teardown. System.gc is only a request to the
        // runtime.
        System.gc();
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setContentView, because Android throws once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_payment_video_chat);

        Intent intent = getIntent();
        if (intent.hasExtra("go_coin")) {
            goCoin = intent.getExtras().getBoolean("go_coin");
        }

        buyCoinButton = (ImageButton) findViewById(R.id.btnBuyCoin);
        buyUnlimitedButton = (ImageButton) findViewById(R.id.btnBuyUnlimited);
        backgroundImage = (ImageView) findViewById(R.id.ivBg);

        titleText = (TextView) findViewById(R.id.tvSpecialTitle);
        closeButton = (ImageButton) findViewById(R.id.btnClose);
        buyAppButton = (Button) findViewById(R.id.btnBuyApp);
        indicator5 = (ImageView) findViewById(R.id.ivIndicator5);
        indicator4 = (ImageView) findViewById(R.id.ivIndicator4);
        indicator3 = (ImageView) findViewById(R.id.ivIndicator3);
        indicator2 = (ImageView) findViewById(R.id.ivIndicator2);
        indicator1 = (ImageView) findViewById(R.id.ivIndicator1);

        viewPager = (ViewPager) findViewById(R.id.viewSwitcher);

        // Calendar.MONTH is zero-based, so +1 gives the calendar month, e.g. March yields 3 in the
        // title.
        int month = Calendar.getInstance().get(Calendar.MONTH) + 1;

        String title = String.format(getString(R.string.video_chat_unlimited_use_item_msg_01), String.valueOf(month));
        titleText.setText(title);

        // 닫기
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 구매하기 활성
        buyAppButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 저장된 상품코드 목록에 특별권이 있는경우
                HashMap<String, Boolean> hashMap = purchasedItems;
                // Only the presence of the keys is checked; their Boolean values are ignored.
                if (hashMap.containsKey("special_auto") || hashMap.containsKey("special")) {
                    // 저장된 상품코드 목록에 특별권을 구매한 경우.
                    CommonAlertDialog h = new CommonAlertDialog(PaymentVideoChatUseDialog.this, false, false);
                    h.setContent(getString(R.string.contents_4));
                    h.setOnDismissListener(new DialogInterface.OnDismissListener() {

                        @Override
                        public void onDismiss(DialogInterface arg0) {
                            // The timer only delays finish by 700 ms after dismissal; onTick does
                            // nothing.
                            new CountDownTimer(700, 100) {

                                @Override
                                public void onTick(long millisUntilFinished) {

                                }

                                @Override
                                public void onFinish() {
                                    finish();
                                }
                            }.start();
                        }
                    });

                    h.show();
                } else {
                    // 구매버튼 클릭
                    EventLogger.trackPayment(requestEventStatsManager.activity, 1);

                    if (payMode == MODE_UNLIMITED) {

						// 가격 목록에 special_auto 코드가 있는지 확인하고 결제를 호출함.
						ServerApi.requestSetPayPrice(PaymentVideoChatUseDialog.this, new Handler() {
							@Override
							public void handleMessage(Message msg) {
								try {
									JSONObject resultObject = (JSONObject) msg.obj;
									JSONArray list = resultObject.getJSONArray("list");
									boolean isHaveSpecial = false;
									if (list != null && list.length() > 0) {
										for (int i = 0; i < list.length(); i++) {
											JSONObject obj = list.getJSONObject(i);
											String inAppCode = obj.getString("inapp_code");
											if(inAppCode.equals("special_auto")){
												isHaveSpecial = true;
												break;
											}
										}
									}
									if(isHaveSpecial){
										subscribe("special_auto");
									}else{
										purchase("special");
									}
								} catch (Exception e) {
								}
							}
						}, null, false);
                    } else {
                        // Pages 0 to 4 map to the five coin codes. Any other currentPage value
                        // starts no purchase.
                        switch (currentPage) {
                        case 0:

                            purchase("coin80");
                            break;
                        case 1:

                            purchase("coin120");
                            break;
                        case 2:

                            purchase("coin300");
                            break;

                        case 3:

                            purchase("coin432");
                            break;
                        case 4:

                            purchase("coin500");
                            break;
                        }
                    }
                }
            }
        });

        unlimitedAdapter = new UnlimitedUsePagerAdapter(this);
        coinAdapter = new VideoChatUsePagerAdapter(this);

        // Keeps the dots and currentPage in step when the user swipes.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                selectIndicator(position);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });

        // 정기권 구매버튼 클릭.
        buyUnlimitedButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                viewPager.setAdapter(unlimitedAdapter);
                backgroundImage.setBackgroundResource(R.drawable.buy1);
                // Resets the dots and currentPage to the first page, so a buy before any swipe
                // takes the first product of the new mode.
                selectIndicator(0);
                payMode = MODE_UNLIMITED;

            }
        });

        // 코인 구매버튼 클릭.
        buyCoinButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                viewPager.setAdapter(coinAdapter);
                backgroundImage.setBackgroundResource(R.drawable.buy2);
                selectIndicator(0);
                payMode = MODE_COIN;
            }
        });

        // Selects page 1 directly, so currentPage is 1 and an immediate buy purchases coin120.
        if (goCoin) {
            viewPager.setAdapter(coinAdapter);
            viewPager.setCurrentItem(1);
            backgroundImage.setBackgroundResource(R.drawable.buy2);
            selectIndicator(1);
            payMode = MODE_COIN;
        } else {
            viewPager.setAdapter(unlimitedAdapter);
            backgroundImage.setBackgroundResource(R.drawable.buy1);
            selectIndicator(0);
            payMode = MODE_UNLIMITED;
        }


        //인앱결제 콜백 리스너 지정
        memberInfoListener = new MemberInfoListener() {
            @Override
            public void onPurchaseSuccess(MemberInfo memberInfo) {
                // The completion dialog appears only for a known member (memNo not -1); the
                // event is logged either way.
                if (memNo != -1) {
                    successHandler.sendEmptyMessage(0);
                }

                // 결제 성공 로그 전송.
                EventLogger.trackPayment(requestEventStatsManager.activity, 2);
            }

            @Override
            public void onPurchaseEnded() {

            }

            @Override
            public void onPurchaseFail() {

                // 결재 실패 로그 전송.
                EventLogger.trackPayment(requestEventStatsManager.activity, 3);
            }

            @Override
            public void onPurchaseStarted() {

            }
        };

        setDefaultGoogleAnalyticVariable("mem_no", "" + memNo);
        setPurchaseListener(memberInfoListener);

        EventLogger.trackPayment(requestEventStatsManager.activity, 0);
    }

    /**
     * On dismissal it calls applyAutoResult before the 700 ms delay, then returns RESULT_OK to the
     * caller and finishes.
     */
    private Handler successHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                CommonAlertDialog h = new CommonAlertDialog(PaymentVideoChatUseDialog.this, false, false);
                h.setContent(getResources().getString(R.string.dialog_msg_58));
                h.setOnDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface arg0) {
                        applyAutoResult();
                        new CountDownTimer(700, 100) {

                            @Override
                            public void onTick(long millisUntilFinished) {

                            }

                            @Override
                            public void onFinish() {
                                setResult(RESULT_OK);
                                finish();
                            }
                        }.start();
                    }
                });

                h.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Turns all five dots off, then turns the one for pageIndex on. An index outside 0 to 4 leaves
     * every dot off but is still stored in currentPage.
     */
    private void selectIndicator(int pageIndex) {
        indicator1.setBackgroundResource(R.drawable.more);
        indicator2.setBackgroundResource(R.drawable.more);
        indicator3.setBackgroundResource(R.drawable.more);
        indicator4.setBackgroundResource(R.drawable.more);
        indicator5.setBackgroundResource(R.drawable.more);

        switch (pageIndex) {
        case 0:
            indicator1.setBackgroundResource(R.drawable.more_on);
            break;
        case 1:
            indicator2.setBackgroundResource(R.drawable.more_on);
            break;
        case 2:
            indicator3.setBackgroundResource(R.drawable.more_on);
            break;
        case 3:
            indicator4.setBackgroundResource(R.drawable.more_on);
            break;
        case 4:
            indicator5.setBackgroundResource(R.drawable.more_on);
            break;
        }

        currentPage = pageIndex;
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
