/*
 * Manages substitution records, each linking a principal account to a substitute account over a
 * date window, with an email policy and a change policy. Read methods build Hibernate criteria;
 * "active" means not delete-flagged, start date at or before now, and end date null or at or after
 * now. saveAndDelete works in a fixed order for one principal: it locks the principal's account
 * row, loads the stored ids, rejects the batch if any periods overlap, then deletes and saves.
 * Each delete or save removes, fires or schedules start and end notification events through the
 * notification processor. The DAOs are created on first use unless they were set earlier.
 */
package com.dradenor.suite.modules.account.services.impl;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.dradenor.suite.common.exception.infrastructure.InfrastructureException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedProjections;
import com.dradenor.suite.kernel.notification.NotificationEventProcessor;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.services.newapproach.Deleter;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.kernel.services.newapproach.Persister;
import com.dradenor.suite.kernel.services.newapproach.Updator;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.domain.Substitute;
import com.dradenor.suite.modules.account.domain.Substitute.SubstituteChangePolicy;
import com.dradenor.suite.modules.account.domain.Substitute.SubstituteEmailPolicy;
import com.dradenor.suite.modules.account.exception.SubstituteUserException;
import com.dradenor.suite.modules.account.notifications.events.SubstituteEvent;
import com.dradenor.suite.modules.account.notifications.events.SubstituteScheduledEvent;
import com.dradenor.suite.modules.account.services.SubstituteService;

import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.hibernate.LockMode;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;

/**
 * Holds no per-call state; all data comes from the injected operators, the DAOs and the
 * current-user context.
 */
public class SubstituteServiceImpl implements SubstituteService {

    /**
     * Receives immediate SubstituteEvents and registers or unregisters SubstituteScheduledEvents
     * keyed by domain object and event name.
     */
    @Autowired
    private NotificationEventProcessor notificationEventProcessor;
    /**
     * Cast to SubstituteUpdatorImpl in saveSubstitute, so the injected instance must be that class
     * or a ClassCastException follows.
     */
    @Operator(Substitute.class)
    private Updator updator;
    /**
     * Cast to SubstitutePersisterImpl in saveSubstitute; the same type rule applies.
     */
    @Operator(Substitute.class)
    private Persister persister;
    @Operator(Substitute.class)
    private Deleter<Substitute> deleter;
    /**
     * Reloads the original principal and substitute accounts by id when an edited record's
     * previous state must be rebuilt for the ended event.
     */
    @Operator(Account.class)
    private Loader<Account> accountLoader;

    /**
     * Null until the getter or setter first fills it.
     */
    private DAO<Substitute> daoSubstitutes;
    private DAO<Account> daoAccounts;

    /* (non-Javadoc)
     * @see com.dradenor.suite.modules.account.services.SubstituteService#findSubstituteAccountsEligibleForEmails(com.dradenor.suite.modules.account.domain.Account)
     */
    @Override
    @Transactional(readOnly = true)
    public Set<Account> findSubstituteAccountsEligibleForEmails(final Account principal) {
        // find lists of substitutes for given account
        final Set<Account> result = new HashSet<Account>();

        // Active window: the record has started by now and has either no end or an end not yet
        // passed, with both bounds inclusive.
        DetachedCriteria criteria = DetachedCriteria.forClass(Substitute.class);
        criteria.add(Restrictions.eq("principal", principal));
        criteria.add(Restrictions.eq("deleteFlag", false));
        criteria.add(Restrictions.le("startDate", new Date()));
        criteria.add(
                Restrictions.or(
                        Restrictions.ge("endDate", new Date()),
                        Restrictions.isNull("endDate")
                ));
        // Both associations are joined through aliases, so a record is returned only when both its
        // principal and its substitute join.
        criteria.createAlias("principal", "principalRef");
        criteria.createAlias("substitute", "substituteRef");

        List<Substitute> substitutes = getDaoSubstitutes().findByCriteria(criteria);

        if (!CollectionUtils.isEmpty(substitutes)) {

            for (Substitute substitute : substitutes) {

                // A record with no email policy adds no recipient.
                SubstituteEmailPolicy ep = substitute.getEmailPolicy();

                if (ep == null) {
                    continue;
                }

                // BOTH adds both accounts, PRINCIPAL_ONLY only the principal, SUBSTITUTE_ONLY only
                // the substitute; the Set drops a principal added by several records.
                if (ep == SubstituteEmailPolicy.BOTH || ep == SubstituteEmailPolicy.PRINCIPAL_ONLY) {
                    result.add(substitute.getPrincipal());
                }

                if (ep == SubstituteEmailPolicy.BOTH || ep == SubstituteEmailPolicy.SUBSTITUTE_ONLY) {
                    result.add(substitute.getSubstitute());
                }
            }
        }

        return result;
    }

