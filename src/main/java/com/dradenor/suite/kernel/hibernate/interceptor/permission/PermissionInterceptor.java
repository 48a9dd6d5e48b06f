package com.dradenor.suite.kernel.hibernate.interceptor.permission;

import com.google.common.base.Preconditions;
import com.dradenor.suite.datasource.filter.IPropertyDataSourceFilter;
import com.dradenor.suite.datasource.projection.IRelatedDataSourceColumn;
import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.IHibernateDataSourceFilter;
import com.dradenor.suite.kernel.hibernate.datasource.projection.IHibernateDataSourceColumn;
import com.dradenor.suite.kernel.hibernate.datasource.projection.IPropertyHibernateDataSourceColumn;
import com.dradenor.suite.kernel.hibernate.datasource.projection.permission.CriteriaRestrictionResultKeeper;
import com.dradenor.suite.kernel.hibernate.datasource.projection.permission.PermissionCriteriaHelper;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedProjections;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions;
import com.dradenor.suite.kernel.hibernate.interceptor.AbstractInterceptor;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.metadata.model.AttributePath;
import com.dradenor.suite.metadata.model.newapproach.IEntity;
import com.dradenor.suite.metadata.model.newapproach.IRelation;
import com.dradenor.suite.metadata.model.newapproach.util.IMetadataProvider;
import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.modules.account.services.IPermissionsMetadataService;
import com.dradenor.suite.modules.account.services.PermissionService;
import com.dradenor.suite.modules.account.services.impl.CriteriaRestrictionResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import javax.annotation.Resource;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Disjunction;
import org.hibernate.criterion.Projection;
import org.hibernate.criterion.ProjectionList;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.hibernate.criterion.Subqueries;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.orm.hibernate3.HibernateTemplate;

/**
 * <p>
 * Specifies interceptor for filling view permission projections for concrete data source columns.
 * Retrieves list of optimized permission crtieria required, and adds it to the main criteria as projection column.
 * Number of concreate binded columns assigned to the results criteria would be equals to the permission criteria count
 * that has passed optimisation/compare procedure.
 * Optimisation consists of two parts: data source optimisation columm optimisation.
 * Starting from the initial list of concreate column porperties, procedure iteratively performs comparison
 * of column properties in the set, and excludes duplicate permission project columns from that set.
 * Thus naive sequence of column properties [id, splitter, id] will be reduced to the set of two columns: 'id' and 'splitter'.
 * Argumented sequence [splitter.id, splitter.code, id] procedure will be reduced to the set of two
 * paths: 'splitter' and 'id'.
 * Interceptor should be declared in the datasource's intercepors list
 * like follows: <pre>{@code
 * permissionColumnInterceptor = :spring-ref:`permissionInterceptor` <- mandatory constructor specification
 * interceptors = [ permissionColumnInterceptor]
 * }</pre>
 * </p>
 */
public class PermissionInterceptor extends AbstractInterceptor implements Cloneable {

    /**
     * Hibernate template.
     */
    @Autowired
    HibernateTemplate template;

    /**
     * Provides permission stuff metadata.
     */
    @Autowired
    private IPermissionsMetadataService permissionsMetadataService;

    /**
     * Permission service.
     */
    @Resource(name = "permissionService")
    private PermissionService permissionService;

    /**
     * Helper to create permission filter criterion.
     */
    private PermissionCriteriaHelper permissionCriteriaHelper;

    /**
     * Can we intercept criteria or not?
     */
    private boolean intercept = true;

    /**
     * Metadata provider.
     */
    @Resource(name = "metadata")
    private IMetadataProvider metadataProvider;

    /**
     * Cache to save current indexes associations in order not to run comparison massively.
     */
    @Autowired
    private PermissionInterchangeabilityColumnCache columnCache;

    /**
     * Logger.
     */
    private Logger logger = Log.getLogger(PermissionInterceptor.class);

