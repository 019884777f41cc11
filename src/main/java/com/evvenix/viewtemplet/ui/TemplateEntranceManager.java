/*
 * Builds the views of an entrance page from the template data that TemplateParser returns.
 * getTemplateView stacks one view per item bean. getItemTeplateView first filters and rewrites
 * each bean's modules with hideItem, which uses getHiddeModules and remote config, and orders them
 * with dataSort. A display type of "2" goes to the fixed createTemplate2View layout, and every
 * other type gets a NoScrollGridView backed by a TemplateEntranceAdaptaer. Titles, title
 * backgrounds, grids and adapters created along the way are stored in fields so that onThemeChange
 * can recolor them later, and onResetAll empties the view lists along with the parser state.
 */
package com.evvenix.viewtemplet.ui;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.evvenix_viewtemplet_lib.R;
import com.evvenix.base.AppEngine;
import com.evvenix.base.EntranceEnum;
import com.evvenix.base.GameApplicationContext;
import com.evvenix.base.TemplateHelper;
import com.evvenix.base.ThemeUtil;
import com.evvenix.bean.BaseBean;
import com.evvenix.custom.widget.NoScrollGridView;
import com.evvenix.support.component.util.ChannelUtil;
import com.evvenix.support.component.util.UiUtils;
import com.evvenix.support.component.volley.GameApiClient;
import com.evvenix.support.component.volley.IRequestStatusListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.lib.ucm.UcmManager;
import com.evvenix.viewtemplet.ViewTempletUtils;
import com.evvenix.viewtemplet.adapter.TemplateEntranceAdaptaer;
import com.evvenix.viewtemplet.bean.GameTemplateBean;
import com.evvenix.viewtemplet.bean.GameTemplateBean.ModuleDetailBean;
import com.evvenix.viewtemplet.bean.GameTemplateBean.ModuleEntranceBean.EntranceDetailBean;
import com.evvenix.viewtemplet.bean.TemplateDetailItemBean;
import com.evvenix.viewtemplet.parser.TemplateParser;
import com.bumptech.glide.Glide;
import com.meituan.android.walle.WalleChannelReader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Extends TemplateHelper, from which mContext and adapterList are inherited; both are used here
 * without being declared.
 */
public class TemplateEntranceManager extends TemplateHelper {


    /**
     * Display type codes that are compared with EntranceDetailBean.getDisplayType(); each selects
     * a grid layout, column count and spacing.
     */
    private static final String TEMPLATE_1 = "1";
    private static final String TEMPLATE_2 = "2";
    private static final String TEMPLATE_3 = "3";
    private static final String TEMPLATE_4 = "4";
    private static final String TEMPLATE_5 = "5";

    /**
     * Only the value "1" makes a template show its title; any other value leaves the title layout
     * at the visibility set in its XML.
     */
    private static final String SHOW_TITLE = "1"; // 显示title

    /**
     * One parser is shared by preLoad, onResetAll and getTemplateView, so a reset here affects
     * data read by later view builds.
     */
    private TemplateParser templateParser = new TemplateParser();

    private List<View> lineList;
    /**
     * Title TextViews of built templates, recolored with attribute t_3 on a theme change.
     */
    private List<View> titleList;
    /**
     * Title container layouts of built templates, given background attribute b_2 on a theme
     * change.
     */
    private List<View> titleBgList;

    /**
     * Grid views keyed by display type plus "-" plus the creation time in milliseconds, for
     * example "3-<millis>"; onThemeChange reads the first character back as the type. Two grids of
     * the same type created in the same millisecond share one key, so only the last one stays in
     * the map.
     */
    private Map<String, View> viewMap;

    /**
     * Creates the collections that the build methods append to; adapterList belongs to the base
     * class but is created here.
     */
    public TemplateEntranceManager() {
        this.adapterList = new ArrayList<BaseAdapter>();
        this.lineList = new ArrayList<View>();
        this.titleList = new ArrayList<View>();
        this.titleBgList = new ArrayList<View>();
        this.viewMap = new HashMap<>();
    }

    @Override
    public void preLoad() {
        // Initializes the view template map, starts the relation request, then calls the parser
        // for NEWS and discards the returned list.
        ViewTempletUtils.initViewTempletMap(GameApplicationContext.mContext);
        initRelationData();
        templateParser.getTempalteItemData(EntranceEnum.NEWS);
    }



