/*
 * Shows the comments of one news item and lets the user post, reply to, like, copy, report and
 * delete them. Every server call goes through one TopicDao, whose results come back here through
 * onStart, onSuccess and onError, split by request code. Paging state is shared between
 * fetchComments, the inner list helper and the 0x64 result: mLastId, mFetchingList and
 * mTopicCommentsBean. Sending is a chain: doSendComment runs its checks, images upload one at a
 * time through the 0x6c result, and then sendComments posts the text with the collected attachment
 * ids.
 */
package com.evvenix.module.sns.news;

import android.app.Activity;
import android.app.SharedElementCallback;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.GlobalDefine;
import com.evvenix.MtaAgent;
import com.evvenix.base.AppEngine;
import com.evvenix.base.ThemeUtil;
import com.evvenix.bean.BaseBean;
import com.evvenix.bean.ListBean;
import com.evvenix.bean.Params;
import com.evvenix.bean.UpLoadPicBean;
import com.evvenix.dialogs.AnzoUiDialog1Fragment;
import com.evvenix.manager.AnzoUiDialogManager;
import com.evvenix.module.sns.R;
import com.evvenix.module.sns.helper.UpDownCacheHelper;
import com.evvenix.module.sns.match.MatchDetailActivity;
import com.evvenix.module.sns.topic.CommentDialogHelper;
import com.evvenix.module.sns.topic.ImageUploadHelper;
import com.evvenix.module.sns.topic.SendTimeLimitHelper;
import com.evvenix.module.sns.topic.TopicDao;
import com.evvenix.module.sns.topic.activity.ReporterActivity;
import com.evvenix.module.sns.topic.bean.CommentBean;
import com.evvenix.module.sns.topic.bean.TopicCommentsBean;
import com.evvenix.module.sns.topic.bean.VipExperienceBean;
import com.evvenix.module.sns.topic.fragment.ViewHDImageFragment;
import com.evvenix.module.sns.topic.listener.IToolBarImageClickListener;
import com.evvenix.module.sns.topic.listener.ITopicDetailItemClickListener;
import com.evvenix.module.sns.topic.utils.ToolbarLayoutUtils;
import com.evvenix.module.sns.topic.widget.EditBar;
import com.evvenix.module.sns.topic.widget.ToolBarLayout;
import com.evvenix.support.component.html.TextUtils;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.support.component.util.EmptyViewUtils;
import com.evvenix.support.component.util.LoadingProgressUtil;
import com.evvenix.support.component.util.NetworkUtils;
import com.evvenix.support.component.util.ToastUtil;
import com.evvenix.support.component.volley.IRequestStatusListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.lib.chatwidget.SmileyPickerUtility;
import com.evvenix.support.lib.dialogs.ISimpleDialogListener;
import com.evvenix.support.lib.dialogs.SimpleDialogFragment;
import com.evvenix.support.lib.pullToRefresh.IPullToRefreshRetryListener;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshBase;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshListView;
import com.evvenix.support.lib.pullToRefresh.ui.PullToRefreshListHelper;
import com.evvenix.support.lib.slidr.SlidrManager;
import com.evvenix.support.lib.slidr.model.SlidrInterface;
import com.evvenix.support.transition.Fun1;
import com.evvenix.support.transition.ImageTransitionUtil;
import com.evvenix.ui.BaseActivity;
import com.evvenix.utils.CommonUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the listener for adapter item clicks, TopicDao request status, dialog buttons and
 * pull-to-refresh retries, so all of those call back into this one instance.
 */
public class NewsCommentsActivity extends BaseActivity implements ITopicDetailItemClickListener, IRequestStatusListener, ISimpleDialogListener, IPullToRefreshRetryListener {

    public static final String TAG = "NewsCommentsActivity";
    /**
     * Intent extra keys read in onCreate and initList; NEWS_ID is also sent as params[topicId] in
     * every fetch and send.
     */
    public static final String NEWS_ID = "NewsId";
    public static final String LAST_ID = "LastId";
    /**
     * Only MODE_FROM_MSG is ever compared below, so MODE_FROM_NEWS behaves like MODE_NORMAL in
     * this class.
     */
    public static final int MODE_NORMAL = 0, MODE_FROM_MSG = 1, MODE_FROM_NEWS = 2;
    /**
     * Boolean extra; the more button is enabled only when it is true and the user is VIP or has
     * experience time left.
     */
    public static final String MENU_SHOW = "menu_show";
    public static final String NEWS_MODE = "NewsMode";
    public static final String MATCH_ID = "match_id";
    /**
     * Request code for the VIP experience refresh, handled in onSuccess.
     */
    public static final int REQUEST_CODE_VIPEXPERENCE = 11011;
    /**
     * Paging cursor: empty means load the first page and replace the list; otherwise it is the id
     * of the last loaded comment (or LAST_ID in message mode), and results are appended.
     */
    protected String mLastId = "";
    /**
     * Set by fetchComments and cleared only by a 0x64 success or an error, so a second fetch is
     * dropped while one is in flight.
     */
    protected boolean mFetchingList = false;
    protected PullToRefreshListView mPullRefreshListView;
    /**
     * Position and comment of the row last tapped or long-pressed; a non-null mCurrComment makes
     * sendComments send a reply via params[parentId].
     */
    protected int mCurrPos = 0;
    protected CommentBean mCurrComment = null;
    protected PopupWindow mPopupWindow = null;
    private NewsCommentsListHelper<?> mListHelper;
    /**
     * Last page result; the list helper returns it from getList, and onStart shows the loading
     * view only while it is still null.
     */
    private TopicCommentsBean mTopicCommentsBean = null;
    private TopicDao mTopicDao = null;
    private NewsCommentsAdapter mNewsCommentsAdapter;
    private LoadingProgressUtil mLoadingProgressUtil = null;
    private View mHeader = null;
    /**
     * -1 until a like is tapped; kept so the like can be replayed after the login screen returns
     * with code 0x32B.
     */
    private int mUpPos = -1;
    private EditBar mEditBar;
    private View mEmptyView;
    // 表情控件
    private ToolBarLayout mToolBarLayout;
    private IToolBarImageClickListener mToolBarListener;
    private RelativeLayout mMainView;
    private ImageUploadHelper mImageUploadHelper;
    private ImageUploadHelper.ImageUploadListener mImageListener;
    private String mNewsId = "";
    /**
     * When non-empty, the menu return item opens match detail instead of news detail.
     */
    private String mMatchId = "";
    private int mMode = MODE_NORMAL;

