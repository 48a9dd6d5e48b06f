/*
 * Reads ParticipantRole data through the DAO inherited from DOLoaderImpl, with query criteria
 * supplied by an autowired builder. One method returns the roles a domain object holds for a
 * single account or an account group, converting the raw query rows into IParticipantRole values.
 * The other returns every stored ParticipantRole entity, which the role instantiator indexes to
 * find existing roles. Both run cacheable criteria queries.
 */
package com.dradenor.suite.modules.participant.decomposed.service.impl;

import com.dradenor.suite.kernel.services.newapproach.impl.DOLoaderImpl;
import com.dradenor.suite.kernel.util.ParticipantsUtil;
import com.dradenor.suite.modules.account.domain.AbstractAccountEntity;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.domain.AccountGroup;
import com.dradenor.suite.modules.participant.IParticipantRole;
import com.dradenor.suite.modules.participant.decomposed.domain.IParticipantsSupport;
import com.dradenor.suite.modules.participant.decomposed.domain.impl.ParticipantRole;
import com.dradenor.suite.modules.participant.decomposed.service.IParticipantCriteriaBuilder;
import com.dradenor.suite.modules.participant.decomposed.service.IParticipantRoleLoader;

import java.util.Collection;
import java.util.List;

import org.hibernate.criterion.DetachedCriteria;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.transaction.annotation.Transactional;

/**
 * Loads ParticipantRole objects.
 */
@Configurable
public class ParticipantRoleLoader
    extends DOLoaderImpl<ParticipantRole>
    implements IParticipantRoleLoader {

    @Autowired IParticipantCriteriaBuilder participantCriteriaBuilder;

    public ParticipantRoleLoader(Class domainObjectClass) {
        super(domainObjectClass);
    }

    @Override
    public Collection<IParticipantRole> loadRolesByDOAndAccount(
        IParticipantsSupport domainObject,
        AbstractAccountEntity accountEntity
    ) {
        List roles = null;
        // Any entity that is not an Account is cast to AccountGroup, so another
        // AbstractAccountEntity subtype fails with ClassCastException.
        if (accountEntity instanceof Account) {
            roles = dao.findByCacheableCriteria(participantCriteriaBuilder.createParticipantRolesByDOAndAccountCriteria(
                domainObject.toIdClassPair(),
                (Account)accountEntity)
            );
        } else {
            roles = dao.findByCacheableCriteria(participantCriteriaBuilder.createParticipantRolesByDOAndGroupCriteria(
                domainObject.toIdClassPair(),
                (AccountGroup)accountEntity)
            );
        }

        // The DAO returns an untyped List; ParticipantsUtil turns its entries into role objects.
        return ParticipantsUtil.convertParticipantRolesFromStringPresentation(roles);
    }

    @Transactional(readOnly = true)
    @Override
    public Collection<ParticipantRole> loadAllExistingRoles() {
        // An unrestricted criteria on ParticipantRole, so the result holds every stored row, in no
        // order this code sets.
        return getDAO().findByCacheableCriteria(DetachedCriteria.forClass(ParticipantRole.class));
    }
}
