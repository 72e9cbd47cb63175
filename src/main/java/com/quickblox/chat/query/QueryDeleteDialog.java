/*
 * Deletes a single dialog by wrapping its id in a one-element list for the shared delete query.
 */
package com.quickblox.chat.query;

import com.quickblox.core.helper.StringifyArrayList;

public class QueryDeleteDialog extends QueryBaseDeleteDialog<Void> {

    public QueryDeleteDialog(String dialogId, boolean forceDelete) {
        super(new StringifyArrayList<String>(), forceDelete);
        dialogIDs.add(dialogId);
    }

}
