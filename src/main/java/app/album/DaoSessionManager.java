package app.album;

import android.content.Context;

import org.greenrobot.greendao.database.Database;

import me.solvoro.album.bean.DaoMaster;
import me.solvoro.album.bean.DaoSession;

/**
 * Opens the app database once and hands out its DaoSession.
 */
public class DaoSessionManager {

    public static final String DB_NAME = "album.db";

    private static DaoSessionManager instance;

    private DaoSession daoSession;

    public static synchronized DaoSessionManager getInstance() {
        if (instance == null) {
            instance = new DaoSessionManager();
        }
        return instance;
    }

    public void init(Context context, String password) {
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, DB_NAME);
        Database db = helper.getWritableDb();
        daoSession = new DaoMaster(db).newSession();
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }
}
