/*
 * Builds an editable form from a field schema taken from UserBindParser.getGameBindBean(), one row
 * per field, placed in a required or an optional container. It then fetches the currently bound
 * values through GameBindDao (request code 100, using the cache when offline) and fills each row's
 * right-hand text from the first object of the returned array. Rows are edited through an input
 * dialog (free text or numeric) or a SelectDialog picker, and edits set isDataEdited, which makes
 * back and home show a save-or-exit prompt. Submitting checks that every required row has text,
 * builds "params[field]" entries from both containers plus "params[key]", and sends request 101;
 * on success it toasts, sets RESULT_OK, broadcasts and finishes. Each row view carries its
 * GameBindData as its tag, and for id-sourced fields the right TextView's tag holds the value to
 * submit; filling, clicking and submitting all read this shared state.
 */
package com.evvenix.module.user.ui.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.evvenix.bean.BaseBean;
import com.evvenix.bean.Params;
import com.evvenix.module.user.R;
import com.evvenix.module.user.bean.BindGameOkBean;
import com.evvenix.module.user.bean.GameBindBean;
import com.evvenix.bean.GameBindInfoBean;
import com.evvenix.module.user.dao.GameBindDao;
import com.evvenix.module.user.templet.SelectDialog;
import com.evvenix.module.user.utils.UserBindParser;
import com.evvenix.support.component.html.TextUtils;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.support.component.util.AndroidApiUtils;
import com.evvenix.support.component.util.LoadingProgressUtil;
import com.evvenix.support.component.util.NetworkUtils;
import com.evvenix.support.component.util.StringUtils;
import com.evvenix.support.component.util.ToastUtil;
import com.evvenix.support.component.volley.IRequestStatusListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.lib.dialogs.IInputDialogListener;
import com.evvenix.support.lib.dialogs.ISimpleDialogListener;
import com.evvenix.support.lib.dialogs.InputDialogFragment;
import com.evvenix.support.lib.dialogs.SimpleDialogFragment;
import com.evvenix.ui.BaseActivity;

import java.util.HashMap;

/**
 * 游戏角色绑定页面
 */

