/*
 * Keeps one shared controller bound to the most recent Activity and uses it to drive an
 * age-selection wheel and a colored leave message. selectAge builds an AgeWheelAdapter over the
 * given strings, attaches it to the wheel, and reports the wheel's current index to resultHandler
 * as a message with what=0 and arg1 set to the index, once right after setup and again on every
 * change. On each change the adapter's selectedIndex is refreshed from the wheel before the
 * message goes out.
 */
package m4u.mobile.user.controller;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;
import android.widget.TextView;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.OnWheelChangedListener;

import m4u.mobile.user.R;
import m4u.mobile.user.adapter.AgeWheelAdapter;
import m4u.mobile.user.util.CommonUtils;

/**
 * View 변경 컨트롤러 관리 (age / point 제어용도)
 */

public class UpdateUIChangerController {
    private static UpdateUIChangerController uniqueInstance;
    private Activity activity;

    /**
     * Private, so instances come only from getInstance.
     */
    private UpdateUIChangerController(Activity activity) {
        this.activity = activity;
    }

    /**
     * Later calls return the same instance and replace the kept Activity with their argument.
     */
    public static UpdateUIChangerController getInstance(Activity activity){
        if (uniqueInstance == null) {
            uniqueInstance =  new UpdateUIChangerController(activity);
        } else {
            uniqueInstance.activity = activity;
        }
        return uniqueInstance;
    }

    public void selectAge(final Handler resultHandler, final AbstractWheel areaPicker, final String[] areas, int itemResource) {
        final AgeWheelAdapter areaAdapter = new AgeWheelAdapter(activity, areas);
        areaAdapter.setItemResource(itemResource);
        areaAdapter.notifyDataInvalidatedEvent();

        areaPicker.setViewAdapter(areaAdapter);
        areaPicker.setVisibleItem(10);
        areaPicker.onRestoreInstanceState(new Parcelable() {
            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
            }
        });

        // scroller 돌아가는것 연산
        // 최초 화면 표시될때 돌아가는 부분
        {
            // Sent before any change so the handler learns the starting index, for example arg1=3
            // if the wheel shows its fourth entry.
            final Message my_msg = new Message();
            my_msg.what = 0;
            my_msg.arg1 = areaPicker.getCurrentItem();
            resultHandler.sendMessage(my_msg);
        }

        // Syncs the highlight with the item the wheel actually shows.
        areaAdapter.selectedIndex 	= areaPicker.getCurrentItem();
        areaAdapter.notifyDataChangedEvent();
        areaPicker.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {

                // Reads the wheel's current item rather than newValue, then reports it with the
                // same what=0 message used at setup.
                areaAdapter.selectedIndex = areaPicker.getCurrentItem();
                areaAdapter.notifyDataChangedEvent();

                // scroller 돌아가는것 연산 2
                final Message my_msg = new Message();
                my_msg.what = 0;
                my_msg.arg1 = areaPicker.getCurrentItem();
                resultHandler.sendMessage(my_msg);
            }
        });
    }

    public void changeLeaveTopMsg(Context context, TextView tv) {
        // Strings and color are read from the passed context, not from the kept activity.
        CommonUtils.setColoredText(tv, context.getString(R.string.exit_member_msg_02), context.getString(R.string.exit_member_msg_02_convert), context.getResources().getColor(R.color.color_exit_user_point_enable_v2), true);
    }
}
