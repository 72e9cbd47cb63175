package com.quickblox.core.parser;

import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.core.model.QBEntityWrap;
import com.quickblox.core.query.JsonQuery;
import com.quickblox.core.rest.RestResponse;
import com.quickblox.core.result.Result;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for QuickBlox's com.quickblox.core.parser.QBJsonParser (SDK 3.x): reads a query's JSON
 * reply with Gson into the class set by setDeserializer (a Map when none is set), with the type
 * adapters put in; initParser reads the reply as the entity and wraps it.
 */
public class QBJsonParser<T> {

    private final Map<Class<?>, Object> typeAdapters = new LinkedHashMap<>();
    private final Bundle bundle = new Bundle();
    private Class<?> deserializer;
    private Class<?> entityClass;

    public QBJsonParser(JsonQuery query) {
    }

    public void setDeserializer(Class deserializer) {
        this.deserializer = deserializer;
    }

    public void putJsonTypeAdapter(Class type, Object adapter) {
        typeAdapters.put(type, adapter);
    }

    /** Reads the reply as entityClass and hands it back inside a new wrapClass. */
    public void initParser(Class wrapClass, Class entityClass, Object entityDeserializer) {
        this.deserializer = wrapClass;
        this.entityClass = entityClass;
        putJsonTypeAdapter(entityClass, entityDeserializer);
    }

    public Bundle getBundle() {
        return bundle;
    }

    public Object parseJsonResponse(RestResponse response, Result result) throws QBResponseException {
        String body = response == null ? null : response.getRawBody();
        if (body == null || body.trim().isEmpty()) {
            return null;
        }
        GsonBuilder builder = new GsonBuilder();
        for (Map.Entry<Class<?>, Object> adapter : typeAdapters.entrySet()) {
            builder.registerTypeAdapter(adapter.getKey(), adapter.getValue());
        }
        Gson gson = builder.create();
        try {
            if (entityClass != null) {
                QBEntityWrap<Object> wrap = (QBEntityWrap<Object>) deserializer.getDeclaredConstructor().newInstance();
                wrap.setEntity(gson.fromJson(body, entityClass));
                return wrap;
            }
            return gson.fromJson(body, deserializer == null ? Map.class : deserializer);
        } catch (JsonParseException | ReflectiveOperationException e) {
            throw new QBResponseException(e.getMessage());
        }
    }
}
