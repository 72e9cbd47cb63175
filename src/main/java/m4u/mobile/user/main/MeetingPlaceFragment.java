/*
 * Shows a paged grid of meeting-place members fetched from the server, filtered by an age and
 * region picker, with an ad banner, a video-chat member strip and a button for registering a
 * greeting topic. Each fetch goes through loadPage to dongchin_chat, and listHandler applies the
 * reply: it replaces or appends adapter rows, toggles the empty view, and updates hasMore,
 * needItem and the auto-greeting flag. Filter choices, swipe-to-refresh, dialog results and
 * navigation all funnel into a page-1 reload, either at once or deferred to onResume through
 * reload(). The refreshing flag ties a request to its reply, deciding whether the reply replaces
 * or extends the list.
 */
package m4u.mobile.user.main;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.ArrayList;

import tordalix.app.ads.AdController;
import m4u.mobile.user.MainActivity;
import m4u.mobile.user.R;
import m4u.mobile.user.adapter.MeetingPlaceAdapter;
import m4u.mobile.user.base.BaseFragment;
import m4u.mobile.user.controller.GlideLoadImageController;
import m4u.mobile.user.controller.MemberDataSaveController;
import m4u.mobile.user.data.MeetingPlaceData;
import m4u.mobile.user.data.MeetingPlaceRespons;
import m4u.mobile.user.data.MemberInstance;
import m4u.mobile.user.data.TopicData;
import m4u.mobile.user.data.TopicRespons;
import m4u.mobile.user.data.VideoChatMemberData;
import m4u.mobile.user.dialog.CommonAlertDialog;
import m4u.mobile.user.dialog.DoublePickerDialog;
import m4u.mobile.user.dialog.RaderItemDialog;
import m4u.mobile.user.dialog.SuperNoteDialog;
import m4u.mobile.user.dialog.TopicSelectDialog;
import m4u.mobile.user.module.PrefUtil;
import m4u.mobile.user.module.ServerApi;
import m4u.mobile.user.payment.MembershipPaymentHelper;
import m4u.mobile.user.util.OptionLists;
import m4u.mobile.user.widget.AutofitRecyclerView;

import org.json.JSONObject;

/**
 * Registered as the adapter's listener in onCreateView, so row taps call onChat and
 * onProfileClick, and scrolling to the end calls onLoadMore with the next page number.
 */
