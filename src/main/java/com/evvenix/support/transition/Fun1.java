package com.evvenix.support.transition;

/**
 * A function of one argument.
 */
public interface Fun1<T, R> {
    /**
     * Whether t or the result may be null is up to each implementation.
     */
    R call(T t);
}
