/*
 * Stand-in for the Weibo SDK, which no registry serves. Sign-in and posting are outside services
 * and are not rebuilt: this plain stand-in keeps each post on this device, as a file under the
 * app's files dir (weibo/), and answers from what it was given.
 */
package com.android.sharedemo.weibo.net;

public class WeiboException extends Exception {

	public WeiboException(String message) {
		super(message);
	}
}
