/*
 * Implements GameServices by forwarding each getter to an implementation that is found at run time
 * and shared by the whole process. Each getter first calls loadDelegate. That method looks up a
 * factory class by name, invokes its static createInstance and passes the result to setDelegate,
 * after which the getter forwards its arguments to the delegate. If the lookup fails, the delegate
 * stays null, the getter returns null, and the next getter call tries the lookup again. The
 * utility classes below all obtain their services through getInstance.
 */
package com.tencent.mtt.game.base;

import android.content.Context;

import com.tencent.mtt.game.base.service.GameAppInfoService;
import com.tencent.mtt.game.base.service.GameCallbackService;
import com.tencent.mtt.game.base.service.GameContextService;
import com.tencent.mtt.game.base.service.GameDeviceService;
import com.tencent.mtt.game.base.service.GameDispatchService;
import com.tencent.mtt.game.base.service.GameDisplayService;
import com.tencent.mtt.game.base.service.GameFileService;
import com.tencent.mtt.game.base.service.GameHttpsService;
import com.tencent.mtt.game.base.service.GameImageService;
import com.tencent.mtt.game.base.service.GameLogService;
import com.tencent.mtt.game.base.service.GameNetworkService;
import com.tencent.mtt.game.base.service.GameReportService;
import com.tencent.mtt.game.base.service.GameRequestListener;
import com.tencent.mtt.game.base.service.GameRequestService;
import com.tencent.mtt.game.base.service.GameSecurityService;
import com.tencent.mtt.game.base.service.GameServices;
import com.tencent.mtt.game.base.service.GameSettingsService;
import com.tencent.mtt.game.base.service.GameSignatureService;
import com.tencent.mtt.game.base.service.GameStorageService;
import com.tencent.mtt.game.base.service.GameUiService;

import java.lang.reflect.Method;

public class GameBaseFacade implements GameServices {

	private static GameBaseFacade instance;
	
	/**
	 * Set at most once, because setDelegate ignores any later value. The first successful load or
	 * explicit call decides the implementation for the rest of the process.
	 */
	private GameServices delegate;
	
	private GameBaseFacade() {
		
	}
	
	/**
	 * Lazily creates the single instance. The method is synchronized so that two threads calling
	 * it first cannot create two facades.
	 */
	public static synchronized GameBaseFacade getInstance() {
		if (instance == null) {
			instance = new GameBaseFacade();
		}
		return instance;
	}

	// Loads the implementation reflectively so this module does not depend on it directly
	private void loadDelegate() {
		// This check is not under the lock, so two threads may both run the reflective load;
		// setDelegate keeps only the first result.
		if (delegate == null) {
			try {
				// Passing true initializes the class, so its static initializers run before
				// createInstance is looked up. The implementation has to be visible to this
				// class's class loader.
				Class<?> factory = Class.forName(
						"com.tencent.mtt.game.base.impl.GameBaseFacilityFactoryImpl",
						true, getClass().getClassLoader());
				Method method = factory.getDeclaredMethod("createInstance"
						);
				// The null receiver works because createInstance is static. If it returns
				// something other than GameServices, the cast throws ClassCastException, and the
				// catch below absorbs that like any other failure.
				GameServices delegate = (GameServices) method.invoke(null
						);
				setDelegate(delegate);
			} catch (Throwable e) {
				// Catching Throwable also covers ClassNotFoundException, NoSuchMethodException and
				// linkage errors, so an absent implementation only leaves the delegate null.
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Every getter follows the same pattern: load if needed, then return null instead of throwing
	 * when no implementation is available.
	 */
	@Override
	public GameRequestService getRequestService(Context context, String appKey,
			GameRequestListener listener) {
		loadDelegate();
		return delegate == null 
				? null : delegate.getRequestService(context, appKey, listener);
	}

	@Override
	public GameUiService getUiService(Context context) {
		loadDelegate();
		return delegate == null ? null : delegate.getUiService(context);
	}

	/**
	 * Public so that an implementation can also be installed directly. A null argument leaves the
	 * field null, so a later call can still set it.
	 */
	public synchronized void setDelegate(GameServices delegate) {
		if (this.delegate ==null) {
			this.delegate = delegate;
		}
	}

	@Override
	public GameAppInfoService getAppInfoService(Context context) {
		loadDelegate();
		return delegate == null ? null : delegate.getAppInfoService(context);
	}

	@Override
	public GameContextService getContextService() {
		loadDelegate();
		return delegate == null ? null : delegate.getContextService();
	}

	@Override
	public GameReportService getReportService() {
		loadDelegate();
		return delegate == null ? null : delegate.getReportService();
	}

	@Override
	public GameSignatureService getSignatureService(Context context) {
		loadDelegate();
		return delegate == null ? null : delegate.getSignatureService(context);
	}

	@Override
	public GameImageService getImageService() {
		loadDelegate();
		return delegate == null ? null : delegate.getImageService();
	}

	@Override
	public GameDeviceService getDeviceService(Context context) {
		loadDelegate();
		return delegate == null ? null : delegate.getDeviceService(context);
	}

	@Override
	public GameSecurityService getSecurityService() {
		loadDelegate();
		return delegate == null ? null : delegate.getSecurityService();
	}

	@Override
	public GameDispatchService getDispatchService() {
		loadDelegate();
		return delegate == null ? null : delegate.getDispatchService();
	}

	@Override
	public GameDisplayService getDisplayService() {
		loadDelegate();
		return delegate == null ? null : delegate.getDisplayService();
	}

	@Override
	public GameNetworkService getNetworkService() {
		loadDelegate();
		return delegate == null ? null : delegate.getNetworkService();
	}

	@Override
	public GameHttpsService getHttpsService() {
		loadDelegate();
		return delegate == null ? null : delegate.getHttpsService();
	}

	@Override
	public GameLogService getLogService() {
		loadDelegate();
		return delegate == null ? null : delegate.getLogService();
	}

	@Override
	public GameSettingsService getSettingsService() {
		loadDelegate();
		return delegate == null ? null : delegate.getSettingsService();
	}

	@Override
	public GameFileService getFileService() {
		loadDelegate();
		return delegate == null ? null : delegate.getFileService();
	}

	@Override
	public GameStorageService getStorageService() {
		loadDelegate();
		return delegate == null ? null : delegate.getStorageService();
	}

	@Override
	public GameCallbackService getCallbackService() {
		loadDelegate();
		return delegate == null ? null : delegate.getCallbackService();
	}

}
