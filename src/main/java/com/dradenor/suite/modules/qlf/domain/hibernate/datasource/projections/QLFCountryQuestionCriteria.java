/*
 * Accepts as dependency targets only questions that take exactly one country. Four conditions are
 * combined in a conjunction. The question itself must not allow multiple answers. Through the
 * expectedFormatForAnswer path, its answer constraint must be a QLFObjectSelection limited to
 * countries, with REGION as business class.
 */
package com.dradenor.suite.modules.qlf.domain.hibernate.datasource.projections;

import com.dradenor.suite.kernel.hibernate.CriteriaUtil;
import com.dradenor.suite.kernel.hibernate.datasource.IMetaDataSource;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions;
import com.dradenor.suite.metadata.model.AttributePath;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.QLFObjectSelection;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.enums.RegionSubType;
import com.dradenor.suite.modules.qlf.domain.question.enums.BusinessClass;

import org.hibernate.Criteria;
import org.hibernate.criterion.Conjunction;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Junction;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.orm.hibernate3.HibernateTemplate;

/**
 * The criteria allows a question to depend on 'Region Country' questions.
 * 
 */
public class QLFCountryQuestionCriteria implements IMetaDataSource.RestrictionsCriteriaCallback {

    @Autowired
    @Qualifier("hibernateTemplate")
    private HibernateTemplate template;

    @Override
    public Criterion createCriterion(DetachedCriteria entityDetachedCriteria) {
        // A conjunction means any single failing condition drops the question; for example, a
        // country selection that allows multiple answers is excluded by the first test alone.
        Junction restrictions = new Conjunction();
        // the constraint of the question must not allow for multiple selection
        restrictions.add(Restrictions.eq("allowMultipleAnswers", Boolean.FALSE));
        
        // Joining the answer constraint through the metadata path yields an alias. Every later
        // condition is qualified with it, so those conditions apply to the constraint, not to the
        // question.
        AttributePath path = MetadataUtil.stringToEntity("qlfQuestion#expectedFormatForAnswer#");
        Criteria constraintCriteria = CriteriaUtil.pathToCriteria(entityDetachedCriteria, path);
        String constraintCriteriaAlias = constraintCriteria.getAlias();

        // the constraint of the question must be the one selecting objects
        restrictions.add(AdvancedRestrictions
                .eq(constraintCriteriaAlias + ".class", QLFObjectSelection.class));

        // there can be chosen only countries
        restrictions.add(Restrictions.eq(constraintCriteriaAlias + ".regionSubType",
                RegionSubType.COUNTRIES_ONLY));

        // the business class must be 'region'
        restrictions.add(Restrictions.eq(constraintCriteriaAlias + ".typeOfSelectedObject",
                BusinessClass.REGION));

        return restrictions;
    }
}
