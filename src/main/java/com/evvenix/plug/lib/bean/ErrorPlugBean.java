package com.evvenix.plug.lib.bean;

/**
 * The record of the plug-ins of one update check that failed (WoquPlugsManager makes a new one
 * per check; nothing is recorded in it yet).
 */
public class ErrorPlugBean {
}