    @Override
    @Transactional(readOnly = true)
    public List<Substitute> loadSubstitutes(final Account principal) {
        Preconditions.checkNotNull(principal);

        DetachedCriteria criteria = DetachedCriteria.forClass(Substitute.class);
        criteria.add(Restrictions.eq("principal", principal));
        criteria.add(Restrictions.eq("deleteFlag", false));

        // Returns every non-deleted record of the principal, including future and expired ones,
        // and the query may be answered from the query cache.
        return getDaoSubstitutes().findByCacheableCriteria(criteria);
    }
    /**
     * Maps the id of each non-deleted record of the principal to its version; saveAndDelete calls
     * it after taking the lock, inside its own transaction.
     */
    public Map<Long, Long> loadSubstitutesIds(final Account principal) {
        Preconditions.checkNotNull(principal);

        DetachedCriteria criteria = DetachedCriteria.forClass(Substitute.class);
        criteria.add(Restrictions.eq("principal", principal));
        criteria.add(Restrictions.eq("deleteFlag", false));
        criteria.setProjection(
                Projections.projectionList()
                        .add(Projections.property("id"))
                        .add(Projections.property("version")));

        Map<Long, Long> ids = new HashMap<Long, Long>();

        List data = getDaoSubstitutes().findByCacheableCriteria(criteria);
        // Each row is an Object[] in projection order, id then version, and both are cast to Long.
        for (Object[] objects : (List<Object[]>) data) {
            ids.put((Long)objects[0], (Long)objects[1]);
        }

        return ids;
    }

    /**
     * Used only by saveAndDelete, for stored records that the request neither edits nor deletes.
     */
    private Substitute loadSubstituteById(Long id) {
        Preconditions.checkNotNull(id);
        return getDaoSubstitutes().load(id);
    }




    @Override
    public List<Substitute> loadPrincipalsForCurrentUser() {
        // When no user is logged in it returns an empty list instead of calling loadPrincipals,
        // whose null check would throw.
        return CurrentUser.getPrincipal() != null ? loadPrincipals(CurrentUser.getPrincipal())
                                                  : Collections.<Substitute>emptyList();
    }

    @Override
    public List<Substitute> loadPrincipalsForCurrentUserEligibleForUsage() {
        return CurrentUser.getPrincipal() != null ? loadPrincipalsEligibleForUsage(CurrentUser.getPrincipal())
                                                  : Collections.<Substitute>emptyList();
    }

    /* (non-Javadoc)
     * @see com.dradenor.suite.modules.account.services.SubstituteService#loadPrincipals(com.dradenor.suite.modules.account.domain.Account)
     */
    @Override
    @Transactional(readOnly = true)
    public List<Substitute> loadPrincipals(final Account substitute) {
        // Looks up records by the substitute side and filters only on the delete flag, so inactive
        // windows are included.
        Preconditions.checkNotNull(substitute);

        DetachedCriteria criteria = DetachedCriteria.forClass(Substitute.class);
        criteria.add(Restrictions.eq("substitute", substitute));
        criteria.add(Restrictions.eq("deleteFlag", false));

        return getDaoSubstitutes().findByCacheableCriteria(criteria);
    }


    /* (non-Javadoc)
     * @see com.dradenor.suite.modules.account.services.SubstituteService#loadPrincipalsEligibleForUsage(com.dradenor.suite.modules.account.domain.Account)
     */
    @Override
    @Transactional(readOnly = true)
    public List<Substitute> loadPrincipalsEligibleForUsage(final Account substitute) {
        // Same as loadPrincipals but restricted to the active window, giving the principals this
        // account may act for right now.
        Preconditions.checkNotNull(substitute);

        DetachedCriteria criteria = DetachedCriteria.forClass(Substitute.class);
        criteria.add(Restrictions.eq("substitute", substitute));
        criteria.add(Restrictions.eq("deleteFlag", false));
        criteria.add(Restrictions.le("startDate", new Date()));
        criteria.add(
                Restrictions.or(
                        Restrictions.ge("endDate", new Date()),
                        Restrictions.isNull("endDate")
                ));
        criteria.createAlias("principal", "principalRef");
        criteria.createAlias("substitute", "substituteRef");

        return getDaoSubstitutes().findByCacheableCriteria(criteria);
    }


