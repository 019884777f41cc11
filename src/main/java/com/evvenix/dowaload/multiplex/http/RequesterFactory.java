package com.evvenix.dowaload.multiplex.http;

/**
 * Makes the requester of one download connection.
 */
public class RequesterFactory {
    public static Requester getRequester() {
        // Each call makes a new requester; none is shared between connections.
        return new Requester();
    }
}
