/*
 * Builds one SQL projection that lists, for each row of the outer query, the participants holding
 * a given role: account participants first, then a "; " delimiter, then group participants.
 * createSeparateProjection hands each half to an inner list column. Each list column passes its
 * subquery building to a bridge. A bridge builds a participant subquery keyed by the outer row's
 * id and entity name, wraps it in a criteria over the account or group entity, and adds view
 * permission restrictions. The mode picks which account and group entities are listed, and the
 * role filters participants in every subquery; the bridges and list columns are inner classes, so
 * they read that role and the permission helper from the enclosing column.
 */
package com.dradenor.suite.kernel.hibernate.datasource.projection;

import com.google.common.base.Preconditions;
import com.dradenor.suite.kernel.hibernate.CriteriaUtil;
import com.dradenor.suite.kernel.hibernate.criteria.CriteriaBuilder;
import com.dradenor.suite.kernel.hibernate.datasource.projection.permission.PermissionCriteriaHelper;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedProjections;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedSubqueries;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.metadata.model.newapproach.IEntity;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.domain.AccountGroup;
import com.dradenor.suite.modules.account.domain.ExternalAccount;
import com.dradenor.suite.modules.account.domain.ExternalAccountGroup;
import com.dradenor.suite.modules.account.domain.InternalAccount;
import com.dradenor.suite.modules.account.domain.InternalAccountGroup;
import com.dradenor.suite.modules.participant.IParticipantRole;
import com.dradenor.suite.modules.participant.decomposed.domain.impl.AccountParticipant;
import com.dradenor.suite.modules.participant.decomposed.domain.impl.BaseParticipant;
import com.dradenor.suite.modules.participant.decomposed.domain.impl.GroupParticipant;
import com.dradenor.suite.modules.persons.domain.Person;

import java.util.Arrays;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Disjunction;
import org.hibernate.criterion.MatchMode;
import org.hibernate.criterion.Projection;
import org.hibernate.criterion.Restrictions;
import org.hibernate.criterion.Subqueries;
import org.hibernate.impl.CriteriaImpl;
import org.hibernate.type.StandardBasicTypes;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.orm.hibernate3.HibernateTemplate;

public class ParticipantsDataSourceColumn extends AbstractListReferencingDataSourceColumn {

	/**
	 * Pairs each listing scope with the metadata entities for its account and group classes,
	 * looked up once when the enum is initialised.
	 */
	public enum ParticipantsMode {
		ALL(Account.class, AccountGroup.class),
		INTERNAL_ONLY(InternalAccount.class, InternalAccountGroup.class),
		EXTERNAL_ONLY(ExternalAccount.class, ExternalAccountGroup.class)
		;
		
		private IEntity accountEntity;
		private IEntity accountGroupEntity;

		private ParticipantsMode(Class accountEntityClass, Class accountGroupEntityClass) {
			this.accountEntity = MetadataUtil.getStaticEntityByClass(accountEntityClass);
			this.accountGroupEntity = MetadataUtil.getStaticEntityByClass(accountGroupEntityClass);
		}
		
		public IEntity getAccountEntity() {
			return accountEntity;
		}

		public IEntity getAccountGroupEntity() {
			return accountGroupEntity;
		}
	}
	
	private static final String PERSON_RELATION_NAME = "person";
	
	/**
	 * Chooses which account and group entities are listed; createSeparateProjection reads it when
	 * building, so a change only affects projections built afterwards.
	 */
	private ParticipantsMode participantsMode;
	/**
	 * Matched against participant role values with an ending-match LIKE, so a stored role passes
	 * when it ends with this role's string form.
	 */
	private IParticipantRole role;

	/**
	 * Used by both bridges to add view permission restrictions; injected by Spring or supplied
	 * through setPermissionCriteriaHelper.
	 */
	@Autowired private PermissionCriteriaHelper permissionCriteriaHelper;

	/**
	 * Starts in ALL mode; the role given here filters every participant subquery built by this
	 * column.
	 */
	public ParticipantsDataSourceColumn(String property, IParticipantRole role) {
		super(property);
		Preconditions.checkNotNull(role != null);
		participantsMode = ParticipantsMode.ALL;
		this.role = role;
	}
	
	public void setParticipantsMode(ParticipantsMode mode) {
		this.participantsMode = mode;
	}
	
	@Override
	protected Projection createListElementProjection(CriteriaSpecificationProxy criteria, IEntity entity) {
		// Elements are only produced through createSeparateProjection, so the per-element hook is
		// unsupported.
		throw new UnsupportedOperationException();
	}
	
