/*
 * Builds the rows of a message conversation for a list view, picking one of four row layouts per
 * message from whether it was sent by the viewer (msg_type 1) and whether add_info is "meetting"
 * or "greating". getView inflates a new row on every call and fills it from the MessageViewData
 * and its attached MemberInstance. Taps on the photo and the meeting button go to the
 * MessageListener. The items list is the caller's ArrayList itself, not a copy, and each private
 * list helper calls notifyDataSetChanged afterwards so the view rebinds.
 */
package m4u.mobile.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.RequestManager;

import java.util.ArrayList;
import java.util.List;

import m4u.mobile.user.R;
import m4u.mobile.user.controller.GlideLoadImageController;
import m4u.mobile.user.data.MemberInstance;
import m4u.mobile.user.data.MessageViewData;

public final class MessageListAdapter extends BaseAdapter {

	public List<MessageViewData> items;
	/**
	 * Per instance, so each adapter keeps the context it was created with, which getView uses.
	 */
	private Context context;
	private RequestManager requestManager;
	public MessageListener listener;
	public int page = 1;
	/**
	 * The image loader gets this one value for every received message's photo, instead of a
	 * per-item value.
	 */
	public String photoType;
	private LayoutInflater inflater;

	public MessageListAdapter(Context context, ArrayList<MessageViewData> data, RequestManager requestManager){
		this.context = context;
		items = data;
		this.requestManager = requestManager;
		// getView inflates rows with this inflater and a null parent.
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	private String getPhotoType() {
		return photoType;
	}

	private void setPhotoType(String photoType) {
		this.photoType = photoType;
	}

	public interface MessageListener {
	    public void onMeetingClick();
		public void loadPage(int page);
		public void onPhotoClick(MemberInstance item);
		public void onOwnMeetingClick();
	}

	private void setListener(MessageListener listener) {
		this.listener = listener;
	}

	private int getPage() {
		return page;
	}

	private void setPage(int page) {
		this.page = page;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public MessageViewData getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so insertItemFirst shifts every existing row's id by one.
		return position;
	}

	/**
	 * A field stays null when the chosen layout lacks that view. meetingButton, secondContent and
	 * statusTitle exist only in the two "new" layouts, and newLayout is looked up only for
	 * received messages.
	 */
	final class MessageViewHolder {
		LinearLayout newLayout;
		ImageView photo;
		TextView nick;
		TextView content;
		TextView regDate;
		Button meetingButton;
		TextView statusTitle;
		TextView secondContent;
	}


	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View v = null;
		final MessageViewData item = items.get(position);
        // The holder is rebuilt on each call and stored as the new row's tag.
        MessageViewHolder holder = new MessageViewHolder();		
		// For example, msg_type 1 with add_info "greating" inflates adapter_msg_view_own_new,
		// while any other msg_type with a null add_info inflates adapter_msg_view_dst.
		if(item.getMsg_type() == 1){	// 보낸 메세지
			if(item.getAdd_info() != null && ( item.getAdd_info().equals("meetting") || item.getAdd_info().equals("greating") ) ) {
				v = inflater.inflate(R.layout.adapter_msg_view_own_new, null);
				holder.meetingButton = (Button) v.findViewById(R.id.btnGoRecvMeeting);
				holder.secondContent = (TextView)v.findViewById(R.id.tvMsgContent2);
				holder.statusTitle = (TextView)v.findViewById(R.id.tvStatusTitle);				
			} else {
				v = inflater.inflate(R.layout.adapter_msg_view_own, null);	
			}
		}else{	// 받은 메세지
			if(item.getAdd_info() != null && ( item.getAdd_info().equals("meetting") || item.getAdd_info().equals("greating") ) ) {
				v = inflater.inflate(R.layout.adapter_msg_view_dst_new, null);
				holder.meetingButton = (Button) v.findViewById(R.id.btnGoRecvMeeting);
				holder.secondContent = (TextView)v.findViewById(R.id.tvMsgContent2);
				holder.statusTitle = (TextView)v.findViewById(R.id.tvStatusTitle);
			} else {
				v = inflater.inflate(R.layout.adapter_msg_view_dst, null);	
			}
			// Only received rows look up newLayout, and the msg_type != 1 branch below is the only
			// code that reads it.
			holder.newLayout = (LinearLayout) v.findViewById(R.id.LLayoutForNew);
		}
		

		holder.photo = (ImageView) v.findViewById(R.id.ivMsgPhoto);
		holder.nick = (TextView) v.findViewById(R.id.tvMsgNick);
		holder.content = (TextView) v.findViewById(R.id.tvMsgContent);
		holder.regDate = (TextView) v.findViewById(R.id.tvMsgRegDate);
		v.setTag(holder);

		final MemberInstance m = item.getMemberInstance();

		// When add_info is non-empty, the main content text is never set. The text goes to
		// secondContent only for "meetting" or "greating", and the meeting button becomes visible
		// only for "meetting".
		if ( item.getAdd_info() != null && item.getAdd_info().length() > 0 ) {
			if ( holder.meetingButton != null ) {
				holder.meetingButton.setVisibility(View.GONE);				
			}	

			if ( item.getAdd_info().equals("meetting") ) {
				if (holder.meetingButton != null) {
					holder.meetingButton.setVisibility(View.VISIBLE);
				}
				
				if(holder.statusTitle != null){ holder.statusTitle.setText(context.getString(R.string.talk_content_title_new_member_search_mem_msg_03)); }									
				if(holder.secondContent != null){ holder.secondContent.setText(item.getContent()); }
				
			} else if ( item.getAdd_info().equals("greating") ) {
	            if(holder.statusTitle != null){ holder.statusTitle.setText(context.getString(R.string.talk_content_title_new_member_search_mem_msg_02)); }				
				if(holder.secondContent != null){ holder.secondContent.setText(item.getContent()); }
			}
		} else {
			holder.content.setText(item.getContent());
		}
		
		// Only received messages load the sender's photo, taken from the attached MemberInstance,
		// and only they wire up a photo click.
		if(item.getMsg_type() != 1){
			GlideLoadImageController.loadRquestGlide(context, m.getMphoto(), photoType, R.drawable.noimg_08, R.drawable.noimg_08, requestManager, holder.photo, 20);
			
			holder.photo.setOnClickListener(new View.OnClickListener() {							
				public void onClick(View v) {
					listener.onPhotoClick(m);
				}
			});

			// The new-member strip shows only when the content begins with the greeting string,
			// meaning indexOf returns 0. getContent must not be null at this point.
			if(item.getContent().toString().indexOf(context.getString(R.string.common_msg_new_membership_greeting)) == 0){
				holder.newLayout.setVisibility(View.VISIBLE);
			}else{
				holder.newLayout.setVisibility(View.GONE);
			}

			holder.nick.setText(item.getMem_nick());

			// The null check covers non-empty add_info values whose plain layout has no meeting
			// button. Received rows report the tap to onMeetingClick, and own rows report it to
			// onOwnMeetingClick below.
			if ( item.getAdd_info() != null && item.getAdd_info().length() > 0 ) {
				if ( holder.meetingButton != null)
				holder.meetingButton.setOnClickListener(new View.OnClickListener() {							
					public void onClick(View v) {
						listener.onMeetingClick();
					}
				});
			}

		}else if(item.getMsg_type() == 1 && item.getAdd_info() != null && item.getAdd_info().length() > 0 ){
			if (holder.meetingButton != null)
			holder.meetingButton.setOnClickListener(new View.OnClickListener() {							
				public void onClick(View v) {
					listener.onOwnMeetingClick();
				}
			});
		}

		holder.regDate.setText(item.getReg_date());


		// Setting any click listener makes the row clickable, so the row takes the tap itself and
		// does nothing with it.
		v.setOnClickListener(new View.OnClickListener() {							
			public void onClick(View v) {
			}
		});

		return v;
	}



