package com.dradenor.suite.kernel.services.impl;

import com.dradenor.suite.kernel.domain.SearchPanelConfiguration;
import com.dradenor.suite.kernel.services.newapproach.impl.DOLoaderImpl;
import com.dradenor.suite.modules.account.domain.Account;

import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Property;
import org.hibernate.criterion.Restrictions;
import org.springframework.transaction.annotation.Transactional;

/**
 * Holen der Konfigurationen für die Suchmaske
 *
 */
public class SearchPanelConfigurationLoaderImpl extends DOLoaderImpl<SearchPanelConfiguration> {

    /**
     * Combined with the grid name, this forms the caption of the reset entry that every query here
     * excludes.
     */
    public static final String RESET_FILTER_NAME = "reset_";
    public static final String SYSTEM_DEFAULT_FILTER = "defaultConfiguration";
    public static final String CRITERIA_USERID = "user";
    public static final String CRITERIA_GRIDNAME = "gridName";
    public static final String CRITERIA_CAPTION = "caption";
    public static final String CRITERIA_UPDATE_DATE = "updateDate";
    public static final String CRITERIA_SETTING_BASE = "baseSearchPanelConfigurationInfo";
    public static final String CRITERIA_LAST_USER_SETTINGS = "lastUserConfiguration";
    /**
     * The upper bound on entries returned by loadBookmarkIDAndNames.
     */
    public static final int MAX_RESULTS = 4;

    /**
     * Instantiates a new search panel configuration loader impl.
     * 
     * @param domainObjectClass - die Klasse des realen DOMainObjektes
     */
    public SearchPanelConfigurationLoaderImpl(final Class domainObjectClass) {
        super(domainObjectClass);
    }

    /**
     * Gemeinsames zu suchende:<br>
     * - daten von anderen Usern oder System werden nicht betrachtetc<br>
     * - Referenz der BaseConfiguration muss gesetzt sein<br>
     * - Nur User Konfigurationen<br>
     * 
     * @param account - der Besitz
     * @return die Kriterien zum laden, ohne Ergebniss Limitierung
     */
    private static DetachedCriteria getFilterCriteria(final Account account, final String gridname) {
        final DetachedCriteria criteria = DetachedCriteria.forClass(SearchPanelConfiguration.class);
        criteria.add(Restrictions.eq(SearchPanelConfigurationLoaderImpl.CRITERIA_USERID, account));
        // Only user configurations (NONE) are included, and system defaults are read only in
        // loadSystemDefault.
        criteria.add(Restrictions.eq(SearchPanelConfigurationLoaderImpl.SYSTEM_DEFAULT_FILTER,
                SearchPanelConfiguration.DefaultSystem.NONE));
        // createAlias is an inner join, so configurations without a base reference never match,
        // and "base.gridName" below depends on this alias.
        criteria.createAlias(SearchPanelConfigurationLoaderImpl.CRITERIA_SETTING_BASE, "base");
        criteria.add(Restrictions.eq("base" + "." + SearchPanelConfigurationLoaderImpl.CRITERIA_GRIDNAME, gridname));
        // The isNull branch is needed because SQL "<>" against a NULL caption is unknown, so
        // without it configurations with no caption would drop out. For gridName "a.List", only
        // the caption "reset_a.List" is excluded.
        criteria.add(Restrictions.or(Restrictions.ne(SearchPanelConfigurationLoaderImpl.CRITERIA_CAPTION,
                SearchPanelConfigurationLoaderImpl.RESET_FILTER_NAME + gridname),
                Restrictions.isNull(SearchPanelConfigurationLoaderImpl.CRITERIA_CAPTION)));
        // The criteria carry no order, limit or lastUserConfiguration filter, so each caller adds
        // its own.
        return criteria;
    }

    /**
     * Liesst alle konfigurierten statischen Filter ein.
     * 
     * @param account - der holer
     * @param gridName - das koplette WLM muster des GridPanels <br>
     *            z.b. : com.dradenor.stamm.masterdata.Client.List
     * @return die liste gefundenen filter.
     */
    @Transactional(readOnly = true)
    @SuppressWarnings("unchecked")
    public List<SearchPanelConfiguration> loadAll(final Account account, final String gridName) {
        assert (account != null);
        assert (gridName != null);

        final DetachedCriteria criteria = SearchPanelConfigurationLoaderImpl.getFilterCriteria(account, gridName);

        criteria.addOrder(Order.asc(SearchPanelConfigurationLoaderImpl.CRITERIA_UPDATE_DATE));
        // The automatically kept last configuration is excluded here and is returned only by
        // loadLastSearchPanelConfiguraion.
        criteria.add(Property.forName(SearchPanelConfigurationLoaderImpl.CRITERIA_LAST_USER_SETTINGS).eq(false));
        // Drops duplicate root entities in memory while keeping the ascending order.
        criteria.setResultTransformer(Criteria.DISTINCT_ROOT_ENTITY);
        return getDAO().findByCriteria(criteria);
    }

