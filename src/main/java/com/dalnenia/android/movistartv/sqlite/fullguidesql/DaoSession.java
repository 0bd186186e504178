/*
 * Holds one greenDAO DAO for each of the five entities, all over a single SQLiteDatabase. The
 * constructor takes each DAO's config from the shared map, clones it, gives the clone an identity
 * scope of the requested type, builds the DAO on it and registers the DAO under its entity class,
 * so the base session can send generic calls to the right DAO. The repository classes reach these
 * DAOs through the getters, via the Session application object.
 */
package com.dalnenia.android.movistartv.sqlite.fullguidesql;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig channelGuideDaoConfig;
    private final DaoConfig scheduleDaoConfig;
    private final DaoConfig categoryDaoConfig;
    private final DaoConfig channelCategoryDaoConfig;
    private final DaoConfig systemaDaoConfig;

    private final ChannelGuideDao channelGuideDao;
    private final ScheduleDao scheduleDao;
    private final CategoryDao categoryDao;
    private final ChannelCategoryDao channelCategoryDao;
    private final SystemaDao systemaDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps the identity scope set below local to this session, and leaves the shared
        // config in the map as it was. A missing map entry throws NullPointerException at this
        // line.
        channelGuideDaoConfig = daoConfigMap.get(ChannelGuideDao.class).clone();
        channelGuideDaoConfig.initIdentityScope(type);

        scheduleDaoConfig = daoConfigMap.get(ScheduleDao.class).clone();
        scheduleDaoConfig.initIdentityScope(type);

        categoryDaoConfig = daoConfigMap.get(CategoryDao.class).clone();
        categoryDaoConfig.initIdentityScope(type);

        channelCategoryDaoConfig = daoConfigMap.get(ChannelCategoryDao.class).clone();
        channelCategoryDaoConfig.initIdentityScope(type);

        systemaDaoConfig = daoConfigMap.get(SystemaDao.class).clone();
        systemaDaoConfig.initIdentityScope(type);

        // Each DAO is built only after its config has an identity scope, so entity caching uses
        // this session's scope.
        channelGuideDao = new ChannelGuideDao(channelGuideDaoConfig, this);
        scheduleDao = new ScheduleDao(scheduleDaoConfig, this);
        categoryDao = new CategoryDao(categoryDaoConfig, this);
        channelCategoryDao = new ChannelCategoryDao(channelCategoryDaoConfig, this);
        systemaDao = new SystemaDao(systemaDaoConfig, this);

        registerDao(ChannelGuide.class, channelGuideDao);
        registerDao(Schedule.class, scheduleDao);
        registerDao(Category.class, categoryDao);
        registerDao(ChannelCategory.class, channelCategoryDao);
        registerDao(Systema.class, systemaDao);
    }
    
    /**
     * Empties each DAO's identity scope, so later loads read from the database instead of
     * returning cached entity objects; no rows are deleted.
     */
    public void clear() {
        channelGuideDaoConfig.getIdentityScope().clear();
        scheduleDaoConfig.getIdentityScope().clear();
        categoryDaoConfig.getIdentityScope().clear();
        channelCategoryDaoConfig.getIdentityScope().clear();
        systemaDaoConfig.getIdentityScope().clear();
    }

    public ChannelGuideDao getChannelGuideDao() {
        return channelGuideDao;
    }

    public ScheduleDao getScheduleDao() {
        return scheduleDao;
    }

    public CategoryDao getCategoryDao() {
        return categoryDao;
    }

    public ChannelCategoryDao getChannelCategoryDao() {
        return channelCategoryDao;
    }

    public SystemaDao getSystemaDao() {
        return systemaDao;
    }

}
