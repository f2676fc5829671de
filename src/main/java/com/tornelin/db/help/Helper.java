/*
 * Wraps the app's SQLite database, reached through DatabaseHelper, in one method per stored value.
 * Every method builds a new DatabaseHelper from the given Context, opens a readable or writable
 * database, runs one query or an update-then-insert, and closes the database and helper in its
 * finally block, so no connection is shared between calls. The data lives in tables: User_Table
 * and User_Integration_Table rows with _id 1, Status_Table rows keyed by STATUS_NAME,
 * Hardware_Table, LIXIANSHUJU_TABLE keyed by JSON_NAME, and Unmae_Table. Exceptions are caught and
 * logged, so callers get the default result instead of an exception.
 */
package com.tornelin.db.help;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.tornelin.db.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

public class Helper {
	/**
	 * Log tag, used only by the Log.e call in setPhoneParameter.
	 */
	private final String TAG = Helper.class.getSimpleName();

	/**
	 * Stores one column/value pair as a new row of the named table and returns
	 * SQLiteDatabase.insert's row id, which is -1 when the insert fails; the starting 0 is
	 * returned when an exception is caught before insert returns.
	 */
	public long insert(String key, String value, String table,
			Context context) {
		long rowid = 0;
		DatabaseHelper dbhelp = null;
		SQLiteDatabase db = null;
		try {
			dbhelp = new DatabaseHelper(context);
			db = dbhelp.getWritableDatabase();

			ContentValues cv = new ContentValues();
			cv.put(key, value);
			rowid = db.insert(table, null, cv);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.close();
			dbhelp.close();
		}
		return rowid;
	}

	public Cursor select(Context context) {

		DatabaseHelper dbhelp = null;
		SQLiteDatabase db = null;
		Cursor curser = null;
		try {
			dbhelp = new DatabaseHelper(context);
			db = dbhelp.getReadableDatabase();

			String current_sql_sel = "SELECT _id,value FROM "
					+ "create table User_Table(_id integer primary key autoincrement, USERNAME varchar(20), USERID varchar(20), PASSWORD varchar(20), PHONE_NUMBER varchar(20), QQ_NUMBER varchar(20), NAME varchar(10), ADDRESS varchar(60));";
			curser = db.rawQuery(current_sql_sel, null);

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (curser != null && !curser.isClosed())
				curser.close();
			db.close();
			dbhelp.close();
		}
		return curser;
	}

