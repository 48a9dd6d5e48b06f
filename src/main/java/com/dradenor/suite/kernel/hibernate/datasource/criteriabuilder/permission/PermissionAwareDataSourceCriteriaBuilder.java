/*
 * Builds a Hibernate criteria whose rows come back with each value either kept or masked according
 * to view permissions. Every setting is mirrored into an inner builder for the unrestricted
 * original query, while this builder itself produces the permission query: entity id first, then
 * one permission flag or constant per column, with interchangeable columns sharing a flag.
 * createCriteria builds the original first, because createCriteriaBuilder hands the original's
 * detached criteria to the decorator that runs both queries. The projection build fills a
 * PermissionDataParserContext that maps each original column to a flag position, and the shared
 * PermissionDataParser later uses it to merge both result lists.
 */
package com.dradenor.suite.kernel.hibernate.datasource.criteriabuilder.permission;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.dradenor.suite.datasource.filter.IPropertyDataSourceFilter;
import com.dradenor.suite.datasource.projection.IRelatedDataSourceColumn;
import com.dradenor.suite.kernel.hibernate.criteria.ICriteriaBuilderInterceptor;
import com.dradenor.suite.kernel.hibernate.criteria.NewCriteriaBuilder;
import com.dradenor.suite.kernel.hibernate.datasource.IMetaDataSource;
import com.dradenor.suite.kernel.hibernate.datasource.criteriabuilder.DataSourceCriteriaBuilder;
import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.IHibernateDataSourceFilter;
import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.INewHibernateDataSourceFilter;
import com.dradenor.suite.kernel.hibernate.datasource.order.INewHibernateDataSourceOrder;
import com.dradenor.suite.kernel.hibernate.datasource.projection.BasePropertyHibernateDataSourceColumn;
import com.dradenor.suite.kernel.hibernate.datasource.projection.CollectionBasePropertyHibernateDataSourceColumn;
import com.dradenor.suite.kernel.hibernate.datasource.projection.IHibernateDataSourceColumn;
import com.dradenor.suite.kernel.hibernate.datasource.projection.INewHibernateDataSourceColumn;
import com.dradenor.suite.kernel.hibernate.datasource.projection.IPermissionLessDataSourceColumn;
import com.dradenor.suite.kernel.hibernate.datasource.projection.IPropertyHibernateDataSourceColumn;
import com.dradenor.suite.kernel.hibernate.datasource.projection.permission.PermissionCriterionFacade;
import com.dradenor.suite.kernel.hibernate.datasource.relationfacade.IRelationFacade;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedProjections;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.kernel.hibernate.interceptor.permission.PermissionInterchangeabilityColumnCache;
import com.dradenor.suite.kernel.hibernate.interceptor.permission.PermissionInterchangeabilityColumnComparator;
import com.dradenor.suite.metadata.model.newapproach.IEntity;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;
import com.dradenor.suite.metadata.util.MetadataParameterParser;
import com.dradenor.suite.modules.account.services.IPermissionsMetadataService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.lang.NotImplementedException;
import org.hibernate.Criteria;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.ProjectionList;
import org.springframework.orm.hibernate3.HibernateTemplate;

public class PermissionAwareDataSourceCriteriaBuilder extends DataSourceCriteriaBuilder implements ICriteriaBuilderInterceptor {

    /**
     * Lets the original builder's criteria go through the same permission facade interception as
     * this builder's, using the outer builder's alias and entity class.
     */
    private class OriginalDataCriteriaBuilderInterceptor implements ICriteriaBuilderInterceptor {

        @Override
        public Criterion interceptCriterion(Criterion criterion) {
            return PermissionAwareDataSourceCriteriaBuilder.this.interceptCriterion(criterion);
        }
    }

    /**
     * Unrestricted copy of the query; it receives every setting forwarded by the outer setters,
     * including the ordering that the outer builder never keeps for itself.
     */
    private class OriginalDataSourceCriteriaBuilder extends DataSourceCriteriaBuilder {

        private OriginalDataSourceCriteriaBuilder(final HibernateTemplate hibernateTemplate, final IRelationFacade relationFacade) {
            super(hibernateTemplate, relationFacade);
        }

        //Kept so that PermissionDetachedCriteriaDecorator uses the same criteria as the one built here
        private DetachedCriteria detachedCriteria;

        /**
         * Each call replaces the stored criteria with the latest build; the field stays null until
         * the first call.
         */
        @Override
        public DetachedCriteria createDetachedCriteria() {
            this.detachedCriteria = super.createDetachedCriteria();
            return this.detachedCriteria;
        }

