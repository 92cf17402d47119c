/*
 * Wraps the ORMLite DAO for PhotoBean rows, obtained once from the DatabaseHelper singleton when
 * the object is built. Every method catches SQLException and prints it instead of throwing. On
 * failure insert returns -1, deleteByCacheId returns 0, each list query returns null, and the
 * other writes simply stop. The recovery and pending-upload queries match a row when its push or
 * pull status equals any code in a fixed set, built as a chain of eq(...).or() terms.
 */
package com.dordavio.camera.database.album;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.dordavio.camera.database.DatabaseHelper;

import java.sql.SQLException;
import java.util.List;

public class PhotoDao {
    private Context context;

    private Dao<PhotoBean, Integer> dao;

    public PhotoDao(Context context) {
        this.context = context;
        try {
            dao = DatabaseHelper.getInstance(context).getDao(PhotoBean.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void clearTable() {
        try {
            // Loads every row into memory, then deletes that collection; on an empty table the
            // list is empty and nothing is removed.
            dao.delete(dao.queryForAll());
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public int insert(PhotoBean bean) {
        int id = -1;
        try {
            dao.create(bean);
            // extractId reads the generated id that create wrote into the bean, so the return
            // value is the new row id, or -1 if create failed.
            id = dao.extractId(bean);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return id;
    }

    public List<PhotoBean> queryBySdcardPath(String sdcardPath){
        try {
            // Exact match on sdcard_url. A list is returned because the column is not declared
            // unique, so one path can map to several rows.
            return dao.queryBuilder().where().eq(PhotoBean.PHOTO_SDCARD_RUL, sdcardPath).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void delete(PhotoBean bean) {
        try {
            // ORMLite deletes by the bean's id, so the bean must carry the row id, for example one
            // built by PhotoBean.createBean(AlbumPhotoInfo).
            dao.delete(bean);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void deleteById(int id) {
        try {
            dao.deleteById(id);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除列表中的照片记录
     * @param beans 待删除的列表
     */
    public void delete(List<PhotoBean> beans) {
        try {
            // Rows with pushStatus 11 (PUSH_STATUS_BINDALUBM) are kept. The first SQLException
            // ends the loop, so beans after it stay in the table.
            for(PhotoBean bean: beans){
                if(bean.getPushStatus() != PhotoBean.PUSH_STATUS_BINDALUBM){
                    dao.delete(bean);
                }
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void update(PhotoBean bean) {
        try {
            dao.update(bean);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询所有需要恢复上传的照片（暂停、失败、关联、无网络、wifi、4G）
     */
    public List<PhotoBean> queryUploadNeedRecoverList() {
        List<PhotoBean> photos = null;
        try {
            // Matches push codes 4, 5, 6, 7, 8, 10 and 12; a row at 2 (pushing) or 9 (cancelled)
            // is not returned.
            photos = dao.queryBuilder().where()
                    .eq(PhotoBean.PUSH_STATUS, PhotoBean.PUSH_STATUS_4G_SUSPEND)
                    .or()
                    .eq(PhotoBean.PUSH_STATUS, PhotoBean.PUSH_STATUS_WIFI_SUSPEND)
                    .or()
                    .eq(PhotoBean.PUSH_STATUS, PhotoBean.PUSH_STATUS_SUSPEND)
                    .or()
                    .eq(PhotoBean.PUSH_STATUS, PhotoBean.PUSH_STATUS_FAIL)
                    .or()
                    .eq(PhotoBean.PUSH_STATUS, PhotoBean.PUSH_STATUS_BINDALUBM_FAIL)
                    .or()
                    .eq(PhotoBean.PUSH_STATUS, PhotoBean.PUSH_STATUS_START_BINDALUBM)
                    .or()
                    .eq(PhotoBean.PUSH_STATUS, PhotoBean.PUSH_STATUS_NONE_NET_ALLOW).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return photos;
    }

    /**
     * 查询所有需要恢复下载的照片（未下载、等待、下载中、暂停、失败、wifi、4G）
     */
    public List<PhotoBean> queryDownloadNeedRecoverList() {
        List<PhotoBean> photos = null;
        try {
            // Matches pull codes 0, 1, 2, 4, 5, 6 and 7; rows at 3 (success), 8 (no network) or 9
            // (cancelled) are not returned.
            photos = dao.queryBuilder().where()
                    .eq(PhotoBean.PULL_STATUS, PhotoBean.PULL_STATUS_DEFAULT)
                    .or()
                    .eq(PhotoBean.PULL_STATUS, PhotoBean.PULL_STATUS_WAIT)
                    .or()
                    .eq(PhotoBean.PULL_STATUS, PhotoBean.PULL_STATUS_DOWNLOADING)
                    .or()
                    .eq(PhotoBean.PULL_STATUS, PhotoBean.PULL_STATUS_4G_SUSPEND)
                    .or()
                    .eq(PhotoBean.PULL_STATUS, PhotoBean.PULL_STATUS_WIFI_SUSPEND)
                    .or()
                    .eq(PhotoBean.PULL_STATUS, PhotoBean.PULL_STATUS_SUSPEND)
                    .or()
                    .eq(PhotoBean.PULL_STATUS, PhotoBean.PULL_STATUS_FAIL).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return photos;
    }

    /**
     * 查询所有未上传成功的图片
     */
    public List<PhotoBean> queryNoPushPhotos() {
        List<PhotoBean> photos = null;
        try {
            // Uses the same set as queryUploadNeedRecoverList plus 9 (cancelled); rows at 0, 1, 2,
            // 3 or 11 are not returned.
            photos = dao.queryBuilder().where()
                    .eq(PhotoBean.PUSH_STATUS, PhotoBean.PUSH_STATUS_CANCEL)
                    .or()
                    .eq(PhotoBean.PUSH_STATUS, PhotoBean.PUSH_STATUS_4G_SUSPEND)
                    .or()
                    .eq(PhotoBean.PUSH_STATUS, PhotoBean.PUSH_STATUS_WIFI_SUSPEND)
                    .or()
                    .eq(PhotoBean.PUSH_STATUS, PhotoBean.PUSH_STATUS_SUSPEND)
                    .or()
                    .eq(PhotoBean.PUSH_STATUS, PhotoBean.PUSH_STATUS_FAIL)
                    .or()
                    .eq(PhotoBean.PUSH_STATUS, PhotoBean.PUSH_STATUS_BINDALUBM_FAIL)
                    .or()
                    .eq(PhotoBean.PUSH_STATUS, PhotoBean.PUSH_STATUS_START_BINDALUBM)
                    .or()
                    .eq(PhotoBean.PUSH_STATUS, PhotoBean.PUSH_STATUS_NONE_NET_ALLOW).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return photos;
    }

    public List<PhotoBean> queryBindClient() {
        List<PhotoBean> photos = null;
        try {
            // Returns rows at push code 11, the same rows that delete(List) skips.
            photos = dao.queryBuilder().where()
                    .eq(PhotoBean.PUSH_STATUS, PhotoBean.PUSH_STATUS_BINDALUBM)
                    .query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return photos;
    }

    /**
     * 获取所有下载成功的照片记录
     * @return 列表
     */
    public List<PhotoBean> queryDownloadSuccess() {
        List<PhotoBean> photos = null;
        try {
            // Matches pull code 3 only, so waiting, running and paused downloads are excluded.
            photos = dao.queryBuilder().where()
                    .eq(PhotoBean.PULL_STATUS, PhotoBean.PULL_STATUS_SUCCESS)
                    .query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return photos;
    }

    public int deleteByCacheId(int cacheId) {
        try {
            // Returns the number of rows removed: 1 when a row with that id existed, and 0 when
            // none did or the delete failed.
            return dao.deleteById(cacheId);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public List<PhotoBean> queryByGroupId(int id) {
        try {
            // Compares photogroup_id, which holds the group's id as written by the foreign field
            // in PhotoBean.
            return dao.queryBuilder().where().eq(PhotoBean.PHOTO_GROUP_ID, id).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

}
