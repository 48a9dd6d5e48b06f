/*
 * Keeps the participants of an already-saved domain object, where each participant pairs an
 * account or account group with a set of roles, and adds, removes, replaces, copies and queries
 * those roles. Every public method, directly or through a delegate, rejects unsaved domain
 * objects. It then reads the current role values through the role loader and decides whether to
 * build and persist a new participant, change an existing participant's roles and update it, or
 * delete it once no roles remain. Methods that change participants flush the Hibernate session
 * through the shared template after a change, so pending writes reach the database inside the
 * running transaction. Query methods load the participant list and pass it, with a filter and a
 * transformer, to the walker helper; copy and remove are built on findAll and on the add and
 * remove-all paths.
 */
package com.dradenor.suite.modules.participant.decomposed.service.impl;

import com.google.common.base.Functions;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.dradenor.suite.common.exception.infrastructure.InfrastructureException;
import com.dradenor.suite.kernel.object.IdClassPair;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.kernel.services.newapproach.Updator;
import com.dradenor.suite.modules.account.domain.AbstractAccountEntity;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.domain.AccountGroup;
import com.dradenor.suite.modules.followup.ParticipantDTO;
import com.dradenor.suite.modules.participant.IParticipantRole;
import com.dradenor.suite.modules.participant.decomposed.domain.IParticipant;
import com.dradenor.suite.modules.participant.decomposed.domain.IParticipantsSupport;
import com.dradenor.suite.modules.participant.decomposed.domain.impl.BaseParticipant;
import com.dradenor.suite.modules.participant.decomposed.domain.impl.ParticipantRole;
import com.dradenor.suite.modules.participant.decomposed.service.IParticipantCriteriaBuilder;
import com.dradenor.suite.modules.participant.decomposed.service.IParticipantDeleter;
import com.dradenor.suite.modules.participant.decomposed.service.IParticipantInstantiator;
import com.dradenor.suite.modules.participant.decomposed.service.IParticipantLoader;
import com.dradenor.suite.modules.participant.decomposed.service.IParticipantPersister;
import com.dradenor.suite.modules.participant.decomposed.service.IParticipantRoleInstantiator;
import com.dradenor.suite.modules.participant.decomposed.service.IParticipantRoleLoader;
import com.dradenor.suite.modules.participant.decomposed.service.IParticipantStoreStatelessService;
import com.dradenor.suite.modules.participant.decomposed.service.IParticipantWalker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.orm.hibernate3.HibernateTemplate;
import org.springframework.transaction.annotation.Transactional;

/**
 * Implementation of the participant store service which flushes the session after its modifying operations. Domain objects
 * passed to the methods of this class must already be persistent. All public methods of this class are executed in
 * transactions.
 */
@Configurable
public class ParticipantStoreStatelessServiceImpl implements IParticipantStoreStatelessService {

    @Autowired
    IParticipantCriteriaBuilder participantCriteriaBuilder;

    /**
     * The loader returns either the participant of one account or group on a domain object, or all
     * participants of that domain object; the other operator fields below create, persist, update
     * and delete those participants and their role entities.
     */
    @Operator(BaseParticipant.class)
    private IParticipantLoader participantLoader;

    @Operator(ParticipantRole.class)
    private IParticipantRoleLoader participantRoleLoader;

    @Operator(BaseParticipant.class)
    private IParticipantPersister participantPersister;

    @Operator(BaseParticipant.class)
    private IParticipantDeleter participantDeleter;

    @Operator(BaseParticipant.class)
    private Updator<IParticipant> participantUpdater;

    @Operator(BaseParticipant.class)
    private IParticipantInstantiator participantInstantiator;

    @Operator(ParticipantRole.class)
    private IParticipantRoleInstantiator participantRoleInstantiator;

    /**
     * Used only to flush the session; a flush sends pending inserts, updates and deletes to the
     * database but does not commit the transaction.
     */
    @Autowired
    private HibernateTemplate template;


