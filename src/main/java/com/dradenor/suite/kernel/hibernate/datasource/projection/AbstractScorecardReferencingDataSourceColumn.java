/*
 * Projects a reference to a scorecard. It shows the inherited key attributes only when at least
 * one scorecard version is visible to the user, and shows a hidden label otherwise. Visibility is
 * a distinct count of AbstractScorecard versions that match the row's createdDate slice and the
 * questionnaire pointer on its evaluationTemplate join, limited by view permissions. Key
 * attributes are built by inner columns chosen by attribute type, and both kinds resolve the
 * scorecard the same way.
 */
package com.dradenor.suite.kernel.hibernate.datasource.projection;

import com.dradenor.suite.common.translation.multilanguage.IMultilanguageString;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.hibernate.CriteriaUtil;
import com.dradenor.suite.kernel.hibernate.datasource.projection.permission.PermissionCriteriaHelper;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedProjections;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.kernel.services.impl.HistorizableObjectUtilImlp;
import com.dradenor.suite.metadata.model.newapproach.IEntity;
import com.dradenor.suite.metadata.model.AttributePath;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;
import com.dradenor.suite.metadata.util.MetadataParameterParser;
import com.dradenor.suite.modules.account.permission.HiddenLabel;
import com.dradenor.suite.modules.rating.domain.criteriaSet.AbstractScorecard;

import org.apache.commons.lang.StringEscapeUtils;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projection;
import org.hibernate.type.StandardBasicTypes;
import org.springframework.beans.factory.annotation.Autowired;

public class AbstractScorecardReferencingDataSourceColumn extends DomainObjectReferencingDataSourceColumn implements IHistorizableDataSourceColumn {

    /**
     * doKeyAttributesProjection dereferences this helper, so it must be injected before that
     * method is called.
     */
    @Autowired
    protected PermissionCriteriaHelper permissionCriteriaHelper;

    public AbstractScorecardReferencingDataSourceColumn(String property) {
        super(property);
        // The related property is built from the root entity name of the given property path plus
        // a fixed attribute name.
        setRelatedProperty(MetadataUtil.stringToEntity(property).getRoot().getName() + "#" + "fakeAttribute");
    }

    @Override
    protected Projection doKeyAttributesProjection(CriteriaSpecificationProxy deligate,
                                                   IEntity complexColumnUnderlyingEntity, final String modelKey, Class<? extends IDomainObject> domainObjectClass) {

        // Path to the evaluationTemplate association of the column's entity; pathToCriteria
        // returns the join criteria that holds the questionnaire pointer.
        final String path = complexColumnUnderlyingEntity.getName() + "#" + "evaluationTemplate"
            + "#";
        AttributePath attributePath = MetadataUtil.stringToEntity(path);
        String templateCriteriaAlias = CriteriaUtil.pathToCriteria(deligate, attributePath).getAlias();

        DetachedCriteria staticEntityCriteria = DetachedCriteria.forClass(AbstractScorecard.class, "qnr");
        // Counts distinct matching scorecard ids, so duplicate rows from joins do not change the
        // number compared with 0.
        staticEntityCriteria.setProjection(AdvancedProjections.countDistinct("id"));

        // The slice follows the outer row's creation date, which matches the inner key columns.
        staticEntityCriteria.add(HistorizableObjectUtilImlp.getCriterionForSliceOnDate(deligate.getAlias() + ".createdDate"));
        staticEntityCriteria
            .add(AdvancedRestrictions.eqProperty("historyDescription.historizableObjectPointer", templateCriteriaAlias + ".questionnairePointer"));

        // Removes versions the user may not view, so a count of 0 also covers scorecards that
        // exist but are not permitted. The label is put into the SQL as a constant, so escapeSql
        // doubles its single quotes. For example, a count of 0 returns the hidden label, and a
        // count of 1 returns the key attributes.
        permissionCriteriaHelper.applyViewAssignedPermissionsRestriction(staticEntityCriteria, staticEntityCriteria.getAlias(),
            MetadataUtil.getStaticEntityByClass(AbstractScorecard.class));

        // show the hidden label when no visible scorecard matches, otherwise the key attributes
        return AdvancedProjections.function("DECODE", StandardBasicTypes.STRING).parameter(AdvancedProjections.subquery(staticEntityCriteria))
            .parameter(AdvancedProjections.constant(0)).parameter(AdvancedProjections.constant(StringEscapeUtils.escapeSql(HiddenLabel.getHiddenTranslation())))
            .parameter(super.doKeyAttributesProjection(deligate, complexColumnUnderlyingEntity, modelKey, domainObjectClass));
    }

    /**
     * Key attributes whose class is IMultilanguageString or a subtype get the multilanguage
     * column, and all others get the plain property column. Both resolve the scorecard through the
     * evaluationTemplate pointer and the createdDate slice.
     */
    @Override
    public IHibernateDataSourceColumn instantiateInnerKeyColumn(final String keyPropertyName) {
        Class<?> clazz = MetadataParameterParser.getAttributeClass(keyPropertyName);
        if (IMultilanguageString.class.isAssignableFrom(clazz)) {
            return new AbstractScorecardMultiLanguageStringHibernateDataSourceColumn(keyPropertyName);
        } else {
            return new AbstractScorecardHibernateDataSourceColumn(keyPropertyName);
        }
    }
}
