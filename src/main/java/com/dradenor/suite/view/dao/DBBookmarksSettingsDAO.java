/*
 * Saves, lists, loads and deletes a user's search-panel bookmarks for one grid, through an
 * in-memory store when checkUserAccountForMemoryService() is true and through Hibernate DAOs
 * otherwise. A bookmark is a SearchPanelConfiguration linked to an account by a UserBookmark row
 * that carries a last-use date. Saving creates both objects, while adding a public bookmark
 * creates only a new link to an existing configuration. Loading refreshes the last-use date, which
 * orders the recent list, and on the database path reads and deletes first check that the link
 * belongs to CurrentUser.
 */
package com.dradenor.suite.view.dao;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.kernel.domain.SearchPanelConfiguration;
import com.dradenor.suite.kernel.domain.filteritem.UserBookmark;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.services.impl.SearchPanelConfigurationPersisterImpl;
import com.dradenor.suite.kernel.services.newapproach.Persister;
import com.dradenor.suite.view.model.components.feedback.reporter.FeedbackReporter;
import com.dradenor.suite.view.services.SearchPanelSettings;
import com.dradenor.suite.view.services.UserBookmarkSettings;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.LockMode;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.hibernate.transform.Transformers;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.transaction.annotation.Transactional;

public class DBBookmarksSettingsDAO extends BaseSettingsDAO implements IBookmarksSettingsDAO {

    /**
     * Both loops in getLastUsedBookmarks stop once the map holds this many entries, so with six
     * matching bookmarks only the four most recent are returned.
     */
    private static final int MAX_LAST_BOOKMARKS = 4;

    @Autowired
    @Qualifier("defaultSettingsDAO")
    private IDefaultSettingsDAO defaultSettingsDAO;

    @Override
    @Transactional
    public void saveBookmark(SettingsContext context, String bookmarkName, SearchPanelSettings searchPanelSettings,
                                 boolean isPublicBookmark) {
        // The settings are turned into a configuration, and the setters below mark it as a named
        // bookmark rather than a last-user or default configuration.
        SearchPanelConfiguration bookmark = defaultSettingsDAO.createConfigurationBasedOnSettings(context,
                                searchPanelSettings, false);
        bookmark.setCaption(bookmarkName);
        bookmark.setLastUserConfiguration(false);
        bookmark.setDefaultConfiguration(SearchPanelConfiguration.DefaultSystem.NONE);
        bookmark.setUpdateDate(new Date());
        bookmark.setPublicBookmark(isPublicBookmark);
        // The configuration's owner is the account that deleteBookmark later compares with the
        // current user to choose between deleting the whole configuration and deleting only the
        // link.
        bookmark.setAccount(CurrentUser.get());

        UserBookmark userBookmark = new UserBookmark();
        userBookmark.setAccount_id(CurrentUser.get());
        userBookmark.setLastUseDate(new Date());
        userBookmark.setFiltersetting(bookmark);

        // On the memory path only the link is handed over, and the new configuration travels
        // inside it.
        if (this.checkUserAccountForMemoryService()) {
            getMemoryStoreService().saveBookmark(userBookmark);
        } else {
            DAO dao = DAOImpl.createDAO(UserBookmark.class);
            SearchPanelConfigurationPersisterImpl persister = (SearchPanelConfigurationPersisterImpl) getServiceRegister().getService(SearchPanelConfiguration.class, Persister.class);
            // The configuration is persisted before the link, so the link refers to a stored
            // configuration.
            persister.persist(bookmark);
            dao.persist(userBookmark);
        }
    }

