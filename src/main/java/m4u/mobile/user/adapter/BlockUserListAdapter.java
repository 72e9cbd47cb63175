/*
 * Lists blocked users in a RecyclerView and asks for the next page once the last row is bound.
 * Each row shows a nickname, an area-and-age line, a photo and a cancel button. The cancel button
 * passes the row's item to BlockUserCallback.onItemSelected, while the row root takes a listener
 * that does nothing. Photos load through GlideLoadImageController, and each photo view is tracked
 * once by weak reference in photoRefs. An OutOfMemoryError during loading releases the older half
 * of those views and requests a garbage collection.
 */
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
import m4u.mobile.user.data.BlockUserListData;
import m4u.mobile.user.data.BlockUserListRespons;
import m4u.mobile.user.util.AppUtils;
import m4u.mobile.user.module.ViewRecycler;

public final class BlockUserListAdapter extends RecyclerView.Adapter {
    /**
     * The caller's list is kept by reference, so clearItems, insertItem and removeItem change it
     * directly.
     */
    public         List<BlockUserListData>     items    = null;
    public         BlockUserCallback           listener;
    /**
     * Only read here. The owner must advance it after each load, or the next bind of the last row
     * repeats the request.
     */
    public         int                         page     = 1;
    private        BlockUserListRespons        response;
    private        List<WeakReference<View>>   photoRefs = new ArrayList<>();
    private        LayoutInflater              inflater;
    /**
     * Context of this adapter. Holders take their context from their own view.
     */
    private        Context                     context;
    private        RequestManager              requestManager;
    private        int                         layoutId;
    /**
     * setSelected stores this and then redraws every row.
     */
    private        boolean                     selected;

    // 뷰홀더 바인딩
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BlockUserViewHolder viewHolder = (BlockUserViewHolder) holder;
        BlockUserListData item = items.get(position);

        if (item != null) {
            // Any tap on the row background goes to a listener with no action, so only the cancel
            // button reports anything.
            viewHolder.root.setOnClickListener(new BlockUserEmptyClickListener(this));

            viewHolder.nick.setText(item.getMem_nick());

            // The line is the area, a space, the age and a suffix string. For example, area A and
            // age 30 give "A 30" followed by the suffix.
            viewHolder.info.setText(item.getStr_area() + " " + item.getMem_age() + context.getResources().getString(R.string.common_add_text_01));

            // A new listener on each bind makes a reused holder report the item it now shows, not
            // an earlier one.
            viewHolder.cancelButton.setOnClickListener(new BlockUserClickListener(this, item));

            try {
                GlideLoadImageController.loadRquestGlide(context, item.getMphoto(), item.getMem_isphoto(),
                        R.drawable.noimg_04, R.drawable.noimg_04, requestManager, viewHolder.photo, 20);
            } catch (OutOfMemoryError ignored) {
                // The OutOfMemoryError is absorbed: the row is left without its new image and half
                // of the tracked views are released.
                releaseHalfCache();
                System.gc();    // 명시적으로 가비지 컬렉션 요청
            }

            // trackPhoto skips views already tracked, so rebinding a reused holder adds no second
            // entry.
            trackPhoto(viewHolder.photo);
        }

