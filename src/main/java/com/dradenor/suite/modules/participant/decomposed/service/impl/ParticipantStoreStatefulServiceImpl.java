/*
 * Keeps an in-memory cache of the participants (accounts or account groups holding roles) of one
 * domain object, lets callers add, remove and replace roles in that cache, and writes the
 * differences to the database on request. An initialize method must run first: it binds the
 * instance to the domain object and validates a cloned roles configuration, and assertServiceState
 * rejects most calls until then. The cache is loaded lazily from the participant loader, and each
 * entry is a ParticipantModificationTask whose status and role sets decide what flushChangesToDb
 * inserts, deletes or updates. After a successful flush, a transaction listener rebuilds the cache
 * from reloaded data on commit or recomputes entry statuses on rollback. Query methods (wrappers,
 * DTOs, walker searches, change records) read only entries that still hold at least one role.
 */
package com.dradenor.suite.modules.participant.decomposed.service.impl;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.dradenor.suite.common.exception.infrastructure.InfrastructureException;
import com.dradenor.suite.kernel.converter.impl.ConverterLocatorImpl;
import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.kernel.domain.DomainObject;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.domain.utils.IDomainObjectConversionUtil;
import com.dradenor.suite.kernel.hibernate.ITransactionListenersManager;
import com.dradenor.suite.kernel.hibernate.TransactionListenerAdapter;
import com.dradenor.suite.kernel.object.IdClassPair;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.services.newapproach.Deleter;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.kernel.services.newapproach.Persister;
import com.dradenor.suite.kernel.services.newapproach.Updator;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.account.domain.AbstractAccountEntity;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.domain.AccountGroup;
import com.dradenor.suite.modules.account.domain.ExternalAccount;
import com.dradenor.suite.modules.account.domain.InternalAccount;
import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.modules.account.services.IPermissionsMetadataService;
import com.dradenor.suite.modules.account.services.PermissionService;
import com.dradenor.suite.modules.account.util.PermissionUtil;
import com.dradenor.suite.modules.followup.ParticipantDTO;
import com.dradenor.suite.modules.participant.IParticipantRole;
import com.dradenor.suite.modules.participant.decomposed.configuration.ParticipantRoleDefinition;
import com.dradenor.suite.modules.participant.decomposed.configuration.ParticipantsConfiguration;
import com.dradenor.suite.modules.participant.decomposed.configuration.ParticipantsConfigurationAdapter;
import com.dradenor.suite.modules.participant.decomposed.domain.IAccountParticipant;
import com.dradenor.suite.modules.participant.decomposed.domain.IGroupParticipant;
import com.dradenor.suite.modules.participant.decomposed.domain.IParticipant;
import com.dradenor.suite.modules.participant.decomposed.domain.IParticipantWrapper;
import com.dradenor.suite.modules.participant.decomposed.domain.IParticipantsSupport;
import com.dradenor.suite.modules.participant.decomposed.domain.NewLazyParticipantWrapper;
import com.dradenor.suite.modules.participant.decomposed.domain.NewParticipantWrapper;
import com.dradenor.suite.modules.participant.decomposed.domain.impl.BaseParticipant;
import com.dradenor.suite.modules.participant.decomposed.domain.impl.ParticipantRole;
import com.dradenor.suite.modules.participant.decomposed.service.IParticipantDeleter;
import com.dradenor.suite.modules.participant.decomposed.service.IParticipantInstantiator;
import com.dradenor.suite.modules.participant.decomposed.service.IParticipantLoader;
import com.dradenor.suite.modules.participant.decomposed.service.IParticipantPersister;
import com.dradenor.suite.modules.participant.decomposed.service.IParticipantRoleInstantiator;
import com.dradenor.suite.modules.participant.decomposed.service.IParticipantStoreStatefulService;
import com.dradenor.suite.modules.participant.decomposed.service.IParticipantUpdater;
import com.dradenor.suite.modules.participant.decomposed.service.IParticipantValidator;
import com.dradenor.suite.modules.participant.decomposed.service.IParticipantWalker;
import com.dradenor.suite.modules.participant.decomposed.service.IPersonsCriteriaBuilder;
import com.dradenor.suite.modules.participant.decomposed.service.ParticipantChangeRecord;
import com.dradenor.suite.modules.persons.domain.Person;
import com.dradenor.suite.modules.persons.services.PersonService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.hibernate.collection.PersistentCollection;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.orm.hibernate3.HibernateTemplate;
import org.springframework.transaction.annotation.Transactional;

/**
 * Stateful per domain object: once initialized, a second initialize with a different object
 * throws, so each domain object instance needs its own service instance unless one of the
 * reInitialize methods is used.
 */
public class ParticipantStoreStatefulServiceImpl implements IParticipantStoreStatefulService {

    private Logger logger = Log.getLogger(ParticipantStoreStatefulServiceImpl.class);
    @Resource(name = "personService")
    protected PersonService personService;
    @Autowired
    private IDomainObjectConversionUtil domainObjectConversionUtil;
    @Autowired
    private ITransactionListenersManager transactionListenersManager;
    @Autowired
    protected IPermissionsMetadataService permissionsMetadataService;
    @Resource(name = "permissionService")
    private PermissionService permissionService;
    /**
     * Operators resolved for BaseParticipant; the persister, deleter and updater are declared with
     * generic interfaces and are cast to the participant-specific interfaces inside
     * flushChangesToDb.
     */
    @Operator(BaseParticipant.class)
    protected IParticipantLoader participantLoader;
    @Operator(BaseParticipant.class)
    protected Persister participantPersister;
    @Operator(BaseParticipant.class)
    protected Deleter participantDeleter;
    @Operator(BaseParticipant.class)
    protected Updator participantUpdater;

    /**
     * Builds new instance of IParticipantRole by template of role received from Configuration
     */
    @Operator(ParticipantRole.class)
    private IParticipantRoleInstantiator participantRoleInstantiator;
    /**
     * Builds new instance of IParticipant by template received from Configuration
     */
    @Operator(BaseParticipant.class)
    private IParticipantInstantiator participantInstantiator;
    /**
     * Used by validateMandatoryRoles and validateDeletedParticipantExists, both fed with the
     * entries returned by populate.
     */
    @Operator(BaseParticipant.class)
    private IParticipantValidator participantValidator;
    @Autowired
    private ConverterLocatorImpl converterLocator;
    /**
     * Flushed by flushHibernateSessionCache and also passed to the criteria builder when group
     * members are queried.
     */
    @Autowired
    private HibernateTemplate template;
    /**
     * Builds the cacheable criteria whose rows getAccountInGroupWrappers reads as key string,
     * account id and person id.
     */
    @Autowired
    private IPersonsCriteriaBuilder personsCriteriaBuilder;
    @Autowired
    protected PermissionUtil permissionUtil;
    /**
     * Created for Account.class; it persists not yet saved ParticipantRole objects and runs the
     * group member query. setDao can replace it.
     */
    private DAO dao = DAOImpl.createDAO(Account.class);
    /**
     * Set only by initInternalDataStructures, reached through lazyInitInternalStructures, and
     * cleared by the reInitialize methods. While false, performParticipantsUpdateInDB writes
     * nothing and hasPendingChanges returns false.
     */
    private boolean isInternalDataStructuresInited = false;
    /**
     * Participants reloaded right after a successful flush; commitInternalCache consumes them and
     * resets the field to null in every branch except the early return on null.
     */
    private List<IParticipant> applyChangedAfterTxCommit = null;
    /**
     * Internal cache of participants
     */
    private HashMap<AbstractAccountEntity, ParticipantModificationTask> cacheParticipants = new HashMap<>();
    /**
     * Role values per owner captured on the first fill after (re)initialization; baseline for
     * getRecordedChanges(true). Null until that first fill.
     */
    private Map<AbstractAccountEntity, Set<IParticipantRole>> initialCacheParticipants = null;
    /**
     * Role values per owner after the last successful flush, or after the first fill; baseline for
     * getRecordedChanges(false).
     */
    private Map<AbstractAccountEntity, Set<IParticipantRole>> intermediateCacheParticipants = null;
    /**
     * The instance of the service is configured for a concrete domain object instance
     */
    private IParticipantsSupport domainObject;
    /**
     * Transaction rollback support flag: true by default
     */
    private boolean rollbackTxSupported = true;
    /**
     * initialization flag: it's useful to prevent second initialization
     */
    private boolean initialized = false;
    /**
     * Template of participants configuration which provides roles, configuration of the roles
     * and some additional configuration to simplify some things in participant stateful service
     */
    private ParticipantsConfiguration supportedRoleDefinition;
    /**
     * Optional; when present it adapts the work copy of the configuration for the concrete domain
     * object during initialization and in discardAllParticipantsAndReinitializeDefaultRoles.
     */
    private ParticipantsConfigurationAdapter roleConfigurationAdapter;
    /**
     * transient copy of supportedRoleDefinition.
     * First property source is {@link #supportedRoleDefinition}
     */
    private ParticipantsConfiguration supportedRoleDefinitionWorkCopy;
    /**
     * One listener instance per service, so hasListener and removeListener can find the same
     * object that addListener registered.
     */
    private ParticipantTransactionListener txListener = new ParticipantTransactionListener();

