/*
 * Stores the app's accounts, DVR/NVR devices, notifications and voice commands in a local SQLite
 * database of four tables. onCreate builds the tables, and onUpgrade extends them one column at a
 * time. Every public method takes the helper's shared connection, runs one insert, update, delete
 * or query, and copies cursor rows field by field into NotificationData, UserList, DvrList,
 * UnifiedList or Command objects. Accounts are only flagged deleted through is_deleted, so account
 * queries filter on 'No', while DVR, notification and command rows are deleted outright. DVR rows
 * refer to accounts through user_id and, for panel IP logins, by matching ip, usertype and domain
 * against the users table.
 */
package com.hb.econnectlite.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.hb.econnectlite.Utils.GeneralUtils;
import com.hb.econnectlite.models.NotificationData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * One instance opens the file named by DATABASE_NAME. SQLiteOpenHelper creates or upgrades that
 * file on the first getReadableDatabase or getWritableDatabase call and then returns the same open
 * connection, which is why the methods below fetch it on each call instead of keeping it in a
 * field.
 */
public class DataBaseHelper extends SQLiteOpenHelper {

	// Logcat tag
	private static final String LOG = "DATABASE ECONNECT";

	// Database Version
	private static final int DATABASE_VERSION = 3;

	// Database Name
	private static final String DATABASE_NAME = "econnect_lite";

	// Table Names
	private static final String TABLE_DVR = "dvr";
	/**
	 * Table names are spliced into SQL strings here, but alterNotificationTable, getDVRUser and
	 * getUsedDVRUser spell the table names as literals. Renaming a table therefore means editing
	 * those strings as well.
	 */
	private static final String TABLE_USERS = "users";
	/**
	 * The commands table is the only table that onUpgrade creates rather than alters. Its CREATE
	 * runs again on every upgrade, and the error raised when the table already exists is caught
	 * and printed.
	 */
	private static final String TABLE_COMMAND = "commands";
	/**
	 * Notification rows are removed outright, either by id or by user_id. The is_deleted column is
	 * written as 'No' on insert and read back by getAllNotification.
	 */
	private static final String TABLE_NOTIFICATION = "notification";

	// Common column names
	private static final String KEY_ID = "id";
	/**
	 * Every table has this column. It is declared DATETIME but filled with the text from
	 * getDateTime, so two stored values compare as strings, and that string order is time order
	 * for the zero-padded yyyy-MM-dd HH:mm:ss format.
	 */
	private static final String KEY_CREATED_AT = "created_at";

	// -------------------------- USE FOR DVR TABLE COLUMN -----------------
	// DVR Table - column names
	private static final String KEY_NAME = "name";
	/**
	 * For panel IP DVRs (is_pannel_ip 'Yes'), getDVRUser and getUsedDVRUser match this column with
	 * LIKE against users.user_name. It must equal that account's user_name for the join to find
	 * the account.
	 */
	private static final String KEY_IP = "ip";
	private static final String KEY_PORT = "port";
	/**
	 * The value '1' marks the default DVR. updateDefaultDvr writes the flag to one row and 0 to
	 * all others, and getDefaultDvr selects on '1'.
	 */
	private static final String KEY_IS_DEFAULT_DVR = "is_default_dvr";
	/**
	 * updateAutoLogin sets this flag, together with nvr_user_id. getAutoLoginDvrCount counts the
	 * rows where it equals 1.
	 */
	private static final String KEY_AUTO_LOGIN = "auto_login";
	/**
	 * The value 'Yes' selects the DVRs used by the panel IP joins. Those queries write the column
	 * as the literal is_pannel_ip, so this string and those queries must stay in step.
	 */
	private static final String KEY_IS_PANEL_IP = "is_pannel_ip";
	private static final String KEY_DEVICE_SN = "device_sn";
	private static final String KEY_DVR_USERNAME = "dvr_username";
	private static final String KEY_DVR_PASSWORD = "dvr_password";
	private static final String KEY_NVR_USERID = "nvr_user_id";
	private static final String KEY_NVR_AVAILABLE_CH = "nvr_available_ch";
	private static final String KEY_FIRMWARE_VERSION = "firmware_version";
	private static final String KEY_ALLOW_CHANNELS = "allow_channels";
	/**
	 * isAlreadyImportCloudDvr and isAlreadyImportCloudDevice look DVRs up by account_domain plus
	 * account_username. updateDvrPassword rewrites account_password on every row that matches
	 * both.
	 */
	private static final String KEY_ACCOUNT_USERNAME = "account_username";
	private static final String KEY_ACCOUNT_PASSWORD = "account_password";
	private static final String KEY_ACCOUNT_DOMAIN = "account_domain";
	private static final String KEY_DEVICE_ID = "device_id";
	/**
	 * isCloudDvrExist finds a DVR by device_index together with account_username.
	 */
	private static final String KEY_DEVICE_INDEX = "device_index";
	private static final String KEY_DVR_TYPE = "dvr_type";
	private static final String KEY_CHANNEL_TYPE = "ch_type";
	private static final String KEY_CHANNEL_NO = "ch_no";
	/**
	 * addDVR never writes dvr_image or dvr_image_id, so both stay NULL until updateDvr sets them.
	 * updateCloudDvr leaves them unchanged, along with dvr_color.
	 */
	private static final String KEY_DVR_IMAGE = "dvr_image";
	private static final String KEY_DVR_IMAGE_ID = "dvr_image_id";
	private static final String KEY_DVR_COLOR = "dvr_color";
	/**
	 * This TEXT column may hold a model name or a numeric code. updateDVRAccount rewrites 'FSAN'
	 * to '1' and 'DYNA' to '2'. getAllNvrNVRData and getFirstNVRData compare it with an int
	 * literal, which SQLite turns into text for this column before comparing.
	 */
	private static final String KEY_DVR_MODEL = "dvr_model";

	// -------------------------- USE FOR USER TABLE COLUMN -----------------
	// Users Table - column names
	private static final String KEY_USER_NAME = "user_name";
	/**
	 * The commands table also has a password column under this name, filled from the Command
	 * object.
	 */
	private static final String KEY_PASSWORD = "password";
	private static final String KEY_DOMAIN = "domain";
	private static final String KEY_PANEL_IP = "panelIP";
	/**
	 * The usertype column exists in the users, dvr and commands tables. getAllUserAccounts keeps
	 * only accounts whose value is exactly 'user', and the panel IP joins require the DVR and
	 * account values to match by LIKE.
	 */
	private static final String KEY_USER_TYPE = "usertype";
	/** Users Table - user Image color column names */
	private static final String KEY_USER_IMAGE_COLOR = "userImageColor";
	/**
	 * createUser writes '0' here. updateDefaultAccount gives the chosen row its flag and resets
	 * all other rows to 0, and getDefaultUser reads the row holding '1'.
	 */
	private static final String KEY_IS_DEFAULT_ACCOUNT = "is_default_account";

	// ------------------------------ COMMON COLUMN FOR TABLE ------------
	private static final String KEY_IS_DELETED = "is_deleted";

	// -------------------------- USE FOR NOTIFICATION TABLE COLUMN -----------------
	private static final String KEY_USER_ID = "user_id";
	/**
	 * getAllNotification returns only rows whose store value is '1'. CreateNotification copies the
	 * value from the map key "store", or "" when that key is absent.
	 */
	private static final String KEY_STORE = "store";
	private static final String KEY_TIME = "time";
	private static final String KEY_DVR_EVENT = "dvr_event";
	private static final String KEY_DVR_INDEX = "dvr_index";
	private static final String KEY_DVR_ADDRESS = "dvr_address";
	private static final String KEY_DVR_SN = "dvr_sn";
	private static final String KEY_DVR_STREAM = "dvr_stream";
	private static final String KEY_DVR_CHANNEL = "dvr_channel";
	private static final String KEY_NOTIFICATION_MESSAGE = "notifcation_message";
	private static final String KEY_DVR_PLAYBACK = "dvr_playback";
	private static final String KEY_DVR_PORT = "dvr_port";

	// -------------------------- USE FOR COMMAND TABLE COLUMN -----------------
	private static final String KEY_ACTION_NAME = "action_name";
	/**
	 * Together with action_name, item, the command column and the login fields, this column makes
	 * up one row of the commands table.
	 */
	private static final String KEY_VOICE_COMMAND = "voice_command";
	private static final String KEY_COMMAND = "command";
	private static final String KEY_ITEM = "item";
	// Users Table - image column names
	private static final String KEY_USER_IMAGE = "userImage";
	/**
	 * The profile image id is written by createUser and updateUser and read back by getAllUser,
	 * getDefaultUser, getAllUserAccounts and getUnifiedList.
	 */
	private static final String KEY_PROFILE_IMAGE_ID = "profileImageID";

	// -------------------------- USE FOR CREATE TABLE -----------------
	// Dvr table create statement
	private static final String CREATE_TABLE_DVR = "CREATE TABLE " + TABLE_DVR + "("
			+ KEY_ID + " INTEGER PRIMARY KEY," + KEY_NAME + " TEXT," + KEY_IP
			+ " TEXT," + KEY_PORT + " TEXT," + KEY_DEVICE_SN + " TEXT,"
			+ KEY_ACCOUNT_USERNAME + " TEXT," + KEY_ACCOUNT_PASSWORD + " TEXT,"
			+ KEY_ACCOUNT_DOMAIN + " TEXT," + KEY_DEVICE_ID + " TEXT,"
			+ KEY_DEVICE_INDEX + " TEXT," + KEY_DVR_USERNAME + " TEXT,"
			+ KEY_NVR_USERID + " TEXT," + KEY_NVR_AVAILABLE_CH + " TEXT,"
			+ KEY_FIRMWARE_VERSION + " TEXT," + KEY_ALLOW_CHANNELS + " TEXT,"
			+ KEY_DVR_PASSWORD + " TEXT," + KEY_DVR_TYPE + " TEXT,"
			+ KEY_DVR_IMAGE + " TEXT," + KEY_DVR_IMAGE_ID + " TEXT," + KEY_DVR_COLOR
			+ " TEXT," + KEY_USER_ID + " TEXT," + KEY_CHANNEL_TYPE + " TEXT,"
			+ KEY_CHANNEL_NO + " TEXT," + KEY_IS_PANEL_IP + " TEXT," + KEY_USER_TYPE
			+ " TEXT," + KEY_DOMAIN + " TEXT," + KEY_DVR_MODEL + " TEXT,"
			+ KEY_IS_DEFAULT_DVR + " TEXT, " + KEY_AUTO_LOGIN + " TEXT, " + KEY_CREATED_AT + " DATETIME)";

	// Users table create statement
	private static final String CREATE_TABLE_USER = "CREATE TABLE " + TABLE_USERS
			+ "(" + KEY_ID + " INTEGER PRIMARY KEY," + KEY_USER_NAME + " TEXT,"
			+ KEY_PASSWORD + " TEXT," + KEY_DOMAIN + " TEXT," + KEY_IS_DELETED
			+ " TEXT," + KEY_PANEL_IP + " TEXT," + KEY_USER_TYPE + " TEXT, "
			+ KEY_IS_DEFAULT_ACCOUNT + " TEXT, " + KEY_USER_IMAGE + " TEXT, "
			+ KEY_PROFILE_IMAGE_ID + " TEXT, " + KEY_USER_IMAGE_COLOR + " TEXT, "
			+ KEY_CREATED_AT + " DATETIME)";

	// Notification table create statement
	private static final String CREATE_TABLE_NOTIFICATION = "CREATE TABLE "
			+ TABLE_NOTIFICATION + "(" + KEY_ID + " INTEGER PRIMARY KEY," + KEY_USER_ID + " TEXT,"
			+ KEY_NOTIFICATION_MESSAGE + " TEXT," + KEY_DOMAIN + " TEXT,"
			+ KEY_DVR_USERNAME + " TEXT," + KEY_DVR_EVENT + " TEXT," + KEY_DVR_INDEX
			+ " TEXT," + KEY_DVR_MODEL + " TEXT," + KEY_DVR_ADDRESS + " TEXT,"
			+ KEY_USER_NAME + " TEXT," + KEY_TIME + " TEXT," + KEY_STORE + " TEXT,"
			+ KEY_DVR_SN + " TEXT," + KEY_DVR_PASSWORD + " TEXT," + KEY_DVR_STREAM
			+ " TEXT," + KEY_DVR_CHANNEL + " TEXT," + KEY_DVR_PLAYBACK + " TEXT,"
			+ KEY_DVR_PORT + " TEXT," + KEY_IS_DELETED + " TEXT,"
			+ KEY_CREATED_AT + " DATETIME)";

	// Command table create statement
	private static final String CREATE_COMMAND = "CREATE TABLE " + TABLE_COMMAND
			+ "(" + KEY_ID + " INTEGER PRIMARY KEY," + KEY_ACTION_NAME + " TEXT,"
			+ KEY_VOICE_COMMAND + " TEXT," + KEY_COMMAND + " TEXT," + KEY_ITEM
			+ " TEXT," + KEY_USER_NAME + " TEXT," + KEY_PASSWORD + " TEXT,"
			+ KEY_DOMAIN + " TEXT," + KEY_USER_TYPE + " TEXT, " + KEY_CREATED_AT
			+ " DATETIME)";


