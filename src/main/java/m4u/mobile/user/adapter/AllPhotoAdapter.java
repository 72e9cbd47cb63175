/*
 * Shows member photos in a RecyclerView and asks for the next page once the last row is bound.
 * Each bind loads the item's image through GlideLoadImageController and sets a click listener that
 * passes the item's MemberInstance to the AllPhotoCallback. Each bind also keeps a weak reference
 * to the ImageView in photoRefs. If loading throws OutOfMemoryError, the older half of those
 * references goes to ViewRecycler and a garbage collection is requested. Items added by insertItem
 * or setItems get a MemberInstance built by MemberDataSaveController before the rows are redrawn.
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
import m4u.mobile.user.controller.GlideLoadImageController;
import m4u.mobile.user.controller.MemberDataSaveController;
import m4u.mobile.user.data.AllPhotoData;
import m4u.mobile.user.data.AllPhotoRespons;
import m4u.mobile.user.data.MemberInstance;
import m4u.mobile.user.util.AppUtils;
import m4u.mobile.user.module.ViewRecycler;

public final class AllPhotoAdapter extends RecyclerView.Adapter {
    /**
     * Holds the caller's list itself, not a copy, so clearItems and insertItem change that same
     * list.
     */
    public         List<AllPhotoData>     items    = null;
    public         AllPhotoCallback       listener;
    public         AllPhotoRespons        response;
    /**
     * Starts at 1 and is only read here. The owner must raise it after loading a page, or the next
     * bind of the last row asks for the same page again.
     */
    public         int                    page     = 1;
    /**
     * Entries are appended in bind order, oldest first, which lets releaseHalfCache drop the
     * oldest views. Weak references leave the views free to be collected.
     */
    private        List<WeakReference<View>> photoRefs = new ArrayList<>();
    private        LayoutInflater         inflater;
    private        Context                context;
    private        RequestManager         requestManager;
    private        int                    layoutId;

    // 뷰홀더 바인딩
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AllPhotoViewHolder viewHolder = (AllPhotoViewHolder) holder;
        AllPhotoData item = items.get(position);

        // A null entry keeps the holder's old listener and image, but still counts for the
        // last-row check below.
        if (item != null) {
            // A new listener on each bind ties the row to the item now at this position, since
            // holders are reused for other items.
            viewHolder.selectLayout.setOnClickListener(new AllPhotoClickListener(this, item));

            try {
                GlideLoadImageController.loadRquestGlide(context, item.getFile_path(), item.getMem_isphoto(),
                        R.drawable.noimg_04, R.drawable.noimg_04, requestManager, viewHolder.photo, 20);
            } catch (OutOfMemoryError ignored) {
                // The OutOfMemoryError is absorbed: the row is left without its new image and half
                // of the tracked views are released.
                releaseHalfCache();
                System.gc();    // 명시적으로 가비지 컬렉션 요청
            }

            // A reference is added on every bind, so a holder bound several times is listed more
            // than once.
            photoRefs.add(new WeakReference<>(viewHolder.photo));
        }

        // Binding the last position, e.g. position 19 of 20 items, asks for page + 1. The listener
        // must be set by then, since it is used without a null check.
        if (position == items.size() - 1) {
            listener.onPageNeeded(page + 1);
        }
    }

    // 1. 아답터 생성
    public AllPhotoAdapter(Context context, ArrayList<AllPhotoData> items, RequestManager manager) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.items = items;
        this.requestManager = manager;
        this.layoutId = R.layout.adapter_all_member;
    }

    // 4. AllPhotoRespons 리턴 게터
    private AllPhotoRespons getResponse() {
        return response;
    }

    // 3. AllPhotoRespons 설정 셋터
    private void setResponse(AllPhotoRespons response) {
        this.response = response;
    }

    // 2. AllPhotoCallback 설정 셋터
    private void setListener(AllPhotoCallback listener) {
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
    private AllPhotoViewHolder createHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        return new AllPhotoViewHolder(context, view);
    }

    // 8. 뷰홀더 메소드
    private void bindHolder(AllPhotoViewHolder holder, int position) {
        // Runs the same steps as onBindViewHolder, for a holder that is already of this type.
        AllPhotoData item = items.get(position);

        if (item != null) {
            holder.selectLayout.setOnClickListener(new AllPhotoClickListener(this, item));

            try {
                GlideLoadImageController.loadRquestGlide(context, item.getFile_path(), item.getMem_isphoto(),
                        R.drawable.noimg_04, R.drawable.noimg_04, requestManager, holder.photo, 20);
            } catch (OutOfMemoryError ignored) {
                releaseHalfCache();
                System.gc();    // 명시적으로 가비지 컬렉션 요청
            }

            photoRefs.add(new WeakReference<>(holder.photo));
        }

        if (position == items.size() - 1) {
            listener.onPageNeeded(page + 1);
        }
    }

    /**
     * Releases the oldest half of photoRefs. With 7 entries, half is 3, so entries 0 to 2 go to
     * ViewRecycler and index 0 is removed three times, leaving 4. With 0 or 1 entries nothing is
     * released.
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
    private List<AllPhotoData> getItems() {
        return items;
    }

    // 11. 아답터 내용 아이템 리턴 아답터 아이템 메소드
    public AllPhotoData getItem(int position) {
        return items.get(position);
    }

    // 12. 리스트 캐시 메모리 처리
    private void releaseCache() {
        ViewRecycler.recycle(photoRefs);
    }

    // 13. 아답터 최신 아이템 삽입
    public void insertItem(AllPhotoData item, int position) {
        // The position must be from 0 to the current size. The item is read back from the list and
        // gets its MemberInstance before any row is redrawn.
        items.add(position, item);

        AllPhotoData data = items.get(position);

        // 사용자 정보를 컨트롤러에서 셋팅한다.
        MemberDataSaveController controller = new MemberDataSaveController();
        MemberInstance memberInstance = controller.setMemberInstance(data);

        // 셋팅한 사용자 정보를 아이템에 저장한다.
        data.setMemberInstance(memberInstance);

        // 아이템 삽입 새로고침
        notifyItemInserted(position);

        // 아답터 전체 아이템 새로고침
        notifyDataSetChanged();
    }

    // 14. 아답터 아이템 설정 셋터
    private void setItems(List<AllPhotoData> items) {
        this.items = items;

        // Every item gets its own controller and MemberInstance. An empty list only triggers the
        // redraw.
        for (int i = 0; i < this.items.size(); i++) {
            AllPhotoData data = this.items.get(i);

            // 사용자 정보를 컨트롤러에서 셋팅한다.
            MemberDataSaveController controller = new MemberDataSaveController();
            MemberInstance memberInstance = controller.setMemberInstance(data);

            // 셋팅한 사용자 정보를 아이템에 저장한다.
            data.setMemberInstance(memberInstance);
        }

        // 아답터 전체 아이템 새로고침
        notifyDataSetChanged();
    }

    // 15. 아답터 아이템 초기화
    public void clearItems() {
        // Empties the shared list in place rather than replacing it.
        items.clear();
        notifyDataSetChanged();
    }

    // 16. 아답터 개별 아이템 삭제
    private void removeItem(AllPhotoData item) {
        // Removes the first entry equal to item. If none matches, the list is unchanged but still
        // redrawn.
        items.remove(item);
        notifyDataSetChanged();
    }

    // 17. 아답터 개별 아이템 변경
    private void replaceItem(AllPhotoData item, int position) {
        // Throws IndexOutOfBoundsException unless position is below the item count.
        items.set(position, item);
        notifyDataSetChanged();
    }

    // 뷰홀더 생성
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        return new AllPhotoViewHolder(context, view);
    }

    // 7. 아답터 전용 아이템 뷰홀더
    public static final class AllPhotoViewHolder extends RecyclerView.ViewHolder {
        TextView        nick;
        TextView        info;
        ImageView       photo;
        ImageView       mask;
        RelativeLayout  selectLayout;

        /**
         * Views are looked up once per holder, so a rebind does not repeat findViewById. Sizing
         * uses the adapter's context passed in.
         */
        public AllPhotoViewHolder(Context context, View view) {
            super(view);
            photo = view.findViewById(R.id.ivPhoto);
            nick = view.findViewById(R.id.tvUserNick);
            info = view.findViewById(R.id.tvUserInfo);
            selectLayout = view.findViewById(R.id.RLayoutForSelectItem);
            mask = view.findViewById(R.id.ivMask);

            // 아이템 뷰 사이즈
            int photoRealSize = context.getResources().getDimensionPixelSize(R.dimen.noimg_04_width);
            // Together with noimg_04_width, this margin is passed once and then doubled to
            // fitImageToColumns, so every cell gets the same size whatever image loads.
            int marginSize = context.getResources().getDimensionPixelSize(R.dimen.item_margin);

            // 강제로 뷰 사이즈 지정한다.
            AppUtils.fitImageToColumns(context, photoRealSize, photo, marginSize, marginSize * 2);
        }
    }

    // 1. AllPhotoCallback 인터페이스 선언
    public interface AllPhotoCallback {
        /**
         * Receives the number one above the adapter's page when the last row is bound.
         */
        void onPageNeeded(int page);
        /**
         * Receives the MemberInstance stored on the tapped item, which insertItem and setItems
         * set.
         */
        void onMemberSelected(MemberInstance member);
    }
}
