package com.evvenix.corelib.receiver;

import com.igexin.sdk.PushService;

/**
 * The app's own push service that the Getui SDK runs (PushInitHelper hands its class to the SDK).
 */
public class GetuiPushService extends PushService {
}