    /* (non-Javadoc)
     * @see com.dradenor.suite.modules.account.services.SubstituteService#canSubstitute(com.dradenor.suite.modules.account.domain.Account)
     */
    @Override
    @Transactional(readOnly = true)
    public boolean canSubstitute(Account principal) {
        Preconditions.checkNotNull(principal);
        // The principal must already be persisted; a new account fails with
        // IllegalArgumentException.
        Preconditions.checkArgument(!principal.isNew());

        // With no logged-in user it returns false without querying.
        if (CurrentUser.getPrincipal() == null) {
            return false;
        }

        DetachedCriteria criteria = DetachedCriteria.forClass(Substitute.class);
        criteria.add(Restrictions.eq("principal", principal));
        criteria.add(Restrictions.eq("substitute", CurrentUser.getPrincipal()));
        criteria.add(Restrictions.eq("deleteFlag", false));
        criteria.add(Restrictions.le("startDate", new Date()));
        criteria.add(
                Restrictions.or(
                        Restrictions.ge("endDate", new Date()),
                        Restrictions.isNull("endDate")
                ));
        criteria.createAlias("principal", "principalRef");
        criteria.createAlias("substitute", "substituteRef");
        // The constant projection fetches no entities; only whether any row exists matters.
        criteria.setProjection(AdvancedProjections.constant(1));

        return !getDaoSubstitutes().findByCriteria(criteria).isEmpty();
    }


    /* (non-Javadoc)
     * @see com.dradenor.suite.modules.account.services.SubstituteService#canSubstitute(com.dradenor.suite.modules.account.domain.Account, com.dradenor.suite.modules.account.domain.Account)
     */
    @Override
    @Transactional(readOnly = true)
    public boolean canSubstitute(Account principal, Account substitute) {
        Preconditions.checkNotNull(principal);
        Preconditions.checkArgument(!principal.isNew());
        Preconditions.checkNotNull(substitute);
        Preconditions.checkArgument(!substitute.isNew());

        DetachedCriteria criteria = DetachedCriteria.forClass(Substitute.class);
        criteria.add(Restrictions.eq("principal", principal));
        criteria.add(Restrictions.eq("substitute", substitute));
        criteria.add(Restrictions.eq("deleteFlag", false));
        criteria.add(Restrictions.le("startDate", new Date()));
        criteria.add(
                Restrictions.or(
                        Restrictions.ge("endDate", new Date()),
                        Restrictions.isNull("endDate")
                ));
        criteria.createAlias("principal", "principalRef");
        criteria.createAlias("substitute", "substituteRef");
        criteria.setProjection(AdvancedProjections.constant(1));


        return !getDaoSubstitutes().findByCriteria(criteria).isEmpty();
    }


    /* (non-Javadoc)
     * @see com.dradenor.suite.modules.account.services.SubstituteService#canEditSubstituteSettings(com.dradenor.suite.modules.account.domain.Account)
     */
    @Override
    @Transactional(readOnly = true)
    public boolean canEditSubstituteSettings(Account userToEdit) {
        Preconditions.checkNotNull(userToEdit);

        // Users not acting as a substitute may always edit; a substitute is blocked only by an
        // active DENY record for this principal and itself, so the result is true when no such row
        // exists.
        if (!CurrentUser.isSubstitute()) {
            return true;
        }

        DetachedCriteria criteria = DetachedCriteria.forClass(Substitute.class);
        criteria.add(Restrictions.eq("principal", userToEdit));
        criteria.add(Restrictions.eq("substitute", CurrentUser.getPrincipal()));
        criteria.add(Restrictions.eq("deleteFlag", false));
        criteria.add(Restrictions.eq("changePolicy", SubstituteChangePolicy.DENY));
        criteria.add(Restrictions.le("startDate", new Date()));
        criteria.add(
                Restrictions.or(
                        Restrictions.ge("endDate", new Date()),
                        Restrictions.isNull("endDate")
                ));
        criteria.setProjection(AdvancedProjections.constant(1));

        return getDaoSubstitutes().findByCriteria(criteria).isEmpty();
    }


