/*
 * Creates one StepDao and one SleepDao over the same database and registers them with the session
 * base class. Each DAO gets its own copy of its config, carrying the identity scope chosen by
 * type. clear() empties both identity caches.
 */
package com.lanriren.android.band.sqlite;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * Session holding the DAOs and their identity scopes.
*/
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig stepDaoConfig;
    private final DaoConfig sleepDaoConfig;

    private final StepDao stepDao;
    private final SleepDao sleepDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps the identity scope set here on this session's copy rather than on the
        // shared entry in the map.
        stepDaoConfig = daoConfigMap.get(StepDao.class).clone();
        stepDaoConfig.initIdentityScope(type);

        sleepDaoConfig = daoConfigMap.get(SleepDao.class).clone();
        sleepDaoConfig.initIdentityScope(type);

        stepDao = new StepDao(stepDaoConfig, this);
        sleepDao = new SleepDao(sleepDaoConfig, this);

        // Registration lets the base session's generic entity calls find the DAO that matches Step
        // or Sleep.
        registerDao(Step.class, stepDao);
        registerDao(Sleep.class, sleepDao);
    }
    
    /**
     * After this, loads read fresh rows from the database instead of returning cached instances.
     */
    public void clear() {
        stepDaoConfig.getIdentityScope().clear();
        sleepDaoConfig.getIdentityScope().clear();
    }

    public StepDao getStepDao() {
        return stepDao;
    }

    public SleepDao getSleepDao() {
        return sleepDao;
    }

}
