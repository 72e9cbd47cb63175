/*
 * Click listener with an empty onClick. It is set on each block-list row's root, so taps there are
 * absorbed with no action.
 */
package m4u.mobile.user.adapter;

import android.view.View;

final class BlockUserEmptyClickListener implements View.OnClickListener {
    final BlockUserListAdapter adapter;

    BlockUserEmptyClickListener(BlockUserListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {}
}
