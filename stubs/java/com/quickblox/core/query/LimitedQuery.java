package com.quickblox.core.query;

/**
 * Stand-in for QuickBlox's com.quickblox.core.query.LimitedQuery (SDK 3.x): a JsonQuery whose
 * reply is one page of a list.
 */
public abstract class LimitedQuery<T> extends JsonQuery<T> {
}