    @Override
    @Transactional
    public void saveAndDelete(Account principal,
                              Collection<Substitute> toSave,
                              Collection<Substitute> toDelete) throws SubstituteUserException {
        // Null collections are treated as empty.
        if (toSave == null) {
            toSave = Lists.newArrayList();
        }
        if (toDelete == null) {
            toDelete = Lists.newArrayList();
        }

        List<Substitute> allSubstitutes = Lists.newArrayList();
        allSubstitutes.addAll(toSave);
        allSubstitutes.addAll(toDelete);

        // An empty batch returns before any lock is taken.
        if (allSubstitutes.size() == 0) {
            return;
        }

        for (Substitute s : allSubstitutes) {
            // Every record in either collection must belong to the given principal; otherwise it
            // throws before anything is locked or written.
            if (!s.getPrincipal().equals(principal)) {
                throw new InfrastructureException("Wrong usage: must save substitutes for specified user only");
            }
        }

        // lock principal row in the current transaction
        lockSubstitutesInCurTx(principal);

        // Read after the lock, so another saveAndDelete for the same principal cannot change this
        // set until the transaction ends.
        Map<Long, Long> ids = loadSubstitutesIds(principal);

        // this collection will be checked to overlaps
        Map<Long, Substitute> toCheckOnConflict = Maps.newHashMap();

        // New rows have no id yet, so they are kept apart instead of sharing the null key.
        List<Substitute> newSubstitutes = Lists.newArrayList();
        // Records with an id go into the id map, which lets the loop below skip stored rows that
        // are being replaced by their edited version.
        for (Substitute s : toSave) {
            if (s.getId() == null) {
                newSubstitutes.add(s);
            } else {
                toCheckOnConflict.put(s.getId(), s);
            }
        }

        // Adds each stored record that is neither edited nor deleted. Example: stored ids 1, 2 and
        // 3, toSave holding id 1 plus one new record, toDelete holding id 3, gives a check set of
        // edited 1, stored 2 and the new record.
        for (Map.Entry<Long, Long> e : ids.entrySet()) {
            Long id = e.getKey();
            if (toCheckOnConflict.containsKey(id)) {
                continue;
            }
            boolean askedToDelete = false;
            for (Substitute s : toDelete) {
                // Records to delete are matched by id, so each one in toDelete must carry an id.
                if (s.getId().equals(id)) {
                    askedToDelete = true;
                    break;
                }
            }
            if (!askedToDelete) {
                toCheckOnConflict.put(id, loadSubstituteById(id));
            }
        }

        newSubstitutes.addAll(toCheckOnConflict.values());
        // The overlap check runs before any delete or save, so a rejected batch writes nothing and
        // throws SubstituteUserException with a translatable label.
        if (SubstituteViewModelValidatorHelper.conflict(newSubstitutes)) {
            throw new SubstituteUserException(new TranslatableLabel("exception.business.substituteUser.periodsOverlapped"));
        }

        // All deletes run, each flushed, before any save.
        for (Substitute s : toDelete) {
            delete(s);
        }

        for (Substitute s : toSave) {
            saveSubstitute(s);
        }
    }

    /**
     * The UPGRADE lock on the principal's account row is held until the enclosing transaction
     * ends, so concurrent batches for one principal run their overlap checks one after another.
     */
    @Transactional
    private void lockSubstitutesInCurTx(Account principal) {
        getDaoAccounts().update(principal, LockMode.UPGRADE);
    }

