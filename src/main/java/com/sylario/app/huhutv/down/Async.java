/*
 * Each task downloads one story: doInBackground reads the story's DownVideo row, streams the
 * remote file to local storage and records the result. onPostExecute then runs on the UI thread
 * and frees the story's slot in StoryPlayLocal.listTask, whatever the result.
 */
package com.sylario.app.huhutv.down;

import android.content.Context;
import android.os.AsyncTask;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.sylario.app.huhutv.intro.StoryPlayLocal;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Downloads one story's file, given its id, into the app's files dir and marks its DownVideo
 * row finished. Its entry in StoryPlayLocal.listTask is removed when it ends.
 */
public class Async extends AsyncTask<String, Integer, Boolean> {
	private Context context;
	private String xid;

	public Async(Context context) {
		this.context = context;
	}

	@Override
	protected Boolean doInBackground(String... params) {
		// Kept in a field because onPostExecute needs it to find this task's entry.
		xid = params[0];
		DataHelper helper = OpenHelperManager.getHelper(context, DataHelper.class);
		try {
			DownVideoService service = new DownVideoService(helper.getDownVideoDao());
			// Integer.valueOf throws on a non-numeric id and load returns null for a missing row;
			// both end in the catch, and the task returns false.
			DownVideo video = service.load(Integer.valueOf(xid));

			URL url = new URL(video.getFilename());
			// 保留地址的扩展名
			String urlPath = url.getPath();
			int dot = urlPath.lastIndexOf('.');
			// The extension is kept only when the last dot comes after the last slash:
			// /a/b/clip.mp4 gives .mp4, while /a.b/clip gives none.
			String ext = dot > urlPath.lastIndexOf('/') ? urlPath.substring(dot) : "";
			File file = new File(context.getFilesDir(), xid + ext);

			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
				}
			} finally {
				out.close();
				in.close();
				conn.disconnect();
			}

			video.setPath(file.getAbsolutePath());
			video.setFinish(1);
			service.update(video);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			// Each getHelper is paired with this release in finally, so the helper's use count
			// drops on failure too.
			OpenHelperManager.releaseHelper();
		}
	}

	// 任务结束，移出任务列表，之后可再次下载
	@Override
	protected void onPostExecute(Boolean result) {
		// Stops at the first map that holds this id, so only one entry is removed per finished
		// task.
		for (int i = 0; i < StoryPlayLocal.listTask.size(); i++) {
			Map<String, Async> map = StoryPlayLocal.listTask.get(i);
			if (map.containsKey(xid)) {
				StoryPlayLocal.listTask.remove(i);
				break;
			}
		}
	}
}
