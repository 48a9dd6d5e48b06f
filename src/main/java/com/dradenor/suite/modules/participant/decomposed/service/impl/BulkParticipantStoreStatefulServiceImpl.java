/*
 * Keeps a bulk edit of participants over a set of domain objects as a grid of owner account entity
 * by role. Each cell summarises whether all, some or none of the objects carry that role, and
 * which edit is pending. initialize fixes the object set and the configured roles, rebuild marks
 * the grid stale, and buildState lazily reloads it by reinitializing one shared per-object
 * participant service for each object in turn. Edits such as addRoles, removeRoles and replaceRole
 * only change cells; getRecordedChanges expands the non-intact cells into per-object, per-owner
 * add and remove sets, which the save and validate methods copy into the shared service for each
 * object before persisting or validating.
 */
package com.dradenor.suite.modules.participant.decomposed.service.impl;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.dradenor.suite.common.exception.infrastructure.InfrastructureException;
import com.dradenor.suite.common.util.stl.Pair;
import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.kernel.domain.utils.IDomainObjectConversionUtil;
import com.dradenor.suite.kernel.object.IdClassPair;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.modules.account.domain.AbstractAccountEntity;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.domain.AccountGroup;
import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.modules.account.services.PermissionService;
import com.dradenor.suite.modules.followup.ParticipantDTO;
import com.dradenor.suite.modules.participant.IParticipantRole;
import com.dradenor.suite.modules.participant.decomposed.configuration.ParticipantRoleDefinition;
import com.dradenor.suite.modules.participant.decomposed.configuration.ParticipantRoleDefinition.Scope;
import com.dradenor.suite.modules.participant.decomposed.configuration.ParticipantRoleDefinition.Target;
import com.dradenor.suite.modules.participant.decomposed.configuration.ParticipantsConfiguration;
import com.dradenor.suite.modules.participant.decomposed.domain.IParticipantWrapper;
import com.dradenor.suite.modules.participant.decomposed.domain.IParticipantsSupport;
import com.dradenor.suite.modules.participant.decomposed.domain.NewLazyParticipantBulkWrapper;
import com.dradenor.suite.modules.participant.decomposed.domain.NewParticipantBulkWrapper;
import com.dradenor.suite.modules.participant.decomposed.domain.impl.BaseParticipant;
import com.dradenor.suite.modules.participant.decomposed.service.IBulkParticipantStoreStatefulService;
import com.dradenor.suite.modules.participant.decomposed.service.IParticipantLoader;
import com.dradenor.suite.modules.participant.decomposed.service.IParticipantStoreStatefulService;
import com.dradenor.suite.modules.participant.decomposed.service.IParticipantWalker;
import com.dradenor.suite.modules.participant.decomposed.service.IPersonsCriteriaBuilder;
import com.dradenor.suite.modules.participant.decomposed.service.ParticipantChangeRecord;
import com.dradenor.suite.modules.persons.domain.Person;
import com.dradenor.suite.modules.persons.services.PersonService;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import javax.annotation.Resource;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.mutable.MutableInt;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.orm.hibernate3.HibernateTemplate;
import org.springframework.transaction.annotation.Transactional;

