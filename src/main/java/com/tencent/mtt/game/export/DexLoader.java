/*
 * Loads classes by name through a supplied class loader, then creates objects or calls static
 * methods on them by reflection. Every method catches any exception, logs it and returns null. A
 * null result can therefore mean either a failure or a method that itself returned null.
 */
package com.tencent.mtt.game.export;

import android.util.Log;

import java.lang.reflect.Method;

public class DexLoader
{
  public ClassLoader mClassLoader;

  public DexLoader(ClassLoader classLoader)
  {
    this.mClassLoader = classLoader;
  }

  public Object invokeStaticMethod(String className, String methodName, Class[] parameterTypes, Object... args)
  {
    Object result = null;
    try
    {
      // getMethod treats a null parameterTypes array as an empty one, which matches a no-argument
      // method. invoke gets null as its receiver because the method is static.
      Method method = this.mClassLoader.loadClass(className).getMethod(methodName, parameterTypes);
      method.setAccessible(true);
      result = method.invoke(null, args);
    }
    catch (Exception e)
    {
      Log.e(getClass().getSimpleName(), "'" + className + "' invoke static method '" + methodName + "' failed", e);
    }
    return result;
  }

  public Object newInstance(String className)
  {
    Object instance = null;
    try
    {
      instance = this.mClassLoader.loadClass(className).newInstance();
    }
    catch (Exception e)
    {
      Log.e(getClass().getSimpleName(), "create " + className + " instance failed", e);
    }
    return instance;
  }

  public Object newInstance(String className, Class[] parameterTypes, Object... args)
  {
    Object instance = null;
    try
    {
      instance = this.mClassLoader.loadClass(className).getConstructor(parameterTypes).newInstance(args);
    }
    catch (Exception e)
    {
      Log.e(getClass().getSimpleName(), "create '" + className + "' instance failed", e);
    }
    return instance;
  }

  public Object newInstance(boolean useDexLoader, String className)
  {
    if (useDexLoader)
      return newInstance(className);
    try
    {
      // With useDexLoader false, Class.forName resolves the class through DexLoader's own defining
      // loader, not through mClassLoader.
      Class clazz = Class.forName(className);
      if (clazz != null)
        return clazz.newInstance();
    }
    catch (Exception e)
    {
      Log.e(getClass().getSimpleName(), "create '" + className + "' instance failed", e);
    }
    return null;
  }
}
