package com.evvenix.anzoplayer.exception;

/**
 * A parser's answer could not be read (not the expected JSON, or no play address in it).
 */
public class ParseException extends Exception {
    public ParseException(String message) {
        super(message);
    }

    /**
     * Keeps the JSON error as the cause, so the stack trace shows both.
     */
    public ParseException(String message, Throwable cause) {
        super(message, cause);
    }
}
