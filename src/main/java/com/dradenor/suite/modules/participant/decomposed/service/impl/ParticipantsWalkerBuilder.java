package com.dradenor.suite.modules.participant.decomposed.service.impl;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.Iterables;
import com.google.common.collect.Sets;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.modules.account.domain.AbstractAccountEntity;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.domain.AccountGroup;
import com.dradenor.suite.modules.participant.IParticipantRole;
import com.dradenor.suite.modules.participant.decomposed.service.IParticipantWalker.FILTER_RESULT;
import com.dradenor.suite.modules.participant.decomposed.service.IParticipantWalker.IParticipantFilter;
import com.dradenor.suite.modules.participant.decomposed.service.IParticipantWalker.IParticipantTransformer;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;

public class ParticipantsWalkerBuilder {

    /**
     * Decorates passed filter to restrict accounts filtered by it.
     * Only the first occurrence of the account that satisfies the filter is included in resulting selection.
     *
     * @param filter the filter to be decorated
     *
     * @return new instance of {@link IParticipantFilter} that wraps and restricts the input {@code filter}.
     *         It means that each account will be checked by the decorated filter and only one occurrence
     *         will be included in the final selection.
     */
    public static IParticipantFilter uniqueFilter(final IParticipantFilter filter) {
        Preconditions.checkNotNull(filter);
        return new IParticipantFilter() {
            // Remembers accounts that were already accepted. It is never cleared, so a reused
            // instance keeps excluding them in later walks.
            private Set<AbstractAccountEntity> uniques = new HashSet<AbstractAccountEntity>();
            @Override
            public FILTER_RESULT filter(AbstractAccountEntity who, Collection<IParticipantRole> roles, AbstractAccountEntity parent) {
                // A repeat is excluded before the wrapped filter runs, so that filter sees each
                // accepted account only once.
                if (uniques.contains(who)) {
                    return FILTER_RESULT.EXCLUDE;
                }
                FILTER_RESULT status = filter.filter(who, roles, parent);
                // Only results that put the account into the selection count as a first
                // occurrence. After EXCLUDE or EXPAND_CONTINUE the same account is still tested
                // again at its next occurrence.
                if (status == FILTER_RESULT.INCLUDE || status == FILTER_RESULT.EXPAND_INCLUDE_CONTINUE) {
                    uniques.add(who);
                }
                return status;
            }
        };
    }

    /**
     * Decorates passed filter to filter out deleted users and groups.
     *
     * @param filter the filter to be decorated with deleted accounts filtering
     *
     * @return new instance of {@link IParticipantFilter} that wraps and restricts the input {@code filter}.
     *         It means that each account will be checked for deleted and disabled status before testing by the decorated filter.
     */
    public static IParticipantFilter isNotDeletedFilter(final IParticipantFilter filter) {
        Preconditions.checkNotNull(filter);
        return new IParticipantFilter() {
            @Override
            public FILTER_RESULT filter(AbstractAccountEntity who, Collection<IParticipantRole> roles, AbstractAccountEntity parent) {
                // The delete flag is checked for groups and accounts alike. Only accounts are also
                // checked for being disabled or for having a deleted person.
                if (who.isDeleteFlag()) {
                    return FILTER_RESULT.EXCLUDE;
                } else if (who instanceof Account) {
                    // A missing person does not exclude the account; only a person present and
                    // flagged as deleted does.
                    return ((Account) who).isAccountDisabled() || (((Account) who).getPerson() != null && ((Account) who).getPerson().isDeleteFlag())
                            ? FILTER_RESULT.EXCLUDE
                            : filter.filter(who, roles, parent);
                }
                return filter.filter(who, roles, parent);
            }
        };
    }

    /**
     * Decorates passed filter to filter out users and groups that are neither deleted nor disabled.
     *
     * @param filter the filter to be decorated
     *
     * @return new instance of {@link IParticipantFilter} that wraps and restricts the input {@code filter}.
     *         It means that only deleted or disabled accounts will be tested by the decorated filter.
     */
    public static IParticipantFilter isDeletedFilter(final IParticipantFilter filter) {
        Preconditions.checkNotNull(filter);
        return new IParticipantFilter() {
            @Override
            public FILTER_RESULT filter(AbstractAccountEntity who, Collection<IParticipantRole> roles, AbstractAccountEntity parent) {
                // This mirrors isNotDeletedFilter: the wrapped filter runs only for entities that
                // filter would exclude.
                if (who.isDeleteFlag()) {
                    return filter.filter(who, roles, parent);
                } else if (who instanceof Account) {
                    return ((Account) who).isAccountDisabled() || (((Account) who).getPerson() != null && ((Account) who).getPerson().isDeleteFlag())
                            ? filter.filter(who, roles, parent)
                            : FILTER_RESULT.EXCLUDE;
                }
                // A group that is not flagged as deleted is always excluded here, since a group
                // cannot be disabled.
                return FILTER_RESULT.EXCLUDE;
            }
        };
    }

