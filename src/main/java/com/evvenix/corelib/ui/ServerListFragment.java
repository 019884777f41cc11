/*
 * Shows server names in a plain list and returns the server that is picked. mServers and mNames
 * are parallel lists that setServers fills together, so a row's position in the adapter (which is
 * backed by mNames) indexes the matching server in mServers. The arguments supply the first list,
 * the platform and the channel. refreshList later swaps the servers and the platform but keeps the
 * channel.
 */
package com.evvenix.corelib.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.evvenix.bean.ServerBean;
import com.evvenix.corelib.R;
import com.evvenix.ui.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The servers of one channel (QQ or WeChat) of the chosen platform. Picking one ends the server
 * picker with the server ("server"), the platform ("plat") and the channel ("channel") as its
 * result.
 */
public class ServerListFragment extends BaseFragment {
    public static final String EXTRA_SERVER = "server";
    public static final String EXTRA_PLAT = "plat";
    public static final String EXTRA_CHANNEL = "channel";

    /**
     * Same order and length as mNames; the click handler relies on this to map a row to its
     * server.
     */
    private final ArrayList<ServerBean.ServerListBean.ServerMasterBean> mServers = new ArrayList<ServerBean.ServerListBean.ServerMasterBean>();
    private final ArrayList<String> mNames = new ArrayList<String>();
    private ArrayAdapter<String> mAdapter;
    private String mPlat;
    private String mChannel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // server_list, plat and channel are read once here, and a missing list leaves both
            // lists empty.
            ArrayList<ServerBean.ServerListBean.ServerMasterBean> servers = args.getParcelableArrayList("server_list");
            setServers(servers);
            mPlat = args.getString("plat");
            mChannel = args.getString("channel");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_server_list, container, false);
        ListView listView = (ListView) mView.findViewById(R.id.server_list);
        // The adapter wraps mNames itself, so refilling that list and calling notifyDataSetChanged
        // is enough to update the rows.
        mAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, mNames);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                chooseServer(mServers.get(position));
            }
        });
        return mView;
    }

    /**
     * Shows the servers of another platform.
     */
    public void refreshList(List<ServerBean.ServerListBean.ServerMasterBean> servers, String plat) {
        mPlat = plat;
        setServers(servers);
        // mAdapter is null before onCreateView. The lists are still filled, and the view built
        // later shows them.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    private void setServers(List<ServerBean.ServerListBean.ServerMasterBean> servers) {
        // Both lists are cleared in place rather than replaced, because the adapter holds a
        // reference to mNames.
        mServers.clear();
        mNames.clear();
        if (servers != null) {
            for (ServerBean.ServerListBean.ServerMasterBean server : servers) {
                mServers.add(server);
                mNames.add(server.getServer_name());
            }
        }
    }

    private void chooseServer(ServerBean.ServerListBean.ServerMasterBean server) {
        Activity activity = getActivity();
        // A click that arrives after the fragment is detached does nothing.
        if (activity == null) {
            return;
        }
        Intent data = new Intent();
        data.putExtra(EXTRA_SERVER, server);
        data.putExtra(EXTRA_PLAT, mPlat);
        data.putExtra(EXTRA_CHANNEL, mChannel);
        // RESULT_OK with the three extras closes the hosting activity, so the activity that
        // started it for a result receives them.
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }
}
