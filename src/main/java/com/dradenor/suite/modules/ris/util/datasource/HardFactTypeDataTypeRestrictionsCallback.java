package com.dradenor.suite.modules.ris.util.datasource;

import com.dradenor.suite.kernel.hibernate.criteria.INewCriteriaBuilder;
import com.dradenor.suite.kernel.hibernate.datasource.IMetaDataSource;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions;
import com.dradenor.suite.modules.hardfact.domain.DataTypeNameEnum;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Disjunction;

/**
 * Hard fact type data source callback for filtering data by data types.
 */
public class HardFactTypeDataTypeRestrictionsCallback implements IMetaDataSource.AutoRelationRestrictionsCriteriaCallback {

    /**
     * Data types to filter by.
     */
    private DataTypeNameEnum[] dataTypes;

    /**
     * Constructor.
     *
     * @param dataTypes data types to filter by
     */
    public HardFactTypeDataTypeRestrictionsCallback(DataTypeNameEnum... dataTypes) {
        // The varargs array is stored as passed. With no arguments it is empty, and the
        // disjunction built from it has no terms.
        this.dataTypes = dataTypes;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Criterion createCriterion(final DetachedCriteria criteria) {
        // This adds an alias named "dataType" to the criteria on each call. Calling it twice on
        // the same criteria would register that alias twice.
        criteria.createAlias("dataType", "dataType");
        criteria.add(getDataTypesCriterion());
        // Returns null because the restriction has already been added directly to the passed
        // criteria, so callers must accept a null criterion.
        return null;
    }

    /**
     * Adds the data type restrictions to the given criteria builder.
     *
     * @param criteriaBuilder criteria builder to restrict
     */
    public void applyRestriction(final INewCriteriaBuilder criteriaBuilder) {
        // The alias must exist before the criterion is added, because the criterion refers to
        // "dataType.name".
        criteriaBuilder.createAlias("dataType", "dataType");
        criteriaBuilder.add(getDataTypesCriterion());
    }

    /**
     * Creates a disjunction matching any of the configured data types.
     *
     * @return created restriction
     */
    private Criterion getDataTypesCriterion() {
        final Disjunction dataTypesDisjunction = AdvancedRestrictions.disjunction();
        for (final DataTypeNameEnum dataType : dataTypes) {
            // Each configured type adds one equality on the aliased data type name. A row matches
            // if its name equals any one of them.
            dataTypesDisjunction.add(AdvancedRestrictions.eq("dataType.name", dataType));
        }
        return dataTypesDisjunction;
    }
}
