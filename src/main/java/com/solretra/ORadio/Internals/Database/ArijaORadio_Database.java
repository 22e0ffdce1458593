/*
 * Wraps a SQLite database with three tables: channels the user has visited, channels marked as
 * favourites, and user configuration rows. Callers create an instance with a Context and call open
 * to get a writable handle. The add, query and delete methods then all use the shared mysql_DB
 * field, so open must have succeeded first, and close releases the handle and helper. The two
 * channel tables share one column layout. Their add methods keep one row per Url by updating an
 * existing row's time and inserting only when nothing matched. Timestamps come from SQLite's
 * datetime('now').
 */
package com.solretra.ORadio.Internals.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.solretra.ORadio.Internals.DataEngine.MyDebugLog;
import com.solretra.ORadio.Internals.DataEngine.MyMediaEngine;

public class ArijaORadio_Database
{

	/**
	 * Column names shared by both channel tables, each declared as not-null text.
	 */
	private static final String KEY_URL = "Channel_URL";
	private static final String KEY_CHANNEL_INFO = "Channel_INFO";
	private static final String KEY_GENRE = "Channel_GENRE";
	private static final String KEEY_TIME = "Channel_TIME";
	private static final String KEEY_TYPE = "Channel_TYPE";

	private static final String KEEY_USR_EMAIL = "Usr_EmailId";
	private static final String KEEY_USR_PASSWD = "Usr_Password";
	private static final String KEEY_USR_COUNTRY = "Usr_Country";
	private static final String KEEY_USR_AGE = "Usr_Age";
	private static final String KEEY_USR_REG_DATE = "Date_Reg";

	private static final String TAG = "SolreTraOradioDBAdapter";

	private static final String DATABASE_NAME = "SolreTraORadioDB";

	/**
	 * Has no primary key or unique constraint, so one row per Url holds only because
	 * add_ChannelToVisitedDB updates before it inserts.
	 */
	private static final String DATABASE_TABLE_VISITED_CREATE = "create table Channels_visited ( "
			+ KEY_URL
			+ " text not null, "
			+ KEY_CHANNEL_INFO
			+ " text not null, "
			+ KEY_GENRE
			+ " text not null, "
			+ KEEY_TIME
			+ " text not null, " + KEEY_TYPE + " text not null);";

	/**
	 * Same columns as the visited table and the same update-before-insert rule, kept by
	 * add_ChannelToFavourite.
	 */
	private static final String DATABASE_TABLE_ADDED = "create table Channels_Favourited ( " + KEY_URL + " text not null, " + KEY_CHANNEL_INFO + " text not null, "
																+ KEY_GENRE + " text not null, " + KEEY_TIME + " text not null, " + KEEY_TYPE + " text not null);";


	/**
	 * Every value here, including age and registration date, is stored as text.
	 */
	private static final String DATABASE_TABLE_CONFIG = "create table User_Config_Details ( " + KEEY_USR_EMAIL + " text not null,"
			+ KEEY_USR_PASSWD + " text not null, " + KEEY_USR_COUNTRY + " text not null, " + KEEY_USR_AGE + " text not null, " + KEEY_USR_REG_DATE + " text not null );";

	private static final String DATABASE_TABLE_CONFIGURATION = "User_Config_Details";
	private static final String DATABASE_TABLE_URL_VISITED = "Channels_visited";
	private static final String DATABASE_TABLE_URL_FAVOURITES = "Channels_Favourited";
	/**
	 * Passed to SQLiteOpenHelper, whose onCreate runs only when the database file does not exist
	 * yet.
	 */
	private static final int DATABASE_VERSION = 3;

	private DatabaseHelper myDbHelper = null;
	private SQLiteDatabase mysql_DB = null;
	private final Context my_Context;
	private Cursor mUrlCursor = null;
	/**
	 * Shared by every method that reads the current time, and closed right after each read.
	 */
	private Cursor dateCursor = null;

