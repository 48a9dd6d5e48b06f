package com.dradenor.suite.modules.ris.frontend.gridpanel.filter;

import com.dradenor.suite.datasource.filter.Condition;
import com.dradenor.suite.kernel.converter.impl.BigDecimalConverter;
import com.dradenor.suite.kernel.hibernate.criteria.CriteriaBuilder;
import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.CriterionFactory;
import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.PropertyHibernateDataSourceFilter;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.util.LanguageUtil;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;
import com.dradenor.suite.modules.ris.domain.alert.ChangeRecord;
import com.dradenor.suite.modules.ris.domain.alert.ChoiceChangeRecord;
import com.dradenor.suite.modules.ris.domain.alert.IndexChangeRecord;
import com.dradenor.suite.modules.ris.domain.alert.NumberChangeRecord;
import com.dradenor.suite.modules.ris.domain.indicator.PossibleAnswer;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.text.ParsePosition;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Junction;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.hibernate.criterion.Subqueries;
import org.springframework.orm.hibernate3.HibernateTemplate;

/**
 * Class that represents filter for change alert's change record value. It
 * filters results depending on explicitly chosen answer set (selected by type)
 * 
 */
@SuppressWarnings("serial")
public class ChangeRecordValueFilterItem extends PropertyHibernateDataSourceFilter {


    /**
     * {@inheritDoc}
     */
    public Criterion createCriterion(HibernateTemplate lHibernateTemplate, CriteriaSpecificationProxy lCriteria) {
        assert property != null;

        return doCreateCriterion(lHibernateTemplate, lCriteria);
    }

