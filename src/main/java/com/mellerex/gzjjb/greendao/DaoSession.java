package com.mellerex.gzjjb.greendao;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * Gives callers a per-session entry point to the two DAOs. Each session clones the master's DAO
 * configs so it gets its own identity cache, builds one DAO per table on those clones, and
 * registers each DAO under its entity class so the generic session methods can route an entity to
 * its DAO.
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig faceFileInfoDaoConfig;
    private final DaoConfig offlineOrderDaoConfig;

    private final FaceFileInfoDao faceFileInfoDao;
    private final OfflineOrderDao offlineOrderDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> 
            daoConfigMap) {
        super(db);

        // Cloning keeps this session's identity cache separate from other sessions made by the
        // same DaoMaster.
        faceFileInfoDaoConfig = daoConfigMap.get(FaceFileInfoDao.class).clone();
        faceFileInfoDaoConfig.initIdentityScope(type);

        offlineOrderDaoConfig = daoConfigMap.get(OfflineOrderDao.class).clone();
        offlineOrderDaoConfig.initIdentityScope(type);

        faceFileInfoDao = new FaceFileInfoDao(faceFileInfoDaoConfig, this);
        offlineOrderDao = new OfflineOrderDao(offlineOrderDaoConfig, this);

        registerDao(FaceFileInfo.class, faceFileInfoDao);
        registerDao(OfflineOrder.class, offlineOrderDao);
    }
    
    public void clear() {
        // Empties both identity caches, so later loads build new entity objects instead of
        // returning cached ones.
        faceFileInfoDaoConfig.clearIdentityScope();
        offlineOrderDaoConfig.clearIdentityScope();
    }

    public FaceFileInfoDao getFaceFileInfoDao() {
        return faceFileInfoDao;
    }

    public OfflineOrderDao getOfflineOrderDao() {
        return offlineOrderDao;
    }

}