        /**
         * Installs OriginalDataCriteriaBuilderInterceptor, which routes interception to the outer
         * builder's interceptCriterion.
         */
        @Override
        protected NewCriteriaBuilder createCriteriaBuilder(final HibernateTemplate hibernateTemplate, final Class entityClass, final String alias) {
            final NewCriteriaBuilder result = super.createCriteriaBuilder(hibernateTemplate, entityClass, alias);
            result.setCriteriaBuilderInterceptor(new OriginalDataCriteriaBuilderInterceptor());
            return result;
        }
    }

    /**
     * Narrows the base interchangeability test: two metadata properties count as interchangeable
     * only if the base check passes and their relation paths from
     * MetadataParameterParser.getRelations are equal element by element, in order.
     */
    private class FixedPermissionInterchangeabilityColumnComparator extends PermissionInterchangeabilityColumnComparator {

        public FixedPermissionInterchangeabilityColumnComparator(final IPermissionsMetadataService permissionsMetadataService, final PermissionInterchangeabilityColumnCache columnCache, final IEntity entity) {
            super(permissionsMetadataService, columnCache, entity);
        }

        @Override
        public boolean compareCheck(final String metadataProperty1, final String metadataProperty2) {
            boolean result = super.compareCheck(metadataProperty1, metadataProperty2);

            if (!result) {
                return result;
            }

            // For example, if the base check accepts two properties but one is reached through
            // relation a and the other through a then b, the lists differ and the result is false.
            LinkedList<String> relations1 = Lists.newLinkedList(MetadataParameterParser.getRelations(metadataProperty1));
            LinkedList<String> relations2 = Lists.newLinkedList(MetadataParameterParser.getRelations(metadataProperty2));

            return relations1.equals(relations2);
        }
    }

    /**
     * Only permissionCriterionFacade is null-checked. The original builder gets the same template
     * and relation facade, and the parser and column list are created once here and reused by
     * every later build.
     */
    public PermissionAwareDataSourceCriteriaBuilder(final HibernateTemplate hibernateTemplate, final IRelationFacade relationFacade, final PermissionCriterionFacade permissionCriterionFacade, final IPermissionsMetadataService permissionsMetadataService, final PermissionInterchangeabilityColumnCache columnCache) {
        super(hibernateTemplate, relationFacade);
        Preconditions.checkNotNull(permissionCriterionFacade);

        this.permissionCriterionFacade = permissionCriterionFacade;
        this.permissionsMetadataService = permissionsMetadataService;
        this.columnCache = columnCache;

        originalDataSourceCriteriaBuilder = new OriginalDataSourceCriteriaBuilder(hibernateTemplate, relationFacade);
        permissionDataParser = new PermissionDataParser();

        contractedInterchangeableColumns = new ArrayList<IPropertyHibernateDataSourceColumn>();
    }

    /**
     * Each setter forwards its value to both this builder and the original builder, so both
     * queries are built from the same alias, entity, columns, filters, criteria and limits.
     */
    @Override
    public PermissionAwareDataSourceCriteriaBuilder setAlias(String alias) {
        super.setAlias(alias);
        originalDataSourceCriteriaBuilder.setAlias(alias);
        return this;
    }

    @Override
    public PermissionAwareDataSourceCriteriaBuilder setEntityClass(Class entityClass) {
        super.setEntityClass(entityClass);
        originalDataSourceCriteriaBuilder.setEntityClass(entityClass);
        return this;
    }

    @Override
    public PermissionAwareDataSourceCriteriaBuilder setColumns(List<IHibernateDataSourceColumn> columns) {
        super.setColumns(columns);
        originalDataSourceCriteriaBuilder.setColumns(columns);
        return this;
    }

    @Override
    public PermissionAwareDataSourceCriteriaBuilder setFilters(Collection<IHibernateDataSourceFilter> filters) {
        super.setFilters(filters);
        originalDataSourceCriteriaBuilder.setFilters(filters);
        return this;
    }

    @Override
    public PermissionAwareDataSourceCriteriaBuilder setRestrictionsCriteriaCallback(IMetaDataSource.RestrictionsCriteriaCallback restrictionsCriteriaCallback) {
        super.setRestrictionsCriteriaCallback(restrictionsCriteriaCallback);
        originalDataSourceCriteriaBuilder.setRestrictionsCriteriaCallback(restrictionsCriteriaCallback);
        return this;
    }

