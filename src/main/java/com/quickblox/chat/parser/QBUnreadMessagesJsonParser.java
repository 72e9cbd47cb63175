/*
 * Parses an unread-count response as a map from key to count, returns the "total" entry, and
 * stores every other entry in the bundle under its own key. A null parse result yields 0.
 */
package com.quickblox.chat.parser;

import android.os.Bundle;

import com.quickblox.core.exception.QBResponseException;
import com.quickblox.core.parser.QBJsonParser;
import com.quickblox.core.query.JsonQuery;
import com.quickblox.core.rest.RestResponse;
import com.quickblox.core.result.Result;

import java.util.Map;
import java.util.Set;

public class QBUnreadMessagesJsonParser<T> extends QBJsonParser<T> {
    public QBUnreadMessagesJsonParser(JsonQuery query) {
        super(query);
    }

    @Override
    public Object parseJsonResponse(RestResponse response, Result result)
            throws QBResponseException {

        Map<String, Integer> parsedResult = (Map<String, Integer>) super.parseJsonResponse(response, result);
        if (parsedResult == null) {
            return 0;
        }

        Bundle bundle = getBundle();

        if (bundle != null) {
            Set<String> dialogIds = parsedResult.keySet();
            for (String dialogId : dialogIds) {
                // The total is returned rather than stored, e.g. {total: 5, d1: 2, d2: 3} puts
                // d1=2 and d2=3 in the bundle and returns 5.
                if (!dialogId.equals("total")) {
                    bundle.putInt(dialogId, parsedResult.get(dialogId));
                }
            }
        }
        return parsedResult.get("total");
    }
}