    /**
     * {@inheritDoc}
     */
    protected Criterion doCreateCriterion(HibernateTemplate template, CriteriaSpecificationProxy criteria) {
        // Builds the outer EXISTS subquery over change records, correlated to the row's change
        // record id through the outer criteria alias.
        DetachedCriteria detachedChangeRecordCriteria = new CriteriaBuilder(template).setEntityName(MetadataUtil.getStaticEntityByClass(ChangeRecord.class).getName()).setAlias(
                "chRec").createCustomDetachedCriteria();
        detachedChangeRecordCriteria.add(Restrictions.eqProperty("id", criteria.getAlias() + ".changeRecord.id"));
        // project only the id of the change record
        detachedChangeRecordCriteria.setProjection(Projections.id());

        // Strips any prefix up to the last '#', so "a#value" becomes "value"; a property without
        // '#' is used unchanged.
        String basePropertyName = property.substring(property.lastIndexOf("#") + 1);

        /* first add condition for special changed records given by type (updated change record) */

        // add indicator type joining properties

        final String chRecChoiceAlias = "pa1";
        final String choiceRecValueAlias = "pa2";
        final String translationNameAlias1 = "translationNameAlias1";
        final String translationNameAlias2 = "translationNameAlias2";
        DetachedCriteria detachedChoiceRecValueCriteria = new CriteriaBuilder(template).setEntityName(MetadataUtil.getStaticEntityByClass(ChoiceChangeRecord.class).getName())
                .setAlias("chRecChoice").createCustomDetachedCriteria();
        // Matches the answer title translated into the current language of the ris-module.
        DetachedCriteria subCriteria1 = DetachedCriteria.forClass(PossibleAnswer.class, chRecChoiceAlias);
        subCriteria1.add(Restrictions.eqProperty(chRecChoiceAlias + ".id", detachedChoiceRecValueCriteria.getAlias() + "." + basePropertyName))
                .createCriteria(chRecChoiceAlias + ".title", "mltranslationNameAlias1")
                .createCriteria("mltranslationNameAlias1.multilanguageSet", translationNameAlias1).setProjection(Projections.property(translationNameAlias1 + ".translation"))
                .add(CriterionFactory.createCriterion(translationNameAlias1 + ".translation", getCondition(), getValue()))
                .add(Restrictions.eq(translationNameAlias1 + ".language", LanguageUtil.getInstance().getCurrentLanguage("ris-module")))
                .add(Restrictions.eqProperty(translationNameAlias1 + ".multilanguageString", chRecChoiceAlias + ".title"));

        // Second check against the mandatory language, so a title missing in the current language
        // can still match.
        DetachedCriteria subCriteria2 = DetachedCriteria.forClass(PossibleAnswer.class, choiceRecValueAlias);
        subCriteria2.add(Restrictions.eqProperty(choiceRecValueAlias + ".id", detachedChoiceRecValueCriteria.getAlias() + "." + basePropertyName))
                .createCriteria(choiceRecValueAlias + ".title", "mltranslationNameAlias2")
                .createCriteria("mltranslationNameAlias2.multilanguageSet", translationNameAlias2).setProjection(Projections.property(translationNameAlias2 + ".translation"))
                .add(CriterionFactory.createCriterion(translationNameAlias2 + ".translation", getCondition(), getValue()))
                .add(Restrictions.eq(translationNameAlias2 + ".language", LanguageUtil.getInstance().getMandatoryLanguage()))
                .add(Restrictions.eqProperty(translationNameAlias2 + ".multilanguageString", choiceRecValueAlias + ".title"));

        detachedChoiceRecValueCriteria.setProjection(Projections.id());
        detachedChoiceRecValueCriteria.add(Restrictions.eqProperty("id", detachedChangeRecordCriteria.getAlias() + ".id"));
        // find possible answer id and filter it again
        detachedChoiceRecValueCriteria.add(Restrictions.disjunction().add(Subqueries.exists(subCriteria1)).add(Subqueries.exists(subCriteria2)));

        // FIXME define criteria for different indicator types (not only with type "choice")
        Junction disjunction = Restrictions.disjunction().add(Subqueries.exists(detachedChoiceRecValueCriteria));

        // now add condition for number change record values
        BigDecimal doubleValue = null;
        // Non-numeric input is not an error here. It only changes how the number and index
        // branches below restrict their rows.
        boolean isNumericValue = true;
        try {
            // Assumes the filter value is a String; a null value gives a null BigDecimal and stays
            // numeric.
            doubleValue = convertToBigDecimal((String) getValue());
        } catch (NumberFormatException ex) {
            isNumericValue = false;
        }
        DetachedCriteria detachedNumberRecValueCriteria = new CriteriaBuilder(template).setEntityName(MetadataUtil.getStaticEntityByClass(NumberChangeRecord.class).getName()).setAlias(
                "chRecNumber").createCustomDetachedCriteria();
        detachedNumberRecValueCriteria.setProjection(Projections.id());
        // if condition equals, we have to make sure that user inserted number, other wise, condition is always false
        if (getCondition().equals(Condition.EQUALS) && !isNumericValue) {
            detachedNumberRecValueCriteria.add(AdvancedRestrictions.alwaysFalseRestriction());
            // if condition not equals, we have to make sure that user inserted number, other wise, condition is always true
        } else if (getCondition().equals(Condition.NOT_EQUALS) && !isNumericValue) {
            detachedNumberRecValueCriteria.add(AdvancedRestrictions.alwaysTrueRestriction());
        } else if (getCondition().equals(Condition.BEGINS_WITH) || getCondition().equals(Condition.CONTAINS)) {
            detachedNumberRecValueCriteria.add(CriterionFactory.createCriterion(basePropertyName, getCondition(), getValue()));
        } else {
            detachedNumberRecValueCriteria.add(CriterionFactory.createCriterion(basePropertyName, getCondition(), doubleValue));
        }
        detachedNumberRecValueCriteria.add(Restrictions.eqProperty("id", detachedChangeRecordCriteria.getAlias() + ".id"));

        DetachedCriteria detachedIndexRecValueCriteria = new CriteriaBuilder(template).setEntityName(MetadataUtil.getStaticEntityByClass(IndexChangeRecord.class).getName()).setAlias(
                "chRecIndex").createCustomDetachedCriteria();
        detachedIndexRecValueCriteria.setProjection(Projections.id());

        // if condition equals, we have to make sure that user inserted number, other wise, condition is always false
        if (getCondition().equals(Condition.EQUALS) && !isNumericValue) {
            detachedIndexRecValueCriteria.add(AdvancedRestrictions.alwaysFalseRestriction());
            // if condition not equals, we have to make sure that user inserted number, other wise, condition is always true
        } else if (getCondition().equals(Condition.NOT_EQUALS) && !isNumericValue) {
            detachedIndexRecValueCriteria.add(AdvancedRestrictions.alwaysTrueRestriction());
        } else if (getCondition().equals(Condition.BEGINS_WITH) || getCondition().equals(Condition.CONTAINS)) {
            // For numeric input the value is reformatted in the user's number format before the
            // text match; otherwise the raw input is used.
            detachedIndexRecValueCriteria.add(CriterionFactory.createCriterion(basePropertyName, getCondition(), (isNumericValue)
                            ? new BigDecimalConverter().convertToString(doubleValue, CurrentUser.get()) : getValue()));
        } else {
            detachedIndexRecValueCriteria.add(CriterionFactory.createCriterion(basePropertyName, getCondition(), doubleValue));
        }

        detachedIndexRecValueCriteria.add(Restrictions.eqProperty("id", detachedChangeRecordCriteria.getAlias() + ".id"));
        // add new criteria to disjunction and then to change record
        disjunction.add(Subqueries.exists(detachedNumberRecValueCriteria));
        disjunction.add(Subqueries.exists(detachedIndexRecValueCriteria));
        // A change record matches when its choice, number or index value satisfies the condition.
        detachedChangeRecordCriteria.add(disjunction);
        // FIXME define criteria for different indicator types (not only with type "choice")
        return Subqueries.exists(detachedChangeRecordCriteria);
    }

    /**
     * Method that converts string representation of number value to
     * BigDecimal representation. Method uses special number format to
     * convert the value. Number format depends on used locale.
     * 
     * @param value
     *            string representation of number
     * @return converted value or <code>null</code> if no value is
     *         specified
     * @throws NumberFormatException
     *             if format of number could not be parsed
     */
    public BigDecimal convertToBigDecimal(final String value) throws NumberFormatException {
    	
        if (value == null) {
            return null;
        }

        BigDecimalConverter bigDecimalConverter = new BigDecimalConverter();
        
        // The number format depends on the current user, so the same text can parse differently
        // for users with different locales.
        final NumberFormat currentNumberFormat = bigDecimalConverter.getNumberFormat(CurrentUser.get());

        if(currentNumberFormat != null){
	        final ParsePosition parsePosition = new ParsePosition(0);
	
	        final Number parsedValue = currentNumberFormat.parse(value, parsePosition);
	
	        // A partial parse such as "12abc" is rejected by requiring the parse to consume the
	        // whole string.
	        if (parsedValue == null || parsePosition.getIndex() != value.length()) {
	            throw new NumberFormatException();
	        }
	
	        // Goes through toString of the parsed Number instead of a double conversion, so a Long
	        // result keeps all its digits.
	        return new BigDecimal(parsedValue.toString());
        }
        
        // Fallback when there is no user-specific format: this parses with Double rules, where the
        // decimal separator is always '.'.
        return BigDecimal.valueOf(Double.parseDouble(value));
    }

}
