/*
 * Shows a paged list of coin history rows, each with a registration time, a description, an update
 * note and a coin amount. Before display, empty fields on the item itself are replaced by "-". An
 * amount other than "-" is parsed as an int, passed through CommonUtils.formatThousands and given
 * a suffix string. The amount color is chosen for all rows from the highlighted flag given to the
 * constructor. Binding the last row asks CoinLogCallback for the next page, and photoRefs follows
 * the same half-release rule as the other adapters here.
 */
package m4u.mobile.user.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import m4u.mobile.user.R;
import m4u.mobile.user.data.CoinLogData;
import m4u.mobile.user.data.CoinLogRespons;
import m4u.mobile.user.util.CommonUtils;
import m4u.mobile.user.module.ViewRecycler;

public final class CoinLogAdapter extends RecyclerView.Adapter {
    public         CoinLogCallback          listener;
    public         int                      page     = 1;
    /**
     * Kept by reference, so clearItems, insertItem and removeItem change the caller's list. The
     * public setItems swaps it out.
     */
    private        List<CoinLogData>        items    = null;
    private        List<WeakReference<View>> photoRefs = new ArrayList<>();
    private        LayoutInflater           inflater;
    private        Context                  context;
    private        int                      layoutId;
    private        boolean                  selected;
    /**
     * Set once in the constructor. When true, every row uses the enabled coin color; otherwise
     * every row uses the default color.
     */
    private        boolean                  highlighted;
    private        CoinLogRespons           response;

    // 뷰홀더 바인딩
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CoinLogViewHolder viewHolder = (CoinLogViewHolder) holder;
        CoinLogData item = items.get(position);

        if (item != null) {

            // Empty values are replaced on the item itself, so the stored data keeps "-"
            // afterwards. Each getter must return non-null, or equals throws NullPointerException.
            if (item.getReg_date().equals("")) {
                item.setReg_date("-");
            }

            if (item.getUpdate_detail().equals("")) {
                item.setUpdate_detail("-");
            }

            if (item.getDesc_detail().equals("")) {
                item.setDesc_detail("-");
            }

            if (item.getChange_coin().equals("")) {
                item.setChange_coin("-");
            }

            // Every space becomes a line break, so a value with one space is shown on two lines.
            viewHolder.regDate.setText(item.getReg_date().replaceAll(" ", "\n"));
            viewHolder.descText.setText(item.getDesc_detail());
            viewHolder.updateText.setText(item.getUpdate_detail());
            // 값이 없으면 숫자 변환 없이 "-" 표시
            if (item.getChange_coin().equals("-")) {
                viewHolder.coinText.setText(item.getChange_coin());
            } else {
                // The value must parse as an int; for example, "1500" is read as 1500 before
                // formatting. Text such as "1,500", or a number beyond int range, throws
                // NumberFormatException.
                viewHolder.coinText.setText(CommonUtils.formatThousands(Integer.parseInt(item.getChange_coin())) + context.getResources().getString(R.string.common_add_text_coin));
            }

            // The color depends only on the adapter-wide flag, not on the sign or size of the
            // amount.
            if (highlighted) {
                viewHolder.coinText.setTextColor(context.getResources().getColor(R.color.color_charge_coin_enable));
            } else {
                viewHolder.coinText.setTextColor(context.getResources().getColor(R.color.color_charge_coin_default));
            }
        }

