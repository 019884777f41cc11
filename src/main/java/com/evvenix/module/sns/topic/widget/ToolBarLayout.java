/*
 * Provides the bottom panel of a compose screen, switching between an emoji pane, an
 * image-attachment strip and a start-choice pane, and sized to the soft keyboard's height when
 * shown. The face package list starts as one built-in default entry. setEditText shows that entry
 * and requests the regular list and, when a remote switch is on, the VIP list; one shared listener
 * merges the replies before the icon strip is rebuilt. Selecting a package shows its faces or a
 * download panel whose button runs login, VIP, price, balance and purchase checks before
 * FacesDownloadUtils fetches and unzips the archive, keyed by package MD5. setEditText must run
 * before the show methods and showFaceView, because it creates the layout transition and the pager
 * adapter they use.
 */
package com.evvenix.module.sns.topic.widget;

import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.GlobalDefine;
import com.evvenix.base.AppEngine;
import com.evvenix.base.EmotionHelper;
import com.evvenix.base.ThemeUtil;
import com.evvenix.bean.BaseBean;
import com.evvenix.bean.CurrencyNameBean;
import com.evvenix.bean.FacePackageExchangeBean;
import com.evvenix.bean.FacePackageListBean;
import com.evvenix.custom.widget.HorizontalListView;
import com.evvenix.dialogs.AnzoUiDialog1Fragment;
import com.evvenix.manager.AnzoUiDialogManager;
import com.evvenix.module.guess.bean.CurrencyInfoBean;
import com.evvenix.module.sns.R;
import com.evvenix.module.sns.topic.CoinsDao;
import com.evvenix.module.sns.topic.EmojiDao;
import com.evvenix.module.sns.topic.activity.PhotoChooseActivity;
import com.evvenix.module.sns.topic.adapter.EmojiIconAdapter;
import com.evvenix.module.sns.topic.adapter.SmileyPagerAdapter;
import com.evvenix.module.sns.topic.listener.IToolBarImageClickListener;
import com.evvenix.module.sns.topic.utils.FacesDownloadUtils;
import com.evvenix.support.component.util.XZip;
import com.evvenix.permission.PermissionManager;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.support.component.util.BitmapUtils;
import com.evvenix.support.component.util.LoadingProgressUtil;
import com.evvenix.support.component.util.NetworkUtils;
import com.evvenix.support.component.util.ToastUtil;
import com.evvenix.support.component.volley.IRequestStatusListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.lib.chatwidget.SmileyPickerUtility;
import com.evvenix.support.lib.ucm.UcmManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.yanzhenjie.permission.PermissionListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ToolBarLayout extends LinearLayout implements View.OnClickListener {

    /**
     * Field the smiley pager inserts faces into; it stays null until setEditText stores it.
     */
    private EditText mEditText;
    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * Inflated toolbar_container tree; the constructor looks up every panel view inside it and
     * then adds it to this layout.
     */
    private View view;
    private ViewPager viewPager;
    private LinearLayout mPointLayout;

    private Animation delAnimation;
    /**
     * Upper bound on picked images, 3 by default; inside this class only setMaxPic changes it, and
     * only to a positive value.
     */
    private int mMaxPic = 3;
    /**
     * Placeholder entry in urls that stands for the add-image cell; getCurrImageCount does not
     * count it as an image.
     */
    public static String MORE_SIGN = "$";

    private EmojiDao mEmojiDao;

    /**
     * Distinct ids passed to the DAOs and handed back to mIRequestStatusListener, whose switch
     * uses them to route each reply.
     */
    private static final int REQUEST_FACE_PACKAGE = 4608;
    private static final int REQUEST_COINS_INFO = 4609;
    private static final int REQUEST_FACE_PACKAGE_EXCHANGE = 4610;
    private static final int REQUEST_COINS_NAME = 4611;
    private static final int REQUEST_FACE_PACKAGE_DOWNLOAD_COUNT = 4612;
    private static final int REQUEST_VIP_FACE_PACKAGE = 4613;
    /**
     * pkg_type value for VIP packages, which are gated by login and VIP status rather than by
     * price or ownership.
     */
    private static final int VIP_FACE_PKG_TYPE = 100;

    private LinearLayout mEmojiContentLayout;
    private LinearLayout mEmojiDownloadLayout;
    private LinearLayout mEmojiPkgPriceLayout;
    private TextView mFacePkgName;
    private TextView mFacePkgPrice;
    private TextView mFacePkgDown;
    private TextView experence;
    private ImageView mFacePkgCover;
    private RecyclerView mEmojiIconList;

    private LinearLayout mEmojiLayout;

    /**
     * Backing list of the icon strip; initDefaultFacePackage puts the built-in default at index 0,
     * and the merge in onSuccess adds regular and VIP packages after it.
     */
    private FacePackageListBean mFacePackageListBean;
    /**
     * Selected package. Download callbacks compare their item to this by reference to decide
     * whether the visible progress bar belongs to them.
     */
    private FacePackageListBean.FacePackageItemBean mCurFacePackageItemBean;

    private View rootView;
    private ProgressBar mFaceDownProgressBar;
    /**
     * Running downloads keyed by package MD5. An entry blocks a second download of the same
     * package until the success or error callback removes it.
     */
    private HashMap<String, FacesDownloadUtils> mFacesDownloadUtilsMap;

    private EmojiIconAdapter mEmojiIconAdapter;
    /**
     * Single pager adapter, created in showDefaultFacePackage and rebound to each package shown by
     * showFaceView.
     */
    private SmileyPagerAdapter mSmileyPagerAdapter;

    private RelativeLayout mInitSelLayout;
    /**
     * Badge with the number of picked images, shown only while that number is above zero.
     */
    private TextView halfImageCount;

    /**
     * Inflates the panel, binds its views, creates both DAOs on one shared listener, and wires the
     * image button and the pager before requesting currency names.
     */
    public ToolBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mInflater = LayoutInflater.from(context);
        mContext = context;
        view = mInflater.inflate(R.layout.toolbar_container, null);
        delAnimation = AnimationUtils.loadAnimation(mContext, R.anim.image_del_animate);

        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        mPointLayout = (LinearLayout) view.findViewById(R.id.point_layout);
        mEmojiContentLayout = (LinearLayout) view.findViewById(R.id.emoji_content_layout);
        mEmojiDownloadLayout = (LinearLayout) view.findViewById(R.id.emoji_download_layout);
        mEmojiPkgPriceLayout = (LinearLayout) view.findViewById(R.id.face_pkg_price_layout);
        mFacePkgName = (TextView) view.findViewById(R.id.face_pkg_name);
        mFacePkgPrice = (TextView) view.findViewById(R.id.face_pkg_price);
        mFacePkgDown = (TextView) view.findViewById(R.id.face_pkg_down);
        experence = (TextView) view.findViewById(R.id.vip_experence);
        mFacePkgCover = (ImageView) view.findViewById(R.id.face_pkg_cover);
        mEmojiIconList = (RecyclerView) view.findViewById(R.id.emoji_icon_list);

        mEmojiLayout = (LinearLayout) view.findViewById(R.id.emoji_layout);
        mImageUploadLayout = (LinearLayout) view.findViewById(R.id.image_layout);
        mHorizontalListView = (HorizontalListView) view.findViewById(R.id.iv_horizontalListView);

        mImageCount = (TextView) view.findViewById(R.id.image_count_tip);
        rootView = view.findViewById(R.id.root_view);
        mFaceDownProgressBar = (ProgressBar) view.findViewById(R.id.face_down_progress_bar);
        initFaceDown();

        // The context is cast to Activity here and in several dialogs below, so a non-Activity
        // context fails at construction.
        mLoadingProgressUtil = new LoadingProgressUtil((Activity) mContext);
        mEmojiDao = new EmojiDao();
        // Both DAOs report to the same listener, which tells the replies apart only by request
        // code.
        mEmojiDao.setListener(mIRequestStatusListener);

        mCoinsDao = new CoinsDao();
        mCoinsDao.setListener(mIRequestStatusListener);

        mInitSelLayout = (RelativeLayout) view.findViewById(R.id.init_sel_layout);
        ImageButton imageButton = (ImageButton) view.findViewById(R.id.image_icon);
        halfImageCount = (TextView) view.findViewById(R.id.image_count);
        // With images already picked, the button reopens the image strip. Otherwise it goes
        // straight to PhotoChooseActivity, passing max_pic as the limit.
        imageButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getCurrImageCount() > 0) {
                    showImageLayout();
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putInt("max_pic", mMaxPic);
                    ActivityUtils.next((Activity) mContext, PhotoChooseActivity.class, bundle, 19999);
                }
            }
        });

        // Seeds the list with the default package so code that reads getData().get(0) has an entry
        // before any server reply arrives.
        initDefaultFacePackage();
        if (getCurrImageCount() > 0) {
            halfImageCount.setVisibility(View.VISIBLE);
            halfImageCount.setText(String.valueOf(getCurrImageCount()));
        }

        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                //检测软键盘状态
                rootView.getWindowVisibleDisplayFrame(r);
                int keyBoardHeight = rootView.getRootView().getHeight() - r.bottom;
                if (keyBoardHeight > 0 && null != activity) {
                }
            }
        });

        // Stores the selected page on the current package so that showFaceView reopens it on the
        // same page, and lights the matching dot.
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Page changes before any package is selected only move the pager; the dots are
                // left unchanged.
                if (mCurFacePackageItemBean != null) {
                    mCurFacePackageItemBean.setCur_page(position);
                    for (int i = 0; i < mPointLayout.getChildCount(); i++) {
                        if (i == position) {
                            ((ImageView) mPointLayout.getChildAt(i)).setImageResource(R.drawable.bg_face_point_d);
                        } else {
                            ((ImageView) mPointLayout.getChildAt(i)).setImageResource(R.drawable.bg_face_point_p);
                        }
                    }
                }
            }
        });

        // The inflated tree fills this layout in both directions.
        addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // The currency names are held in a static field, so the request is skipped once any
        // instance has received them.
        fetchCoinsName();
    }


    /**
     * Resets the list to the default package, rebuilds the icon strip, and builds the pager
     * adapter for index 0. It reads mEditText and activity, so it runs from setEditText after both
     * are set.
     */
    private void showDefaultFacePackage() {
        initDefaultFacePackage();
        initEmojiList();

        // The adapter is bound to mEditText here; calling this before setEditText would bind it to
        // null.
        mSmileyPagerAdapter = new SmileyPagerAdapter(mContext, mEditText, mFacePackageListBean.getData().get(0));
        viewPager.setAdapter(mSmileyPagerAdapter);
        showFaceView(mFacePackageListBean.getData().get(0));
    }

    /**
     * Creates the download map and attaches the download button's decision chain. For example, a
     * package with price 50 that the user doesn't own goes to fetchCoinsInfo, then to
     * judgeIsMoneyEnough when the balance reply arrives.
     */
    private void initFaceDown() {
        mFacesDownloadUtilsMap = new HashMap<>();

        mFacePkgDown.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NetworkUtils.checkNetWork(mContext);
                // VIP packages ignore price. A logged-out user is sent to an external page, a
                // logged-in non-VIP user gets the buy-VIP dialog, and a VIP user downloads
                // directly.
                if (VIP_FACE_PKG_TYPE == mCurFacePackageItemBean.getPkg_type()) {
                    if (!AppEngine.getInstance().getUserInfoHelper().isLogin()) {
                        AppEngine.getInstance().getTopicHelper().gotoExternalPageForResult((Activity) mContext, 0, null, 801);
                    } else if (!AppEngine.getInstance().getUserInfoHelper().isVipUser(AppEngine.getInstance().getUserInfoHelper().getUser().getIs_vip())) {
                        buyVipDialog();
                    } else {
                        downLoadFaces();
                    }
                } else if (mCurFacePackageItemBean.isFree()) {
                    downLoadFaces();
                } else if (1 == mCurFacePackageItemBean.getUser_have()) {
                    downLoadFaces();
                } else {
                    fetchCoinsInfo();
                }
            }
        });
    }

    /**
     * Picks the A or B balance to match the package currency and compares it with the price. It
     * defaults to "0" when the reply or its data is missing.
     */
    private void judgeIsMoneyEnough(CurrencyInfoBean currencyInfoBean) {
        String coins = "0";
        if (currencyInfoBean != null && currencyInfoBean.getData() != null) {
            // "a" is matched case-insensitively; any other currency type, including null, reads
            // the B balance.
            if ("a".equalsIgnoreCase(mCurFacePackageItemBean.getScore_name_type())) {
                coins = currencyInfoBean.getData().getA_coins();
            } else {
                coins = currencyInfoBean.getData().getB_coins();
            }
        }
        // Example: a B balance of "30" against price 50 opens the not-enough dialog, while "80"
        // opens the buy dialog showing 80. A null or non-numeric balance makes parseInt throw
        // NumberFormatException.
        if (Integer.parseInt(coins) >= mCurFacePackageItemBean.getScore()) {
            showBuyDialog(coins);
        } else {
            showMoneyNotEnoughDialog();
        }
    }

    /**
     * The confirm button sends the exchange request; the cancel callback takes no action here.
     */
    private void showBuyDialog(String coins) {
        BuyFacesDialog buyFacesDialog = new BuyFacesDialog((Activity) mContext, "确定购买该表情包吗？", coins, "取消", "确定", new BuyFacesDialog.EventListener() {
            @Override
            public void onClickLeft() {

            }

            @Override
            public void onClickRight() {
                fetchFacePackageExchange();
            }
        });
        buyFacesDialog.show();
    }

    /**
     * The right button opens an external page through the topic helper and then dismisses the
     * dialog.
     */
    private void buyVipDialog() {
        final AnzoUiDialog1Fragment vipDialog = AnzoUiDialogManager.initDialog1();
        vipDialog.setContentMessage(mContext.getResources().getString(R.string.comment_vip_faces));
        vipDialog.setLeftButtonMessage(mContext.getResources().getString(R.string.negative_text));
        vipDialog.setRightButtonMessage(mContext.getResources().getString(R.string.comment_buy_vip));
        vipDialog.setRightClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AppEngine.getInstance().getTopicHelper().gotoExternalPage((Activity) mContext, 19, null);
                vipDialog.dismiss();
            }
        });
        // This needs the context to be a FragmentActivity.
        vipDialog.showStyleDialog((FragmentActivity) mContext);
    }

    private void showMoneyNotEnoughDialog() {
        new MoneyNotEnoughDialog((Activity) mContext).show();
    }

    /**
     * Checks that the URL and MD5 are present, then asks for storage permission. The grant
     * callback reads mCurFacePackageItemBean when it fires, not when this method is called.
     */
    private void downLoadFaces() {
        if (TextUtils.isEmpty(mCurFacePackageItemBean.getFile_url())) {
            ToastUtil.showToast(mContext, "下载链接为空");
            return;
        }

        if (TextUtils.isEmpty(mCurFacePackageItemBean.getPkg_md5())) {
            ToastUtil.showToast(mContext, "MD5为空");
            return;
        }

        // Without the storage grant nothing is downloaded; the user only sees a toast.
        PermissionManager.Storage(mContext, new PermissionListener() {
            @Override
            public void onSucceed(int i, @NonNull List<String> list) {
                // A package whose MD5 is already in the map is not downloaded again, so repeated
                // taps during a download start nothing new.
                if (null == mFacesDownloadUtilsMap.get(mCurFacePackageItemBean.getPkg_md5())) {
                    FacesDownloadUtils facesDownloadUtils = new FacesDownloadUtils(mContext);
                    facesDownloadUtils.setEventListener(facesDownloadListener);
                    // Progress comes back through facesDownloadListener, which updates the item
                    // fields and the panel's own progress bar.
                    facesDownloadUtils.downloadWithoutProgressBar(mCurFacePackageItemBean.getFile_url(), mCurFacePackageItemBean.getPkg_md5());
                    mFacesDownloadUtilsMap.put(mCurFacePackageItemBean.getPkg_md5(), facesDownloadUtils);
                }
            }

            @Override
            public void onFailed(int i, @NonNull List<String> list) {
                ToastUtil.showToast(mContext, "未授权存储权限，无法保存表情");
            }
        });
    }

    /**
     * Each callback finds its package by MD5 because the selection may have changed since the
     * download began. Only the package still selected drives mFaceDownProgressBar.
     */
    private FacesDownloadUtils.EventListener facesDownloadListener = new FacesDownloadUtils.EventListener() {
        public void onDownloadInit(String pkgMd5, int totalSize) {
            FacePackageListBean.FacePackageItemBean facePackageItemBean = getFacePackageItemBeanByPgkMd5(pkgMd5);
            if (null != facePackageItemBean) {
                facePackageItemBean.setPkgTotleSize(totalSize);
                facePackageItemBean.setDownloading(true);
                showDownProgressBar(facePackageItemBean);
            }

            if (facePackageItemBean == mCurFacePackageItemBean) {
                mFaceDownProgressBar.setMax(totalSize);
            }
        }

        public void onProgress(String pkgMd5, int progress) {
            FacePackageListBean.FacePackageItemBean facePackageItemBean = getFacePackageItemBeanByPgkMd5(pkgMd5);
            if (null != facePackageItemBean) {
                facePackageItemBean.setDownloadSize(progress);
            }

            if (facePackageItemBean == mCurFacePackageItemBean) {
                mFaceDownProgressBar.setProgress(progress);
                mFaceDownProgressBar.requestFocus();
            }
        }

        // On success the package is marked owned, the archive is extracted and deleted, and the
        // download is reported to the server.
        public void onDownloadSuccess(String pkgMd5, String facesPath, String zipFile) {
            // Removing the map entry first lets the same package be downloaded again later.
            mFacesDownloadUtilsMap.remove(pkgMd5);
            FacePackageListBean.FacePackageItemBean facePackageItemBean = getFacePackageItemBeanByPgkMd5(pkgMd5);
            if (null != facePackageItemBean) {
                facePackageItemBean.setUser_have(1);
                facePackageItemBean.setDownloading(false);
                showDownProgressBar(facePackageItemBean);
            }
            try {
                // The path is built by plain concatenation, so facesPath must end with a
                // separator. A failed extraction skips the view refresh, the deletion and the
                // count report, and shows a toast instead.
                XZip.unZip(facesPath + zipFile, facesPath);
                if (facePackageItemBean == mCurFacePackageItemBean) {
                    showFaceView(facePackageItemBean);
                }
                // The archive is removed only after extraction succeeded and the faces were shown.
                deleteZipFile(facesPath, zipFile);

                // The reply to this report is ignored by onSuccess.
                facePackageDownloadCount(facePackageItemBean);
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtil.showToast(mContext, "解压失败");
            }
        }

        // Shows a toast, clears the map entry and restores the download button for that package.
        public void onError(String pkgMd5, @Nullable Exception e) {
            ToastUtil.showToast(mContext, "下载失败，请稍后重试");
            // Clearing the entry lets the next tap start a fresh download.
            mFacesDownloadUtilsMap.remove(pkgMd5);
            FacePackageListBean.FacePackageItemBean facePackageItemBean = getFacePackageItemBeanByPgkMd5(pkgMd5);
            if (null != facePackageItemBean) {
                facePackageItemBean.setUser_have(1);
                facePackageItemBean.setDownloading(false);
                showDownProgressBar(facePackageItemBean);
            }
        }
    };

    private void deleteZipFile(String facesPath, String zipFile) {
        File file = new File(facesPath + zipFile);
        if (file != null || file.exists()) {
            file.delete();
        }
    }

    /**
     * Linear search that returns the first package with a matching MD5. It returns null when the
     * list is missing, the MD5 is empty, or nothing matches.
     */
    private FacePackageListBean.FacePackageItemBean getFacePackageItemBeanByPgkMd5(String pkgMd5) {
        if (mFacePackageListBean == null) {
            return null;
        }

        if (!TextUtils.isEmpty(pkgMd5)) {
            for (FacePackageListBean.FacePackageItemBean facePackageItemBean : mFacePackageListBean.getData()) {
                if (pkgMd5.equals(facePackageItemBean.getPkg_md5())) {
                    return facePackageItemBean;
                }
            }
        }

        return null;
    }

    /**
     * Keeps the same bean object, empties its current list, and replaces it with a one-element
     * list holding the default package, which drops any server entries.
     */
    private void initDefaultFacePackage() {
        if (mFacePackageListBean == null) {
            mFacePackageListBean = new FacePackageListBean();
        }

        // The old list is cleared in place as well as replaced, so any other holder of that list
        // also sees it empty.
        if (mFacePackageListBean.getData() != null) {
            mFacePackageListBean.getData().clear();
        }

        ArrayList<FacePackageListBean.FacePackageItemBean> defaultFacePackage = new ArrayList<>();
        defaultFacePackage.add(EmotionHelper.getDefaultFacePackage());
        mFacePackageListBean.setData(defaultFacePackage);
    }

    private CoinsDao mCoinsDao;

    /**
     * A logged-out user is sent to an external page for result instead of getting a balance
     * request.
     */
    private void fetchCoinsInfo() {
        if (AppEngine.getInstance().getUserInfoHelper().isLogin()) {
            HashMap<String, String> param = new HashMap<String, String>();
            mCoinsDao.getCoinsInfo(param, REQUEST_COINS_INFO);
        } else {
            AppEngine.getInstance().getTopicHelper().gotoExternalPageForResult((Activity) mContext, 0, null, 801);
        }
    }

    private void fetchFacePackageList() {
        HashMap<String, String> param = new HashMap<String, String>();
        mEmojiDao.getFacePackageList(param, REQUEST_FACE_PACKAGE, false);
    }

    /**
     * The VIP list is requested only while the remote config flag is on. onSuccess checks the same
     * flag to decide whether to wait for a second reply.
     */
    private void fetchVipFacePackageList() {
        if (UcmManager.getInstance().getBoolConfig("f_config_vip_effect")) {
            HashMap<String, String> param = new HashMap<String, String>();
            mEmojiDao.getVipFacePackageList(param, REQUEST_VIP_FACE_PACKAGE, false);
        }
    }

    /**
     * Reports one download of the package by its id; a null item sends nothing.
     */
    private void facePackageDownloadCount(FacePackageListBean.FacePackageItemBean facePackageItemBean) {
        if (facePackageItemBean != null) {
            HashMap<String, String> param = new HashMap<String, String>();
            param.put("params[facePackageId]", "" + facePackageItemBean.getId());
            mEmojiDao.facePackageDownloadCount(param, REQUEST_FACE_PACKAGE_DOWNLOAD_COUNT, false);
        }
    }

    /**
     * Buys the selected package by id. onSuccess treats code "200" as success, then marks the
     * package owned and downloads it.
     */
    private void fetchFacePackageExchange() {
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("params[packageId]", "" + mCurFacePackageItemBean.getId());
        mEmojiDao.facePackageExchange(param, REQUEST_FACE_PACKAGE_EXCHANGE, false);
    }

    /**
     * Skipped once the shared static names are loaded.
     */
    private void fetchCoinsName() {
        if (mCurrencyNameBean == null) {
            HashMap<String, String> param = new HashMap<String, String>();
            mEmojiDao.getCoinsName(param, REQUEST_COINS_NAME);
        }
    }


    private LoadingProgressUtil mLoadingProgressUtil;
    /**
     * Pairing flag for the regular and VIP list replies. The first reply to arrive sets it to
     * true, and the second resets it to false and rebuilds the strip.
     */
    private boolean mIsReturn;
    /**
     * Static, so one set of currency names serves every instance for the life of the process.
     */
    private static CurrencyNameBean mCurrencyNameBean;

    /**
     * Set by updateFacePackageList so that showDownloadView shows a disabled loading button.
     * onStart and onSuccess for the regular list clear it, and so does any error.
     */
    private boolean isUpdatingFacePkgList = false;

    private IRequestStatusListener mIRequestStatusListener = new IRequestStatusListener() {

        @Override
        public void onSuccess(int requestCode, BaseBean result) {
            // The loading indicator is closed on any reply, whichever request it was raised for.
            if (mLoadingProgressUtil.isShow()) {
                mLoadingProgressUtil.hide();
            }
            switch (requestCode) {
                // Merge trace with the VIP flag on. If the regular list arrives first, the list
                // becomes [default, regular...] and the code waits; the VIP reply then appends to
                // give [default, regular..., VIP...]. If VIP arrives first, the list becomes
                // [default, VIP...], and the regular list is later inserted at index 1, giving the
                // same order.
                case REQUEST_FACE_PACKAGE:
                    isUpdatingFacePkgList = false;
                    FacePackageListBean listBean = (FacePackageListBean) result;
                    //普通表情包与VIP表情包两个请求都返回后才刷新列表
                    if (mIsReturn == false && UcmManager.getInstance().getBoolConfig("f_config_vip_effect")) {
                        mIsReturn = true;

                        initDefaultFacePackage();
                        if (listBean != null && listBean.getData() != null) {
                            mFacePackageListBean.getData().addAll(listBean.getData());
                        }
                    } else {
                        // A second reply must not reset the list, because the first reply's
                        // packages are already in it. With the flag off, the regular list is
                        // always the first reply, so the list is reset here.
                        if (mIsReturn == false) {
                            initDefaultFacePackage();
                        }
                        mIsReturn = false;
                        if (listBean != null && listBean.getData() != null) {
                            // Inserting at index 1 keeps the default first and places regular
                            // packages ahead of any VIP ones already merged.
                            mFacePackageListBean.getData().addAll(1, listBean.getData());
                        }
                        sort();
                        initEmojiList();
                        mEmojiContentLayout.setVisibility(VISIBLE);
                        mEmojiDownloadLayout.setVisibility(GONE);
                        // After the rebuild the default package is shown; initEmojiList has
                        // already moved the selection back to index 0.
                        showFaceView(mFacePackageListBean.getData().get(0));
                    }

                    break;
                case REQUEST_FACE_PACKAGE_EXCHANGE:
                    FacePackageExchangeBean exchangeBean = (FacePackageExchangeBean) result;
                    // Only code "200" counts as a completed purchase; any other code does nothing
                    // here.
                    if ("200".equals(exchangeBean.getCode())) {
                        mCurFacePackageItemBean.setUser_have(1);
                        downLoadFaces();
                    }
                    break;
                // The balance reply continues the paid-download path that fetchCoinsInfo started.
                case REQUEST_COINS_INFO:
                    CurrencyInfoBean currencyInfoBean = (CurrencyInfoBean) result;
                    judgeIsMoneyEnough(currencyInfoBean);
                    break;
                case REQUEST_FACE_PACKAGE_DOWNLOAD_COUNT:

                    break;
                // Stored for showDownloadView, which uses it to label prices.
                case REQUEST_COINS_NAME:
                    mCurrencyNameBean = (CurrencyNameBean) result;
                    break;
                // Mirrors the regular branch, but VIP packages are always appended at the end of
                // the list.
                case REQUEST_VIP_FACE_PACKAGE:
                    FacePackageListBean vipListBean = (FacePackageListBean) result;
                    if (mIsReturn == false) {
                        mIsReturn = true;
                        initDefaultFacePackage();
                        if (vipListBean != null && vipListBean.getData() != null) {
                            mFacePackageListBean.getData().addAll(vipListBean.getData());
                        }
                    } else {
                        mIsReturn = false;
                        // This is the second reply, so the regular packages already follow the
                        // default and the VIP ones go after them.
                        if (vipListBean != null && vipListBean.getData() != null) {
                            mFacePackageListBean.getData().addAll(vipListBean.getData());
                        }

                        sort();

                        initEmojiList();
                        mEmojiContentLayout.setVisibility(VISIBLE);
                        mEmojiDownloadLayout.setVisibility(GONE);
                        showFaceView(mFacePackageListBean.getData().get(0));
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onStart(int requestCode) {
            switch (requestCode) {
                case REQUEST_FACE_PACKAGE:
                    isUpdatingFacePkgList = false;
                    break;
                case REQUEST_FACE_PACKAGE_EXCHANGE:
                    mLoadingProgressUtil.show();
                    break;
                case REQUEST_COINS_INFO:
                    mLoadingProgressUtil.show();
                    break;
                case REQUEST_FACE_PACKAGE_DOWNLOAD_COUNT:
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onError(VolleyError error, int responseCode) {
            // A failed list request is fed to onSuccess with a null result, so the reply pairing
            // still completes. For example, if the VIP request fails after the regular list
            // arrived, the strip is still rebuilt with the regular packages.
            if (responseCode == REQUEST_FACE_PACKAGE || responseCode == REQUEST_VIP_FACE_PACKAGE) {
                onSuccess(responseCode, null);
            }
            isUpdatingFacePkgList = false;
            if (mLoadingProgressUtil.isShow()) {
                mLoadingProgressUtil.hide();
            }
        }

    };

    /**
     * Moves packages whose folder exists on disk to just after the default, keeping their relative
     * order. It leaves in place VIP packages the current user can't use.
     */
    private void sort() {
        if (mFacePackageListBean != null) {
            ArrayList<FacePackageListBean.FacePackageItemBean> packageItemBeanList = mFacePackageListBean.getData();
            if (packageItemBeanList != null && 1 < packageItemBeanList.size()) {
                int i = 1;
                for (int j = 1; j < packageItemBeanList.size(); j++) {
                    FacePackageListBean.FacePackageItemBean facePackageItemBean = packageItemBeanList.get(j);
                    // Trace: [D, A, B*, C*], where * marks a package on disk. j=2 moves B to index
                    // 1, giving [D, B, A, C]; j=3 moves C to index 2, giving [D, B, C, A]. Because
                    // the insert index never passes j, the element after j keeps its position and
                    // none is skipped.
                    if (FacesDownloadUtils.checkFacePackageFolderExists(facePackageItemBean.getPkg_md5())) {
                        // A VIP package on disk stays where it is unless the user is logged in and
                        // a VIP.
                        if (VIP_FACE_PKG_TYPE == facePackageItemBean.getPkg_type()) {
                            if (!AppEngine.getInstance().getUserInfoHelper().isLogin() || !AppEngine.getInstance().getUserInfoHelper().isVipUser(AppEngine.getInstance().getUserInfoHelper().getUser().getIs_vip())) {
                                continue;
                            }
                        }
                        mFacePackageListBean.getData().remove(j);
                        mFacePackageListBean.getData().add(i, facePackageItemBean);
                        i++;
                    }
                }
            }
        }
    }

    /**
     * Builds a new horizontal adapter over the whole list and resets the selection to index 0. It
     * uses the activity field, which setEditText sets.
     */
    private void initEmojiList() {
        LinearLayoutManager linearLayout = new LinearLayoutManager(activity);
        linearLayout.setOrientation(LinearLayoutManager.HORIZONTAL);
        mEmojiIconList.setLayoutManager(linearLayout);
        mEmojiIconAdapter = new EmojiIconAdapter(mContext, mFacePackageListBean);
        mEmojiIconList.setAdapter(mEmojiIconAdapter);
        mCurFacePackageItemBean = mFacePackageListBean.getData().get(0);
        mEmojiIconAdapter.setOnItemClickListener(new EmojiIconAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(FacePackageListBean.FacePackageItemBean facePackageItemBean, int position) {
                // Applies the same gates as the download button but chooses a view. VIP packages
                // need login and VIP status; free or owned packages show their faces if present on
                // disk; everything else gets the download panel.
                mCurFacePackageItemBean = facePackageItemBean;
                if (VIP_FACE_PKG_TYPE == facePackageItemBean.getPkg_type()) {
                    if (!AppEngine.getInstance().getUserInfoHelper().isLogin()) {
                        showDownloadView(facePackageItemBean);
                    } else if (!AppEngine.getInstance().getUserInfoHelper().isVipUser(AppEngine.getInstance().getUserInfoHelper().getUser().getIs_vip())) {
                        showDownloadView(facePackageItemBean);
                    } else {
                        showFacesIfExist(facePackageItemBean);
                    }
                } else if (facePackageItemBean.isFree()) {
                    showFacesIfExist(facePackageItemBean);
                } else if (1 == facePackageItemBean.getUser_have()) {
                    showFacesIfExist(facePackageItemBean);
                } else {
                    showDownloadView(facePackageItemBean);
                }
            }
        });

    }

    /**
     * The default package is built in and is shown without a disk check. Other packages need the
     * folder FacesDownloadUtils creates under their MD5.
     */
    private void showFacesIfExist(FacePackageListBean.FacePackageItemBean facePackageItemBean) {
        if (!facePackageItemBean.isDefault()) {
            if (checkLocalHasFacesPackage(facePackageItemBean)) {
                showFaceView(facePackageItemBean);
            } else {
                showDownloadView(facePackageItemBean);
            }
        } else {
            showFaceView(facePackageItemBean);
        }
    }

    /**
     * Switches between the download button and the progress bar using the package's downloading
     * flag, which the download callbacks set.
     */
    private void showDownProgressBar(FacePackageListBean.FacePackageItemBean facePackageItemBean) {
        if (facePackageItemBean.isDownloading()) {
            mFacePkgDown.setVisibility(GONE);
            mFaceDownProgressBar.setVisibility(VISIBLE);
        } else {
            mFacePkgDown.setVisibility(VISIBLE);
            mFaceDownProgressBar.setVisibility(GONE);
        }
    }

    /**
     * Fills the download panel. Every caller passes the current selection, so the argument and
     * mCurFacePackageItemBean refer to the same package here.
     */
    private void showDownloadView(FacePackageListBean.FacePackageItemBean facePackageItemBean) {
        mEmojiContentLayout.setVisibility(GONE);
        mEmojiDownloadLayout.setVisibility(VISIBLE);
        showDownProgressBar(mCurFacePackageItemBean);

        mFacePkgName.setText(facePackageItemBean.getPkg_name());
        ImageLoader.getInstance().displayImage(mCurFacePackageItemBean.getCover_url(), mFacePkgCover, GlobalDefine.emptyOption);
        // Restores the size and progress recorded by the download callbacks, so returning to a
        // package mid-download shows where it stands.
        mFaceDownProgressBar.setMax(facePackageItemBean.getPkgTotleSize());
        mFaceDownProgressBar.setProgress(facePackageItemBean.getDownloadSize());

        if (VIP_FACE_PKG_TYPE == facePackageItemBean.getPkg_type()) {
            mFacePkgDown.setEnabled(true);
            mFacePkgDown.setText("立即下载");
            mFacePkgName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.vip_label, 0);
            mEmojiPkgPriceLayout.setVisibility(GONE);
        } else {
            // Fallback currency label used until the names reply is stored. After that the A or B
            // name is chosen by the package's currency type.
            String coinsName = "掌豆";
            if (mCurrencyNameBean != null) {
                if ("a".equalsIgnoreCase(mCurFacePackageItemBean.getScore_name_type())) {
                    coinsName = mCurrencyNameBean.getData().getA();
                } else {
                    coinsName = mCurrencyNameBean.getData().getB();
                }
            }
            // The price row appears only for a price above zero. For example, price 20 with
            // currency name X shows "20X".
            if (facePackageItemBean.getScore() > 0) {
                mEmojiPkgPriceLayout.setVisibility(VISIBLE);
                mFacePkgPrice.setText(facePackageItemBean.getScore() + coinsName);
            } else {
                mEmojiPkgPriceLayout.setVisibility(GONE);
            }
            mFacePkgName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

            // While a list refresh is pending the button is disabled with loading text. Otherwise
            // its text depends on ownership first and then on whether the price is above zero.
            if (isUpdatingFacePkgList) {
                mFacePkgDown.setText("加载中...");
                mFacePkgDown.setEnabled(false);
            } else {
                mFacePkgDown.setEnabled(true);
                if (1 == facePackageItemBean.getUser_have()) {
                    mFacePkgDown.setText("立即下载");
                } else {
                    if (facePackageItemBean.getScore() > 0) {
                        mFacePkgDown.setText("购买并下载");
                    } else {
                        mFacePkgDown.setText("免费下载");
                    }
                }
            }
        }
    }

    /**
     * Switches to the faces pane and rebinds the shared pager adapter to this package; a null
     * package changes nothing.
     */
    private void showFaceView(FacePackageListBean.FacePackageItemBean facePackageItemBean) {
        if (facePackageItemBean != null) {
            mEmojiContentLayout.setVisibility(VISIBLE);
            mEmojiDownloadLayout.setVisibility(GONE);
            // The package is set before getCount is read, so the number of dots matches the new
            // package's pages.
            mSmileyPagerAdapter.setFacePackageItemBean(facePackageItemBean);

            // Dots are rebuilt at the stored page before the pager moves, so the page listener
            // finds the right number of children.
            initPointView(mSmileyPagerAdapter.getCount(), facePackageItemBean.getCur_page());

            mSmileyPagerAdapter.notifyDataSetChanged();
            viewPager.setCurrentItem(facePackageItemBean.getCur_page());
        }
    }

    private boolean checkLocalHasFacesPackage(FacePackageListBean.FacePackageItemBean facePackageItemBean) {
        return FacesDownloadUtils.checkFacePackageFolderExists(facePackageItemBean.getPkg_md5());
    }

    /**
     * Creates one dot per page. Only the current one gets the active drawable here; the rest keep
     * the drawable from point_view.
     */
    private void initPointView(int count, int curIndex) {
        mPointLayout.removeAllViews();
        for (int i = 0; i < count; i++) {
            ImageView mPointView = (ImageView) LayoutInflater.from(mContext).inflate(R.layout.point_view, null);
            if (curIndex == i) {
                mPointView.setImageResource(R.drawable.bg_face_point_d);
            }
            mPointLayout.addView(mPointView);
        }
    }

    @Override
    public void onClick(View v) {
    }

    private LinearLayout mImageUploadLayout;
    private HorizontalListView mHorizontalListView;
    private TextView mImageCount;

    /**
     * Shared list behind CustomArrayAdapter: picked image paths followed by at most one MORE_SIGN
     * placeholder, which sits at the end.
     */
    private ArrayList<String> urls = new ArrayList<String>();

    /**
     * Zero or negative values are ignored. The limit takes effect the next time the strip or
     * chooser reads it.
     */
    public void setMaxPic(int maxPic) {
        if (maxPic > 0) {
            this.mMaxPic = maxPic;
        }
    }

    //为表情区域的父布局设置显示/隐藏动画
    public void setEditText(Activity context, ViewGroup smileyPickerParentLayout, EditText editText)
    {
        // Stores the edit field and activity, shows the default package, and requests both package
        // lists. This must come before show or showNoActonBar, which cast the transition created
        // here.
        this.mEditText = editText;
        this.activity = context;
        showDefaultFacePackage();
        fetchFacePackageList();
        fetchVipFacePackageList();

        // LayoutTransition needs API 11. mTransitioner is typed Object and stays null below that
        // level, which is why the show methods check the same version.
        if (Build.VERSION.SDK_INT >= 11) {
            mTransitioner = new LayoutTransition();
            smileyPickerParentLayout.setLayoutTransition((LayoutTransition) mTransitioner);
            setupAnimations((LayoutTransition) mTransitioner);
        }
    }

    /**
     * Drops the app-wide cached list, locks the download button with loading text, and requests
     * both lists again. The replies are merged through the same mIsReturn pairing.
     */
    public void updateFacePackageList() {
        // Clears the package list cached on AppEngine, which is separate from this panel's own
        // mFacePackageListBean.
        AppEngine.mFacePackageListBean = null;
        isUpdatingFacePkgList = true;
        mFacePkgDown.setText("加载中...");
        mFacePkgDown.setEnabled(false);
        fetchFacePackageList();
        fetchVipFacePackageList();
    }

    /**
     * Receives the new and old sizes every time onSizeChanged fires.
     */
    public interface OnResizeRelativeListener {
        public void OnResizeRelative(int x, int y, int oldX, int oldY);
    }

    private OnResizeRelativeListener mListener;
    /**
     * Holds a LayoutTransition on API 11 and above; it is cast at each use.
     */
    private Object mTransitioner;
    /**
     * Set by setEditText and used by initEmojiList's layout manager and by setupAnimations.
     */
    private Activity activity;

    @Override
    protected void onSizeChanged(int x, int y, int oldx, int oldy) {
        super.onSizeChanged(x, y, oldx, oldy);
        // The listener is optional; size changes are not reported when none is set.
        if (mListener != null)
            mListener.OnResizeRelative(x, y, oldx, oldy);
    }

    /**
     * Number of real images, excluding the placeholder. Example: [a, b, $] gives 2 and [a, b, c]
     * gives 3.
     */
    private int getCurrImageCount() {
        return urls.indexOf(MORE_SIGN) < 0 ? urls.size() : urls.size() - 1;
    }

    /**
     * Hides all three panes, hides and zeroes the badge, and empties the shared urls list.
     */
    public void clearData() {
        hiddenAllLayout();
        halfImageCount.setVisibility(GONE);
        halfImageCount.setText("0");
        urls.clear();
    }

    public void setOnResizeRelativeListener(OnResizeRelativeListener listener) {
        this.mListener = listener;
    }

    /**
     * Height applied by the show methods, taken from the stored keyboard height.
     */
    private int mPickerHeight;

    /**
     * Uses a 200 ms transition when animated and 0 otherwise, then takes the keyboard's height so
     * the panel fills the space the hidden keyboard leaves.
     */
    public void show(Activity context, boolean animate)    //显示表情选择区域
    {
        if (Build.VERSION.SDK_INT >= 11) {
            if (animate)
                ((LayoutTransition) mTransitioner).setDuration(200);
            else
                ((LayoutTransition) mTransitioner).setDuration(0);
        }

        // The height is read before the keyboard is hidden.
        mPickerHeight = SmileyPickerUtility.getKeyboardHeight(context);
        SmileyPickerUtility.hideSoftInput(mEditText);
        // This relies on layout params already being set, as they are when the panel is inflated
        // inside a parent.
        this.getLayoutParams().height = mPickerHeight;
        setVisibility(View.VISIBLE);
    }

    /**
     * Same as show, but uses the keyboard height measured for a screen without an action bar.
     */
    public void showNoActonBar(Activity context, boolean animate) {
        if (Build.VERSION.SDK_INT >= 11) {
            if (animate)
                ((LayoutTransition) mTransitioner).setDuration(200);
            else
                ((LayoutTransition) mTransitioner).setDuration(0);
        }

        mPickerHeight = SmileyPickerUtility.getKeyboardHeightNoActionBar(context);
        SmileyPickerUtility.hideSoftInput(mEditText);
        this.getLayoutParams().height = mPickerHeight;
        setVisibility(View.VISIBLE);
    }

    public void hide(Activity context)    //隐藏表情选择区域
    {
        this.setVisibility(View.GONE);
        // Puts the window back into adjust-resize mode, so the soft keyboard resizes the layout
        // once the panel is gone.
        context.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    public boolean isHiden() {
        return getVisibility() == View.GONE;
    }

    /**
     * Appearing children slide from the screen's height up to mPickerHeight, and disappearing
     * children slide back down. Both values are captured when this runs; from setEditText, that is
     * before any show call has set mPickerHeight.
     */
    private void setupAnimations(LayoutTransition transitioner) {
        // The animator has a null target because LayoutTransition assigns each animated child as
        // the target itself.
        final ObjectAnimator outAnim = ObjectAnimator.ofFloat(null, "translationY", SmileyPickerUtility.getScreenHeight(activity), mPickerHeight).setDuration(
                transitioner.getDuration(LayoutTransition.APPEARING));
        transitioner.setAnimator(LayoutTransition.APPEARING, outAnim);

        final ObjectAnimator inAnim = ObjectAnimator.ofFloat(null, "translationY", mPickerHeight, SmileyPickerUtility.getScreenHeight(activity)).setDuration(
                transitioner.getDuration(LayoutTransition.DISAPPEARING));
        transitioner.setAnimator(LayoutTransition.DISAPPEARING, inAnim);
    }

    /**
     * Builds no child views, DAOs or listeners; only the two-argument constructor sets up the
     * panel.
     */
    public ToolBarLayout(Context context) {
        super(context);
    }

    private CustomArrayAdapter mCustomArrayAdapter;

    private IToolBarImageClickListener iToolBarImageClickListener;

    /**
     * Adapter over the shared urls list that draws the thumbnail strip and handles per-image
     * deletion.
     */
    public class CustomArrayAdapter extends ArrayAdapter<String> {

        private LayoutInflater mInflater;

        public CustomArrayAdapter(Context context) {
            // Passing urls to the superclass makes this adapter read and count the same list the
            // panel edits.
            super(context, R.layout.toolbar_gallery_item, urls);
            mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * Reuses the view holder and draws the placeholder cell or a thumbnail. Decoding errors
         * are logged and that cell is left as it was.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            Holder holder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.toolbar_gallery_item, parent, false);
                holder = new Holder();
                holder.iv = (ImageView) convertView.findViewById(R.id.image_view);
                holder.delIv = (ImageView) convertView.findViewById(R.id.image_del);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }

            Bitmap bitmap = null;
            final String url = urls.get(position);
            try {
                if (MORE_SIGN.equals(url)) {
                    // The placeholder cell is hidden once the picked count has reached the limit.
                    if (getCurrImageCount() == mMaxPic) {
                        holder.iv.setVisibility(GONE);
                        holder.delIv.setVisibility(GONE);
                    } else {
                        // The add icon follows the current theme; onThemeChange refreshes the
                        // adapter so this branch runs again.
                        if (ThemeUtil.isNight()) {
                            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bg_toolbar_image_add_night);
                        } else {
                            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bg_toolbar_image_add);
                        }
                        holder.delIv.setVisibility(View.GONE);
                        holder.iv.setVisibility(VISIBLE);
                    }
                } else {
                    // Real paths are drawn as 160 by 230 thumbnails decoded from the file.
                    bitmap = BitmapUtils.getImageThumbnail(url, 160, 230);
                    holder.iv.setVisibility(VISIBLE);
                    holder.delIv.setVisibility(View.VISIBLE);
                }
                holder.iv.setImageBitmap(bitmap);
            } catch (Exception e) {
                e.printStackTrace();
            }

            final Holder finalHolder = holder;
            // Deletion applies only to real image positions. The placeholder position equals the
            // image count and is ignored.
            holder.delIv.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    if (position < getCurrImageCount()) {
                        // The one shared delete animation gets a new listener for each delete, so
                        // the last tap decides which position is removed when it ends.
                        delAnimation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                // Removes the image and, if the list had no placeholder, adds one
                                // back. Example: a full [a, b, c] with b deleted becomes [a, c,
                                // $].
                                urls.remove(position);
                                notifyDataSetChanged();
                                if (urls.indexOf(ToolBarLayout.MORE_SIGN) < 0) {
                                    urls.add(ToolBarLayout.MORE_SIGN);
                                }
                                // The label gets the picked count and the remaining slots. For
                                // example, 2 of 3 fills it with 2 and 1.
                                mImageCount.setText(String.format(getResources().getString(R.string.sel_image_count), getCurrImageCount(),
                                        mMaxPic - getCurrImageCount()));
                                // The listener receives the updated urls, placeholder included.
                                if (iToolBarImageClickListener != null) {
                                    iToolBarImageClickListener.onDelImageCountClick(urls);
                                }
                                if (getCurrImageCount() > 0) {
                                    halfImageCount.setText(String.valueOf(getCurrImageCount()));
                                } else {
                                    halfImageCount.setVisibility(GONE);
                                }
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }
                        });
                        finalHolder.iv.startAnimation(delAnimation);
                        finalHolder.delIv.setVisibility(View.GONE);
                    }
                }
            });
            return convertView;
        }

        private class Holder {
            public ImageView iv, delIv;
        }
    }

    /**
     * Controls whether showVipExperien may show the remaining-trial label.
     */
    public void setShowExperence(boolean show) {
        showExperence = show;
    }

    private boolean showExperence;

    /**
     * Shows the image strip and hides the emoji and start-choice panes.
     */
    public void hiddenEmojiLayout() {
        mImageUploadLayout.setVisibility(VISIBLE);
        mEmojiLayout.setVisibility(GONE);
        mInitSelLayout.setVisibility(GONE);
    }

    public void hiddenAllLayout() {
        mImageUploadLayout.setVisibility(GONE);
        mEmojiLayout.setVisibility(GONE);
        mInitSelLayout.setVisibility(GONE);
    }

    /**
     * Rebuilds urls from paths, dropping any placeholders, then appends one placeholder if below
     * the limit. With a limit of 3, [a, $, b] becomes [a, b, $] and [a, b, c] gets none. Null
     * paths change only the stored listener.
     */
    public void updateImages(List<String> paths, IToolBarImageClickListener listener) {
        this.iToolBarImageClickListener = listener;
        if (paths != null) {
            urls.clear();
            for (String path : paths) {
                if (MORE_SIGN.equals(path) == false) {
                    urls.add(path);
                }
            }
            if (getCurrImageCount() < mMaxPic) {
                urls.add(MORE_SIGN);
            }
            // A new adapter is created on each call and kept for onThemeChange.
            mCustomArrayAdapter = new CustomArrayAdapter(mContext);
            mHorizontalListView.setAdapter(mCustomArrayAdapter);
            mHorizontalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Only the last cell opens the chooser, and only below the limit; it passes
                    // the current urls, placeholder included.
                    if (position == urls.size() - 1 && getCurrImageCount() < mMaxPic) {
                        Bundle bundle = new Bundle();
                        bundle.putStringArrayList("urls", urls);
                        bundle.putInt("max_pic", mMaxPic);
                        ActivityUtils.next((Activity) mContext, PhotoChooseActivity.class, bundle, 19999);
                    }
                }
            });
            // Refreshes the selected and remaining counts, then shows the badge only for a
            // positive count.
            mImageCount.setText(String.format(getResources().getString(R.string.sel_image_count), getCurrImageCount(), mMaxPic - getCurrImageCount()));
            int imageCount = getCurrImageCount();
            if (imageCount > 0) {
                halfImageCount.setText(String.valueOf(imageCount));
                halfImageCount.setVisibility(VISIBLE);
            } else {
                halfImageCount.setVisibility(GONE);
            }
        }
    }

    /**
     * Showing the emoji pane also hides the remaining-trial label.
     */
    public void showEmojiLayout() {
        mImageUploadLayout.setVisibility(GONE);
        mEmojiLayout.setVisibility(VISIBLE);
        mInitSelLayout.setVisibility(GONE);
        experence.setVisibility(GONE);
    }


    /**
     * Refreshes the remaining-trial label before showing the image strip.
     */
    public void showImageLayout() {
        showVipExperien();
        mImageUploadLayout.setVisibility(VISIBLE);
        mEmojiLayout.setVisibility(GONE);
        mInitSelLayout.setVisibility(GONE);

    }

    /**
     * Refreshes the remaining-trial label and then shows only the start-choice pane.
     */
    public void showInitSelLayout() {
        showVipExperien();
        mImageUploadLayout.setVisibility(GONE);
        mEmojiLayout.setVisibility(GONE);
        mInitSelLayout.setVisibility(VISIBLE);
    }

    //显示体验次数
    public void showVipExperien() {
        // The label shows only when enabled, the user is logged in, and the count is above zero.
        // Any exception is swallowed and leaves the label unchanged.
        try {
            if (showExperence && AppEngine.getInstance().getUserInfoHelper().isLogin()) {
                int time = AppEngine.getInstance().getUserInfoHelper().getUser().getExperience_time();
                if (time > 0) {
                    experence.setText("特权体验剩余次数：" + time + "次");
                    experence.setVisibility(VISIBLE);
                } else {
                    experence.setVisibility(GONE);
                }
            } else {
                experence.setVisibility(GONE);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Returns null until setEditText has created the pager adapter.
     */
    public List<String> getVipFaceNameList() {
        if (mSmileyPagerAdapter == null) {
            return null;
        }
        return mSmileyPagerAdapter.getVipFaceNameList();
    }

    /**
     * isShown also requires every ancestor to be visible, so this is false while the whole panel
     * is hidden.
     */
    public boolean isShowImageLayout() {
        return mImageUploadLayout.isShown();
    }

    public boolean isShowInitLayout() {
        return mInitSelLayout.isShown();
    }

    public boolean isShowEmojiLayout() {
        return mEmojiLayout.isShown();
    }

    /**
     * Reapplies theme backgrounds and refreshes both adapters, so their items rebind with the
     * current theme's drawables.
     */
    public void onThemeChange() {
        ThemeUtil.setBackGroundColor(R.attr.b_19, rootView);
        ThemeUtil.setBackGroundColor(R.attr.l_2, rootView.findViewById(R.id.line));
        ThemeUtil.setBackGroundColor(R.attr.b_13, rootView.findViewById(R.id.emoji_icon_list));
        if (mEmojiIconAdapter != null) {
            mEmojiIconAdapter.notifyDataSetChanged();
        }
        if (mCustomArrayAdapter != null) {
            mCustomArrayAdapter.notifyDataSetChanged();
        }
    }
}