	public ArijaORadio_Database(Context arg_ctx)
	{
		this.my_Context = arg_ctx;
	}

	/**
	 * Closes any helper and handle left from an earlier open first, so calling open twice leaves
	 * one live connection. An SQLException is logged and swallowed, in which case mysql_DB may
	 * stay null. Returns this so the call can be chained after the constructor.
	 */
	public ArijaORadio_Database open()
	{
		MyDebugLog.i("HERE ArijaORadio_Database","==============OPEN DATABASE WRITABLE===========");
		
		try
		{		
			if (myDbHelper != null)
			{
				if (mysql_DB != null && mysql_DB.isOpen()) 
				{
					MyDebugLog.i("HERE ArijaORadio_Database","==============CLOSE PREVIOUS DATABASE WRITABLE===========");
					mysql_DB.close();
					mysql_DB = null;
				}
				myDbHelper.close();
				myDbHelper = null;
			}
			myDbHelper = new DatabaseHelper(my_Context);
			mysql_DB = myDbHelper.getWritableDatabase();
		}
		catch (SQLException sqe)
		{
			MyMediaEngine.Log_Exception_Site(sqe);
			MyDebugLog.i(this.getClass().getSimpleName(), "" + sqe.toString());
		}

		return this;
	}

	/**
	 * Builds the three tables when the database file is first created.
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper
	{
		DatabaseHelper(Context context)
		{
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
			
		}

		@Override
		public void onCreate(SQLiteDatabase db)
		{
			db.execSQL(DATABASE_TABLE_VISITED_CREATE);
			db.execSQL(DATABASE_TABLE_ADDED);
			db.execSQL(DATABASE_TABLE_CONFIG);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
		{
			MyDebugLog.i(TAG, "Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");
		}
	}

	/**
	 * Exceptions are logged, not rethrown. The fields are not reset, but open can still be called
	 * again because it checks isOpen before closing the old handle.
	 */
	public void close()
	{
		try
		{
			if (mUrlCursor != null)
			{
				mUrlCursor.deactivate();
				mUrlCursor.close();
			}
			MyDebugLog.i("Closing", "mDbHelper");
			if (myDbHelper != null)
			{
				mysql_DB.close();
				myDbHelper.close();
			}
		}
		catch (Exception e)
		{
			MyDebugLog.i("Exception", "closing" + e.toString());
			MyMediaEngine.Log_Exception_Site(e);
			MyDebugLog.i(this.getClass().getSimpleName(), "" + e.toString());
		}
		MyDebugLog.i("Closed", "mDbHelper");
		return;
	}
	/**
	 * Adds a channel to the visited list, or refreshes its time if the Url is
	 * already present.
	 * 
	 * @param channel_Inf
	 *            the channel information
	 * @param Url_str
	 *            the channel Url
	 * @param arg_Genre
	 * @param media_Type
	 * @return 999 if updated, the new rowId if inserted, or -1 if failed
	 */
	public long add_ChannelToVisitedDB(String channel_Inf, String Url_str, String arg_Genre, String media_Type)
	{
		ContentValues args = new ContentValues();
		ContentValues initialValues = new ContentValues();
		String date_time;
		String[] array = { "now" };
		// SQLite's datetime('now') returns UTC text in "YYYY-MM-DD HH:MM:SS" form; that fixed
		// width makes text order match time order, which the queries ordered by time rely on.
		dateCursor = mysql_DB.rawQuery("select datetime(?)", array);

		dateCursor.moveToFirst();
		date_time = dateCursor.getString(0);
		dateCursor.close();

		// Empty Urls are rejected with -1 before any write, though the time has already been read.
		if (Url_str.equals(""))
		{
			return -1;
		}
		initialValues.put(KEY_CHANNEL_INFO, channel_Inf);
		initialValues.put(KEY_URL, Url_str);
		initialValues.put(KEY_GENRE, arg_Genre);
		initialValues.put(KEEY_TIME, date_time);
		initialValues.put(KEEY_TYPE, media_Type);

		// The update changes only Url and time, so a revisited channel keeps its first stored
		// info, genre and type.
		args.put(KEY_URL, Url_str);
		args.put(KEEY_TIME, date_time);
		long return_value;
		// update returns the number of rows changed; zero means the Url is new and a full row is
		// inserted. For example, a second visit to the same Url updates that row and returns 999.
		if (mysql_DB.update(DATABASE_TABLE_URL_VISITED, args, KEY_URL + "=?", new String[] { Url_str }) > 0)
		{
			MyDebugLog.i("URL_updation visited", Url_str);
			return_value = 999;
		}
		else
		{
			MyDebugLog.i("URL_insertion", Url_str);
			// insert returns the new rowid, or -1 if the insert fails.
			return_value = mysql_DB.insert(DATABASE_TABLE_URL_VISITED, null, initialValues);
		}
		return return_value;
	}

