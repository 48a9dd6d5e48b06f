/*
 * Serves master data over REST. It loads one entity by id and converts it to a DTO, and it counts
 * rows, queries rows and queries all children of an entity through a data source adapter, with an
 * optional row limit on the children query. Each count and query runs as the anonymous account,
 * with that account's temporary language swapped for the requested one and restored afterwards.
 * Query rows are enriched by collecting their ids, loading all languages and fetching one
 * name-translation subquery per language, and the results go to the data source converter. The two
 * loaders are resolved from the service register in afterPropertiesSet, after the setters have
 * run.
 */
package com.dradenor.suite.modules.rest.v1.resource.md.service;

import com.google.common.base.Function;
import com.google.common.base.Preconditions;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.datasource.IRow;
import com.dradenor.suite.datasource.ITreeRowForAllLevels;
import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.domain.DomainObject;
import com.dradenor.suite.kernel.domain.Language;
import com.dradenor.suite.kernel.domain.UIMultilanguageTranslation;
import com.dradenor.suite.kernel.hibernate.criteria.ICriteriaBuilderFactory;
import com.dradenor.suite.kernel.hibernate.criteria.INewCriteriaBuilder;
import com.dradenor.suite.kernel.hibernate.datasource.IdEntity;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedProjections;
import com.dradenor.suite.kernel.security.AuthenticationRunner;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.services.LanguageLoader;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.NServiceRegister;
import com.dradenor.suite.modules.md.domain.MasterDataEntity;
import com.dradenor.suite.modules.restws.core.converters.IConverter;
import com.dradenor.suite.modules.rest.v1.resource.md.converter.DataSourceDtoConverter;
import com.dradenor.suite.modules.rest.v1.resource.md.dto.DataSourceResultDto;
import com.dradenor.suite.modules.rest.v1.resource.md.dto.MasterDataDto;
import com.dradenor.suite.modules.rest.v1.resource.md.search.CountDescription;
import com.dradenor.suite.modules.rest.v1.resource.md.search.DataSourceAdapter;
import com.dradenor.suite.modules.rest.v1.resource.md.search.OrderDescription;
import com.dradenor.suite.modules.rest.v1.resource.md.search.QueryModeDescription;
import com.dradenor.suite.modules.rest.v1.resource.md.search.RestrictionDescription;
import com.dradenor.suite.modules.rest.v1.resource.md.search.SearchConfiguration;

import java.util.Collections;
import java.util.List;

import javax.annotation.Nullable;

import org.apache.commons.collections.CollectionUtils;
import org.hibernate.criterion.Projection;
import org.hibernate.criterion.ProjectionList;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.transaction.annotation.Transactional;

/**
 * T is the master data entity type loaded by masterDataLoader, and O is the DTO type that
 * masterDataConverter produces from it.
 */
public class MasterDataRestService<T extends MasterDataEntity, O extends MasterDataDto> implements IMasterDataRestService<O>, InitializingBean {

	//~ Static fields/initializers ------------------------------------------------------------------------------------

	private static final String TRANSLATION_ALIAS = "trAlias";

	//~ Instance fields -----------------------------------------------------------------------------------------------

	DataSourceAdapter dataSourceAdapter;

	private DAO<DomainObject> dao;
	private NServiceRegister nServiceRegister;
	/**
	 * This field has no setter; afterPropertiesSet assigns it. It is package-visible so that the
	 * static helpers can reach it through self.
	 */
	LanguageLoader languageLoader;
	private ICriteriaBuilderFactory criteriaBuilderFactory;

	DataSourceDtoConverter dataSourceConverter;
	/**
	 * Looked up in afterPropertiesSet by the entity class of the configuration.
	 */
	private Loader<T> masterDataLoader;
	private IConverter<T, O> masterDataConverter;

	/**
	 * Supplies the columns passed to the adapter and the entity class used for translation
	 * criteria and for the loader lookup.
	 */
	SearchConfiguration configuration;

	private AuthenticationRunner authenticationRunner;

	//~ Methods -------------------------------------------------------------------------------------------------------

	@Override
	public O load(final Long entityId) {
		// A null id fails here with NullPointerException before the loader is reached.
		Preconditions.checkNotNull(entityId);
		final T entity = masterDataLoader.load(entityId);
		return masterDataConverter.convert(entity);
	}

	@Override
	public int recordCount(final QueryModeDescription queryMode, final List<RestrictionDescription> filters, final String filterLang) {
		Preconditions.checkNotNull(queryMode);

		// An anonymous command cannot assign a local variable, so this holder carries the count
		// out of execute.
		final ResultStore<Integer> resultStore = new ResultStore<Integer>();

		runInSpecifiedLanguage(new ICommand() {

			@Override
			public void execute() {
				resultStore.result = dataSourceAdapter.recordCount(configuration.getColumns(), filters, queryMode);
			}
		}, filterLang);

		return resultStore.result;
	}