    /**
     * Returns filter that includes only top-level users and groups that are neither deleted nor disabled.
     *
     * @return new instance of {@link IParticipantFilter} that filters only top-level active users and groups.
     */
    public static IParticipantFilter isNotDeletedTopAnythingFilter() {
        return new IParticipantFilter() {
            @Override
            public FILTER_RESULT filter(AbstractAccountEntity who, Collection<IParticipantRole> roles, AbstractAccountEntity parent) {
                 boolean isActive = true;
                 if (who instanceof Account) {
                     isActive = !((Account) who).isAccountDisabled();
                 }
                // Both isDeleted and the delete flag must be false. For groups only these two
                // flags and the top-level position are checked.
                return parent == null && !who.isDeleted() && !who.isDeleteFlag() && isActive ? FILTER_RESULT.INCLUDE : FILTER_RESULT.EXCLUDE;
            }
        };
    }

    /**
     * Decorates passed filter to filter out enterprise-wide users and groups.
     *
     * @param filter the filter to be decorated
     *
     * @return new instance of {@link IParticipantFilter} that wraps and restricts the input {@code filter}.
     *         It means that each account will be checked for external status and only external accounts
     *         will be filtered by the decorated filter.
     */
    public static IParticipantFilter isExternalFilter(final IParticipantFilter filter) {
        Preconditions.checkNotNull(filter);
        return new IParticipantFilter() {
            @Override
            public FILTER_RESULT filter(AbstractAccountEntity who, Collection<IParticipantRole> roles, AbstractAccountEntity parent) {
                // Only isInternal is checked, so an entity that is neither internal nor external
                // still reaches the wrapped filter.
                if (who.isInternal()) {
                    return FILTER_RESULT.EXCLUDE;
                }
                return filter.filter(who, roles, parent);
            }
        };
    }

    /**
     * Decorates passed filter to filter out external users and groups.
     *
     * @param filter the filter to be decorated
     *
     * @return new instance of {@link IParticipantFilter} that wraps and restricts the input {@code filter}.
     *         It means that each account will be checked for internal status and only internal accounts
     *         will be filtered by the decorated filter.
     */
    public static IParticipantFilter isInternalFilter(final IParticipantFilter filter) {
        Preconditions.checkNotNull(filter);
        return new IParticipantFilter() {
            @Override
            public FILTER_RESULT filter(AbstractAccountEntity who, Collection<IParticipantRole> roles, AbstractAccountEntity parent) {
                // Only isExternal is checked, so an entity that is neither internal nor external
                // still reaches the wrapped filter.
                if (who.isExternal()) {
                    return FILTER_RESULT.EXCLUDE;
                }
                return filter.filter(who, roles, parent);
            }
        };
    }

    /**
     * Returns {@link IParticipantFilter} that filters out users that are members of some group.
     *
     * @return {@code true} only if {@code who} is an instance of {@link Account} and does not have a parent node.
     */
    public static IParticipantFilter isTopLevelUserFilter() {
        return new IParticipantFilter() {
            @Override
            public FILTER_RESULT filter(AbstractAccountEntity who, Collection<IParticipantRole> roles, AbstractAccountEntity parent) {
                if (!(who instanceof Account)) {
                    return FILTER_RESULT.EXCLUDE;
                }
                // Groups are excluded and not opened, so only accounts without a parent are ever
                // reached and included.
                return parent == null ? FILTER_RESULT.INCLUDE : FILTER_RESULT.EXCLUDE;
            }
        };
    }

    /**
     * Returns {@link IParticipantFilter} that filters only top-level groups (i.e. that do not have parent groups).
     *
     * @return {@code true} only if {@code who} is an instance of {@link AccountGroup} and does not have a parent node.
     */
    public static IParticipantFilter isTopLevelGroupFilter() {
        return new IParticipantFilter() {
            @Override
            public FILTER_RESULT filter(AbstractAccountEntity who, Collection<IParticipantRole> roles, AbstractAccountEntity parent) {
                if (!(who instanceof AccountGroup)) {
                    return FILTER_RESULT.EXCLUDE;
                }
                // Matching groups are included but not opened, so nothing below them is visited.
                return parent == null ? FILTER_RESULT.INCLUDE : FILTER_RESULT.EXCLUDE;
            }
        };
    }

