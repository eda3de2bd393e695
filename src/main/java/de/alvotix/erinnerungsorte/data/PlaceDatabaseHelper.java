package de.alvotix.erinnerungsorte.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class PlaceDatabaseHelper extends SQLiteOpenHelper {

	private static PlaceDatabaseHelper mInstance;

	protected static String DB_FILE_NAME = "erinnerungsorte.sqlite";
	protected final String DB_PATH;
	private final Context myContext;

	public PlaceDatabaseHelper(Context context) {
		super(context, DB_FILE_NAME, null , 1);
		myContext = context;
		DB_PATH = context.getDatabasePath(DB_FILE_NAME).getPath();
	}

	public static PlaceDatabaseHelper getInstance(Context context) {
		if (mInstance == null)
			mInstance = new PlaceDatabaseHelper(context.getApplicationContext());

		return mInstance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {/*nothing to do here*/}

	/**
	 * If exist open database from DB_PATH
	 * Otherwise create new database and copy from asset folder to DB_PATH
	 *
	 * @return SQLiteDatabase opened read-only on DB_PATH
	 */
	public SQLiteDatabase openDatabase() {
		File databaseFile = new File(DB_PATH, DB_FILE_NAME);

		if (!databaseFile.exists()) {
			try {
				(new File(DB_PATH)).mkdirs();
				copyDatabase(databaseFile);
			} catch (IOException e) {
				throw new RuntimeException("Error creating source database", e);
			}
		}

		return SQLiteDatabase.openDatabase(databaseFile.getPath(), null, SQLiteDatabase.OPEN_READONLY);
	}

	private void copyDatabase(File databaseFile) throws IOException {
		InputStream mInputStream = myContext.getAssets().open(DB_FILE_NAME);
		// copied beside it first, so that a copy cut short never stands under the database's name
		File partFile = new File(databaseFile.getPath() + ".part");
		OutputStream mOutputStream = new FileOutputStream(partFile);

		byte buf[] = new byte[1024];
		int len;
		while ((len = mInputStream.read(buf)) > 0) {
			mOutputStream.write(buf, 0, len);
		}
		mOutputStream.flush();
		mOutputStream.close();
		mInputStream.close();
		if (!partFile.renameTo(databaseFile)) {
			throw new IOException("Database copy could not be put in place");
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {/*nothing to do here*/}

	public void initDatabase() {
		SQLiteDatabase db = openDatabase();
		db.close();
	}

}
