/*
 * ORMLite entity for the down_video table: each annotated field is a column, and id is the primary
 * key, so a story has at most one row. finish is an int flag that reads 0 on a new row and that
 * Async sets to 1.
 */
package com.sylario.app.huhutv.down;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Download record of one story, keyed by the story id. finish is 1 once the file is at path.
 */
@DatabaseTable(tableName = "down_video")
public class DownVideo {
	@DatabaseField(id = true)
	private int id;
	// 下载地址
	@DatabaseField
	private String filename;
	@DatabaseField
	private String title;
	@DatabaseField
	private String size;
	// 本地路径
	@DatabaseField
	private String path;
	@DatabaseField
	private int finish;

	// for ORMLite
	public DownVideo() {
	}

	/**
	 * Sets only the remote address and the metadata; path stays null and finish 0 until a download
	 * completes.
	 */
	public DownVideo(int id, String filename, String title, String size) {
		this.id = id;
		this.filename = filename;
		this.title = title;
		this.size = size;
	}

	public String getFilename() {
		return filename;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public int getFinish() {
		return finish;
	}

	public void setFinish(int finish) {
		this.finish = finish;
	}
}
