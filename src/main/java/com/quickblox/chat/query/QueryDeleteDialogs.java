/*
 * Deletes several dialogs and replaces the default parser with QBParserDeleteDialogs. That parser
 * receives the same id list so it can report them as deleted when the response parses to null.
 */
package com.quickblox.chat.query;

import com.quickblox.chat.parser.QBParserDeleteDialogs;
import com.quickblox.core.helper.StringifyArrayList;
import com.quickblox.core.model.QBListEntityDeleted;

import java.util.ArrayList;

public class QueryDeleteDialogs extends QueryBaseDeleteDialog<ArrayList<String>> {

    public QueryDeleteDialogs(StringifyArrayList<String> dialogsIds, boolean forceDelete) {
        super(dialogsIds, forceDelete);
        QBParserDeleteDialogs parser = new QBParserDeleteDialogs(this, dialogsIds);
        parser.setDeserializer(QBListEntityDeleted.class);
        setParser(parser);
    }
}
