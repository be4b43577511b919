/*
 * Holds the notice table's name and column names, and builds its CREATE TABLE statement.
 */
package com.mobile.zhichun.ttfs.db;

public class NoticeTable {
	public static final String TABLENAME = "notice";
	public static final String ID = "_id";
	public static final String DATE = "date";
	public static final String HEADIMG = "headImg";
	public static final String ISREAD = "isread";
	public static final String JSONOBJSTR = "jsonObjStr";
	public static final String NOTICETEXT = "notice_text";
	public static final String TYPE = "type";

	public static final String getCreatTableSql(String phoneNumber) {
		StringBuilder sql = new StringBuilder();
		// The argument is appended to the table name, so "" gives "notice" and "138" gives
		// "notice138"; _id autoincrements and isread is an INTEGER.
		sql.append("CREATE TABLE ").append(TABLENAME + phoneNumber).append(" (")
				.append(" _id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,")
				.append(" date  TEXT,")
				.append("headImg  TEXT,")
				.append("isread  INTEGER,")
				.append("  TEXT,")
				.append("type  TEXT,")
				.append("notice_text  TEXT,")
				.append("jsonObjStr  TEXT")
				.append(")");
		return sql.toString();
	}
}
