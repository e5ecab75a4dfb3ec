/*
 * Keeps the app's SQLite database in step with a copy shipped as numbered asset parts, and can
 * back that file up to external storage. initializeDataBase calls getWritableDatabase, which makes
 * SQLiteOpenHelper run onCreate or onUpgrade. Those callbacks only set flags, and onUpgrade also
 * saves bookmarked ids to default shared preferences. initializeDataBase then overwrites the file
 * with the assets and, after an upgrade, writes the saved bookmarks back. DB_NAME and DB_PATH are
 * static, so each constructor call replaces them for every instance and for getDatabaseFile.
 * Private helpers reshape the smsbody, smscontent and smscategory tables in place.
 */
package com.briravik.status.posts.providers;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;

import com.briravik.status.posts.activity.FBApplication;
import com.briravik.status.posts.common.CommonConstants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.StringTokenizer;

public class MobileDatabaseHelper extends SQLiteOpenHelper {

    /**
     * Absolute path of the database file, set by the constructor; copyDataBase writes straight to
     * this path, bypassing SQLiteOpenHelper.
     */
    public static String DB_PATH = null;

    public static String DB_NAME = null;

    private static String OLD_DB_PATH = null;

    // Table SMS Post
    public static final String DATABASE_TABLE_SMS = "smscontent";

    // Table SMS Category
    public static final String DATABASE_TABLE_CATEGORY = "smscategory";

    // Table SMS linked to Category
    public static final String DATABASE_TABLE_SMS_CATEGORY = "linkedsmscategory";

    // Table SMS Category updates
    public static final String DATABASE_TABLE_CATEGORY_UPDATE = "smscategory_update";

    /**
     * Set by onCreate while getWritableDatabase runs. It is never cleared, so it stays true for
     * this helper's lifetime.
     */
    private boolean createDatabase = false;

    /**
     * Set by onUpgrade while getWritableDatabase runs. initializeDataBase checks it only when
     * createDatabase is false.
     */
    private boolean upgradeDatabase = false;

    /**
     * Version given to SQLiteOpenHelper; backup also uses it as the name of a subfolder.
     */
    public int DATABASE_VERSION;

    private final Context myContext;

    /**
     * Folder under the external storage root that holds backups.
     */
    String appName = ".smscollection";

    /**
     * Constructor Takes and keeps a reference of the passed context in order to
     * access to the application assets and resources.
     */
    public MobileDatabaseHelper(Context context, String databaseName, Integer verNumber) {

        // verNumber is unboxed here, so passing a null Integer throws NullPointerException.
        super(context, databaseName, null, verNumber);

        DB_NAME = databaseName;

        myContext = context;

        DATABASE_VERSION = verNumber;

        DB_PATH = myContext.getDatabasePath(DB_NAME).getAbsolutePath();
        OLD_DB_PATH = DB_PATH + "_old";
    }

    /**
     * Static, so it relies on some constructor having already set DB_NAME.
     */
    public static File getDatabaseFile(Context context) {
        return context.getDatabasePath(DB_NAME);
    }

    public String getDbPath() {
        return DB_PATH;
    }

    /**
     * Checks to see if you are able to write to the sdcard
     * 
     * 
     */
    public boolean isSDCardWriteable() {
        boolean rc = false;

        String state = Environment.getExternalStorageState();

        // Only a state equal to MEDIA_MOUNTED counts; a read-only mount gives false.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            rc = true;
        }

