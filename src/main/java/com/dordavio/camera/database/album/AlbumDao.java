package com.dordavio.camera.database.album;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.dordavio.camera.database.DatabaseHelper;

import java.sql.SQLException;

/**
 * Thin wrapper over the ORMLite DAO. A SQLException from a write is rethrown as a
 * RuntimeException; one from a query or the constructor is printed and not rethrown.
 */
public class AlbumDao {
    private Context context;

    private Dao<AlbumBean, Integer> dao;

    /**
     * If getDao throws, dao stays null and every later call throws NullPointerException.
     */
    public AlbumDao(Context context) {
        this.context = context;
        try {
            dao = DatabaseHelper.getInstance(context).getDao(AlbumBean.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void insert(AlbumBean bean) {
        try {
            dao.create(bean);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    public void delete(AlbumBean bean) {
        try {
            dao.delete(bean);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    public void update(AlbumBean bean) {
        try {
            dao.update(bean);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Looks up by the generated id column, not album_id. Returns null when no row matches or the
     * query fails.
     */
    public AlbumBean queryById(int albumId) {
        AlbumBean bean = null;
        try {
            bean = dao.queryForId(albumId);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return bean;
    }
}