    @Override
    public PermissionAwareDataSourceCriteriaBuilder setBusinessRuleRestrictionCriteriaCallback(IMetaDataSource.RestrictionsCriteriaCallback businessRuleRestrictionCriteriaCallback) {
        super.setBusinessRuleRestrictionCriteriaCallback(businessRuleRestrictionCriteriaCallback);
        originalDataSourceCriteriaBuilder.setBusinessRuleRestrictionCriteriaCallback(businessRuleRestrictionCriteriaCallback);
        return this;
    }

    /**
     * Ordering goes only to the original query. The permission query stays unordered because
     * PermissionDataParser walks the original rows in their order and looks up permission rows by
     * id.
     */
    @Override
    public PermissionAwareDataSourceCriteriaBuilder setOrder(INewHibernateDataSourceOrder order) {
        originalDataSourceCriteriaBuilder.setOrder(order);
        return this;
    }

    @Override
    public PermissionAwareDataSourceCriteriaBuilder setAdditionalCriteria(List<Criterion> additionalCriteria, final boolean fIsMultiEntityFilterSet) {
        super.setAdditionalCriteria(additionalCriteria, fIsMultiEntityFilterSet);
        originalDataSourceCriteriaBuilder.setAdditionalCriteria(additionalCriteria, fIsMultiEntityFilterSet);
        return this;
    }

    /**
     * As with setOrder, the order is added only to the original query.
     */
    @Override
    public PermissionAwareDataSourceCriteriaBuilder addOrder(Order order) {
        originalDataSourceCriteriaBuilder.addOrder(order);
        return this;
    }

    @Override
    public PermissionAwareDataSourceCriteriaBuilder add(Criterion criterion) {
        super.add(criterion);
        originalDataSourceCriteriaBuilder.add(criterion);
        return this;
    }

    @Override
    public PermissionAwareDataSourceCriteriaBuilder setMaxResults(int maxResults) {
        super.setMaxResults(maxResults);
        originalDataSourceCriteriaBuilder.setMaxResults(maxResults);
        return this;
    }

    /**
     * Builds the original criteria first so that its detachedCriteria is ready when
     * createCriteriaBuilder wraps it. The flag tells createDetachedCriteria not to rebuild the
     * original while the permission criteria is being built.
     */
    @Override
    public Criteria createCriteria() {
        inCriteriaConstructionProcess = true;
        originalDataSourceCriteriaBuilder.createCriteria();
        Criteria result = super.createCriteria();
        inCriteriaConstructionProcess = false;
        return result;
    }

    /**
     * When called outside createCriteria, it rebuilds the original first so the decorator wraps a
     * current original criteria; inside createCriteria, that build has just happened.
     */
    @Override
    public DetachedCriteria createDetachedCriteria() {
        if (!inCriteriaConstructionProcess) {
            originalDataSourceCriteriaBuilder.createDetachedCriteria();
        }

        return super.createDetachedCriteria();
    }

    /**
     * Shared by both queries: this builder is the interceptor of its own NewCriteriaBuilder, and
     * the original builder reaches here through OriginalDataCriteriaBuilderInterceptor, so both
     * use this builder's alias and entity class.
     */
    @Override
    public Criterion interceptCriterion(final Criterion criterion) {
        return permissionCriterionFacade.interceptCriterion(criterion, getAlias(), getEntityClass());
    }

    //The criteria is wrapped in a decorator which runs the original query first and then the permission query
    //for the same ids; PermissionDataParser merges both results
    @Override
    protected NewCriteriaBuilder createCriteriaBuilder(final HibernateTemplate hibernateTemplate, final Class entityClass, final String alias) {
        // Reads the original builder's stored detached criteria at this moment, so the original
        // must already have been built. The parser passed here is the one whose context the
        // projection build sets later.
        NewCriteriaBuilder result = new NewCriteriaBuilder(hibernateTemplate, PermissionDetachedCriteriaDecorator.forClass(entityClass, alias, originalDataSourceCriteriaBuilder.detachedCriteria, permissionDataParser));
        result.setCriteriaBuilderInterceptor(this);
        return result;
    }

    /**
     * Replaces the base projection with the id-plus-permission-flag projection;
     * CriterionOnlyPermissionAwareDataSourceCriteriaBuilder overrides this again.
     */
    @Override
    protected List<String> formCriteriaProjection(final NewCriteriaBuilder criteriaBuilder, final CriteriaSpecificationProxy criteriaProxy, final List<IHibernateDataSourceColumn> columns, final Class entityClass) {
        return doCreatePermissionProjection(criteriaBuilder, criteriaProxy, columns, entityClass);
    }

