package com.galdalor.cxpandroid.core.errorhandling;

/**
 * Thrown when the widget HTML template cannot be read from the assets.
 */
public class MissingTemplateException extends RuntimeException {

    public MissingTemplateException(String message) {
        super(message);
    }
}
