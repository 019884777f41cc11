/*
 * Orders files by name with String.compareTo, which is case-sensitive and lexicographic, so names
 * built from zero-padded dates sort oldest first. A null file or a null name makes the pair
 * compare as equal. Non-File elements throw ClassCastException.
 */
package com.tencent.x5gamesdk.common.utils;

import java.io.File;
import java.util.Comparator;

final class FileNameComparator implements Comparator {
    public int compare(Object file1, Object file2) {
        return compareNames((File) file1, (File) file2);
    }

    public int compareNames(File f1, File f2) {
        if (f1 == null || f1.getName() == null || f2 == null
                || f2.getName() == null)
            return 0;
        return f1.getName().compareTo(f2.getName());
    }
}