    /**
     * Returns {@link IParticipantFilter} that filters only top-level nodes (i.e. that do not have parent groups).
     *
     * @return always {@code true} if {@code parent == null}, and always {@code false} otherwise.
     */
    public static IParticipantFilter isTopLevelAnythingFilter() {
        return new IParticipantFilter() {
            @Override
            public FILTER_RESULT filter(AbstractAccountEntity who, Collection<IParticipantRole> roles, AbstractAccountEntity parent) {
                // Nothing is opened, so the walk stays on the top level.
                return parent == null ? FILTER_RESULT.INCLUDE : FILTER_RESULT.EXCLUDE;
            }
        };
    }

    /**
     * Returns {@link IParticipantFilter} that filters out groups (i.e. traverses the whole tree).
     *
     * @return always {@code true} if {@code who} is an instance of {@link Account}; groups are expanded but not included.
     */
    public static IParticipantFilter isEveryUserFilter() {
        return new IParticipantFilter() {
            @Override
            public FILTER_RESULT filter(AbstractAccountEntity who, Collection<IParticipantRole> roles, AbstractAccountEntity parent) {
                if (who instanceof Account) {
                    return FILTER_RESULT.INCLUDE;
                }
                // Groups are opened and never included, so every account in the tree can be
                // reached and included.
                return FILTER_RESULT.EXPAND_CONTINUE;
            }
        };
    }

    /**
     * Returns new instance of {@link IParticipantFilter} that checks whether
     * specified account has {@code role}.
     *
     * @param role the role to be checked
     *
     * @return {@code true} only if accounts participated with {@code role}.
     */
    public static IParticipantFilter isUserHasRoleFilter(final IParticipantRole role) {
        return new IParticipantFilter() {
            @Override
            public FILTER_RESULT filter(AbstractAccountEntity who, Collection<IParticipantRole> roles, AbstractAccountEntity parent) {
                if (roles.contains(role)) {
                    // walk only by groups
                    return who instanceof AccountGroup ? FILTER_RESULT.EXPAND_CONTINUE : FILTER_RESULT.INCLUDE;
                }
                return FILTER_RESULT.EXCLUDE;
            }
        };
    }

    /**
     * Returns new instance of {@link IParticipantFilter} that checks whether
     * specified account or group is top-level has specified {@code role}.
     * Only those users or groups will be considered that are-
     * <ul>
     * <li>top level nodes</li>
     * <li>have {@code role}</li>
     * </ul>
     *
     * @param role the role to be checked
     *
     * @return {@code true} only if top level account or group have {@code role}.
     */
    public static IParticipantFilter isTopUserOrGroupHasRoleFilter(final IParticipantRole role) {
        return new IParticipantFilter() {
            @Override
            public FILTER_RESULT filter(AbstractAccountEntity who, Collection<IParticipantRole> roles, AbstractAccountEntity parent) {
                // Groups and accounts are treated alike. A matching group is included, not opened.
                return parent == null && roles.contains(role) ? FILTER_RESULT.INCLUDE : FILTER_RESULT.EXCLUDE;
            }
        };
    }

    /**
     * Returns new instance of {@link IParticipantFilter} that checks whether
     * specified account or group is a top-level node and participated with the role from passed set.
     * The filter considers only top level groups or users that do not have any other roles except {@code onlyRoles}.
     *
     * @param onlyRoles the roles to be checked
     *
     * @return {@code true} only if top level account or group have all {@code onlyRoles}.
     */
    public static IParticipantFilter isTopUserOrGroupHasOnlyRolesFilter(final Set<IParticipantRole> onlyRoles) {
        return new IParticipantFilter() {
            @Override
            public FILTER_RESULT filter(AbstractAccountEntity who, Collection<IParticipantRole> roles, AbstractAccountEntity parent) {
                // isEqualCollection compares elements with their counts, so a duplicate in roles
                // makes it unequal to the set onlyRoles. An empty onlyRoles matches only nodes
                // with no roles.
                return parent == null && CollectionUtils.isEqualCollection(onlyRoles, roles) ? FILTER_RESULT.INCLUDE : FILTER_RESULT.EXCLUDE;
            }
        };
    }

