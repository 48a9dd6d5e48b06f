/*
 * Limits a question query to questions that allow only one answer and whose answer-format
 * constraint is either a QLFCharacter, or a QLFObjectSelection whose selected object type is
 * REGION. createCriterion and applyRestriction build the same tree, (single answer) AND (character
 * OR (object selection AND region)), once against a DetachedCriteria and once against a criteria
 * builder. They differ only in where the "qlfAT" alias is registered. The answer-type tests are
 * raw SQL subqueries that use discriminator values looked up through the injected
 * HibernateTemplate, so that template must be injected before either method runs.
 */
package com.dradenor.suite.modules.qlf.domain.hibernate.datasource.projections;

import com.dradenor.suite.kernel.hibernate.CriteriaUtil;
import com.dradenor.suite.kernel.hibernate.criteria.INewCriteriaBuilder;
import com.dradenor.suite.kernel.hibernate.datasource.IMetaDataSource;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.QLFCharacter;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.QLFObjectSelection;
import com.dradenor.suite.modules.qlf.domain.question.enums.BusinessClass;

import org.hibernate.criterion.Conjunction;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Disjunction;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.orm.hibernate3.HibernateTemplate;

public class RestrictorQuestionCriteria implements IMetaDataSource.AutoRelationRestrictionsCriteriaCallback {
    /**
     * Used only to resolve the discriminator value of an answer-constraint class for the SQL
     * subquery.
     */
    @Autowired
    @Qualifier("hibernateTemplate")
    private HibernateTemplate template;

    @Override
    public Criterion createCriterion(DetachedCriteria detachedCriteria) {
        final Conjunction conj = Restrictions.conjunction();
        conj.add(getSingleAnswerRestriction());
        final Disjunction disj = Restrictions.disjunction();
        disj.add(getAnswerTypeRestriction(QLFCharacter.class));
        final Conjunction conj1 = Restrictions.conjunction();
        conj1.add(getAnswerTypeRestriction(QLFObjectSelection.class));
        // Registers the "qlfAT" alias on the passed criteria as a side effect; the returned
        // criterion refers to "qlfAT", so it only resolves against criteria that received this
        // alias.
        conj1.add(getObjectTypeRestriction(detachedCriteria));
        disj.add(conj1);
        conj.add(disj);
        return conj;
    }

    @Override
    public void applyRestriction(INewCriteriaBuilder criteriaBuilder) {
        final Conjunction conj = Restrictions.conjunction();
        conj.add(getSingleAnswerRestriction());
        final Disjunction disj = Restrictions.disjunction();
        disj.add(getAnswerTypeRestriction(QLFCharacter.class));
        final Conjunction conj1 = Restrictions.conjunction();
        conj1.add(getAnswerTypeRestriction(QLFObjectSelection.class));
        // Same side effect as in createCriterion, applied to the builder; it must happen before
        // the conjunction is added on the next lines.
        conj1.add(getObjectTypeRestriction(criteriaBuilder));
        disj.add(conj1);
        conj.add(disj);
        criteriaBuilder.add(conj);
    }

    private Criterion getSingleAnswerRestriction(){
        return Restrictions.eq("allowMultipleAnswers", false);
    }

    private Criterion getObjectTypeRestriction(DetachedCriteria criteria){
        criteria.createAlias("expectedFormatForAnswer", "qlfAT", 4);
        return Restrictions.eq("qlfAT.typeOfSelectedObject", BusinessClass.REGION);
    }

    private Criterion getObjectTypeRestriction(INewCriteriaBuilder criteriaBuilder){
        criteriaBuilder.createAlias("expectedFormatForAnswer", "qlfAT", 4);
        return Restrictions.eq("qlfAT.typeOfSelectedObject", BusinessClass.REGION);
    }

    /**
     * Builds an EXISTS subquery. Hibernate replaces {alias} with the root table alias, so a row
     * matches only when its FKLSAAWCONSTRAINT_ID points to a LSA_AWCONSTRAINT row whose
     * OBJECT_TYPE equals the class's discriminator. For a discriminator X the fragment ends
     * "constr.OBJECT_TYPE = 'X')".
     */
    private Criterion getAnswerTypeRestriction(Class answerTypeClass){
        String discriminatorSQLValue = CriteriaUtil.getDiscriminatorValue(template, answerTypeClass);
        return AdvancedRestrictions.sqlRestriction(new StringBuilder("exists(select 1 from LSA_AWCONSTRAINT constr where constr.ID = {alias}.FKLSAAWCONSTRAINT_ID").
                append(" and constr.OBJECT_TYPE = '").append(discriminatorSQLValue).append("')").toString());
    }
}
