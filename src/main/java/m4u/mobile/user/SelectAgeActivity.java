/*
 * Handles the age step of sign-up. It shows the gender and two region choices passed in as intent
 * extras, lets the user spin a wheel of age strings, and sends everything to the join screen.
 * setupAgeWheel hands the wheel, the age array and ageHandler to the UI controller. Each message
 * on ageHandler carries the chosen array index in arg1 and updates both the shown age string and a
 * derived year value. The next button reads those fields when it is clicked, and the join event
 * with step value 9 is logged after setup.
 */
package m4u.mobile.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import antistatic.spinnerwheel.WheelVerticalView;

import java.util.Calendar;

import m4u.mobile.user.analytics.EventLogger;
import m4u.mobile.user.base.BaseActivity;
import m4u.mobile.user.util.AppUtils;
import m4u.mobile.user.util.CommonUtils;

public class SelectAgeActivity extends BaseActivity{
		public static SelectAgeActivity getInstance() {
		return instance;
	}

	private View titleLayout;
	
	private String type,local1,local2;
	
	private ImageView backgroundImage;
	private TextView genderText;
	private RelativeLayout messageLayout;
	private TextView messageText;
	private LinearLayout topMessageLayout;
	private TextView titleText;
	private RelativeLayout backButton;
	private TextView region1Text;
	private TextView region2Text;
	
	private WheelVerticalView ageWheel;
	private Button nextButton;
	
	/**
	 * Reads the same R.array.age that setupAgeWheel uses, so arg1 indexes line up; each entry must
	 * parse as an integer or Integer.valueOf throws.
	 */
	private Handler ageHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String[] ages = getResources().getStringArray(R.array.age);
			Calendar calendar =  Calendar.getInstance();
			int year = calendar.get(Calendar.YEAR);
			ageText = ages[msg.arg1]; 
			// Turns an age into a year: with current year Y and entry "25", age becomes Y − 25 +
			// 1, that is Y − 24.
			age = String.valueOf(year-(Integer.valueOf(ages[msg.arg1]))+1);					
		}
	};
	
	/**
	 * Both stay null until a message reaches ageHandler, and they are read as they stand when Next
	 * is clicked.
	 */
	private String age;
	private String ageText;
	
	private String genderLabel;
	
	public static SelectAgeActivity instance;
	
	@Override	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.activity_age_select);
		Intent intent = getIntent();
		try{
		// If the bundle is missing, all three stay null; if only the gender key is missing, both
		// regions are still read before equals throws, and genderLabel stays null.
		this.type = intent.getExtras().getString("TYPE_INTENT_JOIN_GEN");
		this.local1 = intent.getExtras().getString("TYPE_INTENT_JOIN_LOCAL1");
		this.local2 = intent.getExtras().getString("TYPE_INTENT_JOIN_LOCAL2");
		if(type.equals("M")) genderLabel =  getResources().getString(R.string.join_text_01);
		else genderLabel =  getResources().getString(R.string.join_text_02);
		}catch(Exception e){
			e.printStackTrace();
		}
		this.nextButton = (Button)findViewById(R.id.btnNext);
		this.ageWheel = (WheelVerticalView)findViewById(R.id.age_horizontal);
		this.topMessageLayout = (LinearLayout)findViewById(R.id.topMessageLay);
		this.messageText = (TextView)findViewById(R.id.tvMsg);
		this.genderText =(TextView)findViewById(R.id.tvSelectGen);
		this.backgroundImage =(ImageView)findViewById(R.id.ivjoinBg);
		this.titleLayout = findViewById(R.id.RLayoutForTitle);
		this.region2Text = (TextView)findViewById(R.id.tvSelectRegion2);
		this.region1Text = (TextView)findViewById(R.id.tvSelectRegion1);
		this.titleText = (TextView)this.titleLayout.findViewById(R.id.tvTitle);
		this.backButton = (RelativeLayout)this.titleLayout.findViewById(R.id.btnBack);
		this.titleText.setText(getResources().getString(R.string.top_title_03));
		
		CommonUtils.setColoredText(this.messageText, getResources().getString(R.string.common_text_06), getResources().getString(R.string.convert_text_02), 
				getResources().getColor(R.color.color_ff7185), false);
		AppUtils.setResourceBitmapToScreenWidth(this, R.drawable.bg_local,this.backgroundImage);
		
		this.backButton.setOnClickListener(new Button.OnClickListener() {
 	            public final void onClick(View v) {   
 	            	finish();
 	             }
 	    });
		
		this.genderText.setText("#"+genderLabel);
		// Null values show as "#null" through string concatenation.
		this.region1Text.setText("#"+local1);
		this.region2Text.setText("#"+local2);
		setupAgeWheel();
		
		nextButton.setOnClickListener(new Button.OnClickListener() {
	            public final void onClick(View v) {  
	            	// Sends the region strings, the derived year value, the selected age string
	            	// and the gender code to the join screen.
	            	nextActionPageController.goJoin(local1, local2, age, ageText, type);
	             }
	    });
		
		
		EventLogger.trackJoin(requestEventStatsManager.activity, 9);
	}
	
	/**
	 * Looks up the same wheel view a second time instead of reusing ageWheel; both refer to
	 * R.id.age_horizontal.
	 */
	private void setupAgeWheel() {
	    String[] ages = getResources().getStringArray(R.array.age);
	    WheelVerticalView wheel = (WheelVerticalView)findViewById(R.id.age_horizontal);
	    updateUIChangerController.selectAge(ageHandler, wheel, ages, R.layout.wheel_text1_centered);
	}
}
