/*
 * Fetches one dialog by GET, filtering by _id. It installs QBJsonParserGetDialog so the response
 * is read as a QBChatDialogWrap holding a QBChatDialog, and a wrap with no entity raises an error.
 */
package com.quickblox.chat.query;

import android.text.TextUtils;

import com.quickblox.chat.model.QBChatDialog;
import com.quickblox.chat.model.QBChatDialogWrap;
import com.quickblox.chat.model.QBDialogDeserializer;
import com.quickblox.chat.parser.QBJsonParserGetDialog;
import com.quickblox.core.RestMethod;
import com.quickblox.core.rest.RestRequest;

import java.util.Map;

public class QueryGetDialog extends QueryAbsDialog {

    private final String dialogId;

    public QueryGetDialog(String id) {
        dialogId = id;
        QBJsonParserGetDialog parser = new QBJsonParserGetDialog(this);
        parser.initParser(QBChatDialogWrap.class, QBChatDialog.class, new QBDialogDeserializer());
        setParser(parser);
    }

    @Override
    public void setMethod(RestRequest request) {
        request.setMethod(RestMethod.GET);
    }

    @Override
    public void setParams(RestRequest request) {
        super.setParams(request);

        Map<String, Object> params = request.getParameters();

        // A null or empty id leaves out the _id filter, so the request is sent to the dialog URL
        // with no id filter.
        if (!TextUtils.isEmpty(dialogId)) {
            params.put("_id", dialogId);
        }
    }
}