	/**
	 * A null factory makes SQLite use its default cursor. SQLiteOpenHelper compares
	 * DATABASE_VERSION with the version stored in the file to decide whether onCreate, onUpgrade
	 * or neither runs when the database is first opened.
	 */
	public DataBaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	// Creating Tables
	@Override
	public void onCreate(SQLiteDatabase db) {

		// creating required tables
		db.execSQL(CREATE_TABLE_USER);
		// onCreate runs only for a new database, so every table is built here at the current
		// schema and none of the ALTER steps apply. A new column must go into the CREATE string
		// and also into the matching alter method, so that existing installs gain it when
		// DATABASE_VERSION is raised.
		db.execSQL(CREATE_TABLE_DVR);
		db.execSQL(CREATE_TABLE_NOTIFICATION);
		db.execSQL(CREATE_COMMAND);

	}

	/**
	 * SQLiteOpenHelper calls this on an existing install when DATABASE_VERSION exceeds the stored
	 * version. oldVersion is not used to pick steps: every schema addition is replayed, and each
	 * ALTER that fails is caught. The file therefore ends with the same columns whatever version
	 * it started from.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		if (newVersion > oldVersion) {
			// Logs the version pair at error level before any table is altered.
			Log.e("newVersion", newVersion + " > " + oldVersion);

			// The tables are handled in the order users, dvr, notification, then commands. No
			// table references another, and each statement has its own catch, so an error in one
			// step does not stop the later ones.
			alterUserTable(db);
			alterDvrTable(db);
			alterNotificationTable(db);

			try {
				db.execSQL(CREATE_COMMAND);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}


	/**
	 * Each column gets its own try block because SQLite rejects ADD COLUMN for a name already
	 * present, and one shared block would skip every later column after the first duplicate.
	 * Example: if the file already has userImageColor, the first statement throws and is printed,
	 * and is_default_account and profileImageID are still added.
	 */
	private void alterUserTable(SQLiteDatabase db) {
		try {
			db.execSQL("ALTER TABLE " + TABLE_USERS + " ADD COLUMN "
					+ KEY_USER_IMAGE_COLOR + " TEXT");
		} catch (Exception e) {
			// printStackTrace only writes the error to the log; the upgrade carries on with the
			// next column.
			e.printStackTrace();
		}

		try {
			db.execSQL("ALTER TABLE " + TABLE_USERS + " ADD COLUMN "
					+ KEY_IS_DEFAULT_ACCOUNT + " TEXT");
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			db.execSQL("ALTER TABLE " + TABLE_USERS + " ADD COLUMN "
					+ KEY_PROFILE_IMAGE_ID + " TEXT");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * DVR columns use the same one-try-per-column pattern. Rows that existed before the upgrade
	 * get NULL in each added column, and the readers pass those nulls straight to the DvrList
	 * setters.
	 */
	private void alterDvrTable(SQLiteDatabase db) {
		try {
			db.execSQL("ALTER TABLE " + TABLE_DVR + " ADD COLUMN "
					+ KEY_DVR_COLOR + " TEXT");
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			db.execSQL("ALTER TABLE " + TABLE_DVR + " ADD COLUMN " + KEY_USER_ID
					+ " TEXT");
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			db.execSQL("ALTER TABLE " + TABLE_DVR + " ADD COLUMN "
					+ KEY_DVR_IMAGE_ID + " TEXT");
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			db.execSQL("ALTER TABLE " + TABLE_DVR + " ADD COLUMN "
					+ KEY_DVR_USERNAME + " TEXT");
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			db.execSQL("ALTER TABLE " + TABLE_DVR + " ADD COLUMN "
					+ KEY_DVR_PASSWORD + " TEXT");
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			db.execSQL("ALTER TABLE " + TABLE_DVR + " ADD COLUMN "
					+ KEY_NVR_USERID + " TEXT");
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			db.execSQL("ALTER TABLE " + TABLE_DVR + " ADD COLUMN "
					+ KEY_NVR_AVAILABLE_CH + " TEXT");
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			db.execSQL("ALTER TABLE " + TABLE_DVR + " ADD COLUMN " + KEY_DEVICE_SN
					+ " TEXT");
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			db.execSQL("ALTER TABLE " + TABLE_DVR + " ADD COLUMN "
					+ KEY_ALLOW_CHANNELS + " TEXT");
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			db.execSQL("ALTER TABLE " + TABLE_DVR + " ADD COLUMN "
					+ KEY_ACCOUNT_USERNAME + " TEXT");
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			db.execSQL("ALTER TABLE " + TABLE_DVR + " ADD COLUMN "
					+ KEY_ACCOUNT_PASSWORD + " TEXT");
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			db.execSQL("ALTER TABLE " + TABLE_DVR + " ADD COLUMN "
					+ KEY_ACCOUNT_DOMAIN + " TEXT");
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			db.execSQL("ALTER TABLE " + TABLE_DVR + " ADD COLUMN " + KEY_DEVICE_ID
					+ " TEXT");
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			db.execSQL("ALTER TABLE " + TABLE_DVR + " ADD COLUMN "
					+ KEY_DEVICE_INDEX + " TEXT");
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			db.execSQL("ALTER TABLE " + TABLE_DVR + " ADD COLUMN "
					+ KEY_FIRMWARE_VERSION + " TEXT");
		} catch (Exception e) {
			e.printStackTrace();
		}

		// On older rows is_default_dvr and auto_login arrive as NULL. Such rows match neither
		// getDefaultDvr's '1' test nor getAutoLoginDvrCount until a flag is written.
		try {
			db.execSQL("ALTER TABLE " + TABLE_DVR + " ADD COLUMN "
					+ KEY_IS_DEFAULT_DVR + " TEXT");
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			db.execSQL("ALTER TABLE " + TABLE_DVR + " ADD COLUMN "
					+ KEY_AUTO_LOGIN + " TEXT");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * This method uses literal table and column names. Each literal equals the value of its KEY_
	 * constant, so a constant renamed above needs the same edit here, or the upgrade adds a column
	 * that no query reads.
	 */
	private void alterNotificationTable(SQLiteDatabase db) {
		try {
			db.execSQL("ALTER TABLE notification ADD COLUMN domain TEXT");
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			db.execSQL("ALTER TABLE notification ADD COLUMN dvr_username TEXT");
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			db.execSQL("ALTER TABLE notification ADD COLUMN dvr_event TEXT");
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			db.execSQL("ALTER TABLE notification ADD COLUMN dvr_index TEXT");
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			db.execSQL("ALTER TABLE notification ADD COLUMN dvr_model TEXT");
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			db.execSQL("ALTER TABLE notification ADD COLUMN dvr_address TEXT");
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			db.execSQL("ALTER TABLE notification ADD COLUMN user_name TEXT");
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			db.execSQL("ALTER TABLE notification ADD COLUMN time TEXT");
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			db.execSQL("ALTER TABLE notification ADD COLUMN store TEXT");
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			db.execSQL("ALTER TABLE notification ADD COLUMN dvr_sn TEXT");
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			db.execSQL("ALTER TABLE notification ADD COLUMN dvr_password TEXT");
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			db.execSQL("ALTER TABLE notification ADD COLUMN dvr_stream TEXT");
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			db.execSQL("ALTER TABLE notification ADD COLUMN dvr_channel TEXT");
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			db.execSQL("ALTER TABLE notification ADD COLUMN dvr_playback TEXT");
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			db.execSQL("ALTER TABLE notification ADD COLUMN dvr_port TEXT");
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			// Older notification rows get NULL in is_deleted; only rows inserted by
			// CreateNotification carry 'No'.
			db.execSQL("ALTER TABLE notification ADD COLUMN is_deleted TEXT");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/*
	 * Creating a notification
	 */
	public long CreateNotification(int userID, Map<String, String> jsonObj) {

		// Writes one notification row per call from the string map, using getStringFromMap so that
		// absent keys become empty strings. The int userID goes into the TEXT user_id column,
		// which stores it as text. Returns the new row id from insert, or -1 when SQLite rejects
		// the row.
		SQLiteDatabase sqLiteDatabase = getWritableDatabase();

		ContentValues contentValues = new ContentValues();
		contentValues.put(KEY_USER_ID, userID);
		contentValues.put(KEY_NOTIFICATION_MESSAGE, getStringFromMap(jsonObj, "message"));
		contentValues.put(KEY_DOMAIN, getStringFromMap(jsonObj, "domain"));
		contentValues.put(KEY_USER_NAME, getStringFromMap(jsonObj, "username"));
		contentValues.put(KEY_TIME, getStringFromMap(jsonObj, "time"));
		contentValues.put(KEY_STORE, getStringFromMap(jsonObj, "store"));

		// The dvr* keys are copied only when the map carries dvrindex. Without that key, all
		// eleven DVR columns stay NULL rather than empty, and getAllNotification reads them back
		// as null.
		if (jsonObj.containsKey("dvrindex")) {
			contentValues.put(KEY_DVR_USERNAME, getStringFromMap(jsonObj, "dvrusername"));
			contentValues.put(KEY_DVR_EVENT, getStringFromMap(jsonObj, "dvrevent"));
			contentValues.put(KEY_DVR_INDEX, getStringFromMap(jsonObj, "dvrindex"));
			contentValues.put(KEY_DVR_MODEL, getStringFromMap(jsonObj, "dvrmodel"));
			contentValues.put(KEY_DVR_ADDRESS, getStringFromMap(jsonObj, "dvraddress"));
			contentValues.put(KEY_DVR_SN, getStringFromMap(jsonObj, "dvrsn"));
			contentValues.put(KEY_DVR_PASSWORD, getStringFromMap(jsonObj, "dvrpassword"));
			contentValues.put(KEY_DVR_STREAM, getStringFromMap(jsonObj, "dvrstream"));
			contentValues.put(KEY_DVR_CHANNEL, getStringFromMap(jsonObj, "dvrchannel"));
			contentValues.put(KEY_DVR_PLAYBACK, getStringFromMap(jsonObj, "dvrplayback"));
			contentValues.put(KEY_DVR_PORT, getStringFromMap(jsonObj, "dvrport"));
		}
		// New rows start with is_deleted 'No', and created_at takes the local device time from
		// getDateTime.
		contentValues.put(KEY_IS_DELETED, "No");
		contentValues.put(KEY_CREATED_AT, getDateTime());

		// inserting row
		long notificationID = sqLiteDatabase.insert(TABLE_NOTIFICATION, null, contentValues);

		// Writes a marker line through GeneralUtils.writeToFile after the insert, whether the
		// insert returned an id or -1.
		GeneralUtils.writeToFile("NotificationCreate *****");
		return notificationID;
	}

	/**
	 * Returns the mapped value, or "" when the key is absent. A key that is present with a null
	 * value still returns null, which ContentValues stores as SQL NULL.
	 */
	private String getStringFromMap(Map<String, String> jsonObj, String key) {
		if (jsonObj.containsKey(key)) {
			return jsonObj.get(key);
		}
		return "";
	}

	/*
	 * Get the notifications of a user
	 */
	public List<NotificationData> getNotificationByID(int userID) {

		// Joins users to notifications on users.id = notification.user_id and keeps only accounts
		// whose is_deleted is 'No'. Because the WHERE also tests T2.user_id, a user with no
		// notifications yields no row at all. An empty list therefore means either no
		// notifications or no active account with that id.
		List<NotificationData> listNotification = new ArrayList<NotificationData>();

		String selectQuery = "SELECT  * FROM " + TABLE_USERS + " T1 LEFT OUTER JOIN " + TABLE_NOTIFICATION + " T2 ON " + "T1." + KEY_ID + "=" + "T2." + KEY_USER_ID + " WHERE " + "T1." + KEY_IS_DELETED + " = " + "'No' and " + "T2." + KEY_USER_ID + " =" + userID;

		SQLiteDatabase sqLiteDatabase = getReadableDatabase();
		Cursor c = sqLiteDatabase.rawQuery(selectQuery, null);

		// Only user name, domain, message and created date are filled here. The DVR fields stay as
		// the NotificationData constructor leaves them.
		if (c.moveToFirst()) {
			do {
				NotificationData notificationData = new NotificationData();
				notificationData.setUserName(c.getString(c.getColumnIndex(KEY_USER_NAME)));
				notificationData.setDomain(c.getString(c.getColumnIndex(KEY_DOMAIN)));
				notificationData.setMessage(c.getString(c.getColumnIndex(KEY_NOTIFICATION_MESSAGE)));
				notificationData.setCreatedDate(c.getString(c.getColumnIndex(KEY_CREATED_AT)));

				// Logs each row's domain, user name and message through GeneralUtils.writeToFile.
				GeneralUtils.writeToFile("NotificationData *****" + notificationData.getDomain() + " " + notificationData.getUserName() + " " + notificationData.getMessage() + "\n*****************");

				listNotification.add(notificationData);

			} while (c.moveToNext());
		}
		c.close();
		return listNotification;
	}

	/*
	 * get Store Notification List
	 */
	public List<NotificationData> getAllNotification(String domain, String userName) {

		// Matches domain and user_name with LIKE, which in SQLite ignores ASCII case and treats %
		// and _ in the arguments as wildcards. Only rows with store '1' are kept. Ordering by id
		// DESC puts the most recently inserted row first, because a new row takes an id above the
		// current largest.
		List<NotificationData> listNotification = new ArrayList<NotificationData>();

		String selectQuery = "SELECT  * FROM " + TABLE_NOTIFICATION + " WHERE " + KEY_DOMAIN + " like ? and " + KEY_USER_NAME + " like ? and " + KEY_STORE + " like '1' order by " + KEY_ID + " DESC";

		SQLiteDatabase sqLiteDatabase = getReadableDatabase();
		// String.valueOf turns a null argument into the text "null", so a null domain or user name
		// searches for that literal word.
		Cursor c = sqLiteDatabase.rawQuery(selectQuery, new String[]{String.valueOf(domain), String.valueOf(userName)});

		if (c.moveToFirst()) {
			do {
				NotificationData notificationData = new NotificationData();
				notificationData.setId(c.getString(c.getColumnIndex(KEY_ID)));
				notificationData.setUserId(c.getString(c.getColumnIndex(KEY_USER_ID)));
				notificationData.setDomain(c.getString(c.getColumnIndex(KEY_DOMAIN)));
				notificationData.setDvrUserName(c.getString(c.getColumnIndex(KEY_DVR_USERNAME)));
				notificationData.setDvrEvent(c.getString(c.getColumnIndex(KEY_DVR_EVENT)));
				notificationData.setDvrIndex(c.getString(c.getColumnIndex(KEY_DVR_INDEX)));
				notificationData.setDvrModel(c.getString(c.getColumnIndex(KEY_DVR_MODEL)));
				notificationData.setDvrAddress(c.getString(c.getColumnIndex(KEY_DVR_ADDRESS)));
				notificationData.setUserName(c.getString(c.getColumnIndex(KEY_USER_NAME)));
				notificationData.setTime(c.getString(c.getColumnIndex(KEY_TIME)));
				notificationData.setStore(c.getString(c.getColumnIndex(KEY_STORE)));
				notificationData.setDvrSn(c.getString(c.getColumnIndex(KEY_DVR_SN)));
				notificationData.setDvrPassword(c.getString(c.getColumnIndex(KEY_DVR_PASSWORD)));
				notificationData.setDvrStream(c.getString(c.getColumnIndex(KEY_DVR_STREAM)));
				notificationData.setDvrChannel(c.getString(c.getColumnIndex(KEY_DVR_CHANNEL)));
				notificationData.setMessage(c.getString(c.getColumnIndex(KEY_NOTIFICATION_MESSAGE)));
				notificationData.setDvrPlayback(c.getString(c.getColumnIndex(KEY_DVR_PLAYBACK)));
				notificationData.setDvrPort(c.getString(c.getColumnIndex(KEY_DVR_PORT)));
				notificationData.setIsDeleted(c.getString(c.getColumnIndex(KEY_IS_DELETED)));
				notificationData.setCreatedDate(c.getString(c.getColumnIndex(KEY_CREATED_AT)));

				listNotification.add(notificationData);

			} while (c.moveToNext());
		}
		c.close();
		return listNotification;
	}

	/*
	 * Deleting a notification
	 */
	public boolean deleteSingleNotificationByID(int notificationID) {
		// Removes the row outright. Returns true only when a notification with that id existed.
		SQLiteDatabase db = this.getWritableDatabase();
		String whereClause = KEY_ID + "=" + notificationID;
		int rowsAffected = db.delete(TABLE_NOTIFICATION, whereClause, null);
		return rowsAffected > 0;
	}

	/*
	 * Deleting a notification by User Id
	 */
	public boolean deleteNotificationByUserId(int userId) {
		// Removes every notification of the user, and false means the user had none. user_id holds
		// text while userId is an int; SQLite converts the number to text before comparing, so
		// rows written by CreateNotification match.
		SQLiteDatabase db = this.getWritableDatabase();
		String whereClause = KEY_USER_ID + "=" + userId;
		int rowsAffected = db.delete(TABLE_NOTIFICATION, whereClause, null);
		return rowsAffected > 0;
	}

	/*
	 * get userID
	 */
	public int getUserID(String userName, String domain) {

		// Returns 0 when no active account matches. No inserted row can have id 0, because SQLite
		// assigns ids from 1. LIKE makes the name and domain match ignore ASCII case, and when
		// several rows match, the first row the cursor yields supplies the id.
		int userID = 0;

		String selectQuery = "SELECT  * FROM " + TABLE_USERS + " WHERE " + KEY_USER_NAME + " like ? and " + KEY_DOMAIN + " like ? and " + KEY_IS_DELETED + " = 'No'";

		SQLiteDatabase sqLiteDatabase = getReadableDatabase();
		Cursor c = sqLiteDatabase.rawQuery(selectQuery, new String[]{String.valueOf(userName), String.valueOf(domain)});

		if (c.getCount() > 0 && c.moveToFirst()) {
			userID = c.getInt(c.getColumnIndex(KEY_ID));
		}
		c.close();
		return userID;
	}

	/*
	 * Creating a user
	 */
	public long createUser(UserList userList) {

		SQLiteDatabase sqLiteDatabase = getWritableDatabase();

		ContentValues contentValues = new ContentValues();
		contentValues.put(KEY_USER_NAME, userList.getUsername());
		contentValues.put(KEY_PASSWORD, userList.getPassword());
		contentValues.put(KEY_DOMAIN, userList.getDomain());
		contentValues.put(KEY_IS_DELETED, "No");
		contentValues.put(KEY_IS_DEFAULT_ACCOUNT, "0");
		contentValues.put(KEY_PANEL_IP, userList.getPanelIP());
		contentValues.put(KEY_CREATED_AT, getDateTime());
		contentValues.put(KEY_USER_TYPE, userList.getUserType());
		contentValues.put(KEY_USER_IMAGE, userList.getUserImage());
		contentValues.put(KEY_PROFILE_IMAGE_ID, userList.getProfileImageID());
		contentValues.put(KEY_USER_IMAGE_COLOR, userList.getUserImageColor());

		// inserting row
		long userID = sqLiteDatabase.insert(TABLE_USERS, null, contentValues);

		return userID;
	}

	/**
	 * Looks up commands whose action_name matches by LIKE, so case differences are ignored. It
	 * always returns a Command. With no match, that is the fresh object from the no-arg
	 * constructor; with several matches, each loop pass overwrites the same object, so the last
	 * row read wins.
	 */
	public Command checkCommandAlreadyExist(Command command) {

		SQLiteDatabase db = this.getReadableDatabase();

		String selectQuery = "SELECT  * FROM " + TABLE_COMMAND + " WHERE " + KEY_ACTION_NAME + " like ?";
		// Logs the SQL with its placeholder, not the bound action name, at error level under the
		// LOG tag.
		Log.e(LOG, selectQuery);

		Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(command.getActionName())});
		Command model = new Command();
		if (c.moveToFirst()) {
			do {
				model.setId(c.getInt(c.getColumnIndex(KEY_ID)));
				model.setCreatedAt(c.getString(c.getColumnIndex(KEY_CREATED_AT)));
				model.setActionName(c.getString(c.getColumnIndex(KEY_ACTION_NAME)));
				model.setVoiceCommand(c.getString(c.getColumnIndex(KEY_VOICE_COMMAND)));
				model.setCommand(c.getString(c.getColumnIndex(KEY_COMMAND)));
				model.setItem(c.getString(c.getColumnIndex(KEY_ITEM)));
				model.setUsername(c.getString(c.getColumnIndex(KEY_USER_NAME)));
				model.setPassword(c.getString(c.getColumnIndex(KEY_PASSWORD)));
				model.setDomain(c.getString(c.getColumnIndex(KEY_DOMAIN)));
				model.setUserType(c.getString(c.getColumnIndex(KEY_USER_TYPE)));
			} while (c.moveToNext());
		}
		c.close();

		return model;
	}

	/**
	 * Counts commands whose action name matches under LIKE, leaving out commandId itself, so an
	 * edited command does not clash with its own stored row. Example: with rows 4 'Lights' and 7
	 * 'Fan', checking 'lights' for id 4 gives 0 and for id 7 gives 1. For a command not yet
	 * stored, pass an id that no row has, such as 0.
	 */
	public int checkCommandExistByName(Command command, int commandId) {

		SQLiteDatabase db = this.getReadableDatabase();

		String selectQuery = "SELECT  * FROM " + TABLE_COMMAND + " WHERE " + KEY_ACTION_NAME + " like ? and " + KEY_ID + " != " + commandId;

		Log.e(LOG, selectQuery);

		Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(command.getActionName())});
		if (cursor != null)
			cursor.moveToFirst();

		// getCount gives the number of matching rows; the moveToFirst call above does not change
		// it.
		int count = cursor.getCount();
		cursor.close();
		return count;

	}

	/**
	 * Inserts a command with created_at set to now and returns the new id, or -1 on failure.
	 * Duplicates are not checked here; checkCommandExistByName provides that count.
	 */
	public long addCommand(Command command) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues contentValues = new ContentValues();
		contentValues.put(KEY_ACTION_NAME, command.getActionName());
		contentValues.put(KEY_VOICE_COMMAND, command.getVoiceCommand());
		contentValues.put(KEY_COMMAND, command.getCommand());
		contentValues.put(KEY_ITEM, command.getItem());
		contentValues.put(KEY_USER_NAME, command.getUsername());
		contentValues.put(KEY_PASSWORD, command.getPassword());
		contentValues.put(KEY_DOMAIN, command.getDomain());
		contentValues.put(KEY_CREATED_AT, getDateTime());
		contentValues.put(KEY_USER_TYPE, command.getUserType());
		return db.insert(TABLE_COMMAND, null, contentValues);
	}

	/**
	 * Rewrites every command field except created_at on the row whose id is command.getId().
	 * Returns the number of rows changed, which is 0 when no row has that id.
	 */
	public int updateCommand(Command command) {

		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues contentValues = new ContentValues();
		contentValues.put(KEY_ACTION_NAME, command.getActionName());
		contentValues.put(KEY_VOICE_COMMAND, command.getVoiceCommand());
		contentValues.put(KEY_COMMAND, command.getCommand());
		contentValues.put(KEY_ITEM, command.getItem());
		contentValues.put(KEY_USER_NAME, command.getUsername());
		contentValues.put(KEY_PASSWORD, command.getPassword());
		contentValues.put(KEY_DOMAIN, command.getDomain());
		contentValues.put(KEY_USER_TYPE, command.getUserType());

		return db.update(TABLE_COMMAND, contentValues, KEY_ID + "=" + command.getId(), null);
	}

	/**
	 * Removes the command row outright. Returns true only when a row with that id existed.
	 */
	public boolean deleteCommand(int commandID) {
		SQLiteDatabase db = this.getWritableDatabase();

		String whereClause = KEY_ID + "=" + commandID;
		int rowsAffected = db.delete(TABLE_COMMAND, whereClause, null);
		return rowsAffected > 0;
	}

	/**
	 * Orders by action_name with NOCASE, so 'alarm' sorts before 'Bell'. The column-to-setter
	 * mapping repeats the one in checkCommandAlreadyExist, so a new command column needs a setter
	 * call in both.
	 */
	public ArrayList<Command> getAllCommand() {

		ArrayList<Command> listCommand = new ArrayList<Command>();

		String selectQuery = "SELECT  * FROM " + TABLE_COMMAND + " order by " + KEY_ACTION_NAME + " COLLATE NOCASE ASC";

		SQLiteDatabase sqLiteDatabase = getReadableDatabase();
		Cursor c = sqLiteDatabase.rawQuery(selectQuery, null);

		if (c.moveToFirst()) {
			do {
				Command command = new Command();
				command.setId(c.getInt(c.getColumnIndex(KEY_ID)));
				command.setCreatedAt(c.getString(c.getColumnIndex(KEY_CREATED_AT)));
				command.setActionName(c.getString(c.getColumnIndex(KEY_ACTION_NAME)));
				command.setVoiceCommand(c.getString(c.getColumnIndex(KEY_VOICE_COMMAND)));
				command.setCommand(c.getString(c.getColumnIndex(KEY_COMMAND)));
				command.setItem(c.getString(c.getColumnIndex(KEY_ITEM)));
				command.setUsername(c.getString(c.getColumnIndex(KEY_USER_NAME)));
				command.setPassword(c.getString(c.getColumnIndex(KEY_PASSWORD)));
				command.setDomain(c.getString(c.getColumnIndex(KEY_DOMAIN)));
				command.setUserType(c.getString(c.getColumnIndex(KEY_USER_TYPE)));

				listCommand.add(command);

			} while (c.moveToNext());
		}
		c.close();
		return listCommand;
	}

	/*
	 * Marking a user as deleted
	 */
	public boolean deleteUser(int userId) {
		// Soft delete: sets is_deleted to 'Yes' instead of removing the row. After this,
		// getUserID, checkValidUser, getUserPassword, getAllUser, getDefaultUser,
		// getAllUserAccounts, getUnifiedList, getNotificationByID and both panel IP joins no
		// longer return the account. Its DVR and notification rows are left in place.
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues contentValues = new ContentValues();
		contentValues.put(KEY_IS_DELETED, "Yes");

		// updating row
		int i = db.update(TABLE_USERS, contentValues, KEY_ID + " = ?", new String[]{String.valueOf(userId)});
		// Returns true when a row with that id exists, including a row that was already marked
		// deleted.
		return i > 0 ? true : false;

	}

	/**
	 * Returns how many active accounts match the name and domain by LIKE, which is 0 when none do.
	 */
	public int checkValidUser(String userName, String domain) {

		SQLiteDatabase db = this.getReadableDatabase();

		String selectQuery = "SELECT  * FROM " + TABLE_USERS + " WHERE " + KEY_USER_NAME + " like ? and " + KEY_DOMAIN + " like ? and " + KEY_IS_DELETED + " = 'No'";

		Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(userName), String.valueOf(domain)});
		if (cursor != null)
			cursor.moveToFirst();

