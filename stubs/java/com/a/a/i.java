/* Stand-in for the obfuscated JCE utility class of the x5gamesdk libraries (com.a.a.i, not served):
 * the field comparisons JCE structs use for ordering. */
package com.a.a;

public final class i {

    private i() {
    }

    /** Compares two ints: negative, 0 or positive. */
    public static int b(int l, int r) {
        return l < r ? -1 : (l == r ? 0 : 1);
    }
}