	/**
	 * Return a Cursor over all visited channels, ordered by time
	 * 
	 * @return Cursor over all visited channels
	 */
	public Cursor get_AllVisitedChannels()
	{
		// No sort direction is given, so SQLite sorts ascending and the oldest visit comes first.
		return mysql_DB.query(DATABASE_TABLE_URL_VISITED, new String[] { KEY_URL, KEY_CHANNEL_INFO, KEY_GENRE, KEEY_TIME, KEEY_TYPE }, null,
				null, null, null, KEEY_TIME);
	}

	/**
	 * Always returns null.
	 * 
	 * @param rowId
	 *            unused
	 * @return null
	 */
	public Cursor fetchNote(long rowId) throws SQLException
	{
		return null;
	}

	/**
	 * Does nothing.
	 * 
	 * @param rowId
	 *            unused
	 * @param channel_Inf
	 *            unused
	 * @param url_str
	 *            unused
	 * @return always true
	 */
	public boolean updateNote(long rowId, String channel_Inf, String url_str)
	{
		return true;
	}


	/**
	 * Adds a channel to the favourites, or refreshes its time if the Url is
	 * already present.
	 * 
	 * @param channel_Inf
	 *            the channel information
	 * @param Url_str
	 *            the channel Url
	 * @param arg_Genre
	 * @param media_type
	 * @return 999 if updated, the new rowId if inserted, or -1 if failed
	 */
	public long add_ChannelToFavourite(String channel_Inf, String Url_str, String arg_Genre, String media_type)
	{
		MyDebugLog.i("Channel", "--FAVOURITED--");
		ContentValues args_new = new ContentValues();
		ContentValues initialValues_new = new ContentValues();
		String date_time;
		String[] array = { "now" };
		dateCursor = mysql_DB.rawQuery("select datetime(?)", array);
		dateCursor.moveToFirst();
		date_time = dateCursor.getString(0);
		dateCursor.close();

		initialValues_new.put(KEY_CHANNEL_INFO, channel_Inf);
		initialValues_new.put(KEY_URL, Url_str);
		initialValues_new.put(KEY_GENRE, arg_Genre);
		initialValues_new.put(KEEY_TIME, date_time);
		initialValues_new.put(KEEY_TYPE, media_type);

		args_new.put(KEY_URL, Url_str);
		args_new.put(KEEY_TIME, date_time);

		long return_value;
		// Unlike the visited method, this check comes after the values are built, but still before
		// any write.
		if (Url_str.equals(""))
		{
			return -1;
		}
		// An existing favourite only gets a new time and keeps its original info, genre and type.
		if (mysql_DB.update(DATABASE_TABLE_URL_FAVOURITES, args_new, KEY_URL + "=?", new String[] { Url_str }) > 0)
		{
			MyDebugLog.i("URL_updation favourite[", Url_str);
			return_value = 999;
		}
		else
		{
			MyDebugLog.i("URL_insertion[", Url_str);
			return_value = mysql_DB.insert(DATABASE_TABLE_URL_FAVOURITES, null, initialValues_new);
		}
		return return_value;
	}

