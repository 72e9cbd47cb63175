/*
 * When a row's cancel button is tapped, passes the block-list entry bound to that row to the
 * adapter's onItemSelected callback.
 */
package m4u.mobile.user.adapter;

import android.view.View;

import m4u.mobile.user.data.BlockUserListData;

final class BlockUserClickListener implements View.OnClickListener {
    final BlockUserListAdapter adapter;
    final BlockUserListData item;

    BlockUserClickListener(BlockUserListAdapter adapter, BlockUserListData item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        adapter.listener.onItemSelected(item);
    }
}
