/*
 * Converts one message property value of type T between XML pull-parser input and Smack XML
 * output.
 */
package com.quickblox.chat.propertyparsers;

import org.jivesoftware.smack.util.XmlStringBuilder;
import org.xmlpull.v1.XmlPullParser;

public interface MessagePropertyParser<T> {
    T parseFromXML(XmlPullParser xpp);

    XmlStringBuilder parseToXML(Object value);
}
