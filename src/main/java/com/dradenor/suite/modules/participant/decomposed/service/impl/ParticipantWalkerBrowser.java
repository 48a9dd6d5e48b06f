/*
 * Walks a collection of participants with a caller-supplied filter, expanding account groups one
 * level into their member accounts, and either collects transformed results, returns the first
 * one, counts matches or reports whether any match. Each method asks the filter about the
 * participant's entity with a null parent. EXPAND_CONTINUE or EXPAND_INCLUDE_CONTINUE makes it
 * look up the group's accounts and ask the filter about each account, passing the group as parent
 * and the group participant's roles. An expand answer for a non-group entity, or for any member
 * account, throws IllegalArgumentException, so expansion never goes deeper than one level.
 */
package com.dradenor.suite.modules.participant.decomposed.service.impl;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.dradenor.suite.modules.account.domain.AbstractAccountEntity;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.domain.AccountGroup;
import com.dradenor.suite.modules.participant.IParticipantRole;
import com.dradenor.suite.modules.participant.decomposed.service.IParticipantWalker;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;

public class ParticipantWalkerBrowser {
    
    /**
     * Results keep iteration order: for each participant, an EXPAND_INCLUDE_CONTINUE group comes
     * first, then its included member accounts, then an entity answered INCLUDE; a transformer
     * returning absent adds nothing. A filter answer other than the expand values or INCLUDE skips
     * the entity. Participants with empty roles still reach the filter here.
     */
    public static <T> List<T> findAll(Collection<? extends IAccessibleParticipant> who, IParticipantWalker.IParticipantTransformer<T> transformer, IParticipantWalker.IParticipantFilter filter) {
        Preconditions.checkNotNull(filter);
        Preconditions.checkNotNull(transformer);
        List<T> rez = new ArrayList<>();
        // A null or empty collection gives an empty mutable list, checked only after both
        // arguments have passed the null checks.
        if (CollectionUtils.isEmpty(who)) {
            return rez;
        }
        for (IAccessibleParticipant participant : who) {
            AbstractAccountEntity owner = participant.getEntity();
            Collection<IParticipantRole> roles = participant.getRolesEnums();
            // A null third argument marks a top-level participant; member accounts below get their
            // group there instead.
            IParticipantWalker.FILTER_RESULT status = filter.filter(owner, roles, null);
            if ((status == IParticipantWalker.FILTER_RESULT.EXPAND_CONTINUE) || (status == IParticipantWalker.FILTER_RESULT.EXPAND_INCLUDE_CONTINUE)) {
                // Only an AccountGroup has member accounts to expand, so expanding anything else
                // is a caller error.
                if (!(owner instanceof AccountGroup)) {
                    throw new IllegalArgumentException("EXPAND is only applicable when participant is AccountGroup");
                }
                // With EXPAND_INCLUDE_CONTINUE the group itself is transformed and added before
                // its members; plain EXPAND_CONTINUE adds only members.
                if (status == IParticipantWalker.FILTER_RESULT.EXPAND_INCLUDE_CONTINUE) {
                    Optional<T> what = transformer.transform(owner, roles);
                    if (what.isPresent()) {
                        rez.add(what.get());
                    }
                }
                Set<Account> childAccounts = ParticipantUtil.getAccounts((AccountGroup) owner);
                if (!CollectionUtils.isEmpty(childAccounts)) {
                    for (Account childAccount : childAccounts) {
                        // Member accounts carry no roles of their own here, so the filter and
                        // transformer get the group participant's roles.
                        IParticipantWalker.FILTER_RESULT childStatus = filter.filter(childAccount, roles, owner);
                        if ((childStatus == IParticipantWalker.FILTER_RESULT.EXPAND_CONTINUE) || (childStatus == IParticipantWalker.FILTER_RESULT.EXPAND_INCLUDE_CONTINUE)) {
                            // Members are plain accounts and may not be expanded again.
                            throw new IllegalArgumentException("EXPAND is only applicable when participant is AccountGroup");
                        }
                        if (childStatus == IParticipantWalker.FILTER_RESULT.INCLUDE) {
                            Optional<T> what = transformer.transform(childAccount, roles);
                            if (what.isPresent()) {
                                rez.add(what.get());
                            }
                        }
                    }
                }
            }
            // An INCLUDE answer cannot also be an expand answer, so an entity never passes through
            // both branches and is never added twice.
            if (status == IParticipantWalker.FILTER_RESULT.INCLUDE) {
                Optional<T> what = transformer.transform(owner, roles);
                if (what.isPresent()) {
                    rez.add(what.get());
                }
            }
        }
        return rez;
    }

