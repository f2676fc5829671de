/*
 * Defines the app's local SQLite schema as column-name constants and CREATE TABLE strings built
 * from them, and opens the database through SQLiteOpenHelper. onCreate runs every create statement
 * when the database file is first made. onUpgrade drops all of those tables and rebuilds them, so
 * any version change discards stored rows. The name constants are instance fields, so reading them
 * needs a helper instance.
 */
package com.tornelin.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

	private static final String TAG = "DatabaseHelper";
	// 数据库名称
	public final static String DATABASE_NAME = "tornelin.db";
	// 数据库版本
	public final static int DATABASE_VERSION = 2;

	// *********主键*******
	public final String KEY_ID = "_id";

	// ***********个人信息表格************
	// 用户名表
	public final String UNAME_TABLE = "Unmae_Table";
	/**
	 * Same text as KEY_USERNAME, so Unmae_Table and User_Table each get a column named USERNAME.
	 */
	public final String USERNAME = "USERNAME";
	// 用户信息表
	public final String USER_TABLE = "User_Table";
	// 用户ID
	public final String KEY_USERID = "USERID";
	// 用户名称
	public final String KEY_USERNAME = "USERNAME";
	// 用户密码
	public final String KEY_PASSWORD = "PASSWORD";
	// 电话号码
	public final String KEY_PHONE_NUMBER = "PHONE_NUMBER";
	// QQ
	public final String KEY_QQ_NUMBER = "QQ_NUMBER";
	// 用户昵称
	public final String KEY_NAME = "NAME";
	// 用户地址
	public final String KEY_ADDRESS = "ADDRESS";

	// ***********设备信息表格************
	// 设备信息表
	public final String HARDWARE_TABLE = "Hardware_Table";
	/**
	 * SQLite gives varchar(n) TEXT affinity and does not enforce the length, so the sizes in these
	 * create strings do not limit what gets stored.
	 */
	public final String KEY_APPVER = "APPVER";
	public final String KEY_OS = "OS";
	public final String KEY_DEVICE = "DEVICE";
	public final String KEY_PLATFORM = "PLATFORM";

	// ***********设备状体表格************
	// 设备状体信息表
	public final String STATUS_TABLE = "Status_Table";
	/**
	 * Queries should use these constants rather than retyping names, because the create string
	 * uses their values; for example, KEY_STATUS_LOGIN creates a column named STATUS_LONGIN.
	 */
	public final String KEY_STATUS_NAME = "STATUS_NAME";
	public final String KEY_STATUS_LOGIN = "STATUS_LONGIN";
	public final String KEY_STATUS_REGIS = "STATUS_REGIS";
	public final String KEY_STATUS_CMMIT = "STATUS_CMMIT";

	// ***********用户的积分表格************
	// 用户积分表
	public final String USER_INTEGRATION_TABLE = "User_Integration_Table";
	/**
	 * Points are stored as text, so SQL comparisons and sorting on this column compare strings
	 * unless a query casts them; for example, '9' sorts after '10'.
	 */
	public final String KEY_INTEGRATION = "INTEGRATION";

	// ***********用户收入表格************
	// 用户收入表
	public final String USER_INCOME_STATEMENT = "User_Income_Statement";
	/**
	 * The income and expenditure tables share the name and time columns and differ only in their
	 * third column, EARNINGS_INTEGRATION versus EXPENSES_INTEGRATION.
	 */
	public final String KEY_TRANSACTION_NAME = "TRANSACTION_NAME";
	public final String KEY_TRANSACTION_TIME = "TRANSACTION_TIME";
	public final String KEY_EARNINGS_INTEGRATION = "EARNINGS_INTEGRATION";

	// ***********用户支出表格************
	// 用户支出表
	public final String USER_EXPENDITURE_STATEMNET = "User_Expenditure_Statement";
	public final String KEY_EXPENSES_INTEGRATION = "EXPENSES_INTEGRATION";

	// ***********离线数据存贮表************
	public final String LIXIANSHUJU_TABLEs = "LIXIANSHUJU_TABLE";
	/**
	 * Offline data is kept as name/value pairs, with the JSON text in a varchar(4000) column.
	 */
	public final String JSON_NAMEs = "JSON_NAME";
	public final String JSON_VALUEs = "JSON_VALUE";
	// ***********数据的界面设置表************
	// 设置首页数据
	public final String HOME_TABLE = "HOME_TABLE";
	/**
	 * Create statement for the single-column username table, keyed like every other table by an
	 * autoincrement _id.
	 */
	public final String UNmae = "create table " + UNAME_TABLE + "("
			+ KEY_ID + " integer primary key autoincrement, " + USERNAME
			+ " varchar(20));";
	// 创建离线数据存储表
	public final String DATABASE_CREATE_LIXIANSHUJU = "create table "
			+ LIXIANSHUJU_TABLEs + "(" + KEY_ID
			+ " integer primary key autoincrement, " + JSON_NAMEs
			+ " varchar(20), " + JSON_VALUEs + " varchar(4000));";
	// 创建设备信息表
	public final String DATABASE_CREATE_HARDWARE = "create table "
			+ HARDWARE_TABLE + "(" + KEY_ID
			+ " integer primary key autoincrement, " + KEY_APPVER
			+ " varchar(20), " + KEY_OS + " varchar(20), " + KEY_DEVICE
			+ " varchar(20)," + KEY_PLATFORM + " varchar(2));";
	// 创建用户信息表
	public final String DATABASE_CREATE_USER = "create table " + USER_TABLE
			+ "(" + KEY_ID + " integer primary key autoincrement, "
			+ KEY_USERNAME + " varchar(20), " + KEY_USERID + " varchar(20), "
			+ KEY_PASSWORD + " varchar(20), " + KEY_PHONE_NUMBER
			+ " varchar(20), " + KEY_QQ_NUMBER + " varchar(20), " + KEY_NAME
			+ " varchar(10), " + KEY_ADDRESS + " varchar(60));";
	// 创建状体信息表
	public final String DATABASE_CREATE_STATUS = "create table " + STATUS_TABLE
			+ "(" + KEY_ID + " integer primary key autoincrement, "
			+ KEY_STATUS_NAME + " varchar(10), " + KEY_STATUS_LOGIN + " varchar(2), "
			+ KEY_STATUS_REGIS + " varchar(2), " + KEY_STATUS_CMMIT + " varchar(2));";
	// 创建用户积分表
	public final String DATABASE_CREATE_USER_INTEGRATION = "create table "
			+ USER_INTEGRATION_TABLE + "(" + KEY_ID
			+ " integer primary key autoincrement, " + KEY_INTEGRATION
			+ " varchar(60));";
	// 创建用户收入表
	
	public final String DATABASE_CREATE_USER_INCOME_STATEMENT = "create table "
			+ USER_INCOME_STATEMENT + "(" + KEY_ID
			+ " integer primary key autoincrement, " + KEY_TRANSACTION_NAME
			+ " varchar(60), "  + KEY_TRANSACTION_TIME
			+ " varchar(20), " + KEY_EARNINGS_INTEGRATION + " varchar(60));";
	// 创建用户支出表
	public final String DATABASE_CREATE_USER_EXPENDITURE_STATEMNET = "create table "
			+ USER_EXPENDITURE_STATEMNET
			+ "("
			+ KEY_ID
			+ " integer primary key autoincrement, "
			+ KEY_TRANSACTION_NAME
			+ " varchar(60), "
			+ KEY_TRANSACTION_TIME
			+ " varchar(20), "
			+ KEY_EXPENSES_INTEGRATION + " varchar(60));";

	/**
	 * A null cursor factory selects the default cursors. SQLiteOpenHelper opens the file lazily,
	 * so onCreate or onUpgrade runs on the first getReadableDatabase or getWritableDatabase call.
	 */
	public DatabaseHelper(Context context) {

		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Each statement is a plain "create table" without IF NOT EXISTS, so running onCreate over
		// existing tables throws; only a fresh database or onUpgrade, after its drops, may call
		// it.
		db.execSQL(DATABASE_CREATE_USER);
		db.execSQL(DATABASE_CREATE_STATUS);
		db.execSQL(DATABASE_CREATE_LIXIANSHUJU);
		db.execSQL(DATABASE_CREATE_USER_INTEGRATION);
		db.execSQL(DATABASE_CREATE_USER_INCOME_STATEMENT);
		db.execSQL(DATABASE_CREATE_USER_EXPENDITURE_STATEMNET);
		db.execSQL(DATABASE_CREATE_HARDWARE);
		db.execSQL(UNmae);
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// 销毁表
		db.execSQL("DROP TABLE IF EXISTS " + USER_TABLE);
		// Every table created in onCreate needs a drop here; otherwise onCreate below would fail
		// on the table that still exists. IF EXISTS keeps a drop from failing when an older
		// version lacked that table.
		db.execSQL("DROP TABLE IF EXISTS " + STATUS_TABLE);
		db.execSQL("DROP TABLE IF EXISTS " + USER_INTEGRATION_TABLE);
		db.execSQL("DROP TABLE IF EXISTS "
				+ USER_INCOME_STATEMENT);
		db.execSQL("DROP TABLE IF EXISTS "
				+ USER_EXPENDITURE_STATEMNET);
		db.execSQL("DROP TABLE IF EXISTS " + HARDWARE_TABLE);
		db.execSQL("DROP TABLE IF EXISTS " + LIXIANSHUJU_TABLEs);
		db.execSQL("DROP TABLE IF EXISTS " + UNAME_TABLE);
		// Rebuilds the empty schema; moving from version 1 to 2 leaves every table with no rows.
		onCreate(db);
	}

	

}
