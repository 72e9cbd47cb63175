/*
 * Lists dialogs with a GET on the chat Dialog URL, optionally filtered by dialog type, with paging
 * parameters from LimitedQuery. The parser reads the response as QBDialogsLimited and registers
 * deserializers for QBDialogCustomData and QBChatDialog, so nested dialogs and their custom data
 * are decoded.
 */
package com.quickblox.chat.query;

import com.quickblox.chat.model.QBChatDialog;
import com.quickblox.chat.model.QBDialogCustomData;
import com.quickblox.chat.model.QBDialogCustomDataDeserializer;
import com.quickblox.chat.model.QBDialogDeserializer;
import com.quickblox.chat.model.QBDialogType;
import com.quickblox.chat.model.QBDialogsLimited;
import com.quickblox.core.RestMethod;
import com.quickblox.core.parser.QBJsonParser;
import com.quickblox.core.query.LimitedQuery;
import com.quickblox.core.rest.RestRequest;

import java.util.ArrayList;
import java.util.Map;

public class QueryGetDialogs extends LimitedQuery<ArrayList<QBChatDialog>> {

    private QBDialogType qbDialogType;

    public QueryGetDialogs(QBDialogType chatDialogType) {
        QBJsonParser<ArrayList<QBChatDialog>> parser = getParser();
        parser.setDeserializer(QBDialogsLimited.class);
        parser.putJsonTypeAdapter(QBDialogCustomData.class, new QBDialogCustomDataDeserializer());
        parser.putJsonTypeAdapter(QBChatDialog.class, new QBDialogDeserializer());

        qbDialogType = chatDialogType;
    }

    @Override
    public String getUrl() {
        return buildQueryUrl("chat", "Dialog");
    }

    @Override
    public void setMethod(RestRequest request) {
        request.setMethod(RestMethod.GET);
    }

    @Override
    public void setParams(RestRequest request) {
        // The inherited parameters are put first, then the type code when a type is given; a null
        // type leaves out the type filter.
        super.setParams(request);

        Map<String, Object> params = request.getParameters();

        if (qbDialogType != null) {
            params.put("type", qbDialogType.getCode());
        }
    }
}