	@Override
	public Projection createSeparateProjection(CriteriaSpecificationProxy criteria, IEntity entity) {
		// Groups the role-holding participants by participant class, object id and object class
		// name, giving one row per kind of participant present on each object.
		DetachedCriteria delimiterCountDC = DetachedCriteria.forClass(BaseParticipant.class, "delim_alias").setProjection(
				AdvancedProjections.projectionList()
					.add(AdvancedProjections.groupProperty("class"))
					.add(AdvancedProjections.groupProperty("dynamicReference.domainObjectId"))
					.add(AdvancedProjections.groupProperty("dynamicReference.domainObjectClassName"))
		);
		String roleAlias = delimiterCountDC.createCriteria("roles", "roles").getAlias();
		// Applies the same ending-match role filter that the bridges use, so the delimiter count
		// only sees participants that hold the role.
		delimiterCountDC.add(
			Restrictions.like(roleAlias + ".role", 
					role.toString(),
					MatchMode.END
			)
		);
		// the delimiter is emitted only when both account and group participants exist
		Projection delimiterProjection = AdvancedProjections.maskProjection(" (select decode(count(*), 2, %1$s, null) from (%2$s) sq where sq.y1_=%3$s and sq.y2_=%4$s)", StandardBasicTypes.STRING)
			.parameter(1, AdvancedProjections.constant("; "))
			.parameter(2, AdvancedProjections.subquery(delimiterCountDC))
			.parameter(3, AdvancedProjections.property(criteria.getAlias() + ".id"))
			.parameter(4, AdvancedProjections.constant(entity.getClassName()));
		// The masked subquery counts grouped rows whose y1_ and y2_ columns (Hibernate's aliases
		// for the second and third grouped properties) match the outer row's id and this entity's
		// class name, and DECODE turns a count of 2 into "; " and anything else into null; for
		// example, three account participants plus one group participant give two grouped rows and
		// the delimiter appears, while accounts alone give one row and none.
		return
			AdvancedProjections.function("CONCAT", StandardBasicTypes.STRING)
			.parameter(new AccountListDataSourceColumn(getProperty(), participantsMode.getAccountEntity())
					.createSeparateProjection(criteria, entity))
			.parameter(AdvancedProjections.function("CONCAT", StandardBasicTypes.STRING)
					.parameter(delimiterProjection)
					.parameter(new GroupListDataSourceColumn(getProperty(), participantsMode.getAccountGroupEntity())
					.createSeparateProjection(criteria, entity))
			);
	}
	
	/**
	 * Bridge for group participants: the participant subquery joins to the group, and permissions
	 * check only view-assigned access on the group entity.
	 */
	private class GroupParticipantColumnBridge extends ParticipantColumnBridge {
		private GroupParticipantColumnBridge(IEntity entity) {
			super(entity);
		}
		@Override
		public DetachedCriteria createParticipantCriteria(String alias, CriteriaSpecificationProxy criteria) {
			// Requires the proxied criteria to be a Hibernate CriteriaImpl; its entity or class
			// name limits participants to those referencing the outer query's entity type.
			String entityOrClassName = ((CriteriaImpl) criteria.criteria()).getEntityOrClassName();
			DetachedCriteria result = DetachedCriteria.forClass(GroupParticipant.class, alias);
			result.add(Restrictions.eq("dynamicReference.domainObjectClassName", entityOrClassName));

			// The join alias is derived from the caller's alias, so copies of this subquery built
			// under different aliases in one query do not clash.
			String aAlias = CriteriaUtil.createIfNotAlreadyCreated(result, "group", "part_to_" + alias).getAlias();
			// Projects the pair (object id, group id) so callers can match it against (outer row
			// id, element id).
			result.setProjection(AdvancedProjections.projectionList()
					.add(AdvancedProjections.property("dynamicReference.domainObjectId"))
					.add(AdvancedProjections.property(aAlias + ".id")));
			return result;
		}
		protected void applyPermissions(CriteriaSpecificationProxy criteria, IEntity entity, DetachedCriteria permDetachedCriteria) {
			permissionCriteriaHelper.applyViewAssignedPermissionsRestriction(permDetachedCriteria, permDetachedCriteria.getAlias(), entity);
		}
	}
	
