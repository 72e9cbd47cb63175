/*
 * Shows other members' photos in one of two modes chosen from the stored gender. A value of "M"
 * gets a paged grid filtered by age and region. Any other value gets one photo at a time with
 * reply buttons, and the user moves on by replying or by the next button. loadPage sends
 * ServerApi.requestPicsList with listHandler, which replaces or appends the adapter's items and
 * sets hasMore when a page holds at least 30 items. replyHandler and the navigation buttons share
 * currentIndex, hasMore, needReload and adapter.page, which tie the list loading to the
 * single-photo viewer.
 */
package m4u.mobile.user.main.allphoto;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import tordalix.app.ads.AdController;

import java.util.ArrayList;

import m4u.mobile.user.MainActivity;
import m4u.mobile.user.R;
import m4u.mobile.user.adapter.AllPhotoAdapter;
import m4u.mobile.user.base.BaseFragment;
import m4u.mobile.user.controller.GlideLoadImageController;
import m4u.mobile.user.controller.MemberDataSaveController;
import m4u.mobile.user.data.AllPhotoData;
import m4u.mobile.user.data.AllPhotoRespons;
import m4u.mobile.user.data.MemberInstance;
import m4u.mobile.user.dialog.CommentSendDialog;
import m4u.mobile.user.dialog.CommonAlertDialog;
import m4u.mobile.user.dialog.DoublePickerDialog2;
import m4u.mobile.user.dialog.RaderItemDialog;
import m4u.mobile.user.main.OppositeSexSearchFragment;
import m4u.mobile.user.module.PrefUtil;
import m4u.mobile.user.module.ServerApi;
import m4u.mobile.user.util.OptionLists;
import m4u.mobile.user.widget.AutofitRecyclerView;
import m4u.mobile.user.widget.SpaceItemDecoration;

import org.json.JSONObject;

//전체보기

public final class AllPhotoFragment extends BaseFragment implements AllPhotoAdapter.AllPhotoCallback {

	/**
	 * True only when the stored gender equals "M". It picks the layout in onCreateView, and
	 * listHandler checks it for the need_fam response and for wiring the single-photo controls.
	 */
	private boolean isMale;
	private View rootView;
	private SwipeRefreshLayout groupRefreshLayout;
	private View allPhotoGroup01Layout;
	private LinearLayout allPhotoGroup02Layout;
	private LinearLayout noDataLayout;
	private SwipeRefreshLayout swipeLayout;
	private AutofitRecyclerView photoRecyclerView;
	private LinearLayout ageLayout;
	TextView ageText;
	private LinearLayout regionLayout;
	TextView regionText;
	private ImageButton nextButton;
	private ImageButton prevButton;
	private ImageView photoView;
	private LinearLayout option1Layout;
	private LinearLayout option2Layout;
	private LinearLayout option3Layout;
	private TextView option1Text;
	private TextView option2Text;
	private TextView option3Text;
	private Button option4Button;
	private Button option5Button;
	private LinearLayout msgSelectLayout;
	private LinearLayout adLayout;
	private RelativeLayout arrowLayout;
	AdController adHelper;
	/**
	 * The first backing list handed to the adapter. A reload in listHandler assigns the parsed
	 * list to adapter.items, so afterwards the adapter may no longer hold this list.
	 */
	private ArrayList<AllPhotoData> allPhotos = new ArrayList<AllPhotoData>();
	
	String selectedAge;
	String selectedRegion;
	AllPhotoAdapter adapter;
	
	/**
	 * While true, the next successful list response replaces the adapter's items instead of
	 * appending. Refresh, filter changes, resetList and a need_item response set it, and a
	 * replacing response clears it.
	 */
	boolean needReload = false;
	/**
	 * True only when the last page returned 30 or more items. It gates onPageNeeded and the
	 * next-page loads made from the last photo.
	 */
	private boolean hasMore = false;
	/**
	 * Adapter position of the photo shown in single-photo mode. The next button and the reply
	 * timer move it forward, and the previous button moves it back.
	 */
	private int currentIndex = 0;
	/**
	 * Set by a successful reply and cleared each time showPhoto displays a photo.
	 */
	private boolean replied = false;
	private boolean needItem;
	/**
	 * Records which reply control was pressed last: 0 to 2 for the three option layouts, 4 and 5
	 * for the two buttons. The value is only stored here.
	 */
	private int selectedOption = -1;