    /**
     * Laedt die letzte Konfiguration des Filters.
     * 
     * @param account - der user
     * @param gridName - das koplette WLM muster des GridPanels <br>
     *            z.b. : com.dradenor.stamm.masterdata.client.client.Client.List
     * @return load last search panel configuraion
     */
    @Transactional(readOnly = true)
    public SearchPanelConfiguration loadLastSearchPanelConfiguraion(final Account account, final String gridName) {
        assert (account != null);
        assert (gridName != null);

        SearchPanelConfiguration result = null;
        final DetachedCriteria criteria = SearchPanelConfigurationLoaderImpl.getFilterCriteria(account, gridName);
        criteria.add(Property.forName(SearchPanelConfigurationLoaderImpl.CRITERIA_LAST_USER_SETTINGS).eq(true));
        // No order is set here, so if several last configurations match, which one is returned is
        // not determined.
        final List filters = getDAO().findByCriteria(criteria);
        if (!filters.isEmpty()) {
            result = (SearchPanelConfiguration)filters.get(0);
        }
        return result;
    }

    /**
     * Laedt eine des system default der Suchmaske.
     * 
     * @param gridName - das GridPanel
     * @param columnSet - soll die erste spaltenreihe genommen werden ?
     * @param external - usen aus der externen Organisation
     * @return load system default
     */
    @Transactional(readOnly = true)
    public SearchPanelConfiguration loadSystemDefault(final String gridName, final boolean columnSet,
            final boolean external) {
        assert (gridName != null);

        SearchPanelConfiguration result = null;

        final DetachedCriteria criteria = DetachedCriteria.forClass(SearchPanelConfiguration.class);
        // System defaults have no owner. external selects EXTERNAL over INTERNAL, and columnSet
        // must match defaultColumnSet exactly.
        criteria.add(Restrictions
                .eq(SearchPanelConfigurationLoaderImpl.SYSTEM_DEFAULT_FILTER,
                        external ? SearchPanelConfiguration.DefaultSystem.EXTERNAL
                                : SearchPanelConfiguration.DefaultSystem.INTERNAL))
                .createAlias(SearchPanelConfigurationLoaderImpl.CRITERIA_SETTING_BASE, "base")
                .add(Restrictions.eq("base.gridName", gridName))
                .add(Restrictions.or(
                        Restrictions.ne(SearchPanelConfigurationLoaderImpl.CRITERIA_CAPTION,
                                SearchPanelConfigurationLoaderImpl.RESET_FILTER_NAME + gridName),
                        Restrictions.isNull(SearchPanelConfigurationLoaderImpl.CRITERIA_CAPTION)))
                .add(Restrictions.eq("defaultColumnSet", columnSet))
                .add(Property.forName(SearchPanelConfigurationLoaderImpl.CRITERIA_LAST_USER_SETTINGS).eq(false));

        final List filters = getDAO().findByCriteria(criteria);
        if (!filters.isEmpty()) {
            result = (SearchPanelConfiguration)filters.get(0);
        }
        for (int i = 1; i < filters.size(); i++) {
            // only the first match is used, further ones are ignored
        }

        return result;
    }

    /**
     * Lesen alle bookmark id und deren namen.
     * 
     * @param account - der besitzer
     * @param gridName - das GridPanel
     * @return load bookmark id and names
     */
    @Transactional(readOnly = true)
    @SuppressWarnings("unchecked")
    public List loadBookmarkIDAndNames(final Account account, final String gridName) {
        assert (account != null);
        assert (gridName != null);

        List result = null;

        final DetachedCriteria criteria = SearchPanelConfigurationLoaderImpl.getFilterCriteria(account, gridName);
        // Descending order makes the MAX_RESULTS cut below keep the most recently updated
        // bookmarks.
        criteria.addOrder(Order.desc(SearchPanelConfigurationLoaderImpl.CRITERIA_UPDATE_DATE)).add(
                Property.forName(SearchPanelConfigurationLoaderImpl.CRITERIA_LAST_USER_SETTINGS).eq(false));

        // Each row is an Object[] of {caption, id} in that order, not an entity, and the caption
        // may be null.
        criteria.setProjection(Projections.projectionList()
                .add(Projections.property(SearchPanelConfigurationLoaderImpl.CRITERIA_CAPTION))
                .add(Projections.id()));
        result = getDAO().findByCriteria(criteria);
        // All matching rows are fetched and cut in memory. For example, 6 bookmarks leave the 4
        // newest, and the subList stays a view over the fetched list.
        if (result.size() > SearchPanelConfigurationLoaderImpl.MAX_RESULTS) {
            result = result.subList(0, SearchPanelConfigurationLoaderImpl.MAX_RESULTS);
        }
        return result;
    }

    /**
     * liest eine Konfiguraion.
     * 
     * @param bookmarkId - die id des Lesezeichen
     * @param gridName - das GridPanel
     * @param account - sein besitzer
     * @return load bookmark
     */
    @Transactional(readOnly = true)
    public SearchPanelConfiguration loadBookmark(final Long bookmarkId, final String gridName, final Account account) {
        assert (bookmarkId != null);
        assert (gridName != null);

        SearchPanelConfiguration result = null;

        final DetachedCriteria criteria = SearchPanelConfigurationLoaderImpl.getFilterCriteria(account, gridName);
        // The shared owner and grid filter still applies, so an id owned by another account, bound
        // to another grid or named as the reset entry yields null.
        criteria.add(Property.forName("id").eq(bookmarkId));

        final List filters = getDAO().findByCriteria(criteria);
        if (!filters.isEmpty()) {
            result = (SearchPanelConfiguration)filters.get(0);
        }

        return result;
    }
}
