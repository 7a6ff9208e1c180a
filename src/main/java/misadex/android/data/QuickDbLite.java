/*
 * Seeds an SQLite database by copying a same-named asset over the file the helper creates, then
 * opens that file read-write for raw queries, statements and deletes. Copy must succeed, or the
 * file must already exist, before Open; until Open sets _isOpen the query methods do nothing and
 * ExecuteRaw returns null. Path and name are static, so every instance uses the values from the
 * last three-argument constructor.
 */
package misadex.android.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class QuickDbLite extends SQLiteOpenHelper {
	/**
	 * Static, so shared by all instances; empty until a three-argument constructor runs.
	 */
	private static String _path = "";
	private static String _dbname;
	private SQLiteDatabase _db;	
	private final Context _context;
	private boolean _isOpen = false;
	public String Build = "2011051201";
	
	public QuickDbLite(Context ctx) {
		super(ctx, "", null, 1);
		_context = ctx;		
	}
	
	public QuickDbLite(Context ctx, String appName, String dbName) {
		super(ctx, dbName, null, 1);
		_context = ctx	;
		_path = "/data/data/" + appName + "/databases/";
		_dbname = dbName;
	}
		
	public void Copy() throws IOException {
		if (!Exists()) {					
			// Opening through the helper first creates the database file and its directory, so the
			// stream below can overwrite it.
			this.getReadableDatabase();			
			Copy(_dbname);
		}
	}
	
	private void Copy(String name) throws IOException {
		// Copy the bundled asset over the database file
		InputStream iStream = _context.getAssets().open(name);
		String dbfile = _path + name;		
		OutputStream oStream = new FileOutputStream(dbfile);
		 
		byte[] buffer = new byte[1024];
		int length;
		while ((length = iStream.read(buffer))>0){
			oStream.write(buffer, 0, length);
		}
 
		//Close the streams
		oStream.flush();
		oStream.close();
		iStream.close();
	}
	
	public void Open(){
		if (Exists()){
			_db = SQLiteDatabase.openDatabase(_path + _dbname, null, SQLiteDatabase.OPEN_READWRITE);
			_isOpen = true;
		}
	}
	
	public synchronized void Close() {
		if (_db != null) {
			_db.close();
		}
	}
	
	public boolean Exists() {
		return Exists(_dbname);
	}
		
	// The database exists if it can be opened read-only
	public boolean Exists(String name) {
		SQLiteDatabase checkDb = null;
		boolean exists = true;
		String mypath = _path + name;
		try {
			// A missing or unreadable file throws SQLiteException, which leaves checkDb null and
			// the result false.
			checkDb = SQLiteDatabase.openDatabase(mypath, null, SQLiteDatabase.OPEN_READONLY);
		} catch (SQLiteException e) { }

		if (checkDb == null) 
			exists = false;
		else
			checkDb.close();

		return exists;
	}
	
	/**
	 * Returns null when Open has not succeeded; otherwise the caller closes the cursor.
	 */
	public Cursor ExecuteRaw(String statement, String[] params) {
		Cursor cursor = null;
		if (_isOpen) {
			cursor = _db.rawQuery(statement, params);
		}
		return cursor;
	}
	
	public void ExecuteSql(String statement) {
		if (_isOpen) {
			_db.execSQL(statement);
		}
	}
	
	public void Delete(String table, String whereClause, String[] whereArgs) {
		if (_isOpen) {
			_db.delete(table, whereClause, whereArgs);
		}
	}
	
	@Override
	public void onCreate(SQLiteDatabase arg0) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase arg0, int arg1, int arg2) {
	}
}