    /**
     * Decides whether the start and end notifications must be redone, and whether the edit counts
     * as ending the old substitution and defining a new one, then persists or updates and flushes.
     */
    private void saveSubstitute(Substitute substitute) throws SubstituteUserException {
        Preconditions.checkNotNull(substitute);

        boolean datesChangedStart = false;
        boolean datesChangedEnd = false;
        boolean asIfDeletedAndDefinedNew = false;
        Substitute oldSubstitute = null;

        // new or previously saved and changed
        if (substitute.isNew()) {

            // persist
            ((SubstitutePersisterImpl)persister).persistWithoutExtraValidation(substitute);
            // A new record has never had notifications, so both start and end are treated as
            // changed.
            datesChangedStart = true;
            datesChangedEnd = true;

        } else {

            // For stored records the flags come from the entity's own change tracking against its
            // original values.
            datesChangedStart = substitute.isStartDateChanged();
            datesChangedEnd = substitute.isEndDateChanged();
            asIfDeletedAndDefinedNew = substitute.isSubstituteChanged();

            Date origStart = substitute.getOriginalStartDate();
            Date origEnd = substitute.getOriginalEndDate();
            Date nowStart = substitute.getStartDate();
            Date nowEnd = substitute.getEndDate();

            // Example: originally active from day 1 to day 30, today is day 10, new start day 15;
            // the record was active but is not any more, so the old window is ended as if deleted.
            if (isDateActive(origStart, origEnd)) {
                if (nowStart.after(origStart) && !isDateActive(nowStart, nowEnd)) {
                    asIfDeletedAndDefinedNew = true;
                }
            }


            // remember the state before changes
            if (asIfDeletedAndDefinedNew) {
                // The copy holds the pre-edit values, so the ended event describes the old window
                // rather than the updated one.
                oldSubstitute = Substitute.copyFromOriginal(substitute);

                // Original accounts are rebuilt from the stored ids; a missing id leaves that side
                // null.
                oldSubstitute.setSubstitute(substitute.getOriginalSubstituteId() == null ? null : accountLoader.load(substitute.getOriginalSubstituteId()));
                oldSubstitute.setPrincipal(substitute.getOriginalPrincipalId() == null ? null : accountLoader.load(substitute.getOriginalPrincipalId()));
            }

            // A record that is active now with unchanged dates, for example one where only the
            // policy changed, still gets its notifications redone.
            if (!datesChangedStart && !datesChangedEnd && isDateActive(nowStart, nowEnd)) {
                datesChangedStart = true;
                datesChangedEnd = true;
            }

            ((SubstituteUpdatorImpl)updator).updateWithoutExtraValidation(substitute);
        }

        // Scheduled events are dropped, the old window gets an immediate ended event, and the new
        // state then gets full start and end handling.
        if (asIfDeletedAndDefinedNew) {

            unRegisterScheduledNotifications(substitute);


            SubstituteEvent substituteEvent = new SubstituteEvent();
            substituteEvent.setName("Substitute_timeframe_ended");
            substituteEvent.setSubstitute(oldSubstitute);

            notificationEventProcessor.process(substituteEvent);

            datesChangedStart = true;
            datesChangedEnd = true;
        }


        if (datesChangedEnd || datesChangedStart) {
            // Skipped only when neither date changed, the window is not active now, and the
            // substitute did not change.
            sendMessages(substitute, datesChangedStart, datesChangedEnd);
        }

        // Flushes so the change reaches the database within the current transaction.
        getDaoSubstitutes().flush();
    }

    private void delete(Substitute substitute) {
        Preconditions.checkNotNull(substitute);

        // Pending scheduled events are cancelled first so no start or end fires later for a
        // deleted record; the ended event is then sent at once.
        unRegisterScheduledNotifications(substitute);

        SubstituteEvent substituteEvent = new SubstituteEvent();
        substituteEvent.setName("Substitute_timeframe_ended");
        substituteEvent.setSubstitute(substitute);

        notificationEventProcessor.process(substituteEvent);

        deleter.delete(substitute);
        getDaoSubstitutes().flush();
    }

    /**
     * Tries to unregister any of possibly scheduled notifications
     */
    private void unRegisterScheduledNotifications(Substitute substitute) {
        SubstituteScheduledEvent substituteScheduledStartEvent = new SubstituteScheduledEvent();
        substituteScheduledStartEvent.setDomainObject(substitute);
        substituteScheduledStartEvent.setName("Substitute_timeframe_started");

        notificationEventProcessor.unRegisterScheduledEvent(substituteScheduledStartEvent);

        SubstituteScheduledEvent substituteScheduledEndEvent = new SubstituteScheduledEvent();
        substituteScheduledEndEvent.setDomainObject(substitute);
        substituteScheduledEndEvent.setName("Substitute_timeframe_ended");

        notificationEventProcessor.unRegisterScheduledEvent(substituteScheduledEndEvent);
    }

