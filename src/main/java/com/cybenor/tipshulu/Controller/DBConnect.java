/*
 * Stores favourite channels as rows of one SQLite table keyed by channel id, each holding the
 * stream url, title and logo needed to rebuild a tvChannel. ChannelsAdapter checks and toggles
 * single rows through isFav, addFav and removeFav, while getFavChannels reads them all back
 * ordered by id.
 */
package com.cybenor.tipshulu.Controller;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cybenor.tipshulu.Model.tvChannel;

import java.util.ArrayList;
import java.util.List;

/** The favourite channels, kept in a local SQLite database. */
public class DBConnect extends SQLiteOpenHelper {
    private static final String TABLE = "favorites";

    public DBConnect(Context context) {
        // Version 1 of favorites.db; onCreate builds the table the first time the database is
        // opened.
        super(context, "favorites.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY, url TEXT, title TEXT, logo TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public List<tvChannel> getFavChannels() {
        List<tvChannel> channels = new ArrayList<>();
        try (Cursor c = getReadableDatabase().query(TABLE, new String[]{"url", "title", "logo", "id"},
                null, null, null, null, "id")) {
            while (c.moveToNext()) {
                // Columns come back in the projection's order, url, title, logo, id, so index 3 is
                // the id; the fourth constructor argument is not stored, so every favourite gets
                // the literal "group".
                tvChannel channel = new tvChannel(c.getString(0), c.getString(1), c.getString(2), "group", c.getInt(3));
                // Every row in this table is a favourite, so the flag is set without asking isFav.
                channel.setFav(true);
                channels.add(channel);
            }
        }
        return channels;
    }

    public void addFav(tvChannel channel) {
        ContentValues values = new ContentValues();
        values.put("id", channel.getId());
        values.put("url", channel.getTvUrl());
        values.put("title", channel.getTvTitle());
        values.put("logo", channel.getLogoUrl());
        // CONFLICT_REPLACE makes a second star of the same id overwrite that row instead of
        // failing on the primary key.
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void removeFav(int id) {
        getWritableDatabase().delete(TABLE, "id = ?", new String[]{String.valueOf(id)});
    }

    public boolean isFav(int id) {
        try (Cursor c = getReadableDatabase().query(TABLE, new String[]{"id"}, "id = ?",
                new String[]{String.valueOf(id)}, null, null, null)) {
            // True when a row matches; id is the primary key, so there is at most one.
            return c.moveToFirst();
        }
    }
}
