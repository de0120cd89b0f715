package app.album;

import org.greenrobot.greendao.query.QueryBuilder;

import java.util.List;

import me.solvoro.album.bean.AlbumPhoto;
import me.solvoro.album.bean.AlbumPhotoDao;

/**
 * Local store of AlbumPhoto rows. mode is the space (pwd_type 1 main, 2 decoy); pId is the row
 * key. Rows already registered on the server (6), deleted (7) or hidden (9) are not local photos.
 */
public class AlbumPhotoManager {

    private static AlbumPhotoManager instance;

    public static synchronized AlbumPhotoManager getInstance() {
        if (instance == null) {
            instance = new AlbumPhotoManager();
        }
        return instance;
    }

    private AlbumPhotoDao dao() {
        return DaoSessionManager.getInstance().getDaoSession().getAlbumPhotoDao();
    }

    /**
     * Local photos of a space in one album; albumId "0" means every album.
     */
    private QueryBuilder<AlbumPhoto> localPhotos(int mode, String albumId) {
        QueryBuilder<AlbumPhoto> builder = dao().queryBuilder().where(AlbumPhotoDao.Properties.Mode.eq(mode),
                AlbumPhotoDao.Properties.Status.notIn(AlbumPhoto.STATUS_SERVER, AlbumPhoto.STATUS_DELETE, AlbumPhoto.STATUS_NOT_SHOW));
        if (!"0".equals(albumId)) {
            builder.where(AlbumPhotoDao.Properties.Album_id.eq(albumId));
        }
        return builder;
    }

    public int countPhotos(int mode, String albumId) {
        return (int) localPhotos(mode, albumId).count();
    }

    public List<AlbumPhoto> listPhotosByAlbum(int mode, String albumId) {
        return localPhotos(mode, albumId).orderDesc(AlbumPhotoDao.Properties.Create_at).list();
    }

    /**
     * The rows with the given keys, or when ids is null every row of the space in that status.
     */
    public List<AlbumPhoto> listByStatusOrIds(int mode, int status, List<Long> ids) {
        if (ids != null) {
            return dao().queryBuilder().where(AlbumPhotoDao.Properties.PId.in(ids)).list();
        }
        return dao().queryBuilder().where(AlbumPhotoDao.Properties.Mode.eq(mode),
                AlbumPhotoDao.Properties.Status.eq(status)).list();
    }

    /**
     * Rows of the space queued for upload that have not reached the CDN yet.
     */
    public List<AlbumPhoto> listByMode(int mode) {
        return dao().queryBuilder().where(AlbumPhotoDao.Properties.Mode.eq(mode), AlbumPhotoDao.Properties.Upload.eq(1),
                AlbumPhotoDao.Properties.Status.in(AlbumPhoto.STATUS_WAITTING, AlbumPhoto.STATUS_LOADING,
                        AlbumPhoto.STATUS_PAUSE, AlbumPhoto.STATUS_ENCRYPTING)).list();
    }

    public AlbumPhoto getPhoto(Long pId) {
        return pId == null ? null : dao().load(pId);
    }

    /**
     * Inserts a new row (and sets its pId) or updates the stored one.
     */
    public void save(AlbumPhoto photo) {
        dao().save(photo);
    }

    public void update(AlbumPhoto photo) {
        dao().update(photo);
    }

    public void deletePhotos(List<AlbumPhoto> photos) {
        dao().deleteInTx(photos);
    }

    public void delete(AlbumPhoto photo) {
        dao().delete(photo);
    }

    public void deleteByStatus(int status) {
        dao().deleteInTx(dao().queryBuilder().where(AlbumPhotoDao.Properties.Status.eq(status)).list());
    }
}