    /**
     * Handles the start side, then the end side: each drops the pending scheduled event and either
     * fires it now when its date has passed or schedules it.
     */
    private void sendMessages(Substitute substitute,
                              boolean datesChangedStart,
                              boolean datesChangedEnd) {
        if (datesChangedStart || datesChangedEnd) {

            // send created message only if start date is in future
            if (substitute.getStartDate().after(new Date())) {
                SubstituteEvent substituteEvent = new SubstituteEvent();
                substituteEvent.setName("Substitute_defined");
                substituteEvent.setSubstitute(substitute);

                notificationEventProcessor.process(substituteEvent);
            }

            SubstituteScheduledEvent substituteScheduledStartEvent = new SubstituteScheduledEvent();
            substituteScheduledStartEvent.setDomainObject(substitute);
            substituteScheduledStartEvent.setName("Substitute_timeframe_started");
            substituteScheduledStartEvent.setPlannedDate(substitute.getStartDate());

            // Unregistering before registering stops a moved start from leaving the old scheduled
            // event behind.
            notificationEventProcessor.unRegisterScheduledEvent(substituteScheduledStartEvent);

            // A start strictly before now fires started at once; a start equal to now or later is
            // scheduled for the start date.
            if (substitute.getStartDate().before(new Date())) {
                SubstituteEvent substituteEvent = new SubstituteEvent();
                substituteEvent.setName("Substitute_timeframe_started");
                substituteEvent.setSubstitute(substitute);

                notificationEventProcessor.process(substituteEvent);
            } else {
                notificationEventProcessor.registerScheduledEvent(substituteScheduledStartEvent);
            }
        }

        if (datesChangedStart || datesChangedEnd) {
            // unregister the scheduled end notification of this instance

            SubstituteScheduledEvent substituteScheduledEndEvent = new SubstituteScheduledEvent();
            substituteScheduledEndEvent.setDomainObject(substitute);
            substituteScheduledEndEvent.setName("Substitute_timeframe_ended");

            notificationEventProcessor.unRegisterScheduledEvent(substituteScheduledEndEvent);

            if (substitute.getEndDate() != null) {
                // Scheduled for one day after the end date because the end date itself still
                // counts as active; an end on day N fires on day N+1 at the same clock time.
                substituteScheduledEndEvent.setPlannedDate(addDay(substitute.getEndDate()));

                // An end already passed fires ended at once; a null end schedules nothing, which
                // leaves the window open-ended.
                if (substitute.getEndDate().before(new Date())) {
                    SubstituteEvent substituteEvent = new SubstituteEvent();
                    substituteEvent.setName("Substitute_timeframe_ended");
                    substituteEvent.setSubstitute(substitute);

                    notificationEventProcessor.process(substituteEvent);
                } else {
                    notificationEventProcessor.registerScheduledEvent(substituteScheduledEndEvent);
                }
            }
        }
    }

    /**
     * Creates the Substitute DAO on first call unless setDaoSubstitutes supplied one.
     */
    public DAO<Substitute> getDaoSubstitutes() {
        if (daoSubstitutes == null) {
            daoSubstitutes = DAOImpl.createDAO(Substitute.class);
        }
        return daoSubstitutes;
    }

    /**
     * Creates the Account DAO on first call unless setDaoAccounts supplied one.
     */
    public DAO<Account> getDaoAccounts() {
        if (daoAccounts == null) {
            daoAccounts = DAOImpl.createDAO(Account.class);
        }
        return daoAccounts;
    }

    public void setDaoSubstitutes(DAO<Substitute> daoSubstitutes) {
        this.daoSubstitutes = daoSubstitutes;
    }

    public void setDaoAccounts(DAO<Account> daoAccounts) {
        this.daoAccounts = daoAccounts;
    }

    /**
     * Both bounds are inclusive: a start equal to now counts as active, a null start is never
     * active, and a null end means no end.
     */
    private boolean isDateActive(Date startDate, Date endDate) {
        if (startDate == null) {
            return false;
        }

        Date now = new Date();

        return !startDate.after(now) && (
                endDate == null || !endDate.before(now)
        );
    }

    /**
     * Adds one calendar day in the default time zone; DAY_OF_YEAR rolls over into the next year,
     * and null stays null.
     */
    private Date addDay(Date date) {
        if (date == null) {
            return null;
        }

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DAY_OF_YEAR, 1);
        return calendar.getTime();
    }

}
