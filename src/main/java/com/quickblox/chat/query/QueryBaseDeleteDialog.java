/*
 * Sends an HTTP DELETE for the dialog ids, which StringifyArrayList joins into one path segment,
 * and adds force=1 when forceDelete is set. Subclasses choose the result type and the parser.
 */
package com.quickblox.chat.query;

import com.quickblox.core.RestMethod;
import com.quickblox.core.helper.StringifyArrayList;
import com.quickblox.core.query.JsonQuery;
import com.quickblox.core.rest.RestRequest;

public class QueryBaseDeleteDialog<T> extends JsonQuery<T> {

    protected StringifyArrayList<String> dialogIDs;
    protected boolean forceDelete;

    public QueryBaseDeleteDialog(StringifyArrayList<String> dialogIDs, boolean forceDelete) {
        this.dialogIDs = dialogIDs;
        this.forceDelete = forceDelete;
    }

    @Override
    public String getUrl() {
        return buildQueryUrl("chat", "Dialog", dialogIDs.getItemsAsString());
    }

    @Override
    public void setMethod(RestRequest request) {
        request.setMethod(RestMethod.DELETE);
    }

    @Override
    public void setParams(RestRequest request) {
        if (forceDelete) {
            // Without force the parameter is left out entirely rather than sent as 0.
            request.getParameters().put("force", 1);
        }
    }
}