    /**
     * Same walk and order as findAll, but it stops at the first entity chosen for inclusion and
     * returns the transformer's answer as is. If that answer is absent, the search still ends and
     * absent is returned. Absent also comes back for an empty collection or when nothing is
     * chosen.
     */
    public static <T> Optional<T> findFirst(Collection<? extends IAccessibleParticipant> who, IParticipantWalker.IParticipantTransformer<T> transformer, IParticipantWalker.IParticipantFilter filter) {
        Preconditions.checkNotNull(filter);
        Preconditions.checkNotNull(transformer);
        if (CollectionUtils.isEmpty(who)) {
            return Optional.absent();
        }
        for (IAccessibleParticipant participant : who) {
            AbstractAccountEntity owner = participant.getEntity();
            Collection<IParticipantRole> roles = participant.getRolesEnums();
            IParticipantWalker.FILTER_RESULT status = filter.filter(owner, roles, null);
            if ((status == IParticipantWalker.FILTER_RESULT.EXPAND_CONTINUE) || (status == IParticipantWalker.FILTER_RESULT.EXPAND_INCLUDE_CONTINUE)) {
                if (!(owner instanceof AccountGroup)) {
                    throw new IllegalArgumentException("EXPAND is only applicable when participant is AccountGroup");
                }
                if (status == IParticipantWalker.FILTER_RESULT.EXPAND_INCLUDE_CONTINUE) {
                    // The group is returned before any of its members are asked about.
                    return transformer.transform(owner, roles);
                }
                Set<Account> childAccounts = ParticipantUtil.getAccounts((AccountGroup) owner);
                if (!CollectionUtils.isEmpty(childAccounts)) {
                    for (Account childAccount : childAccounts) {
                        IParticipantWalker.FILTER_RESULT childStatus = filter.filter(childAccount, roles, owner);
                        if ((childStatus == IParticipantWalker.FILTER_RESULT.EXPAND_CONTINUE) || (childStatus == IParticipantWalker.FILTER_RESULT.EXPAND_INCLUDE_CONTINUE)) {
                            throw new IllegalArgumentException("EXPAND is only applicable when participant is AccountGroup");
                        }
                        if (childStatus == IParticipantWalker.FILTER_RESULT.INCLUDE) {
                            // The first member answered INCLUDE wins, even if later members would
                            // also match.
                            return transformer.transform(childAccount, roles);
                        }
                    }
                }
            }
            if (status == IParticipantWalker.FILTER_RESULT.INCLUDE) {
                return transformer.transform(owner, roles);
            }
        }
        return Optional.absent();
    }