    /**
     * Returns new instance of {@link IParticipantFilter} that checks whether
     * specified user is a top level node and has the specified {@code role}.
     *
     * @param role the role to be checked
     *
     * @return {@code true} only if top level account has {@code role}.
     */
    public static IParticipantFilter isTopLevelUserHasRoleFilter(final IParticipantRole role) {
        return new IParticipantFilter() {
            @Override
            public FILTER_RESULT filter(AbstractAccountEntity who, Collection<IParticipantRole> roles, AbstractAccountEntity parent) {
                return parent == null && who instanceof Account && roles.contains(role) ? FILTER_RESULT.INCLUDE : FILTER_RESULT.EXCLUDE;
            }
        };
    }

    /**
     * Returns new instance of {@link IParticipantFilter} that checks whether
     * specified user is a top level node and has only the specified {@code role},
     * but not any other role.
     *
     * @param role the role to be checked
     *
     * @return {@code true} only if top level account has only {@code role}.
     */
    public static IParticipantFilter isTopLevelUserHasOnlyRoleFilter(final IParticipantRole role) {
        // A single role is wrapped in a one-element set, so the account must have exactly that
        // role and nothing else.
        return isTopLevelUserHasOnlyRolesFilter(Sets.newHashSet(role));
    }

    /**
     * Returns new instance of {@link IParticipantFilter} that checks whether
     * specified user is a top level node and has all roles from passed set
     * but not any other role. The filter considers only top level users
     * that do not have any other roles except {@code onlyRoles}.
     *
     * @param onlyRoles the roles to be checked
     *
     * @return {@code true} only if top level users have all {@code onlyRoles}.
     */
    public static IParticipantFilter isTopLevelUserHasOnlyRolesFilter(final Set<IParticipantRole> onlyRoles) {
        return new IParticipantFilter() {
            @Override
            public FILTER_RESULT filter(AbstractAccountEntity who, Collection<IParticipantRole> roles, AbstractAccountEntity parent) {
                // Groups are excluded even at the top level, so their accounts are never reached
                // through this filter.
                return parent == null && who instanceof Account && CollectionUtils.isEqualCollection(onlyRoles, roles)
                        ? FILTER_RESULT.INCLUDE
                        : FILTER_RESULT.EXCLUDE;
            }
        };
    }

    /**
     * Returns new instance of {@link IParticipantFilter} that checks whether
     * specified group has any of specified {@code roles}.
     * The filter considers only groups. Specified accounts will not be included.
     *
     * @param roles the roles to be checked
     *
     * @return {@code true} only if specified group has any role of specified {@code roles}.
     */
    public static IParticipantFilter isGroupHasAnyRoleFilter(final Collection<IParticipantRole> roles) {
        Preconditions.checkNotNull(roles);
        // An empty roles collection is rejected here, since containsAny would never match it.
        Preconditions.checkArgument(roles.size() > 0);

        return new IParticipantFilter() {
            @Override
            public FILTER_RESULT filter(AbstractAccountEntity who, Collection<IParticipantRole> rolesToCheck, AbstractAccountEntity parent) {
                // rolesToCheck holds the visited group's roles, while roles is the fixed set given
                // to the factory.
                if (who instanceof AccountGroup && CollectionUtils.containsAny(rolesToCheck, roles)) {
                    return FILTER_RESULT.INCLUDE;
                }
                return FILTER_RESULT.EXCLUDE;
            }
        };
    }

    /**
     * Returns new instance of {@link IParticipantFilter} that checks whether
     * specified group has specified {@code role}.
     * The returned filter considers only groups (without their accounts).
     *
     * @param role the role to be checked
     *
     * @return {@code true} only if specified group has specified {@code role}.
     */
    public static IParticipantFilter isGroupHasRoleFilter(final IParticipantRole role) {
        return new IParticipantFilter() {
            @Override
            public FILTER_RESULT filter(AbstractAccountEntity who, Collection<IParticipantRole> roles, AbstractAccountEntity parent) {
                if (who instanceof AccountGroup && roles.contains(role)) {
                    return FILTER_RESULT.INCLUDE;
                }
                return FILTER_RESULT.EXCLUDE;
            }
        };
    }

