/*
 * Stores a search panel configuration as an account's last-used one for a grid. It queries the
 * account's existing last-used, non-default configurations with that grid name, deletes them, then
 * persists a copy of the given configuration flagged as last-used with an empty caption. The
 * loader and deleter are fields marked with @Operator for SearchPanelConfiguration, while the
 * persister is looked up from NServiceRegister on each save. Spring autowires the register, the
 * metadata provider and the HibernateTemplate.
 */
package com.dradenor.suite.view.services;

import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.kernel.domain.SearchPanelConfiguration;
import com.dradenor.suite.kernel.services.impl.SearchPanelConfigurationLoaderImpl;
import com.dradenor.suite.kernel.services.impl.SearchPanelConfigurationPersisterImpl;
import com.dradenor.suite.kernel.services.newapproach.Deleter;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.NServiceRegister;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.kernel.services.newapproach.Persister;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.view.dao.SearchSettingsMetadataProvider;

import java.util.List;

import org.hibernate.criterion.CriteriaSpecification;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.orm.hibernate3.HibernateTemplate;

public class SearchPanelConfigurationServiceImpl implements SearchPanelConfigurationService {
	@Autowired
	private NServiceRegister nServiceRegister;

	/**
	 * Held as the Loader interface, but getSearchPanelConfigurationLoader casts it to
	 * SearchPanelConfigurationLoaderImpl, so another Loader type fails there with
	 * ClassCastException.
	 */
	@Operator( SearchPanelConfiguration.class )
	private Loader searchPanelConfigurationLoader;
	@Operator( SearchPanelConfiguration.class )
	private Deleter searchPanelConfigurationDeleter;
	@Autowired
	@Qualifier("searchSettingsMetadataProvider")
	private SearchSettingsMetadataProvider searchSettingsMetadataProvider;

	@Autowired
	HibernateTemplate hibernateTemplate;

	public void setSearchPanelConfigurationLoader(
			SearchPanelConfigurationLoaderImpl searchPanelConfigurationLoader) {
		this.searchPanelConfigurationLoader = searchPanelConfigurationLoader;
	}

	public void setSearchPanelConfigurationDeleter(Deleter searchPanelConfigurationDeleter) {
		this.searchPanelConfigurationDeleter = searchPanelConfigurationDeleter;
	}

	@Override
	public SearchPanelConfigurationLoaderImpl getSearchPanelConfigurationLoader() {
		return (SearchPanelConfigurationLoaderImpl) searchPanelConfigurationLoader;
	}

	@Override
	public Deleter getSearchPanelConfigurationDeleter() {
		return searchPanelConfigurationDeleter;
	}

	public NServiceRegister getNServiceRegister() {
		return nServiceRegister;
	}

	public void setNServiceRegister(NServiceRegister nServiceRegister) {
		this.nServiceRegister = nServiceRegister;
	}

	@Override
	public void saveSearchPanelConfiguration(SearchPanelConfiguration config, Account account,
	               String gridPanelBeanName) {
		
		DAO<SearchPanelConfiguration> dao = DAOImpl.createDAO(SearchPanelConfiguration.class);
		// Evicting detaches config from the Hibernate session, so changes made to it are not
		// flushed by the query or the later persist.
		hibernateTemplate.evict(config);

		// DISTINCT_ROOT_ENTITY collapses duplicate root rows. Matching requires the default kind
		// NONE, so system default configurations for the same grid are never selected for
		// deletion.
		List<SearchPanelConfiguration> list = dao.findByCriteria(DetachedCriteria.forClass(SearchPanelConfiguration.class)
			.setResultTransformer( CriteriaSpecification.DISTINCT_ROOT_ENTITY)
			.add(Restrictions.eq("user", account))
			.add(Restrictions.eq("defaultConfiguration", SearchPanelConfiguration.DefaultSystem.NONE))
			.add(Restrictions.eq("lastUserConfiguration", true))
			.add(Restrictions.eq("user", account))
			.add(Restrictions.eq("gridName", gridPanelBeanName)));

		// The cast to the concrete persister happens before any delete, so a persister of another
		// type throws before anything is removed.
		SearchPanelConfigurationPersisterImpl persister = (SearchPanelConfigurationPersisterImpl) nServiceRegister.getService(SearchPanelConfiguration.class, Persister.class);
		if (list.size() > 0) {
			// Each matching earlier last-used configuration is deleted one by one before the new
			// one is persisted.
			for (SearchPanelConfiguration spc: list) {
				searchPanelConfigurationDeleter.delete(spc);
			}
		}

		// The last-used flag and the empty caption are set on the object returned by
		// config.copy(), and that object, not config, is persisted.
		SearchPanelConfiguration panelConfiguration = config.copy();
		panelConfiguration.setLastUserConfiguration(true);

		panelConfiguration.setCaption("");
		persister.persist(panelConfiguration);
	}
}