	/**
	 * Return a Cursor over all favourite channels, ordered by time
	 * 
	 * @return Cursor over all favourite channels
	 */
	public Cursor get_AllChannelsFavourited()
	{
		// Sorted ascending by the time text, so the oldest favourite comes first.
		return mysql_DB.query(DATABASE_TABLE_URL_FAVOURITES, new String[] { KEY_URL, KEY_CHANNEL_INFO, KEY_GENRE, KEEY_TIME, KEEY_TYPE }, null, null, null, null, KEEY_TIME);
	}


	/**
	 * Returns every config row in no set order, or null if the query throws.
	 */
	public Cursor get_User_Config_Details()
	{
		Cursor list_value = null;
		try
		{
			list_value = mysql_DB.query(DATABASE_TABLE_CONFIGURATION, new String[] { KEEY_USR_EMAIL, KEEY_USR_PASSWD, KEEY_USR_COUNTRY, KEEY_USR_AGE, KEEY_USR_REG_DATE }, null,
					null, null, null, null);
		}
		catch (Exception e)
		{
			
		}
		return list_value;
	}

	/**
	 * Each call inserts a new row instead of replacing one, with the registration date taken from
	 * SQLite's current time. Returns the new rowid, or -1 on failure.
	 */
	public long enter_User_Config_Details(String Usr_emailID, String Usr_pwd, String Usr_country, String Usr_age)
	{
		ContentValues initialValues = new ContentValues();
		String date_time;
		String[] array = { "now" };
		dateCursor = mysql_DB.rawQuery("select datetime(?)", array);
		dateCursor.moveToFirst();
		date_time = dateCursor.getString(0);
		dateCursor.close();

		initialValues.put(KEEY_USR_EMAIL, Usr_emailID);
		initialValues.put(KEEY_USR_PASSWD, Usr_pwd);
		initialValues.put(KEEY_USR_COUNTRY, Usr_country);
		initialValues.put(KEEY_USR_AGE, Usr_age);
		initialValues.put(KEEY_USR_REG_DATE, date_time);

		return mysql_DB.insert(DATABASE_TABLE_CONFIGURATION, null, initialValues);
	}

	/**
	 * Delete the favourite channel with the given Url
	 * 
	 * @param Url_str
	 *            Url of the channel to delete
	 * @return true if deleted, false otherwise
	 */
	public boolean delete_FavouriteChannel(String Url_str)
	{
		MyDebugLog.i("Delete called favourited", "value__" + Url_str);
		// Deletes all rows with this Url and returns true if at least one was removed.
		return (mysql_DB.delete(DATABASE_TABLE_URL_FAVOURITES, KEY_URL + "=?", new String[] { Url_str }) > 0);
	}

	/**
	 * Delete the visited channel with the given Url
	 * 
	 * @param Url_str
	 *            Url of the channel to delete
	 * @return true if deleted, false otherwise
	 */
	public boolean delete_VisitedChannel(String Url_str)
	{
		MyDebugLog.i("Delete called visited", "value__" + Url_str);
		return (mysql_DB.delete(DATABASE_TABLE_URL_VISITED, KEY_URL + "=?", new String[] { Url_str }) > 0);
	}

	// *************** this methods can be used to delete all the data
	// ************************
	public boolean delete_AllFavouriteChannel()
	{
		MyDebugLog.i("ArijaORadio_Database:", "Delete All Called:");
		// An empty where clause makes SQLiteDatabase.delete remove every row; returns false when
		// the table was already empty.
		return (mysql_DB.delete(DATABASE_TABLE_URL_FAVOURITES, "", null) > 0);
	}

	public boolean delete_AllVisitedChannels()
	{
		MyDebugLog.i("ArijaORadio_DataBase:::", "Delete All Visited called");
		// Same as delete_AllFavouriteChannel, but for the visited table.
		return (mysql_DB.delete(DATABASE_TABLE_URL_VISITED, "", null) > 0);
	}

}