	// not read-only: running as the anonymous account stores its module preferences on their first use
	@Transactional
	@Override
	public DataSourceResultDto query(final CountDescription count, final QueryModeDescription queryMode, final List<RestrictionDescription> filters, final String filterLang,
			final OrderDescription order) {

		// Passes this explicitly because the static helper reads the package-visible fields
		// through self.
		return queryImpl(this, count, queryMode, filters, filterLang, order);
	}

	@Transactional
	@Override
	public DataSourceResultDto queryAllChildren(final Long entityId, final List<RestrictionDescription> filters, final String filterLang, final OrderDescription order, final Integer limit) {

		return queryAllChildrenImpl(this, entityId, filters, filterLang, order, limit);
	}

	/**
	 * self and filters are raw types, which is why the row lists need unchecked suppression.
	 */
	static final DataSourceResultDto queryImpl(final MasterDataRestService self, final CountDescription count, final QueryModeDescription queryMode, final List filters,
			final String filterLang, final OrderDescription order) {
		Preconditions.checkNotNull(count);
		Preconditions.checkNotNull(queryMode);

		final ResultStore<DataSourceResultDto> resultStore = new ResultStore<DataSourceResultDto>();
		self.runInSpecifiedLanguage(new ICommand() {

			@Override
			public void execute() {
				@SuppressWarnings("unchecked")
				final List<? extends IRow> data = self.dataSourceAdapter.query(self.configuration.getColumns(), count, queryMode, filters, order);
				// The ids keep the order of the data rows and feed the translation lookup.
				final List<Long> ids = self.collectIds(data);
				final List<Language> languages = self.languageLoader.loadAll();
				// Each returned array holds an id followed by one translation per language, in the
				// order of languages.
				final List<Object[]> translations = self.loadTranslations(ids, languages);
				resultStore.result = self.dataSourceConverter.convert(self.configuration, data, languages, translations);
			}

		}, filterLang);
		return resultStore.result;
	}

	static final DataSourceResultDto queryAllChildrenImpl(final MasterDataRestService self, final Long entityId, final List filters, final String filterLang, final OrderDescription order,
			final Integer limit) {
		Preconditions.checkNotNull(entityId);
		final ResultStore<DataSourceResultDto> resultStore = new ResultStore<DataSourceResultDto>();
		self.runInSpecifiedLanguage(new ICommand() {

			@Override
			public void execute() {
				@SuppressWarnings("unchecked")
				final List<ITreeRowForAllLevels> data;
				// A null limit or Integer.MAX_VALUE means unlimited. Excluding MAX_VALUE also
				// stops limit + 1 from overflowing to Integer.MIN_VALUE.
				if ((limit == null) || limit.equals(Integer.MAX_VALUE)) {
					data = self.dataSourceAdapter.queryAllChildren(entityId, self.configuration.getColumns(), filters, order, null);
				} else {
					// one extra row is fetched to detect that the limit is exceeded
					data = self.dataSourceAdapter.queryAllChildren(entityId, self.configuration.getColumns(), filters, order, limit + 1);
					// With limit 50, up to 51 rows are fetched. Getting exactly 51 means more than
					// 50 exist, so the call fails, while 50 or fewer rows pass.
					if (limit + 1 == data.size()) {
						throw new LimitIsExceededRestServiceException(String.format("There are more then %s rows in data base", limit));
					}
				}

				final List<Long> ids = self.collectIds(data);
				final List<Language> languages = self.languageLoader.loadAll();
				final List<Object[]> translations = self.loadTranslations(ids, languages);
				resultStore.result = self.dataSourceConverter.convert(self.configuration, data, languages, translations);
			}

		}, filterLang);
		return resultStore.result;
	}

	/**
	 * Runs the command as the anonymous account, so the language change and restore act on that
	 * account's preferences. A null lang leaves the current temporary language in place.
	 */
	private void runInSpecifiedLanguage(final ICommand command, final String lang) {
		authenticationRunner.runAsAnonymous(new ICommand() {

			@Override
			public void execute() {
				// The saved value is put back in the finally block even when the command throws,
				// so one request's language never leaks into the next.
				Language storedTemporaryLanguage = CurrentUser.get().getPreferences().getTemporaryLanguage();
				try {
					if (lang != null) {
						CurrentUser.get().getPreferences().setTemporaryLanguage(languageLoader.load(lang));
					}
					command.execute();
				} finally {
					CurrentUser.get().getPreferences().setTemporaryLanguage(storedTemporaryLanguage);
				}
			}
		});
	}

