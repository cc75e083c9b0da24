/*
 * Keeps a flat list of strings in one SQLite table. Each public method fetches its own handle into
 * db, does one operation and then closes. insertData is the single write path, inserDatasList
 * repeats it per item, getAllDatasList reads every stored string and deleteAllDatas empties the
 * table.
 */
package com.selvetor.sz.blesdk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class LibDb extends SQLiteOpenHelper {
    
    public static final String KEY_LIB = "KEY_LIB";
    private SQLiteDatabase db;
    private static final String DATABASE_TABLE = "contacts";

    /**
     * One autoincrement key plus one non-null text column named by KEY_LIB, so a null string
     * cannot be stored.
     */
    private static final String DATABASE_CREATE = "create table contacts "
            + "(_id integer primary key autoincrement, " + KEY_LIB
            + " text not null);";

    public LibDb(Context context, String name,
            SQLiteDatabase.CursorFactory factory, int version,
            DatabaseErrorHandler errorHandler) {
        super(context, name, factory, version, errorHandler);
    }

    public LibDb(Context context, String name, SQLiteDatabase.CursorFactory factory,
            int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(DATABASE_CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops the table before recreating it, so every stored string is lost
        // on upgrade.
        db.execSQL("DROP TABLE IF EXISTS contacts");
        onCreate(db);
    }
    
    public long insertData(String data) {
        db = getWritableDatabase();
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_LIB, data);
        // insert returns the new row id, or -1 when the row could not be written.
        long rowcount=db.insert(DATABASE_TABLE, null,initialValues);
        close();
        return rowcount;
    }
    
    public List<String> getAllDatasList() {
        List<String> list=new ArrayList<>();
        db = getReadableDatabase();
        String[] cols = new String[] { KEY_LIB };
        Cursor mCursor = db.query(DATABASE_TABLE, cols, null, null, null, null, null);
        // A null cursor yields null rather than an empty list; an empty table yields an empty
        // list, and no ORDER BY is given.
        if (mCursor == null) {
            return null;
        } else if (mCursor.moveToFirst()) {
            do {
                list.add(mCursor.getString(0));
            } while (mCursor.moveToNext());
        }
        db.close();
        return list;
    }
    
    public boolean inserDatasList(List<String> list){
        db = getWritableDatabase();
        // Each string goes through insertData, which opens and closes on its own; the method
        // returns true whatever those inserts return, and an empty list inserts nothing.
        for (int i=0;i<list.size();i++){
            insertData(list.get(i));
        }
        close();
        return true;
    }

    public boolean deleteAllDatas() {
        db = getWritableDatabase();
        // A null where clause removes every row; the result is true only when at least one row was
        // removed, so an already empty table gives false.
        boolean de=db.delete(DATABASE_TABLE, null, null)>0;
        close();
        return de;
    }
    
    
}
