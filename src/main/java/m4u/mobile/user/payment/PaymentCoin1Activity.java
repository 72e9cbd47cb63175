/*
 * Shows the coin products fetched from the server as a selectable list and buys the chosen one.
 * onCreate wires the back and buy buttons, registers a purchase listener and requests the product
 * list. productsHandler parses the reply, keeps only coin items sorted by price, and inflates one
 * row each through bindProductView, which preselects the middle row. The buy button passes
 * selectedId to startPurchase, and the purchase callbacks post to handlers that run
 * refreshWhoAreYou, whose dialog dismissal reloads member info and then closes the screen.
 * products, radioButtons and selectedId are shared between the row builder, the row click
 * listeners and the buy button.
 */
package m4u.mobile.user.payment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tordalix.app.libs.billing.MemberInfo;
import tordalix.app.libs.billing.MemberInfoListener;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import m4u.mobile.user.R;
import m4u.mobile.user.analytics.EventLogger;
import m4u.mobile.user.base.MainBaseActivity;
import m4u.mobile.user.data.PaymentProduct;
import m4u.mobile.user.dialog.CommonAlertDialog;
import m4u.mobile.user.manager.RecommendFriendActivity;
import m4u.mobile.user.manager.WhoAreYouActivity;
import m4u.mobile.user.module.PrefUtil;
import m4u.mobile.user.module.ServerApi;
import m4u.mobile.user.payment.view.PaymentCoinLayout;
import m4u.mobile.user.util.CommonUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class PaymentCoin1Activity extends MainBaseActivity {

    /**
     * Set in onCreate and used as the Context for the product request, the preference read and row
     * inflation.
     */
    public static PaymentCoin1Activity instance;
    private PaymentCoinLayout coinLayout;
    private RelativeLayout backButton;

    private LinearLayout listContainer;
    private Button buyButton;

    RadioButton[] radioButtons;
    private LinearLayout[] itemLayouts;

    ArrayList<PaymentProduct> products;
    
    private MemberInfoListener paymentListener;

    /**
     * Id of the checked product; it stays empty until the list loads, so the buy button does
     * nothing before then.
     */
    String selectedId = "";

    private static PaymentCoin1Activity getInstance() {
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must be assigned before putParam below, which reads the preference with instance as its
        // Context.
        instance = this;
        setContentView(R.layout.activity_payment_coin);

        memGen = PrefUtil.getString(this, "MEM_GEN");
        memNo = PrefUtil.getInt(this, "MEM_NO");

        products = new ArrayList<>();

        coinLayout = (PaymentCoinLayout) findViewById(R.id.paymentCoinLayout);
        buyButton = coinLayout.getBtnBuy();
        listContainer = coinLayout.getLLayoutForCoinLayout();
        backButton = coinLayout.getBtnBack();

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Purchase success and failure are forwarded to handlers that were created with the
        // activity on its looper, so the dialog work in refreshWhoAreYou runs there.
        paymentListener = new MemberInfoListener() {
            @Override
            public void onBillingReady() {
            }

            @Override
            public void onPurchaseSuccess(MemberInfo info) {
                finishHandler2.sendEmptyMessage(0);
                
              //event tracking
                EventLogger.trackPayment(requestEventStatsManager.activity, 10);
            }

            @Override
            public void onPurchaseFailed() {
                errorHandler.sendEmptyMessage(0);
                
              //event tracking
                EventLogger.trackPayment(requestEventStatsManager.activity, 11);
            }

            @Override
            public void onPurchaseCanceled() {
            }
        };
        
        putParam("mem_no", "" + PrefUtil.getInt(PaymentCoin1Activity.instance, "MEM_NO"));
        registerMemberInfoListener(paymentListener);
        
        //event tracking
        EventLogger.trackPayment(requestEventStatsManager.activity, 8);
        
        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            	
            	//event tracking
                EventLogger.trackPayment(requestEventStatsManager.activity, 9);
            	
                // Guards against buying before any row has been bound and selected.
                if (selectedId != null && (selectedId.toString().length() > 0)) {
                    startPurchase(selectedId);
                }
            }
        });

        // Clears old rows before the request so the handler appends to an empty container.
        listContainer.removeAllViews();
        ServerApi.requestInAppProductList(instance, productsHandler, productsHandler, "google");
    }


    private void refreshNoticePage() {
        ServerApi.requestInAppProductList(instance, productsHandler, productsHandler, "google");
    }


    /**
     * Serves as both the success and error callback of the request; a missing "list" key, a null
     * message object or any other failure throws and is caught below, leaving the screen empty.
     */
    Handler productsHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            JSONObject jsonObj = (JSONObject) msg.obj;
            try {
                JSONArray productsArr = jsonObj.getJSONArray("list");

                // An empty or missing array leaves the existing products and rows untouched.
                if (productsArr != null && productsArr.length() > 0) {
                    products.clear();
                    for (int i = 0; i < productsArr.length(); i++) {
                        JSONObject temp = productsArr.getJSONObject(i);
                        
                        // Each field keeps its empty or zero default when the JSON value is absent
                        // or null.
                        String id = "";
                        int price = 0;
                        String bonus = "";
                        String name = "";
                        String store = "";
                        String yn_use = "";
                        String type = "";

                        if (!temp.isNull("id")) {
                            id = temp.getString("id");
                        }
                        if (!temp.isNull("price")) {
                            price = temp.getInt("price");
                        }
                        if (!temp.isNull("bonus")) {
                            bonus = temp.getString("bonus");
                        }
                        if (!temp.isNull("name")) {
                            name = temp.getString("name");
                        }
                        if (!temp.isNull("store")) {
                            store = temp.getString("store");
                        }
                        if (!temp.isNull("yn_use")) {
                            yn_use = temp.getString("yn_use");
                        }
                        if (!temp.isNull("type")) {
                            type = temp.getString("type");
                        }

                        //일단 .. 코인만 보여지기로.
                        if( type != null  &&  type.equals("coin") ){
                            // Reached only for items whose type is exactly "coin"; other types are
                            // dropped, so products may hold fewer entries than the array.
                            PaymentProduct product = new PaymentProduct();

                            product.setId(id);
                            product.setBonus(bonus);
                            product.setName(name);
                            product.setPrice(price);
                            product.setStore(store);
                            product.setType(type);
                            product.setYn_use(yn_use);

                            products.add(product);
                        }
                    }
                    
                    // Orders products by ascending price before rows are built, so row index
                    // equals position in products.
                    Collections.sort(products, priceComparator);

                    // Both arrays are sized to the filtered list and filled in the same index
                    // order as products.
                    radioButtons = new RadioButton[products.size()];
                    itemLayouts = new LinearLayout[products.size()];

                    for(int index = 0; index < products.size(); index++) {
                        PaymentProduct product = products.get(index);
                        LinearLayout itemView = (LinearLayout) View.inflate(instance, R.layout.layout_payment_charge_item, null);

                        final LinearLayout linearLayoutItem = itemView.findViewById(R.id.LLayoutForItem);
                        final RadioButton rbTemp = itemView.findViewById(R.id.rdItem);
                        TextView tvItemName = itemView.findViewById(R.id.tvItemName);
                        TextView tvBonus = itemView.findViewById(R.id.tvBonus);
                        TextView tvPrice = itemView.findViewById(R.id.tvPrice);

                        // The row and its radio button get the list index as view id; the row
                        // click listener compares v.getId() against radioButtons indices, so the
                        // third row has id 2 and checks radioButtons[2].
                        rbTemp.setId(index);
                        linearLayoutItem.setId(index);
                        itemLayouts[index] = linearLayoutItem;
                        radioButtons[index] = rbTemp;

                        bindProductView(index, linearLayoutItem, rbTemp, tvItemName, tvBonus, tvPrice, product);
                        listContainer.addView(itemView);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * A higher price on the left returns 1, otherwise -1.
     */
    private static final Comparator<PaymentProduct> priceComparator = new Comparator<PaymentProduct>() {
        private final Collator collator = Collator.getInstance();

        @Override
        public int compare(PaymentProduct o1, PaymentProduct o2) {
        	return comparePrice(o1, o2);
        }
        
        private int comparePrice(PaymentProduct o1, PaymentProduct o2) {
        	
        	if(o1.getPrice() > o2.getPrice()){
        		return 1;
        	}else{
        		return -1;
        	}
        }
        
    };

    
    /**
     * Fills one inflated row from a product, sets the default selection and attaches the row click
     * listener.
     */
    private void bindProductView(int index, LinearLayout linearLayoutItem, final RadioButton rbTemp, TextView tvItemName, TextView tvBonus, TextView tvPrice, final PaymentProduct product){

    	tvItemName.setText(product.getName());

    	// 보너스
    	tvBonus.setVisibility(View.INVISIBLE);
    	// The bonus label only becomes visible when the bonus string is non-empty; it was hidden
    	// just above so rows without a bonus keep their layout space.
    	if(!(product.getBonus() == null) && product.getBonus().toString().length() > 0) {
    		tvBonus.setVisibility(View.VISIBLE);

    		tvBonus.setText(getResources().getString(R.string.common_add_text_13)+ product.getBonus());
    	}

    	if("tonighthero".equals("strangerblinddate")){
    		tvBonus.setVisibility(View.INVISIBLE);
    	}

    	// 가격
    	double tempPrice = (double)product.getPrice() * 1.1;

    	tvPrice.setText(CommonUtils.formatThousands((int)tempPrice) + getResources().getString(R.string.common_add_text_14)+"" );

    	// 아이템 선택
    	rbTemp.setChecked(false);

    	// Preselects the middle row by integer division: with 5 products index 2, with 4 products
    	// also index 2, the third row.
    	if(index == (products.size()/2)) {	
    		selectedId = product.getId();
    		rbTemp.setChecked(true);
    	}



    	// Unchecks every radio button, checks the one whose index matches the clicked row's id,
    	// then stores this row's product id as the selection.
    	linearLayoutItem.setOnClickListener(new View.OnClickListener() {

    		@Override
    		public void onClick(View v) {
    			for (int index = 0; index < radioButtons.length; index++) {
    				radioButtons[index].setChecked(false);

    				if(index == v.getId()) {
    					radioButtons[index].setChecked(true);
    				}
    			}

    			if(rbTemp.isChecked()) {
    				selectedId = product.getId();
    			}
    		}
    	});


    	if(rbTemp.isChecked()) {
    		selectedId = product.getId();
    	} 	

    }


    /**
     * Runs after a successful purchase; any exception from the notifications or the dialog is
     * printed and swallowed.
     */
    Handler finishHandler2 = new Handler() {
        @Override
        public void handleMessage(Message msg) {			        	
            try {	
                refreshWhoAreYou();

            } catch(Exception e) {
                e.printStackTrace();
            }
        }
    };
    
    /**
     * Notifies the other two activities only if their static instances are alive, then shows a
     * non-cancelable dialog whose dismissal starts the close sequence.
     */
    private void refreshWhoAreYou() {



        if(WhoAreYouActivity.getInstance() != null) {
            WhoAreYouActivity.getInstance().skipPushInflow();
        }
        
        if(RecommendFriendActivity.getInstance() != null) {
            RecommendFriendActivity.getInstance().reportPushInflowCompleted();
        }

        final CommonAlertDialog dialog = new CommonAlertDialog(PaymentCoin1Activity.this, false, false);
        dialog.setContent(getResources().getString(R.string.dialog_msg_58));
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface arg0) {
                // Member info is reloaded before the screen finishes.
                loadMemberInfo();

                // Used only as a 700 ms delay; the 100 ms ticks do nothing and finish runs in
                // onFinish.
                CountDownTimer countDownTimer2 = new CountDownTimer(700, 100) {

                    @Override
                    public void onTick(long arg0) {

                    }
                    @Override
                    public void onFinish() {
                        finish();
                    }
                };

                countDownTimer2.start();
            }
        });
        dialog.show();
    }
    
    /**
     * Runs after a failed purchase and calls the same refreshWhoAreYou path as the success
     * handler.
     */
    private Handler errorHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Object paymentMsg = msg.obj;

            try {
                refreshWhoAreYou();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    
}
