/*
 * Thin wrapper over the RuntimeExceptionDao from DataHelper: each method is one DAO call, and SQL
 * errors arrive unchecked.
 */
package com.sylario.app.huhutv.down;

import com.j256.ormlite.dao.RuntimeExceptionDao;

/**
 * Reads and writes DownVideo rows.
 */
public class DownVideoService {
	private RuntimeExceptionDao<DownVideo, Integer> dao;

	public DownVideoService(RuntimeExceptionDao<DownVideo, Integer> dao) {
		this.dao = dao;
	}

	// null when the story has no row
	public DownVideo load(int id) {
		return dao.queryForId(id);
	}

	// An existing row is left as it is, so a finished download is not reset.
	public void insert(DownVideo video) {
		dao.createIfNotExists(video);
	}

	/**
	 * Writes every column of the row whose id matches the object's id.
	 */
	public void update(DownVideo video) {
		dao.update(video);
	}
}