    /**
     * Returns new instance of {@link IParticipantFilter} that checks whether
     * specified group has only specified {@code onlyRoles}.
     * The filter considers only groups (without their accounts) that do not have any other roles except {@code onlyRoles}.
     *
     * @param onlyRoles the roles to be checked
     *
     * @return {@code true} only if specified group has all {@code onlyRoles}.
     */
    public static IParticipantFilter isGroupHasOnlyRolesFilter(final Set<IParticipantRole> onlyRoles) {
        return new IParticipantFilter() {
            @Override
            public FILTER_RESULT filter(AbstractAccountEntity who, Collection<IParticipantRole> roles, AbstractAccountEntity parent) {
                // Groups are only included, never opened, so accounts below a matching group are
                // not visited through this filter.
                if (who instanceof AccountGroup && CollectionUtils.isEqualCollection(roles, onlyRoles)) {
                    return FILTER_RESULT.INCLUDE;
                }
                return FILTER_RESULT.EXCLUDE;
            }
        };
    }

    /**
     * Returns new instance of {@link IParticipantFilter} that checks whether
     * specified participant has any role of specified {@code roles}.
     *
     * @param roles the roles to be checked
     *
     * @return {@code true} only if specified user has any of roles.
     */
    public static IParticipantFilter isUserHasAnyRolesFilter(final Collection<IParticipantRole> roles) {
        // The collection is copied into an array, so later changes to the collection do not affect
        // the filter. Its null and empty checks happen in the varargs overload.
        return isUserHasAnyRolesFilter(Iterables.toArray(roles, IParticipantRole.class));
    }

    /**
     * Returns new instance of {@link IParticipantFilter} that checks whether
     * specified participant has any role of specified {@code roles}.
     *
     * @param roles the roles to be checked
     *
     * @return {@code true} only if specified user has any of roles.
     */
    public static IParticipantFilter isUserHasAnyRolesFilter(final IParticipantRole... roles) {
        Preconditions.checkNotNull(roles);
        Preconditions.checkArgument(roles.length > 0);

        return new IParticipantFilter() {
            @Override
            public FILTER_RESULT filter(AbstractAccountEntity who, Collection<IParticipantRole> rolesToCheck, AbstractAccountEntity parent) {
                for (IParticipantRole role : roles) {
                    if (rolesToCheck.contains(role)) {
                        // A group holding any wanted role is opened, not included, so only
                        // accounts end up in the selection.
                        return who instanceof AccountGroup ? FILTER_RESULT.EXPAND_CONTINUE : FILTER_RESULT.INCLUDE;
                    }
                }
                return FILTER_RESULT.EXCLUDE;
            }
        };
    }


    /**
     * Returns new instance of {@link IParticipantFilter} that checks whether
     * specified participant has all roles from passed set, and does not have any other role.
     *
     * @param onlyRoles accounts that are not participated by these roles will be excluded
     *
     * @return {@code true} only if specified user has {@code onlyRoles} and does not have any other role.
     */
    public static IParticipantFilter isUserHasOnlyRolesFilter(final Set<IParticipantRole> onlyRoles) {
        Preconditions.checkNotNull(onlyRoles);
        // An empty set is rejected, since it would match only participants with no roles.
        Preconditions.checkArgument(onlyRoles.size() > 0);

        return new IParticipantFilter() {
            @Override
            public FILTER_RESULT filter(AbstractAccountEntity who, Collection<IParticipantRole> rolesToCheck, AbstractAccountEntity parent) {
                // Equality counts duplicates, so a roles collection listing one role twice does
                // not match.
                if (CollectionUtils.isEqualCollection(onlyRoles, rolesToCheck)) {
                    return who instanceof AccountGroup ? FILTER_RESULT.EXPAND_CONTINUE : FILTER_RESULT.INCLUDE;
                }
                return FILTER_RESULT.EXCLUDE;
            }
        };
    }

    /**
     * Returns new instance of {@link IParticipantFilter} that checks whether
     * specified user has all roles.
     *
     * @param roles the roles to be checked
     *
     * @return {@code true} only if specified user has all roles.
     */
    public static IParticipantFilter isUserHasAllRolesFilter(final IParticipantRole... roles) {
        Preconditions.checkNotNull(roles);
        Preconditions.checkArgument(roles.length > 0);

        return new IParticipantFilter() {
            @Override
            public FILTER_RESULT filter(AbstractAccountEntity who, Collection<IParticipantRole> rolesToCheck, AbstractAccountEntity parent) {
                for (IParticipantRole role : roles) {
                    if (!rolesToCheck.contains(role)) {
                        return FILTER_RESULT.EXCLUDE;
                    }
                }
                // Reached only when every wanted role is present; then groups are opened and
                // accounts included.
                return who instanceof AccountGroup ? FILTER_RESULT.EXPAND_CONTINUE : FILTER_RESULT.INCLUDE;
            }
        };
    }

