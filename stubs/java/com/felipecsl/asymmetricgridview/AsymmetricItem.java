// Stand-in for AsymmetricGridView's item interface at com.felipecsl.asymmetricgridview.AsymmetricItem (the served
// 2.0.1 AAR has it under ...library.model): an item that spans columns and rows of the grid.
package com.felipecsl.asymmetricgridview;

import android.os.Parcelable;

public interface AsymmetricItem extends Parcelable {
    int getColumnSpan();

    int getRowSpan();
}