	private List<MessageViewData> getItems() {
		return items;
	}

	private void addItem(MessageViewData data) {
		items.add(data);
		this.notifyDataSetChanged();
	}

	/**
	 * getView reads the photo from the attached MemberInstance, so the new first message gets its
	 * member here.
	 */
	private void insertItemFirst(MessageViewData msg, MemberInstance member) {
		items.add(0, msg);
		items.get(0).setMemberInstance(member);
		this.notifyDataSetChanged();
	}

	private void replaceItems(List<MessageViewData> data) {
		items = data;
		this.notifyDataSetChanged();
	}

	/**
	 * Every message in the new list gets the same member attached. An empty list only triggers the
	 * notify.
	 */
	private void replaceItemsForMember(List<MessageViewData> data, MemberInstance m) {
		items = data;	
		for ( int i = 0 ; i < items.size() ; i++ ) {
			items.get(i).setMemberInstance(m);
		}		
		this.notifyDataSetChanged();
	}

	private void clearItems() {
		items.clear();
		this.notifyDataSetChanged();
	}

	/**
	 * List.remove(Object) drops the first equal element. If there is none, the list stays
	 * unchanged, but the adapter still notifies.
	 */
	private void removeItem(MessageViewData item) {
		int position = items.indexOf(item);
		items.remove(item);
		this.notifyDataSetChanged();
	}

}
