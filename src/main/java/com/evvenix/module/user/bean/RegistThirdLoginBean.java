package com.evvenix.module.user.bean;

/**
 * The answer of binding a phone to a third-party sign-in: true when bound.
 */
public class RegistThirdLoginBean extends BooleanBean {
}