        return rc;
    }

    /**
     * Returns true only if the copy finishes without an exception. It returns false when storage
     * is not mounted or smslibrary.db is absent. That fixed file name, not DB_NAME, is what gets
     * backed up. With version 3 a backup goes to .smscollection/backup/3/<timestamp>.dat.
     */
    public boolean backup() {
        boolean rc = false;
        boolean writeable = isSDCardWriteable();
        if (writeable) {
            File file = myContext.getDatabasePath("smslibrary.db");

            // The name has no colons, which some external storage file systems refuse, for example
            // 2020-01-31_14-05-09.dat, and a new file is made on each call within a different second.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");

            Date now = new Date();
            String fileName = formatter.format(now) + ".dat";

            File fileBackupDir = new File(Environment.getExternalStorageDirectory(), appName + "/backup/"
                    + DATABASE_VERSION);
            if (!fileBackupDir.exists()) {
                // The mkdirs result is not checked. If the folder cannot be made, createNewFile
                // throws, the exception is caught and false is returned.
                fileBackupDir.mkdirs();
            }
            if (file.exists()) {
                File fileBackup = new File(fileBackupDir, fileName);
                try {
                    // Holding the application's backup lock keeps this copy from overlapping other
                    // code that takes the same lock.
                    synchronized (FBApplication.getBackupLock()) {
                        // The createNewFile result is replaced by true once copyFile returns, so
                        // success depends only on no exception being thrown.
                        rc = fileBackup.createNewFile();
                        PiiFileHelper.copyFile(file, fileBackup);
                        rc = true;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }
        }

        return rc;
    }

    /**
     * Creates a empty database on the system and rewrites it with your own
     * database.
     * */
    public void initializeDataBase() {

        // This must run first: opening the database is what fires onCreate or onUpgrade and sets
        // the flags tested below.
        getWritableDatabase();
        if (createDatabase) {
            if (CommonConstants.isOnlyDebug) {
                Log.w("SMSHelper", "Creating database first time");
            }
            try {
                copyDataBase();
            } catch (IOException e) {
                e.printStackTrace();
                // The failure is rethrown as an Error, which gets past catch blocks that handle
                // only Exception.
                throw new Error("Error copying database");
            }
        } else if (upgradeDatabase) {
            Log.d("SMSDatabaseHelper", "Upgrading database to " + DATABASE_VERSION);
            try {
                // The upgrade replaces the whole file with the asset copy, so user changes are
                // lost apart from the bookmarks that onUpgrade saved.
                copyDataBase();
                // restore the bookmarks
                String bookmark = PreferenceManager.getDefaultSharedPreferences(myContext).getString("bookmark", null);
                if (bookmark != null) {
                    try {
                        close();
                    } catch (RuntimeException ex) {
                        Log.e("PiiDatabaseHelper", "Caught RuntimeException() - Nothing to close");
                    }
                    // The ids are placed in the IN list as they are, giving "where _id IN
                    // (3,17,42)".
                    getWritableDatabase().execSQL(
                            "UPDATE Facts set Bookmark = 1 where _id IN (" + bookmark + ")");
                    // Putting null removes the key, so the bookmarks are applied only once.
                    PreferenceManager.getDefaultSharedPreferences(myContext).edit().putString("bookmark", null)
                            .commit();
                    getWritableDatabase().close();
                }
            } catch (Exception e) {
                e.printStackTrace();
                throw new Error("Error upgrading database");
            }
        }
    }

    /**
     * Deletes from smsbody every row whose body is under 100 characters, whose category is not
     * 1956 and whose sms_update_time is 0. It then deletes rows whose cat_id is the empty string.
     */
    private void deleteDuplicateRows() throws IOException {
        String deleQuery = "delete from smsbody where length(sms_body)  < 100 and cat_id != 1956 and sms_update_time = 0";
        SQLiteDatabase db = getWritableDatabase();
        db.execSQL(deleQuery);
        deleQuery = "delete from smsbody where cat_id  = '' ";
        db.execSQL(deleQuery);
        db.close();
        Log.d("fbquotes", " delete duplicate entries completed");

    }

    /**
     * "if not exists" makes a repeat call do nothing.
     */
    private void addWpCategoriesTable() {
        SQLiteDatabase db = getWritableDatabase();
        db.execSQL("create table if not exists cats (_id integer primary key autoincrement, "
                + "blog_id text, wp_id integer, category_name text not null);");
        db.close();

    }

    /**
     * Adds a count column, defaulting to 0, to smscategory, then cuts multi-category cat_id values
     * in smsbody down to one. A second run fails at the ALTER because the column already exists;
     * the finally block still closes the cursor and the database.
     */
    private void alterCategoryTable() throws IOException {
        SQLiteDatabase db = getWritableDatabase();

        // The Cursor
        Cursor c = null;

        try {
            // Alter the table
            String alterCategory = "ALTER TABLE smscategory ADD COLUMN count INTEGER DEFAULT 0;";
            db.execSQL(alterCategory);

            // Query
            alterCategory = "select _id,cat_id from smsbody where cat_id like '%,%';";
            c = db.rawQuery(alterCategory, null);
            // Every matching row is rewritten to its first category; a row with cat_id "5,9"
            // becomes 5.
            while (c.moveToNext()) {
                int _id = c.getInt(c.getColumnIndex("_id"));
                String cat_id = c.getString(c.getColumnIndex("cat_id"));
                StringTokenizer st = new StringTokenizer(cat_id, ",");
                // StringTokenizer skips empty tokens, so ",5" gives 5. A first token that is not a
                // plain integer, such as " 5", makes Integer.valueOf throw NumberFormatException.
                int catIdInt = Integer.valueOf(st.nextToken());
                // Update the table

                String updateCatIdInSmsBodyTable = "update smsbody set cat_id = " +

                catIdInt + " where _id=" + _id;
                db.execSQL(updateCatIdInSmsBodyTable);

            }
        } finally {
            // Close the Cursor
            if (c != null) {
                c.close();
            }

            // Close the database
            db.close();
        }
    }

    /**
     * Does nothing if smsbody already exists. Otherwise it creates smsbody, copies the rows of
     * smscontent into it and drops smscontent.
     */
    private void alterDataseTable() throws IOException {
        SQLiteDatabase db = getWritableDatabase();
        // The Cursor
        Cursor c = null;
        String checkTableExists = "SELECT name FROM sqlite_master WHERE type='table' and name='smsbody' ";

        c = db.rawQuery(checkTableExists, null);
        if (c.getCount() > 0) {
            c.close();
            db.close();
            Log.w("smsdatabase", " table exist ");
        } else {
            c.close();

            try {
                String sms_table_temp1 = "create table if not exists smsbody" +

                "(_id integer primary key AUTOINCREMENT , cat_id integer, Category VARCHAR(50), " +

                "Chapter integer UNIQUE , KJV TEXT, Bookmark integer ,Verse integer DEFAULT 0);";

                db.execSQL(sms_table_temp1);

                // Verse is not in the column list, so it takes its default of 0. OR REPLACE
                // settles a clash on _id or on the UNIQUE Chapter by replacing the existing row.
                String insertNew =

                "INSERT or REPLACE INTO smsbody(_id,cat_id,Category,Chapter,KJV,Bookmark) " +

                "SELECT _id,cat_id,Category,Chapter,KJV,Bookmark FROM smscontent WHERE " +

                "not exists (select * from smsbody WHERE smsbody.Chapter=smscontent.Chapter);";

                Log.w("fbquotes", " dropping table sms content" + insertNew);

                db.execSQL(insertNew);

                // The drop runs only after the copy succeeds; an exception before it leaves
                // smscontent in place, and the finally block closes the database.
                String dropTable = "DROP TABLE smscontent";

                db.execSQL(dropTable);

            } finally {
                // Close the database
                db.close();
            }
            Log.w("fbquotes", " update table completed");
        }

    }

    /**
     * Unlike alterDataseTable, an existing smsbody gets a new user_name column. A newly created
     * smsbody gets a Book column and no user_name.
     */
    private void alterDataseTableForUser() throws IOException {
        SQLiteDatabase db = getWritableDatabase();
        // The Cursor
        Cursor c = null;
        String checkTableExists = "SELECT name FROM sqlite_master WHERE type='table' and name='smsbody' ";

        c = db.rawQuery(checkTableExists, null);
        if (c.getCount() > 0) {
            // Throws if user_name is already present.
            String addUserColumn = "ALTER TABLE smsbody ADD COLUMN user_name VARCHAR(50);";

            db.execSQL(addUserColumn);
            // Close
            c.close();

            // Close the database
            db.close();
            Log.w("smsdatabase", " table exist ");
        } else {
            c.close();

            try {
                String sms_table_temp1 = "create table if not exists smsbody" +

                "(_id integer primary key AUTOINCREMENT , cat_id integer, Category VARCHAR(50), " +

                "Chapter integer UNIQUE , KJV TEXT, Bookmark integer ,Verse integer DEFAULT 0,Book VARCHAR(50) );";

                db.execSQL(sms_table_temp1);

                String insertNew =

                "INSERT or REPLACE INTO smsbody(_id,cat_id,Category,Chapter,KJV,Bookmark) " +

                "SELECT _id,cat_id,Category,Chapter,KJV,Bookmark FROM smscontent WHERE " +

                "not exists (select * from smsbody WHERE smsbody.Chapter=smscontent.Chapter);";

                Log.w("fbquotes", " dropping table sms content" + insertNew);

                db.execSQL(insertNew);

                String dropTable = "DROP TABLE smscontent";

                db.execSQL(dropTable);

            } finally {
                // Close the database
                db.close();
            }
            Log.w("fbquotes", " update table completed");
        }

    }

    /**
     * Copies your database from your local assets-folder to the just created empty database in the system folder, from
     * where it can be accessed and handled. This is done by transferring bytestream. The database is stored as the
     * asset parts 1.db, 2.db, ... which are appended in order.
     * */
    private void copyDataBase() throws IOException {

        try {

            // Releases the helper's open handle before the file beneath it is overwritten; a
            // RuntimeException here is only logged.
            close();
        } catch (RuntimeException ex) {
            Log.e("PiiDatabaseHelper", "Caught RuntimeException() - Nothing to close");
        }

        AssetManager assets = myContext.getAssets();

        // Open the empty db as the output stream
        OutputStream output = new FileOutputStream(DB_PATH);

        // Transfer bytes from the input file to the output file
        byte[] buffer = new byte[1024];

        InputStream input = null;

        String f[] = assets.list("");
        // Sorting is required because Arrays.binarySearch below works only on a sorted array.
        Arrays.sort(f);

        // Copies at most the parts 1.db to 9.db and stops at the first missing number. With 1.db,
        // 2.db and 4.db present, only 1.db and 2.db are appended.
        for (int i = 1; i < 10; i++) {
            String fn = String.format("%d.db", i);
            if (Arrays.binarySearch(f, fn) < 0)
                break;

            Log.e("SMSLIbrary", "creating file -" + fn);

            input = assets.open(fn);
            int length = 0;

            // Copies 1024 bytes at a time until read returns -1 at the end of the part.
            while ((length = input.read(buffer)) != -1) {
                output.write(buffer, 0, length);
            }

            input.close();

        }

        output.close();
        // Opens the copied file through the helper once, then closes it.
        getWritableDatabase().close();

    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Only records the event; the empty file made here is overwritten by copyDataBase in
        // initializeDataBase.
        createDatabase = true;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Collects the _id of each Facts row whose Bookmark is 1; for example 3, 17 and 42 are
        // saved as "3,17,42". If no row is bookmarked, nothing is written.
        upgradeDatabase = true;
        // Save the bookmarked ids so they can be restored after the database is replaced
        try {
            Cursor bookmarkCursor = db.rawQuery("select _id from Facts where Bookmark = 1", null);
            ArrayList<Integer> bookMarkIds = new ArrayList<Integer>();
            if (bookmarkCursor.moveToFirst()) {
                do {
                    bookMarkIds.add(bookmarkCursor.getInt(bookmarkCursor.getColumnIndex("_id")));
                } while (bookmarkCursor.moveToNext());
            }
            bookmarkCursor.close();
            if (bookMarkIds.size() > 0) {
                StringBuilder bookmarkBuilder = new StringBuilder();
                bookmarkBuilder.append(bookMarkIds.get(0));
                if (bookMarkIds.size() > 1) {
                    for (int i = 1; i < bookMarkIds.size(); i++) {
                        bookmarkBuilder.append(",").append(bookMarkIds.get(i));
                    }
                }
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(myContext);

                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("bookmark", bookmarkBuilder.toString());
                // commit writes synchronously, so the list is stored before the database file is
                // replaced.
                editor.commit();
            }

        } catch (Exception e) {
            e.printStackTrace();
            // An Error thrown here propagates out of the getWritableDatabase call in
            // initializeDataBase.
            throw new Error("Error upgrading database");
        }

    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
    }

    public Cursor query(String s) {
        // The caller owns the returned cursor and must close it.
        return getWritableDatabase().rawQuery(s, null);
    }

}
