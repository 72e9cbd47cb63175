/*
 * Lists video chat history in a RecyclerView. Each row shows the partner's nickname, address with
 * age, a registration date split into date and time, and a photo loaded through Glide. Rows come
 * from the public chats list, and addChat and setChats attach a member instance from
 * MemberDataSaveController before notifying the view. Row clicks, and reaching the last row while
 * loadMoreEnabled is true, are reported to the public listener, which is expected to be set before
 * rows are bound. Photo views are kept as weak references so that an OutOfMemoryError during image
 * loading can release the older half of them.
 */
package m4u.mobile.user.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.RequestManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import m4u.mobile.user.R;
import m4u.mobile.user.analytics.NotificationIds;
import m4u.mobile.user.controller.GlideLoadImageController;
import m4u.mobile.user.controller.MemberDataSaveController;
import m4u.mobile.user.data.VideoChat;
import m4u.mobile.user.module.ViewRecycler;
import m4u.mobile.user.util.AppUtils;

public final class VideoChatHistoryAdapter extends
		RecyclerView.Adapter {

	public List<VideoChat> chats = null;
	/**
	 * Paging counter that starts at 1 and changes only through setCurrentPage.
	 */
	private int currentPage = 1;
	/**
	 * Per instance; the static HistoryViewHolder reads its own view's context.
	 */
	private Context appContext;
	public  ItemActionListener listener;
	/**
	 * When true, binding the last row asks the listener for more items. disableLoadMore switches
	 * it off.
	 */
	public boolean loadMoreEnabled;
	/**
	 * Photo views in bind order, oldest first. Weak references let views the RecyclerView drops
	 * still be collected.
	 */
	private List<WeakReference<View>> boundViews = new ArrayList<>();
	private LayoutInflater inflater;
	private RequestManager requestManager;
	private int layoutRes;


	public VideoChatHistoryAdapter(final Context context, ArrayList<VideoChat> list, RequestManager requestManager) {
		this.appContext = context;
		inflater = LayoutInflater.from(appContext);
		chats = list;
		this.requestManager = requestManager;
		layoutRes = R.layout.adapter_video_chat_history;
	}

	private boolean isLoadMoreEnabled() {
		return loadMoreEnabled;
	}

	private void disableLoadMore() {
		loadMoreEnabled = false;
	}

	private void setListener(final ItemActionListener listener) {
		this.listener = listener;
	}

	private List<VideoChat> getChats() {
		return chats;
	}
	
	private int getCurrentPage() {
		return currentPage;
	}

	private void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	private void setChats(List<VideoChat> list) {
		chats = list;
		
		// Every chat gets its member instance before the single full redraw below.
		for(int i=0;i<chats.size();i++){
			VideoChat chat = chats.get(i);
			chat.setMemberInstance(new MemberDataSaveController().setMemberInstance(appContext,chat));		
		}
		
		 notifyDataSetChanged();
	}

	/**
	 * 채팅방 전체 삭제
	 */
	private void clearChats() {
		chats.clear();
		notifyDataSetChanged();
	}

	/**
	 * 
	 * 채팅방 삭제
	 * @param chatVO
	 */
	private void removeChat(VideoChat chatVO) {
		int position = chats.indexOf(chatVO);
		chats.remove(chatVO);
		notifyDataSetChanged();
	}

	private VideoChat getChat(int index) {
		return chats.get(index);
	}

	/**
	 * 채팅리스트 추가
	 * @param chat
	 * @param position
	 */
	public void addChat(VideoChat chat, int position) {

		// position must lie within 0 to size; for example, 0 puts the chat at the top. The
		// inserted chat is then read back to attach its member instance before the view is
		// notified.
		chats.add(position, chat);
		VideoChat ch = chats.get(position);
		ch.setMemberInstance(new MemberDataSaveController().setMemberInstance(appContext, ch));
		notifyItemInserted(position);
		notifyDataSetChanged();
	}



	public static final class HistoryViewHolder extends RecyclerView.ViewHolder {

		ImageView photo, mask;
		TextView nick;
		TextView info;
		TextView date;
		TextView time;
		RelativeLayout selectItem;

		public HistoryViewHolder(final View view) {
			super(view);

			photo = (ImageView) view.findViewById(R.id.ivPhoto);
			nick = (TextView) view.findViewById(R.id.tvUserNick);
			info = (TextView) view.findViewById(R.id.tvUserInfo);
			date = (TextView) view.findViewById(R.id.tvDate);
			time = (TextView) view.findViewById(R.id.tvDateTime);
			selectItem = (RelativeLayout) view.findViewById(R.id.RLayoutForSelectItem);
			mask = (ImageView) view.findViewById(R.id.ivMask);
			final Context appContext = view.getContext();

			// Photo, mask and selection area are all sized from the same column width and
			// half-item margins.
			final int columnWidth = appContext.getResources().getDimensionPixelSize(R.dimen.column_width4);
			final int margin = appContext.getResources().getDimensionPixelSize(R.dimen.item_margin_half);

			AppUtils.fitImageToColumns(appContext, columnWidth, photo, margin, margin);
			AppUtils.fitImageToColumns(appContext, columnWidth, mask, margin, margin);
			AppUtils.resizeViewToColumn(appContext, columnWidth, selectItem, margin, margin);
		}
	}

	public interface ItemActionListener {

		void onChatClick(VideoChat chat);

		void onLoadMore(Integer current_idx);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {

		final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_video_chat_history, parent, false);
		return new HistoryViewHolder(view);
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {

		final HistoryViewHolder holder = (HistoryViewHolder) viewHolder;
		// For a null entry the holder keeps its previous content, and only the load-more check
		// below still runs.
		final VideoChat chat = chats.get(position);

		if (chat != null) {

			// The new listener captures this position's chat and replaces the one set when the
			// holder was last bound.
			holder.selectItem.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View view) {

					listener.onChatClick(chat);
				}
			});


			holder.nick.setText(chat.getMember_basic().getMem_nick());
			// Address, a space, age, then a suffix string. For example, address A and age 25 give
			// "A 25" followed by the suffix.
			holder.info.setText(chat.getMember_basic().getMem_addr() + " " + chat.getMember_basic().getMem_age() + appContext.getResources().getString(R.string.common_add_text_01));

			try {

				// reg_date is split into date and time only when it holds a space, so "D T" puts D
				// in date and T in time. Without a space, both fields are cleared. Any exception
				// here is caught and printed.
				if (chat.getMember_basic().getReg_date().indexOf(" ") >= 0) {

					final String[] arr = chat.getMember_basic().getReg_date().split(" ");

					// Only the first two parts are used, so in "D T X" the X is ignored. Two
					// spaces in a row make the time an empty string.
					final String datetext = arr[0];
					final String timetext = arr[1];

					holder.date.setText(datetext);
					holder.time.setText(timetext);
				} else {
					holder.date.setText("");
					holder.time.setText("");
				}

			} catch (final Throwable e) {
				e.printStackTrace();
			}
			try {
				GlideLoadImageController.loadRquestGlide(appContext, chat.getMember_basic().getMphoto(),
						chat.getMember_basic().getMem_isphoto(), R.drawable.noimg_05, R.drawable.noimg_05,
						requestManager, holder.photo, NotificationIds.blurRadius);
			} catch (final OutOfMemoryError e) {
				recycleBoundViews();
				System.gc();
			}

			// The photo view is tracked after loading so that a later OutOfMemoryError can release
			// it.
			ViewRecycler.track(boundViews, holder.photo);
		}

		// Fires on binding the last row, for example position 19 of 20 chats, and passes that
		// chat's idx to the listener.
		if (loadMoreEnabled && position == chats.size() - 1) {

			listener.onLoadMore(
					chat.getIdx()
			);
		}



	}

	@Override
	public int getItemCount() {
		return chats.size();
	}

	private void releaseBoundViews() {
		ViewRecycler.recycleViews(boundViews);
	}

	/**
	 * Releases the older half of the tracked photo views.
	 */
	private void recycleBoundViews() {

		// With 7 tracked views, 3 are recycled and removed. The subList is a view onto boundViews,
		// so it must be used before the removals below change the list.
		final int boundCount = boundViews.size() / 2;
		final List<WeakReference<View>> boundCopy = boundViews.subList(0, boundCount);
		ViewRecycler.recycleViews(boundCopy);

		// Removing index 0 boundCount times drops exactly the front entries that were just
		// recycled.
		for (int i = 0; i < boundCount; i++) {
			boundViews.remove(0);
		}
	}
}
