package com.evvenix.base;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Builds the template tiles shown on the news feed and strategy pages (TemplateEntranceManager).
 * adapterList holds the adapters of the tiles made, so a theme change can redraw them.
 */
public abstract class TemplateHelper {
    /**
     * Both start null: mContext until setmContext, adapterList until a subclass creates it.
     */
    protected Context mContext;
    protected List<BaseAdapter> adapterList;
    /**
     * May be null; being private, subclasses reach it only through getClickListener.
     */
    private View.OnClickListener mClickListener;

    public void setmContext(Context context) {
        mContext = context;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        mClickListener = clickListener;
    }

    public View.OnClickListener getClickListener() {
        return mClickListener;
    }

    /**
     * Loads the template data before it is first shown.
     */
    public abstract void preLoad();

    /**
     * Drops the loaded templates and loads them again (after a data package update).
     */
    public abstract void onResetAll();

    public abstract void onThemeChange();

    public abstract View getTemplateView(EntranceEnum entranceEnum);
}
