package com.quickblox.core.exception;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for QuickBlox's com.quickblox.core.exception.QBResponseException (SDK 3.x): a failed
 * request with the server's error texts and HTTP status (422 = already exists, 401 = unauthorized).
 */
public class QBResponseException extends Exception {

    private final int httpStatusCode;
    private final List<String> errors;

    public QBResponseException(String error) {
        this(0, error);
    }

    public QBResponseException(int httpStatusCode, String error) {
        super(error);
        this.httpStatusCode = httpStatusCode;
        this.errors = new ArrayList<>(Collections.singletonList(error));
    }

    public List<String> getErrors() {
        return errors;
    }

    public int getHttpStatusCode() {
        return httpStatusCode;
    }
}
