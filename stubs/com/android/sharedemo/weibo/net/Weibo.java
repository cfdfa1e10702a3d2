/*
 * Stand-in for the Weibo SDK, which no registry serves. Sign-in and posting are outside services
 * and are not rebuilt: this plain stand-in keeps each post on this device, as a file under the
 * app's files dir (weibo/), and answers from what it was given.
 */
package com.android.sharedemo.weibo.net;

public class Weibo {
	public static final String SERVER = "weibo/";
	private static Weibo weibo;
	private final Token accessToken = new Token("device");

	public static synchronized Weibo getInstance() {
		if (weibo == null) {
			weibo = new Weibo();
		}
		return weibo;
	}

	public static String getAppKey() {
		return "device";
	}

	public Token getAccessToken() {
		return accessToken;
	}
}
