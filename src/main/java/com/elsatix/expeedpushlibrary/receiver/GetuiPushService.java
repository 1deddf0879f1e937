package com.elsatix.expeedpushlibrary.receiver;

import com.igexin.sdk.PushService;

/**
 * 个推推送服务，交给 PushManager.initialize
 */
public class GetuiPushService extends PushService {
}
