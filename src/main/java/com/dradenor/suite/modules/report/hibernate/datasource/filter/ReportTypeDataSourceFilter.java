/*
 * Turns the filter's entered text into a set of report class names and restricts the query's
 * reportType to them. getFilteredValues walks the report registry, translates each class name and
 * abbreviation key, and matches the text against both under the filter's condition, ignoring case.
 * doCreateCriterion then wraps the set in an in-restriction, or in an always-false one when
 * nothing matched.
 */
package com.dradenor.suite.modules.report.hibernate.datasource.filter;

import com.dradenor.suite.common.translation.provider.ITranslationProvider;
import com.dradenor.suite.datasource.filter.Condition;
import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.PropertyHibernateDataSourceFilter;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.modules.report.definition.IReportRegistryEntry;
import com.dradenor.suite.modules.report.definition.IReportRegistryUtil;

import java.util.HashSet;
import java.util.Set;

import org.hibernate.criterion.Criterion;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.orm.hibernate3.HibernateTemplate;

/**
 * Filter by report type, matching the translated report class name or abbreviation;
 * the property is prepended with {@link CriteriaSpecificationProxy#getAlias()}.
 */
public class ReportTypeDataSourceFilter extends PropertyHibernateDataSourceFilter {
        @SuppressWarnings("unchecked")
        @Autowired
        private IReportRegistryUtil reportRegistryUtil;
        @Autowired
        private ITranslationProvider translationProvider;

	@Override
	protected Criterion doCreateCriterion(final HibernateTemplate template, final CriteriaSpecificationProxy criteria) {
		return doCreateCriterion0(template, criteria);
	}

	@SuppressWarnings("unchecked")
	private Criterion doCreateCriterion0(final HibernateTemplate template, final CriteriaSpecificationProxy criteria) {
	    Set<String> filteredValues = getFilteredValues();    
	    // An empty set becomes an always-false restriction, so text that matches no report type
	    // yields no rows.
	    return filteredValues.isEmpty() ? AdvancedRestrictions.alwaysFalseRestriction()
	            : AdvancedRestrictions.in(criteria.getAlias() + ".reportType", filteredValues);
	}
	
	protected Set<String> getFilteredValues() {
	    String reportTypeValue = (String)getValue();
	    Set<String> reportClassNameList = new HashSet<String>(); 
	    // Registry entries come back untyped and are cast one by one; the set drops duplicate
	    // class names.
	    for(Object object : reportRegistryUtil.getReportRegistry()){
	        IReportRegistryEntry reportRegistryEntry = (IReportRegistryEntry) object;
	        
	        String reportTypeTranslated = translationProvider.getTranslation(reportRegistryEntry.getReportClass().getName());
	        String abbreviationTranslated = translationProvider.getTranslation(reportRegistryEntry.getAbbreviationKey());

	        Condition condition = getCondition();
	        switch(condition){
	         // A report is kept if either its translated name or its translated abbreviation
	         // equals the text, e.g. text "inv" keeps a report whose abbreviation translates to
	         // "INV".
	         case EQUALS:
	             if(reportTypeTranslated.equalsIgnoreCase(reportTypeValue) || 
	                 abbreviationTranslated.equalsIgnoreCase(reportTypeValue)){
	                 reportClassNameList.add(reportRegistryEntry.getReportClass().getName());
	             }
	             break;
	         // Both translations must differ from the text, so a match on either one excludes the
	         // report.
	         case NOT_EQUALS:
                 if(!reportTypeTranslated.equalsIgnoreCase(reportTypeValue) && 
                     !abbreviationTranslated.equalsIgnoreCase(reportTypeValue)){
                     reportClassNameList.add(reportRegistryEntry.getReportClass().getName());
                 }
                 break;
	         // Prefix and substring tests upper-case both sides; the entered value must be
	         // non-null here, since toUpperCase is called on it.
	         case BEGINS_WITH:
	             if(reportTypeTranslated.toUpperCase().startsWith(reportTypeValue.toUpperCase()) || 
                     abbreviationTranslated.toUpperCase().startsWith(reportTypeValue.toUpperCase())){
                     reportClassNameList.add(reportRegistryEntry.getReportClass().getName());
                 }
	             break;
	         case CONTAINS:
                 if(reportTypeTranslated.toUpperCase().contains(reportTypeValue.toUpperCase()) || 
                         abbreviationTranslated.toUpperCase().contains(reportTypeValue.toUpperCase())){
                     reportClassNameList.add(reportRegistryEntry.getReportClass().getName());
                 }
                 break;
	         // Any other condition adds nothing, which leaves the set empty and so matches no
	         // report.
	         default:
	             break;
	        }
	    }
	    return reportClassNameList;
	}
}