    @Override
    @Transactional
    public void addRoles(IParticipantsSupport domainObject, AbstractAccountEntity participant, Collection<IParticipantRole> roles) {
        verifyDomainObject(domainObject);

        // Precondition: the entity is an Account or an AccountGroup, because every branch below
        // casts anything that is not an Account to AccountGroup.
        boolean isAccountParticipant = participant instanceof Account;
        Collection<IParticipantRole> existingRoles = getRoles(domainObject, participant);

        // A non-empty role list means a participant already exists, so new roles are merged into
        // it; otherwise a fresh participant holding all the given roles is built and persisted.
        if (CollectionUtils.isNotEmpty(existingRoles)) {
            // already has participant, so simply add new roles
            IParticipant existingParticipant = isAccountParticipant ? participantLoader.loadLazyParticipant(
                    domainObject.toIdClassPair(), (Account) participant, false) : participantLoader.loadLazyParticipant(
                    domainObject.toIdClassPair(), (AccountGroup) participant, false);
            for (IParticipantRole newRole : roles) {
                // Example: existing roles {A}, requested {A, B}. A is skipped and only B becomes a
                // new ParticipantRole, so repeating a call never duplicates a role.
                if (!existingRoles.contains(newRole)) {
                    existingParticipant.addRole(participantRoleInstantiator.instantiate(newRole));
                }
            }
            participantUpdater.update(existingParticipant);
        } else {
            IParticipant newParticipant = isAccountParticipant ? participantInstantiator.instantiateParticipant(
                    (Account) participant, roles, domainObject) : participantInstantiator.instantiateGroupParticipant(
                    (AccountGroup) participant, roles, domainObject);
            participantPersister.persist(newParticipant);
        }

        // explicitly flush the session so the changes are written right away
        flushHibernateSessionCache();
    }

    @Override
    @Transactional
    public void addRole(IParticipantsSupport domainObject, AbstractAccountEntity participant, IParticipantRole role) {
        // Wraps the single role in a list so that all the merge-or-create logic stays in one
        // place.
        addRoles(domainObject, participant, Lists.newArrayList(role));
    }

    @Override
    @Transactional
    public void addRoles(IParticipantsSupport domainObject, Collection<ParticipantDTO> participants) {
        verifyDomainObject(domainObject);
        // A null or empty collection does nothing. Each DTO goes through its own addRoles call, so
        // each one is merged and flushed separately.
        if (!CollectionUtils.isEmpty(participants)) {
            for (ParticipantDTO participant : participants) {
                addRoles(domainObject, participant.getEntity(), participant.getRoles());
            }
        }
    }

    @Override
    @Transactional(readOnly = true)
    public Collection<IParticipantRole> getRoles(IParticipantsSupport domainObject, AbstractAccountEntity participant) {
        verifyDomainObject(domainObject);
        // Returns role values, not ParticipantRole entities; the changing methods check this list
        // before they load and edit the participant.
        return this.participantRoleLoader.loadRolesByDOAndAccount(domainObject, participant);
    }

    @Override
    @Transactional
    public void removeRole(IParticipantsSupport domainObject, AbstractAccountEntity participant, IParticipantRole roleToRemove) {
        verifyDomainObject(domainObject);
        removeRoles(domainObject, participant, Sets.newHashSet(roleToRemove));
    }

