/*
 * Calls loadMore when a user drag brings the list's last item into view, then holds off further
 * calls until the first item is visible again. Both RecyclerView callbacks refresh first, last and
 * total positions from the layout manager. The loading flag is the guard shared between them, and
 * onScrollStateChanged stores the state that onScrolled later reads to detect a drag.
 */
package m4u.mobile.user.widget;

import android.support.v7.widget.RecyclerView;

public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener{

    private int previousState = SCROLL_STATE_SETTLING;
    private boolean loading;
    private int scrollState;
    private int firstVisibleItem, lastVisibleItem, totalItemCount;


    public static final class Option {
        public static final int OPTION_ONE = 0x1, OPTION_TWO = 0x2, OPTION_THREE = 0x3, OPTION_FOUR = 0x4, OPTION_FIVE = 0x5;
        private static final int[] options = {OPTION_ONE, OPTION_TWO, OPTION_THREE, OPTION_FOUR, OPTION_FIVE};
        private static int[] copyOptions() {
            return options.clone();
        }
    }

    /**
     * Set when a drag is seen and cleared after each end-of-list check.
     */
    boolean dragged = false;

	@Override
    public void onScrollStateChanged(RecyclerView view, int newState) {
        super.onScrollStateChanged(view, newState);

        scrollState = newState;

        // The list must use WrapContentLinearLayoutManager; any other layout manager makes this
        // cast throw ClassCastException.
        final WrapContentLinearLayoutManager myCustomLayoutManager = (WrapContentLinearLayoutManager)view.getLayoutManager();
        totalItemCount = myCustomLayoutManager.getItemCount();
        lastVisibleItem = myCustomLayoutManager.findLastVisibleItemPosition();
        firstVisibleItem = myCustomLayoutManager.findFirstVisibleItemPosition();

        // A drag start only records the drag; the end-of-list check waits for idle or for a scroll
        // callback.
        if(scrollState == SCROLL_STATE_DRAGGING){
            dragged = true;
            return;
        }

        if(scrollState == RecyclerView.SCROLL_STATE_IDLE && dragged){
            // Reaching the last item marks loading; returning to the top clears it
            if (!loading && (totalItemCount == (lastVisibleItem + 1))) {
                loading = true;
                loadMore();
            }else if(firstVisibleItem == 0){
                loading = false;
            }

            dragged = false;
        }
    }

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
        super.onScrolled(view, dx, dy);

        final WrapContentLinearLayoutManager myCustomLayoutManager = (WrapContentLinearLayoutManager)view.getLayoutManager();
        totalItemCount = myCustomLayoutManager.getItemCount();
        lastVisibleItem = myCustomLayoutManager.findLastVisibleItemPosition();
        firstVisibleItem = myCustomLayoutManager.findFirstVisibleItemPosition();

        new StringBuilder("firstVisibleItem:").append(firstVisibleItem).append("\nlastVisibleItem:").append(lastVisibleItem).append("\ntotalItemCount:").append(totalItemCount);

        // scrollState holds whatever onScrollStateChanged last stored, so a drag is seen here only
        // after that callback has reported it.
        if(scrollState == SCROLL_STATE_DRAGGING){
            dragged = true;
        }

        if(dragged){
            // Example: 20 items with last visible position 19 gives 20 == 19 + 1, so loadMore runs
            // once; later scrolls skip it until position 0 shows and loading resets.
            if (!loading && (totalItemCount == (lastVisibleItem + 1))) {
                loading = true;
                loadMore();
            }else if(firstVisibleItem == 0){
                loading = false;
            }
            dragged = false;
        }

    }

    /**
     * The drag and settle values equal RecyclerView's own scroll-state constants, so newState can
     * be compared with them directly.
     */
    public static final int STATE_LOADING_MORE = 3, SCROLL_STATE_DRAGGING = 1, SCROLL_STATE_SETTLING = 2, STATE_NO_MORE = 3;

    public abstract void loadMore();
}
