/*
 * Shows a paged FAQ list from the server in a pull-to-refresh RecyclerView, with a placeholder
 * layout when the adapter ends up empty. Page 1 is requested in onCreate and on every swipe. Later
 * pages come through the adapter's onLoadMore callback, but only after a reply that held a full
 * page. Every reply reaches responseHandler, where the refreshing flag decides whether the page
 * replaces the adapter's rows or is appended after them.
 */
package m4u.mobile.user.manager;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.ArrayList;

import m4u.mobile.user.R;
import m4u.mobile.user.adapter.FaqListAdapter;
import m4u.mobile.user.base.BaseActivity;
import m4u.mobile.user.data.FaqData;
import m4u.mobile.user.data.FaqRespons;
import m4u.mobile.user.module.PrefUtil;
import m4u.mobile.user.module.ServerApi;
import m4u.mobile.user.widget.AutofitRecyclerView;
import m4u.mobile.user.widget.WrapContentLinearLayoutManager;

import org.json.JSONObject;

public class FaqActivity extends BaseActivity implements FaqListAdapter.FaqListener {
	
	/**
	 * Set in onCreate. onDestroy clears it only while it still points at this activity, so an
	 * older screen being destroyed cannot null a newer one.
	 */
	public static FaqActivity instance;
	
	private SwipeRefreshLayout swipeRefreshLayout;
	private AutofitRecyclerView recyclerView;
	private FaqListAdapter adapter;
	
	private LinearLayout noDataLayout;
	private LinearLayout adLayout;
	
	private View titleBar;
	private TextView titleText;
    private RelativeLayout backButton;
	
    /**
     * True from a page-1 request until a non-empty reply replaces the adapter data. While true,
     * replies overwrite instead of append, and an empty page-1 reply leaves it true.
     */
    private boolean refreshing = false;
    /**
     * Starts false, so no second page is requested before a reply with at least 30 entries
     * arrives.
     */
    private boolean hasMore = false;
    
    private ArrayList<FaqData> faqList = new ArrayList<>();
    
	private static FaqActivity getInstance() {
		return instance;
	}
	
	@SuppressLint("ResourceAsColor")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		
		arrActivity.add(this);
		
		setContentView(R.layout.activity_faq);
		
		user_gen = PrefUtil.getString(this, "MEM_GEN");
		user_no = PrefUtil.getInt(this, "MEM_NO");
		
		noDataLayout = (LinearLayout)findViewById(R.id.LLayoutForNoData);
		adLayout = (LinearLayout)findViewById(R.id.LLayoutForAD);
		swipeRefreshLayout = (SwipeRefreshLayout)findViewById(R.id.swype_layout);
		recyclerView = (AutofitRecyclerView)findViewById(R.id.recyclerView);
		
		titleBar = findViewById(R.id.LLayoutForTitleBar);
        titleText = (TextView) titleBar.findViewById(R.id.tvTitle);
        backButton = (RelativeLayout)titleBar.findViewById(R.id.btnBack);
        
        titleText.setText(getResources().getString(R.string.top_title_25));
        
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            	if ("tonighthero".equals("theymeeting") || "tonighthero".equals("strangerblinddate")) {
            		clickBack();
            	}
            }
        });
 
		swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimary, R.color.colorPrimary, R.color.colorPrimary);
		swipeRefreshLayout.setOnRefreshListener(refreshListener);
		
		adapter = new FaqListAdapter(this, faqList);
		adapter.listener = this;
		
		final WrapContentLinearLayoutManager linearLayoutManager = new WrapContentLinearLayoutManager(this);
		recyclerView.setLayoutManager(linearLayoutManager);
		recyclerView.setAdapter(adapter);
		
		// Set before the first request so the page-1 reply replaces the emptied adapter's contents
		// rather than being appended to them.
		refreshing = true;
		clearList();
		loadPage(1);
		
	}
	
	@Override
	public void onDestroy() {
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}
	
	private void clearList() {
		adapter.clearFaqs();
	}
	
    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {

		@Override
		public void onRefresh() {
			// Rows vanish before the request goes out. The spinner is turned off after 1000 ms
			// even if no reply has come, and again when a non-empty reply arrives.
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
	
	private void loadPage(final int page) {
		adapter.page = page;
		// The same responseHandler is passed in both handler parameters of the request.
		ServerApi.requestFaqList(this, responseHandler, responseHandler, user_no, page);
	}
	
	@Override
	public final void onLoadMore(final int page) {
		// A 30-item reply sets hasMore, so a request for the next page is sent after 500 ms. A
		// 12-item reply clears it, and the call is then ignored.
		if (hasMore) {
	        new Handler().postDelayed(new Runnable() {
	            @Override public void run() {
	            	loadPage(page);
	            }
	        }, 500);
		}
	}
	
	Handler responseHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A null msg.obj makes res.isNull throw, and the catch shows the placeholder.
			JSONObject res = (JSONObject) msg.obj;
			
			try {
				
				if (!res.isNull("list")) {
					
					FaqRespons faqRespons = new Gson().fromJson(res.toString(), FaqRespons.class);
					if (faqRespons != null) {
						if ((faqRespons.getList() != null && faqRespons.getList().size() > 0)) {
							if (refreshing) {
								adapter.clearFaqs();
								adapter.faqs = faqRespons.getList();
								adapter.notifyDataSetChanged();
								swipeRefreshLayout.setRefreshing(false);
								refreshing = false;
							} else {
								// Each item is inserted at prevCount plus its index. With 30 rows
								// held and 30 received, inserts go to positions 30 through 59. The
								// else branch is the same case with prevCount 0.
								if (adapter.getItemCount() > 0) {
									int prevCount = adapter.getItemCount();
									for (int si=prevCount; si<(prevCount+faqRespons.getList().size()); si++) {
										adapter.insertFaq(faqRespons.getList().get(si-prevCount), (int)si);
									}
								}
								else {
									for (int si=0; si<faqRespons.getList().size(); si++) {
										adapter.insertFaq(faqRespons.getList().get(si), (int)si);
									}
								}
							}
							
							// a full page means more entries may follow
							if (faqRespons.getList().size() >= 30) {
								hasMore = true;
							}
							else {
								hasMore = false;
							}
							
						}
						else {
							hasMore = false;
						}
					}
					else {
						hasMore = false;
					}
				}
				else {
					hasMore = false;
				}
				
				// Visibility depends only on what the adapter holds afterwards, so an empty later
				// page keeps the existing rows on screen.
				if (adapter.getItemCount() == 0) {
					swipeRefreshLayout.setVisibility(View.GONE);
					noDataLayout.setVisibility(View.VISIBLE);
				}
				else {
					swipeRefreshLayout.setVisibility(View.VISIBLE);
					noDataLayout.setVisibility(View.GONE);
				}
				
			}
			catch (Exception e) {
				// Any failure stops paging and shows the placeholder, even while rows remain in
				// the adapter.
				e.printStackTrace();
				hasMore = false;
				swipeRefreshLayout.setVisibility(View.GONE);
				noDataLayout.setVisibility(View.VISIBLE);
			}
			
		}
	};

}