    @Override
    @Transactional
    public void addPublicToMyBookmarks(SettingsContext context, Long bookmarkId) {
        DAO dao = DAOImpl.createDAO(SearchPanelConfiguration.class);
        // UPGRADE locks the configuration row for the rest of the transaction.
        SearchPanelConfiguration spc = (SearchPanelConfiguration) dao.load(bookmarkId, LockMode.UPGRADE);

        // A missing or non-public configuration is silently ignored, and nothing stops the same
        // public bookmark from being linked twice.
        if (spc != null && spc.isPublicBookmark()) {
            DAO bookmarkDAO = DAOImpl.createDAO(UserBookmark.class);
            UserBookmark bookmark = new UserBookmark();
            bookmark.setAccount_id(CurrentUser.get());
            bookmark.setFiltersetting(spc);
            bookmark.setLastUseDate(new Date());

            if (this.checkUserAccountForMemoryService()) {
                getMemoryStoreService().saveBookmark(bookmark);
            } else {
                bookmarkDAO.persist(bookmark);
            }
        }
    }

    @Override
    @Transactional
    public SearchPanelSettings loadBookmark(SettingsContext context, Long userBookmarkId) {
        DAO dao = DAOImpl.createDAO(UserBookmark.class);
        UserBookmark bookmark = null;

        if (this.checkUserAccountForMemoryService()) {
            bookmark = getMemoryStoreService().loadBookmark(context.getGridIdentity(), userBookmarkId);
            // A configuration the store has not saved yet is not reattached to the Hibernate
            // session, and this path neither checks ownership nor touches the last-use date here.
            if (!bookmark.getFiltersetting().isNotYetSaved()) dao.reassociate(bookmark.getFiltersetting());
        } else {
            // The ownership check runs before the load, so an id that belongs to another account
            // gives null and its row is never locked.
            bookmark = isOwnBookmark(dao, userBookmarkId)
                    ? (UserBookmark) dao.load(userBookmarkId, LockMode.UPGRADE)
                    : null;

            if (bookmark != null) {
                // The new date moves this bookmark to the front of getLastUsedBookmarks.
                bookmark.setLastUseDate(new Date());
                dao.update(bookmark);
            }
        }

        if (bookmark == null) {
            return null;
        }

        SearchPanelSettings settings = convertFullConfigurationToSettings(context,
                bookmark.getFiltersetting());

        // a bookmark without visible columns is treated as outdated
        if (settings.getGridSearchPanelSettings().getVisibleColumns().isEmpty()) {
            // The caller gets null, the same as for a missing bookmark, and the user sees a
            // translated warning.
            FeedbackReporter.INSTANCE.warning(new TranslatableLabel("filtersetting.bookmark.message.outdated"));
            logger.warn("Bookmark settings are incorrect because of no visible columns");
            return null;
        }

        return settings;
    }

    @Override
    @Transactional(readOnly = true)
    public Map<Long, String> getLastUsedBookmarks(SettingsContext context) {
        // Insertion order is kept, so entries come out in the order the source list gives them,
        // which is the newest last use first on the database path.
        Map<Long, String> bookmarksMap = new LinkedHashMap<Long, String>();

        if (this.checkUserAccountForMemoryService()) {
            List<UserBookmark> bookmarkList = getMemoryStoreService().getLastUsedBookmarks(context.getGridIdentity());

            for (UserBookmark bookmark : bookmarkList) {
                bookmarksMap.put(bookmark.getId(), bookmark.getFiltersetting().getCaption());

                if (bookmarksMap.size() == MAX_LAST_BOOKMARKS) {
                    break;
                }
            }
        } else {
            DAO dao = DAOImpl.createDAO(UserBookmark.class);
            // Each row is [UserBookmark id, caption] for the current account and grid, newest last
            // use first; the limit is applied in the loop, not in the query, so every matching row
            // is fetched.
            List<Object[]> list = dao.findByCriteria(dao
                    .getDetachedCriteria()
                    .add(Restrictions.eq("account_id", CurrentUser.get()))
                    .createAlias("filtersetting", "f")
                    .add(Restrictions.eq("f.gridName", context.getGridIdentity()))
                    .addOrder(Order.desc("lastUseDate"))
                    .setProjection(
                            Projections.projectionList()
                                    .add(Projections.id())
                                    .add(Projections.property("f.caption"))));
            for (Object[] mas : list) {
                // This check only runs when assertions are enabled.
                assert mas.length == 2;
                // Keys are link ids, the kind of id that loadBookmark and deleteBookmark accept.
                bookmarksMap.put((Long) mas[0], (String) mas[1]);
                if (bookmarksMap.size() == MAX_LAST_BOOKMARKS) {
                    break;
                }
            }
        }
        return bookmarksMap;
    }

