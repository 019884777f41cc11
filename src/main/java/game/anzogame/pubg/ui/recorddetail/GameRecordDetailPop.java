/*
 * Builds a full-screen filter popup where the user picks one server, one mode and one season for
 * the record detail view. The constructor inflates the frame in initView, and then showData adds
 * one titled grid section for each non-empty list in the filter data, storing each section's
 * FilterItemAdapter in a map under its title key. Tapping a grid item only updates the matching
 * selected field. setSelectedData can preset those fields and their highlight, and the sure button
 * passes the current three selections to the EventListener. Tapping the bottom space closes the
 * popup without reporting anything.
 */
package game.anzogame.pubg.ui.recorddetail;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evvenix.corelib.widget.NoScrollGridView;

import game.anzogame.pubg.R;
import game.anzogame.pubg.beans.PubgFilterTabBean;
import game.anzogame.pubg.beans.RecordDetailBean;
import game.anzogame.pubg.model.ModeDataBean;
import game.anzogame.pubg.ui.recordoverview.FilterItemAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GameRecordDetailPop extends PopupWindow {
    private Context context;
    private PubgFilterTabBean.DataBean dataBean;
    private LinearLayout mFilterLayout;
    /**
     * Section adapters keyed by KEY_SERVER, KEY_MODE or KEY_SEASON. It stays null when the
     * constructor received null filter data, and it has no entry for a list that was null or
     * empty.
     */
    private HashMap<String, FilterItemAdapter> filterItemAdapters;
    /**
     * Current choices reported on confirm. Each stays null until the user taps an item in that
     * section or setSelectedData presets it.
     */
    private ModeDataBean serverSelected, modeSelected, seasonSelected;
    private EventListener eventListener;
    private RecordDetailBean.DataBean.SelectedItemsBean selectedData;
    /**
     * Each key string is both the map key and the title text shown above its grid.
     */
    public static final String KEY_SERVER = "区服";
    public static final String KEY_MODE = "模式";
    public static final String KEY_SEASON = "赛季";

    public GameRecordDetailPop(Context context, PubgFilterTabBean.DataBean dataBean) {
        this.context = context;
        this.dataBean = dataBean;
        // initView must run first, because showData adds its sections into the mFilterLayout that
        // initView looks up.
        initView();
        showData();
    }

    public void setEventListener(EventListener eventListener) {
        this.eventListener = eventListener;
    }

    /**
     * Presets the selections and highlights their names, but only for sections that were built.
     * Call it after construction, because the adapters exist only from then on. Highlighting
     * matches by name, so every entry in a grid that shares the preset name is marked.
     */
    public void setSelectedData(RecordDetailBean.DataBean.SelectedItemsBean selectedData) {
        this.selectedData = selectedData;
        if (filterItemAdapters != null) {
            FilterItemAdapter serverAdapter = filterItemAdapters.get(KEY_SERVER);
            FilterItemAdapter modeAdapter = filterItemAdapters.get(KEY_MODE);
            FilterItemAdapter seasonAdapter = filterItemAdapters.get(KEY_SEASON);
            if (serverAdapter != null) {
                serverSelected = selectedData.getServer();
                serverAdapter.setSelectedName(serverSelected.getName());
            }
            if (modeAdapter != null) {
                modeSelected = selectedData.getMode();
                modeAdapter.setSelectedName(modeSelected.getName());
            }

            if (seasonAdapter != null) {
                seasonSelected = selectedData.getSeason();
                seasonAdapter.setSelectedName(seasonSelected.getName());
            }
        }
    }

    private void showData() {
        if (dataBean != null) {
            // Created only when data exists, so setSelectedData can tell from a null map that no
            // sections were built.
            filterItemAdapters = new HashMap<>();
            if (dataBean.getService() != null && dataBean.getService().size() > 0) {
                List<ModeDataBean> modeDataBeans = new ArrayList<>();
                // Server entries are copied into ModeDataBean so every section can use the same
                // adapter type.
                for (PubgFilterTabBean.ModeBean serviceBean : dataBean.getService()) {
                    ModeDataBean modeDataBean = new ModeDataBean();
                    modeDataBean.setId(serviceBean.getId());
                    modeDataBean.setName(serviceBean.getName());
                    modeDataBeans.add(modeDataBean);
                }
                // Tapping a server only records it; nothing is reported until the sure button is
                // pressed.
                FilterItemAdapter serverAdapter = addDataView(KEY_SERVER, modeDataBeans, new FilterItemAdapter.EventListener() {
                    @Override
                    public void onClick(ModeDataBean modeDataBean) {
                        serverSelected = modeDataBean;
                    }
                });
                filterItemAdapters.put(KEY_SERVER, serverAdapter);
            }

            if (dataBean.getMode() != null && dataBean.getMode().size() > 0) {
                List<ModeDataBean> modeDataBeans = new ArrayList<>();
                for (PubgFilterTabBean.ModeBean modeBean : dataBean.getMode()) {
                    ModeDataBean modeDataBean = new ModeDataBean();
                    modeDataBean.setId(modeBean.getId());
                    modeDataBean.setName(modeBean.getName());
                    modeDataBeans.add(modeDataBean);
                }
                FilterItemAdapter modeAdapter = addDataView(KEY_MODE, modeDataBeans, new FilterItemAdapter.EventListener() {
                    @Override
                    public void onClick(ModeDataBean modeDataBean) {
                        modeSelected = modeDataBean;
                    }
                });
                filterItemAdapters.put(KEY_MODE, modeAdapter);
            }

            if (dataBean.getSeason() != null && dataBean.getSeason().size() > 0) {
                List<ModeDataBean> modeDataBeans = new ArrayList<>();
                // Season entries carry their year as the id, so the season reported on confirm
                // holds the year in its id field.
                for (PubgFilterTabBean.SeasonBean modeBean : dataBean.getSeason()) {
                    ModeDataBean modeDataBean = new ModeDataBean();
                    modeDataBean.setName(modeBean.getName());
                    modeDataBean.setId(modeBean.getYear());
                    modeDataBeans.add(modeDataBean);
                }
                FilterItemAdapter seasonAdapter = addDataView(KEY_SEASON, modeDataBeans, new FilterItemAdapter.EventListener() {
                    @Override
                    public void onClick(ModeDataBean modeDataBean) {
                        seasonSelected = modeDataBean;
                    }
                });
                filterItemAdapters.put(KEY_SEASON, seasonAdapter);
            }
        }
    }

    /**
     * 初始化popupWindow
     */
    protected void initView() {
        // Inflated without a parent, so the popup's own width and height set below decide its
        // size.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_filter_pop,
                null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // The ARGB value has alpha b2, giving a semi-transparent black that dims the screen behind
        // the filter sheet.
        setBackgroundDrawable(new ColorDrawable(Color.parseColor("#b2000000")));
        setFocusable(true);

        view.findViewById(R.id.bottom_space).setOnClickListener(onClickListener);
        view.findViewById(R.id.sure).setOnClickListener(onClickListener);
        mFilterLayout = view.findViewById(R.id.filter_layout);
        // The filter area gets the same listener but matches neither id, so taps on it do nothing
        // instead of reaching the space below.
        mFilterLayout.setOnClickListener(onClickListener);
    }

    /**
     * 动态添加标签内view
     */
    private FilterItemAdapter addDataView(String title, List<ModeDataBean> data, FilterItemAdapter.EventListener eventListener) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_filter_item_grid, null);
        TextView textView = view.findViewById(R.id.title);
        textView.setText(title);
        NoScrollGridView modelGrid = view.findViewById(R.id.model_grid);
        FilterItemAdapter adapter = new FilterItemAdapter(context, data, eventListener);
        modelGrid.setAdapter(adapter);
        modelGrid.setNumColumns(4);
        mFilterLayout.addView(view);
        return adapter;
    }

    /**
     * The bottom space only closes the popup; the sure button closes it and then reports the three
     * selections.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.bottom_space) {
                dismiss();
            } else if (v.getId() == R.id.sure) {
                // Without a listener, the sure button leaves the popup open and reports nothing.
                if (eventListener != null) {
                    dismiss();
                    eventListener.onClick(serverSelected, modeSelected, seasonSelected);
                }
            }
        }
    };

    public interface EventListener {
        void onClick(ModeDataBean server, ModeDataBean mode, ModeDataBean season);
    }
}
