package me.solvoro.album.bean;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * {@inheritDoc}
 *
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig albumPhotoDaoConfig;

    private final AlbumPhotoDao albumPhotoDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        albumPhotoDaoConfig = daoConfigMap.get(AlbumPhotoDao.class).clone();
        albumPhotoDaoConfig.initIdentityScope(type);

        albumPhotoDao = new AlbumPhotoDao(albumPhotoDaoConfig, this);

        registerDao(AlbumPhoto.class, albumPhotoDao);
    }

    public void clear() {
        albumPhotoDaoConfig.clearIdentityScope();
    }

    public AlbumPhotoDao getAlbumPhotoDao() {
        return albumPhotoDao;
    }

}