    /**
     * Columns that are contracted within permission checking routine.
     */
    private final ArrayList<IPropertyHibernateDataSourceColumn> contractedInterchangeableColumns =
            new ArrayList<IPropertyHibernateDataSourceColumn>();

    /**
     * We'll set up this variable on each criteria interception.
     * Due to this fact we can launch only one criteria interception at a time (all binded interceptors will be grouped to
     * on chain).
     */
    private String rootCriteriaAlias;

    /**
     * Entity name inherited from the datasource definition.
     */
    private String entityName;

    /**
     * Permission columns interchangeability comparator.
     */
    private PermissionInterchangeabilityColumnComparator comparator;

    /**
     * Marker put into the data instead of values the user has no permission to view.
     */
    public static final String NO_PERMISSIONS_TO_VIEW_VALUE_DATA_MARKER = "NO_PERMISSIONS_TO_VIEW";

    /**
     * Constructor.
     *
     * @param columns of the datasource query
     */
    public PermissionInterceptor(final List<? extends IHibernateDataSourceColumn> columns) {
        super(columns);
    }

    /**
     * Constructor.
     */
    public PermissionInterceptor() {
        super();
    }

    /**
     * Setter method for permission criteria helper.
     *
     * @param permissionCriteriaHelper helper
     */
    @Required
    public void setPermissionCriteriaHelper(final PermissionCriteriaHelper permissionCriteriaHelper) {
        this.permissionCriteriaHelper = permissionCriteriaHelper;
    }

    /**
     * Stores entity name to be able cache relation column entities.
     *
     * @param entityName to be processed
     */
    public void setEntityName(final String entityName) {
        this.entityName = entityName;
    }

    /**
     * Setter method.
     *
     * @param intercept will we intercept criteria or not
     */
    public void setIntercept(final Boolean intercept) {
        this.intercept = intercept;
    }

    /**
     * Setter method.
     *
     * @param rootCriteriaAlias be set up before criteria interception
     */
    public void setRootCriteriaAlias(final String rootCriteriaAlias) {
        this.rootCriteriaAlias = rootCriteriaAlias;
    }


    /**
     * Ands the main criterion with a disjunction of the root entity's view restrictions, only when
     * interception is on and the entity class has a protected object type; otherwise the criterion
     * is returned unchanged.
     */
    @Override
    public Criterion interceptCriterion(final Criterion mainCriterion) {
        IEntity entity = metadataProvider.getEntity(entityName);
        if (isIntercept() && permissionsMetadataService.isProtectedObjectTypePresentForClass(entity.getEntityClass())) {
            assert getColumns() != null : "columns are not specified.";
            assert rootCriteriaAlias != null : "criteria must be initialized.";
            /**
             * Add to the result criteria view permission filtering logic: restrictions for the root entity
             * VIEWALL, VIEWKEY and (if the deleted flag is processed) VIEWDELETED permission levels, merged by 'or'.
             */
            HashMap<CriteriaRestrictionResultKeeper<CriteriaRestrictionResult>, PermissionLevel> criteriaRestrictionResults =
                    new HashMap<CriteriaRestrictionResultKeeper<CriteriaRestrictionResult>, PermissionLevel>();

            // VIEWDELETED joins the levels only when the helper says the entity's deleted flag is
            // processed.
            List<PermissionLevel> viewLevelsToProcess = permissionCriteriaHelper.shouldProcessDeleteFlag(entity)
                    ?
                    Arrays.asList(PermissionLevel.VIEWALL, PermissionLevel.VIEWKEY, PermissionLevel.VIEWDELETED) :
                    Arrays.asList(PermissionLevel.VIEWALL, PermissionLevel.VIEWKEY);
            //get and concatenate criteria restrictions depending on entity's deleted flag specification
            for (final PermissionLevel pLevel : viewLevelsToProcess) {
                // Keyed by the restriction result, so two levels yielding an equal key keep only
                // the last level.
                criteriaRestrictionResults.put(permissionCriteriaHelper.getCriteriaForPermissionLevel(entity, pLevel,
                        rootCriteriaAlias), pLevel);
            }
            //get all restriction in one compound disjunction restriction
            final Disjunction viewCriteriasRestrictionCriterion = permissionCriteriaHelper.
                    getCompressedCriterionForRootCriteriaRestriction(criteriaRestrictionResults, rootCriteriaAlias,
                            entity);
            return AdvancedRestrictions.safe_and(mainCriterion, viewCriteriasRestrictionCriterion);
        }
        return mainCriterion;
    }

