package com.quickblox.core.query;

import android.text.TextUtils;

import com.quickblox.auth.session.QBSettings;
import com.quickblox.core.RestMethod;
import com.quickblox.core.parser.QBJsonParser;
import com.quickblox.core.request.QBRequestGetBuilder;
import com.quickblox.core.rest.RestRequest;

import java.util.Map;

/**
 * Stand-in for QuickBlox's com.quickblox.core.query.JsonQuery (SDK 3.x): a REST query that names
 * its URL, method and parameters and reads the JSON reply with its parser. The stand-in has no
 * QuickBlox REST server to send it to; the in-tree chat queries build on it.
 */
public abstract class JsonQuery<T> {

    private QBJsonParser<T> parser = new QBJsonParser<>(this);
    private QBRequestGetBuilder requestBuilder;

    public abstract String getUrl();

    public void setMethod(RestRequest request) {
        request.setMethod(RestMethod.GET);
    }

    public void setParams(RestRequest request) {
    }

    public QBJsonParser<T> getParser() {
        return parser;
    }

    public void setParser(QBJsonParser parser) {
        this.parser = parser;
    }

    public void setRequestBuilder(QBRequestGetBuilder requestBuilder) {
        this.requestBuilder = requestBuilder;
    }

    /** https://API_HOST/part1/part2....json */
    protected String buildQueryUrl(Object... specificParts) {
        return "https://" + QBSettings.getInstance().getApiEndpoint() + "/" + TextUtils.join("/", specificParts) + ".json";
    }

    /** Puts the value unless it is null. */
    protected void putValue(Map<String, Object> parameters, String name, Object value) {
        if (value != null) {
            parameters.put(name, value);
        }
    }
}
