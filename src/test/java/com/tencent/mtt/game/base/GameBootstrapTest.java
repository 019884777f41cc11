/*
 * Checks the SDK start inside one process. GameSdkInitializer.initialize sets up the context,
 * GUID, paths and services that GameBaseFacade hands out, and gives GamePlayerEngine a DexLoader
 * through which the game player manager is fetched by class name. A second test builds a facade
 * with no delegate through its private constructor. A third drives DexLoader directly, including a
 * class name that does not exist.
 */
package com.tencent.mtt.game.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.tencent.h5game.sdk.priv.GameSdkInitializer;
import com.tencent.mtt.game.base.impl.GameBaseImpl;
import com.tencent.mtt.game.base.service.GameAppInfoService;
import com.tencent.mtt.game.base.service.GameServices;
import com.tencent.mtt.game.base.util.GameServerUtils;
import com.tencent.mtt.game.export.DexLoader;
import com.tencent.mtt.game.export.GamePlayerEngine;
import com.tencent.mtt.game.export.IGamePlayerManager;
import com.tencent.x5gamesdk.tbs.common.guid.GuidFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Constructor;

/**
 * The SDK's start: GameSdkInitializer sets up the base services behind GameBaseFacade (or the facade
 * loads them by name), and GamePlayerEngine loads the game player through DexLoader.
 */
@RunWith(RobolectricTestRunner.class)
public class GameBootstrapTest {

    @Test
    public void initializerSetsUpTheBaseServicesTheGameCodeUses() {
        Application app = RuntimeEnvironment.getApplication();

        GameSdkInitializer.initialize(app);

        GameBaseFacade facade = GameBaseFacade.getInstance();
        // The SDK sets up once per process, with the first context it is given.
        assertEquals(app.getPackageName(), GameServerUtils.getContext().getPackageName());
        String guid = GuidFactory.getInstance().getGuid();
        // The GUID is 32 characters, and the facade's device info returns that same string rather
        // than making a new one.
        assertEquals(32, guid.length());
        assertEquals("the GUID is kept", guid, facade.getDeviceInfo().getGuid());
        assertTrue(facade.getPaths(app).getDataDir().endsWith("/"));
        assertNotNull(facade.getDispatchService());
        assertNotNull(facade.getRequestService(app, "gameengine", null));

        // The game player is loaded by name through the class loader the initializer gave the engine.
        IGamePlayerManager manager = GamePlayerEngine.getInstance().getGamePlayerManager();
        assertNotNull(manager);
        assertEquals(GamePlayerEngine.VERSION, manager.getVersion());
        // The engine's manager is the very object GamePlayerManager.getInstance returns through
        // the engine's loader. Null parameter types are accepted here, as new Class[0] is below.
        assertSame(manager, GamePlayerEngine.mDexLoader.invokeStaticMethod(
                "com.tencent.mtt.game.internal.gameplayer.GamePlayerManager", "getInstance", null));
    }

    @Test
    public void facadeWithoutDelegateLoadsTheFactoryByName() throws Exception {
        // The constructor is private; setAccessible(true) lets the test build a facade that never
        // received a delegate from the initializer.
        Constructor<GameBaseFacade> c = GameBaseFacade.class.getDeclaredConstructor();
        c.setAccessible(true);
        GameBaseFacade fresh = c.newInstance();

        // assertSame shows that the no-delegate path hands out GameBaseImpl's own service objects.
        assertSame(GameBaseImpl.getInstance().getLogService(), fresh.getLogService());
        assertSame(GameBaseImpl.getInstance().getDispatchService(), fresh.getDispatchService());
    }

    @Test
    public void dexLoaderCallsAndMakesClassesByNameAndAnswersNullForMissingOnes() {
        Context app = RuntimeEnvironment.getApplication();
        // Backed by the test's class loader, so it sees the same classes the test does.
        DexLoader loader = new DexLoader(getClass().getClassLoader());

        // Calls the static factory method by name with no parameters; the object it returns is a
        // GameServices.
        Object services = loader.invokeStaticMethod("com.tencent.mtt.game.base.impl.GameBaseFacilityFactoryImpl",
                "createInstance", new Class[0]);
        assertTrue(services instanceof GameServices);
        // newInstance takes the parameter types, then the constructor arguments; AlertDialogImpl
        // is built with the application context.
        Object dialog = loader.newInstance("com.tencent.mtt.game.base.impl.AlertDialogImpl",
                new Class[] {Context.class}, app);
        assertTrue(dialog instanceof GameAppInfoService);
        // A class that cannot be found gives null from both calls instead of an exception.
        assertNull(loader.invokeStaticMethod("com.tencent.mtt.game.internal.NoSuchManager", "getInstance", new Class[0]));
        assertNull(loader.newInstance("com.tencent.mtt.game.internal.NoSuchManager"));
    }
}
