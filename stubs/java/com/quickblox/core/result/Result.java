package com.quickblox.core.result;

/**
 * Stand-in for QuickBlox's com.quickblox.core.result.Result (SDK 3.x): the outcome a parser is
 * handed along with the reply; the parsers here read nothing from it.
 */
public class Result {
}
