/*
 * Stand-in for the Weibo SDK, which no registry serves. Sign-in and posting are outside services
 * and are not rebuilt: this plain stand-in keeps each post on this device, as a file under the
 * app's files dir (weibo/), and answers from what it was given.
 */
package com.android.sharedemo.weibo.net;

import java.util.LinkedHashMap;
import java.util.Map;

public class WeiboParameters {
	final Map<String, String> values = new LinkedHashMap<String, String>();

	public void add(String key, String value) {
		values.put(key, value);
	}
}
