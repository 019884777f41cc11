package com.evvenix.module.user.bean;

/**
 * The answer of a game-role binding: true when the role is bound.
 */
public class BindGameOkBean extends BooleanBean {
}