    /**
     * Returns new instance of {@link IParticipantFilter} that excludes the specified user
     * in case it does not have any role except of one ones specified in {@code excludedRoles}.
     *
     * @param excludedRoles the roles of specified user to be checked while filtering
     *
     * @return {@code false} only if specified user has no role except of {@code excludedRoles}.
     */
    public static IParticipantFilter excludeUserWithRolesFilter(final IParticipantRole... excludedRoles) {
        return new IParticipantFilter() {
            @Override
            public FILTER_RESULT filter(AbstractAccountEntity who, Collection<IParticipantRole> rolesToCheck, AbstractAccountEntity parent) {
                // The check is a subset test, so an account with no roles at all is also excluded.
                // With no excludedRoles given, only participants with an empty role collection are
                // excluded.
                if (Arrays.asList(excludedRoles).containsAll(rolesToCheck)) {
                    return FILTER_RESULT.EXCLUDE;
                }
                // Groups get INCLUDE as well and are never opened, so their accounts are not
                // reached through this filter alone.
                return FILTER_RESULT.INCLUDE;
            }
        };
    }

    /**
     * Returns new instance of {@link IParticipantFilter} that checks whether
     * current user is included in selection result.
     *
     * @return {@code true} only if specified user equals the currently logged-in user.
     */
    public static IParticipantFilter isCurrentUserFilter() {
        return new IParticipantFilter() {
            @Override
            public FILTER_RESULT filter(AbstractAccountEntity who, Collection<IParticipantRole> roles, AbstractAccountEntity parent) {
                if (who instanceof AccountGroup) {
                    // Groups are always opened, so the current user is found however deeply it is
                    // nested.
                    return FILTER_RESULT.EXPAND_CONTINUE;
                }
                // CurrentUser.get() is read at every call, so the result follows whoever is logged
                // in while the walk runs.
                return who.equals(CurrentUser.get()) ? FILTER_RESULT.INCLUDE  : FILTER_RESULT.EXCLUDE;
            }
        };
    }

    /**
     * Combines several {@link IParticipantFilter} into one filter that checks {@code filters} in sequence until first false.
     *
     * @param filter1 first filter
     * @param filter2 second filter
     * @return {@link IParticipantFilter} that delegates filtering to other filters.
     *         If one of specified filters evaluates to {@code false}, further evaluation is stopped and filter result is considered as {@code false}.
     */
    public static IParticipantFilter andFilter(final IParticipantFilter filter1, final IParticipantFilter filter2) {
        Preconditions.checkNotNull(filter1);
        Preconditions.checkNotNull(filter2);

        return new IParticipantFilter() {
            @Override
            public FILTER_RESULT filter(AbstractAccountEntity who, Collection<IParticipantRole> roles, AbstractAccountEntity parent) {
                FILTER_RESULT status = filter1.filter(who, roles, parent);
                // Only EXCLUDE stops the chain. Any other result, including EXPAND_CONTINUE,
                // passes to the next filter, and the last filter's result is returned as it
                // stands.
                if (status == FILTER_RESULT.EXCLUDE) {
                    return status;
                }
                status = filter2.filter(who, roles, parent);
                return status;
            }
        };
    }

    /**
     * Combines several {@link IParticipantFilter} into one filter that checks {@code filters} in sequence until first false.
     *
     * @param filter1 first filter
     * @param filter2 second filter
     * @param filter3 third filter
     * @return {@link IParticipantFilter} that delegates filtering to other filters.
     *         If one of specified filters evaluates to {@code false}, further evaluation is stopped and filter result is considered as {@code false}.
     */
    public static IParticipantFilter andFilter(final IParticipantFilter filter1, final IParticipantFilter filter2, final IParticipantFilter filter3) {
        Preconditions.checkNotNull(filter1);
        Preconditions.checkNotNull(filter2);
        Preconditions.checkNotNull(filter3);

        return new IParticipantFilter() {
            @Override
            public FILTER_RESULT filter(AbstractAccountEntity who, Collection<IParticipantRole> roles, AbstractAccountEntity parent) {
                FILTER_RESULT status = filter1.filter(who, roles, parent);
                // Same chain as the two-filter form. An earlier non-EXCLUDE result is dropped, not
                // merged.
                if (status == FILTER_RESULT.EXCLUDE) {
                    return status;
                }
                status = filter2.filter(who, roles, parent);
                if (status == FILTER_RESULT.EXCLUDE) {
                    return status;
                }
                status = filter3.filter(who, roles, parent);
                return status;
            }
        };
    }

