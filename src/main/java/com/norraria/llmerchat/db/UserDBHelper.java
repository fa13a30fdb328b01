/*
 * Creates and versions the local SQLite database that keeps user records in one userinfo table.
 * SQLiteOpenHelper calls onCreate the first time the database opens and onUpgrade when VERSION is
 * above the stored version. The column-name constants are shared with whatever code reads or
 * writes rows.
 */
package com.norraria.llmerchat.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** 
 * 定义用户数据存储表结构
 * 
 */
public class UserDBHelper extends SQLiteOpenHelper {
	
	public static final String UserDBName = "Lelaimerchat"; // 存储用户信息的sqlite3数据库名称

	public static final String UserTableName = "userinfo"; // 存储用户信息的所在的表名称
	
	public static final String Id = "Id";				  // 在线用户唯一ID
	public static final String PhoneNum = "phoneNum";     // 在线用户手机号
	public static final String Md5Password = "md5Password";           // 密码MD5信息
	public static final String UserName = "userName";				  // 用户名称
	public static final String Description = "description";			  // 用户个性签名
	public static final String ImgUrl = "imgUrl";          // 用户头像
	public static final String CurrentUser = "currentUser";			  // 当前在线
	public static final String LastLoginTime = "lastLoginTime";       // 上次登录时间
	public static final String Ext_1 = "Ext_1";			 // 扩展空间1
	public static final String Ext_2 = "Ext_2";			 // 扩展空间2
	public static final String Ext_3 = "Ext_3";			 // 扩展空间3
	public static final String Ext_4 = "Ext_4";			 // 扩展空间4
	
	/**
	 * Raising this makes SQLiteOpenHelper run onUpgrade, which drops userinfo and deletes every
	 * stored user row.
	 */
	private static final int VERSION=1;

	
	public UserDBHelper(Context context) {
		super(context, UserDBName, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// _id is a local autoincrement key, separate from the Id column; SQLite does not enforce
		// varchar(20) lengths, so longer text still fits.
		db.execSQL("CREATE TABLE "+UserTableName+"( _id integer primary key autoincrement, "+Id+" integer, "+ PhoneNum+" varchar(20), "+
				(Md5Password)+" varchar(20), "+(UserName)+" varchar(20), "+(Description)+" varchar(20), "+(ImgUrl)+" varchar(20), "+
				(CurrentUser)+" integer, "+(LastLoginTime)+" integer, "+(Ext_1)+" varchar(20), "+(Ext_2)+" varchar(20), "+
				(Ext_3)+" varchar(20), "+(Ext_4)+" varchar(20))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The table is dropped rather than migrated, so stored rows do not survive an upgrade.
		db.execSQL("DROP TABLE IF EXISTS userinfo");
		// Rebuilds userinfo with the current schema after the drop.
		onCreate(db);
	}
}
