/*
 * Shows incoming special meeting requests in a RecyclerView, each row with accept and reject
 * buttons instead of a status label. bindItem resets the reused holder's visibility and button
 * styling, then fills the date line, the nickname, and an intro text. The intro text is either the
 * item's own words or a template filled from the first word of its address, its age and a
 * gender-dependent string. Button taps pass the item's idx and the bind-time position to
 * SpecialMeetingListener. Photo loading, weak tracking of photo views and the recycling after an
 * OutOfMemoryError follow the same pattern as the request adapter.
 */
package m4u.mobile.user.adapter;

import android.content.Context;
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
import m4u.mobile.user.util.CommonUtils;

public final class SpecialMeetingAdapter extends RecyclerView.Adapter
{
	/**
	 * The caller's list object itself, shared with the caller. removeMeeting, insertMeeting and
	 * clearMeetings change it in place.
	 */
	public List<MeetingData> meetings = null;
	public int mode;
	public SpecialMeetingListener listener;

	private Context context;
	private LayoutInflater inflater;
	private int layoutResId;
	private RequestManager glideManager;
	/**
	 * Each bind appends one entry here, so the same view can appear several times.
	 * recycleHalfImages frees from the front.
	 */
	private List<WeakReference<View>> weakImageViews;
	
	
	
	public SpecialMeetingAdapter(Context context, ArrayList<MeetingData> meetings, RequestManager glideManager)
	{		
		this.mode = 1;
		this.weakImageViews = new ArrayList<WeakReference<View>>();
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
		this.meetings = meetings;
		this.glideManager = glideManager;
		this.layoutResId = R.layout.adapter_special_meeting;
		
		
		
	}

	private void setListener(SpecialMeetingListener listener)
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
	 * Holds only view lookups and stores no default look, because bindItem sets every changed
	 * property explicitly on each bind.
	 */
	public static final class SpecialMeetingViewHolder extends RecyclerView.ViewHolder
	{
		ImageView photo;
		TextView lastDate;
		TextView myWord;
		TextView nick;
		TextView status;
		LinearLayout callBox;
		LinearLayout groupButtons;
		LinearLayout myWordBox;
		Button button1;
		Button button2;

		public SpecialMeetingViewHolder(View view)
		{
			super(view);
			photo = (ImageView) view.findViewById(R.id.ivPhoto);
			lastDate = (TextView) view.findViewById(R.id.tvLastDate);
			myWord = (TextView) view.findViewById(R.id.tvMyWord);
			nick = (TextView) view.findViewById(R.id.tvNick);
			status = (TextView) view.findViewById(R.id.tvSpecialStatus);
			callBox = (LinearLayout) view.findViewById(R.id.LLayoutForCallTextBox);
			groupButtons = (LinearLayout) view.findViewById(R.id.LLayoutForGroupButton);
			myWordBox = (LinearLayout) view.findViewById(R.id.LLayoutForMyWord);
			button1 = (Button) view.findViewById(R.id.btnCommon01);
			button2 = (Button) view.findViewById(R.id.btnCommon02);


		}
	}
	private SpecialMeetingViewHolder inflateViewHolder(ViewGroup parent)
	{
		View view = LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
		return new SpecialMeetingViewHolder(view);
	}