public final class MeetingPlaceFragment extends BaseFragment
	implements MeetingPlaceAdapter.MeetingPlaceListener {

	// region id
	private AutofitRecyclerView recyclerView;
	/**
	 * Shown with the list rows; hidden, together with the list, whenever the empty-state layout is
	 * shown.
	 */
	private SwipeRefreshLayout refreshLayout;
	TextView regionText;
	TextView ageText; 
	private LinearLayout regionLayout;
	private LinearLayout ageLayout;
	private LinearLayout emptyLayout;
	private Button regLetterButton;
	private RelativeLayout chatLayout;
	private Button videoChatButton;
	private TextView videoInfo;
	private TextView videoNick;
	private ImageView videoPhoto;
	private LinearLayout adLayout;
	private ImageButton superMsgButton;

	/**
	 * Cached across onCreateView calls, so views, adapter and loaded rows survive the fragment's
	 * view being torn down and rebuilt.
	 */
	private View rootView = null;

	MeetingPlaceAdapter adapter = null;

	private ArrayList<MeetingPlaceData> meetingPlaces = new ArrayList<>();

	AdController adHelper = null;

	/**
	 * Set to the most recent fragment each time onCreateView runs, and never cleared in the code
	 * here.
	 */
	private static MeetingPlaceFragment instance = null;

	/**
	 * True while a page-1 reply is expected; listHandler then replaces the whole list instead of
	 * appending, and clears this flag.
	 */
	boolean refreshing = false;
	/**
	 * Gates onLoadMore. It is set only after a reply carries at least 30 rows, and reset by every
	 * reload path.
	 */
	boolean hasMore = false;
	private ArrayList<TopicData> topics = new ArrayList<>();
	private String searchQuery;
	/**
	 * Filled from the picker's age value and passed as the first filter argument of dongchin_chat;
	 * null until the user confirms the picker.
	 */
	String selectedRegion; // 나이
	/**
	 * Copied from the region label after the picker closes, so it holds the displayed text,
	 * including the common label for the "all" choices.
	 */
	String selectedRegionText;
	private boolean needFamily;
	/**
	 * From the latest list reply's need_item field; when true, the filter and greeting buttons
	 * open RaderItemDialog instead of their normal dialogs.
	 */
	private boolean needItem;
	private boolean autoGreeting;

	public static MeetingPlaceFragment getInstance(){
		return  instance;
	}

	/**
	 * Receives the video-chat member reply on the thread that created the fragment. The strip is
	 * hidden first and made visible only when result is true, so a failed or malformed reply
	 * leaves it hidden.
	 */
	private Handler videoInfoHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			JSONObject json = (JSONObject) msg.obj;

			try {
				chatLayout.setVisibility(View.GONE);
				boolean result = json.getBoolean("result");
				if(result) {
					chatLayout.setVisibility(View.VISIBLE);

					JSONObject list = json.getJSONObject("info");
					Gson gson = new Gson();
					VideoChatMemberData videoChatMemberData = gson.fromJson(list.toString(), VideoChatMemberData.class);

					String mAge = "";
					// An age of -1 means no age is known and yields an empty age part; for
					// example, age 27 becomes "27" followed by the common_add_text_01 suffix.
					if (videoChatMemberData.getMem_age() != -1) {
						mAge = videoChatMemberData.getMem_age() + getResources().getString(R.string.common_add_text_01);
					}

					String addr = "";
					if (videoChatMemberData.getMem_addr() != null) {
						addr = videoChatMemberData.getMem_addr();
					}
					videoInfo.setText(addr + " " + mAge);
					videoNick.setText(videoChatMemberData.getMem_nick());
					GlideLoadImageController.loadRequestOriginImage(getActivity(), requestManager, videoChatMemberData.getMem_photo(), R.drawable.noimg_05, videoPhoto, false);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	@SuppressLint("ResourceAsColor")
	@Nullable
	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
							 final Bundle savedInstanceState) {

		// Registered before any setup, so getInstance returns this fragment even if later setup
		// throws.
		instance = this;
		try {
			user_gen = PrefUtil.getString(getActivity(), "MEM_GEN");
			user_no = PrefUtil.getInt(getActivity(), "MEM_NO");
			// 초기화 한 경우 
			if (rootView == null) {
				// Marks the first fetch as a full replace; onResume triggers that fetch because
				// the new adapter is empty.
				refreshing = true;
				rootView = inflater.inflate(R.layout.fragment_meeting_place, container, false);
				chatLayout = (RelativeLayout) rootView.findViewById(R.id.btnLayoutChat);
				videoChatButton = (Button) rootView.findViewById(R.id.btnVideoChat);
				videoInfo = (TextView) rootView.findViewById(R.id.tvVideoInfo);
				videoNick = (TextView) rootView.findViewById(R.id.tvVideoNick);
				videoPhoto = (ImageView) rootView.findViewById(R.id.ivVideoPhoto);
				superMsgButton = (ImageButton) rootView.findViewById(R.id.btnSuperMsgSend);
				emptyLayout = (LinearLayout) rootView.findViewById(R.id.LLayoutForNoData);
				adLayout = (LinearLayout) rootView.findViewById(R.id.LLayoutForAD);
				refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swype_layout);
				regionLayout = (LinearLayout) rootView.findViewById(R.id.btnSelectRegion);
				ageLayout = (LinearLayout) rootView.findViewById(R.id.btnSelectAge);
				regLetterButton = (Button) rootView.findViewById(R.id.btnRegLetter);
				recyclerView = (AutofitRecyclerView) rootView.findViewById(R.id.recyclerView);
				regionText = (TextView) rootView.findViewById(R.id.tvSelectRegion);
				ageText = (TextView) rootView.findViewById(R.id.tvSelectAge);

				refreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimary, R.color.colorPrimary, R.color.colorPrimary);
				refreshLayout.setOnRefreshListener(refreshListener);

				adapter = new MeetingPlaceAdapter(getActivity(), meetingPlaces, requestManager);
				adapter.listener = this;
				// Pages are 1-based; loadPage rewrites this before every request.
				adapter.page = 1;
				recyclerView.setItemAnimator(new DefaultItemAnimator());
				recyclerView.setAdapter(adapter);
				adHelper = new AdController(getActivity());
				adHelper.attachBanner(getActivity(), adLayout, "MStoryActivity");

				// Index 0 of each option list is the initial label, matching the unfiltered first
				// load.
				regionText.setText(OptionLists.getSearchRegions(getActivity())[0]);
				ageText.setText(OptionLists.getSearchAges(getActivity())[0]);

			} else {
				// When the view is reused and navigation asked for a fresh list, the list is only
				// cleared here; onResume then sees an empty adapter and loads page 1.
				if (MainActivity.isNavigateRequested == true) {
					reload();
					MainActivity.isNavigateRequested = false;
				}
			}

			chatLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only a positive user_no passes; 0 and -1 go to login. The status check must
					// pass before MainActivity's handleDiapauseStatus is called.
					if (user_no > 0) {
						// 사용자체크
						if (diapauseOrLeaveStatus(httpDiapauseResult, httpLeaveResult)) {
							if(MainActivity.getInstance() != null) {
								MainActivity.getInstance().handleDiapauseStatus();
							}
						}
					} else {
						nextActionPageController.goLogin();
					}
				}
			});

			videoChatButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (user_no > 0) {
						// 사용자체크
						if (diapauseOrLeaveStatus(httpDiapauseResult, httpLeaveResult)) {
							if(MainActivity.getInstance() != null) {
								MainActivity.getInstance().handleDiapauseStatus();
							}
						}
					} else {
						nextActionPageController.goLogin();
					}
				}
			});

			ageLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Both filter areas open the same combined age and region dialog.
					if (diapauseOrLeaveStatus(httpDiapauseResult, httpLeaveResult)) {
						showSearchDialog();
					}
				}
			});

			regionLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (diapauseOrLeaveStatus(httpDiapauseResult, httpLeaveResult)) {
						showSearchDialog();
					}
				}
			});

			superMsgButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Free members (MEM_TYPE 1) get the purchase dialog; other members get
					// SuperNoteDialog. MEM_TYPE is re-read from preferences on each tap.
					if (user_no == -1) {
						nextActionPageController.goLogin();
					} else {
						// 사용자체크
						if (diapauseOrLeaveStatus(httpDiapauseResult, httpLeaveResult)) {
							mem_type = PrefUtil.getInt(getActivity(), "MEM_TYPE");
							if (mem_type == 1) {
								MembershipPaymentHelper.showPurchaseDialog(getActivity(), false, true, null, -1);
							} else {
								SuperNoteDialog dialog = new SuperNoteDialog(getActivity());
								dialog.show();
							}
						}
					}
				}
			});

			// 저장된 검색 선택값 초기화
			PrefUtil.putInt(getActivity(), "VILLAGE_CHOICE_REGION_IDX", -1);
			// Together with the line above, resets both saved picker indices to -1 on every view
			// creation, so the picker starts without a saved selection.
			PrefUtil.putInt(getActivity(), "VILLAGE_CHOICE_AGE_IDX", -1);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		try{
			// reload() clears the adapter, so the size check below then fetches page 1.
			if (MainActivity.isNavigateRequested == true) {
				reload();
				MainActivity.isNavigateRequested = false;
			}

			adHelper.resumeBanners();

			// An empty adapter means nothing is loaded yet, or the list was reset, so page 1 is
			// requested. Otherwise the existing rows are only redrawn.
			if (adapter.getItemCount() == 0) {
				loadPage(1);
			} else {
				adapter.notifyDataSetChanged();
			}
			// The video-chat member is requested only for a signed-in user (user_no >= 0) not in
			// the pause/leave state. Otherwise the chat strip stays hidden.
			if(!isCheckDiapauseOrLeave()) {
				if(user_no >= 0) {
					// The same handler is passed twice, so every reply, whatever its outcome, goes
					// through videoInfoHandler.
					ServerApi.requestVideoChatAdUser(getActivity(), videoInfoHandler, videoInfoHandler, user_gen, true);

				} else {
					chatLayout.setVisibility(View.GONE);
				}
			} else {
				chatLayout.setVisibility(View.GONE);
			}
		}catch (Throwable e){
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if(rootView != null) {
			new StringBuilder("onDestroyView:").append(rootView).append(" destory is Ok");
			// The cached rootView is detached from its old parent so onCreateView can return it
			// again; a view that still has a parent cannot be added to a new one.
			ViewGroup parentViewGroup = (ViewGroup) rootView.getParent();
			if (parentViewGroup != null) {
				parentViewGroup.removeView(rootView);
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pairs with resumeBanners in onResume.
		adHelper.pauseBanners();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	/**
	 * Resets the paging and item-gating state and empties the list without requesting anything;
	 * the fetch happens in the next onResume.
	 */
	private void reload() {
		needFamily = false;
		needItem = false;
		hasMore = false;
		adapter.page = 1;
		adapter.clear();
		refreshing = true;
	}
	private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
		@Override
		public void onRefresh() {
			// The spinner is hidden after one second whatever the reply. listHandler also hides it
			// when a page-1 reply arrives with rows.
			adapter.clear();
			refreshing = true;
			loadPage(1);

			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					refreshLayout.setRefreshing(false);
				}
			}, 1000); // delay 1 sec.
		}
	};

	public void refreshAfterChange() {
		// When MainActivity.currentPage is 1, page 1 is fetched at once; otherwise only reload()
		// runs and the fetch waits for onResume.
		if (MainActivity.currentPage == 1) {
			try {
				needFamily = false;
				needItem = false;
				hasMore = false;
				refreshing = true;
				adapter.clear();
				loadPage(1);
			} catch (Throwable e) {
				e.printStackTrace();
			}
		} else {
			reload();
		}
	}

	private void showSearchDialog() {
		// 사용자체크
		if (user_no == -1) {
			nextActionPageController.goLogin();
		} else {
			// The same gate as the other buttons: MEM_TYPE 1 gets the purchase dialog instead of
			// search.
			mem_type = PrefUtil.getInt(getActivity(), "MEM_TYPE");
			if (mem_type == 1) {
				MembershipPaymentHelper.showPurchaseDialog(getActivity(), false, true, null, -1);
			} else {
				if (needItem) {
					RaderItemDialog dialog = new RaderItemDialog(getActivity(), true);
					dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							// Dismissing the item dialog reloads the list so that a changed
							// need_item from the server takes effect.
							refreshAfterChange();
						}
					});
					dialog.show();
				} else {
					final DoublePickerDialog dialog = new DoublePickerDialog(getActivity());
					dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface d) {
							// Everything below runs only when the picker was confirmed; cancelling
							// leaves filters and list unchanged.
							if (dialog.isOk()) {
								String age = dialog.ageValue;
								String region = dialog.regionValue;
								// 나이 셋팅
								if (age != null && age.length() > 0) {
									String ageLabel;
									// An age such as "20대" is cut before the suffix, so
									// selectedRegion becomes "20" and the label becomes "20대"
									// again.
									if (age.indexOf("대") >= 0) {
										selectedRegion = age.substring(0, age.indexOf("대"));
										ageLabel = selectedRegion + "대";
									} else if (age.equals(getResources().getString(R.string.village_total_msg2))) {
										selectedRegion = getResources().getString(R.string.village_total_msg5);
										ageLabel = selectedRegion;
									} else {
										selectedRegion = dialog.ageValue;
										ageLabel = selectedRegion;
									}
									ageText.setText(ageLabel);
								}
								// 지역 셋팅
								if (region != null && region.length() > 0) {
									// The three "all"-style region values share the
									// village_total_msg3 label, and that label is what
									// selectedRegionText receives.
									if (region.equals("전체") || region.equals("지역1") || region.equals("지역")) {
										regionText.setText(getResources().getString(R.string.village_total_msg3));
									} else {
										regionText.setText(region);
									}
									selectedRegionText = regionText.getText().toString();
								}

								// 개인화 해둔다.
								SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getActivity()).edit();
								// The raw picker values are stored even when null or empty, unlike
								// the label updates above.
								editor.putString("VILLAGE_SEARCH_AGE", age);
								editor.putString("VILLAGE_SEARCH_ADDR1", region);
								editor.commit();

								// Only indices above 0 are saved, so choosing the first entry
								// keeps the -1 written in onCreateView.
								if (dialog.regionIndex > 0) {
									PrefUtil.putInt(getActivity(), "VILLAGE_CHOICE_REGION_IDX", dialog.regionIndex);
								}
								if (dialog.ageIndex > 0) {
									PrefUtil.putInt(getActivity(), "VILLAGE_CHOICE_AGE_IDX", dialog.ageIndex);
								}

								// Clears the old rows before the fetch; refreshing makes the reply
								// replace the list.
								hasMore = false;
								adapter.clear();
								refreshing = true;
								loadPage(1);
							}
						}
					});
					dialog.show();
				}
			}
		}
	}

	final void loadPage(int page) {
		// The adapter's page is updated before the request, so the adapter already holds the page
		// in flight when onLoadMore fires next.
		adapter.page = page;
		dongchin_chat(listHandler, selectedRegion, selectedRegionText, searchQuery, page, true);
	}

	/**
	 * Applies a list reply. It also refreshes needFamily, needItem and AUTO_GREETING, binds the
	 * greeting button, and picks replace or append using refreshing.
	 */
	private Handler listHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			JSONObject json = (JSONObject) msg.obj;
			try {
				boolean result = json.getBoolean("result");
				if (result) {
					// 자동동친 여부 가져오기
					if (json.isNull("dongchin_auto") || !json.getString("dongchin_auto").equals("Y")) {
						autoGreeting = false;
						PrefUtil.putBoolean(getActivity(), "AUTO_GREETING", autoGreeting);
					} else {
						autoGreeting = json.getString("dongchin_auto").equals("Y");
						PrefUtil.putBoolean(getActivity(), "AUTO_GREETING", autoGreeting);
					}

					try {
						// A missing field counts as false. A non-boolean value throws here,
						// leaving the remaining flag as it was.
						if (json.isNull("need_fam") || json.getBoolean("need_fam") == false) {
							needFamily = false;
						} else {
							needFamily = json.getBoolean("need_fam");
						}

						if (json.isNull("need_item") || json.getBoolean("need_item") == false) {
							needItem = false;
						} else {
							needItem = json.getBoolean("need_item");
						}

					} catch (Throwable e) {
						e.printStackTrace();
					}

					// 자동동친에 가입하지 않았으면 자동동친 설정 유도
					if (user_no != -1) {
						// Reads the value just stored, defaulting to true if absent, so the prompt
						// appears after every successful reply while auto greeting is off.
						if (!PrefUtil.getBooleanDefaultTrue(getActivity(), "AUTO_GREETING")) {
							if (!isCheckDiapauseOrLeave()) {
								final CommonAlertDialog dialog = new CommonAlertDialog(getActivity(), true, true);
								dialog.setContent(getResources().getString(R.string.dialog_msg_30));
								dialog.setTitle(getResources().getString(R.string.dialog_title_village_friend)
										, getResources().getColor(R.color.color_fd646b));
								dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
									@Override
									public void onDismiss(DialogInterface dialog1) {
										// Only confirming the prompt turns auto greeting on;
										// updateAutoGreeting then sends "Y" and reloads on
										// success.
										if (dialog.isOk()) {
											pendingAutoGreeting = "Y";
											updateAutoGreeting(pendingAutoGreeting);
										}
									}
								});
								if (dialog.isShowing()) {
									dialog.dismiss();
								}
								dialog.show();
							}
						}
					}

					// The listener is bound only after a successful reply, so the button does
					// nothing before the first load.
					regLetterButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (user_no == -1) {
								nextActionPageController.goLogin();
							} else {
								// 사용자체크
								if (!diapauseOrLeaveStatus(httpDiapauseResult, httpLeaveResult)) {
									return;
								}
								// Disabled for 500 ms to absorb double taps before the dialogs
								// below open.
								regLetterButton.setEnabled(false);
								Handler handler = new Handler();
								handler.postDelayed(new Runnable() {
									@Override
									public void run() {
										regLetterButton.setEnabled(true);
									}
								}, 500);
								mem_type = PrefUtil.getInt(getActivity(), "MEM_TYPE");
								if (mem_type == 1) {
									MembershipPaymentHelper.showPurchaseDialog(getActivity(), false, true, null, -1);
								} else {
									if (needItem) {
										RaderItemDialog dialog = new RaderItemDialog(getActivity(), true);
										dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
											@Override
											public void onDismiss(DialogInterface dialog) {
												refreshAfterChange();
											}
										});
										dialog.show();
									} else {
										// Topics are fetched first; topicHandler opens the picker
										// and sendGreeting posts the choice.
										requestTopics();
									}
								}
							}
						}
					});

					if (!json.isNull("list")) {
						MeetingPlaceRespons resp = new Gson().fromJson(json.toString(), MeetingPlaceRespons.class);
						if (resp != null) {
							if (resp.getList() != null && resp.getList().size() > 0) {
								// For a page-1 reply the adapter's list is swapped for the
								// response list, and each row gets a MemberInstance built from its
								// own data.
								if (refreshing) {
									adapter.clear();
									adapter.placeList = resp.getList();
									for (int i = 0; i < adapter.placeList.size(); i++) {
										MeetingPlaceData meetingPlaceData = adapter.placeList.get(i);
										meetingPlaceData.setMemberInstance(new MemberDataSaveController().setMemberInstance(meetingPlaceData));
									}
									adapter.notifyDataSetChanged();
									refreshLayout.setRefreshing(false);
									refreshing = false;
								} else {
									if (adapter.getItemCount() > 0) {
										// 페이지 추가
										int oldsize = adapter.getItemCount();
										// Appends after the existing rows: with 30 rows shown and
										// 30 received, i runs from 30 to 59 and takes response
										// items 0 to 29.
										for (int i = oldsize; i < resp.getList().size() + oldsize; i++) {
											adapter.addItem(resp.getList().get(i - oldsize), i);
										}
									} else {
										// 새로 준비
										for (int i = 0; i < resp.getList().size(); i++) {
											adapter.addItem(resp.getList().get(i), i);
										}
									}
								}
								if(resp.getList().size() == 0) {
									emptyLayout.setVisibility(View.VISIBLE);
									refreshLayout.setVisibility(View.GONE);
								} else {
									emptyLayout.setVisibility(View.GONE);
									refreshLayout.setVisibility(View.VISIBLE);
								}

								// A full page of 30 rows means more may follow; for example, 30
								// rows sets hasMore to true and 12 rows sets it to false.
								if (resp.getList().size() >= 30) {
									hasMore = true;
								} else {
									hasMore = false;
								}
							} else {
								emptyLayout.setVisibility(View.VISIBLE);
								refreshLayout.setVisibility(View.GONE);
								hasMore = false;
							}
						} else {
							emptyLayout.setVisibility(View.VISIBLE);
							refreshLayout.setVisibility(View.GONE);
							hasMore = false;
						}
					} else {
						emptyLayout.setVisibility(View.VISIBLE);
						refreshLayout.setVisibility(View.GONE);
						hasMore = false;
					}

				} else {
					hasMore = false;
					emptyLayout.setVisibility(View.VISIBLE);
					refreshLayout.setVisibility(View.GONE);
					// A false result shows the empty view and hands the message to errorDialog.
					errorDialog(msg);
				}
				adapter.notifyDataSetChanged();
			} catch (Exception e) {
				// A parse failure also stops paging and shows the empty view.
				hasMore = false;
				emptyLayout.setVisibility(View.VISIBLE);
				refreshLayout.setVisibility(View.GONE);
				e.printStackTrace();
			}
		}
	};
	/**
	 * The flag last sent by updateAutoGreeting; autoGreetingHandler uses it to decide what to
	 * store, and failures clear it.
	 */
	private String pendingAutoGreeting;

	private void sendGreeting(String topicName, String topicText, String topicIdx, String topicType) {
		// Replies arrive at sendResultHandler, whatever their outcome.
		ServerApi.addDongchinTopic(getActivity(), sendResultHandler, sendResultHandler, user_no, topicType, topicIdx, topicName, topicText, true);
	}

	private Handler sendResultHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				JSONObject json = (JSONObject) msg.obj;
				boolean result = json.getBoolean("result");
				if (result) {
					final CommonAlertDialog dialog = new CommonAlertDialog(getActivity(), false, false);
					dialog.setContent(getResources().getString(R.string.dialog_msg_98));
					dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog1) {
							// The list reloads only if the confirmation is accepted.
							if (dialog.isOk()) {
								refreshAfterChange();
							}
						}
					});
					dialog.show();
				} else {
					errorDialog(msg);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	private void requestTopics() {
		ServerApi.requestDongchinTopic(getActivity(), topicHandler, topicHandler);
	}

	private Handler topicHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				JSONObject json = (JSONObject) msg.obj;
				// Cleared on every reply so topics never accumulate across taps, even when this
				// reply fails.
				topics.clear();
				boolean result = json.getBoolean("result");
				if (result) {
					TopicRespons resp = new Gson().fromJson(json.toString(), TopicRespons.class);
					if (resp != null) {
						if (resp.getList() != null) {
							// An empty or missing topic list opens no dialog.
							if (resp.getList().size() > 0) {
								topics.addAll(resp.getList());
								final TopicSelectDialog dialog = new TopicSelectDialog(getActivity(), topics, false);
								dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
									@Override
									public void onDismiss(DialogInterface dialog1) {
										if (dialog.isOk()) {
											// The numeric index is turned into a string by
											// concatenating it with "".
											sendGreeting(dialog.selectedName, dialog.selectedTxt, "" + dialog.selectedIdx, dialog.selectedType);
										}
									}
								});
								dialog.show();
							}
						}
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	private void updateAutoGreeting(String flag) {
		pendingAutoGreeting = flag;
		// The member number is read again from preferences here instead of using user_no.
		ServerApi.modifyConfigDongchinAuto(getActivity(), autoGreetingHandler, autoGreetingHandler, PrefUtil.getInt(getActivity(), "MEM_NO"), flag, true);
	}

	private Handler autoGreetingHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				JSONObject json = (JSONObject) msg.obj;
				boolean result = json.getBoolean("result");
				if (result) {
					// "Y" stores true and "N" stores false; any other flag leaves the preference
					// as it was. The list is reloaded in every success case.
					if (pendingAutoGreeting != null && pendingAutoGreeting.equals("Y")) {
						PrefUtil.putBoolean(getActivity(), "AUTO_GREETING", true);
					} else if (pendingAutoGreeting != null && pendingAutoGreeting.equals("N")) {
						PrefUtil.putBoolean(getActivity(), "AUTO_GREETING", false);
					}
					refreshAfterChange();
				} else {
					// A false result keeps the preference unchanged and forgets the pending flag.
					pendingAutoGreeting = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
				pendingAutoGreeting = null;
			}
		}
	};

	@Override
	public void onChat(String chatRoomId, MemberInstance memberInstance) {
		// Guests (user_no -1) are sent to login instead of the message view.
		if (user_no == -1) {
			nextActionPageController.goLogin();
		} else {
			nextActionPageController.goMessageView(memberInstance, chatRoomId, -1);
		}
	}

	@Override
	public void onProfileClick(MemberInstance memberInstance) {
		// The same guest gate as onChat, leading to the member profile.
		if (user_no == -1) {
			nextActionPageController.goLogin();
		} else {
			nextActionPageController.goMemberProfile(memberInstance);
		}
	}

	@Override
	public void onLoadMore(final int page) {
		// Does nothing once a short or failed page has cleared hasMore; otherwise the adapter's
		// page is fetched after 500 ms.
		if (hasMore) {
			Runnable r = new Runnable() {
				@Override
				public void run() {
					loadPage(page);
				}
			};
			Handler handler = new Handler();
			handler.postDelayed(r, 500);
		}
	}
}
