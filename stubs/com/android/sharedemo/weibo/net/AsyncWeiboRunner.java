/*
 * Stand-in for the Weibo SDK, which no registry serves. Sign-in and posting are outside services
 * and are not rebuilt: this plain stand-in keeps each post on this device, as a file under the
 * app's files dir (weibo/), and answers from what it was given.
 */
package com.android.sharedemo.weibo.net;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Map;

public class AsyncWeiboRunner {

	public interface RequestListener {
		void onComplete(String response);

		void onIOException(IOException e);

		void onError(WeiboException e);
	}

	public AsyncWeiboRunner(Weibo weibo) {
	}

	/**
	 * Writes the request as one file (its method and url, then a key=value line per parameter) on
	 * a thread of its own, then answers with the saved file's path.
	 */
	public void request(final Context context, final String url, final WeiboParameters params,
			final String method, final RequestListener listener) {
		new Thread() {
			public void run() {
				File dir = new File(context.getFilesDir(), url);
				dir.mkdirs();
				File post = new File(dir, System.nanoTime() + ".txt");
				try {
					FileWriter writer = new FileWriter(post);
					writer.write(method + " " + url + "\n");
					for (Map.Entry<String, String> entry : params.values.entrySet()) {
						writer.write(entry.getKey() + "=" + entry.getValue() + "\n");
					}
					writer.close();
					listener.onComplete("{\"saved\":\"" + post.getPath() + "\"}");
				} catch (IOException e) {
					listener.onIOException(e);
				}
			}
		}.start();
	}
}
