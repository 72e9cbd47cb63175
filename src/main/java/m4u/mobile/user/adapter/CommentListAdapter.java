package m4u.mobile.user.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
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
import m4u.mobile.user.data.MemberPhotoCommentData;
import m4u.mobile.user.module.PrefUtil;
import m4u.mobile.user.module.ViewRecycler;

@SuppressWarnings("rawtypes")
public final class CommentListAdapter extends RecyclerView.Adapter {

	private boolean allowDelete;

	private int layoutId;

	/**
	 * Holds the list given to the constructor or to replaceItems, not a copy, so clearItems and
	 * insertItem change the caller's list as well.
	 */
	public List<MemberPhotoCommentData> items = null;
	public CommentListener listener;
	private RequestManager requestManager;
	private LayoutInflater inflater;
	private List<WeakReference<View>> imageRefs = new ArrayList<WeakReference<View>>();
	/**
	 * Binding does not advance this. loadPage always receives page+1, so the caller has to store
	 * the page it loaded here or the same page is requested again.
	 */
	public int page = 1;
	private Context context;

	public CommentListAdapter(Context context, ArrayList<MemberPhotoCommentData> data, RequestManager requestManager){
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.items = data;
		this.requestManager = requestManager;
		this.layoutId = R.layout.adapter_comment_list;
	}

	/**
	 * Allow the user to delete items.
	 */
	public void enableDelete() {
		allowDelete = true;
		// Rebinds every row so rows already on screen show the delete button. Nothing in this
		// class turns deletion off again.
		notifyDataSetChanged();
	}

	private boolean isDeleteAllowed() {
		return allowDelete;
	}

	public interface CommentListener {
		public void loadPage(int page);
		public void onItemSelected(MemberInstance member, MemberPhotoCommentData item);
		public void onDeleteClicked(MemberPhotoCommentData item);
	}

	private void setListener(CommentListener listener) {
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
	private CommentViewHolder createHolder(ViewGroup parent) {
		View v = LayoutInflater.from(parent.getContext())
				.inflate(layoutId, parent, false);
		CommentViewHolder holder = new CommentViewHolder(v);
		return holder;
	}

	/**
	 * Bind the data to the viewholder.
	 */
	private void bindHolder(final CommentViewHolder holder, int position) {
		// Get the item at specified position.
		final MemberPhotoCommentData item = items.get(position);

		// Set the data for this row.
		if(item != null){
			if(item.getMem_nick() != null){
				holder.nick.setText(item.getMem_nick());
			}
			if(item.getReg_date() != null){
				holder.regDate.setText(item.getReg_date());
			}
			if(item.getContent() != null){
				holder.content.setText(item.getContent());
			}

			GlideLoadImageController.loadRquestGlide(context, item.getImg_path(), item.getMem_isphoto(), R.drawable.noimg_08, R.drawable.noimg_08, requestManager, holder.photo, 20);

			int mem_no = PrefUtil.getInt(context, "MEM_NO");
			int commentMem_no = item.getMem_no();
			holder.deleteButton.setVisibility(View.GONE);
			
			// Deletion is possible when enabled or when the comment is the viewer's own
			if ( isDeleteAllowed() || mem_no == commentMem_no ) {
				holder.deleteButton.setVisibility(View.VISIBLE);
				holder.deleteButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						listener.onDeleteClicked(item);
					}
				});
			}

