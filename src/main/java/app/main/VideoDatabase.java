/*
 * Stores download records in a SQLite table of videos. open must be called first: it creates the
 * helper and the writable database that insert and queryAll use. Rows get an autoincrement id, a
 * status defaulting to 0 and a timestamp set at insert time, which queryAll uses to list the
 * newest first.
 */
package app.main;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public final class VideoDatabase
{
	SQLiteDatabase database;
	VideoDbHelper helper;

	private final Context context;

	public VideoDatabase(Context ctx)
	{
		this.context = ctx;
	}

	/**
	 * Returns null if the database cannot be opened, so callers must check before use.
	 */
	public final VideoDatabase open()
	{
		try
		{
			this.helper = new VideoDbHelper(this.context);
			this.database = this.helper.getWritableDatabase();
		}
		catch (SQLException e)
		{
			Log.e("open", e.getMessage());
			return null;
		}
		return this;
	}

	public final long insert(String videoTitle, String videoFormat,
			String downloadUrl)
	{
		try
		{
			// inserting in to db;
			ContentValues values = new ContentValues();
			values.put("video_title", videoTitle);
			values.put("video_format", videoFormat);
			values.put("download_url", downloadUrl);
			// Returns the new row id; SQLiteDatabase.insert also returns -1 on its own errors
			// rather than throwing.
			return this.database.insert("videos", null, values);
		}
		catch (SQLException e)
		{
		}
		return -1L;
	}

	/**
	 * Returns an open cursor the caller must close, or null on failure. insert leaves file_name
	 * null and status at its default of 0.
	 */
	public final Cursor queryAll()
	{
		Cursor cursor = null;
		try
		{
			String columns[] =
			{ "_id", "video_title", "video_format", "download_url", "file_name",
					"status" };
			String orderBy = "date_added DESC";
			cursor = this.database.query("videos", columns, null, null,
					null, null, orderBy);
			return cursor;
		}
		catch (SQLException e)
		{
		}
		return null;
	}

	static final class VideoDbHelper extends SQLiteOpenHelper
	{
		VideoDbHelper(Context context)
		{
			// Version 3; raising this number runs onUpgrade on existing databases.
			super(context, "videos_downloader_ink_db", null, 3);
		}

		public final void onCreate(SQLiteDatabase db)
		{
			try
			{
				db
						.execSQL("CREATE TABLE videos ( _id INTEGER PRIMARY KEY AUTOINCREMENT, video_title TEXT, video_format TEXT, download_url TEXT, file_name TEXT, status INTEGER DEFAULT 0, date_added TIMESTAMP DEFAULT CURRENT_TIMESTAMP);");
				return;
			}
			catch (SQLException e)
			{
				Log.e("onCreate", e.getMessage());
				return;
			}
		}

		public final void onUpgrade(SQLiteDatabase db,
				int oldVersion, int newVersion)
		{
			// Upgrading discards every stored row and recreates an empty table.
			db.execSQL("drop table if exists videos");
			onCreate(db);
		}
	}
}