	/**
	 * Shared subquery logic for one element entity; subclasses supply only the participant
	 * subquery and the permission restrictions.
	 */
	private abstract class ParticipantColumnBridge {
		private IEntity entity;
		protected ParticipantColumnBridge(IEntity entity) {
			this.entity = entity;
		}
		public abstract DetachedCriteria createParticipantCriteria(String alias, CriteriaSpecificationProxy criteria);
		protected abstract void applyPermissions(CriteriaSpecificationProxy criteria, IEntity entity, DetachedCriteria permDetachedCriteria);
		protected DetachedCriteria createDetachedCriteria(HibernateTemplate hibernateTemplate, CriteriaSpecificationProxy criteria, IEntity entity) {
			return getPermissionCriteria(hibernateTemplate, criteria, entity, "permAlias");
		}
		protected DetachedCriteria getPermCollectionCountCriteria(HibernateTemplate hibernateTemplate, CriteriaSpecificationProxy criteria, IEntity entity) {
			// Same role-restricted, permission-filtered rows as getPermissionCriteria, under its
			// own alias, reduced to a count of ids.
			DetachedCriteria permCollectionCountCriteria = getPermissionCriteria(hibernateTemplate, criteria, entity, "permCollCount");
			permCollectionCountCriteria.setProjection(AdvancedProjections.count("id"));
			return permCollectionCountCriteria;
		}
		/**
		 * Counts elements of the bridge's entity that hold the role on the outer row, without any
		 * permission filtering.
		 */
		public DetachedCriteria getCollectionCountCriteria(CriteriaSpecificationProxy criteria) {
			DetachedCriteria participantDC = createParticipantCriteria("collCount_participant", criteria);
			String roleAlias = CriteriaUtil.createIfNotAlreadyCreated(participantDC, "roles", "roles").getAlias();
			participantDC.add(Restrictions.like(roleAlias + ".role", role.toString(), MatchMode.END));

			// The pair IN ties each counted id to the outer row: (outer alias id, element id) must
			// appear among the participant subquery's (object id, account or group id) rows.
			return DetachedCriteria.forClass(getEntity().getEntityClass(), "collCount")
					.setProjection(AdvancedProjections.count("id"))
					.add(AdvancedSubqueries.propertiesIn(
							Arrays.asList(
									criteria.getAlias() + ".id",
									"id"
							),
							participantDC
					));
		}

		/**
		 * Participants get the alias permAlias_participant, so several copies can sit in one outer
		 * query; the entity argument is not used, and all restrictions use the bridge's own
		 * entity.
		 */
		public DetachedCriteria getPermissionCriteria(HibernateTemplate hibernateTemplate, CriteriaSpecificationProxy propertyCriteria, IEntity entity,
				String permAlias) {
			DetachedCriteria participantDC = createParticipantCriteria(permAlias + "_participant", propertyCriteria);
			
			String roleAlias = CriteriaUtil.createIfNotAlreadyCreated(participantDC, "roles", "roles").getAlias();
			participantDC.add(Restrictions.like(roleAlias + ".role", role.toString(), MatchMode.END));
			
			DetachedCriteria permDetachedCriteria = new CriteriaBuilder(hibernateTemplate)
				.setAlias(permAlias)
				.setEntityName(getEntity().getName()).createCustomDetachedCriteria();
			
			permDetachedCriteria.add(
					AdvancedSubqueries.propertiesIn(
							Arrays.asList(
									propertyCriteria.getAlias() + ".id",
									"id"
							),
							participantDC
					));
			
			applyPermissions(propertyCriteria, getEntity(), permDetachedCriteria);
	
			return permDetachedCriteria;
		}
		
		private IEntity getEntity() {
			return entity;
		}
	}
	
	/**
	 * Bridge for account participants; besides the account's own permissions it also checks the
	 * linked person, if there is one.
	 */
	private class AccountParticipantColumnBridge extends ParticipantColumnBridge {
		private AccountParticipantColumnBridge(IEntity entity) {
			super(entity);
		}
		public DetachedCriteria createParticipantCriteria(String alias, CriteriaSpecificationProxy criteria) {
			String entityOrClassName = ((CriteriaImpl) criteria.criteria()).getEntityOrClassName();
			DetachedCriteria result = DetachedCriteria.forClass(AccountParticipant.class, alias);
			result.add(Restrictions.eq("dynamicReference.domainObjectClassName", entityOrClassName));

			String aAlias = CriteriaUtil.createIfNotAlreadyCreated(result, "account", "part_to_" + alias).getAlias();
			result.setProjection(AdvancedProjections.projectionList()
					.add(AdvancedProjections.property("dynamicReference.domainObjectId"))
					.add(AdvancedProjections.property(aAlias + ".id")));
			return result;
		}
		