    @Override
    public Criterion interceptFilter(final IHibernateDataSourceFilter filter, final Criterion filterCriterion) {
        /**
         * Apply view permission check if necessary.
         */
        if (isIntercept() && filter instanceof IPropertyDataSourceFilter && filter.isIntercept() &&
                permissionsMetadataService.isProtectedObjectTypePresentForClass(metadataProvider.getEntity(entityName).
                        getEntityClass()) && ((IPropertyDataSourceFilter) filter).getProperty() != null) {
            /**
             * Apply this filter to the filtered properties.
             */
            DetachedCriteria propertyViewPermissionCriteria = this.permissionCriteriaHelper.
                    getPropertyViewPermissionCriteria(((IPropertyDataSourceFilter) filter).getProperty(),
                            rootCriteriaAlias, entityName);

            /**
             * May be view permission will not be specified for property, or property
             * is non-object property.
             */
            if (propertyViewPermissionCriteria != null) {
                // Keeps the filter and adds that the permission subquery is not 0, so rows the
                // user cannot view through that property drop out.
                return Restrictions.conjunction().add(filterCriterion).add(
                        Subqueries.ne(0L, propertyViewPermissionCriteria));
            }
        }
        return filterCriterion;
    }

    /**
     * Appends one permission projection per distinct interchangeable group of property columns
     * after the original projections; parseData relies on this order and count.
     */
    @Override
    public Projection interceptProjection(final Projection projection) {
        assert getColumns() != null : "columns are not specified.";
        assert projection != null : "projection must be initialized.";
        final Projection mainCriteriaProjection = projection;
        final ProjectionList projectionList;
        if (mainCriteriaProjection instanceof ProjectionList) {
            projectionList = (ProjectionList) mainCriteriaProjection;
        } else {
            projectionList = Projections.projectionList().add(mainCriteriaProjection);
        }

        if (isIntercept()) {
            // Must be reset before each run because parseData uses its size and positions to find
            // the permission slots.
            contractedInterchangeableColumns.
                    clear();            //cleans vars left from the previous interception
            // A new comparator per run, but the shared column cache keeps earlier comparison
            // results.
            comparator = new PermissionInterchangeabilityColumnComparator(this.permissionsMetadataService,
                    this.columnCache, this.metadataProvider.getEntity(entityName));
            Integer interchangeableColumnIndex;
            for (IHibernateDataSourceColumn column : getColumns()) {
                if (isColumnAcceptedForPermissionChecking(column)) {
                    interchangeableColumnIndex =
                            getInterchangeableColumnIndex((IPropertyHibernateDataSourceColumn) column);
                    // Null means no kept column is interchangeable with this one, so it starts a
                    // new group with its own projection.
                    if (interchangeableColumnIndex == null) {
                        contractedInterchangeableColumns.
                                add((IPropertyHibernateDataSourceColumn) column);
                        projectionList.
                                add(getColumnViewPermissionProjection((IPropertyHibernateDataSourceColumn) column));
                    }
                }
            }

            // The list is returned with or without interception; a non-list projection is wrapped.
            return projectionList;
        }
        return projectionList;
    }

