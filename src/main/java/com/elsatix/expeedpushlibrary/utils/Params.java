/*
 * Shared constants for the push broadcasts: the intent actions, extra keys, vendor type codes and
 * permission suffix. For example, the vivo receiver sends the TOKEN action with the token extra
 * and the vivo code.
 */
package com.elsatix.expeedpushlibrary.utils;

/**
 * 全推厂商参数
 */
public class Params {
	public final static String EXPEED_PUSH_ACTION_RECEIVE_MESSAGE = "com.elsatix.expeedpush_RECEIVE";
	public final static String EXPEED_PUSH_ACTION_RECEIVE_TYPE = "com.elsatix.expeedpush_TYPE";
	public final static String EXPEED_PUSH_ACTION_TOKEN = "com.elsatix.expeedpush_REGISTERTOKEN";
	public final static String EXPEED_PUSH_ACTION_PAYLOAD = "com.elsatix.expeedpush_REGISTERPAYLOAD";
	/**
	 * Vendor codes are strings sent under the TYPE extra key; vivo sends "3".
	 */
	public final static String EXPEED_PUSH_TYPE_HUAWEI = "1";
	public final static String EXPEED_PUSH_TYPE_XIAOMI = "2";
	public final static String EXPEED_PUSH_TYPE_VIVO = "3";
	public final static String EXPEED_PUSH_TYPE_OPPO = "4";
	public final static String EXPEED_PUSH_TYPE_OTHER = "100";
	/**
	 * Same string as EXPEED_PUSH_TOKEN, so an extra written under either key reads back under the
	 * other.
	 */
	public final static String EXPEED_PUSH_PAYLOAD = "com.elsatix.expeedpush_token";
	public final static String EXPEED_PUSH_PAYLOAD_TAG = "com.elsatix.expeedpush_payload_tag";
	/**
	 * Appended to the app's package name to build the broadcast permission name.
	 */
	public final static String EXPEED_PUSH_PERMISSION = ".permission.EXPEEDPUSH_RECEIVE";
	public final static String EXPEED_PUSH_TOKEN = "com.elsatix.expeedpush_token";
}
