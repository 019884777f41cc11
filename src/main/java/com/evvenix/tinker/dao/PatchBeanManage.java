/*
 * Keeps one PatchDetailBean in a static field shared across callers.
 */
package com.evvenix.tinker.dao;

import com.evvenix.tinker.bean.PatchDetailBean;

/**
 * 检测完成后，创建的实体bean
 */
public class PatchBeanManage {
    public static PatchDetailBean mPatchDetailBean;
}
