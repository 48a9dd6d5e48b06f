/*
 * Supplies a column value from a correlated subquery on the answer constraint referenced by the
 * main row's expectedFormatForAnswer, returning a translated label chosen by the constraint's
 * OBJECT_TYPE column. The label text is looked up while the query is built, escaped and written
 * into the SQL as literals, so the result follows the translation context active at that moment.
 */
package com.dradenor.suite.modules.sti.hibernate.datasource.projection;

import com.dradenor.suite.kernel.hibernate.datasource.projection.PropertyHibernateDataSourceColumn;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedProjections;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.kernel.util.EnumTranslationUtil;
import com.dradenor.suite.modules.sti.domain.criteria.answerconstraint.AvailableAnswers;
import com.dradenor.suite.modules.sti.domain.criteria.answerconstraint.StiAnswerConstraint;
import com.dradenor.suite.view.wicket.utils.WicketUtility;

import org.apache.commons.lang.StringEscapeUtils;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projection;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.hibernate.type.StringType;
import org.hibernate.type.Type;

/**
 * Data source column representing a StiAnswerConstraint.
 */
public class StiAnswerConstraintDataSourceColumn extends PropertyHibernateDataSourceColumn {

    
    /**
     * Translation keys for the two labels, derived from the AvailableAnswers constants once when
     * the class loads.
     */
    public static final String TEXT_KEY = EnumTranslationUtil.generateTranslationKey(
            AvailableAnswers.TEXT);
    
    public static final String POSSIBLE_ANSWERS_KEY = EnumTranslationUtil.generateTranslationKey(
            AvailableAnswers.SET_OF_POSSIBLE_ANSWERS);
    
    
    @Override
    protected Projection createProjection(CriteriaSpecificationProxy criteria, String alias,
                                          String propertyToDisplay) {
        DetachedCriteria criteriaForAnswerConstraint;
        String mainCriteriaForAnswerAlias;

        criteriaForAnswerConstraint = DetachedCriteria.forClass(
                StiAnswerConstraint.class, "answerConstraint");
        
        mainCriteriaForAnswerAlias = criteria.getAlias();
        {
            StringBuilder propertyName = new StringBuilder();
            propertyName.append(mainCriteriaForAnswerAlias);
            propertyName.append(".");
            propertyName.append("expectedFormatForAnswer");
            propertyName.append(".");
            propertyName.append("id");

            // Correlates the subquery to the outer row: the constraint's id must equal
            // mainAlias.expectedFormatForAnswer.id, so the subquery only sees the constraint that
            // row points to.
            criteriaForAnswerConstraint.add(Restrictions.eqProperty("id",
                    propertyName.toString()));
        }
        
        StringBuilder finalCaseProjection = new StringBuilder();
        // Rows with OBJECT_TYPE 'T' get the text label and every other value gets the
        // possible-answers label; each translation goes through escapeLikeValue and then
        // escapeSql, which doubles single quotes so an apostrophe cannot end the literal.
        finalCaseProjection.append("case when OBJECT_TYPE='T' then '");
        finalCaseProjection.append(StringEscapeUtils.escapeSql(
                AdvancedRestrictions.escapeLikeValue(WicketUtility.getInstance().getTranslation(
                        TEXT_KEY))));
        finalCaseProjection.append("' else '");
        finalCaseProjection.append(StringEscapeUtils.escapeSql(
                AdvancedRestrictions.escapeLikeValue(WicketUtility.getInstance().getTranslation(
                        POSSIBLE_ANSWERS_KEY))));
        finalCaseProjection.append("' end");
        
        // The raw SQL projection declares answerConstraint.OBJECT_TYPE as its column alias and a
        // string type, so Hibernate reads the CASE result as a String.
        criteriaForAnswerConstraint.setProjection(
                Projections.sqlProjection(finalCaseProjection.toString(), new String[] {
                   "answerConstraint.OBJECT_TYPE"
                }, new Type[] {
                  new StringType()
                }));
        
        // The subquery becomes the main criteria's projection, and a second subquery projection
        // built from the same detached criteria is returned.
        criteria.setProjection(AdvancedProjections.subquery(criteriaForAnswerConstraint));
        
        return AdvancedProjections.subquery(criteriaForAnswerConstraint);
    }

}
