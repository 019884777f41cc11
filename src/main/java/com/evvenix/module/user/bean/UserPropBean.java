package com.evvenix.module.user.bean;

/**
 * Whether the user may use a prop, e.g. change the nickname (params[type] 1): true when allowed.
 */
public class UserPropBean extends BooleanBean {
}
