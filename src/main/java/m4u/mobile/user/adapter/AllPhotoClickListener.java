/*
 * Forwards a tap on a photo row to the adapter's callback, with the member data stored on the item
 * bound to that row.
 */
package m4u.mobile.user.adapter;

import android.view.View;

import m4u.mobile.user.data.AllPhotoData;

final class AllPhotoClickListener implements View.OnClickListener {
    final AllPhotoAdapter adapter;
    final AllPhotoData item;

    AllPhotoClickListener(AllPhotoAdapter adapter, AllPhotoData item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        adapter.listener.onMemberSelected(item.getMemberInstance());
    }
}