	private void bindItem(SpecialMeetingViewHolder viewHolder, int position)
	{
		// The bind-time position is captured for the button handlers, which pass it to the
		// listener as the row position.
		final int idx = position;

		final MeetingData data = meetings.get(position);

		// Reset on every bind because holders are reused: the status label is hidden and both
		// buttons are shown with fixed backgrounds and texts.
		viewHolder.myWordBox.setVisibility(View.VISIBLE);
		viewHolder.nick.setVisibility(View.VISIBLE);
		viewHolder.status.setVisibility(View.GONE);
		viewHolder.lastDate.setVisibility(View.VISIBLE);
		viewHolder.button2.setVisibility(View.VISIBLE);
		viewHolder.groupButtons.setVisibility(View.VISIBLE);

		viewHolder.button1.setBackgroundResource(R.drawable.btn_01_selector);
		viewHolder.button1.setText(context.getResources().getString(R.string.button_text_16));
		viewHolder.button2.setBackgroundResource(R.drawable.btn_05_selector);
		viewHolder.button2.setText(context.getResources().getString(R.string.button_text_17));

		if (null != data)
		{
			String state = data.getContent();

			// Same date line rule as the request adapter: "sent" and "d1" give "sent d1", either
			// value alone is shown by itself, and neither gives an empty line.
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

			if (null != data.getMem_nick())
			{
				viewHolder.nick.setText(data.getMem_nick());
			}
			else
			{
				viewHolder.nick.setText("");
			}
			// The item's own words are used when they are non-empty. Otherwise the intro template
			// is filled in below, or the text stays empty.
			if (null != data.getMyword() && data.getMyword().toString().length() > 0)
			{
				viewHolder.myWord.setText(data.getMyword());
			}
			else
			{
				String strIntro = context.getResources().getString(R.string.common_text_introduce_msg_01);
				viewHolder.myWord.setText("");

				// A null address or an age of -1 skips the template, so myWord is left empty on this
				// bind.
				if (null != data.getMem_addr() && data.getMem_age() != -1)
				{
					// Only the first space-separated word of the address is used: address "A B"
					// gives "A".
					String addrs[] = data.getMem_addr().split(" ");
					String first_addr = addrs[0];
					String strAge = data.getMem_age() + "";
					String strRegion = "";

					// Either of two gender codes, "F" or the escaped character, selects
					// join_text_02. Any other value or null selects join_text_01.
					if (null != data.getMem_gen() && (data.getMem_gen().equals("F") || data.getMem_gen().equals("\uc5ec")))
					{
						strRegion = context.getResources().getString(R.string.join_text_02);
					}
					else
					{
						strRegion = context.getResources().getString(R.string.join_text_01);
					}

					// The template gets the first address word, the age as text and the
					// gender-dependent string, in that order, for example "A", "25" and the
					// join_text_01 string.
					viewHolder.myWord.setText(CommonUtils.fillTemplate3(strIntro, first_addr, strAge, strRegion));
				}
			}



			viewHolder.button1.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// The listener receives both the record's idx and the row position captured at
					// bind time.
					listener.onAccept(data.getIdx().intValue(), idx);
				}
			});

			viewHolder.button2.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					listener.onReject(data.getIdx(), idx);
				}
			});

			try
			{
				GlideLoadImageController.loadRquestGlide(context, data.getMem_mphoto(), data.getMem_isphoto(), R.drawable.noimg_07, R.drawable.noimg_07, glideManager, viewHolder.photo, 20);
			}
			catch (OutOfMemoryError e)
			{
				// This row's photo is not retried after recycling; its view is still tracked
				// below.
				recycleHalfImages();
				System.gc();
			}

			// Appended without checking, including for a view that is already in the list.
			weakImageViews.add(new WeakReference<View>(viewHolder.photo));
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		SpecialMeetingViewHolder viewHolder = inflateViewHolder(parent);
		return viewHolder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
	{
		SpecialMeetingViewHolder viewHolder = (SpecialMeetingAdapter.SpecialMeetingViewHolder) holder;
		bindItem(viewHolder, position);
	}

	public interface SpecialMeetingListener
	{
		void onItemSelected(int position);
		void onAccept(int m_index, int position);
		void onReject(int m_index, int position);
	}

	// frees the older half of the tracked image views after running out of memory
	private void recycleHalfImages()
	{
		final int halfSize = weakImageViews.size() / 2;
		ViewRecycler.recycle(weakImageViews.subList(0, halfSize));
		for(int i=0; i<halfSize; i++)
		{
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
	 * index must be within the list, or List.get throws.
	 */
	public MeetingData getMeeting(int index) {
		return meetings.get(index);
	}

	public void insertMeeting(MeetingData meetings, int index)
	{
		this.meetings.add(index, meetings);
		notifyDataSetChanged();
	}

	private void setMeetings(List<MeetingData> meetings) {
		this.meetings = meetings;
		notifyDataSetChanged();
	}

	public void clearMeetings()
	{
		this.meetings.clear();
		notifyDataSetChanged();
	}

	public void removeMeeting(MeetingData meetings)
	{
		// Removes by equality. notifyDataSetChanged then rebinds every row, so the positions
		// captured by the button handlers of later rows are refreshed.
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
		// The id is the position, so it shifts whenever a row before it is added or removed.
		return position;
	}
}
