/*
 * Shows the member's group-meeting list, success and coupon counters, and a meeting button whose
 * click depends on stored preferences. onCreate only builds views and empties the adapter. Page 1
 * is requested on every resume and every swipe, and later pages through onPageRequested while the
 * last reply held a full page. responseHandler checks the result flag, updates the counters, and
 * then replaces or appends list rows depending on refreshing. It also switches between the list
 * and the placeholder.
 */
package m4u.mobile.user.manager;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;

import m4u.mobile.user.R;
import m4u.mobile.user.adapter.GroupMeetingAdapter;
import m4u.mobile.user.base.BaseActivity;
import m4u.mobile.user.data.GroupMeetingData;
import m4u.mobile.user.data.GroupMeetingRespons;
import m4u.mobile.user.dialog.CommonAlertDialog;
import m4u.mobile.user.dialog.MeetingAlertDialog;
import m4u.mobile.user.module.PrefUtil;
import m4u.mobile.user.module.ServerApi;
import m4u.mobile.user.util.CommonUtils;
import m4u.mobile.user.widget.WrapContentLinearLayoutManager;

import org.json.JSONObject;

public class GroupMeetingActivity extends BaseActivity implements GroupMeetingAdapter.GroupPageListener {
	
	/**
	 * Set in onCreate. It is cleared in onDestroy only while it still points at this activity, and
	 * it is also used as the Context for dialogs and preferences.
	 */
	public static GroupMeetingActivity instance;
	
	private boolean unusedFlag;
	private SwipeRefreshLayout swipeRefreshLayout;
	private RecyclerView recyclerView;
	private GroupMeetingAdapter adapter;
	
	private Button meetingButton;
	
	private TextView couponCountText;
	private TextView meetingCountText;
	private LinearLayout noDataLayout;
	private LinearLayout adLayout;
	
	private View titleBar;
	private TextView titleText;
    private RelativeLayout backButton;
	
    /**
     * While true, a non-empty reply replaces the adapter's rows; otherwise the rows are appended.
     * It stays true after an empty reply.
     */
    private boolean refreshing = false;
    /**
     * Starts false, so onPageRequested does nothing until a reply holding at least 30 entries
     * arrives.
     */
    private boolean hasMore = false;
    
    private String meetCount = null;
	private String couponCount = null;
    
    private ArrayList<GroupMeetingData> meetingList = new ArrayList<>();
    
    /**
     * When another screen sets this, the next onResume empties the adapter before reloading, so
     * stale rows disappear even if the reply is empty.
     */
    public boolean needsReload = false;
    
	public static GroupMeetingActivity getInstance() {
		return instance;
	}
	
	@SuppressLint("ResourceAsColor")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		
		arrActivity.add(this);
		
		setContentView(R.layout.activity_group_meeting_current_status);
		
		user_gen = PrefUtil.getString(this, "MEM_GEN");
		user_no = PrefUtil.getInt(this, "MEM_NO");
		
		noDataLayout = (LinearLayout)findViewById(R.id.LLayoutForNoData);
		adLayout = (LinearLayout)findViewById(R.id.LLayoutForAD);
		swipeRefreshLayout = (SwipeRefreshLayout)findViewById(R.id.swype_layout);
		recyclerView = (RecyclerView)findViewById(R.id.recyclerView);
		couponCountText = (TextView)findViewById(R.id.tvgiftCnt);
		meetingCountText = (TextView)findViewById(R.id.tvSuccessMeetingCnt);
		meetingButton = (Button)findViewById(R.id.btnGroupMeeting);
		
		titleBar = findViewById(R.id.LLayoutForTitleBar);
        titleText = (TextView) titleBar.findViewById(R.id.tvTitle);
        backButton = (RelativeLayout)titleBar.findViewById(R.id.btnBack);
        