        // Binding the last position requests page + 1. The listener must be set by then, since it
        // is used without a null check.
        if (position == items.size() - 1) {
            listener.onPageNeeded(page + 1);
        }
    }

    // 1. 아답터 생성
    public BlockUserListAdapter(Context context, ArrayList<BlockUserListData> items, RequestManager manager) {
        // Sets this adapter's context.
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.items = items;
        this.requestManager = manager;
        this.layoutId = R.layout.adapter_block_user_list;
    }

    private boolean isSelected() {
        return selected;
    }

    private void setSelected(boolean selected) {
        this.selected = selected;
        notifyDataSetChanged();
    }

    // 4. BlockUserListRespons 리턴 게터
    private BlockUserListRespons getResponse() {
        return response;
    }

    // 3. BlockUserListRespons 설정 셋터
    private void setResponse(BlockUserListRespons response) {
        this.response = response;
    }

    // 2. BlockUserCallback 설정 셋터
    private void setListener(BlockUserCallback listener) {
        this.listener = listener;
    }

    // 5. 현재 페이지 번호 정수형 리턴 게터
    private int getPage() {
        return page;
    }

    // 6. 현재 페이지 번호 설정 셋터
    private void setPage(int page) {
        this.page = page;
    }

    // 7. 객체 생성자 뷰홀더 메소드
    private BlockUserViewHolder createHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        return new BlockUserViewHolder(view);
    }

    // 8. 뷰홀더 메소드
    private void bindHolder(BlockUserViewHolder holder, int position) {
        // Runs the same steps as onBindViewHolder, for a holder that is already of this type.
        BlockUserListData item = items.get(position);

        if (item != null) {
            holder.root.setOnClickListener(new BlockUserEmptyClickListener(this));

            holder.nick.setText(item.getMem_nick());

            holder.info.setText(item.getStr_area() + " " + item.getMem_age() + context.getResources().getString(R.string.common_add_text_01));

            holder.cancelButton.setOnClickListener(new BlockUserClickListener(this, item));

            try {
                GlideLoadImageController.loadRquestGlide(context, item.getMphoto(), item.getMem_isphoto(),
                        R.drawable.noimg_04, R.drawable.noimg_04, requestManager, holder.photo, 20);
            } catch (OutOfMemoryError ignored) {
                releaseHalfCache();
                System.gc();    // 명시적으로 가비지 컬렉션 요청
            }

            trackPhoto(holder.photo);
        }

        if (position == items.size() - 1) {
            listener.onPageNeeded(page + 1);
        }
    }

    /**
     * With 5 tracked views, half is 2: the first two are recycled and removed, and 3 remain. With
     * 0 or 1 views nothing is released.
     */
    private void releaseHalfCache() {
        int size = photoRefs.size();
        int half = size / 2;
        // Must run before the removals, because subList is a view backed by photoRefs and would be
        // invalidated by changing the list first.
        ViewRecycler.recycle(photoRefs.subList(0, half)); // 반쪽 해제
        for (int i = 0; i < half; i++) {
            photoRefs.remove(0);
        }
    }

    // 9. 아이템 총개수 리턴 정수형 메소드
    @Override
    public int getItemCount() {
        return items.size();
    }

    // 10. 아답터 내용 리턴 아답터 메소드
    private List<BlockUserListData> getItems() {
        return items;
    }

    // 11. 아답터 내용 아이템 리턴 아답터 아이템 메소드
    private BlockUserListData getItem(int position) {
        return items.get(position);
    }

    /**
     * Compares by identity with every stored reference, so each bind costs one pass over the list.
     * A cleared reference returns null and never matches.
     */
    private void trackPhoto(View photo) {
        for (WeakReference<View> ref : photoRefs) {
            if (ref.get() == photo) {
                return;
            }
        }
        photoRefs.add(new WeakReference<>(photo));
    }

    // 12. 리스트 캐시 메모리 처리
    private void releaseCache() {
        ViewRecycler.recycle(photoRefs);
    }

    // 13. 아답터 최신 아이템 삽입
    public void insertItem(BlockUserListData item, int position) {
        // The position must be from 0 to the current size, and later rows shift down by one.
        items.add(position, item);
        notifyItemInserted(position);
        // 아답터 전체 아이템 새로고침
        notifyDataSetChanged();
    }

    // 14. 아답터 아이템 설정 셋터
    private void setItems(List<BlockUserListData> items) {
        // Swaps in the new list reference. Later changes go to the new list and the old one is
        // left as it was.
        this.items = items;
        notifyDataSetChanged();
    }

    // 15. 아답터 아이템 초기화
    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    // 16. 아답터 개별 아이템 삭제
    private void removeItem(BlockUserListData item) {
        // Removes the first entry equal to item. If none matches, the list is unchanged but still
        // redrawn.
        items.remove(item);
        notifyDataSetChanged();
    }

    // 뷰홀더 생성
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        return new BlockUserViewHolder(view);
    }

    // 7. 아답터 전용 아이템 뷰홀더
    public static final class BlockUserViewHolder extends RecyclerView.ViewHolder {
        TextView           nick;
        TextView           info;
        ImageView          photo;
        ImageView          mask;
        Button             cancelButton;
        RelativeLayout     root;
        RelativeLayout     selectLayout;

        public BlockUserViewHolder(View view) {
            super(view);
            // Resources for sizing come from the inflated view's own context, not from the
            // adapter.
            Context context = view.getContext();
            photo = view.findViewById(R.id.ivPhoto);
            nick = view.findViewById(R.id.tvUserNick);
            info = view.findViewById(R.id.tvUserInfo);
            cancelButton = view.findViewById(R.id.btnBlockCancel);
            root = view.findViewById(R.id.root);
            selectLayout = view.findViewById(R.id.RLayoutForSelectItem);
            mask = view.findViewById(R.id.ivMask);

            // 아이템 뷰 사이즈
            int photoRealSize = context.getResources().getDimensionPixelSize(R.dimen.column_width4);
            // The margin is twice item_margin_half and is doubled again for the last argument. For
            // example, a half margin of 4 px gives 8 and 16.
            int marginSize = context.getResources().getDimensionPixelSize(R.dimen.item_margin_half) * 2;

            // 강제로 뷰 사이즈 지정한다.
            AppUtils.fitImageToColumns(context, photoRealSize, photo, marginSize, marginSize * 2);
            // The select layout and the mask get the same column width and margins as the photo,
            // so all three end up the same size.
            AppUtils.resizeViewToColumn(context, photoRealSize, selectLayout, marginSize, marginSize * 2);
            AppUtils.fitImageToColumns(context, photoRealSize, mask, marginSize, marginSize * 2);
        }
    }

    // 1. BlockUserCallback 인터페이스 선언
    public interface BlockUserCallback {
        /**
         * Called from the cancel button with the item bound to that row.
         */
        void onItemSelected(BlockUserListData item);
        /**
         * Receives the number one above the adapter's page when the last row is bound.
         */
        void onPageNeeded(int page);
        void onRefreshRequested();
    }
}
