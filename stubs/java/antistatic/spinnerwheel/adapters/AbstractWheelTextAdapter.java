// Stand-in for android-spinnerwheel's antistatic.spinnerwheel.adapters.AbstractWheelTextAdapter (no Maven
// artifact): makes each wheel row from the item layout with the item's text, and tells the wheels
// that show it when its items change.
package antistatic.spinnerwheel.adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractWheelTextAdapter {
    protected final Context context;
    private final List<DataSetObserver> observers = new ArrayList<>();
    // 0: each row is a plain TextView
    private int itemResource;

    protected AbstractWheelTextAdapter(Context context) {
        this.context = context;
    }

    /** The text of item index. */
    public abstract CharSequence getItemText(int index);

    /** The number of items. */
    public abstract int getItemsCount();

    /** Sets the layout each row is inflated from. */
    public void setItemResource(int itemResource) {
        this.itemResource = itemResource;
    }

    /** Tells the wheels that the items changed, so they show them again. */
    public void notifyDataChangedEvent() {
        for (DataSetObserver observer : new ArrayList<>(observers)) {
            observer.onChanged();
        }
    }

    /** Tells the wheels that the rows they hold are stale, so they make them again. */
    public void notifyDataInvalidatedEvent() {
        for (DataSetObserver observer : new ArrayList<>(observers)) {
            observer.onInvalidated();
        }
    }

    /** The row of item index: convertView, or a new one when none is given; its first TextView gets the item's text. */
    public View getItem(int index, View convertView, ViewGroup parent) {
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        View row = convertView;
        if (row == null) {
            if (itemResource == 0) {
                TextView plain = new TextView(context);
                plain.setGravity(Gravity.CENTER);
                row = plain;
            } else {
                row = LayoutInflater.from(context).inflate(itemResource, parent, false);
            }
        }
        TextView text = firstTextView(row);
        if (text != null) {
            text.setText(getItemText(index));
        }
        return row;
    }

    public void registerDataSetObserver(DataSetObserver observer) {
        observers.add(observer);
    }

    public void unregisterDataSetObserver(DataSetObserver observer) {
        observers.remove(observer);
    }

    private static TextView firstTextView(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = firstTextView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