	/**
	 * Each row's object must be an IdEntity, or the cast throws ClassCastException. Duplicate ids
	 * are kept and the list follows the row order.
	 */
	final List<Long> collectIds(final List<? extends IRow> data) {
		// Collections2.transform returns a lazy view, so copying it into a new list applies the
		// function once per row and detaches the result from data.
		final List<Long> ids = Lists.newArrayList(Collections2.transform(data, new Function<IRow, Long>() {

			@Nullable
			@Override
			public Long apply(@Nullable final IRow input) {
				return ((IdEntity) input.getObject()).getId();
			}
		}));
		return ids;
	}

	@SuppressWarnings("unchecked")
	final List<Object[]> loadTranslations(final List<Long> ids, final List<Language> languages) {
		// Null or empty ids return an empty list without running a query with an empty IN
		// restriction.
		if (CollectionUtils.isEmpty(ids)) {
			return Collections.emptyList();
		}

		final INewCriteriaBuilder mainCriteriaBuilder = criteriaBuilderFactory.create(configuration.getEntityClass());
		// Column 0 of each result row is the id. Columns 1 to n hold the translations, in the same
		// order as the languages list.
		final ProjectionList mainProjection = AdvancedProjections.projectionList().add(AdvancedProjections.id());
		for (Language lang : languages) {
			mainProjection.add(createLanguageProjection(lang, mainCriteriaBuilder.getAlias()));
		}
		// Only entities whose id is among the collected ids are projected.
		mainCriteriaBuilder.add(Restrictions.in("id", ids)).setProjection(mainProjection);
		return dao.findByCriteria(mainCriteriaBuilder.createDetachedCriteria());
	}

	private Projection createLanguageProjection(final Language language, final String mainCriteriaAlias) {
		// Correlated subquery that picks translations in the given language with non-null text,
		// whose multilanguageString equals the main entity's name property, and selects that text.
		final INewCriteriaBuilder mlCriteriaBuilder = criteriaBuilderFactory.create(UIMultilanguageTranslation.class, TRANSLATION_ALIAS)
				.add(Restrictions.eq(TRANSLATION_ALIAS + ".language", language)).add(Restrictions.isNotNull(TRANSLATION_ALIAS + ".translation"))
				.add(Restrictions.eqProperty(TRANSLATION_ALIAS + ".multilanguageString", mainCriteriaAlias + ".name")).setProjection(Projections.property(TRANSLATION_ALIAS + ".translation"));
		return AdvancedProjections.subquery(mlCriteriaBuilder.createDetachedCriteria());
	}

	@Override
	public void afterPropertiesSet() throws Exception {
		// Both lookups need nServiceRegister and configuration, which the Spring setters have
		// supplied by the time Spring calls this method.
		languageLoader = (LanguageLoader) nServiceRegister.getService(Language.class, Loader.class);
		// Unchecked cast. The register is expected to return a loader for the configured entity
		// class, which load later uses for type T.
		masterDataLoader = (Loader<T>) nServiceRegister.getService(configuration.getEntityClass(), Loader.class);
	}

	//~ ------------- spring config --------------------------------------------------------------------------------------------

	@Required
	public void setDataSourceAdapter(final DataSourceAdapter dataSourceAdapter) {
		this.dataSourceAdapter = dataSourceAdapter;
	}

	@Required
	public void setnServiceRegister(final NServiceRegister nServiceRegister) {
		this.nServiceRegister = nServiceRegister;
	}

	@Required
	public void setDao(final DAO<DomainObject> dao) {
		this.dao = dao;
	}

	@Required
	public void setCriteriaBuilderFactory(final ICriteriaBuilderFactory criteriaBuilderFactory) {
		this.criteriaBuilderFactory = criteriaBuilderFactory;
	}

	@Required
	public void setDataSourceConverter(final DataSourceDtoConverter dataSourceConverter) {
		this.dataSourceConverter = dataSourceConverter;
	}

	@Required
	public void setMasterDataConverter(final IConverter<T, O> masterDataConverter) {
		this.masterDataConverter = masterDataConverter;
	}

	@Required
	public void setConfiguration(final SearchConfiguration configuration) {
		// afterPropertiesSet also reads this value, so it must be set before initialization.
		this.configuration = configuration;
	}

	@Required
	public void setAuthenticationRunner(final AuthenticationRunner authenticationRunner) {
		this.authenticationRunner = authenticationRunner;
	}

	//~ Inner Classes -------------------------------------------------------------------------------------------------

	static class ResultStore<T> {

		//~ Instance fields -------------------------------------------------------------------------------------------

		T result;

		/**
		 * The private constructor still allows the enclosing class to create holders, because it
		 * is nested.
		 */
		private ResultStore() {
		}
	}

}