public class GameBindActivity extends BaseActivity implements IRequestStatusListener,
        IInputDialogListener, ISimpleDialogListener {

    /**
     * request code.
     */
    public static final int DIALOG_CODE_EDIT = 1;

    /**
     * 返回提示框 request code
     */
    public static final int DIALOG_CODE_PROMPT = 2;


    /**
     * 正在编辑的右侧文本
     */
    private TextView edit_bind_right;

    /**
     * required linearLayout
     */
    private LinearLayout layout_required;

    /**
     * optional linearLayout
     */
    private LinearLayout layout_optional;

    /**
     * Field schema loaded in initData; its data list decides which rows exist and in which
     * container, and when it is null or empty no rows are built and no fetch is made.
     */
    private GameBindBean mGameBindBean;

    /**
     * 绑定页面列表信息dao
     */
    private GameBindDao bindDao;


    /**
     * 返回绑定的游戏用户信息的
     */
    private JSONArray gamedata;
    /**
     * 判断 绑定信息页面是否更改过
     */
    private boolean isDataEdited = false;

    /**
     * 正常text,为只读属性
     */
    public static final String INPUTTYPE_TEXT = "2";

    /**
     * 正常输入框  InputType normal
     */
    public static final String INPUTTYPE_EDIT = "1";

    /**
     * 数字类型 InputType number
     */
    public static final String INPUTTYPE_EDIT_NUM = "4";

    /**
     * 必填项
     */
    public static final String ITEM_REQUIRED = "1";


    /**
     * dataid
     */
    public static final String SOURCEKEY_FILED_ID = "id";

    /**
     * Besides logging, this is the request tag given to bindDao, so cancelRequest(TAG) in the
     * cancel listener targets exactly the requests this page started.
     */
    private String TAG = "GameBindActivity";

    /**
     * Created lazily by the first showLoading and reused afterwards; until then hideLoading does
     * nothing.
     */
    private LoadingProgressUtil mLoadingProgressUtil;

    /**
     * special edit
     */
    private String editBefore, editAfter;

    /**
     * Cancelling the loading dialog asks the dao to cancel every request tagged with TAG, such as
     * a submit in progress.
     */
    DialogInterface.OnCancelListener mOnCancelSendListener = new DialogInterface.OnCancelListener() {

        public void onCancel(DialogInterface dialog) {
            bindDao.cancelRequest(TAG);
        }

    };

    /**
     * initView must run before initData, because initData builds rows into layout_required and
     * layout_optional, which initView looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_bind);
        initView();
        initData();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // The inflated menu supplies the R.id.menu_bind action handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.actionbar_menu_bind_game_info, menu);
        return true;
    }

    /**
     * Home and the bind action are both consumed here by returning true, and home follows the same
     * unsaved-changes rule as the back key in onKeyDown.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // With unsaved edits a prompt with request code DIALOG_CODE_PROMPT is shown instead of
            // leaving; of the dialog callbacks in this class, only the negative Params handler
            // acts on that code, by leaving the page.
            if (isDataEdited) {
                showBindPromptDialog("", getString(R.string.game_bind_text1),
                        DIALOG_CODE_PROMPT);
            } else {
                // Leaving without edits still reports RESULT_OK to the caller.
                this.setResult(Activity.RESULT_OK);
                ActivityUtils.goBack(this);
            }
            result = true;
        } else if (id == R.id.menu_bind) {
            // When there are no required rows, bindGameCanSubmit shows its own toast and returns
            // false, so game_bind_text2 is shown right after it.
            if (bindGameCanSubmit()) {
                submitGameBindInfo();
            } else {
                ToastUtil.showToast(getApplicationContext(),
                        getString(R.string.game_bind_text2));
            }
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // The back key mirrors the home button: prompt when edited, otherwise leave with
        // RESULT_OK.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isDataEdited) {
                showBindPromptDialog("", getString(R.string.game_bind_text1),
                        DIALOG_CODE_PROMPT);
            } else {
                this.setResult(Activity.RESULT_OK);
                ActivityUtils.goBack(this);
            }
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * 点击返回键提示
     *
     * @param title
     * @param message
     * @param tag
     */
    public void showBindPromptDialog(String title, CharSequence message, int tag) {
        // The tag becomes the dialog's request code, which the ISimpleDialogListener callbacks
        // receive to tell this prompt apart from the edit dialog.
        SimpleDialogFragment.createBuilder(this,
                getSupportFragmentManager()).setTitle(title)
                .setMessage(message)
                .setPositiveButtonText(R.string.positive_save)
                .setNegativeButtonText(R.string.negative_exit).setRequestCode(tag)
                .show();
    }

    /**
     * This activity is the dao listener, so results return to onSuccess or onError keyed by
     * request code 100 (fetch) or 101 (submit).
     */
    private void initData() {
        bindDao = new GameBindDao();
        bindDao.setListener(this);
        mGameBindBean = UserBindParser.getGameBindBean();
        if (mGameBindBean != null && mGameBindBean.getData() != null
                && mGameBindBean.getData().size() > 0) {
            // Rows are built before the fetch is started, so fillLinearRight finds them when the
            // result arrives.
            initLinearLayout();
            // Online, fresh data is requested (isCache false); offline, the dao is asked for
            // cached data instead.
            if (NetworkUtils.isConnect(this)) {
                fetchGameBindInfo(false);
            } else {
                fetchGameBindInfo(true);
            }
        }
    }


    private void initLinearLayout() {
        if (mGameBindBean != null && mGameBindBean.getData() != null
                && mGameBindBean.getData().size() > 0) {
            // Rows keep schema order within each container; inputrequired "1" (any case) selects
            // the required container and layout, and any other value, including null, selects the
            // optional one.
            for (GameBindBean.GameBindData bindData : mGameBindBean.getData()) {
                View view;
                if (ITEM_REQUIRED.equalsIgnoreCase(bindData.getInputrequired())) {
                    view = LayoutInflater.from(this).inflate(
                            R.layout.gamebind_layout_item, null);
                    fillLinearLeft(layout_required, view, bindData);
                } else {
                    view = LayoutInflater.from(this).inflate(
                            R.layout.gamebind_layout_item_option, null);
                    fillLinearLeft(layout_optional, view, bindData);
                }
                initOnClickLinstener(view, bindData);
            }
        }
    }

    /**
     * fill left linearlayout data
     *
     * @param layout
     * @param view
     * @param bindData
     */
    private void fillLinearLeft(ViewGroup layout, View view, GameBindBean.GameBindData bindData) {
        // The field definition stored as the row's tag is what fillLinearRightData,
        // bindGameSubmitParamsData and the submit check read back.
        view.setTag(bindData);
        TextView text = (TextView) view.findViewById(R.id.game_bind_item_left);
        text.setText(bindData.getName());
        layout.addView(view);
    }

    /**
     * fill right LinearLayout data
     */
    private void fillLinearRight() {
        fillLinearRightData(layout_required);
        fillLinearRightData(layout_optional);
    }

    /**
     * 填充绑定的游戏数据
     *
     * @param layout
     */
    private void fillLinearRightData(LinearLayout layout) {
        // Reads only gamedata.get(0), so it relies on a non-empty array; onSuccess calls it only
        // after checking that.
        for (int i = 0; i < layout.getChildCount(); i++) {
            View view = layout.getChildAt(i);
            TextView text = (TextView) view.findViewById(R.id.game_bind_item_right);
            // For sourcekeyfield "id", the text shows the showfield value while the TextView's tag
            // keeps the bindinputfield value for submission; other fields show the bindinputfield
            // value directly. The "" + prefix turns a missing key into the text "null"; e.g.
            // bindinputfield "server" with {"server":"S1"} displays "S1".
            if (SOURCEKEY_FILED_ID.equalsIgnoreCase(((GameBindBean.GameBindData) view
                    .getTag()).getSourcekeyfield())) {
                text.setTag(((com.alibaba.fastjson.JSONObject) gamedata.get(0))
                        .get(((GameBindBean.GameBindData) view.getTag())
                                .getBindinputfield()));
                text.setText(""
                        + ((com.alibaba.fastjson.JSONObject) gamedata.get(0))
                        .get(((GameBindBean.GameBindData) view.getTag())
                                .getShowfield()));
            } else {
                text.setText(""
                        + ((com.alibaba.fastjson.JSONObject) gamedata.get(0))
                        .get(((GameBindBean.GameBindData) view.getTag())
                                .getBindinputfield()));
            }
        }
    }

    /**
     * 判断是否能提交
     *
     * @return true:可以;false:不可以
     */
    private boolean bindGameCanSubmit() {
        // Returns false at the first required row whose right text is empty, and true only when
        // all are filled; with three required rows and the second empty, it stops after checking
        // two.
        boolean result = false;
        if (layout_required.getChildCount() > 0) {
            for (int i = 0; i < layout_required.getChildCount(); i++) {
                View view = layout_required.getChildAt(i);
                TextView text = (TextView) view.findViewById(R.id.game_bind_item_right);
                if (TextUtils.isEmpty(text.getText())) {
                    return result;
                }

            }
            result = true;
        } else {
            // With zero required rows the result stays false.
            ToastUtil.showToast(getApplicationContext(),
                    getString(R.string.game_bind_nocontent));
        }
        return result;
    }

    /**
     * 绑定的参数
     */
    private HashMap<String, String> bindGameSubmitParams(
            HashMap<String, String> params) {
        // Required rows are written first, then optional ones, so a bindinputfield repeated across
        // rows keeps the later row's value.
        bindGameSubmitParamsData(params, layout_required);
        bindGameSubmitParamsData(params, layout_optional);
        return params;
    }

    /**
     * get game bind params data
     *
     * @param params
     * @param linearLayout
     */
    private void bindGameSubmitParamsData(HashMap<String, String> params,
                                          LinearLayout linearLayout) {
        for (int i = 0; i < linearLayout.getChildCount(); i++) {
            View view = linearLayout.getChildAt(i);
            TextView text = (TextView) view.findViewById(R.id.game_bind_item_right);
            GameBindBean.GameBindData listdata = (GameBindBean.GameBindData) view.getTag();
            String type = listdata.getBindinputfield();
            // Key format is "params[" + bindinputfield + "]", e.g. "params[server]"; id-sourced
            // rows send the tag (the picked value) or "" when nothing was picked, others send the
            // displayed text.
            if (SOURCEKEY_FILED_ID.equalsIgnoreCase(listdata.getSourcekeyfield())) {
                params.put("params[" + type + "]", text.getTag() != null ? "" + text.getTag() : "");
            } else {
                params.put("params[" + type + "]", text.getText().toString());
            }
            // Written again for every row with the same value: the "id" of the first fetched
            // object, or "0" when nothing was fetched.
            params.put(
                    "params[key]",
                    gamedata != null && !gamedata.isEmpty()
                            && gamedata.size() > 0 ? ((com.alibaba.fastjson.JSONObject) gamedata
                            .get(0)).getString("id") : "0");
        }
    }

    /**
     * 开启提示框
     */
    private void showLoading() {
        // One dialog instance is reused; the cancel listener is attached again after each show.
        if (mLoadingProgressUtil == null) {
            mLoadingProgressUtil = new LoadingProgressUtil(this);
        }
        mLoadingProgressUtil.show(getString(R.string.game_binding));
        mLoadingProgressUtil.setOnCancelListener(mOnCancelSendListener);
    }

    /**
     * 关闭提示框
     */
    private void hideLoading() {
        if (mLoadingProgressUtil != null) {
            mLoadingProgressUtil.hide();
        }
    }


    /**
     * 绑定list item 的onclick
     *
     * @param view
     * @param bindData
     */
    private void initOnClickLinstener(View view, GameBindBean.GameBindData bindData) {
        // Type "2" rows get a picker only for the three template names listed; a type "2" row with
        // another template, or a row of any other type, gets no click listener and cannot be
        // edited. Type "1" opens free-text input and type "4" numeric-only input.
        if (INPUTTYPE_TEXT.equalsIgnoreCase(bindData.getInputtype())) {
            if ("TwoStageList".equalsIgnoreCase(bindData.getGototemplate())) {
                view.setOnClickListener(new OnTemplatListener(bindData));
            } else if ("SimpleGrid".equalsIgnoreCase(bindData.getGototemplate())) {
                view.setOnClickListener(new OnTemplatListener(bindData));
            } else if ("ImageGrid".equalsIgnoreCase(bindData.getGototemplate())) {
                view.setOnClickListener(new OnTemplatListener(bindData));
            }
        } else if (INPUTTYPE_EDIT.equalsIgnoreCase(bindData.getInputtype())) {
            view.setOnClickListener(new OnEditClickListener(bindData, false));
        } else if (INPUTTYPE_EDIT_NUM.equalsIgnoreCase(bindData.getInputtype())) {
            view.setOnClickListener(new OnEditClickListener(bindData, true));
        }
    }


    /**
     * Saves the current text as editBefore so onPositiveButtonClicked can tell whether the value
     * changed; if inputLen fails to parse (null, empty or non-numeric) the length stays 0, while
     * "12" gives 12.
     */
    private void showSignDialog(
            String title,
            String message,
            String hintText,
            int tag,
            String inputLen,
            boolean isNumOnly) {
        editBefore = message;
        InputDialogFragment.SimpleDialogBuilder builder = InputDialogFragment
                .createBuilder(GameBindActivity.this, getSupportFragmentManager());
        Integer len = 0;
        try {
            len = Integer.parseInt(inputLen);
        } catch (Exception e) {
            e.printStackTrace();
        }
        builder.setTitle(title)
                .setHintText(hintText)
                .setmIsNumOnly(isNumOnly)
                .setMessage(message)
                .setPositiveButtonText(R.string.positive_button)
                .setNegativeButtonText(R.string.negative_button)
                .setFlag(4).setEditLen(len).setRequestCode(tag).show();
    }

    /**
     * come from gamebind activity . onclik item
     */
    class OnEditClickListener implements View.OnClickListener {

        private GameBindBean.GameBindData mGameBindData;
        private boolean mIsNumOnly;

        public OnEditClickListener(GameBindBean.GameBindData bindData, boolean isNumOnly) {
            mGameBindData = bindData;
            mIsNumOnly = isNumOnly;
        }

        /**
         * The dialog result arrives later in onPositiveButtonClicked, which reads only
         * edit_bind_right, so the clicked row's TextView is stored there and tagged with its field
         * definition; opening another edit row replaces it.
         */
        @Override
        public void onClick(View v) {
            edit_bind_right = (TextView) v.findViewById(R.id.game_bind_item_right);
            edit_bind_right.setTag(mGameBindData);
            showSignDialog(
                    getString(R.string.game_bind_dialogtitle)
                            + mGameBindData.getName(),
                    edit_bind_right.getText().toString(),
                    mGameBindData.getInputdefaulttext(),
                    DIALOG_CODE_EDIT,
                    mGameBindData.getInputlen(),
                    mIsNumOnly);
        }
    }

    /**
     * Shared by all picker rows, so a click on any picker row within 500 ms of an accepted one is
     * ignored.
     */
    private long mLastClickTime;

    /**
     * Value the row held when its picker opened; the selection callback compares the new choice
     * against it, and the next opened picker replaces it.
     */
    private String mBindValue;

    /**
     * bindgame onclick item
     */
    class OnTemplatListener implements View.OnClickListener {

        private GameBindBean.GameBindData mGameBindData;

        public OnTemplatListener(GameBindBean.GameBindData bindData) {
            this.mGameBindData = bindData;
        }

        @Override
        public void onClick(View v) {
            // Debounce: e.g. clicks at 1000, 1300 and 1500 ms open the picker at 1000 and 1500
            // only, since 300 ms is under the 500 ms gap.
            long currentTime = System.currentTimeMillis();
            if ((currentTime - mLastClickTime) >= 500) {
                mLastClickTime = currentTime;
                SelectDialog mSelectDialog = new SelectDialog(GameBindActivity.this);
                final TextView text = (TextView) v.findViewById(R.id.game_bind_item_right);
                // The tag (the bound value) takes precedence over the displayed label as the
                // current value given to the picker.
                if (text.getTag() != null) {
                    mBindValue = "" + text.getTag();
                } else {
                    mBindValue = text.getText().toString();
                }
                mSelectDialog.popup(mGameBindData, mBindValue,
                        new SelectDialog.OnMenuSelectListener() {
                            @Override
                            public void onMenuSelect(String type, String bindvalue,
                                                     String showValue) {
                                Log.i(TAG, "bindvalue:" + bindvalue);
                                // The edited flag compares the new value with the value the row
                                // had when the dialog opened. Once set, it stays set, so a later
                                // selection that matches the current value does not clear it.
                                if (StringUtils.isEmpty(mBindValue)) {
                                    if (!StringUtils.isEmpty(bindvalue)) {
                                        isDataEdited = true;
                                    }
                                } else {
                                    if (!mBindValue.equalsIgnoreCase(bindvalue)) {
                                        isDataEdited = true;
                                    }
                                }
                                // The tag keeps the value to submit and the text the label to
                                // display, matching the layout used by fillLinearRightData for
                                // id-sourced fields.
                                text.setTag(bindvalue);
                                text.setText(showValue);
                            }
                        });
            }
        }
    }


    /**
     * 获取游戏绑定信息
     */
    private void fetchGameBindInfo(boolean isCache) {
        // The request carries an empty map; code 100 routes the result to the fetch branch of
        // onSuccess.
        HashMap<String, String> map = new HashMap<String, String>();
        bindDao.getGameBindData(map, TAG,
                100, isCache);
    }

    /**
     * 绑定游戏信息
     */
    private void submitGameBindInfo() {
        // Offline, only a toast is shown; loading appears only when the request is sent and is
        // hidden again in onSuccess or onError.
        if (!NetworkUtils.isConnect(getApplicationContext())) {
            ToastUtil
                    .showToast(getApplicationContext(), getString(R.string.game_bind_nonetwork));
        } else {
            showLoading();
            HashMap<String, String> map = new HashMap<String, String>();
            bindDao.bindGameData(bindGameSubmitParams(map), TAG,
                    101);
        }
    }

    private void initView() {
        setActionBar();
        setTitle("绑定角色");
        layout_required = (LinearLayout) findViewById(R.id.gamebind_linerlayout_required);
        layout_optional = (LinearLayout) findViewById(R.id.gamebind_linerlayout_optional);
    }

    @Override
    public void onSuccess(int requestCode, BaseBean data) {
        // Loading is hidden for either request code, including the fetch, which never showed it.
        hideLoading();
        switch (requestCode) {
            case 100: {
                // The array is stored even when empty, but only a non-empty one fills rows; an
                // empty result leaves right texts blank and makes a submit send params[key] as
                // "0".
                GameBindInfoBean infoBean = (GameBindInfoBean) data;
                if (infoBean != null && infoBean.getData() != null) {
                    gamedata = infoBean.getData();
                    if (!gamedata.isEmpty()) {
                        fillLinearRight();
                    }
                }
            }
            break;
            // Binding counts as successful only when isData() is true; otherwise a failure toast
            // is shown and the page stays open with its current values.
            case 101: {
                BindGameOkBean bindOkBean = (BindGameOkBean) data;
                if (bindOkBean != null && bindOkBean.isData()) {
                    ToastUtil.showToast(getApplicationContext(),
                            getString(R.string.game_bind_ok));
                    setResult(Activity.RESULT_OK);
                    sendGameBindInfoOnClickBroadcast();
                    finish();
                } else {
                    ToastUtil.showToast(getApplicationContext(),
                            getString(R.string.game_bind_failed));
                }
            }
        }

    }

    /**
     * The action is the package name from AndroidApiUtils followed by a fixed suffix; any
     * exception is printed and swallowed, so onSuccess still reaches finish().
     */
    private void sendGameBindInfoOnClickBroadcast() {
        try {
            Intent intent = new Intent();
            intent.setAction(AndroidApiUtils.getPackageName(getCurrentActivity())
                    + ".broadcast.action.GAME_BIND_INFO_ON_CLICK");
            sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStart(int requestCode) {
        Log.i(TAG, "onStart:" + requestCode);
    }

    /**
     * Any failure, whether from the fetch or the submit, hides loading and shows the same
     * bind-failed toast.
     */
    @Override
    public void onError(VolleyError error, int requestCode) {
        Log.i(TAG, "onError:" + error);
        hideLoading();
        ToastUtil.showToast(getApplicationContext(), getString(R.string.game_bind_failed));
    }


    /**
     * Acts only on the edit dialog. The field's inputregex has each doubled backslash collapsed to
     * one before matching, so the pattern text \\d+ becomes \d+, and String.matches requires the
     * whole input to match.
     */
    @Override
    public void onPositiveButtonClicked(int requestCode, String msg) {
        editAfter = msg;
        if (requestCode == DIALOG_CODE_EDIT) {
            if (edit_bind_right != null) {
                GameBindBean.GameBindData gameData = (GameBindBean.GameBindData) edit_bind_right.getTag();

                Log.i(TAG, "msg:" + msg);
                boolean isMatch = true;
                if (!TextUtils.isEmpty(gameData.getInputregex())) {
                    if (!msg.matches(gameData.getInputregex().replace("\\\\", "\\"))) {
                        isMatch = false;
                    }
                }
                // For valid input, the flag is recomputed against editBefore, ignoring case; e.g.
                // "abc" changed to "ABC" counts as unchanged. Unlike the picker, this can clear a
                // flag set by an earlier edit of another row.
                if (isMatch) {
                    if (StringUtils.isEmpty(editBefore)) {
                        if (StringUtils.isEmpty(msg)) {
                            isDataEdited = false;
                        } else {
                            isDataEdited = true;
                        }
                    } else { // not empty
                        if (!editBefore.equalsIgnoreCase(editAfter)) {
                            isDataEdited = true;
                        } else {
                            isDataEdited = false;
                        }
                    }
                    edit_bind_right.setText(msg);
                } else if (ITEM_REQUIRED.equalsIgnoreCase(gameData.getInputrequired())) {
                    ToastUtil.showToast(getApplicationContext(), gameData.getInputtips());
                } else if (StringUtils.isEmpty(msg)) {
                    edit_bind_right.setText(msg);
                } else {
                    ToastUtil.showToast(getApplicationContext(), gameData.getInputtips());
                }
            }
        }
    }

    @Override
    public void onPositiveButtonClicked(int requestCode, Params params) {

    }

    @Override
    public void onNegativeButtonClicked(int requestCode, String requestMsg) {

    }

    @Override
    public void onNegativeButtonClicked(int requestCode, Params params) {
        // Only the prompt's negative (exit) button leaves the page, dropping the edits but still
        // reporting RESULT_OK.
        if (requestCode == DIALOG_CODE_PROMPT) {
            this.setResult(Activity.RESULT_OK);
            ActivityUtils.goBack(this);
        }
    }

    @Override
    public void onNeutralButtonClicked(int requestCode, String requestMsg) {

    }

    @Override
    public void onNeutralButtonClicked(int requestCode, Params params) {

    }


}