        // Binding the last position requests page + 1. The listener must be set by then, since it
        // is used without a null check.
        if (position == items.size() - 1) {
            listener.onPageNeeded(page + 1);
        }
    }

    // 1. 아답터 생성
    public CoinLogAdapter(Context context, ArrayList<CoinLogData> items, boolean highlighted) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.items = items;
        this.highlighted = highlighted;
        this.layoutId = R.layout.adapter_my_item;
    }

    private boolean isSelected() {
        return selected;
    }

    private void setSelected(boolean selected) {
        this.selected = selected;
        notifyDataSetChanged();
    }

    // 4. CoinLogRespons 리턴 게터
    private CoinLogRespons getResponse() {
        return response;
    }

    // 3. CoinLogRespons 설정 셋터
    private void setResponse(CoinLogRespons response) {
        this.response = response;
    }

    // 2. CoinLogCallback 설정 셋터
    private void setListener(CoinLogCallback listener) {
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
    private CoinLogViewHolder createHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        return new CoinLogViewHolder(view);
    }

    // 8. 뷰홀더 메소드
    private void bindHolder(CoinLogViewHolder holder, int position) {
        // Runs the same steps as onBindViewHolder, for a holder that is already of this type.
        CoinLogData item = items.get(position);

        if (item != null) {

            if (item.getReg_date().equals("")) {
                item.setReg_date("-");
            }

            if (item.getUpdate_detail().equals("")) {
                item.setUpdate_detail("-");
            }

            if (item.getDesc_detail().equals("")) {
                item.setDesc_detail("-");
            }

            if (item.getChange_coin().equals("")) {
                item.setChange_coin("-");
            }

            holder.regDate.setText(item.getReg_date().replaceAll(" ", "\n"));
            holder.descText.setText(item.getDesc_detail());
            holder.updateText.setText(item.getUpdate_detail());
            // 값이 없으면 숫자 변환 없이 "-" 표시
            if (item.getChange_coin().equals("-")) {
                holder.coinText.setText(item.getChange_coin());
            } else {
                holder.coinText.setText(CommonUtils.formatThousands(Integer.parseInt(item.getChange_coin())) + context.getResources().getString(R.string.common_add_text_coin));
            }

            if (highlighted) {
                holder.coinText.setTextColor(context.getResources().getColor(R.color.color_charge_coin_enable));
            } else {
                holder.coinText.setTextColor(context.getResources().getColor(R.color.color_charge_coin_default));
            }
        }

        if (position == items.size() - 1) {
            listener.onPageNeeded(page + 1);
        }
    }

    /**
     * With 3 tracked views, half is 1: one is recycled and removed, and 2 remain. With 0 or 1
     * views nothing is released.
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
    private List<CoinLogData> getItems() {
        return items;
    }

    // 11. 아답터 내용 아이템 리턴 아답터 아이템 메소드
    private CoinLogData getItem(int position) {
        return items.get(position);
    }

    // 12. 리스트 캐시 메모리 처리
    private void releaseCache() {
        ViewRecycler.recycle(photoRefs);
    }

    // 13. 아답터 최신 아이템 삽입
    public void insertItem(CoinLogData item, int position) {
        // The position must be from 0 to the current size. Blank fields of the new item are turned
        // into "-" only when it is bound.
        items.add(position, item);
        notifyItemInserted(position);
        // 아답터 전체 아이템 새로고침
        notifyDataSetChanged();
    }

    // 14. 아답터 아이템 설정 셋터
    public void setItems(List<CoinLogData> items) {
        // Swaps in the new list reference and redraws. The list must not be null, since
        // getItemCount calls size on it.
        this.items = items;
        notifyDataSetChanged();
    }

    // 15. 아답터 아이템 초기화
    public void clearItems() {
        // Empties the shared list in place rather than replacing it.
        items.clear();
        notifyDataSetChanged();
    }

    // 16. 아답터 개별 아이템 삭제
    private void removeItem(CoinLogData item) {
        // Removes the first entry equal to item. If none matches, the list is unchanged but still
        // redrawn.
        items.remove(item);
        notifyDataSetChanged();
    }

    // 뷰홀더 생성
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        return new CoinLogViewHolder(view);
    }

    // 7. 아답터 전용 아이템 뷰홀더
    public static final class CoinLogViewHolder extends RecyclerView.ViewHolder {
        TextView regDate;
        TextView descText;
        TextView updateText;
        TextView coinText;

        public CoinLogViewHolder(View view) {
            super(view);
            // tv1 to tv4 hold, in order, the date, the description, the update note and the
            // amount, as the bind code fills them.
            regDate    = view.findViewById(R.id.tv1);
            descText   = view.findViewById(R.id.tv2);
            updateText = view.findViewById(R.id.tv3);
            coinText   = view.findViewById(R.id.tv4);
        }
    }

    public interface CoinLogCallback {
        /**
         * Receives the number one above the adapter's page when the last row is bound.
         */
        void onPageNeeded(int page);
    }
}