    /**
     * Handles the long-press popup buttons; the popup is dismissed first, and a click with no
     * popup left does nothing.
     */
    private View.OnClickListener mPopupWindowClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (mPopupWindow != null) {
                mPopupWindow.dismiss();
            } else {
                return;
            }
            if (mCurrComment != null) {
                int viewId = v.getId();
                if (viewId == R.id.copy) {
                    // 复制
                    String clipboardString = mCurrComment.getContent();
                    CommonUtils.copyString(NewsCommentsActivity.this, clipboardString);
                    ToastUtil.showToast(NewsCommentsActivity.this, getString(R.string.copy_ok));
                    mCurrComment = null;
                } else if (viewId == R.id.report) {
                    // 举报
                    NetworkUtils.checkNetWork(NewsCommentsActivity.this);
                    // Report and copy drop the target comment, but delete keeps it until the
                    // dialog finishes, since popDeleteDialog reads mCurrPos.
                    reportComment(mCurrComment);
                    mCurrComment = null;
                } else if (viewId == R.id.delete) {
                    // 删除
                    NetworkUtils.checkNetWork(NewsCommentsActivity.this);
                    popDeleteDialog();
                }
            }
        }
    };
    /**
     * Runs when the sending dialog is cancelled: it aborts requests tagged "NewsCommentsActivity"
     * (the tag used by uploads and send), drops upload ids gathered so far and lifts the rate
     * limit so the user can resend at once.
     */
    private DialogInterface.OnCancelListener mOnCancelSendListener = new DialogInterface.OnCancelListener() {

        @Override
        public void onCancel(DialogInterface dialog) {
            mImageUploadHelper.clearUploadIds();
            mTopicDao.cancelRequest("NewsCommentsActivity");
            SendTimeLimitHelper.getInstance().resetLimitTime(SendTimeLimitHelper.TOPIC_COMMENT_TIME_LIMIT);
            mIsSending = false;
        }
    };
    /**
     * True from doSendComment until a send result, an error or a cancel; doSendComment refuses a
     * second send while it is set.
     */
    private boolean mIsSending = false;
    /**
     * Static and one-shot: set by setTransitionViewFinder, consumed and cleared by
     * findTransitionView.
     */
    private static Fun1<Integer, View> mTransitionViewFinder;
    /**
     * Extras saved by onActivityReenter, read once by the exit shared element callback and then
     * nulled.
     */
    private Bundle mTmpReenterState;
    /**
     * Bind-phone dialog shown when a send fails with error code "10001"; dismissed when request
     * 204 returns RESULT_OK.
     */
    private AnzoUiDialog1Fragment bindDialog;
    private boolean mIsTransitionIn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_comments);
        // Every later step reads Intent extras, so setup stops here without an Intent.
        if (getIntent() == null) {
            finish();
            return;
        }
        setExitCallBackCompat(this);
        // Must run before the ImageUploadHelper is built two steps later, because that constructor
        // receives mImageListener, which is null until now.
        createListener();
        mTopicDao = new TopicDao(this);
        mTopicDao.setListener(this);
        mNewsId = getIntent().getStringExtra(NEWS_ID);
        // Mode must be known before initList, which adds the header and picks the start cursor
        // from it.
        mMode = getIntent().getIntExtra(NEWS_MODE, MODE_NORMAL);
        mMatchId = getIntent().getStringExtra(MATCH_ID);
        mImageUploadHelper = new ImageUploadHelper(this, mImageListener);

        setActionBar();
        mActionBar.setTitle(getText(R.string.comments));


        // The toolbar is built first because the list touch listeners and resetCommentLayout use
        // mToolBarLayout and mEditBar.
        initToolBar();
        initList();
        updateVipExperence();


        SlidrInterface slidrInterface = SlidrManager.attach(this);
        // attach can return null, in which case no view is locked.
        if (slidrInterface != null) {
            slidrInterface.lockView(mToolBarLayout);
        }
    }

    public void setIsTransitionIn(boolean isTransitionIn) {
        this.mIsTransitionIn = isTransitionIn;
    }

    public void setTransitionViewFinder(Fun1<Integer, View> transitionViewFinder) {
        NewsCommentsActivity.mTransitionViewFinder = transitionViewFinder;
    }

    /**
     * When the user comes back from the image viewer on a different image than the one opened, the
     * enter transition is postponed so the exit callback can remap the shared element first.
     */
    @Override
    public void onActivityReenter(int resultCode, Intent data) {
        super.onActivityReenter(resultCode, data);
        mTmpReenterState = new Bundle(data.getExtras());
        if (ImageTransitionUtil.isTransitionSupported() && mIsTransitionIn) {
            int startingPosition = mTmpReenterState.getInt("extra_starting_item_position");
            int currentPosition = mTmpReenterState.getInt("extra_current_item_position");
            if (startingPosition != currentPosition) {
                postponeEnterTransition();
            }
        }
    }

    /**
     * Installs an exit shared element callback only where transitions are supported; it swaps the
     * shared element for the view of the image the viewer ended on.
     */
    private void setExitCallBackCompat(final Activity activity) {
        if (ImageTransitionUtil.isTransitionSupported()) {
            activity.setExitSharedElementCallback(new SharedElementCallback() {
                @Override
                public void onMapSharedElements(List<String> names,
                                                Map<String, View> sharedElements) {
                    if (mTmpReenterState != null) {
                        int startingPosition =
                                mTmpReenterState.getInt("extra_starting_item_position");
                        int currentPosition =
                                mTmpReenterState.getInt("extra_current_item_position");
                        // Example: opened at image 0 and returned from image 2, so the name and
                        // view for position 2 replace the defaults; equal positions keep the
                        // default mapping.
                        if (startingPosition != currentPosition) {
                            String newTransitionName =
                                    ViewHDImageFragment.getTransitionName(
                                            activity,
                                            currentPosition
                                    );
                            View newSharedElement = findTransitionView(currentPosition);
                            // The default mapping is kept when no view is found for the new
                            // position.
                            if (newSharedElement != null) {
                                names.clear();
                                names.add(newTransitionName);
                                sharedElements.clear();
                                sharedElements.put(newTransitionName, newSharedElement);
                            }
                        }
                        // Cleared so a later exit without a reenter uses the default mapping.
                        mTmpReenterState = null;
                    }
                }
            });
        }
    }

    @Nullable
    private static View findTransitionView(Integer position) {
        View ret = null;
        if (mTransitionViewFinder != null) {
            ret = mTransitionViewFinder.call(position);
            mTransitionViewFinder = null;
        }
        return ret;
    }

    /**
     * Reapplies theme colors to the fixed views; the adapter refresh redraws the rows under the
     * new theme.
     */
    public void onThemeChange() {
        super.onThemeChange();
        TypedValue typedValue = new TypedValue();
        ThemeUtil.setBackGroundColor(R.attr.b_3, typedValue, findViewById(R.id.root_layout));
        ThemeUtil.setBackGroundColor(R.attr.b_2, typedValue, findViewById(R.id.list_ll));
        if (mNewsCommentsAdapter != null) {
            mNewsCommentsAdapter.notifyDataSetChanged();
        }
        // The header exists only in message mode.
        if (mHeader != null) {
            ThemeUtil.setBackGroundColor(R.attr.b_2, typedValue, mHeader);
            ThemeUtil.setTextColor(R.attr.t_5, (TextView) mHeader.findViewById(R.id.header_tip_tv));
            ThemeUtil.setBackGroundColor(R.attr.l_2, typedValue, mHeader.findViewById(R.id.header_v_div));
        }

        mEditBar.onThemeChange();
        mToolBarLayout.onThemeChange();
    }

    /**
     * 初始化列表和空View,以及设置PullToRefresh的EmptyView
     */
    private void initList() {
        // The empty view's drawable is chosen from the night flag when the list is built.
        mEmptyView = EmptyViewUtils.getEmptyView(this, ThemeUtil.isNight() ? R.drawable.square_no_attention_night : R.drawable.square_no_attention, getString(R.string.no_topic_comments), ThemeUtil.getTextColor(this, R.attr.t_2));
        // Touching the empty area closes the input panels; returning false lets the touch go on as
        // usual.
        mEmptyView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                resetCommentLayout();
                return false;
            }
        });
        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        // Only pulling from the top is enabled; more rows are loaded through the list helper's
        // onLoadBottom.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mPullRefreshListView.setOnPullRefreshRetryListener(this);
        // The header is added before setAdapter, which older ListView versions require.
        initListHeader();
        mNewsCommentsAdapter = new NewsCommentsAdapter(this, this);
        mPullRefreshListView.setAdapter(mNewsCommentsAdapter);
        mListHelper = new NewsCommentsListHelper<NewsCommentsActivity>(this, mPullRefreshListView);
        // While the keyboard or toolbar is open, a touch on the list only closes it and is
        // consumed, so it neither scrolls nor clicks a row.
        mPullRefreshListView.getRefreshableView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (mToolBarLayout.isShown() ||
                        SmileyPickerUtility.isKeyBoardShow(NewsCommentsActivity.this)) {
                    resetCommentLayout();
                    return true;
                }
                return false;
            }
        });
        // Message mode starts the list from the given comment id, so the first result takes the
        // append branch in onSuccess.
        if (mMode == MODE_FROM_MSG) {
            mLastId = getIntent().getStringExtra(LAST_ID);
        }
        fetchComments(mLastId, true);
    }

    /**
     * 初始化ListHeader
     */
    private void initListHeader() {
        // In message mode a header is added, and tapping it loads the full list from the top.
        if (mMode == MODE_FROM_MSG) {
            mHeader = LayoutInflater.from(this)
                    .inflate(R.layout.header_news_comments, null);
            mHeader.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    backToNormalMode();
                }
            });
            mPullRefreshListView.getRefreshableView().addHeaderView(mHeader);
        }
    }

    /**
     * Drops the header, leaves message mode and reloads from the first page; the menu loses its
     * return item on its next prepare, because onPrepareOptionsMenu tests mMode. fetchComments
     * drops this reload if a fetch is already running.
     */
    private void backToNormalMode() {
        if (mHeader != null) {
            mPullRefreshListView.getRefreshableView().removeHeaderView(mHeader);
        }
        mMode = MODE_NORMAL;
        mLastId = "";
        fetchComments(mLastId, false);
    }

    /**
     * 初始化底部的相关工具条
     */
    private void initToolBar() {
        mEditBar = (EditBar) findViewById(R.id.editBar);
        mMainView = (RelativeLayout) findViewById(R.id.container);
        mToolBarLayout = (ToolBarLayout) findViewById(R.id.toolbar);
        mToolBarLayout.setEditText(this, (LinearLayout) findViewById(R.id.root_layout),
                mEditBar.getEditText());
        ((LinearLayout) findViewById(R.id.root_layout)).post(new Runnable() {
            @Override
            public void run() {
                ToolbarLayoutUtils.setBottomVirvalBarHeight(NewsCommentsActivity.this);
            }
        });

        mEditBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The analytics event is posted so it runs after the click has been handled.
                mEditBar.post(new Runnable() {
                    @Override
                    public void run() {
                        MtaAgent.onEvent(NewsCommentsActivity.this, "a_zybtj_news_cmt_cmt");
                    }
                });

            }
        });
        mToolBarLayout.setShowExperence(true);
        mEditBar.setEditHint(R.string.comments_hint);
        mEditBar.getSendBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doSendComment();
            }
        });

        // Decides whether the more button is enabled; called again after the VIP experience result
        // and after login.
        isShowMenuMore();

        mEditBar.getFaceBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mToolBarLayout.showEmojiLayout();
                ToolbarLayoutUtils.showSmileyPicker(NewsCommentsActivity.this,
                        mToolBarLayout, mMainView, SmileyPickerUtility.isKeyBoardShow(NewsCommentsActivity.this));
            }
        });
        // Keeps the input free of U+FFFC object replacement characters and within
        // GlobalDefine.MAX_NEWS_COMMENT_COUNT. Each setText calls this watcher again, and that
        // pass finds nothing left to change.
        mEditBar.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The cursor is read before setText, which moves it.
                int selection = mEditBar.getEditText().getSelectionEnd();
                String content = s.toString();
                if (content.contains("\ufffc")) {
                    content = content.replace("\ufffc", "");
                    mEditBar.getEditText().setText(content);
                    // Clamped because the text has shrunk; for example, a cursor at 10 in a text
                    // that is now 8 characters long goes to 8.
                    selection = Math.min(selection, content.length());
                    mEditBar.getEditText().setSelection(selection);
                }
                // Example with a limit of 5: pasting "abcdefg" with the cursor at 7 leaves "abcde"
                // with the cursor at 5.
                if (GlobalDefine.MAX_NEWS_COMMENT_COUNT < content.length()) {
                    String newContent = content.substring(0, GlobalDefine.MAX_NEWS_COMMENT_COUNT);
                    mEditBar.getEditText().setText(newContent);
                    int newSelection = Math.min(selection, GlobalDefine.MAX_NEWS_COMMENT_COUNT);
                    mEditBar.getEditText().setSelection(newSelection);
                }
            }
        });

        mEditBar.getMoreBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mToolBarLayout.showInitSelLayout();
                ToolbarLayoutUtils.showSmileyPicker(NewsCommentsActivity.this,
                        mToolBarLayout, mMainView, SmileyPickerUtility.isKeyBoardShow(NewsCommentsActivity.this));

            }
        });
    }

    //显示评论输入框更多功能
    public void isShowMenuMore() {
        if (AppEngine.getInstance().getUserInfoHelper().isLogin()) {
            if ((AppEngine.getInstance().getUserInfoHelper().isVipUser(AppEngine.getInstance().getUserInfoHelper().getUser().getIs_vip()) || AppEngine.getInstance().getUserInfoHelper().getUser().getExperience_time() > 0) && getIntent().getBooleanExtra(MENU_SHOW, false)) {
                mEditBar.setEnableMore(true);
            } else {
                mEditBar.setEnableMore(false);
            }
        } else {
            mEditBar.setEnableMore(false);
        }
    }

    /**
     * Builds both listeners before ImageUploadHelper takes mImageListener. A toolbar delete passes
     * the remaining image list back to the helper, and a finished compression refreshes the
     * toolbar thumbnails.
     */
    private void createListener() {
        mToolBarListener = new IToolBarImageClickListener() {
            @Override
            public void onDelImageCountClick(ArrayList<String> imageList) {
                if (imageList != null) {
                    mImageUploadHelper.updateImageList(imageList);
                }
            }
        };

        mImageListener = new ImageUploadHelper.ImageUploadListener() {
            @Override
            public void onCompressingFinished(List<String> compressedImages, boolean isSuccess) {
                mToolBarLayout.updateImages(compressedImages, mToolBarListener);
                if (!isSuccess) {
                    // The images that did compress are still shown; only a toast reports the
                    // partial failure.
                    ToastUtil.showToast(NewsCommentsActivity.this, "部分图片压缩失败");
                }
            }
        };
    }

    @Override
    public void onBackPressed() {

        if (SmileyPickerUtility.isKeyBoardShow(this)) {
            resetCommentLayout();
        } else {
            finish();
        }
    }

    /**
     * The menu is cleared and rebuilt each time it is prepared; the return item exists only in
     * message mode, and its title depends on whether a match id is present.
     */
    public boolean onPrepareOptionsMenu(Menu menu) {
        menu.clear();
        if (mMode == MODE_FROM_MSG) {
            getMenuInflater().inflate(R.menu.actionbar_menu_news_comments, menu);
            MenuItem returnBtn = menu.findItem(R.id.menu_return);
            if (!TextUtils.isEmpty(mMatchId)) {
                returnBtn.setTitle("回到比赛详情");
            } else {
                returnBtn.setTitle("查看原文");
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        } else if (id == R.id.menu_return) {
            if (TextUtils.isEmpty(mMatchId)) {
                Intent intent = new Intent(this, NewsDetailActivity.class);
                intent.putExtra("topic_id", mNewsId);
                ActivityUtils.next(this, intent);
            } else {
                Intent intent = new Intent(this, MatchDetailActivity.class);
                intent.putExtra(MATCH_ID, mMatchId);
                ActivityUtils.next(this, intent);
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0x32B) {
            if (AppEngine.getInstance().getUserInfoHelper().isLogin() && mUpPos != -1) {
                // The like is replayed only if the user is now logged in and a row was tapped.
                String up = mNewsCommentsAdapter.getItem(mUpPos).getIs_up();
                upTopicItem(mUpPos, up);
            }
        } else if (requestCode == 0x328) {
            if (AppEngine.getInstance().getUserInfoHelper().isLogin()) {
                doSendComment();
                if (AppEngine.getInstance().getUserInfoHelper().isVipUser(AppEngine.getInstance().getUserInfoHelper().getUser().getIs_vip())) {
                    mEditBar.setEnableMore(true);
                }
            }
        } else if (requestCode == 19999) {
            if (data != null) {
                List<String> selectImages = data.getStringArrayListExtra("image_path_array");
                // An empty or missing selection leaves the current images untouched.
                if (selectImages != null && selectImages.size() != 0) {
                    mToolBarLayout.hiddenEmojiLayout();
                    ToolbarLayoutUtils.showSmileyPicker(this,
                            mToolBarLayout, mMainView, SmileyPickerUtility.isKeyBoardShow(this));
                    mImageUploadHelper.updateImageList(selectImages);
                }
            }
        } else if (requestCode == 204) {
            if (resultCode == RESULT_OK) {
                if (bindDialog != null) {
                    bindDialog.dismissAllowingStateLoss();
                }
            }
        }
    }


    /**
     * Asks the server for the user's VIP experience time; skipped when logged out, since the
     * result updates the logged-in user.
     */
    private void updateVipExperence() {
        if (AppEngine.getInstance().getUserInfoHelper().isLogin()) {
            Map<String, String> params = new HashMap<>();
            mTopicDao.updateVipExperience(params, REQUEST_CODE_VIPEXPERENCE);
        }
    }

    @Override
    public void onSuccess(int requestCode, BaseBean msg) {
        // A null reply counts as a failure for every request code. The send state, loading dialog,
        // refresh spinner and footer are all reset, and then the steps for fetches and uploads
        // run.
        if (msg == null) {
            SendTimeLimitHelper.getInstance().resetLimitTime(SendTimeLimitHelper.TOPIC_COMMENT_TIME_LIMIT);
            hideLoading();
            mIsSending = false;
            mPullRefreshListView.onRefreshComplete();
            mPullRefreshListView.removeFooter();
            if (requestCode == 0x64) {
                mFetchingList = false;
            }
            if (requestCode == 0x6c) {
                queueUploadImageFailed();
            }
        } else {
            switch (requestCode) {
                // Page result. The empty view is attached only now, so it does not show during the
                // first load.
                case 0x64:
                    mFetchingList = false;
                    mPullRefreshListView.onRefreshComplete();
                    mPullRefreshListView.setEmptyView(mEmptyView);
                    mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    TopicCommentsBean topicCommentsBean = (TopicCommentsBean) msg;
                    // A reply with no data ends the refresh without touching the list.
                    if (topicCommentsBean == null || topicCommentsBean.getData() == null) {
                        mPullRefreshListView.removeFooter();
                        break;
                    }
                    List<CommentBean> commentsList = topicCommentsBean.getData();
                    mTopicCommentsBean = topicCommentsBean;
                    // Empty cursor means the first page replaces the list. Example: the first page
                    // has 20 rows, onLoadBottom sets mLastId to row 19's id, and the next page is
                    // appended; an empty page shows the no-more footer instead.
                    if (mLastId.isEmpty()) {
                        mNewsCommentsAdapter.setDataList(commentsList);
                        mPullRefreshListView.removeFooter();
                    } else {
                        if (commentsList.isEmpty()) {
                            mPullRefreshListView.showNoMoreFooterView();
                        } else {
                            mNewsCommentsAdapter.addDataList(commentsList);
                        }
                        if (mMode == MODE_FROM_MSG) {
                            mPullRefreshListView.removeFooter();
                        }
                        // The page is copied before clear() because commentsList may be the same
                        // list object as mTopicCommentsBean.getData().
                        List<CommentBean> latestPage = new ArrayList<CommentBean>(commentsList);
                        mTopicCommentsBean.getData().clear();
                        mTopicCommentsBean.getData().addAll(latestPage);
                        // Row 0's is_lock value of "1" disables the input bar; this check runs
                        // only in the append branch, and getIs_lock must not be null.
                        if (mNewsCommentsAdapter.getCount() > 0) {
                            CommentBean commentBean = mNewsCommentsAdapter.getItem(0);
                            boolean isLock = commentBean.getIs_lock().equals("1");
                            mEditBar.setEditEnable(!isLock);
                        }
                    }
                    break;
                case 0x65:
                    // The deleted comment's row (delCommentItem's position) leaves the list.
                    if ("200".equals(msg.getCode()) && msg.getParams() instanceof Integer) {
                        int pos = (Integer) msg.getParams();
                        if (pos >= 0 && pos < mNewsCommentsAdapter.getCount()) {
                            mNewsCommentsAdapter.getList().remove(pos);
                            mNewsCommentsAdapter.notifyDataSetChanged();
                        }
                    }
                    break;
                // Like result; params carries the row position. Example: good_count "12" with
                // is_up "0" becomes "13" and "1" and is cached; "12" with is_up "1" becomes "11"
                // and "0". If parsing throws, up stays "" and the row is only redrawn.
                case 0x6a:
                    if (msg.getParams() != null) {
                        int pos = (Integer) msg.getParams();
                        int upNum = 0;
                        String up = "";
                        try {
                            upNum = Integer.parseInt(mNewsCommentsAdapter.getItem(pos).getGood_count());
                            up = mNewsCommentsAdapter.getItem(pos).getIs_up();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if ("0".equals(up)) {
                            upNum++;
                            mNewsCommentsAdapter.getItem(pos).setGood_count(String.valueOf(upNum));
                            mNewsCommentsAdapter.getItem(pos).setIs_up("1");
                            UpDownCacheHelper.addNewsCommemtActionData(mNewsCommentsAdapter.getItem(pos).getId(),0);
                        } else if ("1".equals(up)) {
                            upNum--;
                            mNewsCommentsAdapter.getItem(pos).setGood_count(String.valueOf(upNum));
                            mNewsCommentsAdapter.getItem(pos).setIs_up("0");
                        }
                        mNewsCommentsAdapter.notifyDataSetChanged();
                    }
                    break;
                // Send result. On "200" the text, images, reply target and panels are cleared, the
                // cursor is reset, and the list reloads from the top after 500 ms; the rate-limit
                // countdown keeps running. Other codes reset the limit so the user can retry at
                // once.
                case 0x6b:
                    hideLoading();
                    mIsSending = false;
                    String statusCode = msg.getCode();
                    if ("200".equals(statusCode)) {
                        try {
                            // Experience time is refreshed only for users who have some; a missing
                            // user is swallowed here.
                            if (AppEngine.getInstance().getUserInfoHelper().getUser().getExperience_time() > 0) {
                                updateVipExperence();
                            }
                        } catch (Exception e) {

                        }
                        mCurrComment = null;
                        ToastUtil.showToast(getApplicationContext(), getString(R.string.comment_send_success));
                        mEditBar.getEditText().setText("");
                        mImageUploadHelper.clearImageList();
                        mToolBarLayout.clearData();
                        resetCommentLayout();
                        mLastId = "";
                        mEditBar.postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                fetchComments(mLastId, false);
                            }
                        }, 500);

                    } else if ("745".equals(statusCode)) {
                        if (AppEngine.getInstance().getUserInfoHelper().isLogin()) {
                            AppEngine.getInstance().getUserInfoHelper().getUser().setIs_vip("0");
                            AppEngine.getInstance().getUserInfoHelper().saveUser(AppEngine.getInstance().getUserInfoHelper().getUser());
                        }
                        ToastUtil.showToast(this, "发送失败，会员已过期");
                        SendTimeLimitHelper.getInstance().resetLimitTime(SendTimeLimitHelper.TOPIC_COMMENT_TIME_LIMIT);
                    } else {
                        SendTimeLimitHelper.getInstance().resetLimitTime(SendTimeLimitHelper.TOPIC_COMMENT_TIME_LIMIT);
                    }
                    break;
                // Upload result. On "200" the attachment id is stored and getCurrPos gives the
                // next image index, or a negative value once all are done, which triggers
                // sendComments. Any other code drops the ids and ends the send.
                case 0x6c:
                    statusCode = msg.getCode();
                    if ("200".equals(statusCode)) {
                        if (msg != null && ((UpLoadPicBean) msg).getData() != null) {
                            mImageUploadHelper.addUploadId(((UpLoadPicBean) msg).getData().getAttachment_id());
                        }
                        int nextImage = mImageUploadHelper.getCurrPos();
                        if (nextImage >= 0) {
                            queueUploadImage(nextImage);
                        } else {

                            sendComments();
                        }
                    } else {
                        queueUploadImageFailed();
                        resetSendingStatus();
                    }

                    break;
                // Stores the returned experience time, refreshes the toolbar badge and re-checks
                // the more button; a wrong bean type or missing data is swallowed.
                case REQUEST_CODE_VIPEXPERENCE:
                    if (msg != null) {
                        try {
                            VipExperienceBean bean = (VipExperienceBean) msg;
                            AppEngine.getInstance().getUserInfoHelper().getUser().setExperience_time(bean.getData().getExperience_time());
                            mToolBarLayout.showVipExperien();
                            isShowMenuMore();
                        } catch (Exception e) {

                        }
                    }

                    break;
            }
        }
    }

    @Override
    public void onStart(int requestCode) {
        switch (requestCode) {
            case 0x64:
                if (mTopicCommentsBean == null) {
                    mPullRefreshListView.onStart(mListHelper.getLoadingView(), "0");
                }
                break;
        }
    }

    @Override
    public void onError(VolleyError error, int requestCode) {
        mPullRefreshListView.removeFooter();
        mPullRefreshListView.onRefreshComplete();
        SendTimeLimitHelper.getInstance().resetLimitTime(SendTimeLimitHelper.TOPIC_COMMENT_TIME_LIMIT);
        hideLoading();
        mIsSending = false;
        switch (requestCode) {
            case 0x64:
                // The retry view calls back into onRequestRetry, which reloads from the first
                // page.
                mPullRefreshListView.onFailure(mListHelper.getRetryView(), this, "0");
                mFetchingList = false;
                break;
            case 0x6c:
                queueUploadImageFailed();
                break;
            case 0x6b:
                // Error code "10001" on send opens the bind-phone dialog, which result 204 later
                // dismisses.
                if (error != null && "10001".equals(error.getErrorCode())) {
                    bindDialog = AnzoUiDialogManager.showBindPhoneDialog(this);
                }
                break;
        }
    }

    @Override
    public void onRequestRetry() {
        mLastId = "";
        fetchComments(mLastId, false);
    }

    @Override
    public void onRequestLoadMoreRetry() {
        mListHelper.onLoadBottom();
    }

    /**
     * The dialog is created once and reused; the cancel listener is set on every show.
     */
    private void showLoading() {
        if (mLoadingProgressUtil == null) {
            mLoadingProgressUtil = new LoadingProgressUtil(this);
        }

        mLoadingProgressUtil.show(getString(R.string.sending_comment));
        mLoadingProgressUtil.setOnCancelListener(mOnCancelSendListener);
    }

    private void hideLoading() {
        if (mLoadingProgressUtil != null) {
            mLoadingProgressUtil.hide();
        }
    }

    @Override
    public void onCommentDelClick(int delPos) {

    }

    @Override
    public void onUserAvatarClick(CommentBean currComment) {
        Bundle bundle = new Bundle();
        bundle.putString("user_id", currComment.getUser_id());
        AppEngine.getInstance().getTopicHelper().gotoExternalPage(this, 1, bundle);
    }

    @Override
    public void onCommentUpClick(int upPos) {
        mUpPos = upPos;


        if (AppEngine.getInstance().getUserInfoHelper().isLogin()) {
            String isUp = mNewsCommentsAdapter.getItem(upPos).getIs_up();
            upTopicItem(upPos, isUp);
        } else {
            AppEngine.getInstance().getTopicHelper().gotoExternalPageForResult(this, 0, null, 0x32B);
        }
    }

    @Override
    public void onCommentCountClick(int commentCountPos) {

    }

    @Override
    public void onCommentItemClick(int itemPos) {

    }

    @Override
    public void onCommentItemClick(int itemPos, CommentBean currComment, View itemView) {

        if (mToolBarLayout.isShown() || SmileyPickerUtility.isKeyBoardShow(this)) {
            resetCommentLayout();
            return;
        }
        NetworkUtils.checkNetWork(this);
        mCurrComment = currComment;
        mCurrPos = itemPos;
        startComment();
    }

    @Override
    public void onCommentItemLongClick(int itemPos, CommentBean currComment, View view) {

        mCurrComment = currComment;
        mCurrPos = itemPos;

        mPopupWindow = CommentDialogHelper.buildCommentDialog(this, currComment, view, mPopupWindowClickListener, true);
        CommentDialogHelper.showCommentDialog(this, mPopupWindow, view, getBottomY());
    }

    @Override
    public void onSecondCommentItemClick(int fatherPos, int itemPos) {
    }

    @Override
    public void onSecondCommentLongClick(int fatherPos, int itemPos,
                                         CommentBean comment, View v) {
    }

    /**
     * Returns the on-screen y coordinate of the edit bar's top edge.
     */
    private int getBottomY() {
        final int[] locations = new int[2];
        mEditBar.getLocationOnScreen(locations);
        return locations[1];
    }

    /**
     * The request reads the field mLastId, not the lastId argument, and every caller passes
     * mLastId, so set the field before calling.
     */
    private void fetchComments(String lastId, boolean isFirstRequest) {
        // Dropped while another fetch is in flight; mFetchingList is cleared in onSuccess and
        // onError.
        if (mFetchingList) {
            return;
        }
        mFetchingList = true;

        Map<String, String> params = new HashMap<String, String>();
        params.put("params[topicId]", mNewsId);
        params.put("params[lastId]", mLastId);
        mTopicDao.fetchNewsComments(params, 0x64, isFirstRequest, true);
    }

    /**
     * The same target_type and action values are sent for like and unlike; isUp goes to the DAO
     * together with the position, which comes back in the 0x6a result.
     */
    private void upTopicItem(int position, String isUp) {

        Map<String, String> params = new HashMap<String, String>();
        params.put("params[target_type]", "1");
        params.put("params[target_id]", mNewsCommentsAdapter.getItem(position).getId());
        params.put("params[action]", "0");
        mTopicDao.upComment(params, 0x6a, position, isUp);
    }

    /**
     * Dismisses a showing popup before the activity goes away, so the window is not left attached.
     */
    public void onDestroy() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Checks run in this order: login (otherwise the login screen opens for result 0x328),
     * non-empty content or images, network, then the rate limit and mIsSending. The countdown
     * starts before any request, and every failure path resets it.
     */
    private void doSendComment() {
        if (!AppEngine.getInstance().getUserInfoHelper().isLogin()) {
            AppEngine.getInstance().getTopicHelper().gotoExternalPageForResult(this, 0, null, 0x328);
            return;
        }

        String content = mEditBar.getEditText().getText().toString().trim();
        // A comment with images but no text is allowed.
        if (content.length() == 0 && mImageUploadHelper.getCompressedImages().isEmpty()) {
            ToastUtil.showToast(getApplicationContext(),
                    getString(R.string.comment_empty));
            return;
        }

        if (!NetworkUtils.isConnect(this)) {
            NetworkUtils.checkNetWork(this);
            return;
        }
        if (!SendTimeLimitHelper.getInstance().isTopicCommentEnable() || mIsSending) {
            ToastUtil.showToast(this, getString(R.string.comment_too_often));
            return;
        }
        SendTimeLimitHelper.getInstance().countdownLimitTime(SendTimeLimitHelper.TOPIC_COMMENT_TIME_LIMIT);

        showLoading();
        mIsSending = true;
        onSendComment();
    }

    /**
     * Ids from an earlier attempt are dropped. getNextValidUrl(0) gives the first usable image
     * index, or a negative value when there are none, in which case the text is sent directly.
     */
    private void onSendComment() {
        // 发送图片
        mImageUploadHelper.clearUploadIds();
        int currPos = mImageUploadHelper.getNextValidUrl(0);
        if (currPos >= 0) {
            queueUploadImage(currPos);
        } else {
            sendComments();
        }
    }

    /**
     * The text is read again at send time. Upload ids become indexed params; for example, two
     * uploads give params[imageIds][0] and params[imageIds][1], in upload order.
     */
    private void sendComments() {
        String content = mEditBar.getEditText().getText().toString().trim();
        Map<String, String> params = new HashMap<String, String>();
        if (mCurrComment != null) {
            params.put("params[parentId]", mCurrComment.getId());
        }
        if (hasVipFace(content)) {
            params.put("params[hasVipFace]", "1");
        }
        params.put("params[topicId]", mNewsId);
        params.put("params[content]", content);
        for (int i = 0; i < mImageUploadHelper.getUploadIdSize(); i++) {
            params.put("params[imageIds][" + i + "]", mImageUploadHelper.getUploadId(i));
        }

        mTopicDao.sendNewsComment(params, 0x6b, "NewsCommentsActivity");
    }

    /**
     * Returns true if any VIP face name appears in the text; empty text, a missing toolbar or an
     * empty name list give false.
     */
    private boolean hasVipFace(String content) {
        if (android.text.TextUtils.isEmpty(content)) {
            return false;
        }
        if (mToolBarLayout == null) {
            return false;
        }
        List<String> vipFaceNameList = mToolBarLayout.getVipFaceNameList();
        if (vipFaceNameList == null || vipFaceNameList.size() == 0) {
            return false;
        }
        for (String faceName : vipFaceNameList) {
            if (content.contains(faceName)) {
                return true;
            }
        }
        return false;
    }

    // 处理图片上传
    private void queueUploadImage(int position) {
        try {
            File file = mImageUploadHelper.getImageFile(position);
            if (file != null && file.exists()) {
                final Map<String, String> params = new HashMap<>();
                params.put("params[attachment_type]", "12");
                params.put("params[total]", String.valueOf(mImageUploadHelper.getCompressedImages().size()));
                params.put("params[sort]", String.valueOf(position));
                mTopicDao.upLoadImageNew(0x6c, file, params, "NewsCommentsActivity");
            } else {
                resetSendingStatus();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ends a send attempt: lifts the rate limit, hides the dialog and allows a new send.
     */
    protected void resetSendingStatus() {
        SendTimeLimitHelper.getInstance().resetLimitTime(SendTimeLimitHelper.TOPIC_COMMENT_TIME_LIMIT);
        hideLoading();
        mIsSending = false;
    }

    private void queueUploadImageFailed() {
        if (mImageUploadHelper != null) {
            mImageUploadHelper.clearUploadIds();
        }
    }

    /**
     * 点击评论时，在输入框提示回复对象的名称
     */
    private void startComment() {
        SmileyPickerUtility.showKeyBoard(mEditBar.getEditText());
        mEditBar.getEditText().setText("");
        if (mCurrComment != null) {
            mEditBar.getEditText().setHint(getString(R.string.global_reply) + mCurrComment.getUser_name());
        }
    }

    /**
     * Does nothing when offline; otherwise it passes the comment's id, title, content, author and
     * image count to the report screen.
     */
    private void reportComment(CommentBean comment) {
        if (NetworkUtils.isConnect(this)) {
            Intent intent = new Intent();
            intent.setClass(this, ReporterActivity.class);
            String itemId = comment.getId();
            String itemTitle = comment.getTitle();
            String itemContent = comment.getContent();
            String itemName = comment.getUser_name();
            intent.putExtra("type", "1");
            intent.putExtra("targetId", itemId);
            intent.putExtra("report_title", itemTitle);
            intent.putExtra("report_content", itemContent);
            intent.putExtra("report_name", itemName);
            intent.putExtra("imagesize", comment.getImage_count());
            ActivityUtils.next(this, intent);
        }
    }

    /**
     * <p>点击非评论内容，重置评论回复布局及参数</p>
     */
    protected void resetCommentLayout() {
        ToolbarLayoutUtils.hideSmileyPicker(NewsCommentsActivity.this, mToolBarLayout, mMainView, mEditBar.getEditText(), false);
        SmileyPickerUtility.hideSoftInput(mEditBar.getEditText());
        if (mEditBar.getEditText().getText().toString().isEmpty()) {
            mCurrComment = null;
            mEditBar.getEditText().setHint(getString(R.string.comments_hint));
        }
    }

    @Override
    public void onPositiveButtonClicked(int requestCode, Params params) {
        switch (requestCode) {
            case 0x3E9:
                delCommentItem(params.args1);
                break;
        }
    }

    @Override
    public void onNegativeButtonClicked(int requestCode, Params params) {

    }

    @Override
    public void onNeutralButtonClicked(int requestCode, Params params) {

    }

    /**
     * The row position is fixed into the dialog's Params now, so a later long-press on another row
     * does not change which comment gets deleted.
     */
    private void popDeleteDialog() {
        SimpleDialogFragment.createBuilder(this, this.getSupportFragmentManager())
                .setTitle(R.string.dialog_tip_title).setMessage(R.string.del_comment)
                .setPositiveButtonText(R.string.positive_del)
                .setNegativeButtonText(R.string.negative_button)
                .setParams(new Params(mCurrPos))
                .setRequestCode(0x3E9).setNeutralButtonText("").show();
    }

    /**
     * The position goes along with the request and comes back in the 0x65 result, where it selects
     * the row to remove.
     */
    private void delCommentItem(int position) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("params[id]", mNewsCommentsAdapter.getItem(position).getId());
        mTopicDao.delNewsComment(params, 0x65, position);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (SmileyPickerUtility.isKeyBoardShow(this) || mEditBar.getVisibility() == View.VISIBLE) {
                    // 清除已选图片
                    mImageUploadHelper.clearImageList();
                    mToolBarLayout.clearData();
                }
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Connects the pull-to-refresh list to this activity's paging state; it is an inner class so
     * it can read mTopicCommentsBean and the adapter.
     */
    private class NewsCommentsListHelper<T> extends PullToRefreshListHelper {

        public NewsCommentsListHelper(Context context, PullToRefreshListView listView) {
            super(context, listView);
        }

        @Override
        public ListBean getList() {
            // Returns the last page bean, which is null before the first successful fetch.
            return mTopicCommentsBean;
        }

        @Override
        public void listViewItemClick(AdapterView parent, View view,
                                      int position, long id) {

        }

        @Override
        public void onLoadTop() {

            backToNormalMode();
        }

        @Override
        public void onLoadBottom() {

            if (mNewsCommentsAdapter.getCount() > 0) {
                final int size = mNewsCommentsAdapter.getCount();
                CommentBean lastComment = mNewsCommentsAdapter.getItem(size - 1);
                mLastId = lastComment.getId();
                fetchComments(mLastId, false);
                mPullRefreshListView.showFooterView();
            }
        }
    }
}
