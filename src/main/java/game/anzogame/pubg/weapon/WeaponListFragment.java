/*
 * Shows one category's weapons, loads them over the network, and reorders them when the sort or
 * the compare picks change. initList reads category_id and pos from the arguments and creates the
 * adapter. The "all" category loads at once, and other pages load on their first visible moment.
 * The loaded list is kept in mList as the unsorted source. sortType and reset work on a copy, and
 * filterList removes the first pick from that copy and gives the rest to the adapter with the
 * second pick highlighted. The fragment registers with CompareDataObserverManager, and
 * observerUpdate reapplies the current sort with the new picks.
 */
package game.anzogame.pubg.weapon;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvenix.bean.BaseBean;
import com.evvenix.support.component.util.NetworkUtils;
import com.evvenix.support.component.volley.IRequestStatusListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.lib.pullToRefresh.recycle.LoadStatusView;
import com.evvenix.ui.BaseFragment;

import game.anzogame.pubg.R;
import game.evvenix.pubg.weapon.dao.WeaponDao;
import game.evvenix.pubg.weapon.entity.WeaponListBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WeaponListFragment extends BaseFragment implements CompareObserverListener {



    /**
     * 武器列表
     */
    private RecyclerView mRecyclerView ;

    /**
     * 武器列表Adapter
     */
    private WeaponListAdapter weaponListAdapter ;

    /**
     * 武器列表
     */
    private List<WeaponListBean.DataBean> mList = new ArrayList<>();

    /**
     * 加载状态View
     */
    private LoadStatusView statusView ;

    /**
     * 武器列表数据接口封装
     */
    private WeaponDao weaponDao ;

    /**
     * 武器分类id
     */
    private String category_id ;


    /**
     * 当前Fragment的位置
     */
    private int pos ;

    /**
     * 第一次选中的武器
     */
    private String selectFirst ;
    /**
     * 第二次选中的武器
     */
    private String selectSecond ;

    //是否尚未加载过数据
    private boolean isFirst ;
    /**
     * -1 means unsorted; 0 to 3 pick damage, range, stability or fire rate in sortType, and any
     * other value sorts by damage.
     */
    private int currentType = -1 ;

    /**
     * 设置当前类型
     * @param currentType
     */
    public void setCurrentType(int currentType){
        this.currentType = currentType ;
    }


    public int getCurrentType(){
        return this.currentType ;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View fragmentView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_weapon_list, null,
                false) ;
        mRecyclerView = fragmentView.findViewById(R.id.weapon_list);
        statusView = fragmentView.findViewById(R.id.status_view);
        statusView.setRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry repeats the whole request with the same category.
                initData();
            }
        });
        statusView.setEmptyAttention(0,"暂无武器数据");
        // Reset on every view creation, so the lazy load in setUserVisibleHint can run once for
        // each new view.
        isFirst = true ;
        return fragmentView ;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        weaponDao = new WeaponDao();
        initList();
        // Registered after initList, because observerUpdate reaches filterList, which needs
        // weaponListAdapter to exist.
        CompareDataObserverManager.getInstance().add(this);
    }


    @Override
    public void observerUpdate(String top, String bottom) {
        selectFirst = top ;
        selectSecond = bottom ;
        // Keeps the user's chosen order when the picks change; without a sort, the original order
        // is rebuilt.
        if(currentType != -1){
            sortType(currentType);
        }else {
            reset();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // If the hint arrives before onCreateView, isFirst is still false and nothing loads. The
        // page at pos 0 never loads here, only through initList's "all" check or a retry.
        if(isFirst && isVisibleToUser && pos != 0){
            initData();
            isFirst = false ;
        }
    }

    public void initData(){
        statusView.showLoading();
        Map<String ,String> params = new HashMap<>();
        // Request parameters: the category id and the fixed api name that selects the weapon list
        // call.
        params.put("params[category_id]",category_id);
        params.put("api","item.weaponlist");
        if(weaponDao == null){
            weaponDao = new WeaponDao();
        }
        weaponDao.getWeaponList(params, getTag(), new IRequestStatusListener() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSuccess(int what, BaseBean response) {

                try{
                    if(response != null){
                        WeaponListBean baseBean =(WeaponListBean) response;
                        if(baseBean != null && baseBean.getData() != null && !baseBean.getData().isEmpty()){
                            // Shows the fresh rows with no highlight at first; filterList below
                            // reapplies the current picks.
                            weaponListAdapter.setmList(baseBean.getData(),"");
                            // mList is cleared here, so a reload replaces what was loaded before.
                            mList.clear();
                            // mList gets its own copy, so removing the first pick from the
                            // response list in filterList leaves mList complete.
                            mList.addAll(baseBean.getData());
                            //清除重复选中的
                            filterList(baseBean.getData());
                            statusView.loadComplete();
                            return;
                        }
                    }
                    // A null response or a null or empty data list leads here and shows the empty
                    // notice.
                    statusView.showEmpty();
                }catch (Exception e){
                    // Any exception, for example a response that is not a WeaponListBean, shows
                    // the failed state.
                    statusView.showFailed();
                }
            }

            @Override
            public void onError(VolleyError error, int what) {
                // Tells a lost connection apart from other request errors so that the matching
                // status view is shown.
                if (!NetworkUtils.isConnect(getContext())) {
                    statusView.showNoNet();
                } else {
                    statusView.showFailed();
                }
            }
        },0);
    }


    public void initList(){
        // Needs arguments to be set; a missing "pos" reads as 0.
        category_id = getArguments().getString("category_id");
        pos = getArguments().getInt("pos");
        weaponListAdapter = new WeaponListAdapter(getActivity());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(weaponListAdapter);
        if("all".equals(category_id)){
            initData();
        }
    }

    /**
     * 取消排序，复原原始数据
     */
    public void  reset(){
        currentType = -1 ;
        // Works on a copy so that filterList's removal never changes mList.
        List<WeaponListBean.DataBean> list = new ArrayList<>();
        list.addAll(mList);
        filterList(list);
    }

    /**
     * 排序方法
     * @param type
     */
    public void sortType(final int type){
        currentType = type ;
        List<WeaponListBean.DataBean> data = new ArrayList<>();
        data.addAll(mList);
        //排序
        Collections.sort(data, new Comparator<WeaponListBean.DataBean>() {
            @Override
            public int compare(WeaponListBean.DataBean t0, WeaponListBean.DataBean t1) {
                int result = 0 ;
                if(t0 != null && t1 != null) {
                    int t0Num = 0, t1Num = 0;
                    switch (type) {
                        case 0:
                            t0Num = t0.getHit_damage();
                            t1Num = t1.getHit_damage();
                            break;
                        case 1:
                            t0Num = t0.getRange();
                            t1Num = t1.getRange();
                            break;
                        case 2:
                            t0Num = t0.getStability();
                            t1Num = t1.getStability();
                            break;
                        case 3:
                            t0Num = t0.getFire_rate();
                            t1Num = t1.getFire_rate();
                            break;
                   default:
                       t0Num = t0.getHit_damage();
                       t1Num = t1.getHit_damage();
                       break;
                }
                 // t1 minus t0 puts the larger stat first.
                 result = t1Num - t0Num;
                }
                return result ;
            }
        });
        filterList(data);
    }

    /**
     * 清除重复数据
     * @param data
     */
    public void filterList(List<WeaponListBean.DataBean> data){
        // The loop keeps the last entry whose id matches. If none matches, firstPick stays null
        // and remove drops at most one null entry.
        WeaponListBean.DataBean firstPick = null;
        if(!TextUtils.isEmpty(selectFirst)){
            for(WeaponListBean.DataBean dataBean:data){
                if(dataBean != null){
                  if(selectFirst.equals(dataBean.getId())){
                      firstPick = dataBean ;
                  }
                }
            }
            data.remove(firstPick);
        }
        // The second pick becomes the adapter's highlight, while the first pick is kept out of the
        // list.
        weaponListAdapter.setmList(data,selectSecond);
    }
}
