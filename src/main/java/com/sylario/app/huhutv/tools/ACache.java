/*
 * Each value is one file under the ACache folder in the cache dir, named by the key's hashCode: an
 * 8-byte expiry from writeLong, then the Java-serialized object. put builds the file under a
 * temporary name and renames it into place. read checks the expiry, deletes a stale file and hands
 * the remaining bytes to getAsObject or getAsBitmap.
 */
package com.sylario.app.huhutv.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * A cache of files on the app's storage: each key is one file holding its expiry time (0 for
 * none) and the value's bytes.
 */
public class ACache {
	private final File dir;

	private ACache(File dir) {
		this.dir = dir;
		// Runs on every get, so the folder is recreated if the system has cleared the cache.
		dir.mkdirs();
	}

	public static ACache get(Context ctx) {
		return new ACache(new File(ctx.getCacheDir(), "ACache"));
	}

	public void put(String key, Serializable value) {
		put(key, value, 0);
	}

	/** Keeps the value for saveTime seconds; 0 keeps it for good. */
	public void put(String key, Serializable value, int saveTime) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(bytes);
			oos.writeObject(value);
			oos.close();
			// Seconds become an absolute deadline in epoch ms, and 1000L keeps the product in
			// long: saveTime 60 at time T gives T + 60000.
			long expiry = saveTime > 0 ? System.currentTimeMillis() + saveTime * 1000L : 0;
			// The temp file is made in the same folder and renamed only after it is complete, so a
			// reader never opens a half-written file under the key's name.
			File tmp = File.createTempFile("put", ".tmp", dir);
			DataOutputStream out = new DataOutputStream(new FileOutputStream(tmp));
			out.writeLong(expiry);
			out.write(bytes.toByteArray());
			out.close();
			tmp.renameTo(new File(dir, String.valueOf(key.hashCode())));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** The value's bytes, or null when absent or expired. */
	private byte[] read(String key) {
		File file = new File(dir, String.valueOf(key.hashCode()));
		if (!file.exists()) {
			return null;
		}
		try {
			DataInputStream in = new DataInputStream(new FileInputStream(file));
			try {
				long expiry = in.readLong();
				if (expiry != 0 && System.currentTimeMillis() > expiry) {
					file.delete();
					return null;
				}
				// The file length minus the 8-byte expiry header is the payload size.
				byte[] data = new byte[(int) file.length() - 8];
				in.readFully(data);
				return data;
			} finally {
				in.close();
			}
		} catch (IOException e) {
			// Any read error, including a file shorter than its header, counts as a miss.
			return null;
		}
	}

	public Object getAsObject(String key) {
		byte[] data = read(key);
		if (data == null) {
			return null;
		}
		try {
			// Any deserialization failure, for example a class that has since changed, returns
			// null just like a miss.
			return new ObjectInputStream(new ByteArrayInputStream(data)).readObject();
		} catch (Exception e) {
			return null;
		}
	}

	public Bitmap getAsBitmap(String key) {
		byte[] data = read(key);
		return data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
	}
}
