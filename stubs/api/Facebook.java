/*
 * Stand-in for the Facebook SDK, which no registry serves. Sign-in and posting are outside
 * services and are not rebuilt: this plain stand-in keeps each post on this device, under the
 * app's files dir (facebook/<graph path>/), a text as a file of its own and a picture as a copy,
 * and answers with the saved file's path.
 */
package api;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Facebook {
	private final Context context;

	public Facebook(Context context, String appId, String appSecret) {
		this.context = context;
	}

	public String post(String graphPath, String key, String value) throws IOException {
		File file = newFile(graphPath, key + ".txt");
		OutputStream out = new FileOutputStream(file);
		out.write(value.getBytes("UTF-8"));
		out.close();
		return file.getPath();
	}

	public String post(String graphPath, String key, InputStream value) throws IOException {
		File file = newFile(graphPath, key);
		OutputStream out = new FileOutputStream(file);
		byte[] buffer = new byte[4096];
		for (int n = value.read(buffer); n > 0; n = value.read(buffer)) {
			out.write(buffer, 0, n);
		}
		out.close();
		value.close();
		return file.getPath();
	}

	private File newFile(String graphPath, String name) {
		File dir = new File(context.getFilesDir(), "facebook/" + graphPath);
		dir.mkdirs();
		return new File(dir, System.nanoTime() + "-" + name);
	}
}