        titleText.setText(getResources().getString(R.string.top_title_14));

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	finish();
            }
        });
 


		swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimary, R.color.colorPrimary, R.color.colorPrimary);
		swipeRefreshLayout.setOnRefreshListener(refreshListener);
		
		adapter = new GroupMeetingAdapter(this, meetingList);
		adapter.pageListener = this;
		
		final WrapContentLinearLayoutManager linearLayoutManager = new WrapContentLinearLayoutManager(this);
		recyclerView.setLayoutManager(linearLayoutManager);
		recyclerView.setAdapter(adapter);
		
		// No request is sent here, because onResume runs after onCreate and sends the first page-1
		// request.
		refreshing = true;
		clearList();
		
	}
	
    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {

		@Override
		public void onRefresh() {
			// Rows are cleared first. The spinner is hidden after 1000 ms whether or not a reply
			// has arrived.
			clearList();
			refreshing = true;
			loadPage(1);
	        new Handler().postDelayed(new Runnable() {
	            @Override public void run() {
	            	swipeRefreshLayout.setRefreshing(false);
	            }
	        }, 1000);			
		}
	};
	
	private void clearList() {
		adapter.clearItems();
	}
	
	private void loadPage(final int page) {
		adapter.page = page;
		// The same responseHandler is passed in both handler parameters of the request.
		ServerApi.requestGroupMeet(this, responseHandler, responseHandler, user_no, page);
	}
	
	@Override
	public void onResume() {
		
		super.onResume();
		
		if (needsReload) {
			clearList();
			needsReload = false;
		}
		
		// Runs on every resume. refreshing is set so the page-1 result replaces what the adapter
		// already holds.
		refreshing = true;
		loadPage(1);
		
		// The button is configured only for a stored member number other than -1 whose MEM_GEN is
		// not "M". Otherwise its visibility is left as the layout defines it.
		if (user_no != -1 && !user_gen.equals("M")) {
			
			meetingButton.setVisibility(View.VISIBLE);
			meetingButton.setEnabled(true);
			meetingButton.setText(getResources().getString(R.string.button_text_66));
			
			// MEM_IS_MEETING defaults to true when unset, so the button shows the dialog_msg_57
			// alert unless false was stored and the meeting window has passed. The listener is
			// replaced on every resume, so a changed preference takes effect on the next return to
			// this screen.
			if (PrefUtil.getBooleanDefaultTrue(GroupMeetingActivity.getInstance(), "MEM_IS_MEETING") || isWithinMeetingWindow()) {
				
				meetingButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						CommonAlertDialog popup = new CommonAlertDialog(GroupMeetingActivity.getInstance(), false, false);
						popup.setContent(getResources().getString(R.string.dialog_msg_57));
						popup.show();
					}
				});

			}
			else {
				
				meetingButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						MeetingAlertDialog popup = new MeetingAlertDialog(GroupMeetingActivity.this, true, requestManager);
						popup.show();
					}
				});
				
			}
			
		}
		
    }
	
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (instance == this) {
			instance = null;
		}
	}	
	
	private Handler responseHandler = new Handler() {
		public void handleMessage(Message msg) {
			// A null reply is ignored, and views, counters and hasMore keep their previous state.
			if (msg.obj != null) {
				JSONObject res = (JSONObject) msg.obj;	
				
				try {
					
					int result = 0;
					
					// A missing result key throws JSONException and reaches the catch. True maps
					// to 0 and false to -1.
					result = res.getBoolean("result") ? 0 : -1;
					
					if ( result == 0 ) {
						
						// Each counter changes only when its key is present and non-null, so an
						// absent key keeps the previous text.
						if (!res.isNull("meet_cnt")) {
							meetCount = res.getString("meet_cnt");
							meetingCountText.setText(CommonUtils.padNumberString(meetCount));
						}
						
						if (!res.isNull("coupon_cnt")) {
							couponCount = res.getString("coupon_cnt");
							couponCountText.setText(CommonUtils.padNumberString(couponCount));
						}
						
						if (!res.isNull("list")) {
							
							GroupMeetingRespons groupMeetingRespons = new Gson().fromJson(res.toString(), GroupMeetingRespons.class);
							
							if (groupMeetingRespons != null) {
								
								if ((groupMeetingRespons.getList() != null && groupMeetingRespons.getList().size() > 0)) {
									
									if (refreshing) {
										adapter.clearItems();
										adapter.items = groupMeetingRespons.getList();
										adapter.notifyDataSetChanged();
										swipeRefreshLayout.setRefreshing(false);
										refreshing = false;
									}
									else {
										// Items go to positions prevCount plus index. With 30 rows
										// held and 30 received, inserts go to positions 30 through
										// 59.
										if (adapter.getItemCount() > 0) {
											int prevCount = adapter.getItemCount();
											for (int si=prevCount; si<(prevCount+groupMeetingRespons.getList().size()); si++) {
												adapter.addItem(groupMeetingRespons.getList().get(si-prevCount), (int)si);
											}
										}
										else {
											for (int si=0; si<groupMeetingRespons.getList().size(); si++) {
												adapter.addItem(groupMeetingRespons.getList().get(si), (int)si);
											}
										}
									}
									
									// a full page means more entries may follow
									if (groupMeetingRespons.getList().size() >= 30) {
										hasMore = true;
									}
									else {
										hasMore = false;
									}
									
									
								}
								else {
									hasMore = false;
								}
								
								// An empty later page keeps the list shown while the adapter
								// still holds earlier items. A null list throws here and lands
								// in the catch.
								if (groupMeetingRespons.getList().size() == 0 && (refreshing || adapter.getItemCount() == 0)) {
									swipeRefreshLayout.setVisibility(View.GONE);
									noDataLayout.setVisibility(View.VISIBLE);
								}
								else {
									swipeRefreshLayout.setVisibility(View.VISIBLE);
									noDataLayout.setVisibility(View.GONE);
								}
								
							}
							else {
								hasMore = false;
								swipeRefreshLayout.setVisibility(View.GONE);
								noDataLayout.setVisibility(View.VISIBLE);
							}
							
						}
						else {
							hasMore = false;
							swipeRefreshLayout.setVisibility(View.GONE);
							noDataLayout.setVisibility(View.VISIBLE);
						}
						
					}
					else {
						// A failed result without errmsg changes nothing. With errmsg, the list is
						// hidden and the message appears in a CommonAlertDialog.
						if (!res.isNull("errmsg")) {
							hasMore = false;
							swipeRefreshLayout.setVisibility(View.GONE);
							noDataLayout.setVisibility(View.VISIBLE);
							CommonAlertDialog popup = new CommonAlertDialog(GroupMeetingActivity.getInstance(), false, false);
							popup.setContent(res.getString("errmsg"));
							popup.show();
						}
					}
					
				} catch (Exception e) {
					hasMore = false;
					swipeRefreshLayout.setVisibility(View.GONE);
					noDataLayout.setVisibility(View.VISIBLE);
					e.printStackTrace();
				}				
			}
		}
	};
	
	// true while the stored meeting date plus one day has not yet passed
	private boolean isWithinMeetingWindow() {
		// Reads a per-member preference key built from user_no. The first three comma-separated
		// tokens supply the year, month and day.
		String timeString = PrefUtil.getString(instance, "MEM_GROUP_MEETING_TIME_" + user_no);
		if (timeString == null) {
			return false;
		}
		else {
			try {
				// Fewer than six tokens or a non-numeric token throws, and the catch returns
				// false.
				String[] timeTokens = timeString.split(",");	
				int year = Integer.parseInt(timeTokens[0]);
				int month = Integer.parseInt(timeTokens[1]);
				int day = Integer.parseInt(timeTokens[2]);
				int hour = Integer.parseInt(timeTokens[3]);
				int minute = Integer.parseInt(timeTokens[4]);
				int second = Integer.parseInt(timeTokens[5]);
				
				Calendar currentTime = Calendar.getInstance();
				int cYear = currentTime.get(Calendar.YEAR);
				int cMonth = currentTime.get(Calendar.MONTH);
				int cDay = currentTime.get(Calendar.DATE);
				int cHour = currentTime.get(Calendar.HOUR_OF_DAY);
				int cMinute = currentTime.get(Calendar.MINUTE);
				
				Calendar storedTime = Calendar.getInstance();
				// The month token goes straight into Calendar.set, which counts months from 0. For
				// stored day D, the cutoff becomes day D+1 at 00:01:00, keeping the current
				// milliseconds, and the method returns true until that moment passes.
				storedTime.set(year, month, day, 0, 1, 0);
				storedTime.add(Calendar.DAY_OF_MONTH, 1);
				
				return !currentTime.after(storedTime);
				
			}
			catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
	}
	
	@Override
	public final void onPageRequested(final int page) {
		// Gated the same way as the swipe path's paging: the request is sent only when hasMore is
		// true, delayed by 500 ms.
		if (hasMore) {
	        new Handler().postDelayed(new Runnable() {
	            @Override public void run() {
	            	loadPage(page);
	            }
	        }, 500);
		}
	}

}
