/*
 * Handles the first-level region step of sign-up, with a fixed grid of 18 row slots. onCreate
 * reads the gender code from the launching intent and shows it as a hashtag label. It then fills
 * the first slots with names from OptionLists.getRegion1Names and hides the rest. Each visible row
 * keeps its index as a view tag. A click turns that tag back into an index, looks the name up
 * again through CommonUtils, and hands the gender code, name and index to the page controller. The
 * join event with step value 3 is logged at the end of setup.
 */
package m4u.mobile.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import m4u.mobile.user.analytics.EventLogger;
import m4u.mobile.user.base.BaseActivity;
import m4u.mobile.user.util.AppUtils;
import m4u.mobile.user.util.CommonUtils;
import m4u.mobile.user.util.OptionLists;

public class JoinSelectRegionActivity extends BaseActivity{		
	/**
	 * Returns the activity created most recently, because onCreate overwrites the static field;
	 * nothing here clears it, so it can still point at a finished screen.
	 */
	public static JoinSelectRegionActivity getInstance(){			
		return instance;
	}
	/**
	 * Gender code from the intent extra; "M" picks the first label and any other non-null value
	 * picks the second. It is passed on unchanged when a region is clicked.
	 */
	private String type;

	private TextView genderText;
	private ImageView backgroundImage;
	private ScrollView scrollView;
	
	private String genderLabel;
	
	private RelativeLayout messageLayout;
	private TextView messageText;
	
	private RelativeLayout[] menuLayouts;
	private TextView[] localButtons;
	
	public static JoinSelectRegionActivity instance;
	
	private String[] regions;
	private TextView titleText;
	private View titleLayout;
	private RelativeLayout backButton;
	private int selectedRegion;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		arrActivity.add(this);
		setContentView(R.layout.activity_region_select);
		Intent intent = getIntent();
		try{
			this.type = intent.getExtras().getString("TYPE_INTENT_JOIN_GEN");
			// A missing bundle or key throws inside the try, and the exception is only printed;
			// genderLabel then stays null and the label below reads "#null".
			if(type.equals("M")) genderLabel =  getResources().getString(R.string.join_text_01);
			else genderLabel =  getResources().getString(R.string.join_text_02);
		}catch(Exception e){
			e.printStackTrace();
		}
		
		this.messageText = (TextView)findViewById(R.id.tvMsg);
		this.backgroundImage =(ImageView)findViewById(R.id.ivjoinBg);
		this.scrollView = (ScrollView)findViewById(R.id.scv);
		this.titleLayout = findViewById(R.id.RLayoutForTitle);
		this.titleText = (TextView)this.titleLayout.findViewById(R.id.tvTitle);
		this.backButton = (RelativeLayout)this.titleLayout.findViewById(R.id.btnBack);
		this.titleText.setText(getResources().getString(R.string.top_title_03));
		this.genderText =(TextView)findViewById(R.id.tvSelectGen);
		// The 18 row containers and the 18 text views below are paired by index, so both arrays
		// must keep the same order and length.
		this.menuLayouts = new RelativeLayout[]{
					(RelativeLayout)findViewById(R.id.btnMenuLay01),
					(RelativeLayout)findViewById(R.id.btnMenuLay02),
					(RelativeLayout)findViewById(R.id.btnMenuLay03),
					(RelativeLayout)findViewById(R.id.btnMenuLay04),
					(RelativeLayout)findViewById(R.id.btnMenuLay05),
					(RelativeLayout)findViewById(R.id.btnMenuLay06),
					(RelativeLayout)findViewById(R.id.btnMenuLay07),
					(RelativeLayout)findViewById(R.id.btnMenuLay08),
					(RelativeLayout)findViewById(R.id.btnMenuLay09),
					(RelativeLayout)findViewById(R.id.btnMenuLay10),
					(RelativeLayout)findViewById(R.id.btnMenuLay11),
					(RelativeLayout)findViewById(R.id.btnMenuLay12),
					(RelativeLayout)findViewById(R.id.btnMenuLay13),
					(RelativeLayout)findViewById(R.id.btnMenuLay14),
					(RelativeLayout)findViewById(R.id.btnMenuLay15),
					(RelativeLayout)findViewById(R.id.btnMenuLay16),
					(RelativeLayout)findViewById(R.id.btnMenuLay17),
					(RelativeLayout)findViewById(R.id.btnMenuLay18)
		};
		localButtons = new TextView[]{
				(TextView)findViewById(R.id.local_btn01),
				(TextView)findViewById(R.id.local_btn02),
				(TextView)findViewById(R.id.local_btn03),
				(TextView)findViewById(R.id.local_btn04),
				(TextView)findViewById(R.id.local_btn05),
				(TextView)findViewById(R.id.local_btn06),
				(TextView)findViewById(R.id.local_btn07),
				(TextView)findViewById(R.id.local_btn08),
				(TextView)findViewById(R.id.local_btn09),
				(TextView)findViewById(R.id.local_btn10),
				(TextView)findViewById(R.id.local_btn11),
				(TextView)findViewById(R.id.local_btn12),
				(TextView)findViewById(R.id.local_btn13),
				(TextView)findViewById(R.id.local_btn14),
				(TextView)findViewById(R.id.local_btn15),
				(TextView)findViewById(R.id.local_btn16),
				(TextView)findViewById(R.id.local_btn17),
				(TextView)findViewById(R.id.local_btn18)
		};
		