public class BulkParticipantStoreStatefulServiceImpl implements
		IBulkParticipantStoreStatefulService {

	@Resource(name = "personService")
	protected PersonService personService;
	@Autowired
	protected IDomainObjectConversionUtil domainObjectConversionUtil;
	@Resource(name = "permissionService")
	protected PermissionService permissionService;
	/**
	 * One stateful service instance reused for every domain object;
	 * getParticipantStoreStatefulServiceForDomainObject reinitializes it, so state read from it
	 * holds only until the next object is loaded.
	 */
	protected IParticipantStoreStatefulService participantStoreStatefulService;
	@Operator(BaseParticipant.class)
	protected IParticipantLoader participantLoader;
	@Autowired
	protected IPersonsCriteriaBuilder personsCriteriaBuilder;
	@Autowired
	protected HibernateTemplate template;
	/**
	 * DAO bound to Account, used here only for the group member query in
	 * getAccountInGroupWrappers.
	 */
	protected DAO dao = DAOImpl.createDAO(Account.class);

	/**
	 * Switches off rollback transaction support on the shared service as soon as it is injected,
	 * before any domain object is loaded into it.
	 */
	@Required
	public void setParticipantStoreStatefulService(
			IParticipantStoreStatefulService participantStoreStatefulService) {
		this.participantStoreStatefulService = participantStoreStatefulService;

		this.participantStoreStatefulService.setRollbackTxSupported(false);
	}

	/**
	 * The objects edited together, kept by reference; every count and every all-or-none decision
	 * compares against the current size of this set.
	 */
	protected Set<? extends IParticipantsSupport> domainObjects;
	/**
	 * Grid of owner to role to cell; null until the first buildState after rebuild, and replaced
	 * wholesale by each rebuild.
	 */
	protected Map<AbstractAccountEntity, Map<IParticipantRole, Cell>> cacheStates = null;

	/**
	 * Roles offered to internal and external owners, split by definition scope in initialize; a
	 * BOTH-scoped role appears in both arrays.
	 */
	protected IParticipantRole[] roleDefsArrayInternal = null;
	protected IParticipantRole[] roleDefsArrayExternal = null;
	/**
	 * When non-null, only these roles may be replaced, and only their mixed cells keep the set of
	 * objects holding them; null allows every role.
	 */
	protected List<IParticipantRole> allowedForReplaceRoles = null;

	/**
	 * Starts false, so buildState does nothing until rebuild has been called; initialize alone
	 * leaves cacheStates null.
	 */
	private boolean needToRebuild = false;

	@Override
	public void initialize(Set<? extends IParticipantsSupport> domainObjects) {
		this.domainObjects = domainObjects;

		List<IParticipantRole> listInternal = new ArrayList<IParticipantRole>();
		List<IParticipantRole> listExternal = new ArrayList<IParticipantRole>();

		for (ParticipantRoleDefinition roleDef : getBulkConfiguration()
				.getDefinitions()) {
			if (roleDef.getScope() == Scope.INTERNAL
					|| roleDef.getScope() == Scope.BOTH) {
				listInternal.add((IParticipantRole) roleDef.getRole());
			}
			if (roleDef.getScope() == Scope.EXTERNAL
					|| roleDef.getScope() == Scope.BOTH) {
				listExternal.add((IParticipantRole) roleDef.getRole());
			}
		}

		roleDefsArrayInternal = listInternal
				.toArray(new IParticipantRole[] {});
		roleDefsArrayExternal = listExternal
				.toArray(new IParticipantRole[] {});
	}

	/**
	 * Marks each role as pending for all objects: a missing cell is created and then widened by
	 * add(domainObjects), which, since the argument is the whole object set, always ends in ADD.
	 * Cells already in INTACT_ALL_HAVE are left alone, so no change is recorded for roles every
	 * object already has. Unlike removeRoles, a missing row is created, which lets a new owner be
	 * added.
	 */
	@Override
	public void addRoles(AbstractAccountEntity owner,
			Collection<IParticipantRole> roles) {
		buildState();

		if (CollectionUtils.isEmpty(roles)) {
			return;
		}

		Map<IParticipantRole, Cell> row = cacheStates.get(owner);

		if (row == null) {
			row = new HashMap<IParticipantRole, BulkParticipantStoreStatefulServiceImpl.Cell>();
			cacheStates.put(owner, row);
		}

		for (IParticipantRole role : roles) {
			Cell cell = row.get(role);
			if (cell == null) {
				row.put(role, cell = new Cell(STATE.ADD, domainObjects.size(),
						null));
			}
			if (!STATE.INTACT_ALL_HAVE.equals(cell.state)) {
				cell.add(domainObjects);
			}

		}
	}

	/**
	 * Removes every role the owner holds on any object by calling removeRoles one role at a time;
	 * roles in INTACT_NONE_HAS are skipped because they need no change. The loop walks a copy of
	 * the entries while removeRoles works on the same row.
	 */
	@Override
	public void removeAllRoles(AbstractAccountEntity owner) {
		buildState();
		Map<IParticipantRole, Cell> row = cacheStates.get(owner);
		if (row == null) {
			return;
		}
		Set<Entry<IParticipantRole, Cell>> hashSet = Sets.newHashSet(row
				.entrySet());
		for (Entry<IParticipantRole, Cell> entry : hashSet) {
			Cell cell = entry.getValue();
			if (cell == null) {
				return;
			}
			if (!STATE.INTACT_NONE_HAS.equals(cell.state)) {
				removeRoles(owner, Sets
						.newHashSet(new IParticipantRole[] { entry.getKey() }));
			}
		}
	}

	/**
	 * Marks each role as removed from all objects: remove(domainObjects) passes the whole set, so
	 * the cell ends in REMOVE with count zero. An owner without a row is ignored, and cells
	 * already in INTACT_NONE_HAS stay untouched.
	 */
	@Override
	public void removeRoles(AbstractAccountEntity owner,
			Collection<IParticipantRole> roles) {
		buildState();

		if (CollectionUtils.isEmpty(roles)) {
			return;
		}

		Map<IParticipantRole, Cell> row = cacheStates.get(owner);

		if (row == null) {
			return;
		}

		for (IParticipantRole role : roles) {
			Cell cell = row.get(role);
			if (cell == null) {
				row.put(role, cell = new Cell(STATE.REMOVE, domainObjects
						.size(), null));
			}
			if (!STATE.INTACT_NONE_HAS.equals(cell.state)) {
				cell.remove(domainObjects);
			}
		}
	}

	/**
	 * Reloads the grid from storage when rebuild has flagged it, discarding every pending edit;
	 * otherwise it returns at once. For each object the shared service is reinitialized and its
	 * participants read; counts keyed by owner and role tally the participant entries carrying the
	 * role, and each total is then classified against the number of objects.
	 */
	protected void buildState() {
		if (!needToRebuild) {
			return;
		}
		needToRebuild = false;

		cacheStates = new HashMap<AbstractAccountEntity, Map<IParticipantRole, Cell>>();

		Map<Pair<AbstractAccountEntity, IParticipantRole>, MutableInt> counts = new HashMap<Pair<AbstractAccountEntity, IParticipantRole>, MutableInt>();

		// With no objects the per-object loop below does nothing, so the current user's default
		// row is the only content.
		if (domainObjects.isEmpty()) {
			fillDefaultRoles();
		}

		Map<Pair<AbstractAccountEntity, IParticipantRole>, Set<IParticipantsSupport>> forMixedCache = new HashMap<Pair<AbstractAccountEntity, IParticipantRole>, Set<IParticipantsSupport>>();

		for (IParticipantsSupport domainObject : domainObjects) {

			IParticipantStoreStatefulService participantsService = getParticipantStoreStatefulServiceForDomainObject(domainObject);
			List<ParticipantDTO> allParticipants = participantsService
					.getAllParticipants();

			for (ParticipantDTO participant : allParticipants) {
				AbstractAccountEntity owner = participant.getEntity();

				// Seeds a zero count for every role offered to this owner's kind, so configured
				// roles the owner lacks still get an INTACT_NONE_HAS cell.
				IParticipantRole[] roles = owner.isExternal() ? roleDefsArrayExternal
						: roleDefsArrayInternal;
				for (IParticipantRole role : roles) {
					Pair<AbstractAccountEntity, IParticipantRole> key = new Pair<AbstractAccountEntity, IParticipantRole>(
							owner, role);
					MutableInt count = counts.get(key);
					if (count == null) {
						counts.put(key, count = new MutableInt(0));
					}
				}

				Collection<IParticipantRole> participantRoles = participant
						.getRoles();

				for (IParticipantRole role : participantRoles) {
					Pair<AbstractAccountEntity, IParticipantRole> key = new Pair<AbstractAccountEntity, IParticipantRole>(
							owner, role);
					MutableInt count = counts.get(key);
					if (count == null) {
						counts.put(key, count = new MutableInt(0));
					}
					count.add(1);

					// Object membership is recorded only for roles allowed for replace, or for all
					// roles when no list is set; other mixed cells end up with no object set.
					if (allowedForReplaceRoles != null
							&& !allowedForReplaceRoles.contains(role)) {
						continue;
					}

					Set<IParticipantsSupport> objectsInCell = forMixedCache
							.get(key);
					if (objectsInCell == null) {
						forMixedCache.put(key,
								objectsInCell = new HashSet<IParticipantsSupport>());
					}
					objectsInCell.add(domainObject);
				}
			}
		}

		for (Entry<Pair<AbstractAccountEntity, IParticipantRole>, MutableInt> entry : counts
				.entrySet()) {
			AbstractAccountEntity owner = entry.getKey().getFirst();
			IParticipantRole role = entry.getKey().getSecond();
			Map<IParticipantRole, Cell> row = cacheStates.get(owner);
			if (row == null) {
				row = new HashMap<IParticipantRole, BulkParticipantStoreStatefulServiceImpl.Cell>();
				cacheStates.put(owner, row);
			}

			STATE state = null;
			Set<IParticipantsSupport> objects = null;
			int countOfObjectsThatHaveThisRole = entry.getValue().intValue();
			// Example with three objects: a count of 0 gives INTACT_NONE_HAS, 3 gives
			// INTACT_ALL_HAVE, and 2 gives INTACT_SOME_HAVE with the two holding objects attached
			// when the role may be replaced.
			if (countOfObjectsThatHaveThisRole == 0) {
				state = STATE.INTACT_NONE_HAS;
			} else if (countOfObjectsThatHaveThisRole == domainObjects.size()) {
				state = STATE.INTACT_ALL_HAVE;
			} else {
				state = STATE.INTACT_SOME_HAVE;
				if (allowedForReplaceRoles == null
						|| allowedForReplaceRoles.contains(role)) {
					objects = forMixedCache.get(entry.getKey());
				}
			}

			// An empty or absent object set is stored as null; the cell constructor hashes an
			// attached set as the baseline that later CHANGE comparisons use.
			Cell cell = new Cell(state, countOfObjectsThatHaveThisRole,
					CollectionUtils.isEmpty(objects) ? null : objects);
			row.put(role, cell);
		}

	}

	/**
	 * Expands the pending edits for all objects, applies each object's share to the shared service
	 * and writes it to the database, all within one transaction.
	 */
	@Override
	@Transactional
	public void saveParticipants(boolean validate) {
		buildState();

		Map<BulkParticipantChange.RecordedChangeKey, BulkParticipantChange.RecordedChangeValue> plays = this
				.getRecordedChanges(null);

		// The service is reinitialized for each object before copying, because
		// copyChangesToDomainObject applies only entries for the service's current object.
		for (IParticipantsSupport domainObject : domainObjects) {
			IParticipantStoreStatefulService participantsService = getParticipantStoreStatefulServiceForDomainObject(domainObject);
			copyChangesToDomainObject(participantsService, plays);
			participantsService.performParticipantsUpdateInDB(validate);

		}
		// Dropping the grid and forcing a rebuild reloads memberships from the saved data, so no
		// edit stays pending afterwards.
		cacheStates = null;
		rebuild();
		
		buildState();

	}

	/**
	 * Lists owners of the requested kind that hold at least one role on some object, counting
	 * pending additions; it reads cacheStates as it stands, without calling buildState.
	 */
	@Override
	public List<AbstractAccountEntity> getParticipantAccounts(
			boolean internal) {
		List<AbstractAccountEntity> accounts = Lists.newArrayList();
		for (Entry<AbstractAccountEntity, Map<IParticipantRole, Cell>> entry : cacheStates
				.entrySet()) {
			Map<IParticipantRole, Cell> row = entry.getValue();

			if (entry.getKey().isInternal() && internal
					|| entry.getKey().isExternal() && !internal) {

				boolean hasData = false;
				for (Entry<IParticipantRole, Cell> cellEntry : row.entrySet()) {
					STATE state = cellEntry.getValue().state;
					// Since && binds tighter than ||, the positive-count test applies to CHANGE
					// cells only; ADD, INTACT_ALL_HAVE and INTACT_SOME_HAVE qualify on their own.
					if (state == STATE.ADD
							|| state == STATE.INTACT_ALL_HAVE
							|| state == STATE.INTACT_SOME_HAVE
							|| state == STATE.CHANGE
							&& cellEntry.getValue().countOfObjectsThatHaveThisRole > 0) {
						hasData = true;
						break;
					}
				}

				if (hasData) {
					accounts.add(entry.getKey());
				}
			}
		}

		return accounts;
	}

	/**
	 * Loads the given object into the shared service, applies the pending grid edits restricted to
	 * it, and returns the service's resulting change records.
	 */
	@Override
	public Set<ParticipantChangeRecord> getRecordedChangesForOneObject(
			IParticipantsSupport object) {
		Set<IParticipantsSupport> objects = new HashSet<IParticipantsSupport>();

		if (object != null) {
			objects.add(object);
		}

		IParticipantStoreStatefulService storeStatefulService = getParticipantStoreStatefulServiceForDomainObject(object);
		Map<BulkParticipantChange.RecordedChangeKey, BulkParticipantChange.RecordedChangeValue> changes = this
				.getRecordedChanges(objects);
		copyChangesToDomainObject(storeStatefulService, changes);
		return storeStatefulService.getRecordedChanges(true);
	}

	/**
	 * Translates the grid into change sets keyed by object and owner; a null argument means all
	 * domain objects. Intact cells produce nothing. ADD and REMOVE cells add or remove the role
	 * for every object in the argument, while CHANGE cells always work over the whole domain
	 * object set regardless of the argument, so callers filter by object later.
	 */
	@Override
	public Map<BulkParticipantChange.RecordedChangeKey, BulkParticipantChange.RecordedChangeValue> getRecordedChanges(
			Collection<IParticipantsSupport> objects) {
		if (objects == null) {
			objects = (Collection<IParticipantsSupport>) domainObjects;
		}

		Map<BulkParticipantChange.RecordedChangeKey, BulkParticipantChange.RecordedChangeValue> plays = Maps.newHashMap();
		for (Entry<AbstractAccountEntity, Map<IParticipantRole, Cell>> entry : cacheStates
				.entrySet()) {
			AbstractAccountEntity who = entry.getKey();
			Map<IParticipantRole, Cell> row = entry.getValue();
			for (Entry<IParticipantRole, Cell> cellEntry : row.entrySet()) {
				IParticipantRole role = cellEntry.getKey();
				Cell cell = cellEntry.getValue();
				if (cell.state == STATE.INTACT_SOME_HAVE
						|| cell.state == STATE.INTACT_ALL_HAVE
						|| cell.state == STATE.INTACT_NONE_HAS) {
					continue;
				}
				if (cell.state == STATE.ADD) {
					for (IParticipantsSupport object : objects) {
						BulkParticipantChange.RecordedChangeKey keyPlay = new BulkParticipantChange.RecordedChangeKey(
								object, who);
						BulkParticipantChange.RecordedChangeValue valueRecordedChange = plays
								.get(keyPlay);
						if (valueRecordedChange == null) {
							plays.put(keyPlay,
									valueRecordedChange = new BulkParticipantChange.RecordedChangeValue());
						}
						valueRecordedChange.add(role);
					}
				} else if (cell.state == STATE.REMOVE) {
					for (IParticipantsSupport object : objects) {
						BulkParticipantChange.RecordedChangeKey keyPlay = new BulkParticipantChange.RecordedChangeKey(
								object, who);
						BulkParticipantChange.RecordedChangeValue valueRecordedChange = plays
								.get(keyPlay);
						if (valueRecordedChange == null) {
							plays.put(keyPlay,
									valueRecordedChange = new BulkParticipantChange.RecordedChangeValue());
						}
						valueRecordedChange.remove(role);
					}
				} else if (cell.state == STATE.CHANGE) {
					// A CHANGE cell whose set hashes as it did at construction is back at its
					// loaded membership and yields nothing. Example: loaded with {o1, o2} of three
					// objects, removing o2 and adding it back gives {o1, o2} again, so no change
					// is recorded.
					String currentHash = hash(cell.objects);
					if (StringUtils.equals(cell.hash, currentHash)) {
						continue;
					}

					// Objects in the cell gain the role and every other domain object loses it, so
					// the explicit set states the full target membership.
					Set<IParticipantsSupport> objectToAdd = cell.objects;
					Set<IParticipantsSupport> objectToRemove = Sets
							.newHashSet(domainObjects);
					objectToRemove.removeAll(cell.objects);

					for (IParticipantsSupport object : objectToAdd) {
						BulkParticipantChange.RecordedChangeKey keyPlay = new BulkParticipantChange.RecordedChangeKey(
								object, who);
						BulkParticipantChange.RecordedChangeValue valueRecordedChange = plays
								.get(keyPlay);
						if (valueRecordedChange == null) {
							plays.put(keyPlay,
									valueRecordedChange = new BulkParticipantChange.RecordedChangeValue());
						}
						valueRecordedChange.add(role);
					}

					for (IParticipantsSupport object : objectToRemove) {
						BulkParticipantChange.RecordedChangeKey keyPlay = new BulkParticipantChange.RecordedChangeKey(
								object, who);
						BulkParticipantChange.RecordedChangeValue valueRecordedChange = plays
								.get(keyPlay);
						if (valueRecordedChange == null) {
							plays.put(keyPlay,
									valueRecordedChange = new BulkParticipantChange.RecordedChangeValue());
						}
						valueRecordedChange.remove(role);
					}
				}
			}
		}
		// Any change value failing isValid aborts the whole expansion with an
		// InfrastructureException instead of returning a partial map.
		for (BulkParticipantChange.RecordedChangeValue recordedChange : plays.values()) {
			if (!recordedChange.isValid()) {
				throw new InfrastructureException(
						"Wrong cache state: intersection for recordedChange elements has been found");
			}
		}

		return plays;
	}

	/**
	 * Applies to the service only the entries whose object equals the service's current domain
	 * object, adding then removing roles per owner; the caller must have loaded the right object
	 * first.
	 */
	private void copyChangesToDomainObject(
			IParticipantStoreStatefulService participantsService,
			Map<BulkParticipantChange.RecordedChangeKey, BulkParticipantChange.RecordedChangeValue> plays) {
		for (java.util.Map.Entry<BulkParticipantChange.RecordedChangeKey, BulkParticipantChange.RecordedChangeValue> entry : plays
				.entrySet()) {
			BulkParticipantChange.RecordedChangeKey key = entry.getKey();
			if (!key.getObject().equals(participantsService.getDomainObject())) {
				continue;
			}
			BulkParticipantChange.RecordedChangeValue recordedChange = entry.getValue();
			participantsService
					.addRoles(key.getWho(), recordedChange.getToAdd());
			participantsService.removeRoles(key.getWho(),
					recordedChange.getToRemove());
		}

	}

	/**
	 * Builds one wrapper per owner of the requested kind; owners for whom getWrapper finds no held
	 * role get null and are left out.
	 */
	@Override
	public List<NewParticipantBulkWrapper> getWrappers(boolean internal) {
		buildState();

		List<NewParticipantBulkWrapper> allWrappers = new ArrayList<NewParticipantBulkWrapper>();
		for (Entry<AbstractAccountEntity, Map<IParticipantRole, Cell>> entry : cacheStates
				.entrySet()) {
			AbstractAccountEntity owner = entry.getKey();

			if (owner.isExternal() && internal || owner.isInternal()
					&& !internal) {
				continue;
			}

			NewParticipantBulkWrapper wrapper = getWrapper(owner);
			if (wrapper != null) {
				allWrappers.add(wrapper);
			}
		}

		return allWrappers;
	}

	/**
	 * Maps each cell to a tri-state flag: ADD and INTACT_ALL_HAVE give PRESENT, REMOVE and
	 * INTACT_NONE_HAS give ABSENT, INTACT_SOME_HAVE and CHANGE give UNDEFINED. hasRolesCount
	 * counts cells showing the role on at least one object; when it stays zero, or the owner has
	 * no row, null is returned.
	 */
	@Override
	public NewParticipantBulkWrapper getWrapper(AbstractAccountEntity owner) {
		Preconditions.checkNotNull(owner);

		buildState();

		Map<IParticipantRole, Cell> row = cacheStates.get(owner);
		if (row == null) {
			return null;
		}

		IParticipantRole[] availableRoles = owner.isInternal() ? this.roleDefsArrayInternal
				: this.roleDefsArrayExternal;

		HashMap<IParticipantRole, NewParticipantBulkWrapper.STATE> roles = new HashMap<IParticipantRole, NewParticipantBulkWrapper.STATE>();

		int hasRolesCount = 0;
		for (Entry<IParticipantRole, Cell> entryRole : row.entrySet()) {
			NewParticipantBulkWrapper.STATE state = NewParticipantBulkWrapper.STATE.UNDEFINED;
			if (entryRole.getValue().state == STATE.INTACT_SOME_HAVE) {
				state = NewParticipantBulkWrapper.STATE.UNDEFINED;
				hasRolesCount++;
			}
			if (entryRole.getValue().state == STATE.ADD
					|| entryRole.getValue().state == STATE.INTACT_ALL_HAVE) {
				state = NewParticipantBulkWrapper.STATE.PRESENT;
				hasRolesCount++;
			}
			if (entryRole.getValue().state == STATE.REMOVE
					|| entryRole.getValue().state == STATE.INTACT_NONE_HAS) {
				state = NewParticipantBulkWrapper.STATE.ABSENT;
			}

			if (entryRole.getValue().state == STATE.CHANGE) {
				if (!CollectionUtils.isEmpty(entryRole.getValue().objects)) {
					hasRolesCount++;
				}
				state = NewParticipantBulkWrapper.STATE.UNDEFINED;
			}
			roles.put(entryRole.getKey(), state);
		}

		if (hasRolesCount == 0) {
			return null;
		}

		// Configured roles without a cell are shown as ABSENT so every offered role has a flag.
		for (IParticipantRole role : availableRoles) {
			if (!roles.containsKey(role)) {
				roles.put(role, NewParticipantBulkWrapper.STATE.ABSENT);
			}
		}

		NewParticipantBulkWrapper wrapper;

		// Owners are handled as either Account or AccountGroup; any other subtype goes to the
		// group branch and its cast.
		if (owner instanceof Account) {

			// Handle info for participant
			wrapper = new NewParticipantBulkWrapper<>(
					(Account) owner, roles, availableRoles);

			// The key string points at the account's person when one exists, otherwise at the
			// account itself.
			Person personByAccount = personService
					.getPersonByAccount((Account) owner);

			if (Optional.fromNullable(personByAccount).isPresent()) {
				wrapper.setPersonKeyString(this.domainObjectConversionUtil
						.convertDomainObjectToString(personByAccount));
			} else {
				wrapper.setPersonKeyString(this.domainObjectConversionUtil
						.convertDomainObjectToString(owner));
			}

			boolean isEntityReferenceHavePermissionsForDisplaying = isEntityReferenceHavePermissionsForDisplaying(owner
					.toIdClassPair());
			wrapper.setHasPermissionsForDisplaying(isEntityReferenceHavePermissionsForDisplaying);
		} else {
			wrapper = new NewParticipantBulkWrapper<>(
					(AccountGroup) owner, roles, availableRoles);

			boolean accountGroupHavePermissionsForDisplaying = isEntityReferenceHavePermissionsForDisplaying(owner
					.toIdClassPair());
			wrapper.setHasPermissionsForDisplaying(accountGroupHavePermissionsForDisplaying);

			wrapper.setPersonKeyString(this.domainObjectConversionUtil
					.convertDomainObjectToString(owner));

			// Group rows carry one lazy child wrapper per member account.
			List<IParticipantWrapper> childWrappers = getAccountInGroupWrappers(
					(AccountGroup) owner,
					wrapper);

			wrapper.setChildren(childWrappers);
		}

		return wrapper;
	}

	/**
	 * Loads the group's member account ids, runs a cacheable criteria query built from them, and
	 * turns each result row into a lazy child wrapper. Each row is an Object array with the person
	 * key string at index 0 and the account id at index 1; the id paired with Account forms the
	 * child's reference and its permission check. An empty or null result yields an empty list.
	 */
	private List<IParticipantWrapper> getAccountInGroupWrappers(
			AccountGroup group, NewParticipantBulkWrapper parentGroupWrapper) {
		boolean internal = group.isInternal();
		Collection<Long> ids = this.participantLoader
				.loadAccountIdsForAccountGroupParticipant(group, true);
		final int KEY_STRING_PARAM = 0;
		final int ID_PARAM = 1;
		List<IParticipantWrapper> result = new ArrayList<IParticipantWrapper>();
		List<Object[]> items = (List<Object[]>) this.dao
				.findByCacheableCriteria(this.personsCriteriaBuilder
						.getPersonsFromAllAccountsInGroup(internal,
								this.template, ids));
		if (!CollectionUtils.isEmpty(items)) {
			for (Object[] info : items) {

				IdClassPair accountIdClassPair = new IdClassPair((Long) info[ID_PARAM], Account.class);
				IParticipantWrapper child = new NewLazyParticipantBulkWrapper(
						accountIdClassPair, 
						parentGroupWrapper
						);
				child.setPersonKeyString((String) info[KEY_STRING_PARAM]);
				child.setParent(parentGroupWrapper);

				child.setHasPermissionsForDisplaying(isEntityReferenceHavePermissionsForDisplaying(accountIdClassPair));

				result.add(child);
			}
		}
		return result;
	}

	/**
	 * Applies removeRoles for the single role to every owner in the grid, so owners lacking a cell
	 * for it get a new REMOVE cell.
	 */
	@Override
	public void removeRoleFromAll(IParticipantRole role) {
		buildState();
		HashSet<IParticipantRole> toRemove = Sets.newHashSet(role);
		for (java.util.Map.Entry<AbstractAccountEntity, Map<IParticipantRole, Cell>> entry : cacheStates
				.entrySet()) {
			removeRoles(entry.getKey(), toRemove);
		}
	}

	/**
	 * Replaces the role for every owner in cacheStates as it is before the overload's buildState
	 * runs.
	 */
	@Override
	public void replaceRole(IParticipantRole roleFrom, IParticipantRole roleTo) {
		this.replaceRole(cacheStates.keySet(), roleFrom, roleTo);
	}

	/**
	 * Moves a role to another for the given owners, keeping which objects held it. When
	 * allowedForReplaceRoles is set, both roles must be in it, otherwise an
	 * InfrastructureException is thrown before any cell changes. Owners without a row, and owners
	 * not holding roleFrom on any object, are skipped.
	 */
	@Override
	public void replaceRole(Collection<AbstractAccountEntity> participants,
			IParticipantRole roleFrom, IParticipantRole roleTo) {
		Preconditions.checkNotNull(roleFrom);
		Preconditions.checkNotNull(roleTo);
		if (allowedForReplaceRoles != null
				&& !allowedForReplaceRoles.contains(roleFrom)) {
			throw new InfrastructureException(
					String.format(
							"Wrong usage: replace operation for role %s is prohibited",
							roleFrom));
		}
		if (allowedForReplaceRoles != null
				&& !allowedForReplaceRoles.contains(roleTo)) {
			throw new InfrastructureException(
					String.format(
							"Wrong usage: replace operation for role %s is prohibited",
							roleTo));
		}

		buildState();

		for (AbstractAccountEntity participant : participants) {
			Map<IParticipantRole, Cell> row = cacheStates.get(participant);
			if (row == null) {
				continue;
			}

			Cell from = row.get(roleFrom);
			Cell to = row.get(roleTo);

			if (from == null || from.state == STATE.INTACT_NONE_HAS
					|| from.state == STATE.REMOVE) {
				continue;
			}
			if (from.state == STATE.INTACT_ALL_HAVE
					|| from.state == STATE.ADD || from.state == STATE.CHANGE
					|| from.state == STATE.INTACT_SOME_HAVE) {
				// The source's set is copied before remove(null) clears it; null stands for all
				// objects. Example with three objects: roleFrom in INTACT_SOME_HAVE with {o1}
				// becomes REMOVE, and a missing roleTo starts as INTACT_NONE_HAS and becomes
				// CHANGE with {o1} and count 1; roleFrom in ADD passes null, which makes roleTo
				// ADD.
				Set<IParticipantsSupport> objects = from.objects == null ? null
						: Sets.newHashSet(from.objects);
				from.remove(null);

				if (to == null) {
					row.put(roleTo, to = new Cell(STATE.INTACT_NONE_HAS, 0,
							null));
				}
				to.add(objects);
			}
		}
	}

	/**
	 * Discards all pending edits by forcing a fresh load of the grid from storage.
	 */
	@Override
	public void resetParticipantChanges() {
		cacheStates = null;
		rebuild();
		buildState();
	}

	/**
	 * Validates each object with the pending edits applied to its freshly loaded service; nothing
	 * is written.
	 */
	@Override
	public void validateMandatoryRoles() {
		buildState();

		Map<BulkParticipantChange.RecordedChangeKey, BulkParticipantChange.RecordedChangeValue> plays = this
				.getRecordedChanges(null);

		for (IParticipantsSupport domainObject : domainObjects) {
			IParticipantStoreStatefulService participantService = getParticipantStoreStatefulServiceForDomainObject(domainObject);
			copyChangesToDomainObject(participantService, plays);
			participantService.validateMandatoryRoles();
		}
	}

	/**
	 * Same per-object flow as validateMandatoryRoles, delegating to the service's
	 * deleted-participant check.
	 */
	@Override
	public void validateDeletedParticipantExists() {
		buildState();
		Map<BulkParticipantChange.RecordedChangeKey, BulkParticipantChange.RecordedChangeValue> plays = this
				.getRecordedChanges(null);

		for (IParticipantsSupport domainObject : domainObjects) {
			IParticipantStoreStatefulService participantService = getParticipantStoreStatefulServiceForDomainObject(domainObject);
			copyChangesToDomainObject(participantService, plays);
			participantService.validateDeletedParticipantExists(false);
		}

	}

	/**
	 * Persists pending edits for one known object only; unlike the bulk save, the grid is not
	 * reloaded afterwards, so its cells still describe the edits just written.
	 */
	@Override
	public void saveParticipants(IParticipantsSupport domainObject,
			boolean validate) {
		buildState();

		if (!domainObjects.contains(domainObject)) {
			throw new InfrastructureException(
					"Wrong usage: unknown domain object for bulk participants service");
		}

		Map<BulkParticipantChange.RecordedChangeKey, BulkParticipantChange.RecordedChangeValue> plays = this
				.getRecordedChanges(Arrays.asList(domainObject));

		IParticipantStoreStatefulService participantsService = getParticipantStoreStatefulServiceForDomainObject(domainObject);
		copyChangesToDomainObject(participantsService, plays);
		participantsService.performParticipantsUpdateInDB(validate);
	}

	/**
	 * Single-object variant: checks membership, then validates that object with its share of the
	 * pending edits.
	 */
	@Override
	public void validateMandatoryRoles(IParticipantsSupport domainObject) {
		buildState();
		if (!domainObjects.contains(domainObject)) {
			throw new InfrastructureException(
					"Wrong usage: unknown domain object for bulk participants service");
		}

		Map<BulkParticipantChange.RecordedChangeKey, BulkParticipantChange.RecordedChangeValue> plays = this
				.getRecordedChanges(Arrays.asList(domainObject));

		IParticipantStoreStatefulService participantService = getParticipantStoreStatefulServiceForDomainObject(domainObject);
		copyChangesToDomainObject(participantService, plays);
		participantService.validateMandatoryRoles();
	}

	/**
	 * Role definitions come from the shared service's supported template copy; initialize reads
	 * them through here.
	 */
	@Override
	public ParticipantsConfiguration getBulkConfiguration() {
		return this.participantStoreStatefulService
				.getSupportedRoleDefinitionTemplateCopy();
	}

	/**
	 * Returns the object's participants as freshly loaded, without applying pending grid edits.
	 */
	@Override
	public List<ParticipantDTO> getAllParticipantsForDomainObject(
			IParticipantsSupport domainObject) {
		if (!domainObjects.contains(domainObject)) {
			throw new InfrastructureException(
					"Wrong usage: unknown domain object for bulk participants service");
		}
		return getParticipantStoreStatefulServiceForDomainObject(domainObject)
				.getAllParticipants();
	}

	/**
	 * Searches the object's participants with pending grid edits applied; unlike the other
	 * single-object methods it neither checks membership nor calls buildState.
	 */
	@Override
	public <T> Optional<T> findFirst(IParticipantsSupport domainObject,
			IParticipantWalker.IParticipantTransformer<T> transformer,
			IParticipantWalker.IParticipantFilter filter) {
		Map<BulkParticipantChange.RecordedChangeKey, BulkParticipantChange.RecordedChangeValue> plays = this
				.getRecordedChanges(Arrays.asList(domainObject));

		IParticipantStoreStatefulService participantService = getParticipantStoreStatefulServiceForDomainObject(domainObject);
		copyChangesToDomainObject(participantService, plays);
		return participantService.findFirst(transformer, filter);
	}

	/**
	 * Reloads the single shared service for the object, using reInitialize for new objects and
	 * reInitializeWithPredefinedParticipants with an empty set for stored ones, and returns that
	 * same instance, so each call discards the state left by the previous object.
	 */
	@Override
	public IParticipantStoreStatefulService getParticipantStoreStatefulServiceForDomainObject(
			IParticipantsSupport object) {
		if (object.isNew()) {
			participantStoreStatefulService.reInitialize(object);
		} else {
			participantStoreStatefulService.reInitializeWithPredefinedParticipants(
					object, Sets.newHashSet());
		}

		return participantStoreStatefulService;
	}

	/**
	 * Checks the current user's VIEWASSIGNED authorization on the reference; used for owners and
	 * for group member accounts.
	 */
	protected boolean isEntityReferenceHavePermissionsForDisplaying(IdClassPair entityIdClassPair) {
		return permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.VIEWASSIGNED, entityIdClassPair);
	}

	/**
	 * Only flags the grid; the reload happens on the next buildState.
	 */
	@Override
	public void rebuild() {
		needToRebuild = true;
	}

	@Override
	public List<IParticipantRole> getAllowedForReplaceRoles() {
		return allowedForReplaceRoles;
	}

	/**
	 * Replace checks use the new list at once, while the choice of which mixed cells keep object
	 * sets changes only on the next rebuild.
	 */
	@Override
	public void setAllowedForReplaceRoles(
			List<IParticipantRole> allowedForReplaceRoles) {
		this.allowedForReplaceRoles = allowedForReplaceRoles;
	}

	/**
	 * Each ADD cell has count zero, matching the empty object set; the row map is put under the
	 * current user once per definition, replacing the same entry with the same map.
	 */
	private void fillDefaultRoles() {
		// no domain objects: pre-assign the auto-assigned roles to the current user
		Map<IParticipantRole, Cell> roles = new HashMap<IParticipantRole, BulkParticipantStoreStatefulServiceImpl.Cell>();
		for (ParticipantRoleDefinition def : participantStoreStatefulService
				.getSupportedRoleDefinitionTemplateCopy().getDefinitions()) {
			if (def.isAutoAssigned()) {
				if (def.getTarget() != Target.GROUP) {
					roles.put((IParticipantRole) def.getRole(),
							new Cell(STATE.ADD, domainObjects.size(), null));
				}
			}
			cacheStates.put(CurrentUser.get(), roles);
		}
	}

	/**
	 * INTACT states describe loaded, unedited membership across all, some or none of the objects;
	 * ADD and REMOVE mean the role is pending for all objects or for none; CHANGE means the
	 * pending membership is exactly the cell's object set.
	 */
	private static enum STATE {
		INTACT_ALL_HAVE, INTACT_SOME_HAVE, INTACT_NONE_HAS, ADD, REMOVE, CHANGE
	}

	/**
	 * One owner-role entry: its state, how many objects hold the role, the explicit holder set
	 * when membership is partial, and the hash of the set it was created with, which
	 * getRecordedChanges uses as the loaded baseline. Transitions to ADD or REMOVE always drop the
	 * set.
	 */
	private class Cell {
		STATE state;
		int countOfObjectsThatHaveThisRole;
		String hash;
		Set<IParticipantsSupport> objects;

		private Cell(STATE state, int countOfObjectsThatHaveThisRole,
				Set<IParticipantsSupport> objects) {
			super();
			this.state = state;
			this.countOfObjectsThatHaveThisRole = countOfObjectsThatHaveThisRole;
			this.objects = objects;
			hash = objects == null ? null : hash(objects);
		}

		@SuppressWarnings("unused")
		private void validate(STATE state,
				int countOfObjectsThatHaveThisRole,
				Set<IParticipantsSupport> objects) {
			boolean wrong = false;
			if (state == STATE.CHANGE || state == STATE.INTACT_SOME_HAVE) {
				if (objects == null
						|| objects.size() != countOfObjectsThatHaveThisRole) {
					wrong = true;
				}
			}
			if ((state == STATE.REMOVE || state == STATE.INTACT_NONE_HAS)
					&& (objects != null)) {
				wrong = true;
			}
			if ((state == STATE.ADD || state == STATE.INTACT_ALL_HAVE)
					&& (objects != null)) {
				wrong = true;
			}
			if (wrong) {
				throw new InfrastructureException(
						"Wrong Bulk Cell State: objects list and declared objects count are incompatible");
			}

		}

		/**
		 * Renders the state and count, followed by the joined objects only when a set is present.
		 */
		@Override
		public String toString() {
			return String.format(
					"%s (%d)%s",
					state,
					countOfObjectsThatHaveThisRole,
					objects != null ? ", objects: "
							+ StringUtils.join(objects, ", ") : "");
		}

		/**
		 * Widens membership: a null or full-size argument makes the role pending for all objects;
		 * otherwise the objects join the explicit set and the cell turns CHANGE, collapsing to ADD
		 * once the set covers every object. Example with three objects: a cell with {o1} given
		 * {o2, o3} reaches size 3 and becomes ADD.
		 */
		public void add(Set<? extends IParticipantsSupport> toAdd) {
			if (toAdd == null
					|| domainObjects.size() == toAdd.size()) {
				this.state = STATE.ADD;
				this.objects = null;
				this.countOfObjectsThatHaveThisRole = domainObjects.size();
				return;
			}
			this.state = STATE.CHANGE;

			if (objects == null) {
				objects = Sets.newHashSet();
			}
			objects.addAll(toAdd);
			countOfObjectsThatHaveThisRole = objects.size();
			if (objects.size() == domainObjects.size()) {
				objects = null;
				this.state = STATE.ADD;
			}
		}

		/**
		 * Narrows membership: a null or full-size argument gives REMOVE with count zero; otherwise
		 * the cell turns CHANGE and drops the given objects, starting from all objects when it had
		 * no set, and collapses to REMOVE when nothing remains. Example with three objects: an ADD
		 * cell given {o1} becomes CHANGE with {o2, o3} and count 2.
		 */
		public void remove(Set<? extends IParticipantsSupport> toRemove) {
			if (toRemove == null
					|| domainObjects.size() == toRemove.size()) {
				this.state = STATE.REMOVE;
				this.objects = null;
				this.countOfObjectsThatHaveThisRole = 0;
				return;
			}
			this.state = STATE.CHANGE;
			if (objects == null) {
				objects = Sets.newHashSet(domainObjects);
			}
			objects.removeAll(toRemove);
			countOfObjectsThatHaveThisRole = objects.size();
			if (objects.size() == 0) {
				objects = null;
				this.state = STATE.REMOVE;
			}
		}

	}

	/**
	 * Order-independent fingerprint of an object set: ids are sorted, each contributes its low
	 * four bytes lowest byte first (id 258 gives 2, 1, 0, 0), and the bytes are digested with
	 * SHA-1 and Base64-encoded. Null input gives null.
	 */
	private static String hash(Collection<IParticipantsSupport> objects) {
		if (objects == null) {
			return null;
		}
		long[] ids = new long[objects.size()];
		int i = 0;
		for (IParticipantsSupport object : objects) {
			ids[i] = object.getId();
			i++;
		}
		Arrays.sort(ids);
		byte[] bytes = new byte[4 * ids.length];
		for (int k = 0; k < ids.length; k++) {
			bytes[4 * k + 0] = (byte) (0xff & ids[k]);
			bytes[4 * k + 1] = (byte) (0xff & (ids[k] >> 8));
			bytes[4 * k + 2] = (byte) (0xff & (ids[k] >> 16));
			bytes[4 * k + 3] = (byte) (0xff & (ids[k] >> 24));
		}

		MessageDigest algo = null;
		try {
			// Every Java platform must provide SHA-1, so this failure path is not expected to run.
			algo = MessageDigest.getInstance("SHA-1");
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		}
		algo.update(bytes);
		byte[] digest = algo.digest();
		return new String(Base64.encodeBase64(digest));
	}
}
