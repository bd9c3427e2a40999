/*
 * Stores photo paths in an SQLite database across two lists: favourites, which carry a numeric
 * date, and a second list of bare paths. A one-row removal table holds a date string and an
 * integer selection. Callers pick a list by passing the tag "fav" or "del"; any other tag matches
 * no branch. Each public operation opens the database, runs one statement or query, and closes it
 * in a finally block, so calls share no open handle and can come in any order. Most failures are
 * logged and turned into default results (0, null, false or an empty list).
 */
package com.bramerel.swiperemove.db_helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Extending SQLiteOpenHelper makes onCreate run when the database file is first created and
 * onUpgrade run when DATABASE_VERSION rises.
 */
public class DB_Helper extends SQLiteOpenHelper {

    /**
     * Raising this number triggers onUpgrade, which drops every table and loses all stored paths
     * and the settings row.
     */
    private static final int DATABASE_VERSION = 1;

    private static final String DATABSE_NAME = "PhotoDB";
    private static final String TABLE_FAV = "fav_list";
    private static final String TABLE_DEL = "del_list";
    private static final String TABLE_REMOVAL = "removal";
    /**
     * Readers fetch columns by position, so the table layouts below must keep path at index 1 in
     * both lists, date at index 1 in removal and selection at index 2 in removal.
     */
    private static final String ID = "id";
    private static final String PATH = "path";
    private static final String DATE = "date";
    private static final String SELECTION = "selection";

    public DB_Helper(Context context) {
        super(context, DATABSE_NAME, null, DATABASE_VERSION);
    }


    @Override
    public void onCreate(SQLiteDatabase db) {

        // path is UNIQUE, so inserting a path that is already stored raises
        // SQLiteConstraintException, which addEntry reports as 2. An INTEGER PRIMARY KEY id is the
        // rowid, so new rows normally get larger ids, which is what ORDER BY id DESC relies on.
        String CREATE_TABLE = "CREATE TABLE " + TABLE_FAV +
                "(" + ID + " INTEGER PRIMARY KEY," + PATH + " TEXT UNIQUE,"
                + DATE + " NUMERIC)";

        String CREATE_TABLE_DEL = "CREATE TABLE " + TABLE_DEL +
                "(" + ID + " INTEGER PRIMARY KEY," + PATH + " TEXT UNIQUE)";

        String CREATE_TABLE_REMOVAL = "CREATE TABLE " + TABLE_REMOVAL +
                "(" + ID + " INTEGER PRIMARY KEY," + DATE + " TEXT UNIQUE,"
                + SELECTION + " INTEGER)";

        // Single settings row (id 1) that updateLastDate/updateSelection modify
        String insrt = "INSERT INTO "+TABLE_REMOVAL+"(date,selection) values ('1',0)";

        db.execSQL(CREATE_TABLE);
        db.execSQL(CREATE_TABLE_DEL);
        db.execSQL(CREATE_TABLE_REMOVAL);

        // Must run after removal is created; the literal '1' and 0 are what getLastDate and
        // getSelection return until an update replaces them.
        db.execSQL(insrt);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // All three tables are dropped, so an upgrade discards both lists and the settings row
        // before onCreate rebuilds them with a fresh seeded row.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_FAV);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_DEL);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_REMOVAL);

        onCreate(db);
    }

    /**
     * Closes the helper when the garbage collector finalizes this object, then runs the inherited
     * finalizer.
     */
    protected void finalize() throws Throwable{
        this.close();
        super.finalize();
    }

    /**
     * Overwrites the date of the id-1 settings row and returns the number of rows changed: 1
     * normally, 0 if that row is missing or the update threw and was logged.
     */
    public int updateLastDate(String date) {
        SQLiteDatabase db = this.getWritableDatabase();
        int dt = 0;
        try {
            ContentValues values = new ContentValues();
            values.put(DATE, date);

            dt = db.update(TABLE_REMOVAL, values, ID + " = ?",
                    new String[]{String.valueOf(1)});
        }
        catch (Exception e){
            Log.e("DB_HElper","Exception in update last date ",e);
        }finally {
            db.close();
        }
        return dt;
    }