		CommonUtils.setColoredText(this.messageText, getResources().getString(R.string.common_text_05), getResources().getString(R.string.convert_text_01), 
					getResources().getColor(R.color.color_ff7185), false);
		AppUtils.setResourceBitmapToScreenWidth(this, R.drawable.bg_local,this.backgroundImage);
		
		this.backButton.setOnClickListener(new View.OnClickListener() {
	            public final void onClick(View v) {   
				finish();
	             }
	    });
		
		genderText.setText("#"+genderLabel);
		
		regions = OptionLists.getRegion1Names(JoinSelectRegionActivity.this);
		
		// First pass resizes and hides every slot, so slots without a region stay invisible but
		// still take their layout space.
		for(int i=0;i<menuLayouts.length;i++){
			final RelativeLayout menuLayout = menuLayouts[i];
			final TextView localButton = localButtons[i];
			AppUtils.resizeTextView(instance, menuLayout, localButton);
			menuLayout.setVisibility(View.INVISIBLE);
		}
		
		// Second pass shows only as many slots as there are names; with 16 names, slots 0 to 15
		// become visible and slots 16 and 17 stay hidden. Index i is used on both 18-entry arrays.
		if(regions != null && regions.length > 0){
			for (int i = 0; i<  regions.length; i++) {
				final RelativeLayout menuLayout = menuLayouts[i];
				// The index is stored as the tag so the shared click code can recover the row
				// position from the view alone.
				menuLayout.setTag(i);
				final TextView localButton = localButtons[i];
				menuLayout.setVisibility(View.VISIBLE);
				localButton.setText(regions[i]);
				menuLayout.setOnTouchListener(new View.OnTouchListener() {
					public boolean onTouch(View v, MotionEvent event) {
						Integer.parseInt(v.getTag().toString());
						return false;
					}
				});
				menuLayout.setOnClickListener(new View.OnClickListener() {
					public final void onClick(View v) {
						final String tag = v.getTag().toString();
						if (tag == null)
							return;
						if (tag.length() == 0)
							return;
						// Position is the zero-based row index; for example, the fifth row's tag
						// "4" parses to 4.
						final int position = Integer.parseInt(tag);
						if(position == -1)return;
						// The name passed on is fetched from CommonUtils by index rather than from
						// the regions array, and a null result stops navigation.
						if (CommonUtils.getRegion1Name(JoinSelectRegionActivity.this, position) == null)
							return;
						// Navigation is requested before selectedRegion is recorded; the next
						// screen receives the gender code, region name and index together.
						nextActionPageController.goDepthJoinSelectRegion2(type,CommonUtils.getRegion1Name(JoinSelectRegionActivity.this, position),position);
						selectedRegion = position;
					}
				});
			}		
		}
		EventLogger.trackJoin(requestEventStatsManager.activity, 3);
	}
}
