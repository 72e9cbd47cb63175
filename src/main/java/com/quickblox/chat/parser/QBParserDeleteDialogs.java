/*
 * Parses the response of a multi-dialog delete into a QBListEntityDeleted and copies its not-found
 * and wrong-permission id lists into the parser's bundle when one is set. When the base parser
 * yields null, a result is built from the ids given at construction, reporting every requested id
 * as deleted.
 */
package com.quickblox.chat.parser;

import android.os.Bundle;

import com.quickblox.core.exception.QBResponseException;
import com.quickblox.core.helper.StringifyArrayList;
import com.quickblox.core.model.QBListEntityDeleted;
import com.quickblox.core.model.QBObjectIds;
import com.quickblox.core.parser.QBListJsonParser;
import com.quickblox.core.query.JsonQuery;
import com.quickblox.core.rest.RestResponse;
import com.quickblox.core.result.Result;

import java.util.ArrayList;

public class QBParserDeleteDialogs extends QBListJsonParser<String> {

    /**
     * Ids the request asked to delete; used only to build the fallback result.
     */
    private StringifyArrayList<String> ids;

    public QBParserDeleteDialogs(JsonQuery query, StringifyArrayList<String> ids) {
        super(query);
        this.ids = ids;
    }

    private QBListEntityDeleted makeResponse(){
        QBObjectIds noFound = new QBObjectIds();
        noFound.setIds(new ArrayList<String>());
        // Not-found and wrong-permission share one QBObjectIds instance holding an empty list, so
        // both report no ids.
        QBObjectIds wrongPerm = noFound;

        QBListEntityDeleted entityDeleted = new QBListEntityDeleted();
        entityDeleted.setNotFound(noFound);
        entityDeleted.setWrongPermissions(wrongPerm);

        QBObjectIds deleted = new QBObjectIds();
        // Every requested id is reported as deleted, e.g. ids [a, b] give deleted [a, b] and two
        // empty lists.
        deleted.setIds(ids);

        entityDeleted.setDeleted(deleted);

        return entityDeleted;
    }

    @Override
    public Object parseJsonResponse(RestResponse response, Result result) throws QBResponseException {
        QBListEntityDeleted listEntityDeleted = (QBListEntityDeleted)super.parseJsonResponse(response, result);

        if(listEntityDeleted == null){
            listEntityDeleted = makeResponse();
        }

        ArrayList<String> notFound = listEntityDeleted.getNotFound();
        ArrayList<String> wrongPerm = listEntityDeleted.getWrongPermissions();

        // The bundle keys are "not_found" and "Wrong_permissions" with that exact casing; code
        // reading the bundle must use the same keys.
        Bundle bundle = getBundle();
        if(bundle != null){
            bundle.putStringArrayList("not_found", notFound);
            bundle.putStringArrayList("Wrong_permissions", wrongPerm);
        }

        return listEntityDeleted;
    }
}