    /**
     * Returns the domain object the service is configured for.
     *
     * @return domain object
     */
    @Override
    public IDomainObject getDomainObject() {
        return domainObject;
    }

    /**
     * This is an Clients entry point for update participants in DB.
     * This method validates participants and stores it in DB.
     * <p/>
     * Before calling this method client shoud be sure that all pending updates are finished within domain object
     * relating to participants (no operation is in progress)
     *
     * @param validate validate participants before save?
     */
    @Override
    @Transactional
    public void performParticipantsUpdateInDB(boolean validate) {
        // Throws unless one of the initialize methods has completed.
        assertServiceState();

        // Every mutating method calls lazyInitInternalStructures first, which sets this flag; if
        // none was called, both validation and saving are skipped.
        if (isInternalDataStructuresInited) {
            if (validate) {
            /*
            first of all validations should be performed. Only after that save works
            */
                validateMandatoryRoles();
                // The custom validator is optional and runs after the mandatory-role check; it
                // receives this service along with the domain object, so it can change roles
                // before the flush that follows.
                if (Optional.fromNullable(getSupportedRoleDefinitionWorkCopy().getParticipantsCustomRolesValidator()).isPresent()) {
                    getSupportedRoleDefinitionWorkCopy().getParticipantsCustomRolesValidator().modifyAndValidateRolesBeforeSave(getDomainObject(), this);
                }
            }
            flushChangesToDb();
        }
    }

    /**
     * Persist changes in DB and flush them, so changes becomes visible for everyone within transaction
     * and also registers local cache rollback listener
     */
    private void flushChangesToDb() {
        /*
          Flush before any participant changes are persisted and before the rollback listener is added.
         */
        flushHibernateSessionCache();

        // Tasks are sorted into three buckets. ParticipantModificationTask does not override
        // equals or hashCode, so these sets compare tasks by identity.
        HashSet<ParticipantModificationTask> toAdd = Sets.newHashSet();
        HashSet<ParticipantModificationTask> toDelete = Sets.newHashSet();
        HashSet<ParticipantModificationTask> toUpdate = Sets.newHashSet();

        /**
         * Local copy of the deleted flag and roles collection of every participant, restored when saving fails
         */
        class OldParticipantValues {
            /**
             * Value of task.deleted before this save; the classification below may set it to true.
             */
            boolean deleted;
            /**
             * Whatever getRoles returned before the save; restoring it with setRoles undoes a
             * later setRoles replacement such as the one in the re-create step.
             */
            Set<ParticipantRole> roles;
        }
        // Snapshot keyed by owner, taken for every cached entry before anything is written, so the
        // catch block can restore each one.
        HashMap<AbstractAccountEntity, OldParticipantValues> localRollbackState = new HashMap<>();

        for (Map.Entry<AbstractAccountEntity, ParticipantModificationTask> participantToModifyEntry : cacheParticipants.entrySet()) {
            ParticipantModificationTask task = participantToModifyEntry.getValue();
            OldParticipantValues old = new OldParticipantValues();
            old.deleted = task.deleted;
            old.roles = task.reference.getRoles();
            localRollbackState.put(participantToModifyEntry.getKey(), old);
        }

        /*
         * Here is a code that persists all necessary changes in managed instances. All this shoud
         * be restored in case of any exception.
         */
        try {
            /*
            Saving roles that have not been saved yet
             */
            Set<ParticipantRole> allNotSavedRoles = Sets.newHashSet();
            for (Map.Entry<AbstractAccountEntity, ParticipantModificationTask> participantToModifyEntry : cacheParticipants.entrySet()) {
                ParticipantModificationTask task = participantToModifyEntry.getValue();
                Set<ParticipantRole> roles = task.reference.getRoles();
                // New roles are collected from every entry, INTACT ones included, before the
                // status check below skips those entries for classification.
                if (!CollectionUtils.isEmpty(roles)) {
                    for (ParticipantRole role : roles) {
                        if (role.isNew()) {
                            allNotSavedRoles.add(role);
                        }
                    }
                }
                if (task.status == ParticipantModificationOperation.INTACT) {
                    continue;
                }
                // INSERT with roles goes to add; UPDATE with no roles goes to delete; UPDATE whose
                // role values differ from originalRoles goes to update. An INSERT without roles
                // and an UPDATE whose roles equal the originals are not written. Example:
                // originals {A,B}, current {A} gives UPDATE with new roles, so update; current {}
                // gives delete.
                if (task.status == ParticipantModificationOperation.INSERT && !task.noRoles()) {
                    toAdd.add(task);
                } else if (task.status == ParticipantModificationOperation.UPDATE && task.noRoles()) {
                    // The deleted flag stays true after a successful save and is only cleared on
                    // rollback or when commitInternalCache rebuilds the tasks, so re-adding roles
                    // later in the same transaction routes the task into the re-create path below.
                    toDelete.add(task);
                /*
                Here the flag would be used on rollback
                 */
                    task.deleted = true;
                } else if (task.status == ParticipantModificationOperation.UPDATE && task.hasNewRoles()) {
                    toUpdate.add(task);
                }

            }

            //forcing all not saved roles to be saved
            if (!CollectionUtils.isEmpty(allNotSavedRoles)) {
                // New role rows are persisted before any participant operator runs, so the
                // operators see roles that are already saved.
                for (ParticipantRole notSavedRole : allNotSavedRoles) {
                    dao.persist(notSavedRole);
                }
            }

            // An update task whose participant was deleted by an earlier flush is written as an
            // insert: its roles are copied into a fresh HashSet set on the participant, the
            // deleted flag is cleared, and it is moved from the update set to addParticipants.
            // Example: deleted earlier, then role A re-added gives re-create with {A}.
            if (!toUpdate.isEmpty()) {
/*
                Update tasks which are marked as deleted are transformed into re-create calls
*/
                HashSet<ParticipantModificationTask> toReCreate = Sets.newHashSet();

                for (ParticipantModificationTask taskToUpdate : toUpdate) {
                    if (taskToUpdate.deleted) {
                        taskToUpdate.deleted = false;
                        HashSet<ParticipantRole> roles = new HashSet<>();
                        roles.addAll(taskToUpdate.reference.getRoles());
                        taskToUpdate.reference.setRoles(roles);
                        toReCreate.add(taskToUpdate);
                    }
                }
                toUpdate.removeAll(toReCreate);
                if (!toReCreate.isEmpty()) {
                    ((IParticipantPersister) participantPersister).addParticipants(prepareChanges(toReCreate));
                }
            }

            /*
            Save changes
            */
            if (!toAdd.isEmpty()) {
                ((IParticipantPersister) participantPersister).addParticipants(prepareChanges(toAdd));
            }
            // Write order is re-create, add, delete, update; all run inside the try so any failure
            // leads to the restoration in the catch block.
            if (!toDelete.isEmpty()) {
                ((IParticipantDeleter) participantDeleter).deleteParticipants(prepareChanges(toDelete));
            }
            if (!toUpdate.isEmpty()) {
                ((IParticipantUpdater) participantUpdater).updateParticipants(prepareChanges(toUpdate));
            }

            // The second flush forces the pending SQL to run here, so database errors surface
            // inside the try and trigger the local restoration.
            flushHibernateSessionCache();
        } catch (RuntimeException e) {
            // Only the deleted flag and the roles collection are restored; statuses remain as they
            // were, so the same changes are classified again on the next save. The map is not
            // changed inside the try, so every snapshot key still has a task.
            for (Map.Entry<AbstractAccountEntity, OldParticipantValues> entry : localRollbackState.entrySet()) {
                AbstractAccountEntity who = entry.getKey();
                ParticipantModificationTask task = cacheParticipants.get(who);
                task.deleted = entry.getValue().deleted;
                task.reference.setRoles(entry.getValue().roles);
            }
            // The original exception propagates after restoration.
            throw e;
        }

        /*
         * Only here when all participant have been successfully updated we store previous state of complete cache
         */
        intermediateCacheParticipants = new HashMap<>();
        /*
        Here we prepare the participants which represent the current state in DB and
        are applied to cacheParticipants on transaction commit.
         */
        applyChangedAfterTxCommit = participantLoader.loadParticipants(domainObject.toIdClassPair(), true);

        // The listener is registered only after a successful save, so rollback and commit handling
        // happen only when this service wrote something in the transaction, and only if
        // rollbackTxSupported is set.
        enableTxRollbackSupportOrFail();

        /*
        Here we set forcefully status of updated participants to have possibility correctly
        to process repeatable calls to performParticipantsUpdateInDB
         */
        for (Map.Entry<AbstractAccountEntity, ParticipantModificationTask> entry : cacheParticipants.entrySet()) {
            // Each entry becomes INTACT and its originalRoles is rebuilt from the current roles,
            // so a repeated call finds nothing to write and hasNewRoles compares against the saved
            // state. The previous map is kept in originalRolesBeforeTxCommit for
            // rollbackInternalCache.
            entry.getValue().status = ParticipantModificationOperation.INTACT;
            //Here we save local copy of current state of roles, which should be restored in case of broken TX
            entry.getValue().originalRolesBeforeTxCommit = entry.getValue().originalRoles;
            entry.getValue().originalRoles = new HashMap<>();
            Set<ParticipantRole> roles = entry.getValue().reference.getRoles();
            // Spring's CollectionUtils.isEmpty treats null as empty, so a participant without a
            // roles set gets an empty map.
            if (!org.springframework.util.CollectionUtils.isEmpty(roles)) {
                for (ParticipantRole role : roles) {
                    entry.getValue().originalRoles.put(role.getRole(), role);
                }
            }
/*
            Saving intermediate state of existing participants
            */
            intermediateCacheParticipants.put(entry.getKey(), Sets.newHashSet(entry.getValue().reference.getRolesEnums()));
        }
    }