	/**
	 * Both swipe layouts share this listener. It empties the list, goes back to the first photo
	 * and asks for page 1 with needReload set, so the response replaces the list rather than
	 * adding to it.
	 */
	private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
		@Override
		public void onRefresh() {
			adapter.clearItems();
			currentIndex = 0;
			
			needReload = true;
			loadPage(1);
			
			// Both spinners stop after a fixed 1000 ms, whether or not the response has arrived. A
			// replacing response in listHandler also stops swipeLayout.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					swipeLayout.setRefreshing(false);
					groupRefreshLayout.setRefreshing(false);
				}
			}, 1000);
		}
	};
	
	/**
	 * rootView outlives the fragment's view, so it is taken out of its old parent here. The next
	 * onCreateView can then return the same view to a new container.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if(rootView!=null) {
			// detach the cached root view so it can be attached again later
			ViewGroup parent = (ViewGroup)rootView.getParent();
			if(parent!=null) {
				parent.removeView(rootView);
			}
		}
	}


	//사진보기
	@SuppressLint("ResourceAsColor")
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		try {

			user_gen = PrefUtil.getString(getActivity(), "MEM_GEN");
			user_no = PrefUtil.getInt(getActivity(), "MEM_NO");
			
			// The layout is inflated and wired only once. On later calls the view is reused and
			// only the navigation and tab checks below run again.
			if(rootView==null) {
				rootView = inflater.inflate(R.layout.fragment_member_all_photo_member, container, false);
			
				arrowLayout = (RelativeLayout)rootView.findViewById(R.id.RLayoutForArrow);
				groupRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayoutGroup02);
				allPhotoGroup02Layout = (LinearLayout) rootView.findViewById(R.id.LLayoutForAllPhotoGroup02);
				allPhotoGroup01Layout = rootView.findViewById(R.id.LLayoutForAllPhotoGroup01);
				adLayout = (LinearLayout) rootView.findViewById(R.id.LLayoutForAD);
				msgSelectLayout = (LinearLayout) rootView.findViewById(R.id.LLayoutForMsgSelect);
				option5Button = (Button)rootView.findViewById(R.id.btnSelect05);
				option4Button = (Button)rootView.findViewById(R.id.btnSelect04);
				option3Layout = (LinearLayout)rootView.findViewById(R.id.btnSelect03);
				option2Layout = (LinearLayout)rootView.findViewById(R.id.btnSelect02);
				option1Layout = (LinearLayout)rootView.findViewById(R.id.btnSelect01);
				option1Text = (TextView)rootView.findViewById(R.id.tvSelect01);
				option2Text = (TextView)rootView.findViewById(R.id.tvSelect02);
				option3Text = (TextView)rootView.findViewById(R.id.tvSelect03);

				nextButton = (ImageButton)rootView.findViewById(R.id.btnNextPhoto);
				prevButton = (ImageButton)rootView.findViewById(R.id.btnPrevPhoto);
				photoView = (ImageView)rootView.findViewById(R.id.ivPhoto);

				noDataLayout = (LinearLayout)rootView.findViewById(R.id.LLayoutForNoData);
				swipeLayout = (SwipeRefreshLayout)rootView.findViewById(R.id.swype_layout);
				photoRecyclerView = (AutofitRecyclerView) rootView.findViewById(R.id.recyclerView);
				regionLayout = (LinearLayout) rootView.findViewById(R.id.btnSelectRegion);
				regionText = (TextView) rootView.findViewById(R.id.tvSelectRegion);
				ageLayout = (LinearLayout) rootView.findViewById(R.id.btnSelectAge);
				ageText = (TextView) rootView.findViewById(R.id.tvSelectAge);

				arrowLayout.setVisibility(View.GONE);

				groupRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimary, R.color.colorPrimary, R.color.colorPrimary);
				groupRefreshLayout.setOnRefreshListener(refreshListener);

				swipeLayout.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimary, R.color.colorPrimary, R.color.colorPrimary);
				swipeLayout.setOnRefreshListener(refreshListener);

				adapter = new AllPhotoAdapter(getActivity(), allPhotos, requestManager);
				adapter.listener = this;
				photoRecyclerView.addItemDecoration(new SpaceItemDecoration(getActivity()));
				photoRecyclerView.setHasFixedSize(true);
				// Reuses the layout manager the AutofitRecyclerView already holds, cast to
				// GridLayoutManager, and sets it back unchanged.
				GridLayoutManager layoutManager = (GridLayoutManager) photoRecyclerView.getLayoutManager();
				// 사진전체 그리드.
				photoRecyclerView.setLayoutManager(layoutManager);
				// Returning true consumes every touch on the reply panel, so taps inside it do not
				// reach the views beneath.
				msgSelectLayout.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						return true;
					}
				});
				// Both groups are hidden first, and exactly one is then shown according to gender.
				allPhotoGroup01Layout.setVisibility(View.GONE);
				allPhotoGroup02Layout.setVisibility(View.GONE);
				isMale = user_gen.equals("M");
				if (isMale) {
					allPhotoGroup01Layout.setVisibility(View.VISIBLE);
					// 남자회원.데이터 로딩
					photoRecyclerView.setAdapter(adapter);
					regionText.setText(OptionLists.getSearchRegions(getActivity())[0]);
					ageText.setText(OptionLists.getSearchAges(getActivity())[0]);
					// The age and region rows open the same two-column picker with index 0, so one
					// confirmation sets both filters.
					ageLayout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							showFilterDialog(0);
						}
					});
					regionLayout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							showFilterDialog(0);
						}
					});
				} else {
					allPhotoGroup02Layout.setVisibility(View.VISIBLE);
				}
				// Makes the first response after inflation replace the list.
				needReload = true;
				adHelper = new AdController(getActivity());
			}
			// A pending navigation request from MainActivity clears the filter and the list once.
			// The flag is then reset so later view creations skip this.
			if (MainActivity.isNavigateRequested) {
				resetFilter();
				MainActivity.isNavigateRequested=false;
			}
			// A tab touch empties the list. onResume checks the same flag and starts the reload.
			if(MainActivity.isTabTouched) {
				resetList();
			}
		} catch (Throwable e) {
			// Any failure during setup is only printed, and whatever rootView holds at that point
			// is returned.
			e.printStackTrace();
		}
		return rootView;
	}
	//end onCreateView

	private void resetList() {
		// Returns paging to page 1 with an empty list and needReload set. No request is sent here;
		// onResume, or the caller, loads page 1 once the adapter is empty.
		currentIndex = 0;
		needItem = false;
		hasMore = false;
		
		adapter.page=1;
		adapter.clearItems();
		needReload = true;
	}
	
	@Override
	public void onResume() {
		super.onResume();

		if(MainActivity.isTabTouched) {
			resetList();
		}
		// An empty adapter triggers a page 1 request. Otherwise the kept items are only redrawn,
		// so position and pages survive a pause.
		if(adapter.getItemCount()==0) {
			loadPage(1);
		} else {
			adapter.notifyDataSetChanged();
		}

		// Only male users get the banner. It is attached on every resume and paused in onPause.
		if(user_gen.equals("M")){
			adHelper.attachBanner(getActivity(), adLayout, "MemberListActivity");
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (adHelper != null) {
			adHelper.pauseBanners();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	private void showPhoto(final AllPhotoData data) {
		// Loads the photo into the single-photo view, with noimg_06 as both the placeholder and
		// the error image.
		GlideLoadImageController.loadRquestGlide(getActivity(), data.getFile_path(), data.getMem_isphoto(), R.drawable.noimg_06, R.drawable.noimg_06, requestManager, photoView, 20);
		photoView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				nextActionPageController.goMemberProfile(data.getMemberInstance(), "all_photo");
			}
		});

		// Clearing replied marks the newly shown photo as not yet answered.
		replied = false;
	}

	//남자가 회원일때 지역, 나이 선택
	private void showFilterDialog(final int index) {
		// A member number of -1 sends the user to login instead of opening the picker.
		if(user_no == -1) {
			nextActionPageController.goLogin();
			return;
		}

		final DoublePickerDialog2 pickerDialog = new DoublePickerDialog2(getActivity(), OptionLists.getSearchAges(getActivity()),
				OptionLists.getSearchRegions(getActivity()), "member");
		pickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				// Only a confirmed picker changes anything. resetFilter first clears both filters
				// and the list, then the chosen entries are applied.
				if(pickerDialog.isOk()) {
					resetFilter();
					if(index==0) {
						// Index 0 of each list means no filter, so the value becomes null and the
						// label shows that first entry. For example, firstIndex 2 stores the third
						// age label as selectedAge, and that string goes to the server as is.
						if(pickerDialog.firstIndex == 0) {
							selectedAge = null;
							ageText.setText(OptionLists.getSearchAges(getActivity())[0]);
						}else {
							selectedAge = OptionLists.getSearchAges(getActivity())[pickerDialog.firstIndex];
							String ageLabel = OptionLists.getSearchAges(getActivity())[pickerDialog.firstIndex];
							ageText.setText(ageLabel);
						}
						if(pickerDialog.secondIndex == 0) {
							selectedRegion = null;
							regionText.setText(OptionLists.getSearchRegions(getActivity())[0]);
						}else {
							selectedRegion = OptionLists.getSearchRegions(getActivity())[pickerDialog.secondIndex];
							String regionLabel = OptionLists.getSearchRegions(getActivity())[pickerDialog.secondIndex];
							regionText.setText(regionLabel);
						}
					}
					// Clears the list again and asks for page 1 with needReload set, so the
					// filtered result replaces the old items.
					adapter.clearItems();
					needReload = true;
					loadPage(1);
				}
			}
		});
		pickerDialog.show();
	}




	@Override
	public void onMemberSelected(MemberInstance data) {
		// With the flag false, resetList is skipped in onCreateView and onResume for as long as it
		// stays false. The list and position are then kept while the user visits the profile.
		MainActivity.isTabTouched=false;
		nextActionPageController.goMemberProfile(data, "all_photo");
	}

	@Override
	public void onPageNeeded(final int page) {
		// Requests from the adapter are ignored once the last page was short. Otherwise the
		// asked-for page is loaded after 500 ms.
		if(hasMore) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					loadPage(page);
				}
			}, 500);
		}
	}

	/**
	 * Clears both filters and restores the first labels, using a fallback string when the first
	 * entry is null. The list is reset in its own try block, so a failure while setting labels
	 * still empties the list.
	 */
	public void resetFilter() {

		try {
			selectedAge = null;
			selectedRegion = null;
			if(OptionLists.getSearchRegions(getActivity())[0] != null) {
				regionText.setText(OptionLists.getSearchRegions(getActivity())[0]);
			}else {
				regionText.setText(getResources().getString(R.string.village_total_msg5));
			}
			if(OptionLists.getSearchAges(getActivity())[0] != null) {
				ageText.setText(OptionLists.getSearchAges(getActivity())[0]);
			}else {
				ageText.setText(getResources().getString(R.string.village_total_msg5));
			}

		} catch (Throwable e) { e.printStackTrace(); }

		try {
			resetList();
		} catch (Throwable e) { e.printStackTrace(); }

	}

	public void loadPage(int page) {
		// The page is stored before the request so that the next-page loads can ask for
		// adapter.page + 1.
		adapter.page = page;
		
		// No request goes out when isCheckDiapauseOrLeave returns true. listHandler is passed for
		// both handler arguments, so it receives every outcome.
		if(isCheckDiapauseOrLeave() == false) {
			ServerApi.requestPicsList(getActivity(), listHandler, listHandler, user_no, selectedRegion, selectedAge, page);
		}
	}
	
	/**
	 * Handles the result of ServerApi.setPhotoReply. On success it marks the shown item as
	 * answered and moves to the next photo.
	 */
	private Handler replyHandler = new Handler() {
		public void handleMessage(Message msg) {
			JSONObject json = (JSONObject) msg.obj;
			try {
				if (json.getBoolean("result")) {
					// getJSONObject throws when reply_info is absent, so such a response lands in
					// the catch and nothing is updated.
					json.getJSONObject("reply_info");
					replied = true;
					// Writes the replied flag back into the adapter's list and redraws, so the
					// previous button may later step back onto this item.
					final AllPhotoData data = adapter.getItem(currentIndex);
					data.setReply(true);
					adapter.items.set(currentIndex, data);
					adapter.notifyDataSetChanged();
					// Waits 300 ms before advancing, then follows the same steps as the next
					// button; onTick does nothing.
					new CountDownTimer(300, 100) {
						public void onTick(long millisUntilFinished) {
						}
						public void onFinish() {
							// On the last photo, the next page is requested after 500 ms and the
							// index is then raised by one. listHandler appends the page and shows
							// the item at currentIndex, so with 30 items index 29 becomes 30, the
							// first new item. Without more pages the last photo stays on screen.
							if(currentIndex == adapter.getItemCount()-1) {
								if(hasMore) {
									new Handler().postDelayed(new Runnable() {
										@Override
										public void run() {
											loadPage(adapter.page+1);
											currentIndex += 1;
										}
									}, 500);
								}
							} else {
								currentIndex += 1;
								final AllPhotoData  nData = adapter.getItem(currentIndex);
								// A server yn_reply of "Y" swaps the reply panel for the arrow
								// panel; any other value shows the reply options.
								if(nData.getYn_reply() != null && nData.getYn_reply().equals("Y")){
									msgSelectLayout.setVisibility(View.GONE);
									arrowLayout.setVisibility(View.VISIBLE);
								}else{
									arrowLayout.setVisibility(View.GONE);
									msgSelectLayout.setVisibility(View.VISIBLE);
								}

								showPhoto(nData);	// 사진 변경
							}
						}
					}.start();
				} else {
					// A failed reply shows errmsg, if one is present, in a dialog. When need_item
					// is "people", confirming the dialog opens the regular payment page for male
					// users.
					if(!json.isNull("errmsg")) {
						String errMsg = json.getString("errmsg");
						final CommonAlertDialog dialog = new CommonAlertDialog(getActivity(), false, false);
						dialog.setContent(errMsg);

						if(!json.isNull("need_item") && json.getString("need_item").equals("people")) {
							dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
								@Override
								public void onDismiss(DialogInterface d) {
									if(dialog.isOk()) {
										if(user_gen.equals("M")) {
											nextActionPageController.goPaymentRegular(null);
										}
									}
								}
							});
						}

						dialog.show();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		};
	};
	
	/**
	 * Handles every requestPicsList response. Gates for need_fam and need_item come first. Then
	 * the page is merged into the adapter, the single-photo controls are wired for non-male users,
	 * and the empty state is toggled.
	 */
	private Handler listHandler = new Handler() {
		public void handleMessage(Message msg) {
			JSONObject json = (JSONObject) msg.obj;
			try {
				// For male users a need_fam of true clears the filters and shows the empty state
				// plus a dialog. Confirming opens payment; dismissing without confirming, or
				// cancelling, returns to OppositeSexSearchFragment.previousTab. The return skips
				// the rest of the response.
				if(isMale==true && json.isNull("need_fam")==false && json.getBoolean("need_fam")==true) {
					selectedAge = null;
					selectedRegion = null;
					regionText.setText(OptionLists.getSearchRegions(getActivity())[0]);
					ageText.setText(OptionLists.getSearchAges(getActivity())[0]);
					
					noDataLayout.setVisibility(View.VISIBLE);
					swipeLayout.setVisibility(View.GONE);

					final CommonAlertDialog dialog = new CommonAlertDialog(getActivity(), false, false);
					dialog.setContent(getResources().getString(R.string.dialog_msg_75));
					dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface d) {
							if(dialog.isOk()) {
								nextActionPageController.goPaymentRegular("all_photo");
							} else {
								//현재탭 취소시 이전 탭으로 이동
								if(OppositeSexSearchFragment.getInstance()!=null)
									OppositeSexSearchFragment.getInstance().selectTab(OppositeSexSearchFragment.previousTab);
							}
						}
					});
					dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialogInterface) {
							//현재탭 취소시 이전 탭으로 이동
							if(OppositeSexSearchFragment.getInstance()!=null)
								OppositeSexSearchFragment.getInstance().selectTab(OppositeSexSearchFragment.previousTab);
						}
					});
					dialog.show();
					return;
				} else {
					// need_item of true sets needReload, shows the item dialog and applies the
					// empty state at once. Confirming the dialog resets the filter and reloads
					// page 1. Processing then goes on to the result check below.
					if(json.isNull("need_item")==false && json.getBoolean("need_item")) {
						needReload = true;
						needItem = json.getBoolean("need_item");
						final RaderItemDialog itemDialog = new RaderItemDialog(getActivity(), false);
						itemDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface d) {
								if(itemDialog.isOk()) {
									resetFilter();
									loadPage(1);
								}
							}
						});
						itemDialog.show();

						// Clears the filters so the reload after the item dialog runs without
						// them.
						selectedAge = null;
						selectedRegion = null;
						regionText.setText(OptionLists.getSearchRegions(getActivity())[0]);
						ageText.setText(OptionLists.getSearchAges(getActivity())[0]);

						noDataLayout.setVisibility(View.VISIBLE);
						swipeLayout.setVisibility(View.GONE);
					} else {
						needItem = false;
					}
					// A true result with a non-null list is parsed with Gson into AllPhotoRespons.
					// An empty or missing list ends paging.
					if (json.getBoolean("result")) {

						if(!json.isNull("list")) {
							AllPhotoRespons response = new Gson().fromJson(json.toString(), AllPhotoRespons.class);
							if(response!=null) {
								if(response.getList()!=null && response.getList().size()>0) {
									// A reload replaces adapter.items with the parsed list and
									// builds a MemberInstance for each item, which profile
									// navigation and showPhoto use.
									if(needReload) {
										adapter.clearItems();
										adapter.items = response.getList();
										for (int i=0; i<adapter.items.size(); i++) {
											AllPhotoData item = adapter.items.get(i);
											item.setMemberInstance(new MemberDataSaveController().setMemberInstance(item));
										}
										adapter.notifyDataSetChanged();

										swipeLayout.setRefreshing(false);
										needReload = false;
									} else {
										// An append inserts each new item after the existing ones.
										// For example, with 30 items held, a page of 30 goes to
										// positions 30 through 59.
										if(adapter.getItemCount()>0) {
											int count = adapter.getItemCount();
											for(int i=count; i<response.getList().size()+count; i++) {
												adapter.insertItem(response.getList().get(i-count), i);
											}
										} else {
											for (int i=0; i<response.getList().size(); i++) {
												adapter.insertItem(response.getList().get(i), i);
											}
										}
									}
									// 30 is the full page size here. A page of 30 sets hasMore; a
									// page of 12 clears it.
									if(response.getList().size() >= 30) {
										hasMore = true;
									} else {
										hasMore = false;
									}
								} else {
									hasMore = false;
								}
							} else {
								hasMore = false;
							}
							// Stores the whole parsed response on the adapter, even when its list
							// is empty.
							adapter.response = response;
						} else {
							hasMore = false;
						}

						// In single-photo mode the item at currentIndex is shown again and every
						// listener is set again. Each setOnClickListener replaces the old one, so
						// repeated responses do not stack handlers.
						if(isMale==false && adapter.items!=null && adapter.getItemCount()>0) {
							
							final AllPhotoData data = adapter.getItem(currentIndex);
							if(data.getYn_reply() != null && data.getYn_reply().equals("Y")) {
								msgSelectLayout.setVisibility(View.GONE);
								arrowLayout.setVisibility(View.VISIBLE);
							}else {
								arrowLayout.setVisibility(View.GONE);
								msgSelectLayout.setVisibility(View.VISIBLE);
							}
							showPhoto(data);
							
							// Each of the three option layouts and option4Button sends its fixed
							// string resource as the reply for the shown item's bbs_no, with the
							// stored member number. The result goes to replyHandler.
							option1Layout.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									selectedOption = 0;

									String selectData = getResources().getString(R.string.button_text_36);
									// The reply is sent only when the resource text is non-empty.
									if(selectData != null && selectData != "" && selectData.length() != 0) {
										final AllPhotoData data = adapter.getItem(currentIndex);
										ServerApi.setPhotoReply(getActivity(), replyHandler, replyHandler, data.getBbs_no(), PrefUtil.getInt(getActivity(), "MEM_NO"), selectData);
									}
								}
							});
							option2Layout.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									selectedOption = 1;

									String selectData = getResources().getString(R.string.button_text_37);
									if(selectData != null && selectData != "" && selectData.length() != 0) {
										final AllPhotoData data = adapter.getItem(currentIndex);
										ServerApi.setPhotoReply(getActivity(), replyHandler, replyHandler, data.getBbs_no(), PrefUtil.getInt(getActivity(), "MEM_NO"), selectData);
									}
								}
							});
							option3Layout.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									selectedOption = 2;

									String selectData = getResources().getString(R.string.button_text_38);
									if(selectData != null && selectData != "" && selectData.length() != 0) {
										final AllPhotoData data = adapter.getItem(currentIndex);
										ServerApi.setPhotoReply(getActivity(), replyHandler, replyHandler, data.getBbs_no(), PrefUtil.getInt(getActivity(), "MEM_NO"), selectData);
									}
								}
							});
							option4Button.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									selectedOption = 4;

									String selectData = getResources().getString(R.string.button_text_39);
									if(selectData != null && selectData != "" && selectData.length() != 0) {
										final AllPhotoData data = adapter.getItem(currentIndex);
										ServerApi.setPhotoReply(getActivity(), replyHandler, replyHandler, data.getBbs_no(), PrefUtil.getInt(getActivity(), "MEM_NO"), selectData);
									}
								}
							});
							// Opens a comment dialog addressed to the shown member's nickname. The
							// typed text is trimmed and sent as the reply only if it is non-empty
							// and the dialog was confirmed.
							option5Button.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									selectedOption = 5;
									
									final AllPhotoData data = adapter.getItem(currentIndex);

									final CommentSendDialog commentDialog = new CommentSendDialog(getActivity(), data.getMem_nick());
									commentDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
										@Override
										public void onDismiss(DialogInterface d) {
											// Hiding the keyboard is posted so that it runs after
											// the dismiss callback returns.
											new Handler().post(new Runnable() {
												@Override
												public void run() {
													((InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(option5Button.getWindowToken(), 0);
												}
											});
											if(commentDialog.isOk()) {
												String message = commentDialog.contentEdit.getText().toString().trim();
												if(message != null && message != "" && message.length() != 0) {
													ServerApi.setPhotoReply(getActivity(), replyHandler, replyHandler, data.getBbs_no(), PrefUtil.getInt(getActivity(), "MEM_NO"), message);
												}
											}
										}
									});
									commentDialog.show();
								}
							});
							
							// Moves forward without replying. On the last item it loads the next
							// page when hasMore is set; otherwise it steps the index and switches
							// panels by yn_reply.
							nextButton.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									if(currentIndex == adapter.getItemCount()-1) {
										if(hasMore) {
											new Handler().postDelayed(new Runnable() {
												@Override
												public void run() {
													loadPage(adapter.page+1);
													currentIndex += 1;
												}
											}, 500);
										}
									} else {
										currentIndex += 1;
										final AllPhotoData  nData = adapter.getItem(currentIndex);
										if(nData.getYn_reply() != null && nData.getYn_reply().equals("Y")){
											msgSelectLayout.setVisibility(View.GONE);
											arrowLayout.setVisibility(View.VISIBLE);
										}else{
											arrowLayout.setVisibility(View.GONE);
											msgSelectLayout.setVisibility(View.VISIBLE);
										}

										showPhoto(nData);
									}
								}
							});
							
							// At index 0 a notice is shown. Otherwise the view steps back, but
							// only onto an item whose isReply() is true. If not, the index is
							// restored and a different notice is shown.
							prevButton.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									if(currentIndex == 0) {
										final CommonAlertDialog dialog = new CommonAlertDialog(getActivity(), false, false);
										dialog.setContent(getResources().getString(R.string.dialog_msg_92));
										dialog.show();
									} else {
										currentIndex -= 1;
										
										if(adapter.getItem(currentIndex).isReply() == false) {
											final CommonAlertDialog dialog = new CommonAlertDialog(getActivity(), false, false);
											dialog.setContent(getResources().getString(R.string.dialog_msg_91));
											currentIndex += 1;
											dialog.show();
										} else {
											AllPhotoData nData = adapter.getItem(currentIndex);
											showPhoto(nData);
										}
									}
								}
							});
						}

						// The empty state follows the adapter count after the merge, so an
						// appended empty page still shows the existing items.
						if(adapter.getItemCount()==0) {
							noDataLayout.setVisibility(View.VISIBLE);
							swipeLayout.setVisibility(View.GONE);
						} else {
							noDataLayout.setVisibility(View.GONE);
							swipeLayout.setVisibility(View.VISIBLE);
						}
					} else {
						// A false result ends paging, shows the empty state and passes the message
						// to errorDialog.
						hasMore = false;
						noDataLayout.setVisibility(View.VISIBLE);
						swipeLayout.setVisibility(View.GONE);

						errorDialog(msg);
					}
				}
			} catch (Exception e) {
				// Any parse or view error is printed and treated as no data: paging stops and the
				// empty state is shown.
				e.printStackTrace();
				hasMore = false;
				noDataLayout.setVisibility(View.VISIBLE);
				swipeLayout.setVisibility(View.GONE);
			}
		};
	};
}