    @Override
    @Transactional
    @SuppressWarnings("unchecked")
    public void removeRoles(IParticipantsSupport domainObject, AbstractAccountEntity participant,
                            Collection<IParticipantRole> rolesToRemove) {
        verifyDomainObject(domainObject);
        boolean isAccountParticipant = participant instanceof Account;
        Collection<IParticipantRole> existingRoles = getRoles(domainObject, participant);

        // The participant is loaded lazily, at most once, and only when some requested role is
        // actually held. Requested roles that are not held are ignored.
        IParticipant existingParticipant = null;
        boolean isParticipantChanged = false;

        for (IParticipantRole roleToRemove : rolesToRemove) {
            if (existingRoles.contains(roleToRemove)) {
                isParticipantChanged = true;
                if (existingParticipant == null) {
                    existingParticipant = isAccountParticipant ? participantLoader.loadLazyParticipant(
                            domainObject.toIdClassPair(), (Account) participant, false) : participantLoader
                            .loadLazyParticipant(domainObject.toIdClassPair(), (AccountGroup) participant, false);
                }
                // The loop stops right after the removal because it iterates over the same
                // collection it modifies, and going on would disturb the iteration. Only the first
                // entity with a matching role is removed.
                for (ParticipantRole existingRole : existingParticipant.getRoles()) {
                    if (existingRole.getRole().equals(roleToRemove)) {
                        existingParticipant.getRoles().remove(existingRole);
                        break;
                    }
                }
            }
        }

        // Example: existing {A}, remove {A, X}. X is ignored and A is removed, so no roles remain
        // and the participant is deleted instead of updated. If no role matched, nothing is
        // written or flushed.
        if (isParticipantChanged) {
            if (!existingParticipant.getRoles().isEmpty()) {
                participantUpdater.update(existingParticipant);
            } else {
                participantDeleter.delete(existingParticipant);
            }
            flushHibernateSessionCache();
        }
    }

    @Override
    @Transactional
    public void removeAllRoles(IParticipantsSupport domainObject, AbstractAccountEntity participant) {
        // Wraps the single entity in a list and reuses the bulk path.
        removeAllRoles(domainObject, Arrays.asList(participant));
    }

    @Override
    @Transactional
    public void removeAllRoles(IParticipantsSupport domainObject, Collection<AbstractAccountEntity> participantsToRemove) {
        verifyDomainObject(domainObject);
        if (!CollectionUtils.isEmpty(participantsToRemove)) {
            // Deletes the whole participant of each listed entity on this domain object in one
            // deleter call, whatever roles it holds.
            participantDeleter.deleteParticipants(domainObject.toIdClassPair(), participantsToRemove);
            flushHibernateSessionCache();
        }
    }

    @Override
    @Transactional
    public void replaceRoles(IParticipantsSupport domainObject, AbstractAccountEntity participant,
                             Collection<IParticipantRole> newRoles) throws ParticipantNotFoundException {
        verifyDomainObject(domainObject);

        boolean isAccountParticipant = participant instanceof Account;
        Collection<IParticipantRole> existingRoles = getRoles(domainObject, participant);

        // A missing participant is an error here. replaceRolesSafe handles that case by creating
        // the participant.
        if (!CollectionUtils.isEmpty(existingRoles)) {
            // isEqualCollection compares the number of times each element occurs, ignoring order,
            // so {A, B} against {B, A} changes nothing: no load and no flush.
            if (!CollectionUtils.isEqualCollection(newRoles, existingRoles)) {
                IParticipant existingParticipant = isAccountParticipant ? participantLoader.loadLazyParticipant(domainObject.toIdClassPair(),
                        (Account) participant, false) : participantLoader.loadLazyParticipant(domainObject.toIdClassPair(),
                        (AccountGroup) participant, false);

                // The loop iterates over a copy, so it can remove from the participant's own role
                // collection without disturbing the iteration.
                Set<ParticipantRole> existsRoles = new HashSet<ParticipantRole>(existingParticipant.getRoles());
                for (ParticipantRole existingRole : existsRoles) {
                    // Example: existing {A, B}, new {B, C}. A is removed here, B is kept, and C is
                    // added in the next loop.
                    if (!newRoles.contains(existingRole.getRole())) {
                        existingParticipant.getRoles().remove(existingRole);
                    }
                }

                for (IParticipantRole newRole : newRoles) {
                    // Checks against the roles read before editing, so roles that are already held
                    // are not added a second time.
                    if (!existingRoles.contains(newRole)) {
                        existingParticipant.getRoles().add(participantRoleInstantiator.instantiate(newRole));
                    }
                }

                // An empty newRoles strips every role, so the participant is deleted instead of
                // updated.
                if (!existingParticipant.getRoles().isEmpty()) {
                    participantUpdater.update(existingParticipant);
                } else {
                    participantDeleter.delete(existingParticipant);
                }
                flushHibernateSessionCache();
            }
        } else {
            throw new ParticipantNotFoundException(participant);
        }
    }

