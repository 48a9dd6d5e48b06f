/*
 * Builds a disjunction that admits a question only when its answer constraint is one of these: a
 * set of possible answers, a character constraint, or an object selection whose business class is
 * region, material group or organization. Each branch is a raw SQL exists-subquery on
 * LSA_AWCONSTRAINT, matched through the question's FKLSAAWCONSTRAINT_ID column. The subquery also
 * compares the constraint's OBJECT_TYPE with the discriminator value that CriteriaUtil resolves
 * for the constraint class using the injected template.
 */
package com.dradenor.suite.modules.qlf.domain.hibernate.datasource.projections;

import com.dradenor.suite.kernel.hibernate.CriteriaUtil;
import com.dradenor.suite.kernel.hibernate.datasource.IMetaDataSource;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.QLFCharacter;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.QLFObjectSelection;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.QLFSetOfPossibleAnswers;
import com.dradenor.suite.modules.qlf.domain.question.enums.BusinessClass;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Disjunction;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.orm.hibernate3.HibernateTemplate;

/**
 * Restricts the questions another question can depend on to set-of-possible-answers, character
 * and object selection (region, material group or organization) questions.
 * 
 */
public class DependsOnQuestionCriteria implements IMetaDataSource.RestrictionsCriteriaCallback {

    @Autowired
    @Qualifier("hibernateTemplate")
    private HibernateTemplate template;
    
    /**
     * Lists the object types an object-selection question may select in order to qualify. Each
     * constant here adds one more BUSINESS_CLASS alternative to the SQL, compared by its enum
     * name.
     */
    public static BusinessClass[] getSupportedObjectTypesForEntityQuestion() {
        return new BusinessClass[] {BusinessClass.REGION, BusinessClass.MATERIAL_GROUP, BusinessClass.ORGANIZATION};
    }

    @Override
    public Criterion createCriterion(DetachedCriteria entityDetachedCriteria) {
        Disjunction questionRestrictionsDisjunction = Restrictions.disjunction();
        questionRestrictionsDisjunction.add(getAnswerTypeRestriction(QLFSetOfPossibleAnswers.class));
        questionRestrictionsDisjunction.add(getAnswerTypeRestriction(QLFCharacter.class));
        questionRestrictionsDisjunction.add(getObjectTypeRestrictionsDisjunction(QLFObjectSelection.class));

        return questionRestrictionsDisjunction;
    }
    
    private Criterion getAnswerTypeRestriction(Class answerTypeClass) {
        // The discriminator is resolved on every call, so the template must be injected before
        // createCriterion runs.
        String discriminatorSQLValue = CriteriaUtil.getDiscriminatorValue(template, answerTypeClass);
        
        return AdvancedRestrictions.sqlRestriction("exists(select 1 from "
                + "LSA_AWCONSTRAINT constr where constr.ID = {alias}.FKLSAAWCONSTRAINT_ID "
                + "and constr.OBJECT_TYPE = '" + discriminatorSQLValue + "')");
    }
    
    private Criterion getObjectTypeRestrictionsDisjunction(Class answerTypeClass) {
        String discriminatorSQLValue = CriteriaUtil.getDiscriminatorValue(template, answerTypeClass);
        StringBuilder sqlBuilder = new StringBuilder();
        
        sqlBuilder.append("exists(select 1 from "
                + "LSA_AWCONSTRAINT constr where constr.ID = {alias}.FKLSAAWCONSTRAINT_ID "
                + "and constr.OBJECT_TYPE = '" + discriminatorSQLValue + "' and (");
        
        // Each supported class appends one equality followed by " or ". With the three current
        // classes, the string ends in the ORGANIZATION comparison plus a dangling or.
        for (BusinessClass businessClass : getSupportedObjectTypesForEntityQuestion()) {
            sqlBuilder.append(" constr.BUSINESS_CLASS = '" + businessClass.name() + "'");
            sqlBuilder.append(" or ");
        }
        
        // drop the trailing "or"
        sqlBuilder.replace(sqlBuilder.lastIndexOf("or"), sqlBuilder.lastIndexOf("or") + 2, "");
        // Removing the last lowercase "or" leaves three comparisons joined by or. The two brackets
        // then close the inner group and the exists call. The search is case-sensitive, so the OR
        // inside ORGANIZATION is never matched.
        sqlBuilder.append("))");
        
        AdvancedRestrictions.sqlRestriction(sqlBuilder.toString());
        return AdvancedRestrictions.sqlRestriction(sqlBuilder.toString());
    }
}
