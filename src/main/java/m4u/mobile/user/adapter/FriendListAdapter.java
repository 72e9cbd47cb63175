package m4u.mobile.user.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.RequestManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import m4u.mobile.user.R;
import m4u.mobile.user.controller.GlideLoadImageController;
import m4u.mobile.user.controller.MemberDataSaveController;
import m4u.mobile.user.data.MemberInstance;
import m4u.mobile.user.data.MyFriendData;
import m4u.mobile.user.data.MyFriendRespons;
import m4u.mobile.user.module.ViewRecycler;
import m4u.mobile.user.util.AppUtils;

/**
 * Adapter for friend rows. Photo views are tracked by weak reference so that half of them can be
 * recycled when an image load throws OutOfMemoryError. Binding the last row asks the listener for
 * the next page.
 */
@SuppressWarnings({ "rawtypes" })
public final class FriendListAdapter extends RecyclerView.Adapter {

	public List<MyFriendData> items = null;
	// Passed back unchanged with every delete click.
	public MyFriendRespons pageInfoData;
	private RequestManager requestManager;
	public FriendListener listener;
	private LayoutInflater inflater;
	// Weak references keep this list from holding detached rows alive. A bind replaces the entry
	// for its photo view and drops cleared ones, so the list follows views, not binds.
	private List<WeakReference<View>> imageRefs = new ArrayList<WeakReference<View>>();
	public boolean showDeleteButton;
	public int page = 1;
	// This adapter's context; FriendViewHolder reads its own view's context.
	private Context context;
	private int layoutId;
	
	public FriendListAdapter(Context context, ArrayList<MyFriendData> data, RequestManager requestManager){
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
		this.items = data;
		this.requestManager = requestManager;
		this.layoutId = R.layout.adapter_my_friend;		
	}

	private boolean isDeleteShown() {
		return showDeleteButton;
	}

	/**
	 * Show the delete button.
	 */
	public void setDeleteShown(boolean showDeleteButton) {
		// Rebinds every row so the button appears or disappears at once.
		this.showDeleteButton = showDeleteButton;
		this.notifyDataSetChanged();
	}

	private MyFriendRespons getFriendResponse() {
		return pageInfoData;
	}

	private void setFriendResponse(MyFriendRespons data){
		this.pageInfoData = data;
	}

	public interface FriendListener {
		public void loadPage(int page);
		public void onFriendClick(MemberInstance member);
		public void onDeleteClicked(MyFriendData item, MyFriendRespons data);
	}

	private void setListener(FriendListener listener) {
		this.listener = listener;
	}

	private int getPage() {
		return page;
	}

	private void setPage(int page) {
		this.page = page;
	}

	/**
	 * Create a new viewholder for this row.
	 */
	private FriendViewHolder createHolder(ViewGroup parent) {
		View v = LayoutInflater.from(parent.getContext())
				.inflate(layoutId, parent, false);	
		FriendViewHolder holder = new FriendViewHolder(v);
		return holder;
	}

