/*
 * Shows one full-size image in a paged viewer. A thumbnail is loaded first through Universal Image
 * Loader, and the large image is taken from the cache directory or downloaded into it. Once the
 * large image is ready it is swapped into a zoomable view. Becoming visible (setUserVisibleHint)
 * starts the cache lookup or the download, while onViewCreated and the end of the shared-element
 * enter transition both call updateView. updateView only acts once a readable file is known and
 * the view exists. A static SparseArray, shared by every instance, maps page positions to cached
 * files. A host activity that implements ViewImageInterface is told about thumbnail and image
 * progress, success and failure.
 */
package com.evvenix.module.sns.topic.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.transition.Transition;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.GlobalDefine;
import com.evvenix.base.GameApplicationContext;
import com.evvenix.base.ThemeUtil;
import com.evvenix.helper.SaveNetworkEnableHelper;
import com.evvenix.module.sns.R;
import com.evvenix.permission.PermissionManager;
import com.evvenix.support.component.html.TextUtils;
import com.evvenix.support.component.util.DownloadingListener;
import com.evvenix.support.component.util.FileUtils;
import com.evvenix.support.component.util.LogTool;
import com.evvenix.support.component.util.NetworkUtils;
import com.evvenix.support.component.util.ToastUtil;
import com.evvenix.support.component.util.UiUtils;
import com.evvenix.support.component.zoomimage.ScaleImageView;
import com.evvenix.support.transition.ImageTransitionUtil;
import com.evvenix.ui.BaseActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.yanzhenjie.permission.PermissionListener;

import java.io.File;
import java.util.List;

public class ViewHDImageFragment extends Fragment {

	/**
	 * Argument keys written by newInstance and read back both in onCreateView and in
	 * setUserVisibleHint.
	 */
	private static final String KEY_URL = "key_url";
	private static final String KEY_THUMB = "key_thumb";
	private static final String KEY_THUMB_PRELOAD = "key_thumb_for_preload";
	private static final String KEY_POS = "key_pos";
	private static final String KEY_START_POS = "key_start_pos";
	private static final String EXTRA_WIDTH = "width";
	private static final String EXTRA_HEIGHT = "height";
	private static final String EXTRA_TRANSITION_ENABLED = "key_transition_enabled";
	private ScaleImageView imageView;
	private ImageView imgThumb;
	private TextView tvReload;
	private String url;
	/**
	 * Becomes true only when a readable large-image file for this position has been found or
	 * downloaded; it is one of the gates in updateView.
	 */
	private boolean isShowView = false;
	private String thumbUrl;
	private String thumbUrlForPreload;

	private int mPosition;

	/**
	 * Only the page whose position equals this starting position drives the postponed enter
	 * transition; other pages show a cached large image straight away.
	 */
	private int mStartingPosition;
	private boolean isLargeImageDisplayed;

	/**
	 * Set only when the attaching activity implements ViewImageInterface and cleared on detach, so
	 * every callback is null-checked.
	 */
	@Nullable
	private ViewImageInterface mExtraInterface;