    /**
     * Collects the participant object of each task into one set for a single operator call; the
     * set is sized to the task count.
     */
    protected Set<IParticipant> prepareChanges(HashSet<ParticipantModificationTask> tasks) {
        Set<IParticipant> rez = new HashSet<>(tasks.size());
        for (ParticipantModificationTask task : tasks) {
            if (task.status == ParticipantModificationOperation.UPDATE) {
            }
            rez.add(task.reference);
        }
        return rez;
    }

    /**
     * Returns service to initial state, where no changes are pending and participants are loaded from DB
     */
    @Override
    public void resetParticipantChanges() {
        // The listener is removed first, when a transaction is active, so a later rollback does
        // not rewrite statuses of the freshly loaded entries. Forcing the reload then discards all
        // in-memory edits while keeping both baselines.
        disableTxRollbackSupportIfPossible();
        assertServiceState();
        lazyInitInternalStructures(true);
    }

    /**
     * checks if internal structures contain any pending changes or not
     *
     * @return true if contains any changes
     */
    @Override
    public boolean hasPendingChanges() {
        assertServiceState();
        if (!isInternalDataStructuresInited) {
            return false;
        }

        for (Map.Entry<AbstractAccountEntity, ParticipantModificationTask> participantsEntry : cacheParticipants.entrySet()) {
            ParticipantModificationTask task = participantsEntry.getValue();
            // Uses the same three rules as the flush classification, so this returns true exactly
            // when a flush would write something. Example: an INTACT entry whose role A was
            // removed and re-added becomes UPDATE but matches its originals, so it is not counted.
            if (task.status == ParticipantModificationOperation.INSERT && !task.noRoles()) {
                return true;
            } else if (task.status == ParticipantModificationOperation.UPDATE && task.noRoles()) {
                return true;
            } else if (task.status == ParticipantModificationOperation.UPDATE && task.hasNewRoles()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Add collection of role to internal Participant objects.
     * Method guarantees that every role is unique in internal repository.
     *
     * @param accountEntity participant
     * @param roles         roles to add
     */
    @Override
    public void addRoles(AbstractAccountEntity accountEntity, Collection<IParticipantRole> roles) {
        // Every role is checked against the work copy before anything changes, so one unknown role
        // leaves the cache untouched and throws.
        assertServiceState();
        lazyInitInternalStructures(false);

        for (IParticipantRole role : roles) {
            if (getSupportedRoleDefinitionWorkCopy().findRoleDefinition(role) == null) {
                throw new InfrastructureException("Configuration error: it's impossible to add role that is missing in configuration: " + role);
            }
        }

        // Entries are keyed by the account entity, so matching depends on how
        // AbstractAccountEntity implements equals and hashCode.
        ParticipantModificationTask task = cacheParticipants.get(accountEntity);

        if (task != null) {
            // When all roles are already present, nothing changes, including the status.
            if (task.containsAllRoles(roles)) {
                return;
            }
            for (IParticipantRole newRole : roles) {
                // Duplicates are skipped, and a role present at load or last flush gets its
                // original ParticipantRole object back instead of a new one.
                task.addRoleWithoutDuplicates(newRole);
            }
            // INSERT and UPDATE entries keep their status; only INTACT becomes UPDATE.
            if (task.status == ParticipantModificationOperation.INTACT) {
                task.status = ParticipantModificationOperation.UPDATE;
            }
        } else {
            IParticipant participant = null;
            // Any entity that is not an Account is cast to AccountGroup, so another subtype fails
            // with ClassCastException.
            if (accountEntity instanceof Account) {
                participant = participantInstantiator.instantiateParticipant((Account) accountEntity, roles, domainObject);
            } else {
                participant = participantInstantiator.instantiateGroupParticipant((AccountGroup) accountEntity, roles, domainObject);
            }
            // New entries start as INSERT and have no originalRoles map until a successful flush
            // builds one.
            cacheParticipants.put(accountEntity, new ParticipantModificationTask(ParticipantModificationOperation.INSERT, participant));
        }
    }

    /**
     * Adds new unique role to internal Participant object.
     *
     * @param participant participant
     * @param role        role to add
     */
    @Override
    public void addRole(AbstractAccountEntity participant, IParticipantRole role) {
        addRoles(participant, Lists.newArrayList(role));
    }

    /**
     * Adds roles of every ParticipantDTO object
     *
     * @param participants objects to add
     */
    @Override
    public void addRoles(Collection<ParticipantDTO> participants) {
        // Null or empty input returns without the initialization check, because it never reaches
        // the single-entity addRoles.
        if (org.springframework.util.CollectionUtils.isEmpty(participants)) {
            return;
        }

        for (ParticipantDTO participant : participants) {
            addRoles(participant.getEntity(), participant.getRoles());
        }
    }

    /**
     * Removes collection of roles from participant
     *
     * @param participant   participant
     * @param rolesToRemove roles to remove
     */
    @Override
    public void removeRoles(AbstractAccountEntity participant, Collection<IParticipantRole> rolesToRemove) {
        // The configuration check runs before the lookup, so an unconfigured role throws even for
        // a participant that is not cached.
        assertServiceState();
        lazyInitInternalStructures(false);

        for (IParticipantRole role : rolesToRemove) {
            if (getSupportedRoleDefinitionWorkCopy().findRoleDefinition(role) == null) {
                throw new InfrastructureException("Configuration error: it's impossible to remove role that is missing in configuration: " + role);
            }
        }

        ParticipantModificationTask modificationTask = cacheParticipants.get(participant);

        // Removing roles from an unknown participant is a silent no-op, unlike replaceRoles, which
        // throws.
        if (modificationTask == null) {
            return;
        }

        boolean hasRoleToDelete = false;

        for (IParticipantRole roleToDelete : rolesToRemove) {
            // Matches by role value through find, so each requested value removes at most one
            // ParticipantRole object.
            ParticipantRole foundedRole = find(modificationTask.reference.getRoles(), roleToDelete);
            if (foundedRole != null) {
                modificationTask.removeRole(foundedRole);
                hasRoleToDelete = true;
            }
        }

        // When no requested role was present, the status is left unchanged.
        if (!hasRoleToDelete) {
            return;
        }

        // An INSERT entry that lost all its roles is dropped from the cache as if it had never
        // been added; a persisted participant instead keeps its entry and becomes UPDATE, which
        // the flush turns into a delete once its roles are empty.
        if (modificationTask.status == ParticipantModificationOperation.INSERT) {
            if (modificationTask.noRoles()) {
                cacheParticipants.remove(participant);
            }
        } else if (modificationTask.status == ParticipantModificationOperation.INTACT) {
            modificationTask.status = ParticipantModificationOperation.UPDATE;
        } else if (modificationTask.status != ParticipantModificationOperation.UPDATE) {
            /*
            Should never happen.
            */
            throw new RuntimeException("Something went wrong: unexpected Participant state");
        }
    }

    /**
     * Removes role from participant
     *
     * @param participant  participant
     * @param roleToRemove role
     */
    @Override
    public void removeRole(AbstractAccountEntity participant, IParticipantRole roleToRemove) {
        removeRoles(participant, Lists.newArrayList(roleToRemove));
    }

    /**
     * Removes all roles from participant
     *
     * @param participant participant
     */
    @Override
    public void removeAllRoles(AbstractAccountEntity participant) {
        removeAllRoles(Arrays.asList(participant));
    }

    /**
     * Unknown participants go through addRoles and known ones through replaceRoles, so this never
     * throws ParticipantNotFoundException.
     */
    @Override
    public void replaceRolesSafe(AbstractAccountEntity participant, Collection<IParticipantRole> newRoles) {
        assertServiceState();
        lazyInitInternalStructures(false);

        ParticipantModificationTask modificationTask = cacheParticipants.get(participant);
        if (modificationTask == null) {
            addRoles(participant, newRoles);
        } else {
            replaceRoles(participant, newRoles);
        }
    }

    /**
     * An empty role list is handled before the lookup, so it removes all roles without throwing
     * even for an unknown participant. Otherwise only the difference is applied, removals first.
     * Example: current [A,B], requested [B,C] removes [A] and adds [C]; B keeps its existing
     * ParticipantRole object.
     */
    @Override
    public void replaceRoles(AbstractAccountEntity participant, Collection<IParticipantRole> roles) throws ParticipantNotFoundException {
        assertServiceState();
        lazyInitInternalStructures(false);

        if (roles.isEmpty()) {
/*
            no roles requested: remove all roles
            */
            removeAllRoles(participant);
            return;
        }

        ParticipantModificationTask modificationTask = cacheParticipants.get(participant);
        if (modificationTask == null) {
            throw new ParticipantNotFoundException(participant);
        }

        List<IParticipantRole> currentRoles = modificationTask.reference.getRolesEnums();

        List<IParticipantRole> deleteExistingRoles = new ArrayList<>(currentRoles);
        deleteExistingRoles.removeAll(roles);

        List<IParticipantRole> newRoles = new ArrayList<>(roles);
        newRoles.removeAll(currentRoles);

        // Removal runs before addition: an INSERT entry going from [A] to [C] is dropped when A
        // goes, and addRoles then creates a fresh INSERT entry with C.
        if (!deleteExistingRoles.isEmpty()) {
            removeRoles(participant, deleteExistingRoles);
        }
        if (!newRoles.isEmpty()) {
            addRoles(participant, newRoles);
        }
    }

    /**
     * Removes all roles from collection of participants
     *
     * @param participantsToRemove set of participant objects
     */
    @Override
    public void removeAllRoles(Collection<AbstractAccountEntity> participantsToRemove) {
        assertServiceState();
        lazyInitInternalStructures(false);

        // Uncached entities are skipped. INSERT entries are dropped, and any other entry has its
        // roles cleared and becomes UPDATE even if it had no roles, so the next flush deletes it.
        for (AbstractAccountEntity account : participantsToRemove) {
            ParticipantModificationTask participantModificationTask = cacheParticipants.get(account);
            if (participantModificationTask == null) {
                continue;
            }
            if (participantModificationTask.status == ParticipantModificationOperation.INSERT) {
                cacheParticipants.remove(account);
            } else {
                /*
                Here we completely clean participant roles without any check for
                 existence of some role.
                 */
                participantModificationTask.reference.getRoles().clear();
                participantModificationTask.status = ParticipantModificationOperation.UPDATE;
            }
        }
    }

    @Override
    public int removeAllParticipants() {
        assertServiceState();
        lazyInitInternalStructures(false);

        // Owners of every cached entry are collected, including entries that already have no
        // roles, so the returned count can exceed the number of visible participants.
        Set<AbstractAccountEntity> toDelete = new HashSet<>();
        for (ParticipantModificationTask task : cacheParticipants.values()) {
            toDelete.add(task.reference.getOwner());
        }

        if (!toDelete.isEmpty()) {
            removeAllRoles(toDelete);
        }

        return toDelete.size();

    }

    /**
     * Populates all participants wrappers. One flag supplied to specify user type.
     *
     * @param selectInternal true if we should fetch internal users, and false for external
     * @param includeGroups  true if group participants should be included as well
     * @return participant's wrappers.
     */
    @Transactional
    @Override
    public List<IParticipantWrapper> getParticipantWrappers(boolean selectInternal, boolean includeGroups) {
        // Only entries with roles are shown. Accounts are always included, groups only when
        // includeGroups is set, and both are filtered by the internal or external flag; an owner
        // that is neither internal nor external is never included.
        assertServiceState();
        lazyInitInternalStructures(false);

        final List<IAccountParticipant> accountParticipants = new ArrayList<>();
        final List<IGroupParticipant> groupParticipants = new ArrayList<>();
        for (ParticipantModificationTask task : cacheParticipants.values()) {
            if (task.isAccount() && ((task.isInternal() && selectInternal) || (task.isExternal() && !selectInternal)) && !task.noRoles()) {
                accountParticipants.add((IAccountParticipant) task.reference);
            }
            if (includeGroups) {
                if (!task.isAccount() && ((task.isInternal() && selectInternal) || (task.isExternal() && !selectInternal)) && !task.noRoles()) {
                    groupParticipants.add((IGroupParticipant) task.reference);
                }
            }
        }

        List<IParticipantWrapper> viewPresentation = new ArrayList<>();
        // The role array comes from the work copy and is shared by every wrapper built in this
        // call.
        IParticipantRole[] supportedRoleDefs = extractRolesFromDefinition();
        for (IAccountParticipant accountParticipant : accountParticipants) {

            Account account = accountParticipant.getAccount();
            IParticipantWrapper accountWrapper = new NewParticipantWrapper<>(account, accountParticipant.getRolesEnums(), supportedRoleDefs);
            viewPresentation.add(accountWrapper);
            Person personByAccount = personService.getPersonByAccount(account);
            // An account is displayable when the current user has VIEWASSIGNED on it and, when a
            // person is linked, also passes the "account.person" view check; the key string shows
            // the person when one exists and the account otherwise.
            boolean hasPermissionsForDisplaying = isDomainObjectHasViewAssignedPermissionsForDisplaying(account);
            if (personByAccount == null) {
                accountWrapper.setPersonKeyString(domainObjectConversionUtil.convertDomainObjectToString(account));
            } else {
                accountWrapper.setPersonKeyString(domainObjectConversionUtil.convertDomainObjectToString(personByAccount));
                hasPermissionsForDisplaying &= permissionUtil.isPermittedForView(account, "account.person", CurrentUser.get(), true);
            }
            accountWrapper.setHasPermissionsForDisplaying(hasPermissionsForDisplaying);
        }

        if (includeGroups) {
            // One evaluator instance is shared by all lazy child wrappers of every group in this
            // call.
            final NewLazyParticipantWrapperLazyPropertyEvaluatorHasPermissionsForDisplaying lazy = new NewLazyParticipantWrapperLazyPropertyEvaluatorHasPermissionsForDisplaying();

            for (IGroupParticipant groupParticipant : groupParticipants) {
                IParticipantWrapper groupWrapper = new NewParticipantWrapper<>(groupParticipant.getGroup(), groupParticipant.getRolesEnums(), supportedRoleDefs);
                viewPresentation.add(groupWrapper);

                boolean accountGroupHavePermissionsForDisplaying = isDomainObjectHasViewAssignedPermissionsForDisplaying(groupParticipant.getGroup());
                groupWrapper.setHasPermissionsForDisplaying(accountGroupHavePermissionsForDisplaying);

                groupWrapper.setPersonKeyString(domainObjectConversionUtil.convertDomainObjectToString(groupParticipant.getGroup()));
                // Group members are added as lazy child wrappers whose display permission is
                // computed only when the evaluator is asked.
                List<IParticipantWrapper> childWrappers = getAccountInGroupWrappers(groupParticipant, groupWrapper, supportedRoleDefs, lazy);
                groupWrapper.setChildren(childWrappers);
            }
        }
        return viewPresentation;
    }

    private List<IParticipantWrapper> getAccountInGroupWrappers(IGroupParticipant groupParticipant, IParticipantWrapper parentGroupWrapper, IParticipantRole[] supportedRoleDefs, NewLazyParticipantWrapperLazyPropertyEvaluatorHasPermissionsForDisplaying lazyPropertyEvaluator) {
        // The group's internal flag selects both the criteria variant and the account class placed
        // in each child's id and class pair.
        boolean internalAccount = groupParticipant.getGroup().isInternal();

        Collection<Long> ids = participantLoader.loadAccountIdsForAccountGroupParticipant(groupParticipant.getGroup(), true);

        List<IParticipantWrapper> result = new ArrayList<>();

        // Column positions in each result row of the criteria query.
        final int KEY_STRING_PARAM = 0;
        final int ID_PARAM = 1;
        final int PERSON_ID_PARAM = 2;
        final List<Object[]> accounts = dao.findByCacheableCriteria(personsCriteriaBuilder.getPersonsFromAllAccountsInGroup(internalAccount, template, ids));
        // No rows means the group is shown without children.
        if (CollectionUtils.isEmpty(accounts)) {
            return result;
        }
        for (Object[] accountInfo : accounts) {
            // Children carry only ids, a person id and the key string; roles are null, and the
            // parent link points back to the group wrapper.
            IParticipantWrapper lazyWrapper = new NewLazyParticipantWrapper<>(new IdClassPair((Long) accountInfo[ID_PARAM], internalAccount ? InternalAccount.class : ExternalAccount.class), null, internalAccount, (Long) accountInfo[PERSON_ID_PARAM], supportedRoleDefs, lazyPropertyEvaluator);
            lazyWrapper.setPersonKeyString((String) accountInfo[KEY_STRING_PARAM]);
            lazyWrapper.setParent(parentGroupWrapper);
            result.add(lazyWrapper);
        }

        return result;
    }

    /**
     * Finds and gets all participants that are associated with the requested account
     *
     * @param participant account to be found
     * @return instance with found account and roles. If not found - null
     */
    @Override
    public ParticipantDTO getParticipantByAccountEntity(AbstractAccountEntity participant) {
        assertServiceState();

        lazyInitInternalStructures(false);
        ParticipantModificationTask task = cacheParticipants.get(participant);
        // Returns null both for an unknown entity and for one whose roles were all removed but not
        // yet flushed.
        return task == null || task.noRoles() ? null : new ParticipantDTO(task.reference);
    }

    @Override
    public Collection<IParticipantRole> getRoles(AbstractAccountEntity participant) {
        assertServiceState();

        List<IParticipantRole> rez = new ArrayList<>();
        // Returns a new list, so callers can change it without touching the cache.
        ParticipantDTO participantDTO = getParticipantByAccountEntity(participant);
        if (Optional.fromNullable(participantDTO).isPresent()) {
            rez.addAll(participantDTO.getRoles());
        }
        return rez;
    }

    /**
     * Returns collections of all participants, descriptions that stands behind the returned DTOs
     * reflect the state of internal participant repository.
     *
     * @return return values
     */
    @Override
    public List<ParticipantDTO> getAllParticipants() {
        assertServiceState();
        lazyInitInternalStructures(false);
        List<ParticipantDTO> rez = new ArrayList<>();
        for (ParticipantModificationTask task : cacheParticipants.values()) {
            // Entries without roles are treated as absent, matching getParticipantByAccountEntity.
            if (!task.noRoles()) {
                rez.add(new ParticipantDTO(task.reference));
            }
        }
        return rez;
    }

    /**
     * Synchronized; forceInit reloads even when already loaded, which resetParticipantChanges uses
     * to drop unsaved edits.
     */
    private synchronized void lazyInitInternalStructures(boolean forceInit) {
        if (!isInternalDataStructuresInited || forceInit) {
            initInternalDataStructures();
        }
    }

    /**
     * Initializes internal structures
     */
    private void initInternalDataStructures() {
        // Clearing comes before filling, so entries of owners no longer returned by the loader
        // disappear; the flag is set last.
        createDataStructures();
        fillDataStructures();
        isInternalDataStructuresInited = true;
    }

    /**
     * Clears the participants cache
     */
    private synchronized void createDataStructures() {
        cacheParticipants.clear();
    }

    /**
     * fills internal structures with the participants loaded for the attached domain object
     */
    protected synchronized void fillDataStructures() {
        // Puts every loaded participant as an INTACT entry, replacing entries with the same owner
        // but leaving any others in place. Baselines are captured only on the first fill after
        // (re)initialization, so a forced reload keeps them.
        List<IParticipant> initialObjectParticipants = participantLoader.loadParticipants(domainObject.toIdClassPair(), true);
        boolean inFirstTime = initialCacheParticipants == null;
        if (inFirstTime) {
            initialCacheParticipants = new HashMap<>();
            intermediateCacheParticipants = new HashMap<>();
        }
        for (IParticipant participant : initialObjectParticipants) {
            cacheParticipants.put(participant.getOwner(), new ParticipantModificationTask(ParticipantModificationOperation.INTACT, participant));
            if (inFirstTime) {
                initialCacheParticipants.put(participant.getOwner(), Sets.newHashSet(participant.getRolesEnums()));
                intermediateCacheParticipants.put(participant.getOwner(), Sets.newHashSet(participant.getRolesEnums()));
            }
        }
    }

    /**
     * Checks whether the current user has the VIEWASSIGNED permission for the domain object
     *
     * @param domainObject domain object for check permission
     * @return true - if current user has the permission, false - in other way
     */
    protected boolean isDomainObjectHasViewAssignedPermissionsForDisplaying(DomainObject domainObject) {
        // Checks the VIEWASSIGNED level on the object's id and class pair for the current user.
        IdClassPair pair = domainObject.toIdClassPair();

        return permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.VIEWASSIGNED, pair);
    }

    /**
     * fill default roles, assign them to concrete domain object instance through the configured roles assigner
     */
    private void fillDefaultRoles() {
        assertServiceState();
        // The assigner is optional and is given both the domain object and this service.
        if (Optional.fromNullable(getSupportedRoleDefinitionWorkCopy().getParticipantsRolesAssigner()).isPresent()) {
            getSupportedRoleDefinitionWorkCopy().getParticipantsRolesAssigner().assignRoles(getDomainObject(), this);
        }
    }

    @Override
    public void discardAllParticipantsAndReinitializeDefaultRoles() {
        // Clears all participants, replaces the work copy with a fresh clone of the template
        // (dropping earlier changes to it), adapts and validates that clone, and then assigns
        // default roles. removeAllParticipants loads the cache first if needed.
        assertServiceState();
        removeAllParticipants();

        supportedRoleDefinitionWorkCopy = supportedRoleDefinition.clone();
        if (Optional.fromNullable(roleConfigurationAdapter).isPresent()) {
            roleConfigurationAdapter.adaptConfiguration(domainObject, getSupportedRoleDefinitionWorkCopy());
        }
        validateConfiguration();
        fillDefaultRoles();
    }

    /**
     * Check that participants on domain object contains all mandatory participants
     */
    @Override
    public void validateMandatoryRoles() {
        assertServiceState();
        // Validates against the work copy definitions and the entries that still have roles.
        participantValidator.validateMandatoryRoles(getSupportedRoleDefinitionWorkCopy().getDefinitions(), populate());
    }

    @Override
    public void validateDeletedParticipantExists(boolean validateExternal) {
        assertServiceState();
        participantValidator.validateDeletedParticipantExists(populate(), (IParticipantsSupport) getDomainObject(), getSupportedRoleDefinitionWorkCopy().getDefinitions(), validateExternal);
    }

    /**
     * Role values in definition order; each definition's role is cast to IParticipantRole.
     */
    private IParticipantRole[] extractRolesFromDefinition() {
        List<ParticipantRoleDefinition> roleDefs = getSupportedRoleDefinitionWorkCopy().getDefinitions();
        IParticipantRole[] rez = new IParticipantRole[roleDefs.size()];
        for (int i = 0; i < roleDefs.size(); i++) {
            rez[i] = (IParticipantRole) roleDefs.get(i).getRole();
        }
        return rez;
    }

    /**
     * Initialize service for appropriate instance of the domain object.
     *
     * @param domainObject instance for wich internal cache will be initialized
     */
    @Override
    public void initialize(IParticipantsSupport domainObject) {
        // A repeat call on the same object returns early. A new object gets default roles; a
        // persisted one is loaded, but that load leaves isInternalDataStructuresInited false, so
        // the first lazyInitInternalStructures call clears and reloads the cache while keeping the
        // baselines from this first fill.
        if (doCommonInitialization(domainObject)) {
            return;
        } else if (domainObject.isNew()) {
            fillDefaultRoles();
        } else {
            fillDataStructures();
        }
    }

    /**
     * The method behaves exactly the same as initialize but also guarantee that the service will be
     * re-inited for every object instance.
     *
     * @see #initialize(com.dradenor.suite.modules.participant.decomposed.domain.IParticipantsSupport)
     */
    @Override
    public void reInitialize(IParticipantsSupport domainObject) {
        // Clearing the state first lets doCommonReInitialization pass its repeat check. The work
        // copy is not reset, so the adapter runs again on the copy left from the previous object.
        initialized = false;
        this.domainObject = null;
        cacheParticipants.clear();
        isInternalDataStructuresInited = false;

        if (doCommonReInitialization(domainObject)) {
            return;
        } else if (domainObject.isNew()) {
            fillDefaultRoles();
        } else {
            fillDataStructures();
        }
    }


    /**
     * See reInitialize(IParticipantsSupport) and initializeWithPredefinedParticipants for more details
     */
    @Override
    public void reInitializeWithPredefinedParticipants(IParticipantsSupport domainObject, Collection<ParticipantDTO> participants) {
        // Only new objects receive the given participants; a persisted object gets nothing here
        // and is loaded lazily on first use.
        initialized = false;
        this.domainObject = null;
        cacheParticipants.clear();
        isInternalDataStructuresInited = false;

        if (doCommonReInitialization(domainObject)) {
            return;
        } else if (domainObject.isNew()) {
            addRoles(participants);
        }
    }

    /**
     * This method could be used to pre-initialize a new domain object with custom participants regardless of
     * what is located in DB.
     * <p/>
     * After this method invocation, the service looks like it is initialized.
     */
    @Override
    public void initializeWithPredefinedParticipants(IParticipantsSupport domainObject, Collection<ParticipantDTO> participants) {
        // A repeat call on the same object returns before adding, so the participants are ignored
        // in that case.
        if (doCommonInitialization(domainObject)) {
            return;
        } else if (domainObject.isNew()) {
            addRoles(participants);
        }
    }

    /**
     * Returns true only for a repeat call on the same object; a different object throws. Otherwise
     * it validates the configuration, binds the object, clears both baselines so the next fill
     * captures them, and returns false.
     */
    private boolean doCommonInitialization(IParticipantsSupport domainObject) {
        Preconditions.checkNotNull(domainObject);

        if (initialized) {
            if (this.domainObject != domainObject) {
                throw new RuntimeException("Configuration error: duplicate initialization for ParticipantService with different object");
            } else {
                logger.warn("duplicate initialization on the same object");
                return true;
            }
        }

        // The listener is removed before the configuration checks, and only when a transaction is
        // active.
        disableTxRollbackSupportIfPossible();

        /*
        Mandatory check to prevent configuration error
        */
        if (this.supportedRoleDefinition == null) {
            throw new InfrastructureException("Configuration error: supported roles configuration is mandatory for ParticipantService");
        }

        if (Optional.fromNullable(roleConfigurationAdapter).isPresent()) {
            roleConfigurationAdapter.adaptConfiguration(domainObject, getSupportedRoleDefinitionWorkCopy());
        }
        validateConfiguration();

        this.domainObject = domainObject;
        initialCacheParticipants = null;
        intermediateCacheParticipants = null;
        logger.info("initialized ParticipantStoreStatefulServiceImpl for domain object type " + domainObject.getClass());

        initialized = true;

        return false;
    }

    /**
     * Any call while initialized throws, because its callers clear the flag first. Unlike
     * doCommonInitialization, the template null check runs before the listener removal.
     */
    private boolean doCommonReInitialization(IParticipantsSupport domainObject) {
        Preconditions.checkNotNull(domainObject);

        if (initialized) {
            throw new RuntimeException("Configuration error: duplicate initializeWithPredefinedParticipants for ParticipantService with same object");
        }

        /*
        Mandatory check to prevent configuration error
        */
        if (this.supportedRoleDefinition == null) {
            throw new InfrastructureException("Configuration error: supported roles configuration is mandatory for ParticipantService");
        }
        disableTxRollbackSupportIfPossible();
        if (Optional.fromNullable(roleConfigurationAdapter).isPresent()) {
            roleConfigurationAdapter.adaptConfiguration(domainObject, getSupportedRoleDefinitionWorkCopy());
        }
        validateConfiguration();

        this.domainObject = domainObject;
        initialCacheParticipants = null;
        intermediateCacheParticipants = null;
        logger.info("initialized ParticipantStoreStatefulServiceImpl for domain object type " + domainObject.getClass());

        initialized = true;

        return false;
    }

    @Override
    public boolean isInitialized() {
        return initialized;
    }

    /**
     * Guards method invocation: some methods should be invoked only when service is initialized
     */
    protected void assertServiceState() {
        if (!initialized) {
            throw new RuntimeException("Wrong configuration: service is not initialized for concrete domain object");
        }
    }

    /**
     * see IParticipantStoreStatefulService#setSupportedRoleDefinition(ParticipantsConfiguration) for more details
     *
     * @param participantsConfiguration roles configuration template
     */
    @Override
    public void setSupportedRoleDefinition(ParticipantsConfiguration participantsConfiguration) {
        // Replaces only the template; a work copy created earlier is kept until
        // discardAllParticipantsAndReinitializeDefaultRoles replaces it.
        this.supportedRoleDefinition = participantsConfiguration;
    }

    /**
     * Returns not modified copy of roles definition. Useful for configurations modification.
     */
    @Override
    public ParticipantsConfiguration getSupportedRoleDefinitionTemplateCopy() {
        // A fresh clone on each call, so callers can change it without affecting the template or
        // the work copy.
        return supportedRoleDefinition.clone();
    }

    /**
     * Returns cloned participants configuration from injected definition for further modifications
     */
    @Override
    public ParticipantsConfiguration getSupportedRoleDefinitionWorkCopy() {
        // Cloned once on first access; later changes to the template do not reach an existing work
        // copy.
        if (supportedRoleDefinitionWorkCopy == null) {
            supportedRoleDefinitionWorkCopy = supportedRoleDefinition.clone();
        }
        return supportedRoleDefinitionWorkCopy;
    }

    @Override
    public ParticipantsConfigurationAdapter getRoleConfigurationAdapter() {
        return roleConfigurationAdapter;
    }

    public void setRoleConfigurationAdapter(ParticipantsConfigurationAdapter roleConfigurationAdapter) {
        this.roleConfigurationAdapter = roleConfigurationAdapter;
    }

    @Override
    public <T> List<T> findAll(IParticipantWalker.IParticipantTransformer<T> transformer, IParticipantWalker.IParticipantFilter filter) {
        assertServiceState();
        lazyInitInternalStructures(false);

        // The walker runs over live participant references that have roles, so a transformer or
        // filter that mutates them changes the cache.
        return ParticipantWalkerBrowser.findAll(populate(), transformer, filter);
    }

    @Override
    public <T> Optional<T> findFirst(IParticipantWalker.IParticipantTransformer<T> transformer, IParticipantWalker.IParticipantFilter filter) {
        assertServiceState();
        lazyInitInternalStructures(false);

        return ParticipantWalkerBrowser.findFirst(populate(), transformer, filter);
    }

    @Override
    public int count(IParticipantWalker.IParticipantFilter filter) {
        assertServiceState();
        lazyInitInternalStructures(false);

        return ParticipantWalkerBrowser.count(populate(), filter);
    }

    @Override
    public boolean has(IParticipantWalker.IParticipantFilter filter) {
        assertServiceState();
        lazyInitInternalStructures(false);

        return ParticipantWalkerBrowser.has(populate(), filter);
    }

    /**
     * Returns direct references to the cached participants which have roles.
     *
     * @return internal participants storage
     */
    private Collection<IAccessibleParticipant> populate() {
        // Returns the cached participant objects themselves, not copies, and skips entries with no
        // roles.
        Collection<IAccessibleParticipant> participants = new ArrayList<>(cacheParticipants.size());
        for (ParticipantModificationTask task : cacheParticipants.values()) {
            if (!task.noRoles()) {
                participants.add(task.reference);
            }
        }

        return participants;
    }

    /**
     * Returns the changes of participants compared either with the initially loaded state or with the state
     * after the last save.
     *
     * @param fromTheBeginning :
     *                         true compares with the state from the moment when service was tied to instance
     *                         of domain object.
     *                         false compares with the state after the last performParticipantsUpdateInDB.
     * @return collection participant records with fields filled with data
     */
    @Override
    public Set<ParticipantChangeRecord> getRecordedChanges(boolean fromTheBeginning) {
        assertServiceState();
        lazyInitInternalStructures(false);

        Set<ParticipantChangeRecord> rez = Sets.newHashSet();

        /*
        Iterate through intermediate/initial and real cache of participants: all participants
         should be described throughout these lists.
         */
        Set<AbstractAccountEntity> allParticipants = Sets.newHashSet();
        allParticipants.addAll(cacheParticipants.keySet());
        // The baseline is either the initial or the post-flush snapshot; the union of its owners
        // and the cache keys makes sure both removed and added participants are visited. An owner
        // that was added and removed without a save appears in neither, so it yields no record.
        Map<AbstractAccountEntity, Set<IParticipantRole>> compareWith = fromTheBeginning ? initialCacheParticipants : intermediateCacheParticipants;
        allParticipants.addAll(compareWith.keySet());

        for (AbstractAccountEntity participant : allParticipants) {
            ParticipantModificationTask task = cacheParticipants.get(participant);
            Set<IParticipantRole> intermediateState = compareWith.get(participant);

            /*
            The case when participant was deleted
             */
            if ((task == null || task.noRoles()) && (intermediateState != null && intermediateState.size() != 0)) {
                Set<IParticipantRole> added = Sets.newHashSet();
                Set<IParticipantRole> removed = Sets.newHashSet();
                Set<IParticipantRole> intact = Sets.newHashSet();
                removed.addAll(intermediateState);
                rez.add(new ParticipantChangeRecord(participant, ParticipantChangeRecord.OPERATION.REMOVED, added, removed, intact));
            } else if (task != null && !task.noRoles()) {
            /*
            The case when participant exists
             */

                Set<IParticipantRole> added = Sets.newHashSet();
                Set<IParticipantRole> removed = Sets.newHashSet();
                Set<IParticipantRole> intact = Sets.newHashSet();


                // ADDED when the baseline does not know the owner; all current roles count as
                // added.
                if (intermediateState == null) {
/*
                    In this case everything, participant and roles are newly added
*/
                    added.addAll(task.reference.getRolesEnums());
                    rez.add(new ParticipantChangeRecord(participant, ParticipantChangeRecord.OPERATION.ADDED, added, removed, intact));
                    continue;
                }

                // Added and removed roles are computed against originalRoles, the state at load or
                // last flush, not against the chosen baseline. Example: originals {A,B}, current
                // {B,C} gives added {C}, removed {A}, intact {B}.
                if (task.hasNewRoles()) {
                    added.addAll(task.reference.getRolesEnums());
                    added.removeAll(task.originalRoles.keySet());
                    removed.addAll(task.originalRoles.keySet());
                    removed.removeAll(task.reference.getRolesEnums());
                    // The intersection view is cast only to satisfy the generic type of addAll.
                    intact.addAll((Set<IParticipantRole>) Sets.intersection(task.originalRoles.keySet(), Sets.<IParticipantRole>newHashSet(task.reference.getRolesEnums())));

                    rez.add(new ParticipantChangeRecord(participant, ParticipantChangeRecord.OPERATION.MODIFIED, added, removed, intact));
                } else {
                    // Unchanged roles are all reported as intact.
                    intact.addAll(task.reference.getRolesEnums());
                    rez.add(new ParticipantChangeRecord(participant, ParticipantChangeRecord.OPERATION.INTACT, added, removed, intact));
                }
            }
        }

        return rez;
    }

    /**
     * Removes all roles of the participants matching the filter.
     *
     * @param filter participants filter
     * @return removed participants
     */
    @Override
    public List<ParticipantDTO> remove(IParticipantWalker.IParticipantFilter filter) {
        assertServiceState();
        lazyInitInternalStructures(false);

        // Matching participants are collected as DTOs before their roles are cleared, so the
        // result describes them as they were when matched.
        List<ParticipantDTO> rez = findAll(new ParticipantToDTOTransformer(), filter);

        if (!org.springframework.util.CollectionUtils.isEmpty(rez)) {
            List<AbstractAccountEntity> accounts = new ArrayList<>(rez.size());
            for (ParticipantDTO dto : rez) {
                accounts.add(dto.getEntity());
            }
            removeAllRoles(accounts);
        }

        return rez;
    }

    private void validateConfiguration() {
        // An empty definition list throws before any other rule is checked.
        if (org.springframework.util.CollectionUtils.isEmpty(getSupportedRoleDefinitionWorkCopy().getDefinitions())) {
            throw new InfrastructureException("Configuration error: supported roles list is mandatory for ParticipantService");
        }

        // When internal-scope definitions exist, exactly one of them must be responsible. Example:
        // two responsible internal definitions give a count of 2 and throw.
        if (!org.springframework.util.CollectionUtils.isEmpty(internalRoles())) {
            int responsible = 0;
            for (ParticipantRoleDefinition def : internalRoles()) {
                if (def.isResponsible()) {
                    responsible++;
                }
            }
            if (responsible != 1) {
                throw new RuntimeException("Wrong Configuration: responsible role is not defined within internal participant roles or defined more than one time");
            }
        }

        // A mandatory role may not target groups only, because the group could be empty.
        for (ParticipantRoleDefinition role : getSupportedRoleDefinitionWorkCopy().getDefinitions()) {
            if (role.isMandatory() && (role.getTarget() == ParticipantRoleDefinition.Target.GROUP)) {
                throw new RuntimeException("Wrong Configuration: mandatory role cannot be defined with scope group only because user group is not sufficient here, since the group could be empty.");
            }
        }

        if (!org.springframework.util.CollectionUtils.isEmpty(externalRoles())) {
            int responsible = 0;
            for (ParticipantRoleDefinition def : externalRoles()) {
                if (def.isResponsible()) {
                    responsible++;
                    break;
                }
            }
            if (responsible > 1) {
                throw new RuntimeException("Wrong Configuration: responsible role within external participant roles is defined more than one time");
            }
        }

/*
        Check that all non-external roles belong to the same class.
*/
        Set<Class> roles = new HashSet<>();
        // Collects the role class of every non-external definition; anything other than exactly
        // one class throws, including the case where every definition is external and the set
        // stays empty.
        for (ParticipantRoleDefinition roleDef : getSupportedRoleDefinitionWorkCopy().getDefinitions()) {
            if (roleDef.getScope() != ParticipantRoleDefinition.Scope.EXTERNAL) {
                roles.add(roleDef.getRole().getClass());
            }
        }
        if (roles.size() != 1) {
            throw new RuntimeException("Wrong Configuration: some roles belong to different classes");
        }
    }

    /**
     * Includes every definition whose scope is not INTERNAL, so a scope other than INTERNAL or
     * EXTERNAL appears in both this list and internalRoles.
     */
    private List<ParticipantRoleDefinition> externalRoles() {
        List<ParticipantRoleDefinition> rez = new ArrayList<>();
        List<ParticipantRoleDefinition> roleDefs = getSupportedRoleDefinitionWorkCopy().getDefinitions();
        for (ParticipantRoleDefinition def : roleDefs) {
            if (def.getScope() != ParticipantRoleDefinition.Scope.INTERNAL) {
                rez.add(def);
            }
        }

        return rez;
    }

    /**
     * Includes every definition whose scope is not EXTERNAL.
     */
    private List<ParticipantRoleDefinition> internalRoles() {
        List<ParticipantRoleDefinition> rez = new ArrayList<>();
        List<ParticipantRoleDefinition> roleDefs = getSupportedRoleDefinitionWorkCopy().getDefinitions();
        for (ParticipantRoleDefinition def : roleDefs) {
            if (def.getScope() != ParticipantRoleDefinition.Scope.EXTERNAL) {
                rez.add(def);
            }
        }

        return rez;
    }

    protected void flushHibernateSessionCache() {
        template.flush();
    }

    /**
     * Linear search by role value; returns the first ParticipantRole whose value equals the
     * requested one, or null.
     */
    private ParticipantRole find(Set<ParticipantRole> participantRoles, IParticipantRole potentialRole) {
        for (ParticipantRole role : participantRoles) {
            if (potentialRole.equals(role.getRole())) {
                return role;
            }
        }
        return null;
    }

    public void setDao(DAO dao) {
        this.dao = dao;
    }

    /**
     * Returns the live map; commitInternalCache replaces the map instance, so a reference held
     * from before a commit then points to an old map.
     */
    public HashMap<AbstractAccountEntity, ParticipantModificationTask> getCacheParticipants() {
        return cacheParticipants;
    }

    /**
     * INTACT means loaded or saved and unchanged, INSERT means not yet in the database, and UPDATE
     * means persisted but edited in memory.
     */
    protected static enum ParticipantModificationOperation {
        INTACT,
        INSERT,
        UPDATE
    }

    @Configurable
    public static class NewLazyParticipantWrapperLazyPropertyEvaluatorHasPermissionsForDisplaying implements NewLazyParticipantWrapper.LazyPropertyEvaluator {

        @Autowired
        protected PermissionUtil permissionUtil;

        @Resource(name = "permissionService")
        private PermissionService permissionService;

        @Override
        public Object evaluate(NewLazyParticipantWrapper wrapper, String propertyName) {
            IdClassPair accountPair = wrapper.getEntityIdClassPair();

            boolean hasPermissionsForDisplaying = permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.VIEWASSIGNED, accountPair);
            if (hasPermissionsForDisplaying) {
                hasPermissionsForDisplaying &= permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.VIEWKEY, accountPair)
                        || permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.VIEWALL, accountPair);
                if (hasPermissionsForDisplaying) {
                    IdClassPair accountPersonPair = wrapper.getPersonIdClassPair();
                    if (accountPersonPair != null) {
                        hasPermissionsForDisplaying &= permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.VIEWASSIGNED, accountPersonPair);
                    }
                }
            }
            return hasPermissionsForDisplaying;
        }
    }

    /**
     * Inner class to encapsulate data for participant manipulations
     */
    protected class ParticipantModificationTask {
        /*
        Roles which were present in the participant when the task was created or last saved
         */
        Map<IParticipantRole, ParticipantRole> originalRoles;
        /*
        The roles state before the last save, restored on rollback
         */
        Map<IParticipantRole, ParticipantRole> originalRolesBeforeTxCommit;
        /**
         * The cached participant; all role edits are made on it directly.
         */
        IParticipant reference;
        ParticipantModificationOperation status;
        /**
         * Set when the flush deletes this participant; rollbackInternalCache reads it to mark the
         * entry UPDATE, and the flush reads it to re-create the participant.
         */
        boolean deleted = false;

        /**
         * Non-INSERT tasks record their current roles as originals; INSERT tasks leave
         * originalRoles null, and hasNewRoles and addRoleWithoutDuplicates check for INSERT before
         * touching it.
         */
        ParticipantModificationTask(ParticipantModificationOperation status, IParticipant participant) {
            Preconditions.checkNotNull(status);
            Preconditions.checkNotNull(participant);
            this.status = status;
            reference = participant;
            /*
            For tasks that contain only add functionality the structure is not needed.
            */
            if (originalRoles == null && status != ParticipantModificationOperation.INSERT) {
                originalRoles = new HashMap<>(reference.getRoles().size());
                for (ParticipantRole role : reference.getRoles()) {
                    originalRoles.put(role.getRole(), role);
                }
            }
        }

        /**
         * Decided by the owner's runtime type; anything that is not an Account is treated as a
         * group by the wrapper code.
         */
        public boolean isAccount() {
            return reference.getOwner() instanceof Account;
        }

        public boolean isGroup() {
            return reference.getOwner() instanceof AccountGroup;
        }

        public boolean isInternal() {
            return reference.getOwner().isInternal();
        }

        public boolean isExternal() {
            return reference.getOwner().isExternal();
        }

        /**
         * An entry without roles is treated as absent by every query method and as a delete by the
         * flush.
         */
        public boolean noRoles() {
            return reference.getRoles().isEmpty();
        }

        public boolean containsAllRoles(Collection<IParticipantRole> roles) {
            return reference.hasRoles(roles);
        }

        public boolean containsRole(IParticipantRole newRole) {
            return reference.hasRole(newRole);
        }

        public void removeRole(ParticipantRole role) {
            reference.getRoles().remove(role);
        }

        /**
         * A role present at load or last flush is restored with its original ParticipantRole
         * object, so removing and re-adding A leaves the set equal to the originals and
         * hasNewRoles returns false.
         */
        private void addRoleWithoutDuplicates(IParticipantRole role) {
            Preconditions.checkNotNull(role);

            if (containsRole(role)) {
                return;
            }
            if (status == ParticipantModificationOperation.INSERT) {
                reference.addRole(participantRoleInstantiator.instantiate(role));
                return;
            }

            ParticipantRole old = originalRoles.get(role);
            if (old != null) {
                reference.getRoles().add(old);
            } else {
                reference.addRole(participantRoleInstantiator.instantiate(role));
            }
        }

        /**
         * @return true if the task is an insert or its roles differ from the original roles
         */
        public boolean hasNewRoles() {
            // Role values are compared as sets through size and containment both ways. Example:
            // originals {A,B} and current [B,A] give false; current [A] gives true.
            if (status == ParticipantModificationOperation.INSERT) {
                return true;
            }

            Set<IParticipantRole> originalRoles = this.originalRoles.keySet();
            List<IParticipantRole> newRoleNames = reference.getRolesEnums();

            boolean nothingHasChanged = originalRoles.size() == newRoleNames.size() && originalRoles.containsAll(newRoleNames) && newRoleNames.containsAll(originalRoles);
            return !nothingHasChanged;
        }
    }

    /**
     * Listener which restores the cached state on transaction rollback and applies the saved state on commit
     */
    private class ParticipantTransactionListener extends TransactionListenerAdapter {

        @Override
        public int getOrder() {
            return 100;
        }

        @Override
        public void afterTransactionCompletion(boolean commit) {
            // A rollback recomputes statuses from the surviving objects; a commit swaps in the
            // participants reloaded after the save.
            if (!commit) {
                rollbackInternalCache();
            } else {
                commitInternalCache();
            }
        }
    }

    /**
     * Returns rollbackTxSupported value flag
     *
     * @return true if rollbackSupported
     */
    @Override
    public boolean isRollbackTxSupported() {
        return rollbackTxSupported;
    }

    /**
     * Sets or clears rollbackTxSupported flag. By default set to true.
     * If the flag is cleared, the transaction rollback listener is removed when possible.
     *
     * @param rollbackTxSupported flag value
     */
    @Override
    public void setRollbackTxSupported(boolean rollbackTxSupported) {
        // Clearing the flag removes the listener only inside an active transaction; setting it
        // does not register anything until the next flush.
        this.rollbackTxSupported = rollbackTxSupported;
        if (!rollbackTxSupported) {
            disableTxRollbackSupportIfPossible();
        }
    }

    /**
     * Registers the transaction listener if rollback is supported and it is not registered yet.
     */
    protected void enableTxRollbackSupportOrFail() {
        // Adds the listener only when the flag is set and it is not already registered, so
        // repeated flushes in one transaction register it once.
        if (rollbackTxSupported) {
            if (!transactionListenersManager.hasListener(txListener)) {
                transactionListenersManager.addListener(txListener);
            }
        }
    }

    /**
     * Removes the transaction listener if a transaction is active
     */
    protected void disableTxRollbackSupportIfPossible() {
        // Outside an active transaction nothing is removed.
        boolean alive = transactionListenersManager.isActualTransactionActive();
        if (!alive) {
            return;
        }

        if (transactionListenersManager.hasListener(txListener)) {
            transactionListenersManager.removeListener(txListener);
        }
    }

    /**
     * Revert state of cache of participants
     */
    protected void rollbackInternalCache() {
        // Roles are not reverted here, only statuses, so edits that were written and rolled back
        // stay in memory as pending changes for the next save.
        if (cacheParticipants == null) {
            return;
        }
        for (Map.Entry<AbstractAccountEntity, ParticipantModificationTask> entry : cacheParticipants.entrySet()) {
            ParticipantModificationTask task = entry.getValue();
            // A participant without an identity is pending insertion again.
            if (task.reference.isNew()) {
                task.status = ParticipantModificationOperation.INSERT;
            } else {
                // A persisted roles collection that is dirty, or a deleted participant, becomes
                // UPDATE again with the originals restored to their state before the last save; a
                // clean one becomes INTACT.
                if (task.reference.getRoles() instanceof PersistentCollection) {
                    if (((PersistentCollection) task.reference.getRoles()).isDirty() || task.deleted) {
                        task.status = ParticipantModificationOperation.UPDATE;
                        if (task.originalRolesBeforeTxCommit != null) {
                            task.originalRoles = task.originalRolesBeforeTxCommit;
                        }
                    } else {
                        task.status = ParticipantModificationOperation.INTACT;
                    }
                } else {
                    // A plain collection, such as the HashSet set by the re-create step, makes the
                    // entry an INSERT again.
                    task.status = ParticipantModificationOperation.INSERT;
                }
            }

            task.deleted = false;
        }
    }

    /**
     * Commit current state of participants cache.
     */
    protected void commitInternalCache() {
        // A transaction in which this service did not save anything leaves the cache unchanged.
        if (applyChangedAfterTxCommit == null) {
            return;
        }

        // Changes made after the save are pending, so the cache is kept as it is and the reloaded
        // data is discarded instead of overwriting those edits.
        if (hasPendingChanges()) {
            applyChangedAfterTxCommit = null;
            return;
        }

        /*
        Here we rebuild cacheParticipants from the participants loaded after the last save.
         */
        cacheParticipants = new HashMap<>();
        for (IParticipant participant : applyChangedAfterTxCommit) {
            cacheParticipants.put(participant.getOwner(), new ParticipantModificationTask(ParticipantModificationOperation.INTACT, participant));
        }

        applyChangedAfterTxCommit = null;
    }
}