    /**
     * Combines several {@link IParticipantFilter} into one filter that checks {@code filters} in sequence until first false.
     *
     * @param filter1 first filter
     * @param filter2 second filter
     * @param filter3 third filter
     * @param filter4 fourth filter
     * @return {@link IParticipantFilter} that delegates filtering to other filters.
     *         If one of specified filters evaluates to {@code false}, further evaluation is stopped and filter result is considered as {@code false}.
     */
    public static IParticipantFilter andFilter(
            final IParticipantFilter filter1,
            final IParticipantFilter filter2,
            final IParticipantFilter filter3,
            final IParticipantFilter filter4) {
        Preconditions.checkNotNull(filter1);
        Preconditions.checkNotNull(filter2);
        Preconditions.checkNotNull(filter3);
        Preconditions.checkNotNull(filter4);

        return new IParticipantFilter() {
            @Override
            public FILTER_RESULT filter(AbstractAccountEntity who, Collection<IParticipantRole> roles, AbstractAccountEntity parent) {
                FILTER_RESULT status = filter1.filter(who, roles, parent);
                // Same chain as the two-filter form. Only the last filter decides between INCLUDE
                // and the expand results.
                if (status == FILTER_RESULT.EXCLUDE) {
                    return status;
                }
                status = filter2.filter(who, roles, parent);
                if (status == FILTER_RESULT.EXCLUDE) {
                    return status;
                }
                status = filter3.filter(who, roles, parent);
                if (status == FILTER_RESULT.EXCLUDE) {
                    return status;
                }
                status = filter4.filter(who, roles, parent);
                return status;
            }
        };
    }

    /**
     * Wraps specified by {@code filter} to include all participants of groups that evaluate to {@code true}.
     * 
     * @param filter the filter to be wrapped
     * @return filter that evaluates to {@code true} for every account of the group that is included by {@code filter}
     */
    public static IParticipantFilter expandGroupFilter(final IParticipantFilter filter) {
        Preconditions.checkNotNull(filter);

        return new IParticipantFilter() {
            // Holds the last group the wrapped filter accepted, or null. The state lives in this
            // instance, so one instance should serve one walk at a time.
            AbstractAccountEntity allowed;
            @Override
            public FILTER_RESULT filter(AbstractAccountEntity who, Collection<IParticipantRole> roles, AbstractAccountEntity parent) {
                // A top-level account ends any earlier group's run, so allowed is cleared before
                // the wrapped filter decides.
                if (who instanceof Account && parent == null) { // handle accounts at top level (without parent group)
                    allowed = null;
                    return filter.filter(who, roles, parent);
                } else if (who instanceof AccountGroup) {
                    FILTER_RESULT status = filter.filter(who, roles, parent);
                    // Cleared before the check so that a rejected group never leaves the previous
                    // group's accounts marked as allowed.
                    allowed = null;
                    if (status == FILTER_RESULT.INCLUDE || status == FILTER_RESULT.EXPAND_CONTINUE || status == FILTER_RESULT.EXPAND_INCLUDE_CONTINUE) {

                        allowed = who;
                        // INCLUDE and EXPAND_CONTINUE both become EXPAND_CONTINUE. The group is
                        // only opened and is not included itself, while EXPAND_INCLUDE_CONTINUE
                        // keeps including it.
                        status = status == FILTER_RESULT.EXPAND_INCLUDE_CONTINUE ? FILTER_RESULT.EXPAND_INCLUDE_CONTINUE : FILTER_RESULT.EXPAND_CONTINUE;
                    }
                    return status;
                } else {
                    // Accounts inside the group remembered in allowed are included without asking
                    // the wrapped filter. This works only when the walker reports a group and then
                    // its direct accounts, with no other group in between, because any other group
                    // resets allowed.
                    if (allowed != null && allowed == parent) {
                        return FILTER_RESULT.INCLUDE;
                    } else {
                        // An account whose parent is not the remembered group clears allowed, so
                        // later accounts of that group fall back to the wrapped filter too.
                        allowed = null;
                        return filter.filter(who, roles, parent);
                    }
                }
            }
        };
    }

