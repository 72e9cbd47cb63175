/*
 * Shows a list of meeting requests in a RecyclerView, one row per MeetingData, all built from a
 * single layout. Each row shows a nickname, a date line built from the item's content and
 * registration date, an address and age line, and a status label whose text, background and colors
 * depend on the item state. Each holder records the status label's look when it is created, and
 * bindItem restores that look before applying a state, because holders are reused across rows.
 * Photos load through GlideLoadImageController, and their views are tracked weakly so half of them
 * can be recycled after an OutOfMemoryError. The public list methods change the backing list and
 * then call notifyDataSetChanged.
 */
package m4u.mobile.user.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.RequestManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import m4u.mobile.user.R;
import m4u.mobile.user.controller.GlideLoadImageController;
import m4u.mobile.user.data.MeetingData;
import m4u.mobile.user.module.ViewRecycler;

public final class MeetingRequestAdapter extends RecyclerView.Adapter
{
	/**
	 * Backing list for the rows. The constructor stores the caller's list object itself, so
	 * changes made here and by the caller act on the same list, and getItemCount reads its size.
	 */
	public List<MeetingData> meetings = null;
	public int mode;
	/**
	 * Called directly by the status click handler set in bindItem, so it has to be assigned before
	 * a user can tap a status label.
	 */
	public MeetingRequestListener listener;

	private Context context;
	private LayoutInflater inflater;
	private int layoutResId;
	private RequestManager glideManager;
	/**
	 * Weak references to bound photo views. recycleHalfImages treats the front of this list as the
	 * part to free.
	 */
	private List<WeakReference<View>> weakImageViews;



	public MeetingRequestAdapter(Context context, ArrayList<MeetingData> meetings, RequestManager glideManager)
	{
		this.mode = 1;
		this.weakImageViews = new ArrayList<WeakReference<View>>();

		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
		this.glideManager = glideManager;
		this.meetings = meetings;
		// Every holder is inflated from this one layout, because onCreateViewHolder ignores
		// viewType.
		this.layoutResId = R.layout.adapter_special_meeting;
	}

	private void setListener(MeetingRequestListener listener)
	{
		this.listener = listener;
	}
	private int getMode()
	{
		return mode;
	}
	private void setMode(int mode)
	{
		this.mode = mode;
	}

	/**
	 * Looks up the row's views once. It also keeps the status label's text, background, enabled
	 * flag and colors, plus three other text colors, so bindItem can undo a previous row's state
	 * styling.
	 */
	public static final class MeetingRequestViewHolder extends RecyclerView.ViewHolder
	{
		ImageView photo;
		TextView lastDate;
		TextView myWord;
		TextView nick;
		TextView status;
		TextView userInfo;
		LinearLayout callBox;
		LinearLayout groupButtons;
		LinearLayout myWordBox;
		Button button1;
		Button button2;
		CharSequence defaultStatusText;
		Drawable defaultStatusBackground;
		boolean defaultStatusEnabled;
		ColorStateList defaultStatusColors;
		ColorStateList defaultNickColors;
		ColorStateList defaultLastDateColors;
		ColorStateList defaultUserInfoColors;

		public MeetingRequestViewHolder(View view)
		{
			super(view);
			photo = (ImageView) view.findViewById(R.id.ivPhoto);
			lastDate = (TextView) view.findViewById(R.id.tvLastDate);
			myWord = (TextView) view.findViewById(R.id.tvMyWord);
			nick = (TextView) view.findViewById(R.id.tvNick);
			status = (TextView) view.findViewById(R.id.tvSpecialStatus);
			userInfo = (TextView) view.findViewById(R.id.tvUserInfo);
			callBox = (LinearLayout) view.findViewById(R.id.LLayoutForCallTextBox);
			groupButtons = (LinearLayout) view.findViewById(R.id.LLayoutForGroupButton);
			myWordBox = (LinearLayout) view.findViewById(R.id.LLayoutForMyWord);
			button1 = (Button) view.findViewById(R.id.btnCommon01);
			button2 = (Button) view.findViewById(R.id.btnCommon02);
			// Captured from the freshly inflated layout before any bind changes these views.
			// bindItem writes these values back on every bind.
			defaultStatusText = status.getText();
			defaultStatusBackground = status.getBackground();
			defaultStatusEnabled = status.isEnabled();
			defaultStatusColors = status.getTextColors();
			defaultNickColors = nick.getTextColors();
			defaultLastDateColors = lastDate.getTextColors();
			defaultUserInfoColors = userInfo.getTextColors();
		}
	}