    /**
     * Counts entities the filter would include, with the same expansion rules as findAll but
     * without calling a transformer. Participants whose roles are null or empty are skipped before
     * the filter is asked, so they never count. Example: a group answered EXPAND_INCLUDE_CONTINUE
     * with three members, two answered INCLUDE, adds 1 + 2 = 3.
     */
    public static int count(Collection<? extends IAccessibleParticipant> who, IParticipantWalker.IParticipantFilter filter) {
        Preconditions.checkNotNull(filter);
        if (CollectionUtils.isEmpty(who)) {
            return 0;
        }
        int qty = 0;
        for (IAccessibleParticipant participant : who) {
            AbstractAccountEntity owner = participant.getEntity();
            Collection<IParticipantRole> roles = participant.getRolesEnums();
            // Skipping here means such participants never reach the filter, so no
            // IllegalArgumentException can come from them either.
            if (CollectionUtils.isEmpty(roles)) {
                // nothing to do - no roles - no processing
                continue;
            }
            IParticipantWalker.FILTER_RESULT status = filter.filter(owner, roles, null);
            if ((status == IParticipantWalker.FILTER_RESULT.EXPAND_CONTINUE) || (status == IParticipantWalker.FILTER_RESULT.EXPAND_INCLUDE_CONTINUE)) {
                if (!(owner instanceof AccountGroup)) {
                    throw new IllegalArgumentException("EXPAND is only applicable when participant is AccountGroup");
                }
                if (status == IParticipantWalker.FILTER_RESULT.EXPAND_INCLUDE_CONTINUE) {
                    ++qty;
                }
                Set<Account> childAccounts = ParticipantUtil.getAccounts((AccountGroup) owner);
                if (!CollectionUtils.isEmpty(childAccounts)) {
                    for (Account childAccount : childAccounts) {
                        IParticipantWalker.FILTER_RESULT childStatus = filter.filter(childAccount, roles, owner);
                        if ((childStatus == IParticipantWalker.FILTER_RESULT.EXPAND_CONTINUE) || (childStatus == IParticipantWalker.FILTER_RESULT.EXPAND_INCLUDE_CONTINUE)) {
                            throw new IllegalArgumentException("EXPAND is only applicable when participant is AccountGroup");
                        }
                        if (childStatus == IParticipantWalker.FILTER_RESULT.INCLUDE) {
                            ++qty;
                        }
                    }
                }
            }
            if (status == IParticipantWalker.FILTER_RESULT.INCLUDE) {
                ++qty;
            }
        }
        return qty;
    }

    /**
     * Returns true as soon as any entity would be included, following the same rules and role
     * skipping as count, so a true result matches a count above zero.
     */
    public static boolean has(Collection<? extends IAccessibleParticipant> who, IParticipantWalker.IParticipantFilter filter) {
        Preconditions.checkNotNull(filter);
        if (CollectionUtils.isEmpty(who)) {
            return false;
        }
        int qty = 0;
        for (IAccessibleParticipant participant : who) {
            AbstractAccountEntity owner = participant.getEntity();
            Collection<IParticipantRole> roles = participant.getRolesEnums();
            if (CollectionUtils.isEmpty(roles)) {
                // nothing to do - no roles - no processing
                continue;
            }
            IParticipantWalker.FILTER_RESULT status = filter.filter(owner, roles, null);
            if ((status == IParticipantWalker.FILTER_RESULT.EXPAND_CONTINUE) || (status == IParticipantWalker.FILTER_RESULT.EXPAND_INCLUDE_CONTINUE)) {
                if (!(owner instanceof AccountGroup)) {
                    throw new IllegalArgumentException("EXPAND is only applicable when participant is AccountGroup");
                }
                if (status == IParticipantWalker.FILTER_RESULT.EXPAND_INCLUDE_CONTINUE) {
                    // A group answered EXPAND_INCLUDE_CONTINUE counts as a match at once, without
                    // looking at its members.
                    return true;
                }
                Set<Account> childAccounts = ParticipantUtil.getAccounts((AccountGroup) owner);
                if (!CollectionUtils.isEmpty(childAccounts)) {
                    for (Account childAccount : childAccounts) {
                        IParticipantWalker.FILTER_RESULT childStatus = filter.filter(childAccount, roles, owner);
                        if ((childStatus == IParticipantWalker.FILTER_RESULT.EXPAND_CONTINUE) || (childStatus == IParticipantWalker.FILTER_RESULT.EXPAND_INCLUDE_CONTINUE)) {
                            throw new IllegalArgumentException("EXPAND is only applicable when participant is AccountGroup");
                        }
                        if (childStatus == IParticipantWalker.FILTER_RESULT.INCLUDE) {
                            return true;
                        }
                    }
                }
            }
            if (status == IParticipantWalker.FILTER_RESULT.INCLUDE) {
                return true;
            }
        }
        return false;
    }
    
}
