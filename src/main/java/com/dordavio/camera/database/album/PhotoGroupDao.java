/*
 * Gives callers insert, delete, update and album-filtered lookup over the photo_group table
 * through one ORMLite Dao, fetched in the constructor from the shared DatabaseHelper instance.
 */
package com.dordavio.camera.database.album;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.dordavio.camera.database.DatabaseHelper;

import java.sql.SQLException;
import java.util.List;

/**
 * A SQLException from a write is rethrown as a RuntimeException; a SQLException from a query
 * is printed and swallowed.
 */
public class PhotoGroupDao {
    private Context context;
    /**
     * Left null if getDao fails in the constructor; every later method then throws
     * NullPointerException.
     */
    private Dao<PhotoGroupBean, Integer> dao;

    public PhotoGroupDao(Context context) {
        this.context = context;
        try {
            dao = DatabaseHelper.getInstance(context).getDao(PhotoGroupBean.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void insert(PhotoGroupBean obj) {
        try {
            dao.create(obj);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    public void delete(PhotoGroupBean obj) {
        try {
            // ORMLite matches the row by the bean's id field, so a bean with an unsaved id deletes
            // nothing.
            dao.delete(obj);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    public void update(PhotoGroupBean obj) {
        try {
            dao.update(obj);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    public List<PhotoGroupBean> queryByAlbumId(int albumId) {
        try {
            // Compares the album_id column, which holds the album's id, with albumId; no match
            // yields an empty list.
            return dao.queryBuilder().where().eq(PhotoGroupBean.ALBUM_ID, albumId).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // Reached only after a SQLException, so callers get null for a failure and an empty list
        // for no rows.
        return null;
    }
}
