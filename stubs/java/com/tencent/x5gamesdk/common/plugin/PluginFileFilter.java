/* Stand-in for the x5gamesdk plug-in file filter (Tencent, not served): the unpacked files of a
 * plug-in, without partial downloads. */
package com.tencent.x5gamesdk.common.plugin;

import java.io.File;
import java.io.FileFilter;

public class PluginFileFilter implements FileFilter {

    @Override
    public boolean accept(File file) {
        return file.isFile() && !file.getName().endsWith(".tmp");
    }
}