    /**
     * Creates projection list consisting of permission flags only.
     *
     * @param idProjection entity ID to reference it further in the permission criteria
     * @return projection list
     */
    public ProjectionList createPermissionProjection(final Projection idProjection) {
        Preconditions.checkNotNull(idProjection);
        Preconditions.checkNotNull(getColumns());
        final ProjectionList result = Projections.projectionList().add(idProjection);
        contractedInterchangeableColumns.
                clear();            //cleans vars left from the previous interception
        comparator = new PermissionInterchangeabilityColumnComparator(this.permissionsMetadataService, this.columnCache,
                this.metadataProvider.getEntity(entityName));
        Integer interchangeableColumnIndex;
        for (IHibernateDataSourceColumn column : getColumns()) {
            if (isColumnAcceptedForPermissionChecking(column)) {
                interchangeableColumnIndex = getInterchangeableColumnIndex((IPropertyHibernateDataSourceColumn) column);
                if (interchangeableColumnIndex == null) {
                    contractedInterchangeableColumns.add((IPropertyHibernateDataSourceColumn) column);
                    result.add(getColumnViewPermissionProjection((IPropertyHibernateDataSourceColumn) column));
                }
            }
        }

        return result;
    }

    /**
     * Heurestic method that helps to determine permission column third party membership.
     * Returns initial data set column index (among column arguments that passed permission optimisation procedure),
     * that can be third party interchangeable with specified one.
     * If method returns <i>null</i> it means that we have to process permission criteria for this column further.
     *
     * @param columnToCheck date set column index of which is required
     * @return third party interchangeable column index
     */
    private Integer getInterchangeableColumnIndex(final IPropertyHibernateDataSourceColumn columnToCheck) {
        // Returns the first kept column the comparator accepts, so the group index is the position
        // in contractedInterchangeableColumns.
        for (IPropertyHibernateDataSourceColumn column : contractedInterchangeableColumns) {
            if (comparator.
                    compare(this.getColumnProperty(column), this.getColumnProperty(columnToCheck))
                    ) {
                return contractedInterchangeableColumns.indexOf(column);
            }
        }
        return null;
    }

    /**
     * Rows end with one permission value per group; these are cut off, and each property column
     * whose group value is 0 is replaced by the no-permission marker. E.g. a row of 5 values with
     * 2 groups keeps 3 values and reads its permissions from slots 3 and 4.
     */
    @Override
    public List<Object[]> parseData(final List<Object[]> data) {
        if (isIntercept()) {
            final List<Object[]> resultData = new ArrayList<Object[]>();
            for (Object[] originalRecord : data) {
                // Relies on contractedInterchangeableColumns from the latest projection run; a
                // different run in between makes the count wrong.
                final int concreateColumnsCount = originalRecord.length - contractedInterchangeableColumns.size();
                final Object[] parsedRecord = new Object[concreateColumnsCount];
                IHibernateDataSourceColumn currentColumn;
                for (int i = 0; i < concreateColumnsCount; i++) {
                    // In tree mode slot 0 is the extra leading value, so slot i maps to column i-1
                    // and slot 0 is copied unchanged.
                    if ((i < getColumns().size() + (isTreeMode ? 1 : 0) && i >= (isTreeMode ? 1 : 0)) &&
                            isColumnAcceptedForPermissionChecking(
                                    currentColumn = getColumns().get(i - ((isTreeMode) ? 1 : 0)))) {
                        // Always non-null here because every property column was either kept or
                        // matched a kept column in the projection run.
                        int permissionIndex = concreateColumnsCount + getInterchangeableColumnIndex(
                                (IPropertyHibernateDataSourceColumn) currentColumn);
                        // Compared as float so any numeric type returned by the subquery works; 0
                        // means not viewable.
                        parsedRecord[i] = ((Number) originalRecord[permissionIndex]).floatValue() == 0f ?
                                NO_PERMISSIONS_TO_VIEW_VALUE_DATA_MARKER : originalRecord[i];
                    } else {
                        parsedRecord[i] = originalRecord[i];
                    }
                }
                resultData.add(parsedRecord);
            }
            return resultData;
        }
        return data;
    }