	/**
	 * Bind the data to the viewholder.
	 */
	private void bindHolder(FriendViewHolder holder, int position) {
		// Get the item at specified position.
		final MyFriendData item = items.get(position);

		// Set the data for this row.
		if(item != null){

			holder.root.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					listener.onFriendClick(item.getMemberInstance());
				}
			});

			holder.nick.setText(item.getMem_nick());
			holder.info.setText(item.getMem_addr()+" "+item.getMem_age()+context.getResources().getString(R.string.common_add_text_01));
			if(showDeleteButton){
				holder.deleteButton.setVisibility(View.VISIBLE);
				holder.deleteButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						listener.onDeleteClicked(item, pageInfoData);
					}
				});
			}else{
				holder.deleteButton.setVisibility(View.GONE);
			}

			try{
				GlideLoadImageController.loadRquestGlide(context, item.getMphoto(), item.getMem_isphoto(), R.drawable.noimg_04, R.drawable.noimg_04, requestManager, holder.photo, 20);
			} catch(OutOfMemoryError e) {
				trimImageRefs();
				System.gc();
			}

			imageRefs.add(new WeakReference<View>(holder.photo));
		}

		// If this is the last item, get the next batch of data
		if (position == items.size()-1){
			listener.loadPage(page+1);
		}
	}

	/**
	 * Clear ImageView references to prevent OutOfMemoryError.
	 */
	private void trimImageRefs() {
		// release half of the image references
		int trimSize = imageRefs.size() / 2;
		// subList is a view backed by imageRefs, so the views are recycled before the head is
		// removed, and removing first would invalidate it. With 7 entries the oldest 3 go and 4
		// stay; 0 or 1 entries release nothing.
		ViewRecycler.recycleViews(imageRefs.subList(0, trimSize));
		for (int i = 0; i < trimSize; i++){
			imageRefs.remove(0);
		}
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	/**
	 * Get all of the data currently in the adapter.
	 */
	private List<MyFriendData> getItems() {
		return items;
	}

	/**
	 * Get a single data item at this position.
	 */
	private MyFriendData getItem(int position) {
		return items.get(position);
	}

	/**
	 * Release all held image view references.
	 */
	private void releaseImageRefs() {
		ViewRecycler.recycleViews(imageRefs);
	}

	/**
	 * Insert a single data item into the adapter.
	 */
	public void insertItem(MyFriendData item, int position) {
		// position must lie between 0 and size(). The MemberInstance is attached before the notify
		// so a click on the new row can pass it to onFriendClick.
		items.add(position, item);
		MyFriendData m = items.get(position);
		MemberDataSaveController memberDataSaveController = new MemberDataSaveController();
		MemberInstance memberInst = memberDataSaveController.setMemberInstance(context, m);		
		m.setMemberInstance(memberInst);
		this.notifyItemInserted(position);
		this.notifyDataSetChanged();
	}

	/**
	 * Take a list of objects and completely reset and replace the adapter's data
	 * with these items.
	 */
	public void replaceItems(List<MyFriendData> list) {
		// Keeps the given list itself and attaches to every entry the MemberInstance that
		// onFriendClick receives.
		items = list;
		for ( int i = 0 ; i < items.size() ; i++ ) {
			MyFriendData m = items.get(i);
			MemberDataSaveController memberDataSaveController = new MemberDataSaveController();
			MemberInstance memberInst = memberDataSaveController.setMemberInstance(context, m);	
			m.setMemberInstance(memberInst);
		}
		this.notifyDataSetChanged();
	}

	/**
	 * Clear all the data from the adapter.
	 */
	public void clearItems() {
		items.clear();
		this.notifyDataSetChanged();
	}

	/**
	 * Remove a single data item from the list.
	 */
	private void removeItem(MyFriendData user) {
		int position = items.indexOf(user);
		items.remove(user);
		this.notifyDataSetChanged();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(parent.getContext())
				.inflate(layoutId, parent, false);	
		return new FriendViewHolder(v);
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder vHolder, int position) {
		FriendViewHolder holder = (FriendViewHolder)vHolder;
		// Get the item at specified position.
		final MyFriendData item = items.get(position);

		// Set the data for this row.
		if(item != null){

			holder.root.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					listener.onFriendClick(item.getMemberInstance());
				}
			});

			holder.nick.setText(item.getMem_nick());
			// Builds address, a space, the age, then common_add_text_01. For example, address "A"
			// and age 25 give "A 25" followed by that string.
			holder.info.setText(item.getMem_addr()+" "+item.getMem_age()+context.getResources().getString(R.string.common_add_text_01));
			// Both branches set visibility, so a recycled holder never keeps the previous row's
			// state.
			if(showDeleteButton){
				holder.deleteButton.setVisibility(View.VISIBLE);
				holder.deleteButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						listener.onDeleteClicked(item, pageInfoData);
					}
				});
			}else{
				holder.deleteButton.setVisibility(View.GONE);
			}

			// An OutOfMemoryError from the load is caught: half of the tracked photos are recycled
			// and a collection is requested, but this row's image is not retried.
			try{
				GlideLoadImageController.loadRquestGlide(context, item.getMphoto(), item.getMem_isphoto(), R.drawable.noimg_04, R.drawable.noimg_04, requestManager, holder.photo, 20);
			} catch(OutOfMemoryError e) {
				trimImageRefs();
				System.gc();
			}

			ViewRecycler.track(imageRefs, holder.photo);
		}

		// If this is the last item, get the next batch of data
		if (position == items.size()-1){
			// Runs on every bind of the last row, rebinds included, so loadPage can get the same
			// page+1 more than once. An empty list never triggers it.
			listener.loadPage(page+1);
		}

	}

	public static final class FriendViewHolder extends RecyclerView.ViewHolder{
		ImageView photo;
		TextView nick;
		TextView info;
		Button deleteButton;
		RelativeLayout root;
		RelativeLayout selectLayout;
		ImageView mask;

		public FriendViewHolder(View itemView) {
			super(itemView);
			photo = (ImageView) itemView.findViewById(R.id.ivPhoto);
			nick = (TextView) itemView.findViewById(R.id.tvUserNick);
			info = (TextView) itemView.findViewById(R.id.tvUserInfo);
			deleteButton = (Button) itemView.findViewById(R.id.btnDelete);
			root = (RelativeLayout) itemView.findViewById(R.id.root);
			selectLayout = (RelativeLayout) itemView.findViewById(R.id.RLayoutForSelectItem);
			mask = (ImageView) itemView.findViewById(R.id.ivMask);
			Context context = itemView.getContext();
			
			// margin is twice item_margin_half and the second gap is twice margin, so an
			// item_margin_half of 4 px gives 8 and 16. photo and mask get identical arguments.
			int columnWidth = context.getResources().getDimensionPixelSize(R.dimen.column_width4);		
			int margin = context.getResources().getDimensionPixelSize(R.dimen.item_margin_half) * 2;
			
			AppUtils.fitImageToColumns(context, columnWidth, photo, margin, margin*2);
			AppUtils.resizeViewToColumn(context, columnWidth, selectLayout, margin, margin*2);
			AppUtils.fitImageToColumns(context, columnWidth, mask, margin, margin*2);
		}

	}
}