		return cursor.getCount();

	}

	/*
	 * Get the active users with the given name and domain
	 */
	public List<UserList> getUserPassword(String userName, String domain) {

		// Returns every active match, each with id, name, password, domain, created_at, panelIP
		// and usertype. Unlike getAllUser, the image, colour and default-account fields are not
		// set on these objects.
		List<UserList> lists = new ArrayList<UserList>();

		String selectQuery = "SELECT  * FROM " + TABLE_USERS + " WHERE " + KEY_USER_NAME + " like ? and " + KEY_DOMAIN + " like ? and " + KEY_IS_DELETED + " = 'No'";

		SQLiteDatabase sqLiteDatabase = getReadableDatabase();
		Cursor c = sqLiteDatabase.rawQuery(selectQuery, new String[]{String.valueOf(userName), String.valueOf(domain)});

		if (c.moveToFirst()) {
			do {
				UserList listsTudo = new UserList();
				listsTudo.setId(c.getInt(c.getColumnIndex(KEY_ID)));
				listsTudo.setUsername(c.getString(c.getColumnIndex(KEY_USER_NAME)));
				listsTudo.setPassword((c.getString(c.getColumnIndex(KEY_PASSWORD))));
				listsTudo.setDomain(c.getString(c.getColumnIndex(KEY_DOMAIN)));
				listsTudo.setCreatedAt(c.getString(c.getColumnIndex(KEY_CREATED_AT)));
				listsTudo.setPanelIP(c.getString(c.getColumnIndex(KEY_PANEL_IP)));
				listsTudo.setUserType(c.getString(c.getColumnIndex(KEY_USER_TYPE)));

				lists.add(listsTudo);

			} while (c.moveToNext());
		}
		return lists;
	}

	public List<UserList> getAllUser() {

		List<UserList> lists = new ArrayList<UserList>();

		// Returns all active accounts with every column, sorted by user_name ignoring case.
		String selectQuery = "SELECT  * FROM " + TABLE_USERS + " WHERE " + KEY_IS_DELETED + " = 'No' order by " + KEY_USER_NAME + " COLLATE NOCASE ASC";

		SQLiteDatabase sqLiteDatabase = getReadableDatabase();
		Cursor c = sqLiteDatabase.rawQuery(selectQuery, null);

		if (c.moveToFirst()) {
			do {
				UserList listsTudo = new UserList();
				listsTudo.setId(c.getInt(c.getColumnIndex(KEY_ID)));
				listsTudo.setUsername(c.getString(c.getColumnIndex(KEY_USER_NAME)));
				listsTudo.setPassword((c.getString(c.getColumnIndex(KEY_PASSWORD))));
				listsTudo.setDomain(c.getString(c.getColumnIndex(KEY_DOMAIN)));
				listsTudo.setCreatedAt(c.getString(c.getColumnIndex(KEY_CREATED_AT)));
				listsTudo.setPanelIP(c.getString(c.getColumnIndex(KEY_PANEL_IP)));
				listsTudo.setUserType(c.getString(c.getColumnIndex(KEY_USER_TYPE)));
				listsTudo.setDefaultAccount(c.getString(c.getColumnIndex(KEY_IS_DEFAULT_ACCOUNT)));
				listsTudo.setUserImage(c.getString(c.getColumnIndex(KEY_USER_IMAGE)));
				listsTudo.setProfileImageID(c.getString(c.getColumnIndex(KEY_PROFILE_IMAGE_ID)));
				listsTudo.setUserImageColor(c.getString(c.getColumnIndex(KEY_USER_IMAGE_COLOR)));

				lists.add(listsTudo);

			} while (c.moveToNext());
		}
		return lists;
	}

	/*
	 * Get all DVRs and active users as one list sorted by name
	 */
	public List<UnifiedList> getUnifiedList() {

		List<UnifiedList> lists = new ArrayList<UnifiedList>();

		// Builds one UNION of the DVR table and the active accounts. SQLite lines the two SELECTs
		// up by position and takes result column names from the first one, so each half pads the
		// other table's columns with '' and both list the columns in the same order. user_name is
		// aliased to name, so ORDER BY name COLLATE NOCASE sorts DVRs and accounts together. A new
		// column must be added at the same position in both halves.
		String selectQuery = "SELECT 'dvr' as table_type," + KEY_ID + "," + KEY_NAME + "," + KEY_DOMAIN + "," + KEY_CREATED_AT + "," + KEY_IP + "," +
				KEY_PORT + "," + KEY_IS_DEFAULT_DVR + "," + KEY_AUTO_LOGIN + "," + KEY_DEVICE_SN + "," + KEY_DVR_USERNAME + "," + KEY_DVR_PASSWORD + "," + KEY_NVR_USERID + "," + KEY_NVR_AVAILABLE_CH + "," + KEY_FIRMWARE_VERSION + "," + KEY_ALLOW_CHANNELS + "," + KEY_ACCOUNT_USERNAME + "," + KEY_ACCOUNT_PASSWORD + "," + KEY_ACCOUNT_DOMAIN + "," + KEY_DEVICE_ID + "," + KEY_DEVICE_INDEX + "," + KEY_DVR_IMAGE + "," + KEY_DVR_COLOR + "," + KEY_DVR_IMAGE_ID + "," + KEY_CHANNEL_TYPE + "," + KEY_CHANNEL_NO + "," + KEY_IS_PANEL_IP + "," + KEY_DVR_MODEL + "," + KEY_USER_ID + "," +
				KEY_DVR_TYPE + ",'' as " + KEY_PASSWORD + ",'' as " + KEY_PANEL_IP + ",'' as " + KEY_USER_IMAGE + ",'' as " + KEY_USER_IMAGE_COLOR + ",'' as " + KEY_IS_DEFAULT_ACCOUNT + ",'' as " + KEY_PROFILE_IMAGE_ID + "," + KEY_USER_TYPE + " as getuser_type"
				+ " FROM " + TABLE_DVR + " union " + "SELECT 'users' as table_type," + KEY_ID + "," + KEY_USER_NAME + " as "
				+ KEY_NAME + "," + KEY_DOMAIN + "," + KEY_CREATED_AT + ",'' as " + KEY_IP + ",'' as " + KEY_PORT + ",'' as "
				+ KEY_IS_DEFAULT_DVR + ",'' as " + KEY_AUTO_LOGIN + ",'' as " + KEY_DEVICE_SN + ",'' as " + KEY_DVR_USERNAME
				+ ",'' as " + KEY_DVR_PASSWORD + ",'' as " + KEY_NVR_USERID + ",'' as " + KEY_NVR_AVAILABLE_CH + ",'' as "
				+ KEY_FIRMWARE_VERSION + ",'' as " + KEY_ALLOW_CHANNELS + ",'' as " + KEY_ACCOUNT_USERNAME + ",'' as "
				+ KEY_ACCOUNT_PASSWORD + ",'' as " + KEY_ACCOUNT_DOMAIN + ",'' as " + KEY_DEVICE_ID + ",'' as "
				+ KEY_DEVICE_INDEX + ",'' as " + KEY_DVR_IMAGE + ",'' as " + KEY_DVR_COLOR + ",'' as "
				+ KEY_DVR_IMAGE_ID + ",'' as " + KEY_CHANNEL_TYPE + ",'' as " + KEY_CHANNEL_NO + ",'' as "
				+ KEY_IS_PANEL_IP + ",'' as " + KEY_DVR_MODEL + ",'' as " + KEY_USER_ID + ",'' as " + KEY_DVR_TYPE + "," + KEY_PASSWORD + ","
				+ KEY_PANEL_IP + "," + KEY_USER_IMAGE + "," + KEY_USER_IMAGE_COLOR + "," + KEY_IS_DEFAULT_ACCOUNT + "," + KEY_PROFILE_IMAGE_ID + "," + KEY_USER_TYPE + " as getuser_type FROM " + TABLE_USERS + " WHERE " + KEY_IS_DELETED + " = 'No' order by " + KEY_NAME + " COLLATE NOCASE ASC";


		// UNION drops only rows that are identical in every column. table_type separates the two
		// halves and ids are unique within each table, so no row is lost.
		SQLiteDatabase sqLiteDatabase = getReadableDatabase();
		Cursor c = sqLiteDatabase.rawQuery(selectQuery, null);

		if (c.moveToFirst()) {
			do {
				UnifiedList listsTudo = new UnifiedList();

				// table_type holds the literal 'dvr' or 'users' from the SELECT and decides which
				// set of setters applies. The padding columns belonging to the other kind of row
				// are never read.
				String table_type = c.getString(c.getColumnIndex("table_type"));

				/** For Users Data **/
				if (table_type.equalsIgnoreCase("users")) {
					// Account rows carry their user_name under the name column, so it is read
					// through KEY_NAME.
					listsTudo.setTable_type(c.getString(c.getColumnIndex("table_type")));
					listsTudo.setAccount_id(c.getInt(c.getColumnIndex(KEY_ID)));
					listsTudo.setAccount_username(c.getString(c.getColumnIndex(KEY_NAME)));
					listsTudo.setAccount_password((c.getString(c.getColumnIndex(KEY_PASSWORD))));
					listsTudo.setAccount_domain(c.getString(c.getColumnIndex(KEY_DOMAIN)));
					listsTudo.setAccount_createdAt(c.getString(c.getColumnIndex(KEY_CREATED_AT)));
					listsTudo.setAccount_panelIP(c.getString(c.getColumnIndex(KEY_PANEL_IP)));
					// usertype is aliased to getuser_type in both halves and is read by that alias
					// in both branches.
					listsTudo.setAccount_userType(c.getString(c.getColumnIndex("getuser_type")));
					listsTudo.setAccount_isDefaultAccount(c.getString(c.getColumnIndex(KEY_IS_DEFAULT_ACCOUNT)));
					listsTudo.setAccount_userImage(c.getString(c.getColumnIndex(KEY_USER_IMAGE)));
					listsTudo.setAccount_profileImageID(c.getString(c.getColumnIndex(KEY_PROFILE_IMAGE_ID)));
					listsTudo.setAccount_userImageColor(c.getString(c.getColumnIndex(KEY_USER_IMAGE_COLOR)));

					lists.add(listsTudo);
				} else {
					/** For DVR Data **/

					listsTudo.setTable_type(c.getString(c.getColumnIndex("table_type")));
					// DVR rows hold '' in the padded account columns. A DVR's own logins come from
					// dvr_username/dvr_password and from the account_* columns.
					listsTudo.setDvr_id(c.getInt(c.getColumnIndex(KEY_ID)));
					listsTudo.setDvr_name(c.getString(c.getColumnIndex(KEY_NAME)));
					listsTudo.setDvr_ip(c.getString(c.getColumnIndex(KEY_IP)));
					listsTudo.setDvr_port(c.getString(c.getColumnIndex(KEY_PORT)));
					listsTudo.setDvr_isDefaultDvr(c.getString(c.getColumnIndex(KEY_IS_DEFAULT_DVR)));
					listsTudo.setDvr_AutoLogin(c.getString(c.getColumnIndex(KEY_AUTO_LOGIN)));
					listsTudo.setDvr_device_sn(c.getString(c.getColumnIndex(KEY_DEVICE_SN)));
					listsTudo.setDvr_type(c.getString(c.getColumnIndex(KEY_DVR_TYPE)));
					listsTudo.setDvr_username(c.getString(c.getColumnIndex(KEY_DVR_USERNAME)));
					listsTudo.setDvr_password(c.getString(c.getColumnIndex(KEY_DVR_PASSWORD)));
					listsTudo.setDvr_channelType(c.getString(c.getColumnIndex(KEY_CHANNEL_TYPE)));
					listsTudo.setDvr_createdAt(c.getString(c.getColumnIndex(KEY_CREATED_AT)));
					listsTudo.setDvr_channelNO(c.getString(c.getColumnIndex(KEY_CHANNEL_NO)));
					listsTudo.setDvr_isPanelIP(c.getString(c.getColumnIndex(KEY_IS_PANEL_IP)));
					listsTudo.setDvr_userType(c.getString(c.getColumnIndex("getuser_type")));
					listsTudo.setDvr_domain(c.getString(c.getColumnIndex(KEY_DOMAIN)));
					listsTudo.setDvr_userID(c.getString(c.getColumnIndex(KEY_USER_ID)));
					listsTudo.setDvr_dvrModel(c.getString(c.getColumnIndex(KEY_DVR_MODEL)));
					listsTudo.setDvr_dvrImage(c.getString(c.getColumnIndex(KEY_DVR_IMAGE)));
					listsTudo.setDvr_dvrImageID(c.getString(c.getColumnIndex(KEY_DVR_IMAGE_ID)));
					listsTudo.setDvr_dvrColor(c.getString(c.getColumnIndex(KEY_DVR_COLOR)));
					listsTudo.setNvr_user_id(c.getString(c.getColumnIndex(KEY_NVR_USERID)));
					listsTudo.setNvr_Available_ch(c.getString(c.getColumnIndex(KEY_NVR_AVAILABLE_CH)));
					listsTudo.setNvr_Firmware_version(c.getString(c.getColumnIndex(KEY_FIRMWARE_VERSION)));
					listsTudo.setNvr_Allow_ch(c.getString(c.getColumnIndex(KEY_ALLOW_CHANNELS)));
					listsTudo.setDvr_Account_Username(c.getString(c.getColumnIndex(KEY_ACCOUNT_USERNAME)));
					listsTudo.setDvr_Account_Password(c.getString(c.getColumnIndex(KEY_ACCOUNT_PASSWORD)));
					listsTudo.setDvr_Account_Domain(c.getString(c.getColumnIndex(KEY_ACCOUNT_DOMAIN)));
					listsTudo.setDvr_Device_Id(c.getString(c.getColumnIndex(KEY_DEVICE_ID)));
					listsTudo.setDvr_Device_Index(c.getString(c.getColumnIndex(KEY_DEVICE_INDEX)));

					lists.add(listsTudo);
				}
			} while (c.moveToNext());
		}
		return lists;
	}

	/*
	 * Get the default DVR, or null if none is set
	 */
	public DvrList getDefaultDvr() {

		// Returns null when no DVR holds '1'. If several do, each pass replaces the object, so the
		// last row the cursor yields is returned.
		DvrList listsTudo = null;

		String selectQuery = "SELECT  * FROM " + TABLE_DVR + " WHERE " + KEY_IS_DEFAULT_DVR + " ='1'";

		SQLiteDatabase sqLiteDatabase = getReadableDatabase();
		Cursor c = sqLiteDatabase.rawQuery(selectQuery, null);

		if (c.moveToFirst()) {
			do {
				listsTudo = new DvrList();

				listsTudo.setId(c.getInt(c.getColumnIndex(KEY_ID)));
				listsTudo.setName(c.getString(c.getColumnIndex(KEY_NAME)));
				listsTudo.setIp(c.getString(c.getColumnIndex(KEY_IP)));
				listsTudo.setPort(c.getString(c.getColumnIndex(KEY_PORT)));
				listsTudo.setIsDefaultDvr(c.getString(c.getColumnIndex(KEY_IS_DEFAULT_DVR)));
				listsTudo.setAutoLogin(c.getString(c.getColumnIndex(KEY_AUTO_LOGIN)));
				listsTudo.setDeviceSN(c.getString(c.getColumnIndex(KEY_DEVICE_SN)));
				listsTudo.setDvrType(c.getString(c.getColumnIndex(KEY_DVR_TYPE)));
				listsTudo.setDvrUserName(c.getString(c.getColumnIndex(KEY_DVR_USERNAME)));
				listsTudo.setDvrPassword(c.getString(c.getColumnIndex(KEY_DVR_PASSWORD)));
				listsTudo.setNvrUserId(c.getString(c.getColumnIndex(KEY_NVR_USERID)));
				listsTudo.setNvrAvailableChannels(c.getString(c.getColumnIndex(KEY_NVR_AVAILABLE_CH)));
				listsTudo.setNvrFirmwareVersion(c.getString(c.getColumnIndex(KEY_FIRMWARE_VERSION)));
				listsTudo.setAllowChannels(c.getString(c.getColumnIndex(KEY_ALLOW_CHANNELS)));
				listsTudo.setDvrAccountUsername(c.getString(c.getColumnIndex(KEY_ACCOUNT_USERNAME)));
				listsTudo.setDvrAccountPassword(c.getString(c.getColumnIndex(KEY_ACCOUNT_PASSWORD)));
				listsTudo.setDvrAccountDomain(c.getString(c.getColumnIndex(KEY_ACCOUNT_DOMAIN)));
				listsTudo.setDvrDeviceId(c.getString(c.getColumnIndex(KEY_DEVICE_ID)));
				listsTudo.setDvrDeviceIndex(c.getString(c.getColumnIndex(KEY_DEVICE_INDEX)));
				listsTudo.setChannelType(c.getString(c.getColumnIndex(KEY_CHANNEL_TYPE)));
				listsTudo.setChannelNO(c.getString(c.getColumnIndex(KEY_CHANNEL_NO)));
				listsTudo.setCreatedAt(c.getString(c.getColumnIndex(KEY_CREATED_AT)));
				listsTudo.setIsPanelIP(c.getString(c.getColumnIndex(KEY_IS_PANEL_IP)));
				listsTudo.setUserType(c.getString(c.getColumnIndex(KEY_USER_TYPE)));
				listsTudo.setDomain(c.getString(c.getColumnIndex(KEY_DOMAIN)));
				listsTudo.setUserID(c.getString(c.getColumnIndex(KEY_USER_ID)));
				listsTudo.setDvrModel(c.getString(c.getColumnIndex(KEY_DVR_MODEL)));
				listsTudo.setDvrImage(c.getString(c.getColumnIndex(KEY_DVR_IMAGE)));
				listsTudo.setDvrImageID(c.getString(c.getColumnIndex(KEY_DVR_IMAGE_ID)));
				listsTudo.setDvrColor(c.getString(c.getColumnIndex(KEY_DVR_COLOR)));

			} while (c.moveToNext());
		}
		return listsTudo;
	}

	/*
	 * Get the default user account, or null if none is set
	 */
	public UserList getDefaultUser() {

		// Follows the same pattern for active accounts holding '1'. The result is null when there
		// is no default, and the last row read when there are several.
		List<UserList> lists = new ArrayList<UserList>();
		UserList listsTudo = null;

		String selectQuery = "SELECT  * FROM " + TABLE_USERS + " WHERE " + KEY_IS_DELETED + " = 'No' AND " + KEY_IS_DEFAULT_ACCOUNT + " ='1'";

		SQLiteDatabase sqLiteDatabase = getReadableDatabase();
		Cursor c = sqLiteDatabase.rawQuery(selectQuery, null);

		if (c.moveToFirst()) {
			do {
				listsTudo = new UserList();
				listsTudo.setId(c.getInt(c.getColumnIndex(KEY_ID)));
				listsTudo.setUsername(c.getString(c.getColumnIndex(KEY_USER_NAME)));
				listsTudo.setPassword((c.getString(c.getColumnIndex(KEY_PASSWORD))));
				listsTudo.setDomain(c.getString(c.getColumnIndex(KEY_DOMAIN)));
				listsTudo.setCreatedAt(c.getString(c.getColumnIndex(KEY_CREATED_AT)));
				listsTudo.setPanelIP(c.getString(c.getColumnIndex(KEY_PANEL_IP)));
				listsTudo.setUserType(c.getString(c.getColumnIndex(KEY_USER_TYPE)));
				listsTudo.setDefaultAccount(c.getString(c.getColumnIndex(KEY_IS_DEFAULT_ACCOUNT)));
				listsTudo.setUserImage(c.getString(c.getColumnIndex(KEY_USER_IMAGE)));
				listsTudo.setProfileImageID(c.getString(c.getColumnIndex(KEY_PROFILE_IMAGE_ID)));
				listsTudo.setUserImageColor(c.getString(c.getColumnIndex(KEY_USER_IMAGE_COLOR)));

				lists.add(listsTudo);
			} while (c.moveToNext());
		}
		return listsTudo;
	}

	/*
	 * Get all active accounts of type 'user'
	 */
	public List<UserList> getAllUserAccounts() {

		List<UserList> lists = new ArrayList<UserList>();

		// Matches usertype with =, so only the exact lowercase 'user' qualifies, unlike the LIKE
		// tests elsewhere.
		String selectQuery = "SELECT  * FROM " + TABLE_USERS + " WHERE " + KEY_IS_DELETED + " = 'No' AND " + KEY_USER_TYPE + " ='user'";

		SQLiteDatabase sqLiteDatabase = getReadableDatabase();
		Cursor c = sqLiteDatabase.rawQuery(selectQuery, null);

		if (c.moveToFirst()) {
			do {
				UserList listsTudo = new UserList();
				listsTudo.setId(c.getInt(c.getColumnIndex(KEY_ID)));
				listsTudo.setUsername(c.getString(c.getColumnIndex(KEY_USER_NAME)));
				listsTudo.setPassword((c.getString(c.getColumnIndex(KEY_PASSWORD))));
				listsTudo.setDomain(c.getString(c.getColumnIndex(KEY_DOMAIN)));
				listsTudo.setCreatedAt(c.getString(c.getColumnIndex(KEY_CREATED_AT)));
				listsTudo.setPanelIP(c.getString(c.getColumnIndex(KEY_PANEL_IP)));
				listsTudo.setUserType(c.getString(c.getColumnIndex(KEY_USER_TYPE)));
				listsTudo.setDefaultAccount(c.getString(c.getColumnIndex(KEY_IS_DEFAULT_ACCOUNT)));
				listsTudo.setUserImage(c.getString(c.getColumnIndex(KEY_USER_IMAGE)));
				listsTudo.setProfileImageID(c.getString(c.getColumnIndex(KEY_PROFILE_IMAGE_ID)));
				listsTudo.setUserImageColor(c.getString(c.getColumnIndex(KEY_USER_IMAGE_COLOR)));

				lists.add(listsTudo);
			} while (c.moveToNext());
		}
		return lists;
	}

	/*
	 * Update User List
	 */
	public int updateUser(UserList userList) {
		// Rewrites the profile fields of the row whose id is userList.getId(). is_deleted,
		// is_default_account and created_at are not in the values, so they keep their stored
		// contents. DVR rows of the account are not touched; updateDvrUser and updateDvrPassword
		// change those. Returns the number of rows changed.
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues contentValues = new ContentValues();
		contentValues.put(KEY_USER_NAME, userList.getUsername());
		contentValues.put(KEY_PASSWORD, userList.getPassword());
		contentValues.put(KEY_DOMAIN, userList.getDomain());
		contentValues.put(KEY_PANEL_IP, userList.getPanelIP());
		contentValues.put(KEY_USER_TYPE, userList.getUserType());
		contentValues.put(KEY_USER_IMAGE, userList.getUserImage());
		contentValues.put(KEY_PROFILE_IMAGE_ID, userList.getProfileImageID());
		contentValues.put(KEY_USER_IMAGE_COLOR, userList.getUserImageColor());

		// updating row
		return db.update(TABLE_USERS, contentValues, KEY_ID + "=" + userList.getId(), null);
	}

	/*
	 * Update Default Account
	 */
	public void updateDefaultAccount(String id, String defFlag) {
		// Runs one UPDATE over the whole users table. The row whose id equals id gets defFlag, and
		// every other row gets 0, stored as '0' in this TEXT column. Example: id "3" with defFlag
		// "1" leaves row 3 at '1' and all other rows at '0'; defFlag "0" clears the default
		// everywhere. Rows marked deleted are reset too, since no is_deleted filter applies.
		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL("UPDATE " + TABLE_USERS + " set " + KEY_IS_DEFAULT_ACCOUNT + " = CASE WHEN " + KEY_ID + " = ? then ? else 0 end", new Object[]{String.valueOf(id), defFlag});
	}

	/*
	 * Replace DVR model names with their numeric codes
	 */
	public void updateDVRAccount() {
		// Rewrites 'FSAN' to '1' and 'DYNA' to '2' on every row, since WHERE 1 matches all rows.
		// Any other value is written back unchanged, so a second run changes nothing.
		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL("UPDATE " + TABLE_DVR + " set " + KEY_DVR_MODEL + " = CASE WHEN " + KEY_DVR_MODEL + " ='FSAN' THEN '1' WHEN " + KEY_DVR_MODEL + "='DYNA' THEN '2' ELSE " + KEY_DVR_MODEL + " END where 1");
	}

	/**
	 * getReadableDatabase opens the database if it is closed, so this call can open a connection
	 * only to close it. The next helper call opens it again.
	 */
	public void closeDB() {
		SQLiteDatabase db = this.getReadableDatabase();
		if (db != null && db.isOpen())
			db.close();
	}

	/**
	 * get datetime
	 */
	private String getDateTime() {
		// Formats the current device time in the default time zone as yyyy-MM-dd HH:mm:ss with a
		// 24-hour clock. A new SimpleDateFormat is made per call because that class is not
		// thread-safe when shared.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
				Locale.getDefault());
		Date date = new Date();
		return dateFormat.format(date);
	}

	/*
	 * Creating a DVR
	 */
	public long addDVR(DvrList dvr) {
		// Inserts a DVR with every field except dvr_image and dvr_image_id, which stay NULL until
		// updateDvr writes them. created_at is set to now, and the method returns the new id or
		// -1. The default flag is stored as given, so inserting with '1' does not clear other
		// defaults; updateDefaultDvr does that.
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put(KEY_NAME, dvr.getName());
		values.put(KEY_IP, dvr.getIp());
		values.put(KEY_PORT, dvr.getPort());
		values.put(KEY_IS_DEFAULT_DVR, dvr.getIsDefaultDvr());
		values.put(KEY_AUTO_LOGIN, dvr.getAutoLogin());
		values.put(KEY_DEVICE_SN, dvr.getDeviceSN());
		values.put(KEY_DVR_USERNAME, dvr.getDvrUserName());
		values.put(KEY_DVR_PASSWORD, dvr.getDvrPassword());
		values.put(KEY_NVR_USERID, dvr.getNvrUserId());
		values.put(KEY_NVR_AVAILABLE_CH, dvr.getNvrAvailableChannels());
		values.put(KEY_FIRMWARE_VERSION, dvr.getNvrFirmwareVersion());
		values.put(KEY_ALLOW_CHANNELS, dvr.getAllowChannels());
		values.put(KEY_ACCOUNT_USERNAME, dvr.getDvrAccountUsername());
		values.put(KEY_ACCOUNT_PASSWORD, dvr.getDvrAccountPassword());
		values.put(KEY_ACCOUNT_DOMAIN, dvr.getDvrAccountDomain());
		values.put(KEY_DEVICE_ID, dvr.getDvrDeviceId());
		values.put(KEY_DEVICE_INDEX, dvr.getDvrDeviceIndex());
		values.put(KEY_DVR_TYPE, dvr.getDvrType());
		values.put(KEY_CHANNEL_TYPE, dvr.getChannelType());
		values.put(KEY_CHANNEL_NO, dvr.getChannelNO());
		values.put(KEY_IS_PANEL_IP, dvr.getIsPanelIP());
		values.put(KEY_USER_TYPE, dvr.getUserType());
		values.put(KEY_DOMAIN, dvr.getDomain());
		values.put(KEY_USER_ID, dvr.getUserID());
		values.put(KEY_DVR_MODEL, dvr.getDvrModel());
		values.put(KEY_DVR_COLOR, dvr.getDvrColor());
		values.put(KEY_CREATED_AT, getDateTime());

		return db.insert(TABLE_DVR, null, values);

	}

	/*
	 * Deleting a Dvr
	 */
	public boolean deleteDvr(int dvrID) {
		// Removes the DVR row outright. Returns true only when a row with that id existed;
		// notifications are not touched.
		SQLiteDatabase db = this.getWritableDatabase();

		String whereClause = KEY_ID + "=" + dvrID;
		int rowsAffected = db.delete(TABLE_DVR, whereClause, null);

		return rowsAffected > 0;
	}

	/**
	 * The id is bound as text, and SQLite converts "12" to a number when comparing it with the
	 * INTEGER PRIMARY KEY, so it matches row 12. Only name, id and created_at are filled on the
	 * returned object.
	 */
	public DvrList checkDvrExist(String dvrID) {

		SQLiteDatabase db = this.getReadableDatabase();

		String selectQuery = "SELECT  * FROM " + TABLE_DVR + " WHERE " + KEY_ID + " = ?";

		Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(dvrID)});
		// Returns null when no DVR has that id.
		if (cursor != null && !cursor.moveToFirst()) {
			cursor.close();
			return null;
		}

		DvrList dvrList = new DvrList();
		dvrList.setName(cursor.getString(cursor.getColumnIndex(KEY_NAME)));
		dvrList.setId(cursor.getInt(cursor.getColumnIndex(KEY_ID)));
		dvrList.setCreatedAt(cursor.getString(cursor.getColumnIndex(KEY_CREATED_AT)));
		cursor.close();

		return dvrList;

	}

	/**
	 * Returns all DVRs with every column, sorted by name ignoring case. getAllLocalDvr,
	 * getAllNvrNVRData, getAllDvr(int) and getFirstNVRData copy the same column list, so a new DVR
	 * column needs a setter call in each.
	 */
	public ArrayList<DvrList> getAllDvr() {

		ArrayList<DvrList> listDvr = new ArrayList<DvrList>();

		String selectQuery = "SELECT  * FROM " + TABLE_DVR + " order by " + KEY_NAME + " COLLATE NOCASE ASC";

		SQLiteDatabase sqLiteDatabase = getReadableDatabase();
		Cursor c = sqLiteDatabase.rawQuery(selectQuery, null);

		if (c.moveToFirst()) {
			do {
				DvrList listDVRList = new DvrList();
				listDVRList.setId(c.getInt(c.getColumnIndex(KEY_ID)));
				listDVRList.setName((c.getString(c.getColumnIndex(KEY_NAME))));
				listDVRList.setIp((c.getString(c.getColumnIndex(KEY_IP))));
				listDVRList.setPort((c.getString(c.getColumnIndex(KEY_PORT))));
				listDVRList.setIsDefaultDvr((c.getString(c.getColumnIndex(KEY_IS_DEFAULT_DVR))));
				listDVRList.setAutoLogin((c.getString(c.getColumnIndex(KEY_AUTO_LOGIN))));
				listDVRList.setDeviceSN((c.getString(c.getColumnIndex(KEY_DEVICE_SN))));
				listDVRList.setDvrType((c.getString(c.getColumnIndex(KEY_DVR_TYPE))));
				listDVRList.setDvrUserName((c.getString(c.getColumnIndex(KEY_DVR_USERNAME))));
				listDVRList.setDvrPassword((c.getString(c.getColumnIndex(KEY_DVR_PASSWORD))));
				listDVRList.setNvrUserId(c.getString(c.getColumnIndex(KEY_NVR_USERID)));
				listDVRList.setNvrAvailableChannels(c.getString(c.getColumnIndex(KEY_NVR_AVAILABLE_CH)));
				listDVRList.setNvrFirmwareVersion(c.getString(c.getColumnIndex(KEY_FIRMWARE_VERSION)));
				listDVRList.setAllowChannels(c.getString(c.getColumnIndex(KEY_ALLOW_CHANNELS)));
				listDVRList.setDvrAccountUsername(c.getString(c.getColumnIndex(KEY_ACCOUNT_USERNAME)));
				listDVRList.setDvrAccountPassword(c.getString(c.getColumnIndex(KEY_ACCOUNT_PASSWORD)));
				listDVRList.setDvrAccountDomain(c.getString(c.getColumnIndex(KEY_ACCOUNT_DOMAIN)));
				listDVRList.setDvrDeviceId(c.getString(c.getColumnIndex(KEY_DEVICE_ID)));
				listDVRList.setDvrDeviceIndex(c.getString(c.getColumnIndex(KEY_DEVICE_INDEX)));
				listDVRList.setChannelType(c.getString(c.getColumnIndex(KEY_CHANNEL_TYPE)));
				listDVRList.setCreatedAt(c.getString(c.getColumnIndex(KEY_CREATED_AT)));
				listDVRList.setChannelNO(c.getString(c.getColumnIndex(KEY_CHANNEL_NO)));
				listDVRList.setIsPanelIP(c.getString(c.getColumnIndex(KEY_IS_PANEL_IP)));
				listDVRList.setUserType(c.getString(c.getColumnIndex(KEY_USER_TYPE)));
				listDVRList.setDomain(c.getString(c.getColumnIndex(KEY_DOMAIN)));
				listDVRList.setUserID(c.getString(c.getColumnIndex(KEY_USER_ID)));
				listDVRList.setDvrModel(c.getString(c.getColumnIndex(KEY_DVR_MODEL)));
				listDVRList.setDvrImage(c.getString(c.getColumnIndex(KEY_DVR_IMAGE)));
				listDVRList.setDvrImageID(c.getString(c.getColumnIndex(KEY_DVR_IMAGE_ID)));
				listDVRList.setDvrColor(c.getString(c.getColumnIndex(KEY_DVR_COLOR)));

				listDvr.add(listDVRList);
			} while (c.moveToNext());
		}

		return listDvr;
	}

	/*
	 * Update Default Dvr
	 */
	public void updateDefaultDvr(String id, String defFlag) {
		// Runs one UPDATE over every DVR. The chosen id gets defFlag and all other rows get 0,
		// which keeps at most one row at '1' when defFlag is "1". Example: id "5" with "1" makes
		// DVR 5 the only default.
		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL("UPDATE " + TABLE_DVR + " set " + KEY_IS_DEFAULT_DVR + " = CASE WHEN " + KEY_ID + " = ? then ? else 0 end", new Object[]{String.valueOf(id), defFlag});
	}

	/*
	 * Update auto login flag and NVR user id of a Dvr
	 */
	public void updateAutoLogin(String id, String defFlag, String userId) {
		// Sets auto_login and nvr_user_id together on one DVR. String.valueOf turns a null
		// argument into the text "null", and that text is what gets stored.
		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL("UPDATE " + TABLE_DVR + " set " + KEY_AUTO_LOGIN + " = ?," + KEY_NVR_USERID + " = ? WHERE " + KEY_ID + " = ?", new Object[]{String.valueOf(defFlag), String.valueOf(userId), String.valueOf(id)});
	}


	// Get all DVRs except the given one
	public List<DvrList> getAllLocalDvr(int dvrID) {

		// Returns every DVR except dvrID, sorted by name ignoring case. Passing an id no row has,
		// such as 0, returns all DVRs.
		List<DvrList> listDvr = new ArrayList<DvrList>();

		String selectQuery = "SELECT * FROM " + TABLE_DVR + " where " + KEY_ID + " != " + dvrID + " order by " + KEY_NAME + " COLLATE NOCASE ASC";

		SQLiteDatabase sqLiteDatabase = getReadableDatabase();
		Cursor c = sqLiteDatabase.rawQuery(selectQuery, null);

		if (c.moveToFirst()) {
			do {
				DvrList listDVRList = new DvrList();
				listDVRList.setId(c.getInt(c.getColumnIndex(KEY_ID)));
				listDVRList.setName((c.getString(c.getColumnIndex(KEY_NAME))));
				listDVRList.setIp((c.getString(c.getColumnIndex(KEY_IP))));
				listDVRList.setPort((c.getString(c.getColumnIndex(KEY_PORT))));
				listDVRList.setIsDefaultDvr((c.getString(c.getColumnIndex(KEY_IS_DEFAULT_DVR))));
				listDVRList.setAutoLogin((c.getString(c.getColumnIndex(KEY_AUTO_LOGIN))));
				listDVRList.setDeviceSN((c.getString(c.getColumnIndex(KEY_DEVICE_SN))));
				listDVRList.setDvrType((c.getString(c.getColumnIndex(KEY_DVR_TYPE))));
				listDVRList.setDvrUserName((c.getString(c.getColumnIndex(KEY_DVR_USERNAME))));
				listDVRList.setDvrPassword((c.getString(c.getColumnIndex(KEY_DVR_PASSWORD))));
				listDVRList.setNvrUserId(c.getString(c.getColumnIndex(KEY_NVR_USERID)));
				listDVRList.setNvrAvailableChannels(c.getString(c.getColumnIndex(KEY_NVR_AVAILABLE_CH)));
				listDVRList.setNvrFirmwareVersion(c.getString(c.getColumnIndex(KEY_FIRMWARE_VERSION)));
				listDVRList.setAllowChannels(c.getString(c.getColumnIndex(KEY_ALLOW_CHANNELS)));
				listDVRList.setDvrAccountUsername(c.getString(c.getColumnIndex(KEY_ACCOUNT_USERNAME)));
				listDVRList.setDvrAccountPassword(c.getString(c.getColumnIndex(KEY_ACCOUNT_PASSWORD)));
				listDVRList.setDvrAccountDomain(c.getString(c.getColumnIndex(KEY_ACCOUNT_DOMAIN)));
				listDVRList.setDvrDeviceId(c.getString(c.getColumnIndex(KEY_DEVICE_ID)));
				listDVRList.setDvrDeviceIndex(c.getString(c.getColumnIndex(KEY_DEVICE_INDEX)));
				listDVRList.setChannelType(c.getString(c.getColumnIndex(KEY_CHANNEL_TYPE)));
				listDVRList.setCreatedAt(c.getString(c.getColumnIndex(KEY_CREATED_AT)));
				listDVRList.setChannelNO(c.getString(c.getColumnIndex(KEY_CHANNEL_NO)));
				listDVRList.setIsPanelIP(c.getString(c.getColumnIndex(KEY_IS_PANEL_IP)));
				listDVRList.setUserType(c.getString(c.getColumnIndex(KEY_USER_TYPE)));
				listDVRList.setDomain(c.getString(c.getColumnIndex(KEY_DOMAIN)));
				listDVRList.setUserID(c.getString(c.getColumnIndex(KEY_USER_ID)));
				listDVRList.setDvrModel(c.getString(c.getColumnIndex(KEY_DVR_MODEL)));
				listDVRList.setDvrImage(c.getString(c.getColumnIndex(KEY_DVR_IMAGE)));
				listDVRList.setDvrImageID(c.getString(c.getColumnIndex(KEY_DVR_IMAGE_ID)));
				listDVRList.setDvrColor(c.getString(c.getColumnIndex(KEY_DVR_COLOR)));

				listDvr.add(listDVRList);
			} while (c.moveToNext());
		}

		return listDvr;
	}

	// Get all DVRs of the given model
	public ArrayList<DvrList> getAllNvrNVRData(int dvrModel) {

		// dvrModel is an int code compared with the TEXT dvr_model column. Rows that still hold a
		// model name instead of a code, because updateDVRAccount has not run, never match.
		ArrayList<DvrList> listDvr = new ArrayList<>();

		String selectQuery = "SELECT * FROM " + TABLE_DVR + " where " + KEY_DVR_MODEL + " = " + dvrModel + " order by " + KEY_NAME + " COLLATE NOCASE ASC";

		SQLiteDatabase sqLiteDatabase = getReadableDatabase();
		Cursor c = sqLiteDatabase.rawQuery(selectQuery, null);

		if (c.moveToFirst()) {
			do {
				DvrList listDVRList = new DvrList();
				listDVRList.setId(c.getInt(c.getColumnIndex(KEY_ID)));
				listDVRList.setName((c.getString(c.getColumnIndex(KEY_NAME))));
				listDVRList.setIp((c.getString(c.getColumnIndex(KEY_IP))));
				listDVRList.setPort((c.getString(c.getColumnIndex(KEY_PORT))));
				listDVRList.setIsDefaultDvr((c.getString(c.getColumnIndex(KEY_IS_DEFAULT_DVR))));
				listDVRList.setAutoLogin((c.getString(c.getColumnIndex(KEY_AUTO_LOGIN))));
				listDVRList.setDeviceSN((c.getString(c.getColumnIndex(KEY_DEVICE_SN))));
				listDVRList.setDvrType((c.getString(c.getColumnIndex(KEY_DVR_TYPE))));
				listDVRList.setDvrUserName((c.getString(c.getColumnIndex(KEY_DVR_USERNAME))));
				listDVRList.setDvrPassword((c.getString(c.getColumnIndex(KEY_DVR_PASSWORD))));
				listDVRList.setNvrUserId(c.getString(c.getColumnIndex(KEY_NVR_USERID)));
				listDVRList.setNvrAvailableChannels(c.getString(c.getColumnIndex(KEY_NVR_AVAILABLE_CH)));
				listDVRList.setNvrFirmwareVersion(c.getString(c.getColumnIndex(KEY_FIRMWARE_VERSION)));
				listDVRList.setAllowChannels(c.getString(c.getColumnIndex(KEY_ALLOW_CHANNELS)));
				listDVRList.setDvrAccountUsername(c.getString(c.getColumnIndex(KEY_ACCOUNT_USERNAME)));
				listDVRList.setDvrAccountPassword(c.getString(c.getColumnIndex(KEY_ACCOUNT_PASSWORD)));
				listDVRList.setDvrAccountDomain(c.getString(c.getColumnIndex(KEY_ACCOUNT_DOMAIN)));
				listDVRList.setDvrDeviceId(c.getString(c.getColumnIndex(KEY_DEVICE_ID)));
				listDVRList.setDvrDeviceIndex(c.getString(c.getColumnIndex(KEY_DEVICE_INDEX)));
				listDVRList.setChannelType(c.getString(c.getColumnIndex(KEY_CHANNEL_TYPE)));
				listDVRList.setCreatedAt(c.getString(c.getColumnIndex(KEY_CREATED_AT)));
				listDVRList.setChannelNO(c.getString(c.getColumnIndex(KEY_CHANNEL_NO)));
				listDVRList.setIsPanelIP(c.getString(c.getColumnIndex(KEY_IS_PANEL_IP)));
				listDVRList.setUserType(c.getString(c.getColumnIndex(KEY_USER_TYPE)));
				listDVRList.setDomain(c.getString(c.getColumnIndex(KEY_DOMAIN)));
				listDVRList.setUserID(c.getString(c.getColumnIndex(KEY_USER_ID)));
				listDVRList.setDvrModel(c.getString(c.getColumnIndex(KEY_DVR_MODEL)));
				listDVRList.setDvrImage(c.getString(c.getColumnIndex(KEY_DVR_IMAGE)));
				listDVRList.setDvrImageID(c.getString(c.getColumnIndex(KEY_DVR_IMAGE_ID)));
				listDVRList.setDvrColor(c.getString(c.getColumnIndex(KEY_DVR_COLOR)));

				listDvr.add(listDVRList);
			} while (c.moveToNext());
		}

		return listDvr;
	}

	/*
	 * Fetch data for Direct Panel IP Login
	 */
	public DvrList getDVRUser(String address, String userType, int dvrId) {

		// Joins each panel IP DVR (is_pannel_ip 'Yes') to the active account whose user_name,
		// usertype and domain match the DVR's ip, usertype and domain by LIKE. It then keeps DVR
		// dvrId, whose ip and usertype must also match the arguments. The account supplies
		// user_name, password and domain; the DVR supplies port, device_sn, channel fields and its
		// own login. Null comes back when nothing matches, including when no active account joins.
		DvrList lists = null;

		// dvrId is matched with LIKE against its quoted text, which for a plain number is an exact
		// id match.
		String selectQuery = "SELECT t2.user_name, t2.password, t2.domain, t1.ch_no, t1.ch_type,t1.port,t1.device_sn,t1.dvr_username,t1.dvr_password " + "FROM dvr t1 " + "LEFT OUTER JOIN users t2 on t1.ip " + "like t2.user_name " + "and t1.usertype like t2.usertype " + "and t1.domain like t2.domain " + "WHERE t1.is_pannel_ip='Yes' and t2.is_deleted='No' " + "and t1.ip like ? " + "and t1.usertype like ? " + "and t1.id like '" + dvrId + "'";

		SQLiteDatabase sqLiteDatabase = getReadableDatabase();
		Cursor c = sqLiteDatabase.rawQuery(selectQuery, new String[]{String.valueOf(address), String.valueOf(userType)});

		if (c.moveToFirst()) {
			do {
				DvrList listsTudo = new DvrList();
				// Columns are read by bare name. The SELECT list names user_name, password and
				// domain once each, from t2, so getColumnIndex finds them without the table
				// prefix.
				listsTudo.setUsername(c.getString(c.getColumnIndex(KEY_USER_NAME)));
				listsTudo.setPassword((c.getString(c.getColumnIndex(KEY_PASSWORD))));
				listsTudo.setDomain(c.getString(c.getColumnIndex(KEY_DOMAIN)));
				listsTudo.setChannelType(c.getString(c.getColumnIndex(KEY_CHANNEL_TYPE)));
				listsTudo.setChannelNO(c.getString(c.getColumnIndex(KEY_CHANNEL_NO)));
				listsTudo.setPort(c.getString(c.getColumnIndex(KEY_PORT)));
				listsTudo.setDeviceSN(c.getString(c.getColumnIndex(KEY_DEVICE_SN)));
				listsTudo.setDvrUserName(c.getString(c.getColumnIndex(KEY_DVR_USERNAME)));
				listsTudo.setDvrPassword(c.getString(c.getColumnIndex(KEY_DVR_PASSWORD)));

				// When several rows match, the last one is kept.
				lists = listsTudo;

			} while (c.moveToNext());
		}
		return lists;
	}

	/*
	 * Get the name of a panel IP DVR that uses the given login, or empty
	 */
	public String getUsedDVRUser(String address, String userType) {

		// Uses the same panel IP join without the id filter and returns a DVR name that uses this
		// login, or "" when none does.
		String selectQuery = "SELECT t1.name " + "FROM dvr t1 " + "LEFT OUTER JOIN users t2 on t1.ip " + "like t2.user_name " + "and t1.usertype like t2.usertype " + "and t1.domain like t2.domain " + "WHERE t1.is_pannel_ip='Yes' and t2.is_deleted='No' " + "and t1.ip like ? " + "and t1.usertype like ?";

		SQLiteDatabase sqLiteDatabase = getReadableDatabase();
		Cursor c = sqLiteDatabase.rawQuery(selectQuery, new String[]{String.valueOf(address), String.valueOf(userType)});

		String username = "";
		if (c.moveToFirst()) {
			do {
				DvrList listsTudo = new DvrList();
				listsTudo.setName(c.getString(c.getColumnIndex(KEY_NAME)));

				// Once username is non-empty, later rows are ignored, so the name from the first
				// row is returned.
				if (username.length() == 0) {
					username = listsTudo.getName();
				}
			} while (c.moveToNext());
		}

		return username;
	}

	/**
	 * This overload returns one DVR by id with every column, or null when no row has that id.
	 */
	public DvrList getAllDvr(int dvrId) {

		DvrList listDvr = null;

		String selectQuery = "SELECT  * FROM " + TABLE_DVR + " WHERE " + KEY_ID + " =" + dvrId;

		SQLiteDatabase sqLiteDatabase = getReadableDatabase();
		Cursor c = sqLiteDatabase.rawQuery(selectQuery, null);

		if (c.moveToFirst()) {
			do {
				DvrList listDVRList = new DvrList();
				listDVRList.setId(c.getInt(c.getColumnIndex(KEY_ID)));
				listDVRList.setName((c.getString(c.getColumnIndex(KEY_NAME))));
				listDVRList.setIp((c.getString(c.getColumnIndex(KEY_IP))));
				listDVRList.setPort((c.getString(c.getColumnIndex(KEY_PORT))));
				listDVRList.setIsDefaultDvr((c.getString(c.getColumnIndex(KEY_IS_DEFAULT_DVR))));
				listDVRList.setAutoLogin((c.getString(c.getColumnIndex(KEY_AUTO_LOGIN))));
				listDVRList.setDeviceSN((c.getString(c.getColumnIndex(KEY_DEVICE_SN))));
				listDVRList.setDvrType((c.getString(c.getColumnIndex(KEY_DVR_TYPE))));
				listDVRList.setDvrUserName((c.getString(c.getColumnIndex(KEY_DVR_USERNAME))));
				listDVRList.setDvrPassword((c.getString(c.getColumnIndex(KEY_DVR_PASSWORD))));
				listDVRList.setNvrUserId(c.getString(c.getColumnIndex(KEY_NVR_USERID)));
				listDVRList.setNvrAvailableChannels(c.getString(c.getColumnIndex(KEY_NVR_AVAILABLE_CH)));
				listDVRList.setNvrFirmwareVersion(c.getString(c.getColumnIndex(KEY_FIRMWARE_VERSION)));
				listDVRList.setAllowChannels(c.getString(c.getColumnIndex(KEY_ALLOW_CHANNELS)));
				listDVRList.setDvrAccountUsername(c.getString(c.getColumnIndex(KEY_ACCOUNT_USERNAME)));
				listDVRList.setDvrAccountPassword(c.getString(c.getColumnIndex(KEY_ACCOUNT_PASSWORD)));
				listDVRList.setDvrAccountDomain(c.getString(c.getColumnIndex(KEY_ACCOUNT_DOMAIN)));
				listDVRList.setDvrDeviceId(c.getString(c.getColumnIndex(KEY_DEVICE_ID)));
				listDVRList.setDvrDeviceIndex(c.getString(c.getColumnIndex(KEY_DEVICE_INDEX)));
				listDVRList.setChannelType(c.getString(c.getColumnIndex(KEY_CHANNEL_TYPE)));
				listDVRList.setChannelNO(c.getString(c.getColumnIndex(KEY_CHANNEL_NO)));
				listDVRList.setCreatedAt(c.getString(c.getColumnIndex(KEY_CREATED_AT)));
				listDVRList.setIsPanelIP(c.getString(c.getColumnIndex(KEY_IS_PANEL_IP)));
				listDVRList.setUserType(c.getString(c.getColumnIndex(KEY_USER_TYPE)));
				listDVRList.setDomain(c.getString(c.getColumnIndex(KEY_DOMAIN)));
				listDVRList.setUserID(c.getString(c.getColumnIndex(KEY_USER_ID)));
				listDVRList.setDvrModel(c.getString(c.getColumnIndex(KEY_DVR_MODEL)));
				listDVRList.setDvrImage(c.getString(c.getColumnIndex(KEY_DVR_IMAGE)));
				listDVRList.setDvrImageID(c.getString(c.getColumnIndex(KEY_DVR_IMAGE_ID)));
				listDVRList.setDvrColor(c.getString(c.getColumnIndex(KEY_DVR_COLOR)));

				listDvr = listDVRList;
			} while (c.moveToNext());
		}

		return listDvr;
	}


	/*
	 * Update Dvr Data List
	 */
	public int updateDvr(DvrList dvrList) {
		// Rewrites every DVR column except created_at on the row whose id is dvrList.getId(),
		// including dvr_image and dvr_image_id. Null fields on the object therefore overwrite the
		// stored values with NULL. Returns the number of rows changed.
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues cValues = new ContentValues();
		cValues.put(KEY_NAME, dvrList.getName());
		cValues.put(KEY_IP, dvrList.getIp());
		cValues.put(KEY_CHANNEL_TYPE, dvrList.getChannelType());
		cValues.put(KEY_CHANNEL_NO, dvrList.getChannelNO());
		cValues.put(KEY_PORT, dvrList.getPort());
		cValues.put(KEY_IS_DEFAULT_DVR, dvrList.getIsDefaultDvr());
		cValues.put(KEY_AUTO_LOGIN, dvrList.getAutoLogin());
		cValues.put(KEY_DEVICE_SN, dvrList.getDeviceSN());
		cValues.put(KEY_DVR_TYPE, dvrList.getDvrType());
		cValues.put(KEY_DVR_USERNAME, dvrList.getDvrUserName());
		cValues.put(KEY_DVR_PASSWORD, dvrList.getDvrPassword());
		cValues.put(KEY_NVR_USERID, dvrList.getNvrUserId());
		cValues.put(KEY_NVR_AVAILABLE_CH, dvrList.getNvrAvailableChannels());
		cValues.put(KEY_FIRMWARE_VERSION, dvrList.getNvrFirmwareVersion());
		cValues.put(KEY_ALLOW_CHANNELS, dvrList.getAllowChannels());
		cValues.put(KEY_ACCOUNT_USERNAME, dvrList.getDvrAccountUsername());
		cValues.put(KEY_ACCOUNT_PASSWORD, dvrList.getDvrAccountPassword());
		cValues.put(KEY_ACCOUNT_DOMAIN, dvrList.getDvrAccountDomain());
		cValues.put(KEY_DEVICE_ID, dvrList.getDvrDeviceId());
		cValues.put(KEY_DEVICE_INDEX, dvrList.getDvrDeviceIndex());
		cValues.put(KEY_IS_PANEL_IP, dvrList.getIsPanelIP());
		cValues.put(KEY_USER_TYPE, dvrList.getUserType());
		cValues.put(KEY_DOMAIN, dvrList.getDomain());
		cValues.put(KEY_USER_ID, dvrList.getUserID());
		cValues.put(KEY_DVR_MODEL, dvrList.getDvrModel());
		cValues.put(KEY_DVR_IMAGE, dvrList.getDvrImage());
		cValues.put(KEY_DVR_IMAGE_ID, dvrList.getDvrImageID());
		cValues.put(KEY_DVR_COLOR, dvrList.getDvrColor());

		// updating row
		return db.update(TABLE_DVR, cValues, KEY_ID + " = ?", new String[]{String.valueOf(dvrList.getId())});
	}


	/**
	 * Counts DVRs whose auto_login equals 1; the literal 1 is compared as text '1' against this
	 * TEXT column. The list holds only id and name and is used for its size.
	 */
	public int getAutoLoginDvrCount() {

		ArrayList<DvrList> listDvr = new ArrayList<DvrList>();

		String selectQuery = "SELECT * FROM " + TABLE_DVR + " where " + KEY_AUTO_LOGIN + " = 1";

		SQLiteDatabase sqLiteDatabase = getReadableDatabase();
		Cursor c = sqLiteDatabase.rawQuery(selectQuery, null);

		if (c.moveToFirst()) {
			do {
				DvrList listDVRList = new DvrList();
				listDVRList.setId(c.getInt(c.getColumnIndex(KEY_ID)));
				listDVRList.setName((c.getString(c.getColumnIndex(KEY_NAME))));

				listDvr.add(listDVRList);
			} while (c.moveToNext());
		}

		return listDvr.size();
	}


	/**
	 * Works like updateDvr but omits dvr_image, dvr_image_id and dvr_color from the values, so
	 * those stored values survive this update.
	 */
	public int updateCloudDvr(DvrList dvrList) {
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues cValues = new ContentValues();

		cValues.put(KEY_NAME, dvrList.getName());
		cValues.put(KEY_IP, dvrList.getIp());
		cValues.put(KEY_CHANNEL_TYPE, dvrList.getChannelType());
		cValues.put(KEY_CHANNEL_NO, dvrList.getChannelNO());
		cValues.put(KEY_PORT, dvrList.getPort());
		cValues.put(KEY_IS_DEFAULT_DVR, dvrList.getIsDefaultDvr());
		cValues.put(KEY_AUTO_LOGIN, dvrList.getAutoLogin());
		cValues.put(KEY_DEVICE_SN, dvrList.getDeviceSN());
		cValues.put(KEY_DVR_TYPE, dvrList.getDvrType());
		cValues.put(KEY_DVR_USERNAME, dvrList.getDvrUserName());
		cValues.put(KEY_DVR_PASSWORD, dvrList.getDvrPassword());
		cValues.put(KEY_NVR_USERID, dvrList.getNvrUserId());
		cValues.put(KEY_NVR_AVAILABLE_CH, dvrList.getNvrAvailableChannels());
		cValues.put(KEY_FIRMWARE_VERSION, dvrList.getNvrFirmwareVersion());
		cValues.put(KEY_ALLOW_CHANNELS, dvrList.getAllowChannels());
		cValues.put(KEY_ACCOUNT_USERNAME, dvrList.getDvrAccountUsername());
		cValues.put(KEY_ACCOUNT_PASSWORD, dvrList.getDvrAccountPassword());
		cValues.put(KEY_ACCOUNT_DOMAIN, dvrList.getDvrAccountDomain());
		cValues.put(KEY_DEVICE_ID, dvrList.getDvrDeviceId());
		cValues.put(KEY_DEVICE_INDEX, dvrList.getDvrDeviceIndex());
		cValues.put(KEY_IS_PANEL_IP, dvrList.getIsPanelIP());
		cValues.put(KEY_USER_TYPE, dvrList.getUserType());
		cValues.put(KEY_DOMAIN, dvrList.getDomain());
		cValues.put(KEY_USER_ID, dvrList.getUserID());
		cValues.put(KEY_DVR_MODEL, dvrList.getDvrModel());

		// updating row
		return db.update(TABLE_DVR, cValues, KEY_ID + " = ?", new String[]{String.valueOf(dvrList.getId())});
	}


	/**
	 * Rewrites ip, usertype and domain on every DVR whose user_id equals id and returns how many
	 * rows changed. getDVRUser and getUsedDVRUser compare these three columns with the account's
	 * user_name, usertype and domain. Passing an account's new values here keeps those joins
	 * finding that account.
	 */
	public int updateDvrUser(String id, String ip, String domain, String usertype) {
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues cValues = new ContentValues();
		cValues.put(KEY_IP, ip);
		cValues.put(KEY_USER_TYPE, usertype);
		cValues.put(KEY_DOMAIN, domain);

		// updating row
		return db.update(TABLE_DVR, cValues, KEY_USER_ID + " = ?", new String[]{String.valueOf(id)});
	}


	// Get the first DVR of the given model
	public DvrList getFirstNVRData(int dvrModel) {

		// Sorts by name ignoring case with limit 1, so it returns the alphabetically first DVR of
		// that model, or null when no DVR has that model.
		DvrList listDVRList = null;

		String selectQuery = "SELECT * FROM " + TABLE_DVR + " where " + KEY_DVR_MODEL + " = " + dvrModel + " order by " + KEY_NAME + " COLLATE NOCASE ASC limit 1";

		SQLiteDatabase sqLiteDatabase = getReadableDatabase();
		Cursor c = sqLiteDatabase.rawQuery(selectQuery, null);

		if (c.moveToFirst()) {
			do {
				listDVRList = new DvrList();
				listDVRList.setId(c.getInt(c.getColumnIndex(KEY_ID)));
				listDVRList.setName((c.getString(c.getColumnIndex(KEY_NAME))));
				listDVRList.setIp((c.getString(c.getColumnIndex(KEY_IP))));
				listDVRList.setPort((c.getString(c.getColumnIndex(KEY_PORT))));
				listDVRList.setIsDefaultDvr((c.getString(c.getColumnIndex(KEY_IS_DEFAULT_DVR))));
				listDVRList.setAutoLogin((c.getString(c.getColumnIndex(KEY_AUTO_LOGIN))));
				listDVRList.setDeviceSN((c.getString(c.getColumnIndex(KEY_DEVICE_SN))));
				listDVRList.setDvrType((c.getString(c.getColumnIndex(KEY_DVR_TYPE))));
				listDVRList.setDvrUserName((c.getString(c.getColumnIndex(KEY_DVR_USERNAME))));
				listDVRList.setDvrPassword((c.getString(c.getColumnIndex(KEY_DVR_PASSWORD))));
				listDVRList.setNvrUserId(c.getString(c.getColumnIndex(KEY_NVR_USERID)));
				listDVRList.setNvrAvailableChannels(c.getString(c.getColumnIndex(KEY_NVR_AVAILABLE_CH)));
				listDVRList.setNvrFirmwareVersion(c.getString(c.getColumnIndex(KEY_FIRMWARE_VERSION)));
				listDVRList.setAllowChannels(c.getString(c.getColumnIndex(KEY_ALLOW_CHANNELS)));
				listDVRList.setDvrAccountUsername(c.getString(c.getColumnIndex(KEY_ACCOUNT_USERNAME)));
				listDVRList.setDvrAccountPassword(c.getString(c.getColumnIndex(KEY_ACCOUNT_PASSWORD)));
				listDVRList.setDvrAccountDomain(c.getString(c.getColumnIndex(KEY_ACCOUNT_DOMAIN)));
				listDVRList.setDvrDeviceId(c.getString(c.getColumnIndex(KEY_DEVICE_ID)));
				listDVRList.setDvrDeviceIndex(c.getString(c.getColumnIndex(KEY_DEVICE_INDEX)));
				listDVRList.setChannelType(c.getString(c.getColumnIndex(KEY_CHANNEL_TYPE)));
				listDVRList.setCreatedAt(c.getString(c.getColumnIndex(KEY_CREATED_AT)));
				listDVRList.setChannelNO(c.getString(c.getColumnIndex(KEY_CHANNEL_NO)));
				listDVRList.setIsPanelIP(c.getString(c.getColumnIndex(KEY_IS_PANEL_IP)));
				listDVRList.setUserType(c.getString(c.getColumnIndex(KEY_USER_TYPE)));
				listDVRList.setDomain(c.getString(c.getColumnIndex(KEY_DOMAIN)));
				listDVRList.setUserID(c.getString(c.getColumnIndex(KEY_USER_ID)));
				listDVRList.setDvrModel(c.getString(c.getColumnIndex(KEY_DVR_MODEL)));
				listDVRList.setDvrImage(c.getString(c.getColumnIndex(KEY_DVR_IMAGE)));
				listDVRList.setDvrImageID(c.getString(c.getColumnIndex(KEY_DVR_IMAGE_ID)));
				listDVRList.setDvrColor(c.getString(c.getColumnIndex(KEY_DVR_COLOR)));

			} while (c.moveToNext());
		}

		return listDVRList;
	}


	/**
	 * device_index is compared exactly, while COLLATE NOCASE applies only to the account_username
	 * comparison, so 'Admin' matches 'admin'. Returns null when no row matches. Otherwise the
	 * object holds id, channel number, DVR login, serial, image fields and colour.
	 */
	public DvrList isCloudDvrExist(String device_id, String user_name) {

		SQLiteDatabase db = this.getReadableDatabase();

		String selectQuery = "Select * from " + TABLE_DVR + " where " + KEY_DEVICE_INDEX + " = ? AND " + KEY_ACCOUNT_USERNAME + " = ? COLLATE NOCASE limit 1";

		Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(device_id), String.valueOf(user_name)});

		DvrList modelDVRList = null;
		if (c.getCount() > 0 && c.moveToFirst()) {
			do {
				modelDVRList = new DvrList();
				modelDVRList.setId(c.getInt(c.getColumnIndex(KEY_ID)));
				modelDVRList.setChannelNO((c.getString(c.getColumnIndex(KEY_CHANNEL_NO))));
				modelDVRList.setDvrUserName((c.getString(c.getColumnIndex(KEY_DVR_USERNAME))));
				modelDVRList.setDvrPassword(c.getString(c.getColumnIndex(KEY_DVR_PASSWORD)));
				modelDVRList.setDeviceSN(c.getString(c.getColumnIndex(KEY_DEVICE_SN)));
				modelDVRList.setDvrImage(c.getString(c.getColumnIndex(KEY_DVR_IMAGE)));
				modelDVRList.setDvrImageID(c.getString(c.getColumnIndex(KEY_DVR_IMAGE_ID)));
				modelDVRList.setDvrColor(c.getString(c.getColumnIndex(KEY_DVR_COLOR)));
			} while (c.moveToNext());
		}
		c.close();
		return modelDVRList;
	}


	/* Returns the name of a DVR imported from the given cloud account, or empty if none */
	public String isAlreadyImportCloudDvr(String domain, String userName) {

		// Uses exact, case-sensitive = on account_domain and account_username. limit 1 returns at
		// most one row, whose name is returned, or "" when no row matches.
		String cloudDeviceName = "";

		SQLiteDatabase db = this.getReadableDatabase();

		String selectQuery = "Select * from " + TABLE_DVR + " where " + KEY_ACCOUNT_DOMAIN + " = ? AND " + KEY_ACCOUNT_USERNAME + " = ? limit 1";

		Cursor searchCursor = db.rawQuery(selectQuery, new String[]{String.valueOf(domain), String.valueOf(userName)});

		if (searchCursor.moveToFirst()) {
			do {
				cloudDeviceName = searchCursor.getString(searchCursor.getColumnIndex(KEY_NAME));
			} while (searchCursor.moveToNext());
		}
		return cloudDeviceName;
	}


	/**
	 * A boolean form of the same exact lookup. getCount gives 0 or, because of limit 1, at most 1.
	 */
	public boolean isAlreadyImportCloudDevice(String domainName, String strAccountName) {

		SQLiteDatabase db = this.getReadableDatabase();

		String selectQuery = "Select * from " + TABLE_DVR + " where " + KEY_ACCOUNT_DOMAIN + " = ? AND " + KEY_ACCOUNT_USERNAME + " = ? limit 1";

		Cursor searchCursor = db.rawQuery(selectQuery, new String[]{String.valueOf(domainName), String.valueOf(strAccountName)});

		if (searchCursor.getCount() > 0) {
			searchCursor.close();
			return true;

		} else {
			searchCursor.close();
			return false;
		}
	}


	/*
	 * Update the cloud account password stored with the DVRs of that account
	 */
	public int updateDvrPassword(UserList userData) {
		// Copies the account's password into account_password on every DVR whose account_username
		// and account_domain exactly equal the account's name and domain. Returns the number of
		// rows changed, which is 0 when no DVR belongs to that account.
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues cValues = new ContentValues();
		cValues.put(KEY_ACCOUNT_PASSWORD, userData.getPassword());

		// updating row
		return db.update(TABLE_DVR, cValues, KEY_ACCOUNT_USERNAME + " = " + "?" + " AND " + KEY_ACCOUNT_DOMAIN + " = " + "?", new String[]{userData.getUsername(), userData.getDomain()});
	}


	public boolean deleteNotificationByID(int notificationID) {
		return true;
	}
}