			// Pass the author's member data on when the photo is tapped
			holder.photo.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					listener.onItemSelected(item.getMemberInstance(), item);
	            }
	        }); 
		}

		// If this is the last item, load the next page
		if (position == items.size()-1){
			listener.loadPage(page+1);
		}
	}

	/**
	 * Clear ImageView references to prevent OutOfMemoryError.
	 */
	private void trimImageRefs() {
		// release half of the recycler references
		int trimSize = imageRefs.size() / 2;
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
	private List<MemberPhotoCommentData> getItems() {
		return items;
	}

	/**
	 * Get a single data item at this position.
	 */
	private MemberPhotoCommentData getItem(int position) {
		return items.get(position);
	}

	/**
	 * Release all held image view references.
	 */
	private void releaseImageRefs() {
		ViewRecycler.recycleViews(imageRefs);
	}

	/**
	 * Insert a single item into the adapter.
	 */
	public void insertItem(MemberPhotoCommentData item, int position) {
		// position must lie between 0 and size(), as for List.add. The MemberInstance is attached
		// before the notify so a photo tap on the new row can pass it to onItemSelected.
		items.add(position, item);
		MemberPhotoCommentData mData = items.get(position);
		MemberDataSaveController memberDataSaveController = new MemberDataSaveController();
		MemberInstance memberInst = memberDataSaveController.setMemberInstance(mData);		
		mData.setMemberInstance(memberInst);		
		this.notifyItemInserted(position);
		this.notifyDataSetChanged();
	}

	/**
	 * Take a list of objects and completely reset and replace the adapter's data
	 * with these items.
	 */
	private void replaceItems(List<MemberPhotoCommentData> list) {
		items = list;		
		
		// Each entry gets a MemberInstance built from its own data, which onItemSelected receives
		// on photo taps.
		for ( int i = 0 ; i < items.size() ; i++ ) {
			MemberPhotoCommentData mData = items.get(i);
			MemberDataSaveController memberDataSaveController = new MemberDataSaveController();
			MemberInstance memberInst = memberDataSaveController.setMemberInstance(mData);		
			mData.setMemberInstance(memberInst);
		}
		
		this.notifyDataSetChanged();
	}

	/**
	 * Clear all the items from the adapter.
	 */
	public void clearItems() {
		items.clear();
		this.notifyDataSetChanged();
	}

	/**
	 * Remove a single data item from the list.
	 */
	private void removeItem(MemberPhotoCommentData data) {
		int position = items.indexOf(data);
		items.remove(data);
		this.notifyDataSetChanged();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// attachToRoot is false because the parent only supplies layout params and RecyclerView
		// adds the row itself.
		View v = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
		return new CommentViewHolder(v);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder vHolder, int position) {
		// The cast holds because onCreateViewHolder only creates CommentViewHolder.
		CommentViewHolder holder = (CommentViewHolder)vHolder;
		// Get the item at specified position.
		final MemberPhotoCommentData item = items.get(position);
		// Set the data for this row.
		if(item != null){
			if(item.getMem_nick() != null){
				holder.nick.setText(item.getMem_nick());
			}
			if(item.getReg_date() != null){
				holder.regDate.setText(item.getReg_date());
			}
			if(item.getContent() != null){
				holder.content.setText(item.getContent());
			}


			GlideLoadImageController.loadRquestGlide(context, item.getImg_path(), item.getMem_isphoto(), R.drawable.noimg_08, R.drawable.noimg_08, requestManager, holder.photo, 20);

			// The viewer's member number is read from preferences on every bind and compared with
			// the comment author's.
			int mem_no = PrefUtil.getInt(context, "MEM_NO");
			int commentMem_no = item.getMem_no();
			// Holders are recycled, so the button is hidden first. Otherwise a row could keep the
			// button it showed for a previous item.
			holder.deleteButton.setVisibility(View.GONE);
			// Deletion is possible when enabled or when the comment is the viewer's own
			if ( isDeleteAllowed() || mem_no == commentMem_no ) {
				holder.deleteButton.setVisibility(View.VISIBLE);
				holder.deleteButton.setOnClickListener(new View.OnClickListener() {						
					public void onClick(View v) {
						listener.onDeleteClicked(item);
					}
				});

			}
			// Pass the author's member data on when the photo is tapped
			holder.photo.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					listener.onItemSelected(item.getMemberInstance(), item);
				}
			}); 
		}
		// If this is the last item, load the next page
		if (position == items.size()-1){
			// Runs on every bind of the last row, including rebinds after notifyDataSetChanged, so
			// loadPage can get the same page more than once. An empty list never triggers it,
			// since size()-1 is -1.
			listener.loadPage(page+1);
		}
	}

	/**
	 * Looks up the row's views once per inflated row.
	 */
	public static final class CommentViewHolder extends RecyclerView.ViewHolder {
		RelativeLayout root;
		ImageView photo;
		TextView nick;
		TextView regDate;
		TextView content;
		ImageButton deleteButton;

		public CommentViewHolder(View itemView) {
			super(itemView);
			root = (RelativeLayout) itemView.findViewById(R.id.RLayoutForRoot);
			photo = (ImageView) itemView.findViewById(R.id.ivCommentPhoto);
			nick = (TextView) itemView.findViewById(R.id.tvNick);
			regDate = (TextView) itemView.findViewById(R.id.tvRegDate);
			content = (TextView) itemView.findViewById(R.id.tvComment);
			deleteButton = (ImageButton) itemView.findViewById(R.id.btnDelete);
		}
	}
}
