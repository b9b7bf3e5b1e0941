/*
 * SQLite store for the shared data row that this game exposes: one table, sharedData, holding a
 * game id, the all-games data text, a last update time and the cross-game progress. saveSharedData
 * keeps this game's row under ShareConfig.GAME_IDS[10], which is 22, inserting when the table is
 * empty and updating by that id otherwise.
 */
package in.mellavo.pspn;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class ShareDataDatabase extends SQLiteOpenHelper {
    public ShareDataDatabase(Context context) {
        super(context, "PSShareData.db", null, 2);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String q = "create table sharedData (id int, allGamesData text, lastUpdate int8, crossGameProgress text)";
        db.execSQL(q);
    }

    /**
     * Schema version is 2; any upgrade drops the table with its data and recreates it empty.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS sharedData");
        onCreate(db);
    }

    public boolean saveSharedData(String allGamesData, long lastUpdate, String crossGameProgress) {
        Log.i("wordsearch", "this is sql insert");
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues dataValue = new ContentValues();
        dataValue.put("id",  ShareConfig.GAME_IDS[10]);
        dataValue.put("allGamesData",  allGamesData);
        dataValue.put("lastUpdate",  lastUpdate);
        dataValue.put("crossGameProgress",  crossGameProgress);


        // Insert or update is chosen by row count, not by id, so the update only changes rows
        // whose id is 22.
        if (getRowCount() == 0){
            db.insert("sharedData", null, dataValue);
        }
        else{
            db.update("sharedData", dataValue, "id = ? ", new String[] { Integer.toString( ShareConfig.GAME_IDS[10]) } );
        }

        // Returns true whatever insert or update reports.
        return true;
    }

    /**
     * The id is an int, so concatenating it into the query cannot add SQL text; the caller must
     * close the returned cursor.
     */
    public Cursor querySharedData(int id) {
        SQLiteDatabase db = this.getReadableDatabase();
        String sql = "select * from sharedData where id="+Integer.toString(id);
        Cursor res = db.rawQuery(sql, null);
        return res;
    }

    public int getRowCount() {
        return (int)DatabaseUtils.queryNumEntries(this.getReadableDatabase(), "sharedData");
    }
}
