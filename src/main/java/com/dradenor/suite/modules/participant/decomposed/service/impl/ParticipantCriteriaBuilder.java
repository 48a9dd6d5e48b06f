/*
 * Builds Hibernate DetachedCriteria for participant queries. Every query starts from the private
 * helper, which filters a participant class by the referenced domain object's id and class name.
 * The account and group variants narrow the root to AccountParticipant or GroupParticipant and add
 * an equality restriction. The roles variants then join the roles collection and project only the
 * role values.
 */
package com.dradenor.suite.modules.participant.decomposed.service.impl;

import com.dradenor.suite.kernel.object.IdClassPair;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.domain.AccountGroup;
import com.dradenor.suite.modules.participant.decomposed.domain.IParticipant;
import com.dradenor.suite.modules.participant.decomposed.domain.impl.AccountParticipant;
import com.dradenor.suite.modules.participant.decomposed.domain.impl.BaseParticipant;
import com.dradenor.suite.modules.participant.decomposed.domain.impl.GroupParticipant;
import com.dradenor.suite.modules.participant.decomposed.service.IParticipantCriteriaBuilder;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;

  public class ParticipantCriteriaBuilder implements IParticipantCriteriaBuilder {

    @Override
    public DetachedCriteria createParticipantByDomainObjectCriteria(IdClassPair idClassPair) {
      // Passing BaseParticipant as the root leaves the participant kind unrestricted, unlike the
      // account and group variants below.
      return createParticipantByDomainObjectCriteria(idClassPair, BaseParticipant.class);
    }

    @Override
    public DetachedCriteria createParticipantRolesByDOAndAccountCriteria(IdClassPair idClassPair, Account account) {
      DetachedCriteria criteria = createParticipantByDomainObjectAndAccountCriteria(idClassPair, account);

      // The sub-criteria joins the roles association under an alias, and the projection returns
      // one role value per joined row instead of participant rows, so a participant with three
      // roles yields three results.
      criteria.createCriteria("roles", "ROLES_ALIAS");
      criteria.setProjection(Projections.property("ROLES_ALIAS.role"));

      return criteria;
    }

    @Override
    public DetachedCriteria createParticipantRolesByDOAndGroupCriteria(IdClassPair idClassPair, AccountGroup accountGroup) {
      DetachedCriteria criteria = createParticipantByDomainObjectAndGroupCriteria(idClassPair, accountGroup);

      criteria.createCriteria("roles", "ROLES_ALIAS");
      criteria.setProjection(Projections.property("ROLES_ALIAS.role"));

      return criteria;
    }

    @Override
    public DetachedCriteria createParticipantByDomainObjectAndAccountCriteria(IdClassPair domainObject, Account account) {
      DetachedCriteria criteria = createParticipantByDomainObjectCriteria(domainObject, AccountParticipant.class);
      criteria.add(Restrictions.eq("account", account));

      return criteria;
    }

    @Override
    public DetachedCriteria createParticipantByDomainObjectAndGroupCriteria(IdClassPair domainObject, AccountGroup accountGroup) {
      DetachedCriteria criteria = createParticipantByDomainObjectCriteria(domainObject, GroupParticipant.class);
      criteria.add(Restrictions.eq("group", accountGroup));

      return criteria;
    }


    private DetachedCriteria createParticipantByDomainObjectCriteria(IdClassPair idClassPair, Class<? extends IParticipant> participantClass) {
      DetachedCriteria criteria = DetachedCriteria.forClass(participantClass);

      // Both restrictions compare against the embedded dynamicReference. The class name comes from
      // Class.getName(), so it is the fully qualified name. A null idClassPair, or a null class,
      // throws a NullPointerException here.
      criteria.add(Restrictions.eq("dynamicReference.domainObjectId", idClassPair.getId()));
      criteria.add(Restrictions.eq("dynamicReference.domainObjectClassName", idClassPair.getClazz().getName()));

      return criteria;
    }

  }