    @Override
    @Transactional(readOnly = true)
    public List<UserBookmarkSettings> getMyBookmarks(SettingsContext context) {
        DAO dao = DAOImpl.createDAO(UserBookmark.class);


        if (this.checkUserAccountForMemoryService()) {
            List<UserBookmark> gridUserBookmarks = getMemoryStoreService().getMyBookmarks(context.getGridIdentity());
            List<UserBookmarkSettings> myBookmarksList = new ArrayList<UserBookmarkSettings>();

            for (UserBookmark currentBookmark : gridUserBookmarks) {
                UserBookmarkSettings myCurrentBookmark = new UserBookmarkSettings(
                                currentBookmark.getId(), currentBookmark.getFiltersetting().isPublicBookmark(),
                                currentBookmark.getFiltersetting().getCaption()
                                );
                // The constructor receives the link id, and this setter adds the configuration id,
                // matching the userBookmarkId and bookmarkId aliases used in the database query.
                myCurrentBookmark.setBookmarkId(currentBookmark.getFiltersetting().getId());
                myBookmarksList.add(myCurrentBookmark);
            }
            return myBookmarksList;
        } else {
            // aliasToBean fills UserBookmarkSettings by property name, so each alias must match a
            // property of that class; public bookmarks are sorted before private ones, then by
            // caption.
            return dao.findByCriteria(dao
                    .getDetachedCriteria()
                    .add(Restrictions.eq("account_id", CurrentUser.get()))
                    .createAlias("filtersetting", "f")
                    .add(Restrictions.eq("f.gridName", context.getGridIdentity()))
                    .addOrder(Order.desc("f.publicBookmark"))
                    .addOrder(Order.asc("f.caption"))
                    .setProjection(
                            Projections.projectionList()
                                    .add(Projections.id().as("userBookmarkId"))
                                    .add(Projections.property("f.id").as("bookmarkId"))
                                    .add(Projections.property("f.caption").as("captionBookmark"))
                                    .add(Projections.property("f.publicBookmark").as("publicBookmark")))
                    .setResultTransformer(Transformers.aliasToBean(UserBookmarkSettings.class)));
        }
    }

    @Override
    @Transactional
    public void deleteBookmark(SettingsContext context, Long userBookmarkId) {

        if (this.checkUserAccountForMemoryService()) {
            // The memory path returns right away, with no ownership check in this method.
            getMemoryStoreService().deleteBookmark(context.getGridIdentity(), userBookmarkId);
            return;
        }

        DAO bookmarkDAO = DAOImpl.createDAO(UserBookmark.class);
        // A link that belongs to another account is ignored without any error.
        if (!isOwnBookmark(bookmarkDAO, userBookmarkId)) {
            return;
        }

        UserBookmark bookmark = (UserBookmark) bookmarkDAO.load(userBookmarkId);

        if (bookmark == null) {
            return;
        }

        // The owner's delete goes through the configuration deleter and removes the configuration
        // itself, while anyone else who added a public bookmark loses only their own link.
        if (bookmark.getFiltersetting().getAccount().equals(CurrentUser.get())) {
            getSearchPanelConfigurationService().getSearchPanelConfigurationDeleter().delete(bookmark.getFiltersetting());
        } else {
            bookmarkDAO.delete(bookmark);
        }
    }

    /**
     * Returns true only when a UserBookmark with this id belongs to the current account;
     * projecting the id means the entity is not loaded.
     */
    private boolean isOwnBookmark(DAO dao, Long userBookmarkId) {
        List<?> ids = dao.findByCriteria(dao
                .getDetachedCriteria()
                .add(Restrictions.idEq(userBookmarkId))
                .add(Restrictions.eq("account_id", CurrentUser.get()))
                .setProjection(Projections.id()));
        return !ids.isEmpty();
    }
}
