/*
 * A dialog that walks through app permissions as pages in a ViewPager. For each page, the name,
 * status and description are taken from three string arrays by page position, and one of four
 * indicator dots is lit. showPage keeps the text and dots in step with the pager, both for the
 * first page and on every page change. OK sets okClicked and dismisses after a short delay, and
 * the back key notifies the handler passed in before closing.
 */
package m4u.mobile.user.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import m4u.mobile.user.R;
import m4u.mobile.user.adapter.PermissionGuideAdapter;
import m4u.mobile.user.util.CommonUtils;

public final class PermissionInfoDialog extends Dialog {

	private Context														context;

	private ViewPager													viewPager;
	private ImageView[]													indicators;

	private TextView													permissionName;
	private TextView													permissionStatus;
	private TextView													permissionDescript;
	private String[]													permissionNames;
	private String[]													permissionStatuses;
	private String[]													permissionDescriptions;

	private PermissionGuideAdapter										pagerAdapter;
	
	private Handler														backHandler;

	public boolean														okClicked;
	

	public PermissionInfoDialog(Context context, Handler backHandler) {
		super(context, R.style.handa_AppCompat_Translucent_Notitle);
		this.context = context;
		this.setContentView(R.layout.dialog_common_permission_info_v2_alert);
		this.backHandler = backHandler;
		
		this.viewPager											= (ViewPager) findViewById(R.id.view_pager);

		// There are exactly four dots, and highlightIndicator indexes this array by page position.
		// So a page position above 3 would throw.
		this.indicators											= new ImageView[] {
						(ImageView) this.findViewById(R.id.ivIndicator1),
						(ImageView) this.findViewById(R.id.ivIndicator2),
						(ImageView) this.findViewById(R.id.ivIndicator3),
						(ImageView) this.findViewById(R.id.ivIndicator4) };

		TextView tvCommonMsg 									= (TextView) findViewById(R.id.tvCommonMsg);
		TextView tvTopTitleMsg 									= (TextView) findViewById(R.id.tvTopTitleMsg);
		this.permissionName										= (TextView) findViewById(R.id.tsPermissionName);
		this.permissionStatus 									= (TextView) findViewById(R.id.tsPermissionStatus);
		this.permissionDescript									= (TextView) findViewById(R.id.tsPermissionDescript);

		// Each array must have an entry for every page position the adapter can show, because
		// showPage indexes all three directly.
		this.permissionNames									= this.context.getResources().getStringArray(R.array.permission_name);
		this.permissionStatuses									= this.context.getResources().getStringArray(R.array.permission_status);
		this.permissionDescriptions								= this.context.getResources().getStringArray(R.array.permission_descript);

		// Both header texts pass the app name to CommonUtils.fillDay along with their template.
		tvTopTitleMsg.setText(CommonUtils.fillDay(context.getString(R.string.permission_title_msg_01), context.getString(R.string.app_name)));
		tvCommonMsg.setText(CommonUtils.fillDay(context.getString(R.string.permission_common_msg), context.getString(R.string.app_name)));

		this.updateIndicators();

		this.pagerAdapter  										= new PermissionGuideAdapter(context);
		
		// Every page change goes through showPage, so the text fields and the dots change
		// together.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showPage(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		viewPager.setAdapter(pagerAdapter);

		Button btnOk 											= (Button) findViewById(R.id.btnOk);
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Handler h = new Handler();
				// okClicked is set and the dialog dismissed 300 ms after the tap, not at once.
				h.postDelayed(new Runnable() {
					public void run() {
							okClicked = true;
							dismiss();
						}
					}, 300);				
			}
		});
		
		// The first page is filled in directly when the dialog is built.
		showPage(0);
	}

	private final void showPage(int position) {
		// Only the status lookup is inside the try. A name or description array too short for the
		// position would throw out of showPage.
		this.permissionName.setText(this.permissionNames[position]);
		
		try {
			this.permissionStatus.setText(this.permissionStatuses[position]);
			
			// Only on the first page, and only when its name contains the permission_title_sms
			// text, the status line is hidden. It is shown on all other pages.
			if (position ==0 && this.permissionNames[position].indexOf(this.context.getResources().getString(R.string.permission_title_sms)) != -1)
				this.permissionStatus.setVisibility(View.GONE);
			else
				this.permissionStatus.setVisibility(View.VISIBLE);
		} catch(Throwable e) {
			e.printStackTrace();
		}
		this.permissionDescript.setText(this.permissionDescriptions[position]);

		this.highlightIndicator(position);
	}

	
	/**
	 * Turns every dot off, then turns on the one for this position, so exactly one dot is lit.
	 */
	private final void highlightIndicator(int position) {
		this.updateIndicators();
		this.indicators[position].setBackgroundResource(R.drawable.shape_indicator_on);
	}

	
	private final void updateIndicators() {
		for (int i = 0; i < this.indicators.length; i++) {
			this.indicators[i].setBackgroundResource(R.drawable.shape_indicator_off);
		}
	}
	
	
	@Override
	public void onBackPressed() {
		// A null handler is allowed. Otherwise an empty message with what = 1 is sent before the
		// normal back handling closes the dialog.
		if (null != backHandler) {
			backHandler.sendEmptyMessage(1);
		}
		
		super.onBackPressed();
	}

	@Override
	public void cancel() {
		super.cancel();
	}
	

	private boolean isOkClicked() {
		return this.okClicked;
	}

}
