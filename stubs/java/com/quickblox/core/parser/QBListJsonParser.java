package com.quickblox.core.parser;

import com.quickblox.core.query.JsonQuery;

/**
 * Stand-in for QuickBlox's com.quickblox.core.parser.QBListJsonParser (SDK 3.x): the parser of
 * replies that list objects.
 */
public class QBListJsonParser<T> extends QBJsonParser<T> {

    public QBListJsonParser(JsonQuery query) {
        super(query);
    }
}