    /**
     * Same pattern as updateLastDate but writes opt into the selection column; returns the number
     * of rows changed, or 0.
     */
    public int updateSelection(int opt) {
        SQLiteDatabase db = this.getWritableDatabase();
        int sel = 0;
        try {
            ContentValues values = new ContentValues();
            values.put(SELECTION, opt);

            sel = db.update(TABLE_REMOVAL, values, ID + " = ?",
                    new String[]{String.valueOf(1)});
        }
        catch (Exception e){
            Log.e("DB_HElper","Exception in update selection ",e);
        }finally {
            db.close();
        }
        return sel;
    }
    /**
     * Takes column 1 (date) of the last row the cursor returns; with only the seeded row this is
     * the stored date, for example '1' before any update. Returns null if the table is empty or
     * the query fails.
     */
    public String getLastDate() {
        String lastDate = null;

        String selectQuery = "Select * from " + TABLE_REMOVAL;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(selectQuery, null);

            if (cursor.getCount() > 0) {
                cursor.moveToLast();

                    lastDate = cursor.getString(1);
            }
        }
        catch (Exception e){
            Log.e("DB_HElper","Exception in getLAstDate ",e);
        }finally {
            if(cursor != null)
                cursor.close();
            db.close();
        }
        return lastDate;
    }

    public int getSelection() {

        int selection = 0;

        String selectQuery = "Select * from " + TABLE_REMOVAL;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(selectQuery, null);

            if (cursor.getCount() > 0) {
                cursor.moveToLast();

                    // selection is read as a string and parsed, so a stored 2 comes back as "2"
                    // and then 2; a failed query or parse is logged and the result stays 0.
                    selection = Integer.parseInt(cursor.getString(2));
            }
        }
        catch (Exception e){
            Log.e("DB_HElper","Exception in getSelection ",e);
        }finally {
            if(cursor != null)
                cursor.close();
            db.close();
        }
        return selection;
    }

    // Returns 0 on success, 2 if the path is already stored
    public int addEntry(String tbl, String src, long date) {
        // Only SQLiteConstraintException is caught, so other SQL errors reach the caller after
        // finally closes the database. A tbl other than "fav" or "del" inserts nothing and returns
        // 0. date is stored only for favourites, where the date-range queries filter on it.
        SQLiteDatabase db = this.getWritableDatabase();
        int result = 0;
        try {
            if (tbl.equals("fav"))
                db.execSQL("INSERT INTO " + TABLE_FAV + "(path,date) values (?,?)", new Object[]{src, date});

            if (tbl.equals("del"))
                db.execSQL("INSERT INTO " + TABLE_DEL + "(path) values (?)", new Object[]{src});
        }catch (SQLiteConstraintException e){
            result = 2;
            Log.e("DB_HElper","Exception in addEntry ",e);
        }
        finally {
            db.close();
        }
        return result;
    }

    /**
     * Looks up src in the chosen list as a bound parameter and reports whether any row matched;
     * any exception is logged and reported as false.
     */
    public boolean chkRecordIfExists(String tbl, String src) {

        String selectQuery = null;

        if (tbl.equals("fav"))
            selectQuery = "Select * from " + TABLE_FAV + " where " + PATH + " = ?";
        if (tbl.equals("del"))
            selectQuery = "Select * from " + TABLE_DEL + " where " + PATH + " = ?";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = null;

        try {
            cursor = db.rawQuery(selectQuery, new String[]{src});
            // The early return still goes through finally, which closes the cursor and the
            // database.
            if (cursor.getCount() <= 0 )
                return false;
            cursor.close();
        }catch (Exception e){
            Log.e("DB_HElper","Exception in chkRecordIfExists ",e);
            return false;
        }
        finally {
            if(cursor != null)
                cursor.close();
            db.close();
        }
        return true;
    }

    /**
     * Returns paths (column 1), highest id first. For "fav", past and today both 0 means no date
     * filter; otherwise the half-open range past <= date < today applies, so past=100 and
     * today=200 keep dates 100 to 199. For "del", past and today are ignored.
     */
    public List<String> getAllEntry(Context context, String tbl,long past, long today) {
        List<String> entryList = new ArrayList<String>();
        String selectQuery = null;

        if (tbl.equals("fav")) {
            if (today == 0 && past == 0)
                selectQuery = "Select * from " + TABLE_FAV + " ORDER BY " + ID + " DESC";
            else
                selectQuery = "Select * from " + TABLE_FAV + " WHERE " + DATE + " >= " + past + " and " + DATE + " < " + today + " ORDER BY " + ID + " DESC";
        }

        if (tbl.equals("del"))
            selectQuery = "Select * from " + TABLE_DEL + " ORDER BY " + ID + " DESC";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(selectQuery, null);

            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        String img = cursor.getString(1);
                        entryList.add(img);
                    } while (cursor.moveToNext());
                }
            } else {
                // With no rows the cursor and database are closed here already, which is why
                // finally checks isOpen before closing the database again.
                cursor.close();
                if (db.isOpen()) {
                    db.close();
                }
            }
        }
        catch (Exception e){
            Log.e("DB_HElper","Exception in getAllEntry ",e);
        }
        finally {
            if(cursor != null)
                cursor.close();
            if (db.isOpen()) {
                db.close();
            }
        }
        return entryList;
    }

    /**
     * Returns the path of the last row an unordered favourites query yields, using the same
     * optional date range as getAllEntry (both 0 means all favourites), or null if none match.
     */
    public String getFavCover(long past,long today) {
        String path = null;

        String selectQuery;
        if (today == 0 && past == 0)
            selectQuery = "Select * from " + TABLE_FAV;
        else
            selectQuery = "Select * from " + TABLE_FAV + " WHERE " + DATE + " >= " + past + " and " + DATE + " < " + today;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(selectQuery, null);

            if (cursor.getCount() > 0) {
                cursor.moveToLast();

                    path = cursor.getString(1);
            }
        }
        catch (Exception e){
            Log.e("DB_HElper","Exception in getFavCover ",e);
        }finally {
            if(cursor != null)
                cursor.close();
            db.close();
        }
        return path;
    }

    /**
     * Deletes the row holding src from the chosen list; an unknown tbl or a path that is not
     * stored affects no rows.
     */
    public void removePhotoEntry(String tbl, String src) {
        SQLiteDatabase db = this.getWritableDatabase();
        try {
        if (tbl.equals("fav"))
                                db.delete(TABLE_FAV, PATH + " = ?",
                                        new String[]{src});

        if (tbl.equals("del"))

                                    db.delete(TABLE_DEL, PATH + " = ?",
                                            new String[]{src});
        }catch (Exception e){
            Log.e("DB_HElper","Exception in removePhotoEntry ",e);
        }
        finally {
            db.close();
        }
        return;
    }

    public void deleteAllSelected(){
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            // A null where clause empties del_list entirely while favourites and the settings row
            // stay as they are.
            db.delete(TABLE_DEL,null, null);
        }catch (Exception e){
            Log.e("DB_HElper","Exception in deleteAllSelected ",e);
        }
        finally {
            db.close();
        }
        return;
    }
}
