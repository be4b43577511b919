/*
 * Keeps one shared manager that owns a DatabaseHelper and writes Notice rows into the notice
 * table. The first getInstance call builds the helper and creates the table if it is missing.
 * Later calls reuse that instance until clearSelf drops it. Each Notice fills its own
 * ContentValues through contentValues before the helper inserts it.
 */
package com.mobile.zhichun.ttfs.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.mobile.zhichun.ttfs.model.Notice;

import java.util.ArrayList;
import java.util.List;

public class DBManager {

	private static DBManager sDataProviderSelf;

	public static final Object DB_LOCK = new Object();
	
	/**
	 * Synchronized, so racing first calls build only one instance; later calls ignore the context
	 * they pass.
	 */
	public static final synchronized DBManager getInstance(
			final Context context) {
		if (sDataProviderSelf == null) {
			sDataProviderSelf = new DBManager(context);
		}
		return sDataProviderSelf;
	}

	public void clearSelf() {
		sDataProviderSelf = null;
	}


	private Context mContext;


	private int mCurDBVersion;
	private String mDBName;

	private DatabaseHelper mDBOpenHelper;

	private DBManager(Context context) {
		mContext = context;
		mCurDBVersion = DatabaseHelper.getDB_CUR_VERSION();
		mDBName = DatabaseHelper.getDBName();
		mDBOpenHelper = new DatabaseHelper(context, mDBName, mCurDBVersion);
		createTable();

	}

	
	private void createTable() {
		SQLiteDatabase db = mDBOpenHelper.getWritableDatabase();
		// If execSQL throws, the transaction is never marked successful, so endTransaction rolls
		// it back and the error is only printed.
		db.beginTransaction();
		try {
			// Notice
			if (!mDBOpenHelper.isExistTable(db, NoticeTable.TABLENAME)) {
				db.execSQL(NoticeTable.getCreatTableSql(""));
			}

			db.setTransactionSuccessful();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
	}
	
	
	public void clearTable(String table) {
		// Any failure here is caught and dropped, so callers cannot tell whether rows were
		// deleted.
		try {
			String sql = "DELETE FROM " + table + ";";
			SQLiteDatabase db = mDBOpenHelper.getWritableDatabase();
			db.execSQL(sql);
		} catch (Exception e) {

		}
	}
	
	public void insertNotice(Notice notice){
		ContentValues contentValues = new ContentValues();
		notice.contentValues(contentValues);
		mDBOpenHelper.insert(NoticeTable.TABLENAME, contentValues);
	}

	public void insertNotices(List<Notice> notices){
		List<ContentValues> contentValuesList = new ArrayList<ContentValues>();
		for (Notice notice : notices){
			ContentValues contentValues = new ContentValues();
			notice.contentValues(contentValues);
			contentValuesList.add(contentValues);
		}
		mDBOpenHelper.insert(NoticeTable.TABLENAME, contentValuesList);
	}
}
