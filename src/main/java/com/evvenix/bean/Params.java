package com.evvenix.bean;

import java.io.Serializable;

/**
 * A value hung on a dialog so that its button callback knows what it was about (e.g. the
 * position of the comment to delete).
 */
public class Params implements Serializable {
    /**
     * Read and written directly; the class has no accessors.
     */
    public int args1;

    public Params(int args1) {
        this.args1 = args1;
    }
}