		protected void applyPermissions(CriteriaSpecificationProxy criteria, IEntity entity,
				DetachedCriteria permDetachedCriteria) {
			permissionCriteriaHelper.applyViewAssignedPermissionsRestriction(permDetachedCriteria, permDetachedCriteria.getAlias(), entity);
			// views_assigned & view_base permissions
			permissionCriteriaHelper.applyViewAssignedAndViewPermissionsRestriction(permDetachedCriteria, permDetachedCriteria.getAlias(), entity, PERSON_RELATION_NAME);
			
			IEntity personEntity = entity.getRelation(PERSON_RELATION_NAME).getReferencedEntity();
			// Person alias is built from the permission criteria alias, for example
			// personpermAlias, keeping it distinct from the copy under personpermCollCount.
			String permPersonAlias = PERSON_RELATION_NAME + permDetachedCriteria.getAlias();
			// Left join keeps accounts that have no person, so the null check below can let them
			// through.
			DetachedCriteria innerPersonCriteria = permDetachedCriteria.createCriteria(PERSON_RELATION_NAME, permPersonAlias, DetachedCriteria.LEFT_JOIN);
			// Correlated EXISTS probe: yields a constant for the joined person only if that person
			// passes the person entity's view-assigned restriction.
			DetachedCriteria permPersonCriteria = DetachedCriteria.forClass(Person.class, "sub_" + permPersonAlias)
					.setProjection(AdvancedProjections.constant(1))
					.add(Restrictions.eqProperty("id", innerPersonCriteria.getAlias() + ".id"));
			permissionCriteriaHelper.applyViewAssignedPermissionsRestriction(permPersonCriteria, permPersonCriteria.getAlias(), personEntity);
			// Accounts without a person pass; accounts with one pass only when the person probe
			// finds a row.
			Disjunction disjunction = Restrictions.disjunction();
			disjunction.add(Restrictions.isNull(innerPersonCriteria.getAlias() + ".id"));
			disjunction.add(Subqueries.exists(permPersonCriteria));
			permDetachedCriteria.add(disjunction);
		}
	}
	
	/**
	 * List column for the group entity of the selected mode; every subquery hook is routed to a
	 * group bridge.
	 */
	private class GroupListDataSourceColumn extends DomainObjectListReferencingDataSourceColumn {

		private IEntity entity;
		private ParticipantColumnBridge bridge;

		public GroupListDataSourceColumn(String property, IEntity entity) {
			super(property);
			this.entity = entity;
			this.bridge = new GroupParticipantColumnBridge(entity);
		}

		@Override
		protected DetachedCriteria createDetachedCriteria(CriteriaSpecificationProxy criteria, IEntity entity) {
			// Uses the fixed alias permAlias, the same alias as the bridge's own
			// createDetachedCriteria.
			return bridge.getPermissionCriteria(hibernateTemplate, criteria, entity, "permAlias");
		}
		@Override
		protected DetachedCriteria getCollectionCountCriteria(CriteriaSpecificationProxy criteria) {
			return bridge.getCollectionCountCriteria(criteria);
		}
		@Override
		protected DetachedCriteria getPermCollectionCountCriteria(CriteriaSpecificationProxy criteria, IEntity entity) {
			return bridge.getPermCollectionCountCriteria(hibernateTemplate, criteria, entity);
		}
		@Override
		protected DetachedCriteria getPermissionCriteria(CriteriaSpecificationProxy criteria, IEntity entity, String permAlias) {
			return bridge.getPermissionCriteria(hibernateTemplate, criteria, entity, permAlias);
		}
		@Override
		protected IEntity getCollectionElementEntity() {
			return entity;
		}
	}
	
	/**
	 * Account counterpart of GroupListDataSourceColumn, routing every subquery hook to an account
	 * bridge.
	 */
	private class AccountListDataSourceColumn extends UserListReferencingDataSourceColumn {

		private IEntity entity;
		private ParticipantColumnBridge bridge;

		public AccountListDataSourceColumn(String property, IEntity entity) {
			super(property);
			this.entity = entity;
			this.bridge = new AccountParticipantColumnBridge(entity);
		}

		@Override
		protected DetachedCriteria createDetachedCriteria(CriteriaSpecificationProxy criteria, IEntity entity) {
			return bridge.getPermissionCriteria(hibernateTemplate, criteria, entity, "permAlias");
		}
		@Override
		protected DetachedCriteria getCollectionCountCriteria(CriteriaSpecificationProxy criteria) {
			return bridge.getCollectionCountCriteria(criteria);
		}
		@Override
		protected DetachedCriteria getPermCollectionCountCriteria(CriteriaSpecificationProxy criteria, IEntity entity) {
			return bridge.getPermCollectionCountCriteria(hibernateTemplate, criteria, entity);
		}
		@Override
		protected DetachedCriteria getPermissionCriteria(CriteriaSpecificationProxy criteria, IEntity entity, String permAlias) {
			return bridge.getPermissionCriteria(hibernateTemplate, criteria, entity, permAlias);
		}
		@Override
		protected IEntity getCollectionElementEntity() {
			return entity;
		}
	}
	
	/**
	 * Package-level setter that returns this, so the helper can be supplied without Spring
	 * injection.
	 */
	ParticipantsDataSourceColumn setPermissionCriteriaHelper(PermissionCriteriaHelper permissionCriteriaHelper) {
		this.permissionCriteriaHelper = permissionCriteriaHelper;
		return this;
	}
}
