/*
 * Switches named Hibernate filters on the current session while the historizable filters are set
 * aside: activation disables those filters first and hands them back, and deactivation turns the
 * named filters off before enabling the returned ones again.
 */
package com.dradenor.suite.kernel.hibernate;

import com.dradenor.suite.kernel.services.HistorizableObjectUtil;

import java.util.List;

import org.hibernate.Filter;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.orm.hibernate3.HibernateTemplate;

/**
 * Enables and disables hibernate filters on the current session,
 * temporarily replacing the filters of historizable objects.
 */
public class HibernateFiltersUtil {

    @Autowired
    private HistorizableObjectUtil historizableObjectUtil;
    @Autowired
    private HibernateTemplate template;

    public List<Filter> activateFilters(List<String> hibernateFilters) {
        // The returned filters must be kept by the caller and passed to deactivateFilters, or the
        // historizable filters stay disabled.
        List<Filter> rejectedHibernateFilters = historizableObjectUtil.disableFilters();
        switchHibernateFilters(true, hibernateFilters);
        return rejectedHibernateFilters;
    }
    
    public void deactivateFilters(List<String> hibernateFiltersToDeactivate,
            List<Filter> replacingHibernateFilters) {
        switchHibernateFilters(false, hibernateFiltersToDeactivate);
        historizableObjectUtil.enableFilters(replacingHibernateFilters);
    }
    
    /**
     * A null or empty list does nothing; otherwise every name is applied to the current session,
     * so a session must be bound to the thread.
     */
    private void switchHibernateFilters(boolean activate, List<String> hibernateFilters) {
        if (hibernateFilters == null || hibernateFilters.size() == 0) {
            return;
        }
        
        for (String curFilter : hibernateFilters) {
            if (activate) {
                template.getSessionFactory().getCurrentSession().enableFilter(curFilter);
            } else {
                template.getSessionFactory().getCurrentSession().disableFilter(curFilter);
            }
        }
    }
    
}
