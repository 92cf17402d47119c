/*
 * Keeps one SQLite database for the album tables, opened through ORMLite. getInstance lazily
 * builds a single helper bound to the application context. SQLiteOpenHelper then calls onCreate on
 * first open, and onUpgrade when the stored version is below DATABASE_VERSION. onCreate creates
 * the album, photo-group and photo tables, and onUpgrade drops them before calling onCreate again.
 */
package com.dordavio.camera.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.dordavio.camera.database.album.AlbumBean;
import com.dordavio.camera.database.album.PhotoBean;
import com.dordavio.camera.database.album.PhotoGroupBean;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * The app's one ORMLite database, holding the local album tables. Daos come from getDao.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    private static final String DATABASE_NAME = "sycamera.db";
    /**
     * Raising this makes existing installs run onUpgrade on their next open, which deletes every
     * stored row.
     */
    private static final int DATABASE_VERSION = 1;

    private static DatabaseHelper instance;

    private DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Holds the application context, so any context may be passed.
     */
    public static synchronized DatabaseHelper getInstance(Context context) {
        // The method is synchronized, so concurrent first calls still build only one helper.
        if (instance == null) {
            instance = new DatabaseHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            TableUtils.createTableIfNotExists(connectionSource, AlbumBean.class);
            TableUtils.createTableIfNotExists(connectionSource, PhotoGroupBean.class);
            TableUtils.createTableIfNotExists(connectionSource, PhotoBean.class);
        } catch (SQLException e) {
            // A failed create is only logged, and the helper goes on with whichever tables exist.
            e.printStackTrace();
        }
    }

    /**
     * The tables only cache album data, so an upgrade drops and rebuilds them.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            // Tables are dropped in the reverse of their creation order, and the true flag tells
            // ORMLite to ignore errors such as a missing table.
            TableUtils.dropTable(connectionSource, PhotoBean.class, true);
            TableUtils.dropTable(connectionSource, PhotoGroupBean.class, true);
            TableUtils.dropTable(connectionSource, AlbumBean.class, true);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // This runs even when a drop failed, and createTableIfNotExists then keeps that table with
        // its rows.
        onCreate(database, connectionSource);
    }
}
