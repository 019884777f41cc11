/*
 * Saves a snapshot of the IP list manager's server map to a file as a Runnable. The map is copied
 * under the manager's lock and then written without holding it. The file sits in the app's file
 * directory, named from the manager's prefix. Each entry with a non-empty key is written as a UTF
 * key, an int count, and then that many UTF addresses.
 */
package com.tencent.x5gamesdk.common.iplist;

import android.text.TextUtils;

import com.tencent.x5gamesdk.common.utils.FileUtils2;
import com.tencent.x5gamesdk.common.utils.LogUtils;

import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

class IpListSaveTask implements Runnable
{

    final IpListDataManager ipListManager;

    IpListSaveTask(IpListDataManager manager)
    {

        ipListManager = manager;
    }

    @Override
    public void run()
    {
        DataOutputStream dos = null;
        HashMap<String, ArrayList<String>> temp = null;

        synchronized (ipListManager.lock)
        {

            // The copy is taken under the same lock the manager holds, so the map's key set cannot
            // change during the copy. The file I/O then runs unlocked. HashMap.clone is shallow,
            // so the address lists are the manager's own objects.
            temp = (HashMap<String, ArrayList<String>>) ipListManager.servers
                    .clone();
        }

        // An empty map returns before the file is opened, so a previously saved file is left
        // unchanged.
        if (temp == null || temp.size() <= 0)
        {
            return;
        }

        Set<Map.Entry<String, ArrayList<String>>> allEntries = temp.entrySet();

        // For example, prefix "wup" gives the file name "wup_ip_list.inf".
        File pf = new File(FileUtils2.getFileDir(ipListManager.context),
                ipListManager.prefix + "_ip_list.inf");

        try
        {
            
            if (!pf.exists())
                pf.createNewFile();

            dos = new DataOutputStream(FileUtils2.openOutputStream(pf));

            // format: key, count, then each server address
            for (Map.Entry<String, ArrayList<String>> entry : allEntries)
            {

                String netInfo = entry.getKey();

                ArrayList<String> ips = entry.getValue();

                // Null or empty keys are skipped along with their count and addresses, so the file
                // never holds an empty key.
                if (TextUtils.isEmpty(netInfo))
                    continue;

                dos.writeUTF(netInfo);

                dos.writeInt(ips.size());

                for (int i = 0; i < ips.size(); i++)
                {

                    dos.writeUTF(ips.get(i));
                }

                LogUtils.logDebug("IPListDataManager", "save servers, type="
                        + netInfo + ", servers=" + ips);

                LogUtils.logDebug("wup-ip-list", "save wup ip to file, netinfo = " + netInfo + ": " + ips);
            }

        }
        catch (Throwable e)
        {
            e.printStackTrace();

        }
        finally
        {

            try
            {

                // Closing in finally releases the stream even after a failed write.
                if (dos != null)
                    dos.close();

            }
            catch (IOException e)
            {
                e.printStackTrace();
            }

        }

    }

}
