package com.dradenor.suite.xwe.services;

import com.google.common.collect.Sets;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.domain.AccountGroup;
import com.dradenor.suite.modules.participant.IParticipantRole;
import com.dradenor.suite.modules.participant.decomposed.domain.IParticipantsSupport;
import com.dradenor.suite.modules.participant.decomposed.service.impl.ParticipantStoreStatelessServiceImpl;
import com.dradenor.suite.modules.participant.decomposed.service.impl.ParticipantToAccountGroupTransformer;
import com.dradenor.suite.modules.participant.decomposed.service.impl.ParticipantToAccountTransformer;
import com.dradenor.suite.modules.participant.decomposed.service.impl.ParticipantsWalkerBuilder;
import com.dradenor.suite.xwe.XWEUtil;
import com.dradenor.suite.xwe.domain.XWETaskCandidateRole;

import java.util.Collection;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;

/**
 * Resolves list of accounts which are responsible for task performing.
 */
public class XWEResponsibleAccountsResolver {

    /**
     * Defaults to a fresh store service; the second constructor replaces it, e.g. with a stub.
     */
    private ParticipantStoreStatelessServiceImpl participantStoreStatelessService =
            new ParticipantStoreStatelessServiceImpl();

    public XWEResponsibleAccountsResolver() {
    }

    public XWEResponsibleAccountsResolver(ParticipantStoreStatelessServiceImpl participantStoreStatelessService) {
        this.participantStoreStatelessService = participantStoreStatelessService;
    }

    /**
     * Resolves list of accounts which are responsible for task performing.
     *
     * @param domainObject work object of XWE task
     * @param candidateRoles roles which have been set to the task for specialization
     * @param responsibleList list of accounts, which are initial task executors
     * @return list of accounts which are responsible for task performing
     */
    public Set<Account> resolveResponsibleAccounts(IParticipantsSupport domainObject,
                                                   Collection<XWETaskCandidateRole> candidateRoles,
                                                   Collection<Account> responsibleList) {
        Collection<IParticipantRole> roles = XWEUtil.convertRoles(candidateRoles);
        // Copies the initial executors into a new set, so the caller's collection is never
        // modified and duplicates collapse to one entry.
        final Set<Account> mergedAccounts = Sets.newHashSet(responsibleList);
        // With no candidate roles the result is just the initial executors; the participant store
        // is only queried when roles exist.
        if (CollectionUtils.isNotEmpty(roles)) {
            // Adds top-level users holding any candidate role to the explicit executors; the set
            // removes accounts appearing in both sources.
            mergedAccounts.addAll(participantStoreStatelessService.findAll(domainObject,
                    new ParticipantToAccountTransformer(),
                    ParticipantsWalkerBuilder.andFilter(ParticipantsWalkerBuilder.isTopLevelUserFilter(),
                            ParticipantsWalkerBuilder.isUserHasAnyRolesFilter(roles))));
        }
        return mergedAccounts;
    }

    /**
     * Resolves list of account groups which are responsible for task performing.
     *
     * @param domainObject work object of XWE task
     * @param candidateRoles roles which have been set to the task for specialization
     * @param responsibleGroupList list of account groups, which are initial task executors
     * @return list of account groups which are responsible for task performing
     */
    public Set<AccountGroup> resolveResponsibleAccountGroups(IParticipantsSupport domainObject,
                                                             Collection<XWETaskCandidateRole> candidateRoles,
                                                             Collection<AccountGroup> responsibleGroupList) {
        Collection<IParticipantRole> roles = XWEUtil.convertRoles(candidateRoles);
        // New set, so the caller's group collection is left unchanged and repeated groups appear
        // once.
        final Set<AccountGroup> mergedAccountGroups = Sets.newHashSet(responsibleGroupList);
        if (CollectionUtils.isNotEmpty(roles)) {
            // Same merge as for accounts, but keeps only top-level groups holding any candidate
            // role.
            mergedAccountGroups.addAll(participantStoreStatelessService.findAll(domainObject,
                    new ParticipantToAccountGroupTransformer(),
                    ParticipantsWalkerBuilder.andFilter(ParticipantsWalkerBuilder.isTopLevelGroupFilter(),
                            ParticipantsWalkerBuilder.isGroupHasAnyRoleFilter(roles))));
        }
        return mergedAccountGroups;
    }
}