	// Returns "NULL" when no user row exists
	public String getUserId(Context context) {
		DatabaseHelper dbhelp = null;
		SQLiteDatabase db = null;
		String value = null;
		Cursor myCursor = null;
		try {
			dbhelp = new DatabaseHelper(context);
			db = dbhelp.getReadableDatabase();

			String current_sql_sel = "SELECT "
					+ "_id"
					+ ","
					+ "USERID"
					+ " FROM "
					+ "User_Table";
			myCursor = db.rawQuery(current_sql_sel, null);
			// Only the first row of User_Table is read, whatever its _id, and USERID is column 1
			// because _id is selected first; callers must compare the result against the text
			// "NULL" rather than against null.
			if (myCursor.moveToNext()) {
				value = myCursor.getString(1);
			} else {
				value = "NULL";
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (!myCursor.isClosed())
				myCursor.close();
			db.close();
			dbhelp.close();
		}
		return value;
	}

	public String getPwd(Context context) {
		DatabaseHelper dbhelp = null;
		SQLiteDatabase db = null;
		String value = null;
		Cursor myCursor = null;
		try {
			dbhelp = new DatabaseHelper(context);
			db = dbhelp.getReadableDatabase();

			String current_sql_sel = "SELECT "
					+ "_id"
					+ ","
					+ "PASSWORD"
					+ " FROM "
					+ "User_Table";
			myCursor = db.rawQuery(current_sql_sel, null);
			// The while loop with break reads at most the first row; unlike getUserId, an empty
			// table leaves value as null rather than "NULL".
			while (myCursor.moveToNext()) {
				value = myCursor.getString(1);
				break;
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (!myCursor.isClosed())
				myCursor.close();
			db.close();
			dbhelp.close();
		}
		return value;
	}

	// Returns "NULL" when no integration row exists
	public String getUserjf(Context context) {
		DatabaseHelper dbhelp = null;
		SQLiteDatabase db = null;
		Cursor myCursor = null;
		String jf = null;
		try {
			dbhelp = new DatabaseHelper(context);
			db = dbhelp.getReadableDatabase();
			// Only the row with _id 1 is considered, and INTEGRATION is read through getString, so
			// a numeric value comes back as text such as "120".
			String current_sql_sel = "SELECT "
					+ "_id"
					+ ","
					+ "INTEGRATION"
					+ " FROM "
					+ "User_Integration_Table"
					+ " WHERE "
					+ "_id"
					+ " == 1" ;

			myCursor = db.rawQuery(current_sql_sel, null);
			System.out.println(myCursor);
			if (myCursor.moveToNext()) {
				jf = myCursor.getString(1);
				System.out.println(">>>>>" + jf);
			} else {
				System.out.println("\u6ca1\u6709\u79ef\u5206" + jf);
				jf = "NULL";
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (!myCursor.isClosed())
				myCursor.close();
			db.close();
			dbhelp.close();
		}
		return jf;
	}

	// Updates the integration row with _id 1, inserting it if absent
	public void userJifenUpdata(String jString, Context context) {
		DatabaseHelper dbhelp = null;
		SQLiteDatabase db = null;
		try {
			dbhelp = new DatabaseHelper(context);
			db = dbhelp.getWritableDatabase();
			ContentValues values = new ContentValues();
			// The row is addressed by _id 1 through a bound argument, and update returns how many
			// rows matched.
			values.put("INTEGRATION", jString);
			System.out.println("userJifenUpdata:" + jString);
			String where = "_id" + "=?";
			String[] whereValue = { "1" };
			long i = db.update("User_Integration_Table", values,
					where, whereValue);

			System.out.println("userJifenUpdata:>" + i);
			// A count of 0 means no row with _id 1 exists, so a row carrying only INTEGRATION is
			// inserted and its _id is assigned by the table rather than set here; a count of 1
			// means the update already took effect.
			if (i == 0) {
				System.out.println("i:" + i);
				System.out.println("i>:" + values);
				db.insert("User_Integration_Table", null, values);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.close();
			dbhelp.close();
		}

	}

	public void userPwdUpdate(String pwd, Context context) {
		DatabaseHelper dbhelp = null;
		SQLiteDatabase db = null;
		try {
			dbhelp = new DatabaseHelper(context);
			db = dbhelp.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("PASSWORD", pwd);
			String where = "_id" + "=?";
			String[] whereValue = { "1" };
			// Update-or-insert on the User_Table row with _id 1, the same row setUers writes
			// and getPwd reads.
			long i = db.update("User_Table", values,
					where, whereValue);

			// When this insert runs, the new row holds only PASSWORD; the other User_Table columns
			// are left to the table's defaults.
			if (i == 0) {
				db.insert("User_Table", null, values);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.close();
			dbhelp.close();
		}

	}

	public boolean userRegistrationStatus(Context context) {
		DatabaseHelper dbhelp = null;
		SQLiteDatabase db = null;
		Cursor myCursor = null;
		boolean tag =false;
		try {
			dbhelp = new DatabaseHelper(context);
			db = dbhelp.getReadableDatabase();
			String current_sql_sel = "SELECT "
					+ "_id"
					+ ","
					+ "STATUS_REGIS"
					+ " FROM "
					+ "Status_Table"
					+ " WHERE STATUS_NAME = ?";
			// STATUS_NAME is bound as a parameter and must match the "REGIS" name that setRUpdata
			// writes.
			myCursor = db.rawQuery(current_sql_sel, new String[] { "REGIS" });
			String zczt = null;
			while (myCursor.moveToNext()) {
				zczt = myCursor.getString(1);
				break;
			}
			// Only the row named REGIS is read. No row, a null column or any text other than "1"
			// yields false, as does a caught exception.
			if ("1".equals(zczt)) {
				tag = true;
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (!myCursor.isClosed()) {
				myCursor.close();
			}
			db.close();
			dbhelp.close();
		}
		return tag;
	}

	public boolean cmmitStatus(Context context) {
		DatabaseHelper dbhelp = null;
		SQLiteDatabase db = null;
		Cursor myCursor = null;
		boolean tag =false;
		try {
			dbhelp = new DatabaseHelper(context);
			db = dbhelp.getReadableDatabase();
			// Reads the first row of Status_Table, on STATUS_CMMIT; else as userRegistrationStatus.
			String current_sql_sel = "SELECT "
					+ "_id"
					+ ","
					+ "STATUS_CMMIT"
					+ " FROM "
					+ "Status_Table";
			myCursor = db.rawQuery(current_sql_sel, null);
			String zczt = null;
			// The loop takes only the first row the query yields, whichever STATUS_NAME that row
			// has.
			while (myCursor.moveToNext()) {
				zczt = myCursor.getString(1);
				break;
			}
			if ("1".equals(zczt)) {
				tag = true;
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (!myCursor.isClosed()) {
				myCursor.close();
			}
			db.close();
			dbhelp.close();
		}
		return tag;
	}

	public boolean userLoginStatus(Context context) {
		DatabaseHelper dbhelp = null;
		SQLiteDatabase db = null;
		Cursor myCursor = null;
		boolean tag =false;
		try {
			dbhelp = new DatabaseHelper(context);
			db = dbhelp.getReadableDatabase();
			// Same rule as userRegistrationStatus, on STATUS_LONGIN of the row named LOGIN.
			String current_sql_sel = "SELECT "
					+ "_id"
					+ ","
					+ "STATUS_LONGIN"
					+ " FROM "
					+ "Status_Table"
					+ " WHERE STATUS_NAME = ?";
			// The "LOGIN" name bound here is the one setLoginUpdata writes.
			myCursor = db.rawQuery(current_sql_sel, new String[] { "LOGIN" });
			String zczt = null;
			while (myCursor.moveToNext()) {
				zczt = myCursor.getString(1);
				break;
			}
			if ("1".equals(zczt)) {
				tag = true;
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (!myCursor.isClosed()) {
				myCursor.close();
			}
			db.close();
			dbhelp.close();
		}
		return tag;
	}

	public void setRUpdata(Context context) {
		DatabaseHelper dbhelp = null;
		SQLiteDatabase db = null;
		try {
			dbhelp = new DatabaseHelper(context);
			db = dbhelp.getWritableDatabase();
			ContentValues values = new ContentValues();
			// STATUS_NAME goes into the values as well as the WHERE clause, so the fallback insert
			// creates a row that the next lookup by name will find.
			values.put("STATUS_REGIS", "1");
			values.put("STATUS_NAME", "REGIS");
			String where = "STATUS_NAME" + "=?";
			String[] whereValue = { "REGIS" };
			long i = db.update("Status_Table", values, where,
					whereValue);
			
			// After the first call has inserted the REGIS row, later calls match it and update it,
			// so no duplicate REGIS row is added here.
			if (i == 0) {
				db.insert("Status_Table", null, values);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.close();
			dbhelp.close();
		}

	}

	public void setLoginUpdata(Context context) {
		DatabaseHelper dbhelp = null;
		SQLiteDatabase db = null;
		try {
			dbhelp = new DatabaseHelper(context);
			db = dbhelp.getWritableDatabase();
			ContentValues values = new ContentValues();
			// "1" is the exact text userLoginStatus tests for; STATUS_NAME is also written so the
			// inserted row matches the WHERE clause on later calls.
			values.put("STATUS_LONGIN","1");
			values.put("STATUS_NAME", "LOGIN");
			String where = "STATUS_NAME" + "=?";
			String[] whereValue = { "LOGIN" };
			long i = db.update("Status_Table", values, where,
					whereValue);

			if (i == 0) {
				db.insert("Status_Table", null, values);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.close();
			dbhelp.close();
		}

	}

	public void setPhoneParameter(String device, String platform, String ver,
			String os, Context context) {

		DatabaseHelper dbhelp = null;
		SQLiteDatabase db = null;
		try {
			dbhelp = new DatabaseHelper(context);
			db = dbhelp.getWritableDatabase();

			ContentValues cv = new ContentValues();
			cv.put("DEVICE", device);
			cv.put("PLATFORM", platform);
			cv.put("APPVER", ver);
			cv.put("OS", os);
			// Each call adds a new row; nothing in this class updates or deletes earlier
			// Hardware_Table rows.
			db.insert("Hardware_Table", null, cv);
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		} finally {
			db.close();
			dbhelp.close();
		}
	}

	// Reads the first hardware row as device, platform, app version, OS
	public List<String> getPhoneParameter(Context context) {

		DatabaseHelper dbhelp = null;
		SQLiteDatabase db = null;
		Cursor myCursor = null;
		List<String> list = null;
		try {
			dbhelp = new DatabaseHelper(context);
			db = dbhelp.getReadableDatabase();

			String current_sql_sel = "SELECT "
					+ "DEVICE"
					+ ","
					+ "PLATFORM"
					+ ","
					+ "APPVER"
					+ ","
					+ "OS"
					+ " FROM "
					+ "Hardware_Table";
			myCursor = db.rawQuery(current_sql_sel, null);

			// The list is created before the cursor is read, so an empty table yields an empty
			// list, and a found row yields exactly four entries in select order.
			list = new ArrayList<String>();
			if (myCursor.moveToNext()) {
				list.add(myCursor.getString(0));
				list.add(myCursor.getString(1));
				list.add(myCursor.getString(2));
				list.add(myCursor.getString(3));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (!myCursor.isClosed()) {
				myCursor.close();
			}
			db.close();
			dbhelp.close();
		}

		return list;
	}

	// Updates the cached JSON for this request name, or inserts it if none exists
	public void setJson(String json, String Request, Context context) {
		DatabaseHelper dbhelp = null;
		SQLiteDatabase db = null;
		Cursor myCursor = null;
		try {
			dbhelp = new DatabaseHelper(context);
			db = dbhelp.getReadableDatabase();

			String current_sql_sel = "SELECT _id,JSON_VALUE FROM LIXIANSHUJU_TABLE WHERE JSON_NAME == ?";
			
					
			// The request name is bound as a parameter, and String.valueOf turns a null name into
			// the text "null".
			myCursor = db.rawQuery(current_sql_sel, new String[] { String.valueOf(Request) });
			db = dbhelp.getWritableDatabase();
			// If any row matches, every row with that JSON_NAME is updated once and the method
			// returns; the finally block still runs and closes the cursor, database and helper.
			while (myCursor.moveToNext()) {
				
					ContentValues values = new ContentValues();
					values.put("JSON_VALUE", json);
					String where = "JSON_NAME" + "=?";
					String[] whereValue = { Request };
					db.update("LIXIANSHUJU_TABLE", values, where, whereValue);
					return;
			}
			
			// Reached only when no row has this name, so this path creates one row per name and
			// later calls update it.
			ContentValues values = new ContentValues();
			values.put("JSON_NAME", Request);
			values.put("JSON_VALUE", json);
			db.insert("LIXIANSHUJU_TABLE", null, values);
		
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (!myCursor.isClosed())
				myCursor.close();
			db.close();
			dbhelp.close();
		}
	}

	// Returns "NULL" when nothing is cached for this request name
	public String getJson(String Request, Context context) {
		DatabaseHelper dbhelp = null;
		SQLiteDatabase db = null;
		Cursor myCursor = null;
		String json = null;
		try {
			dbhelp = new DatabaseHelper(context);
			db = dbhelp.getReadableDatabase();

			String current_sql_sel = "SELECT _id,JSON_VALUE FROM LIXIANSHUJU_TABLE WHERE JSON_NAME == ?";
			
					
			myCursor = db.rawQuery(current_sql_sel, new String[] { String.valueOf(Request) });
			// Only the first matching row is read; the "NULL" text for a missing entry cannot be
			// told apart from a cached value that is literally "NULL".
			if (myCursor.moveToNext()) {
				json = myCursor.getString(1);
			} else {
				json = "NULL";
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (!myCursor.isClosed())
				myCursor.close();
			db.close();
			dbhelp.close();
		}
		return json;
	}

	// Returns the number of updated rows, 0 when a new row was inserted
	public long setUers(Context context, String qq, String pwd, String uid) {
		DatabaseHelper dbhelp = null;
		SQLiteDatabase db = null;
		// If an exception is thrown before update returns, the starting 2 is returned, which
		// differs from both 0 and 1; because the update targets the primary key value 1, it
		// changes at most one row.
		long rowid = 2;
		try {
			dbhelp = new DatabaseHelper(context);
			db = dbhelp.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("USERID", uid);
			values.put("QQ_NUMBER", qq);
			values.put("PASSWORD", pwd);
			String where = "_id" + "=?";
			// USERID, QQ_NUMBER and PASSWORD are written together to the _id 1 row, which
			// getUserId and getPwd read back.
			String[] whereValue = { "1" };
			rowid = db.update("User_Table", values, where,
					whereValue);
			System.out.println(rowid);
			// The row id returned by insert is dropped, so the method returns 0 even after a new
			// row is stored.
			if (rowid == 0) {
				System.out.println(values);
				db.insert("User_Table", null, values);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.close();
			dbhelp.close();
		}
		return rowid;
	}

	/**
	 * Same update-then-insert as the four-argument form but without USERID: an update keeps the
	 * stored USERID, and an insert leaves it at the table default.
	 */
	public long setUers(Context context, String qq, String pwd) {
		DatabaseHelper dbhelp = null;
		SQLiteDatabase db = null;
		long rowid = 2;
		try {
			dbhelp = new DatabaseHelper(context);
			db = dbhelp.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("QQ_NUMBER", qq);
			values.put("PASSWORD", pwd);
			String where = "_id" + "=?";
			String[] whereValue = { "1" };
			rowid = db.update("User_Table", values, where,
					whereValue);
			
			// Here too the return value is 0 after an insert, 1 after an update, or 2 if an
			// exception is thrown before update returns.
			if (rowid == 0) {
				db.insert("User_Table", null, values);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.close();
			dbhelp.close();
		}
		return rowid;
	}

	public String getUserName(Context context) {
		DatabaseHelper dbhelp = null;
		SQLiteDatabase db = null;
		Cursor myCursor = null;
		String username = null;
		try {
			dbhelp = new DatabaseHelper(context);
			db = dbhelp.getReadableDatabase();
			String current_sql_sel = "SELECT "
					+ "_id"
					+ ","
					+ "USERNAME"
					+ " FROM "
					+ "Unmae_Table"
					+ " WHERE "
					+ "_id"
					+ " == '"
					+ 1
					+ "';";
			// The row is chosen by a fixed literal, so nothing from outside is placed in the SQL
			// text.
			myCursor = db.rawQuery(current_sql_sel, null);

			// Unlike getUserId, no match leaves username as null rather than "NULL".
			while (myCursor.moveToNext()) {
				username = myCursor.getString(1);
				break;
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (!myCursor.isClosed())
				myCursor.close();
			db.close();
			dbhelp.close();
		}
		return username;
	}

	// Updates the user name row with _id 1, inserting it if absent
	public void setUname(String name, Context context) {
		DatabaseHelper dbhelp = null;
		SQLiteDatabase db = null;
		Cursor myCursor = null;
		try {
			dbhelp = new DatabaseHelper(context);
			db = dbhelp.getReadableDatabase();

			String sql="SELECT "
					+ "_id"
					+ ","
					+ "USERNAME"
					+ " FROM "
					+ "Unmae_Table"
					+ " WHERE "
					+ "_id"
					+ " == '"
					+ 1 + "'";

			// The existence check reads through the first handle, and a writable handle is taken
			// before writing.
			myCursor = db.rawQuery(sql, null);
			db = dbhelp.getWritableDatabase();
			// Any row with _id 1 is updated to the new name, then the method returns; finally
			// still closes everything.
			while (myCursor.moveToNext()) {
				ContentValues values = new ContentValues();
				values.put("USERNAME", name);
				String where = "_id" + "=?";
				String[] whereValue = { "1" };
				db.update("Unmae_Table", values, where,
						whereValue);
				return;

			}
			// Reached only when no _id 1 row exists; the inserted row gets its _id from the table
			// rather than from this code.
			ContentValues values = new ContentValues();
			values.put("USERNAME", name);
			db.insert("Unmae_Table", null, values);

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (!myCursor.isClosed())
				myCursor.close();
			db.close();
			dbhelp.close();
		}

	}

}
