package com.quickblox.core.model;

/**
 * Stand-in for QuickBlox's wrapper of one entity in a reply (SDK 3.x): the parser reads the reply
 * as the entity and puts it here.
 */
public class QBEntityWrap<T> {

    private T entity;

    public T getEntity() {
        return entity;
    }

    public void setEntity(T entity) {
        this.entity = entity;
    }
}