    @Override
    public void onResetAll() {
        try {
            // Reinitializes the template map, resets the parser and drops the stored views, so
            // later theme changes no longer touch views from before the reset; any exception is
            // swallowed.
            ViewTempletUtils.initViewTempletMap(GameApplicationContext.mContext);
            templateParser.resetAll();
            viewMap.clear();
            lineList.clear();
            titleList.clear();
            titleBgList.clear();
        } catch (Exception e) {

        }
    }

    /**
     * 请求模块关系表的数据
     */
    public void initRelationData() {
        // Requests the module relation table through ViewTempletDao. All three listener callbacks
        // are empty, so this method does nothing with the outcome.
        IRequestStatusListener statusListener = new IRequestStatusListener() {
            @Override
            public void onError(VolleyError error, int errorType) {

            }

            @Override
            public void onStart(int method) {

            }

            @Override
            public void onSuccess(int method, BaseBean ret) {

            }
        };
        ViewTempletDao dao = new ViewTempletDao(AppEngine.getInstance().getApp());
        dao.setListener(statusListener);
        dao.getModuleRelationList();
    }

    /**
     * 换肤
     */
    @Override
    public void onThemeChange() {

        // With no adapters this returns at once, so titles and grid backgrounds are not recolored
        // in that case either.
        if (adapterList == null || adapterList.size() == 0) {
            return;
        }

        for (BaseAdapter adapter : adapterList) {
            if (adapter != null) {
                // Makes each grid rebind its items so the item views pick up the new theme.
                adapter.notifyDataSetChanged();
            }
        }

        // 设置各标题的颜色
        changeViewColor(titleList, R.attr.t_3, false);
        changeViewColor(titleBgList, R.attr.b_2, true);

        // 设置各列表背景色
        Iterator<String> iter = viewMap.keySet().iterator();
        while (iter.hasNext()) {
            try {
                String key = iter.next();
                // The first character of the key is the display type; grids of type "1" get b_3
                // and all other keys get b_2, and a failure on one entry skips only that entry.
                String type = key.substring(0, 1);
                View view = viewMap.get(key);
                if (TEMPLATE_1.equals(type)) {
                    ThemeUtil.setBackGroundColor(R.attr.b_3, view);
                } else {
                    ThemeUtil.setBackGroundColor(R.attr.b_2, view);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Applies a theme attribute to each view, as a background when isBg is true or as a text color
     * otherwise; the TextView cast and the color call sit in a try so that one failing view does
     * not stop the rest.
     */
    public void changeViewColor(List<View> viewList, int attr, boolean isBg) {
        for (View view : viewList) {
            if (isBg) {
                ThemeUtil.setBackGroundColor(attr, view);
            } else {
                try {
                    ThemeUtil.setTextColor(attr, (TextView) view);
                } catch (Exception e) {
                }
            }
        }
    }

    @Override
    public View getTemplateView(EntranceEnum entranceEnum) {
        // Returns a vertical LinearLayout with one child per item bean, in the order the parser
        // returns them. Beans whose view comes back null are skipped, and an exception stops the
        // loop but still returns the children added so far.
        LinearLayout templetView = new LinearLayout(mContext);

        try {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

            templetView.setOrientation(LinearLayout.VERTICAL);

            List<TemplateDetailItemBean> beanList = templateParser.getTempalteItemData(entranceEnum);
            if (beanList != null) {
                for (int i = 0; i < beanList.size(); i++) {
                    TemplateDetailItemBean bean = beanList.get(i);
                    View view = getItemTeplateView(bean, i, entranceEnum);
                    if (view != null) {
                        templetView.addView(view);
                    }
                }
            }
        } catch (Exception e) {

        }

        return templetView;
    }

    /**
     * Returns null when no module is left after hiding, when the display type is empty, or when
     * the type matches none of the grid cases; otherwise it returns the fixed type-2 layout or an
     * inflated grid layout.
     */
    public View getItemTeplateView(final TemplateDetailItemBean templateBean, int num, final EntranceEnum entranceEnum) {

        GameTemplateBean.ModuleEntranceBean.EntranceDetailBean entranceDetailBean = templateBean.getEntranceDetailBean();
        List<ModuleDetailBean> moduleList = templateBean.getModuleDetailBeanList();

        // Hiding runs before the emptiness check, so an entrance whose modules are all hidden
        // produces no view.
        moduleList = hideItem(moduleList, entranceEnum);

        if (moduleList == null || moduleList.size() == 0) {
            return null;
        }

        View view = null;

        String displayType = entranceDetailBean.getDisplayType();

        if (TextUtils.isEmpty(displayType)) {
            return view;
        }

        // Type "2" uses its fixed layout, which handles one to three modules, instead of a grid.
        if (TEMPLATE_2.equals(displayType)) {
            view = createTemplate2View(entranceDetailBean, dataSort(moduleList), entranceEnum);
        } else {
            view = LayoutInflater.from(mContext).inflate(R.layout.template_list_layout, null);

            final NoScrollGridView gridView = (NoScrollGridView) view.findViewById(R.id.template_grid);

            RelativeLayout titleLayout = (RelativeLayout) view.findViewById(R.id.title_layout);
            String showTitle = entranceDetailBean.getShowTitle();
            String title = entranceDetailBean.getTitle();

            // A visible title is recorded in titleList and titleBgList so onThemeChange can
            // recolor it.
            if (SHOW_TITLE.equals(showTitle)) {
                titleLayout.setVisibility(View.VISIBLE);
                TextView templateTitle = (TextView) view.findViewById(R.id.title);
                templateTitle.setText(title);
                titleList.add(templateTitle);
                titleBgList.add(titleLayout);
            }

            int layoutResId = 0;  // 布局的id
            int columsNum = 0; // gridview的列数
            // The grid is recorded under its type key before the switch runs.
            viewMap.put(displayType + "-" + System.currentTimeMillis(), gridView);
            // Sets the column count and item layout for each type: types 1 and 4 use 4 columns,
            // and types 3 and 5 use 2. Spacing and padding are given in dp and converted with
            // dip2px, and types 1 and 5 also set a theme background color.
            switch (displayType) {
                case TEMPLATE_1: {
                    columsNum = 4;
                    layoutResId = R.layout.game_template_layout_1;
                    gridView.setBackgroundColor(ThemeUtil.getTextColor(mContext, R.attr.b_2));
                    break;
                }
                case TEMPLATE_2: {
                    columsNum = 3;
                    layoutResId = R.layout.game_template_layout_2;
                    gridView.setPadding(0, 0, 0, UiUtils.dip2px(mContext, 12));
                    break;
                }
                case TEMPLATE_3: {
                    columsNum = 2;
                    layoutResId = R.layout.game_template_layout_3;
                    gridView.setHorizontalSpacing(UiUtils.dip2px(mContext, 15));
                    gridView.setVerticalSpacing(UiUtils.dip2px(mContext, 15));
                    gridView.setPadding(UiUtils.dip2px(mContext, 15), 0, UiUtils.dip2px(mContext, 15), 0);
                    break;
                }
                case TEMPLATE_4: {
                    columsNum = 4;
                    layoutResId = R.layout.game_template_layout_4;
                    gridView.setVerticalSpacing(UiUtils.dip2px(mContext, 20));
                    break;
                }
                case TEMPLATE_5: {
                    columsNum = 2;
                    layoutResId = R.layout.game_template_layout_5;
                    gridView.setHorizontalSpacing(UiUtils.dip2px(mContext, 10));
                    gridView.setVerticalSpacing(UiUtils.dip2px(mContext, 10));
                    gridView.setBackgroundColor(ThemeUtil.getTextColor(mContext, R.attr.b_3));
                    gridView.setPadding(UiUtils.dip2px(mContext, 11), UiUtils.dip2px(mContext, 10), UiUtils.dip2px(mContext, 11), UiUtils.dip2px(mContext, 10));
                    break;
                }
            }

            // A display type outside the cases leaves layoutResId at 0, and no grid is returned
            // for it.
            if (layoutResId == 0) {
                return null;
            }
            gridView.setNumColumns(columsNum);

            // The adapter receives the list sorted by dataSort and is added to adapterList so that
            // theme changes refresh it.
            TemplateEntranceAdaptaer templateAdaptaer = new TemplateEntranceAdaptaer(mContext, layoutResId, dataSort(moduleList));
            templateAdaptaer.setEntranceEnum(entranceEnum);
            adapterList.add(templateAdaptaer);
            gridView.setAdapter(templateAdaptaer);
        }

        return view;
    }

    /**
     * 显示类型为2的模板，按条目数（1~3）切换布局
     *
     * @param entranceDetailBean
     * @param moduleList
     * @param entranceEnum
     * @return
     */
    private View createTemplate2View(EntranceDetailBean entranceDetailBean, List<ModuleDetailBean> moduleList, EntranceEnum entranceEnum) {
        // Chooses the arrangement by module count after sorting: one module fills layout_1, two
        // fill layout_1 and layout_2_1, and three fill layout_1 plus the split pair layout_2_2_1
        // and layout_2_2_2. The first module always goes to layout_1.
        View view = LayoutInflater.from(mContext).inflate(R.layout.template_layout_2, null);

        View layout1 = view.findViewById(R.id.layout_1);
        View layout2 = view.findViewById(R.id.layout_2);
        View layout2_1 = view.findViewById(R.id.layout_2_1);
        View layout2_2_1 = view.findViewById(R.id.layout_2_2_1);
        View layout2_2_2 = view.findViewById(R.id.layout_2_2_2);

        ImageView image_1 = (ImageView) view.findViewById(R.id.layout_1_image);
        TextView text_1 = (TextView) view.findViewById(R.id.layout_1_name);
        ImageView image_2_1 = (ImageView) view.findViewById(R.id.layout_2_1_image);
        TextView text_2_1 = (TextView) view.findViewById(R.id.layout_2_1_name);
        ImageView image_2_2_1 = (ImageView) view.findViewById(R.id.layout_2_2_1_image);
        TextView text_2_2_1 = (TextView) view.findViewById(R.id.layout_2_2_1_name);
        ImageView image_2_2_2 = (ImageView) view.findViewById(R.id.layout_2_2_2_image);
        TextView text_2_2_2 = (TextView) view.findViewById(R.id.layout_2_2_2_name);

        RelativeLayout titleLayout = (RelativeLayout) view.findViewById(R.id.title_layout);
        String showTitle = entranceDetailBean.getShowTitle();
        String title = entranceDetailBean.getTitle();

        // Same title handling as the grid path, including registration for theme changes.
        if (SHOW_TITLE.equals(showTitle)) {
            titleLayout.setVisibility(View.VISIBLE);
            TextView templateTitle = (TextView) view.findViewById(R.id.title);
            templateTitle.setText(title);
            titleList.add(templateTitle);
            titleBgList.add(titleLayout);
        }

        // Any other count, including zero or more than three, hides both areas, so only the title
        // area remains.
        switch (moduleList.size()) {
            case 1: {
                layout1.setVisibility(View.VISIBLE);
                // Using INVISIBLE rather than GONE keeps the space of the second area in the
                // layout when there is only one module.
                layout2.setVisibility(View.INVISIBLE);

                // Tags attach the module under click_data and the entrance under tag_first, for
                // the shared click listener that the template helper supplies.
                layout1.setTag(R.string.click_data, moduleList.get(0));
                layout1.setTag(R.id.tag_first, entranceEnum);
                layout1.setOnClickListener(AppEngine.getInstance().getTemplateHelper().getClickListener());
                // Icons load as bitmaps, with color b_1 shown while each one loads.
                Glide.with(mContext).load(moduleList.get(0).getIcon()).asBitmap().placeholder(R.color.b_1).into(image_1);
                text_1.setText(moduleList.get(0).getName().trim());
                break;
            }
            case 2: {
                layout1.setVisibility(View.VISIBLE);
                layout2.setVisibility(View.VISIBLE);
                layout2_1.setVisibility(View.VISIBLE);
                layout2_2_1.setVisibility(View.GONE);
                layout2_2_2.setVisibility(View.GONE);

                layout1.setTag(R.string.click_data, moduleList.get(0));
                layout1.setTag(R.id.tag_first, entranceEnum);
                layout1.setOnClickListener(AppEngine.getInstance().getTemplateHelper().getClickListener());
                Glide.with(mContext).load(moduleList.get(0).getIcon()).asBitmap().placeholder(R.color.b_1).into(image_1);
                text_1.setText(moduleList.get(0).getName().trim());
                layout2_1.setTag(R.string.click_data, moduleList.get(1));
                layout2_1.setTag(R.id.tag_first, entranceEnum);
                layout2_1.setOnClickListener(AppEngine.getInstance().getTemplateHelper().getClickListener());
                Glide.with(mContext).load(moduleList.get(1).getIcon()).asBitmap().placeholder(R.color.b_1).into(image_2_1);
                text_2_1.setText(moduleList.get(1).getName().trim());
                break;
            }
            case 3: {
                layout1.setVisibility(View.VISIBLE);
                layout2.setVisibility(View.VISIBLE);
                layout2_1.setVisibility(View.GONE);
                layout2_2_1.setVisibility(View.VISIBLE);
                layout2_2_2.setVisibility(View.VISIBLE);

                layout1.setTag(R.string.click_data, moduleList.get(0));
                layout1.setTag(R.id.tag_first, entranceEnum);
                layout1.setOnClickListener(AppEngine.getInstance().getTemplateHelper().getClickListener());
                Glide.with(mContext).load(moduleList.get(0).getIcon()).asBitmap().placeholder(R.color.b_1).into(image_1);
                text_1.setText(moduleList.get(0).getName().trim());
                layout2_2_1.setTag(R.string.click_data, moduleList.get(1));
                layout2_2_1.setTag(R.id.tag_first, entranceEnum);
                layout2_2_1.setOnClickListener(AppEngine.getInstance().getTemplateHelper().getClickListener());
                Glide.with(mContext).load(moduleList.get(1).getIcon()).asBitmap().placeholder(R.color.b_1).into(image_2_2_1);
                text_2_2_1.setText(moduleList.get(1).getName().trim());
                layout2_2_2.setTag(R.string.click_data, moduleList.get(2));
                layout2_2_2.setTag(R.id.tag_first, entranceEnum);
                layout2_2_2.setOnClickListener(AppEngine.getInstance().getTemplateHelper().getClickListener());
                Glide.with(mContext).load(moduleList.get(2).getIcon()).asBitmap().placeholder(R.color.b_1).into(image_2_2_2);
                text_2_2_2.setText(moduleList.get(2).getName().trim());
                break;
            }
            default: {
                layout1.setVisibility(View.GONE);
                layout2.setVisibility(View.GONE);
                break;
            }
        }

        return view;
    }

    /**
     * 根据权重、id排序
     *
     * @param moduleList
     * @return
     */
    public List<ModuleDetailBean> dataSort(List<ModuleDetailBean> moduleList) {
        // Sorts the list in place and returns the same list: weight descending, then tool id
        // ascending when weights are equal. Each i is compared with every later j, swapping
        // whenever j should come first. A weight or id that is missing or not a number counts as
        // 0. For example, weights "5","x","9" become 9,5,x: at i=0, 9 replaces 5; at i=1, 5 beats
        // x's 0. Any exception, for example from a list that cannot be modified, is swallowed, and
        // the list is returned as it stands.
        try {
            for (int i = 0; i < moduleList.size(); i++) {
                int weight = 0;
                int j;

                try {
                    weight = Integer.valueOf(moduleList.get(i).getWeight());
                } catch (Exception e) {
                    weight = 0;
                }

                for (j = i + 1; j < moduleList.size(); j++) {
                    int w_j = 0;

                    try {
                        w_j = Integer.valueOf(moduleList.get(j).getWeight());
                    } catch (Exception e) {
                        w_j = 0;
                    }

                    if (weight < w_j) {
                        ModuleDetailBean temp = moduleList.get(i);
                        moduleList.set(i, moduleList.get(j));
                        moduleList.set(j, temp);
                        // The current slot now holds the heavier item, so later j values are
                        // compared against its weight.
                        weight = w_j;
                    } else if (weight == w_j) {

                        int id_i = 0;
                        int id_j = 0;

                        try {
                            id_i = Integer.valueOf(moduleList.get(i).getToolId());
                        } catch (Exception e) {
                            id_i = 0;
                        }

                        try {
                            id_j = Integer.valueOf(moduleList.get(j).getToolId());
                        } catch (Exception e) {
                            id_j = 0;
                        }

                        // With equal weights the smaller tool id moves forward; for example, ids
                        // "7" and "2" swap so that "2" comes first.
                        if (id_i > id_j) {
                            ModuleDetailBean temp = moduleList.get(i);
                            moduleList.set(i, moduleList.get(j));
                            moduleList.set(j, temp);
                        }
                    }
                }
            }
        } catch (Exception e) {

        }

        return moduleList;
    }

    /**
     * 屏蔽功能
     * @param moduleList
     * @return
     */
    public List<ModuleDetailBean> hideItem(List<ModuleDetailBean> moduleList, EntranceEnum entranceEnum) {

        // Drops modules whose name is in the dash-separated hidden list and replaces each module's
        // web URL with the URL mapped to its name. That map is built from the remote config value
        // "f_confi_game_url" by GameApiClient.getURLMap.
        boolean keep = false;
        String hideStr = getHiddeModules();
        HashMap<String, String> hashMap = null;

        String urlPattern = UcmManager.getInstance().getConfig("f_confi_game_url");
        if (urlPattern != null && urlPattern != "") {
            hashMap = GameApiClient.getURLMap(urlPattern);
        }

        if (!TextUtils.isEmpty(hideStr)) {
            // A string made only of dashes splits into an empty array, so the list is then
            // returned unchanged and no URL is replaced.
            String[] hideArray = hideStr.split("-");
            List<ModuleDetailBean> keptModules = new ArrayList<ModuleDetailBean>();
            if (hideArray != null && hideArray.length > 0) {

                if (moduleList != null && moduleList.size() > 0) {

                    // Builds a new list rather than changing the input. A null module, or one with
                    // a null name, skips every comparison and is therefore kept.
                    for (ModuleDetailBean module : moduleList) {
                        // A name match drops the module.
                        keep = true;
                        for (int i = 0; i < hideArray.length; i++) {
                            if (module == null || module.getName() == null) {
                                continue;
                            }
                            // A match marks the module to be dropped. The URL replacement in the
                            // else branch runs for every hidden name that differs, so with hidden
                            // "A-B", module A is still dropped even though its URL was set while
                            // comparing with "B".
                            if (module.getName().equals(hideArray[i])) {
                                keep = false;
                            } else {
                                // 按名称替换跳转地址
                                if (hashMap != null && hashMap.size() > 0) {
                                    String wtrp_url = hashMap.get(module.getName());
                                    if (!TextUtils.isEmpty(wtrp_url)) {
                                        module.setWebUrl(wtrp_url);
                                    }
                                }
                            }
                        }
                        if (keep) {
                            keptModules.add(module);
                        }
                    }

                    moduleList = keptModules;
                }
            }
        } else {
            // With no hidden names, only URL replacement happens, and the list is returned
            // untouched when there is no map or no list.
            if (hashMap == null || hashMap.size() == 0 || moduleList == null) {
                return moduleList;
            }
            for (ModuleDetailBean module : moduleList) {
                if (hashMap != null && hashMap.size() > 0) {
                    String wtrp_url = hashMap.get(module.getName());
                    if (!TextUtils.isEmpty(wtrp_url)) {
                        module.setWebUrl(wtrp_url);
                    }
                }
            }

        }

        return moduleList;
    }
    /**
     * 获取屏蔽游戏的名称
     * @return
     */
    private String getHiddeModules() {
        // Builds the hidden-name string for hideItem. In a pure channel, the game_center_off
        // resource string is appended to the remote name list, or returned alone when that config
        // is null. In other channels, the resource string is appended only when the Walle channel,
        // or "all", appears in the comma list "f_ch_strategy_mobgame_off"; otherwise the remote
        // names are returned as they are, possibly null.
        boolean isHide = false;
        String result = UcmManager.getInstance().getConfig("f_confi_game_name");
        String channel = "";
        String open_state = mContext.getResources().getString(R.string.game_center_off);
        if (ChannelUtil.isPureChannel(mContext)) {
            String string;
            if (result != null) {
                string = result + open_state;
                isHide = true;
                return string;
            }
            isHide = false;
            return open_state;
        }
        isHide = false;
        channel = WalleChannelReader.getChannel(mContext);
        String channel_off = UcmManager.getInstance().getConfig("f_ch_strategy_mobgame_off");
        // No channel-off rule means the names are used without the off string.
        if (TextUtils.isEmpty(channel_off)) {
            return result;
        }
        String[] channelArray = channel_off.split(",");
        if (channelArray == null) {
            return result;
        }
        for (String offChannel : channelArray) {

            if (offChannel == null) {
                if (channel == null) {
                    isHide = true;
                    break;
                }
            } else if (offChannel.equals(channel) || offChannel.equals("all")) {
                isHide = true;
                break;
            }
        }
        if (isHide) {
            return result + open_state;
        }
        return result;
    }
}