    @Override
    @Transactional
    public void replaceRolesSafe(IParticipantsSupport domainObject, AbstractAccountEntity participant,
                                 Collection<IParticipantRole> newRoles) {
        verifyDomainObject(domainObject);
        Collection<IParticipantRole> existingRoles = getRoles(domainObject, participant);
        // With no existing roles the call becomes a plain add that creates the participant, so
        // this method never reaches the not-found exception of replaceRoles.
        if (CollectionUtils.isEmpty(existingRoles)) {
            addRoles(domainObject, participant, newRoles);
        } else {
            replaceRoles(domainObject, participant, newRoles);
        }
    }

    @Override
    @Transactional
    public int removeAllParticipants(IParticipantsSupport domainObject) {
        verifyDomainObject(domainObject);
        Collection<IParticipant> allParticipants = participantLoader.loadParticipants(domainObject.toIdClassPair(), false);
        if (!CollectionUtils.isEmpty(allParticipants)) {
            // Deletes one participant at a time and flushes once after all deletions.
            for (IParticipant participant : allParticipants) {
                participantDeleter.delete(participant);
            }
            flushHibernateSessionCache();
        }
        // Returns how many participants were loaded and deleted, and 0 when the loader returned
        // null or an empty collection.
        return allParticipants == null ? 0 : allParticipants.size();
    }

    @Override
    @Transactional(readOnly = true)
    public List<ParticipantDTO> getAllParticipants(IParticipantsSupport domainObject) {
        verifyDomainObject(domainObject);

        Collection<IParticipant> allParticipants = participantLoader.loadParticipants(domainObject.toIdClassPair(), false);
        // The list is sized to the number of participants, and the method returns an empty list,
        // never null, when there are none.
        List<ParticipantDTO> rez = new ArrayList<ParticipantDTO>(CollectionUtils.isEmpty(allParticipants) ? 0 : allParticipants
                .size());
        if (!CollectionUtils.isEmpty(allParticipants)) {
            for (IParticipant participant : allParticipants) {
                rez.add(new ParticipantDTO(participant));
            }
            flushHibernateSessionCache();
        }
        return rez;
    }

    @Override
    @Transactional(readOnly = true)
    public <T> List<T> findAll(IParticipantsSupport domainObject, IParticipantWalker.IParticipantTransformer<T> transformer,
                               IParticipantWalker.IParticipantFilter filter) {
        Preconditions.checkNotNull(filter);
        Preconditions.checkNotNull(transformer);
        verifyDomainObject(domainObject);
        List<IParticipant> participants = participantLoader.loadParticipants(domainObject.toIdClassPair(), true);
        // The filter chooses which participants count, and the transformer maps each chosen
        // participant to the result type.
        return ParticipantWalkerBrowser.findAll(participants, transformer, filter);
    }

    @Override
    @Transactional(readOnly = true)
    public int count(IParticipantsSupport domainObject, IParticipantWalker.IParticipantFilter filter) {
        Preconditions.checkNotNull(filter);
        Preconditions.checkNotNull(domainObject);
        verifyDomainObject(domainObject);
        List<IParticipant> participants = participantLoader.loadParticipants(domainObject.toIdClassPair(), true);
        // Uses the same load as findAll, but returns only the number of participants that pass the
        // filter.
        return ParticipantWalkerBrowser.count(participants, filter);
    }

    @Override
    @Transactional(readOnly = true)
    public boolean has(IParticipantsSupport domainObject, IParticipantWalker.IParticipantFilter filter) {
        Preconditions.checkNotNull(filter);
        Preconditions.checkNotNull(domainObject);
        verifyDomainObject(domainObject);
        List<IParticipant> participants = participantLoader.loadParticipants(domainObject.toIdClassPair(), true);
        // Uses the same load as count, but returns only whether at least one participant passes
        // the filter.
        return ParticipantWalkerBrowser.has(participants, filter);
    }

