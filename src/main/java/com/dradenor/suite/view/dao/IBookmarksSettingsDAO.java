package com.dradenor.suite.view.dao;

import com.dradenor.suite.view.services.SearchPanelSettings;
import com.dradenor.suite.view.services.UserBookmarkSettings;

import java.util.List;
import java.util.Map;

/**
 * Responsible for management of user settings.<br />
 */
public interface IBookmarksSettingsDAO {

    /**
     * Saves bookmark configuration.
     * 
     * @param context
     *            context.
     * @param configurationName
     *            configuration name.
     * @param searchPanelSettings
     *            settings to save.
     * @param isPublic
     *            <code>true</code> if bookmark is public.
     */
    void saveBookmark(SettingsContext context, String configurationName,
            SearchPanelSettings searchPanelSettings, boolean isPublic);

    /**
     * Adds public bookmark to my bookmarks.
     * 
     * @param context
     *            context.
     * @param configurationId
     *            configuration id.
     */
    void addPublicToMyBookmarks(SettingsContext context, Long configurationId);

    /**
     * Loads bookmark settings.
     * 
     * @param context
     *            context.
     * @param configurationId
     *            configuration id (<code>null</code> - default configuration).
     * @return loaded settings.
     */
    SearchPanelSettings loadBookmark(SettingsContext context, Long configurationId);

    /**
     * Loads last used bookmark.
     * 
     * @param context
     *            context.
     * @return <code>Long</code> value kept configuration id (<code>null</code>
     *         if not found), and <code>String</code> value keeps configuration
     *         name.
     */
    Map<Long, String> getLastUsedBookmarks(SettingsContext context);

    /**
     * Loads bookmarks of current account.
     * 
     * @param context
     *            context.
     * @return bookmarks.
     */
    List<UserBookmarkSettings> getMyBookmarks(SettingsContext context);

    /**
     * Deletes bookmark of current account.
     * 
     * @param context
     *            context.
     * @param configurationId
     *            id of configuration to be removed.
     */
    void deleteBookmark(SettingsContext context, Long configurationId);

}