    /**
     * Copies services and the intercept flag only; entity name, root alias and columns must be set
     * again on the clone.
     */
    @Override
    public PermissionInterceptor clone() {
        final PermissionInterceptor clonedInterceptor = new PermissionInterceptor();
        clonedInterceptor.permissionService = this.permissionService;
        clonedInterceptor.permissionsMetadataService = this.permissionsMetadataService;
        clonedInterceptor.metadataProvider = this.metadataProvider;
        clonedInterceptor.permissionCriteriaHelper = this.permissionCriteriaHelper;
        clonedInterceptor.intercept = this.intercept;
        clonedInterceptor.template = this.template;
        clonedInterceptor.columnCache = this.columnCache;

        return clonedInterceptor;
    }

    /**
     * Method that determines whether we have to severely check column in the interceptor or not.
     * Currently we do not process non-property columns.
     *
     * @param column to be checked
     * @return true if we have to do all necessary calculations to determine clumn view permission, otherwise
     *         false
     */
    private boolean isColumnAcceptedForPermissionChecking(final IHibernateDataSourceColumn column) {
        // Only property columns are checked; any other column type passes through parseData
        // unchanged.
        return IPropertyHibernateDataSourceColumn.class.isAssignableFrom(column.getClass());
    }

    /**
     * Builds view permission projection for the column.
     *
     * @param column to check
     * @return permission projection
     */
    private Projection getColumnViewPermissionProjection(final IPropertyHibernateDataSourceColumn column) {
        final String property = getColumnProperty(column);
        final DetachedCriteria viewPermissionCriteria =
                permissionCriteriaHelper.getPropertyViewPermissionCriteria(property, rootCriteriaAlias, entityName);
        // Without a view permission rule the constant 1 marks the column viewable, so parseData
        // never masks it.
        return viewPermissionCriteria != null ? AdvancedProjections.subquery(viewPermissionCriteria) :
                AdvancedProjections.constant(1);            //In this case if no permission to view level is specified, column is treated as viewable one
    }

    /**
     * Returns the property to check for the column: its related property if set, otherwise its own property.
     *
     * @param column to be processed.
     * @return column property name
     */
    private String getColumnProperty(final IPropertyHibernateDataSourceColumn column) {
        // A related column is checked on its related property when that is set.
        final String property;
        if (column instanceof IRelatedDataSourceColumn) {
            property = ((IRelatedDataSourceColumn) column).getRelatedProperty() == null ? column.getProperty() :
                    ((IRelatedDataSourceColumn) column).getRelatedProperty();
        } else {
            property = column.getProperty();
        }
        return property;
    }

    /**
     * Method that returns (if any) entity referenced by the relation that can be associated with the path passed.
     * There are two supported cases: complex objects: <i>project</i> and/or reference complex objects:
     * <i>project.employee</i>.
     *
     * @param path to be checked
     * @return referenced entity of the relation named as the path attribute, or null if there is none
     */
    private IEntity findComplexObjectRelationEntity(final AttributePath path) {
        // Looks in the first relation's referenced entity when the path has relations, otherwise
        // in the root entity; returns null if no relation name matches the attribute name.
        IEntity secondLevelEntity = null;
        final List<IRelation> relationsToCheck = new ArrayList<IRelation>();
        if (path.getRelations().size() != 0) {
            //we have a referenced complex object
            relationsToCheck.addAll(path.getRelations().get(0).getReferencedEntity().getRelations());
        } else {
            //we have simple complex object
            relationsToCheck.addAll(path.getRoot().getRelations());
        }
        for (final IRelation relationToCheck : relationsToCheck) {
            if (relationToCheck.getName().equals(path.getAttribute().getName())) {
                //found, stop processing
                secondLevelEntity = relationToCheck.getReferencedEntity();
                break;
            }
        }
        return secondLevelEntity;
    }

    /**
     * Getter method.
     *
     * @return can we intercept ect.
     */
    private boolean isIntercept() {
        return this.intercept;
    }

}