    /**
     * Returns new instance of {@link IParticipantFilter} that checks whether
     * specified user group does not have any user accounts.
     * This filter considers only groups. It always returns {@code false} if participant is an instance of {@link Account}.
     *
     * @return {@code true} only if specified participant is empty group.
     */
    public static IParticipantFilter isEmptyGroup() {
        return new IParticipantFilter() {
            @Override
            public FILTER_RESULT filter(AbstractAccountEntity who, Collection<IParticipantRole> roles, AbstractAccountEntity parent) {
                // Checks only the group's direct accounts, so a group holding nothing but
                // subgroups still counts as empty. Matching groups are included, not opened.
                return who instanceof AccountGroup && ((AccountGroup) who).getAccounts().isEmpty() ? FILTER_RESULT.INCLUDE : FILTER_RESULT.EXCLUDE;
            }
        };
    }

    /**
     * Returns new instance of {@link IParticipantFilter} that checks whether
     * specified user group has any user accounts.
     * This filter considers only groups. It always returns {@code false} if participant is an instance of {@link Account}.
     *
     * @return {@code true} only if specified participant is a non-empty group.
     */
    public static IParticipantFilter isNotEmptyGroup() {
        return new IParticipantFilter() {
            @Override
            public FILTER_RESULT filter(AbstractAccountEntity who, Collection<IParticipantRole> roles, AbstractAccountEntity parent) {
                // Groups whose accounts list is empty are excluded and not opened, so their
                // subgroups are not visited through this filter.
                return who instanceof AccountGroup && !((AccountGroup) who).getAccounts().isEmpty() ? FILTER_RESULT.INCLUDE : FILTER_RESULT.EXCLUDE;
            }
        };
    }

    /**
     * Returns new instance of {@link IParticipantFilter} that checks whether
     * specified participant has all roles defined in {@code roles}.
     * Roles are accumulated over every occurrence of the participant, so roles inherited from groups count too.
     * Groups themselves are only expanded, never included, even if they contain an account that has all {@code roles}.
     * To address such a case use {@link #expandGroupFilter(IParticipantFilter)} decorator.
     *
     * @param roles the expected roles
     * @return {@code true} only if the participant has all specified {@code roles}.
     */
    public static IParticipantFilter hasAllCombinedRolesFilter(final IParticipantRole... roles) {
        return new IParticipantFilter() {
            // Roles are merged per account over every time it is visited, so a role seen through
            // one group still counts when the same account appears under another. The map never
            // shrinks, so an instance reused across walks carries roles over.
            Map<AbstractAccountEntity, Set<IParticipantRole>> accumulatedRoles = new HashMap<AbstractAccountEntity, Set<IParticipantRole>>();

            @Override
            public FILTER_RESULT filter(AbstractAccountEntity who, Collection<IParticipantRole> rolesToCheck, AbstractAccountEntity parent) {
                Set<IParticipantRole> oldRoles = accumulatedRoles.get(who);
                if (oldRoles == null) {
                    oldRoles = new HashSet<IParticipantRole>();
                    accumulatedRoles.put(who, oldRoles);
                }
                // Merging happens before the group check, so groups collect roles as well,
                // although only accounts are ever judged by them.
                oldRoles.addAll(rolesToCheck);
                if (who instanceof AccountGroup) {
                    return FILTER_RESULT.EXPAND_CONTINUE;
                }
                // The result can depend on visit order. If R1 comes via group A and R2 via group
                // B, the first visit is excluded and only the second is included when both R1 and
                // R2 are required.
                return oldRoles.containsAll(Arrays.asList(roles)) ? FILTER_RESULT.INCLUDE : FILTER_RESULT.EXCLUDE;
            }
        };
    }

    /**
     * Decorates specified {@code transformer} to process every distinct input account only once.
     *
     * @param transformer the transformer to be decorated
     * @return instance of {@link IParticipantTransformer} that ignores multiple occurrences
     *         of the same user in result selection.
     * @param <T> the type of simple or complex value that will be included in selection result
     */
    public static <T> IParticipantTransformer<T> uniqueTransformer(final IParticipantTransformer<T> transformer) {
        Preconditions.checkNotNull(transformer);

        return new IParticipantTransformer<T>() {
            // Remembers every account passed in, even when the wrapped transformer returns absent,
            // so a second occurrence is never transformed again.
            private Set<AbstractAccountEntity> uniques = new HashSet<AbstractAccountEntity>();
            @Override
            public Optional<T> transform(AbstractAccountEntity who, Collection<IParticipantRole> roles) {
                if (uniques.contains(who)) {
                    return Optional.absent();
                }
                uniques.add(who);
                return transformer.transform(who, roles);
            }
        };
    }

}