    /**
     * Builds the permission projection and the column mapping; with null columns it sets neither
     * and returns an empty list. Otherwise each original column i maps to one projection position.
     * Non-property, permission-less, collection and non-base columns get a constant 1, which reads
     * as permitted, and other base property columns get a permission projection. A column
     * interchangeable with an earlier one reuses that column's position. Example: columns
     * [non-property, B, C], with C interchangeable with B, give projection [id, 1, perm(B)] and
     * mappings 0→1, 1→2, 2→2.
     */
    protected List<String> doCreatePermissionProjection(final NewCriteriaBuilder criteriaBuilder, final CriteriaSpecificationProxy criteriaProxy, final List<IHibernateDataSourceColumn> columns, final Class entityClass) {
        List<String> processedRelations = new ArrayList<String>();
        if (columns != null) {
            ProjectionList projectionList = AdvancedProjections.projectionList();

            //Id goes first; PermissionDataParser matches permission records by it
            projectionList.add(this.relationFacade.createProjection(criteriaBuilder, entityClass, processedRelations, "id"));

            // Position of the first IdPropertyHibernateDataSourceColumn among the columns; the
            // parser and the decorator use it as the id's index in each original row.
            int idColumnIndex = -1;
            for (int i = 0; i < columns.size(); i++) {
                IHibernateDataSourceColumn curColumn = columns.get(i);
                if (IdPropertyHibernateDataSourceColumn.class.isAssignableFrom(curColumn.getClass())) {
                    idColumnIndex = i;
                    break;
                }
            }

            if (idColumnIndex < 0) {
                throw new NotImplementedException();
            }

            PermissionDataParserContext parserContext = new PermissionDataParserContext(idColumnIndex);
            IEntity entity = MetadataUtil.getStaticEntityByClass(entityClass);

            // A fresh comparator bound to this entity is stored in a field for
            // getInterchangeableColumnIndex, so it must be set before the column loop.
            comparator = new FixedPermissionInterchangeabilityColumnComparator(permissionsMetadataService, columnCache, entity);
            contractedInterchangeableColumns.clear();
            // Column index of each entry in contractedInterchangeableColumns, in the same order.
            List<Integer> contractedColumnIndices = new ArrayList<Integer>();

            for (int i = 0; i < columns.size(); i++) {
                IHibernateDataSourceColumn column = columns.get(i);

                if (!IPropertyHibernateDataSourceColumn.class.isAssignableFrom(column.getClass())) {
                    //constant projection for non-property columns
                    projectionList.add(AdvancedProjections.constant(1));
                    // getLength() - 1 is the position of the projection just added; the parser
                    // treats the constant 1 as permitted.
                    parserContext.addColumnMapping(i, projectionList.getLength() - 1);
                    continue;
                }

                // Permission-less property columns are never masked, so they get a constant
                // instead of a permission projection.
                if (IPermissionLessDataSourceColumn.class.isAssignableFrom(column.getClass())) {
                    projectionList.add(AdvancedProjections.constant(1));
                    parserContext.addColumnMapping(i, projectionList.getLength() - 1);
                    continue;
                }

                // The result is a position in contractedInterchangeableColumns, not a column
                // index, hence the lookup through contractedColumnIndices below.
                Integer interchangeableColumnIndex = getInterchangeableColumnIndex((IPropertyHibernateDataSourceColumn) column);

                if (interchangeableColumnIndex != null) {
                    // An interchangeable column adds no projection and reuses the earlier column's
                    // flag position, so both are masked or shown together.
                    parserContext.addColumnMapping(i, parserContext.getPermissionColumnMapping(contractedColumnIndices.get(interchangeableColumnIndex)));
                } else {
                    // The list is a field cleared at the start of each build, so only columns of
                    // the current build are compared.
                    contractedInterchangeableColumns.add((IPropertyHibernateDataSourceColumn) column);
                    contractedColumnIndices.add(i);

                    // Collection columns and property columns that are not
                    // BasePropertyHibernateDataSourceColumn fall into the else branch and receive
                    // a constant, so they are never masked.
                    if (BasePropertyHibernateDataSourceColumn.class.isAssignableFrom(column.getClass()) && !IPermissionLessDataSourceColumn.class.isAssignableFrom(column.getClass()) && !CollectionBasePropertyHibernateDataSourceColumn.class.isAssignableFrom(column.getClass())) {
                        projectionList.add(this.relationFacade.createPermissionProjection(criteriaBuilder, entityClass, processedRelations, ((INewHibernateDataSourceColumn) column).getProperty()));
                        parserContext.addColumnMapping(i, projectionList.getLength() - 1);
                    } else {
                        projectionList.add(AdvancedProjections.constant(1));
                        parserContext.addColumnMapping(i, projectionList.getLength() - 1);
                    }
                }
            }

            // The parser context is replaced on each build, so the shared parser follows the most
            // recent projection.
            criteriaBuilder.setProjection(projectionList);
            permissionDataParser.setPermissionDataParserContext(parserContext);
        }

        // Returns the list that relationFacade received while creating the id and permission
        // projections.
        return processedRelations;
    }