    @Override
    @Transactional
    public List<ParticipantDTO> copy(IParticipantsSupport source, IParticipantsSupport target,
                                     IParticipantWalker.IParticipantFilter filter) {
        Preconditions.checkNotNull(filter);
        Preconditions.checkNotNull(source);
        Preconditions.checkNotNull(target);
        verifyDomainObject(source);
        verifyDomainObject(target);
        // Source matches become DTOs, and each is merged into the target through addRoles. That
        // keeps the target's existing roles, adds only the missing ones and creates the
        // participant when it is absent. The returned list holds the source-side matches, not the
        // target's resulting state.
        List<ParticipantDTO> toCopy = findAll(source, new ParticipantToDTOTransformer(), filter);
        for (ParticipantDTO copy : toCopy) {
            addRoles(target, copy.getEntity(), copy.getRoles());
        }
        return toCopy;
    }

    @Override
    @Transactional(readOnly = true)
    public <T> Optional<T> findFirst(IParticipantsSupport domainObject, IParticipantWalker.IParticipantTransformer<T> transformer,
                                     IParticipantWalker.IParticipantFilter filter) {
        Preconditions.checkNotNull(filter);
        Preconditions.checkNotNull(transformer);
        Preconditions.checkNotNull(domainObject);
        verifyDomainObject(domainObject);
        List<IParticipant> participants = participantLoader.loadParticipants(domainObject.toIdClassPair(), true);
        // The Optional is absent when no participant passes the filter.
        return ParticipantWalkerBrowser.findFirst(participants, transformer, filter);
    }

    @SuppressWarnings("unchecked")
    @Override
    @Transactional(readOnly = false)
    public List<ParticipantDTO> remove(IParticipantsSupport domainObject, IParticipantWalker.IParticipantFilter filter) {
        Preconditions.checkNotNull(filter);
        Preconditions.checkNotNull(domainObject);
        verifyDomainObject(domainObject);
        // Matches are captured as DTOs before deletion so the caller gets what was removed. Each
        // matching participant is then deleted whole through removeAllRoles, not just the roles
        // the filter looked at.
        List<ParticipantDTO> rez = findAll(domainObject, new ParticipantToDTOTransformer(), filter);
        if (!CollectionUtils.isEmpty(rez)) {
            List<AbstractAccountEntity> accounts = new ArrayList<AbstractAccountEntity>();
            for (ParticipantDTO dto : rez) {
                accounts.add(dto.getEntity());
            }
            removeAllRoles(domainObject, accounts);
        }
        return rez;
    }

    private void verifyDomainObject(IParticipantsSupport domainObject) {
        // Unsaved domain objects are rejected because this class only works on already-saved ones,
        // as its error message says. A null argument fails at this call with a
        // NullPointerException.
        if (domainObject.isNew()) {
            throw new InfrastructureException(
                    "Participant store stateless service doesn't support not yet saved domain objects, use stateful participant store service implementation");
        }
    }

    private void verifyDomainObject(IdClassPair domainObjectClassPair) {
        Preconditions.checkNotNull(domainObjectClassPair);
        // Accepts only id/class pairs whose class implements IParticipantsSupport;
        // isAssignableFrom lets implementing subclasses pass.
        if (!IParticipantsSupport.class.isAssignableFrom(domainObjectClassPair.getClazz())) {
            throw new InfrastructureException(new StringBuilder(
                    "Participant store stateless service doesn't support object with type ").append(domainObjectClassPair.getClazz())
                    .toString());
        }
    }

    protected void flushHibernateSessionCache() {
        // Protected so a subclass can change how flushing is done. Every flush in this class goes
        // through this method.
        template.flush();
    }

    private Collection<String> toStringList(Collection<IParticipantRole> roles) {
        // Null or empty input gives a new empty list. Otherwise Guava's transform returns a view
        // that applies toString to each role when it is read.
        if (CollectionUtils.isEmpty(roles)) {
            return new ArrayList<String>();
        }
        return Collections2.transform(roles, Functions.toStringFunction());
    }

}