	/**
	 * The width and height size the thumbnail placeholder, and are applied only when both are
	 * positive. transitionEnabled decides whether large-image display also waits for the
	 * shared-element transition.
	 */
	public static ViewHDImageFragment newInstance(String url, String thumb,
			String thumbForPreload, int position, int startingPosition,
			int width, int height, boolean transitionEnabled) {
		ViewHDImageFragment fragment = new ViewHDImageFragment();
		Bundle args = new Bundle();
		args.putString(KEY_URL, url);
		args.putString(KEY_THUMB, thumb);
		args.putString(KEY_THUMB_PRELOAD, thumbForPreload);
		args.putInt(KEY_POS, position);
		args.putInt(KEY_START_POS, startingPosition);
		args.putInt(EXTRA_WIDTH, width);
		args.putInt(EXTRA_HEIGHT, height);
		args.putBoolean(EXTRA_TRANSITION_ENABLED, transitionEnabled); // 是否启动交互动画
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (activity instanceof ViewImageInterface) {
			mExtraInterface = (ViewImageInterface) activity;
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		mExtraInterface = null;
	}

	/**
	 * isViewPrepare marks that the views exist. isLoaded makes updateView's work run at most once
	 * per created view.
	 */
	private boolean isViewPrepare = false;
	private boolean isLoaded = false;

	@SuppressWarnings("ConstantConditions")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The flags are reset because onCreateView can run again for the same fragment instance,
		// for example when a pager recreates its view. Without the reset, updateView would never
		// run for the new view.
		isViewPrepare = false;
		isLoaded = false;
		isLargeImageDisplayed = false;
		Bundle args = getArguments();
		url = args.getString(KEY_URL);
		mPosition = args.getInt(KEY_POS, 0);
		mStartingPosition = args.getInt(KEY_START_POS, 0);
		final int width = args.getInt(EXTRA_WIDTH);
		final int height = args.getInt(EXTRA_HEIGHT);

		View v = inflater.inflate(R.layout.fragment_image, container, false);
		imageView = (ScaleImageView) UiUtils.findViewById(v, R.id.imageView);
		imageView.setHandleEventBeforeReady(true);
		imgThumb = (ImageView) UiUtils.findViewById(v, R.id.hd_image_thumb);
		imgThumb.setVisibility(View.VISIBLE);

		// 恢复占位
		if (width > 0 && height > 0) {
			final ViewGroup.LayoutParams lp = imgThumb.getLayoutParams();
			lp.width = width;
			lp.height = height;
			imgThumb.setLayoutParams(lp);
		}

		tvReload = (TextView) UiUtils.findViewById(v, R.id.hd_tv_tap2reload);
		// Retry recomputes the cache file from the URL and goes through the permission request and
		// download again.
		tvReload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				File file = getSdcardImg(url);
				reloadImage(file);
			}
		});

		thumbUrl = getArguments().getString(KEY_THUMB);
		thumbUrlForPreload = getArguments().getString(KEY_THUMB_PRELOAD);

		// An empty listener still makes the thumbnail clickable, so taps on it are consumed.
		// handleIfThumbLoadFailed and a failed download later replace it with retry behaviour.
		imgThumb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		if (ImageTransitionUtil.isTransitionSupported()) {
			// The transition name goes on the thumbnail when there is a thumbnail URL, otherwise
			// on the zoomable view. getTransitionView moves it to the zoomable view later.
			View viewTransition = TextUtils.isEmpty(thumbUrl) ? imageView : imgThumb;
			viewTransition.setTransitionName(getTransitionName(getActivity(), mPosition));

			Transition t = getActivity().getWindow().getSharedElementEnterTransition();
			boolean transitionEnabled = getArguments().getBoolean(EXTRA_TRANSITION_ENABLED);
			// With the transition enabled, updateView is also called when the shared-element enter
			// transition ends. Otherwise it is called immediately.
			if (transitionEnabled) {
				t.addListener(new Transition.TransitionListener() {
					@Override
					public void onTransitionStart(Transition transition) {

					}

					@Override
					public void onTransitionEnd(Transition transition) {
						updateView();
					}

					@Override
					public void onTransitionCancel(Transition transition) {

					}

					@Override
					public void onTransitionPause(Transition transition) {

					}

					@Override
					public void onTransitionResume(Transition transition) {

					}
				});
			} else {
				updateView();
			}
		} else {
			updateView();
		}

		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the image closes the activity with the reverse transition, but only
				// while an activity is attached and not already finishing.
				if (getActivity() != null && !getActivity().isFinishing())
				    ActivityCompat.finishAfterTransition(getActivity());
			}
		});
		if (!TextUtils.isEmpty(thumbUrl)) {
			boolean transitionEnabled = getArguments().getBoolean(EXTRA_TRANSITION_ENABLED);
			//如果检测到用户手动设置不显示大图 && 如果是共享动画过程先不显示占位图
			if (SaveNetworkEnableHelper.getSaveNetworkEnable(true) && !transitionEnabled) {
				imgThumb.setImageResource(R.drawable.img_placeholder_large);
				//在保存流量时 直接开启动画
				startPostponedEnterTransitionCompat();
			} else {
				if (!transitionEnabled)
					imgThumb.setImageResource(R.drawable.img_placeholder_large);
				ImageLoader.getInstance().displayImage(thumbUrl, imgThumb, GlobalDefine.topicImageOption, thumbListener);
				LogTool.e("ViewHDImageFragment", "preload2 thumbUrlForPreload=" + thumbUrlForPreload);
			}
		} else {
			// With no thumbnail URL nothing would ever start the postponed transition, so it is
			// started now and the thumbnail view is hidden.
			startPostponedEnterTransitionCompat();
			imgThumb.setVisibility(View.INVISIBLE);
		}

		//如果当前Fragment不是自动展示的那一个 并且当前图片符合加载的需求
		if (mPosition != mStartingPosition) {
			// For a non-starting page, a cached large image is shown from onCreateView without
			// waiting for visibility.
			File largeImage = getSdcardImg(url);
			if (largeImage != null && largeImage.exists() && largeImage.canRead())
				displayLargeImageAndUpdateMap(largeImage);
		}
		
		return v;
	}

	/**
	 * Runs when the thumbnail fails to load. The postponed transition is still started so the
	 * screen does not wait forever, and the reload hint is shown. After 100 ms the thumbnail is
	 * set to the day or night placeholder. Its click listener becomes a Glide retry, and
	 * isLoadingThumb ignores repeated taps until that retry succeeds or fails.
	 */
	private void handleIfThumbLoadFailed() {
		startPostponedEnterTransitionCompat();
		if (mExtraInterface != null)
			mExtraInterface.onThumbLoadFailed();
		tvReload.setVisibility(View.VISIBLE);

		tvReload.postDelayed(new Runnable() {
			@Override
			public void run() {
				imgThumb.setVisibility(View.VISIBLE);
				imgThumb.setImageResource(ThemeUtil.isNight() ? R.drawable.img_placeholder_large_night : R.drawable.img_placeholder_large);
			}
		}, 100);
		imgThumb.setOnClickListener(new View.OnClickListener() {

			private boolean isLoadingThumb = false;

			@Override
			public void onClick(View v) {
				if (isLoadingThumb)
					return;
				isLoadingThumb = true;

				LogTool.e("ViewHDImageFragment", "preload3 thumbUrlForPreload=" + thumbUrlForPreload);
				Glide.with(getActivity()).load(thumbUrl).diskCacheStrategy(DiskCacheStrategy.ALL).into(new Target<GlideDrawable>() {
					@Override
					public void onLoadStarted(Drawable placeholder) {

					}

					@Override
					public void onLoadFailed(Exception e, Drawable errorDrawable) {
						isLoadingThumb = false;
						ToastUtil.showToast(getActivity(), getString(R.string.image_load_failed));
					}

					@Override
					public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
						imgThumb.setImageDrawable(resource);
						isLoadingThumb = false;
					}

					@Override
					public void onLoadCleared(Drawable placeholder) {

					}

					@Override
					public void getSize(SizeReadyCallback cb) {
						// Asks Glide for the original image size instead of measuring a view.
						cb.onSizeReady(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
					}

					@Override
					public void setRequest(Request request) {

					}

					@Override
					public Request getRequest() {
						return null;
					}

					@Override
					public void onStart() {

					}

					@Override
					public void onStop() {

					}

					@Override
					public void onDestroy() {

					}
				});
			}
		});
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The view now exists, so a large image that became ready before creation can be shown
		// here.
		isViewPrepare = true;
		updateView();
	}

	/**
	 * Acts only when all three conditions hold, so calls in any order from visibility, view
	 * creation, transition end or download completion converge. For example, if visibility arrives
	 * first with a cached file, nothing happens until onViewCreated sets isViewPrepare. The
	 * thumbnail is hidden in a posted runnable, so that change runs after the current message.
	 */
	private void updateView() {
		if (isShowView && isViewPrepare && !isLoaded) {
			isLoaded = true;
			if (mExtraInterface != null)
				mExtraInterface.onImageLoadCompleted();
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					imgThumb.setVisibility(View.INVISIBLE);
				}
			});

			File imgFile = imgFiles.get(mPosition);
			if (imgFile != null)
				displayLargeImageAndUpdateMap(imgFile);
		}
	}

	/**
	 * 显示大图并且更新文件索引
	 *
	 * @param file
	 * 		替代文件
	 */
	private void displayLargeImageAndUpdateMap(@NonNull File file) {
		// isLargeImageDisplayed stops the same file being set twice, for example when both the
		// onCreateView shortcut and updateView reach this method.
		if (!isLargeImageDisplayed) {
			isLargeImageDisplayed = true;
			imageView.setImageUri(file.getAbsolutePath());
			//更新索引
			if (imgFiles != null)
				imgFiles.put(mPosition, file);
		}
	}

	//清理本地索引 不必要清除文件  因为可能会再次使用
	public static void clearImageFile() {
		if (imgFiles != null) {
			imgFiles.clear();
		}
	}

	/**
	 * Bound to the Looper of the thread that constructs the fragment. It is used to post download
	 * progress from the background thread to that thread.
	 */
	private Handler mHandler = new Handler();

	/**
	 * On becoming visible, the arguments are read again, since this can be called before
	 * onCreateView. The static map is created lazily. The preload thumbnail is put into Glide's
	 * disk cache. A readable cached file is used directly; otherwise the file is downloaded after
	 * a storage permission check.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			url = getArguments().getString(KEY_URL);
			mPosition = getArguments().getInt(KEY_POS, 0);
			mStartingPosition = getArguments().getInt(KEY_START_POS, 0);
			thumbUrl = getArguments().getString(KEY_THUMB, null);
			thumbUrlForPreload = getArguments().getString(KEY_THUMB_PRELOAD, null);

			if (imgFiles == null)
				imgFiles = new SparseArray<>();
			isShowView = false;
			LogTool.e("ViewHDImageFragment", "preload1 thumbUrlForPreload=" + thumbUrlForPreload);
			Glide.with(GameApplicationContext.mContext).load(thumbUrlForPreload).diskCacheStrategy(DiskCacheStrategy.ALL).preload();

			File sdcardFile = getSdcardImg(url);
			if (sdcardFile != null && sdcardFile.exists()
					&& sdcardFile.canRead()) {
				imgFiles.put(mPosition, sdcardFile);
				isShowView = true;
				updateView();
			} else {
				downloadForPermission(sdcardFile);
			}
		}
	}

	/**
	 * The download starts only after storage permission is granted. On denial nothing happens, so
	 * the host receives no failure callback.
	 */
	private void downloadForPermission(final File file) {
		PermissionManager.Storage(BaseActivity.getCurrentActivity(), new PermissionListener() {
			@Override
			public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
				executeDownloadTask(file);
			}

			@Override
			public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
				
			}
		});
	}


	/**
	 * With no network, the task cancels itself in onPreExecute. AsyncTask then calls onCancelled
	 * instead of onPostExecute, so only the toast and onImageLoadFailed report the failure.
	 */
	private void executeDownloadTask(final File file) {
		new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected void onPreExecute() {
				if (!NetworkUtils.isConnect(GameApplicationContext.mContext)) {
					ToastUtil
							.showToast(
									GameApplicationContext.mContext,
									GameApplicationContext.mContext
											.getResources()
											.getString(
													R.string.NETWORK_NOT_CONNECTED));
					this.cancel(true);
					if (mExtraInterface != null)
						mExtraInterface.onImageLoadFailed();
				}
			}

			@Override
			protected Boolean doInBackground(Void... params) {
				return NetworkUtils.GetFileFromNet(url, file, new DownloadingListener() {
					@Override
					public void onDownloadStarted(int totalLength) {
					}

					@Override
					public void onProgressChanged(final int totalLength, final int downloaded) {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								// Percent is downloaded*100/totalLength, for example 512000 of
								// 2048000 bytes gives 25. Checking totalLength > 0 avoids dividing
								// by zero when the length is unknown.
								if (totalLength > 0 && downloaded >= 0 && mExtraInterface != null)
									mExtraInterface.onImageProgressChanged(downloaded * 100 / totalLength, mPosition);
							}
						});
					}
				});
			}

			@Override
			protected void onPostExecute(Boolean down) {
				// No UI work is done once the fragment is detached from its activity.
				if (getActivity() == null) return;
				// On failure, a tap on the thumbnail retries the download and the host is
				// notified. isShowView stays false, so updateView changes nothing.
				if (!down) {
					ToastUtil.showToast(getActivity(), getString(R.string.image_load_failed));
					imgThumb.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							reloadImage(file);
						}
					});
					if (mExtraInterface != null)
						mExtraInterface.onImageLoadFailed();
					isShowView = false;
				} else {
					// A reported success still needs a readable file before the file is recorded
					// for this position and isShowView opens updateView.
					if (file != null && file.exists() && file.canRead()) {
						imgFiles.put(mPosition, file);
						isShowView = true;
						tvReload.setVisibility(View.GONE);
					} else {
						isShowView = false;
						tvReload.setVisibility(View.GONE);
					}
				}
				// Applies the result now if the view is ready; otherwise onViewCreated will apply
				// it.
				updateView();
			}
		}.execute();
	}

	/**
	 * Reports 0% so the host resets its progress display, and disables tap-to-retry on the
	 * thumbnail while the new attempt runs.
	 */
	private void reloadImage(File file) {
		if (mExtraInterface != null)
			mExtraInterface.onImageProgressChanged(0, mPosition);
		imgThumb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		downloadForPermission(file);
	}

	/**
	 * Implemented by the host activity; progress is reported as a percentage together with the
	 * page position.
	 */
	public interface ViewImageInterface {
		void onImageLoadCompleted();

		void onImageLoadFailed();

		void onThumbLoadCompleted();

		void onThumbLoadFailed();

		void onImageProgressChanged(int percent, int position);
	}

	//存储大图文件索引
	private static SparseArray<File> imgFiles;

	public static File getImageFile(int position) {
		return imgFiles == null ? null : imgFiles.get(position);
	}

	/**
	 * The file name comes only from the URL, so the same URL always maps to the same file in the
	 * cache directory, and an earlier download is reused.
	 */
	public static File getSdcardImg(String url) {
		String fileName = FileUtils.urlToName(url);
		return new File(GlobalDefine.CACHE_DIR, fileName);
	}



	//imageview的缩略图view加载完成
	private ImageLoadingListener thumbListener = new SimpleImageLoadingListener() {
		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			startPostponedEnterTransitionCompat();
			if (mExtraInterface != null)
				mExtraInterface.onThumbLoadCompleted();
		}

		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			handleIfThumbLoadFailed();
		}
	};
	/**
	 * Acts only on transition-capable devices and only for the starting page. It waits for the
	 * thumbnail's next pre-draw so the thumbnail is laid out before the transition starts, and the
	 * listener removes itself so it fires once.
	 */
	private void startPostponedEnterTransitionCompat() {
		if (!ImageTransitionUtil.isTransitionSupported() || mPosition != mStartingPosition)
			return;
		imgThumb.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				imgThumb.getViewTreeObserver().removeOnPreDrawListener(this);
				ActivityCompat.startPostponedEnterTransition(getActivity());
				return true;
			}
		});
	}

	@SuppressWarnings("WeakerAccess")
	@Nullable
	public View getTransitionView() {
		View view = null;
		if (isViewInBounds(getActivity().getWindow().getDecorView(), imageView)) {
			if (ImageTransitionUtil.isTransitionSupported()) {
				imgThumb.setTransitionName(null);
				imageView.setTransitionName(getTransitionName(getActivity(), mPosition));
			}
			view = imageView;
		}
		return view;
	}

	/**
	 * True when any part of the view is visible on screen, as reported by getLocalVisibleRect.
	 */
	private static boolean isViewInBounds(@NonNull View container, @NonNull View view) {
		Rect bounds = new Rect();
		container.getHitRect(bounds);
		return view.getLocalVisibleRect(bounds);
	}

	/**
	 * Formats the position into a string resource, giving each page position one transition name.
	 */
	public static String getTransitionName(Context context, int pos) {
		return context.getString(R.string.transition_view_hd, pos);
	}
}
