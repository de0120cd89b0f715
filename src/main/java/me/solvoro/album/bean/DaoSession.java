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
    private final DaoConfig cameraPicDaoConfig;

    private final AlbumPhotoDao albumPhotoDao;
    private final CameraPicDao cameraPicDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        albumPhotoDaoConfig = daoConfigMap.get(AlbumPhotoDao.class).clone();
        albumPhotoDaoConfig.initIdentityScope(type);

        cameraPicDaoConfig = daoConfigMap.get(CameraPicDao.class).clone();
        cameraPicDaoConfig.initIdentityScope(type);

        albumPhotoDao = new AlbumPhotoDao(albumPhotoDaoConfig, this);
        cameraPicDao = new CameraPicDao(cameraPicDaoConfig, this);

        registerDao(AlbumPhoto.class, albumPhotoDao);
        registerDao(CameraPic.class, cameraPicDao);
    }

    public void clear() {
        albumPhotoDaoConfig.clearIdentityScope();
        cameraPicDaoConfig.clearIdentityScope();
    }

    public AlbumPhotoDao getAlbumPhotoDao() {
        return albumPhotoDao;
    }

    public CameraPicDao getCameraPicDao() {
        return cameraPicDao;
    }

}
