/*
 * Builds a Hibernate detached criteria over internal or external accounts, limited to the given
 * ids, that yields one row per account. Each row holds a display value, the account id and the id
 * of the person linked to the account. The display value comes from a correlated subquery on the
 * account's person key attributes, falling back to the account login through COALESCE. A second
 * correlated subquery finds the person whose account id equals the row's account id.
 */
package com.dradenor.suite.modules.participant.decomposed.service.impl;

import com.dradenor.suite.kernel.hibernate.CriteriaUtil;
import com.dradenor.suite.kernel.hibernate.criteria.CriteriaBuilder;
import com.dradenor.suite.kernel.hibernate.datasource.projection.DomainObjectReferencingDataSourceColumn;
import com.dradenor.suite.kernel.hibernate.datasource.projection.IPropertyHibernateDataSourceColumn;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedProjections;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions;
import com.dradenor.suite.kernel.hibernate.hql.DetachedCriteriaProxy;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;
import com.dradenor.suite.modules.account.domain.ExternalAccount;
import com.dradenor.suite.modules.account.domain.InternalAccount;
import com.dradenor.suite.modules.participant.decomposed.service.IPersonsCriteriaBuilder;
import com.dradenor.suite.modules.persons.domain.ExternalPerson;
import com.dradenor.suite.modules.persons.domain.InternalPerson;

import java.util.Collection;

import org.apache.commons.collections.CollectionUtils;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Disjunction;
import org.hibernate.criterion.Projection;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.hibernate.type.StandardBasicTypes;
import org.springframework.orm.hibernate3.HibernateTemplate;

public class PersonsCriteriaBuilder implements IPersonsCriteriaBuilder {

    /**
     * The flag picks both the account entity and the matching person entity, and the alias strings
     * only need to stay distinct within this one query.
     */
    @Override
    public DetachedCriteria getPersonsFromAllAccountsInGroup(boolean isInternalAccount, HibernateTemplate hibernateTemplate, Collection<Long> participantIds) {
        Class accountClass = isInternalAccount ? InternalAccount.class : ExternalAccount.class;
        Class personClass = isInternalAccount ? InternalPerson.class : ExternalPerson.class;
        String ROOT_ALIAS = "ROOT_ALIAS";
        String SUB_ALIAS = "SUB_ALIAS";
        String SUB_ALIAS_ID = "SUB_ALIAS_ID";
        DetachedCriteria mainCriteria = new CriteriaBuilder(hibernateTemplate)
                .setEntityName(MetadataUtil.getStaticEntityByClass(accountClass).getName())
                .setAlias(ROOT_ALIAS)
                .createCustomDetachedCriteria();
        // A second query over the same account entity, tied to the outer row by id equality, so
        // its projection reads attributes of that single account.
        DetachedCriteria subCriteriaPersonKeyAttributes = new CriteriaBuilder(hibernateTemplate)
                .setEntityName(MetadataUtil.getStaticEntityByClass(accountClass).getName())
                .setAlias(SUB_ALIAS)
                .createCustomDetachedCriteria()
                .add(Restrictions.eqProperty(SUB_ALIAS + ".id", mainCriteria.getAlias() + ".id"));
        // Runs on the key-attribute subquery before its projection is created from that same
        // criteria.
        CriteriaUtil.pathToCriteria(subCriteriaPersonKeyAttributes, MetadataUtil.stringToEntity("account#person#"), 0);

        // Person lookup is correlated through the person's account id, so an account with no
        // person gives a null third column.
        DetachedCriteria subCriteriaPersonId = new CriteriaBuilder(hibernateTemplate)
                .setEntityName(MetadataUtil.getStaticEntityByClass(personClass).getName())
                .setAlias(SUB_ALIAS_ID)
                .createCustomDetachedCriteria()
                .add(Restrictions.eqProperty(SUB_ALIAS_ID + ".account.id", mainCriteria.getAlias() + ".id"));
        // The column path must match the account kind chosen above, internal or external.
        IPropertyHibernateDataSourceColumn keyAttributesColumn =
                new DomainObjectReferencingDataSourceColumn(isInternalAccount ? "internalAccount#person" : "externalAccount#person");
        Projection projectionPersonKeyAttributes = keyAttributesColumn.createProjection(new DetachedCriteriaProxy(subCriteriaPersonKeyAttributes), MetadataUtil.getStaticEntityByClass(accountClass));
        subCriteriaPersonKeyAttributes.setProjection(projectionPersonKeyAttributes);
        subCriteriaPersonId.setProjection(Projections.id());

        Disjunction disjunction = Restrictions.disjunction();
        // With no ids, an always-false restriction yields no rows instead of an IN clause with an
        // empty value list.
        if (CollectionUtils.isEmpty(participantIds)) {
            disjunction.add(AdvancedRestrictions.alwaysFalseRestriction());
        } else {
            disjunction.add(AdvancedRestrictions.in("id", participantIds));
        }
        mainCriteria.add(disjunction);
        // Columns in order: COALESCE of the person key attributes and the account login (the login
        // shows when the first subquery is null), the account id, then the person id.
        mainCriteria.setProjection(AdvancedProjections.projectionList()
                .add(AdvancedProjections.function("COALESCE", StandardBasicTypes.STRING)
                .parameter(AdvancedProjections.subquery(subCriteriaPersonKeyAttributes))
                .parameter(AdvancedProjections.property(mainCriteria.getAlias() + ".login")))
                .add(Projections.id())
                .add(AdvancedProjections.subquery(subCriteriaPersonId)));
        return mainCriteria;
    }
}
