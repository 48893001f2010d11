/*
 * ORMLite SQLite helper for the download records: huhutv.db at version 1 holds one table, created
 * from DownVideo's annotations when the database is first made. Callers take the DAO through
 * getDownVideoDao and wrap it in a DownVideoService, as Async does.
 */
package com.sylario.app.huhutv.down;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * The app's ORMLite helper. Obtain it with OpenHelperManager.getHelper(context, DataHelper.class).
 */
public class DataHelper extends OrmLiteSqliteOpenHelper {
	private static final String DATABASE_NAME = "huhutv.db";
	private static final int DATABASE_VERSION = 1;

	public DataHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
		try {
			// onCreate cannot throw SQLException, so a failure is rethrown unchecked and surfaces
			// from the call that opened the database, rather than leaving it without the table.
			TableUtils.createTable(connectionSource, DownVideo.class);
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
	}

	// SQL errors come out as RuntimeException, so callers need no SQLException catch
	public RuntimeExceptionDao<DownVideo, Integer> getDownVideoDao() {
		return getRuntimeExceptionDao(DownVideo.class);
	}
}