	private MeetingRequestViewHolder inflateViewHolder(ViewGroup parent)
	{
		View view = LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
		return new MeetingRequestViewHolder(view);
	}

	private void bindItem(MeetingRequestViewHolder viewHolder, int position)
	{
		// position must be within meetings. A null element skips all content setting, so the texts
		// from the holder's previous bind stay in place.
		final MeetingData data = meetings.get(position);

		// Holders are reused, so visibility and the status look are reset on each bind before the
		// state branches adjust them.
		viewHolder.myWordBox.setVisibility(View.GONE);
		viewHolder.nick.setVisibility(View.VISIBLE);
		viewHolder.status.setVisibility(View.VISIBLE);
		viewHolder.lastDate.setVisibility(View.VISIBLE);
		viewHolder.groupButtons.setVisibility(View.GONE);
		viewHolder.userInfo.setVisibility(View.VISIBLE);
		viewHolder.status.setText(viewHolder.defaultStatusText);
		viewHolder.status.setBackgroundDrawable(viewHolder.defaultStatusBackground);
		viewHolder.status.setEnabled(viewHolder.defaultStatusEnabled);
		viewHolder.status.setTextColor(viewHolder.defaultStatusColors);
		viewHolder.nick.setTextColor(viewHolder.defaultNickColors);
		viewHolder.lastDate.setTextColor(viewHolder.defaultLastDateColors);
		viewHolder.userInfo.setTextColor(viewHolder.defaultUserInfoColors);

		if (null != data)
		{
			if (null != data.getMem_nick())
			{
				viewHolder.nick.setText(data.getMem_nick());
			}
			else
			{
				viewHolder.nick.setText("");
			}

			// Content and date are joined with a space when both are non-empty: content "sent" and
			// date "d1" give "sent d1". If only one is present it is shown alone, and if neither
			// is present the line is empty.
			String state = data.getContent();

			if (null != data.getReg_date() && data.getReg_date().length() > 0)
			{
				if (null != state && !state.equals(""))
				{
					viewHolder.lastDate.setText(state + " " + data.getReg_date());
				}
				else
				{
					viewHolder.lastDate.setText("" + data.getReg_date());
				}
			}
			else
			{
				if (null != state && !state.equals(""))
				{
					viewHolder.lastDate.setText(state);
				}
				else
				{
					viewHolder.lastDate.setText("");
				}
			}


			// A null address or an age of -1 blanks the line. Otherwise address "A" and age 30
			// give "A 30" followed by the common_add_text_01 string.
			if (null != data.getMem_addr() && data.getMem_age() != -1)
			{
				viewHolder.userInfo.setText(data.getMem_addr() + " " + data.getMem_age() + context.getResources().getString(R.string.common_add_text_01));

			}
			else
			{
				viewHolder.userInfo.setText("");
			}
			// States W and R disable the status label and recolor it, along with the nick, date
			// and info texts. A, any other value and null all keep the defaults restored above.
			if(null != data.getState() && data.getState().equals("W"))
			{
				viewHolder.groupButtons.setVisibility(View.GONE);
				viewHolder.status.setVisibility(View.VISIBLE);
				viewHolder.status.setText(context.getResources().getString(R.string.button_text_14));
				viewHolder.status.setBackgroundResource(R.drawable.btn_02);
				viewHolder.status.setEnabled(false);
				viewHolder.status.setTextColor(context.getResources().getColor(R.color.color_ff7185));
				viewHolder.nick.setTextColor(context.getResources().getColor(R.color.color_4c4c4c));
				viewHolder.lastDate.setTextColor(context.getResources().getColor(R.color.color_4c4c4c));
				viewHolder.userInfo.setTextColor(context.getResources().getColor(R.color.color_4c4c4c));

			}
			else if (null != data.getState() && data.getState().equals("A"))
			{
				// accepted requests keep the default look
			}
			else if(null != data.getState() && data.getState().equals("R"))
			{
				viewHolder.groupButtons.setVisibility(View.GONE);
				viewHolder.status.setVisibility(View.VISIBLE);
				viewHolder.status.setBackgroundResource(R.drawable.btn_13);
				viewHolder.status.setText(context.getResources().getString(R.string.button_text_15));
				viewHolder.status.setEnabled(false);
				viewHolder.status.setTextColor(context.getResources().getColor(R.color.color_bbbbbb));
				viewHolder.nick.setTextColor(context.getResources().getColor(R.color.color_bbbbbb));
				viewHolder.lastDate.setTextColor(context.getResources().getColor(R.color.color_bbbbbb));
				viewHolder.userInfo.setTextColor(context.getResources().getColor(R.color.color_bbbbbb));
			}

			// The handler captures this row's data, so a tap reports the mobile number of the item
			// most recently bound to this holder.
			viewHolder.status.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					listener.onMobileSelected(data.getMem_mobile());
				}
			});

			try
			{
				GlideLoadImageController.loadRquestGlide(context, data.getMem_mphoto(), data.getMem_isphoto(), R.drawable.noimg_07, R.drawable.noimg_07, glideManager, viewHolder.photo, 20);
			}
			catch (OutOfMemoryError e)
			{
				recycleHalfImages();
				System.gc();
			}

			// A bind replaces the entry for its photo view and drops cleared ones.
			ViewRecycler.track(weakImageViews, viewHolder.photo);
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		MeetingRequestViewHolder viewHolder = inflateViewHolder(parent);
		return viewHolder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
	{
		// The cast holds because onCreateViewHolder only creates MeetingRequestViewHolder.
		MeetingRequestViewHolder viewHolder = (MeetingRequestViewHolder) holder;
		bindItem(viewHolder, position);
	}

	public interface MeetingRequestListener
	{
		void onMobileSelected(String mem_mobile);
		void onItemSelected(int position);
	}

	// frees the older half of the tracked image views after running out of memory
	private void recycleHalfImages()
	{
		// Integer division: with 5 tracked views halfSize is 2, so entries 0 and 1 are recycled
		// and the other three stay.
		final int halfSize = weakImageViews.size() / 2;
		// subList is backed by weakImageViews and becomes unusable once that list is structurally
		// changed, so recycling has to happen before the removals below.
		ViewRecycler.recycle(weakImageViews.subList(0, halfSize));
		for(int i=0; i<halfSize; i++)
		{
			// Removing index 0 halfSize times drops exactly the entries just recycled.
			weakImageViews.remove(0);
		}
	}

	private void recycleAllImages()
	{
		ViewRecycler.recycle(weakImageViews);
	}

	@Override
	public int getItemCount()
	{
		return meetings.size();
	}

	private List<MeetingData> getMeetings() {
		return meetings;
	}

	/**
	 * index must be between 0 and the list size, or List.add throws. notifyDataSetChanged rebinds
	 * every visible row rather than animating a single insert.
	 */
	public void insertMeeting(MeetingData meetings, int index)
	{
		this.meetings.add(index, meetings);
		notifyDataSetChanged();
	}

	private MeetingData getMeeting(int index) {
		return meetings.get(index);
	}

	private void setMeetings(List<MeetingData> meetings) {
		this.meetings = meetings;
		notifyDataSetChanged();
	}

	/**
	 * Empties the list object handed to the constructor, so the caller's list becomes empty too.
	 */
	public void clearMeetings()
	{
		this.meetings.clear();
		notifyDataSetChanged();
	}

	private void removeMeeting(MeetingData meetings)
	{
		this.meetings.indexOf(meetings);
		// Removes the first equal element. If none matches the list is unchanged, but the adapter
		// is still notified.
		this.meetings.remove(meetings);
		notifyDataSetChanged();
	}

	private void replaceMeeting(int index, MeetingData meetings)
	{
		this.meetings.set(index, meetings);
		notifyDataSetChanged();
	}

	@Override
	public long getItemId(int position)
	{
		// The id is the position, so a row's id changes whenever rows before it are inserted or
		// removed.
		return position;
	}
}
