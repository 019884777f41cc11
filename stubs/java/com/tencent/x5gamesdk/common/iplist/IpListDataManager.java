/* Stand-in for the x5gamesdk server IP list store (Tencent, not served): the server IPs by network
 * name, saved to "<prefix>_ip_list.inf" (IpListSaveTask) and read back from it. */
package com.tencent.x5gamesdk.common.iplist;

import android.content.Context;

import com.tencent.x5gamesdk.common.utils.FileUtils2;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class IpListDataManager {

    final Context context;
    final String prefix;
    final Object lock = new Object();
    HashMap<String, ArrayList<String>> servers = new HashMap<String, ArrayList<String>>();

    public IpListDataManager(Context context, String prefix) {
        this.context = context;
        this.prefix = prefix;
    }

    /** Writes the list on a background thread. */
    public void save() {
        new Thread(new IpListSaveTask(this), "IpListSave").start();
    }

    /** Reads the saved list back (replacing what is held). */
    public void load() {
        File file = new File(FileUtils2.getFileDir(context), prefix + "_ip_list.inf");
        if (!file.isFile()) {
            return;
        }
        HashMap<String, ArrayList<String>> read = new HashMap<String, ArrayList<String>>();
        DataInputStream in = null;
        try {
            in = new DataInputStream(FileUtils2.openInputStream(file));
            while (in.available() > 0) {
                String netInfo = in.readUTF();
                int n = in.readInt();
                ArrayList<String> ips = new ArrayList<String>();
                for (int i = 0; i < n; i++) {
                    ips.add(in.readUTF());
                }
                read.put(netInfo, ips);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // closing
                }
            }
        }
        synchronized (lock) {
            servers = read;
        }
    }
}
