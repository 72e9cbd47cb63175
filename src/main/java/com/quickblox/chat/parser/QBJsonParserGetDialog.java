/*
 * Runs the base JSON parser, casts its result to QBChatDialogWrap, and throws a
 * QBResponseException when the wrap holds no entity, so a wrap without a dialog is never returned
 * to the caller.
 */
package com.quickblox.chat.parser;

import com.quickblox.chat.model.QBChatDialog;
import com.quickblox.chat.model.QBChatDialogWrap;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.core.parser.QBJsonParser;
import com.quickblox.core.query.JsonQuery;
import com.quickblox.core.rest.RestResponse;
import com.quickblox.core.result.Result;

public class QBJsonParserGetDialog extends QBJsonParser<QBChatDialog> {

    public QBJsonParserGetDialog(JsonQuery query) {
        super(query);
    }

    @Override
    public Object parseJsonResponse(RestResponse response, Result result)
            throws QBResponseException {

        QBChatDialogWrap wrap = (QBChatDialogWrap) super.parseJsonResponse(response, result);

        // A null entity is reported as an error here instead of being passed on as an empty
        // result.
        if(wrap.getEntity() == null){
            throw new QBResponseException("Entity you are looking for was not found.");
        }

        return wrap;
    }
}
