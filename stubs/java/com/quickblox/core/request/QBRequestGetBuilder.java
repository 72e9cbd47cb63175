package com.quickblox.core.request;

/**
 * Stand-in for QuickBlox's com.quickblox.core.request.QBRequestGetBuilder (SDK 3.x): the paging
 * and filter rules a list query carries. The code only passes one along, so it holds no rules.
 */
public class QBRequestGetBuilder {
}
