/*
 * Combines several account permission filters into one criterion that matches when the account
 * holds the requested permissions either directly or through its groups. For each active filter it
 * restricts the direct permission alias and builds an AccountGroupPermissionDataSourceFilter on
 * the matching groups#permissions path. It then ORs the direct conjunction with the group
 * conjunction.
 */
package com.dradenor.suite.modules.account.datasource.filter;

import com.dradenor.suite.kernel.hibernate.CriteriaUtil;
import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.PropertyHibernateDataSourceFilter;
import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.state.PropertyHibernateDataSourceFilterWithSharedState;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.metadata.model.AttributePath;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;

import java.util.List;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Junction;
import org.hibernate.criterion.Restrictions;
import org.springframework.orm.hibernate3.HibernateTemplate;

public class NewAccountPermissionDatasourceFilter extends PropertyHibernateDataSourceFilterWithSharedState {

    
    @Override
    protected Criterion createCriterionForMultipleFilters(HibernateTemplate hibernateTemplate, CriteriaSpecificationProxy criteria, List<PropertyHibernateDataSourceFilter> activeFilters){
        
        Junction or = Restrictions.disjunction(); // account permissions or group permissions
        Criterion accountAnd = Restrictions.conjunction(); // account permission restrictions
        Criterion groupAnd = Restrictions.conjunction(); // group permission restrictions

        // With several filters, each one is added to both conjunctions, so a match needs all
        // permissions held directly or all held through groups; a mix of direct and group
        // permissions does not match.
        for(PropertyHibernateDataSourceFilter curFilter : activeFilters){
            String currentProperty = curFilter.getProperty();
            
            AttributePath accountPermPath = MetadataUtil.stringToEntity(currentProperty);
            // Alias of the joined direct permission criteria, whose attribute is compared against
            // the filter value.
            String accountPermAlias = CriteriaUtil.pathToCriteria(criteria, accountPermPath).getAlias();
            
            //transforma na string de group permission
            StringBuilder accountGroupPermBuilder = new StringBuilder();
            // Rebuilds the path through the account's groups; for example, root account and
            // attribute read give account#groups#permissions#read.
            accountGroupPermBuilder.append(accountPermPath.getRoot().getName());
            accountGroupPermBuilder.append("#");
            accountGroupPermBuilder.append("groups");
            accountGroupPermBuilder.append("#");
            accountGroupPermBuilder.append("permissions");
            accountGroupPermBuilder.append("#");
            accountGroupPermBuilder.append(accountPermPath.getAttribute().getName());
            
            AccountGroupPermissionDataSourceFilter groupPermissionDataSourceFilter = new AccountGroupPermissionDataSourceFilter();
            groupPermissionDataSourceFilter.setProperty(accountGroupPermBuilder.toString());
            // The group filter reuses the same value, so both sides test the same permission.
            groupPermissionDataSourceFilter.setValue(curFilter.getValue());
            
            // only one active filter
            if(activeFilters.size() == 1){
                // A single filter replaces both empty conjunctions outright and leaves the loop,
                // which skips the Junction casts below; groupAnd then holds whatever the group
                // filter returned.
                accountAnd = Restrictions.conjunction()
                    .add(Restrictions.eq(accountPermAlias + '.' + accountPermPath.getAttribute().getName(), curFilter.getValue()))
                    .add(Restrictions.eq(accountPermAlias + '.' + "active", true));
                groupAnd = groupPermissionDataSourceFilter.createCriterion(hibernateTemplate, criteria);
                break;
            }

            ((Junction)accountAnd)
                .add(Restrictions.and(Restrictions.eq(accountPermAlias + '.' + accountPermPath.getAttribute().getName(), curFilter.getValue())
                        , Restrictions.eq(accountPermAlias + '.' + "active", true)));
            ((Junction)groupAnd)
                .add(groupPermissionDataSourceFilter.createCriterion(hibernateTemplate, criteria));

        }

        or.add(accountAnd).add(groupAnd);
        return or;
    }

}