    //property filters marked for interception are additionally passed to the permission facade
    @Override
    protected void formCriteriaFilter(final NewCriteriaBuilder criteriaBuilder, final CriteriaSpecificationProxy proxy, final Collection<IHibernateDataSourceFilter> filters, final Class entityClass, final List<String> processedRelations) {
        // Filters of the new interface build their criterion from the criteria builder and entity
        // class, and others from the template and proxy. A null criterion is skipped. A filter
        // goes to the facade only if it is a property filter, is marked for interception and has a
        // non-null property.
        if (filters != null) {
            for (IHibernateDataSourceFilter filter : filters) {
                final Criterion criterion = INewHibernateDataSourceFilter.class.isAssignableFrom(filter.getClass()) ? ((INewHibernateDataSourceFilter) filter).createCriterion(criteriaBuilder, entityClass) : filter.createCriterion(this.hibernateTemplate, proxy);
                if (criterion != null) {
                    if ((filter instanceof IPropertyDataSourceFilter)) {
                        if (filter.isIntercept()) {
                            if (((IPropertyDataSourceFilter) filter).getProperty() != null){
                                permissionCriterionFacade.interceptFilter(criterion, criteriaBuilder.getAlias(), entityClass, ((IPropertyDataSourceFilter) filter).getProperty());
                            }
                        }
                    }
                    criteriaBuilder.add(criterion);
                }
            }
        }
    }

    /**
     * Linear scan that returns the position of the first contracted column the comparator deems
     * interchangeable with columnToCheck, or null when none matches; columns are compared by the
     * property from getColumnProperty.
     */
    private Integer getInterchangeableColumnIndex(final IPropertyHibernateDataSourceColumn columnToCheck) {
        for (IPropertyHibernateDataSourceColumn column : contractedInterchangeableColumns) {
            if (comparator.compare(getColumnProperty(column), getColumnProperty(columnToCheck))) {
                return contractedInterchangeableColumns.indexOf(column);
            }
        }
        return null;
    }

    /**
     * Related columns are compared by their related property when one is set, falling back to
     * their own property.
     */
    private String getColumnProperty(final IPropertyHibernateDataSourceColumn column) {
        String property;
        if (column instanceof IRelatedDataSourceColumn) {
            property = ((IRelatedDataSourceColumn) column).getRelatedProperty() == null ? column.getProperty() : ((IRelatedDataSourceColumn) column).getRelatedProperty();
        } else {
            property = column.getProperty();
        }
        return property;
    }

    /**
     * Mirror of this builder for the unrestricted query; its detachedCriteria is the one the
     * decorator runs first.
     */
    private OriginalDataSourceCriteriaBuilder originalDataSourceCriteriaBuilder;
    /**
     * True only while createCriteria runs, so createDetachedCriteria skips rebuilding the
     * original.
     */
    private boolean inCriteriaConstructionProcess = false;
    /**
     * Single parser handed to every decorator this builder creates; each projection build replaces
     * its context.
     */
    private PermissionDataParser permissionDataParser;

    private PermissionCriterionFacade permissionCriterionFacade;
    /**
     * Property columns that received their own flag position in the current build; cleared at the
     * start of each build.
     */
    private final ArrayList<IPropertyHibernateDataSourceColumn> contractedInterchangeableColumns;
    /**
     * Rebuilt for the entity of each projection build.
     */
    private PermissionInterchangeabilityColumnComparator comparator;
    private final IPermissionsMetadataService permissionsMetadataService;
    private final PermissionInterchangeabilityColumnCache columnCache;
}
