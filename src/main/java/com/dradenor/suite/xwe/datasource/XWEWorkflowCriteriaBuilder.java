/*
 * Builds Hibernate criteria fragments for workflow task queries over the XWE model. The
 * participant restrictions let an account see a running task in a given module when it is the
 * task's current executor, or when the task is unassigned and the account is a candidate directly,
 * through a group, or through a candidate role. The due-date methods produce a column projection
 * or a filter restriction that is correlated with the caller's head criteria through its alias and
 * the process instance's entityId. Most operations have two overloads, one taking a
 * DetachedCriteria and one taking an INewCriteriaBuilder; they differ only in how the outer alias
 * and entity name are read.
 */
package com.dradenor.suite.xwe.datasource;

import com.google.common.base.Joiner;
import com.dradenor.suite.common.exception.infrastructure.InfrastructureException;
import com.dradenor.suite.datasource.filter.Condition;
import com.dradenor.suite.kernel.hibernate.CriteriaUtil;
import com.dradenor.suite.kernel.hibernate.criteria.INewCriteriaBuilder;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedProjections;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedSubqueries;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.kernel.util.ParticipantsUtil;
import com.dradenor.suite.kernel.workflow.IWorkflowObject;
import com.dradenor.suite.kernel.workflow.datasource.ICurrentTaskProjectionsAndCriterionsBuilder;
import com.dradenor.suite.kernel.workflow.datasource.IWorkflowCriteriaBuilder;
import com.dradenor.suite.kernel.workflow.datasource.parameters.DueDateColumnParameter;
import com.dradenor.suite.kernel.workflow.datasource.parameters.DueDateFilterParameter;
import com.dradenor.suite.kernel.workflow.datasource.parameters.DueDateOverdueColumnParameter;
import com.dradenor.suite.kernel.workflow.datasource.parameters.DueDateOverdueFilterParameter;
import com.dradenor.suite.kernel.workflow.domain.TaskDueDate;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.domain.AccountGroup;
import com.dradenor.suite.modules.account.domain.ExternalAccountGroup;
import com.dradenor.suite.modules.account.domain.InternalAccountGroup;
import com.dradenor.suite.modules.participant.decomposed.domain.impl.AccountParticipant;
import com.dradenor.suite.modules.participant.decomposed.domain.impl.GroupParticipant;
import com.dradenor.suite.xwe.XWECache;
import com.dradenor.suite.xwe.XWEQuerier;
import com.dradenor.suite.xwe.domain.XWEProcessInstance;
import com.dradenor.suite.xwe.domain.XWETaskInstance;
import com.dradenor.suite.xwe.domain.XWETaskInstanceState;
import com.dradenor.suite.xwe.domain.XWEWorkflowTaskEntity;

import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Predicate;
import org.hibernate.criterion.Conjunction;
import org.hibernate.criterion.CriteriaSpecification;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Disjunction;
import org.hibernate.criterion.Junction;
import org.hibernate.criterion.LogicalExpression;
import org.hibernate.criterion.Projection;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Property;
import org.hibernate.criterion.Restrictions;
import org.hibernate.criterion.Subqueries;
import org.hibernate.type.StandardBasicTypes;

/**
 * XWE-specific criteria builder which holds all knowledge of the particular persistence (XWE) model.
 */
public class XWEWorkflowCriteriaBuilder implements IWorkflowCriteriaBuilder {

	/**
	 * Used only to look up the participants property name of a workflow entity class in the old
	 * participants approach.
	 */
	private XWECache xweCache;
	/**
	 * Not used by any restriction built here; it is only stored and returned by its getter.
	 */
	private ICurrentTaskProjectionsAndCriterionsBuilder currentTaskProjectionsAndCriterionsBuilder;

	public XWEWorkflowCriteriaBuilder(
			final XWECache xweCache, 
			final ICurrentTaskProjectionsAndCriterionsBuilder currentTaskProjectionsAndCriterionsBuilder) {
		this.xweCache = xweCache;
		this.currentTaskProjectionsAndCriterionsBuilder = currentTaskProjectionsAndCriterionsBuilder;
	}

	/**
	 * Limits rows of the caller's query to tasks of the given module in a running state that the
	 * account may see. workflowModule and taskState are unaliased, so they resolve against the
	 * root entity of the criteria the result is added to.
	 */
	@Override
	public Criterion createDataSourceRestriction(
			final String workflowModule,
			final Account fromAccount,
			final DetachedCriteria criteria,
			final Collection<Class<? extends IWorkflowObject>> workflowEntities
			) {
		return
		AdvancedRestrictions.conjunction()
			.add(AdvancedRestrictions.eq("workflowModule", workflowModule))
			.add(AdvancedRestrictions.in("taskState", XWEQuerier.getRunningStates()))
			.add(
					createParticipantsRestrictionByWorkflowTaskEntity(fromAccount, criteria, workflowEntities)
					);
	}

	/**
	 * Same as the DetachedCriteria overload, but the outer alias and entity name for the
	 * correlated participant subqueries come from the builder.
	 */
	@Override
	public Criterion createDataSourceRestriction(
			final String workflowModule,
			final Account fromAccount,
			final INewCriteriaBuilder criteriaBuilder,
			final Collection<Class<? extends IWorkflowObject>> workflowEntities
			) {
		return
		AdvancedRestrictions.conjunction()
			.add(AdvancedRestrictions.eq("workflowModule", workflowModule))
			.add(AdvancedRestrictions.in("taskState", XWEQuerier.getRunningStates()))
			.add(
					createParticipantsRestrictionByWorkflowTaskEntity(fromAccount, criteriaBuilder, workflowEntities)
					);
	}

	/**
	 * A null account disables participant filtering by returning an always-true restriction.
	 * Otherwise a task matches when the account is the current executor or a candidate. Because
	 * the candidate branch requires a null executingAccountId and the executor branch requires it
	 * to equal the account id, a single task row can satisfy at most one branch.
	 */
	@Override
	public Criterion createParticipantsRestrictionByWorkflowTaskEntity(
			final Account fromAccount,
			final INewCriteriaBuilder criteriaBuilder,
			final Collection<Class<? extends IWorkflowObject>> workflowEntities) {
		if (fromAccount == null) {
			return AdvancedRestrictions.alwaysTrueRestriction();
		}
		final Junction junction = 
				AdvancedRestrictions.disjunction()
				.add(createAccountIsCurrentExecutorRestriction(fromAccount))
				.add(
						createAccountIsCandidateOrParticipantRestriction(
								fromAccount,
								workflowEntities,
								criteriaBuilder
								));
		return junction;
	}
	
	/**
	 * Mirrors the builder overload; the candidate subqueries correlate on criteria.getAlias(), so
	 * the criteria must carry an alias that names the task entity.
	 */
	@Deprecated
	@Override
	public Criterion createParticipantsRestrictionByWorkflowTaskEntity(
			final Account fromAccount,
			final DetachedCriteria criteria,
			final Collection<Class<? extends IWorkflowObject>> workflowEntities) {
		if (fromAccount == null) {
			return AdvancedRestrictions.alwaysTrueRestriction();
		}
		final Junction junction = 
				AdvancedRestrictions.disjunction()
				.add(createAccountIsCurrentExecutorRestriction(fromAccount))
				.add(
						createAccountIsCandidateOrParticipantRestriction(
								fromAccount,
								workflowEntities,
								criteria
								));

		return junction;
	}

	/**
	 * A task counts as offered to the account only while nobody executes it and it is initiated,
	 * suspended or scheduled. The three candidate checks are OR-ed, so any one of them is enough.
	 */
	private Criterion createAccountIsCandidateOrParticipantRestriction(
			final Account fromAccount,
			final Collection<Class<? extends IWorkflowObject>> workflowEntities,
			final DetachedCriteria criteria) {
		// Runs before any subquery is built, so a null criteria or a root that is not an
		// XWEWorkflowTaskEntity fails with IllegalArgumentException instead of producing a query
		// over the wrong entity.
		checkCriteriaOverAppropriateEntity(criteria);
		final Junction participantsJunction = AdvancedRestrictions.disjunction();
		participantsJunction.add(
				createAccountInCandidatesRestriction(fromAccount, criteria)
			);
		participantsJunction.add(
				createParticipantInCandidateRolesRestriction(workflowEntities, fromAccount, criteria)
			);
		participantsJunction.add(
				createAccountInCandidateGroupsRestriction(fromAccount, criteria)
			);
		return AdvancedRestrictions.conjunction()
			.add(AdvancedRestrictions.isNull("executingAccountId"))
			.add(
					AdvancedRestrictions.in(
							"taskState", 
							Arrays.asList(XWETaskInstanceState.INITIATED, XWETaskInstanceState.SUSPENDED, XWETaskInstanceState.SCHEDULED)
							)
				)
			.add(
				participantsJunction
			);
	}

	/**
	 * Same rules as the DetachedCriteria version; only the source of the outer alias and entity
	 * name differs.
	 */
	private Criterion createAccountIsCandidateOrParticipantRestriction(
			final Account fromAccount,
			final Collection<Class<? extends IWorkflowObject>> workflowEntities,
			final INewCriteriaBuilder criteriaBuilder) {
		// Validates the builder's entity name as a loadable XWEWorkflowTaskEntity class before the
		// correlated subqueries rely on its alias.
		checkCriteriaOverAppropriateEntity(criteriaBuilder);
		final Junction participantsJunction = AdvancedRestrictions.disjunction();
		participantsJunction.add(
				createAccountInCandidatesRestriction(fromAccount, criteriaBuilder)
			);
		participantsJunction.add(
				createParticipantInCandidateRolesRestriction(workflowEntities, fromAccount, criteriaBuilder)
			);
		participantsJunction.add(
				createAccountInCandidateGroupsRestriction(fromAccount, criteriaBuilder)
			);
		return AdvancedRestrictions.conjunction()
			.add(AdvancedRestrictions.isNull("executingAccountId"))
			.add(
					AdvancedRestrictions.in(
							"taskState", 
							Arrays.asList(XWETaskInstanceState.INITIATED, XWETaskInstanceState.SUSPENDED, XWETaskInstanceState.SCHEDULED)
							)
				)
			.add(
				participantsJunction
			);
	}

	/**
	 * SUSPENDED appears both here and in the candidate branch; which branch matches a suspended
	 * task is decided by whether executingAccountId is set.
	 */
	private LogicalExpression createAccountIsCurrentExecutorRestriction(
			final Account fromAccount) {				
		return (LogicalExpression) AdvancedRestrictions.and(
				AdvancedRestrictions.in(
						"taskState", 
						Arrays.asList(XWETaskInstanceState.STARTED, XWETaskInstanceState.SUSPENDED)
						),
				AdvancedRestrictions.eq("executingAccountId", fromAccount.getId())
				);
	}

	/**
	 * EXISTS over the task instance with the same id as the outer row, joined to its participant
	 * groups, succeeds when one of those groups contains the account.
	 */
	@Deprecated
	private Criterion createAccountInCandidateGroupsRestriction(
			final Account fromAccount,
			final DetachedCriteria criteria) {
		return
		Subqueries.exists(DetachedCriteria
			.forClass(XWETaskInstance.class, "sti")
			.add(AdvancedRestrictions.eqProperty(
					"sti.id", criteria.getAlias() + ".id"))
			.createAlias("participantGroups", "ptgs")
			.add(Subqueries.propertyIn("ptgs.id", buildCriteriaAccountInAccountGroup(fromAccount)))
			.setProjection(AdvancedProjections.constant(1))
			);
	}

	/**
	 * The outer row is matched to an XWETaskInstance by id, so the caller's entity must share ids
	 * with task instances.
	 */
	private Criterion createAccountInCandidateGroupsRestriction(
			final Account fromAccount,
			final INewCriteriaBuilder criteriaBuilder) {
		// Projecting the constant 1 is enough for EXISTS, which only tests whether a row is found.
		return
		Subqueries.exists(DetachedCriteria
			.forClass(XWETaskInstance.class, "sti")
			.add(AdvancedRestrictions.eqProperty(
					"sti.id", criteriaBuilder.getAlias() + ".id"))
			.createAlias("participantGroups", "ptgs")
			.add(Subqueries.propertyIn("ptgs.id", buildCriteriaAccountInAccountGroup(fromAccount)))
			.setProjection(AdvancedProjections.constant(1))
			);
	}

	/**
	 * The account's external flag picks the group entity searched, so an external account is only
	 * matched against ExternalAccountGroup rows and an internal one against InternalAccountGroup
	 * rows. Yields the ids of the groups whose accounts include the account, for use in IN and
	 * EXISTS subqueries.
	 */
	@Deprecated
	private DetachedCriteria buildCriteriaAccountInAccountGroup(
			final Account fromAccount) {
		return 
				DetachedCriteria
				.forClass(fromAccount.isExternal() ? ExternalAccountGroup.class : InternalAccountGroup.class)
				.createAlias("accounts", "acc")
				.add(AdvancedRestrictions.eq("acc.id", fromAccount.getId()))
				.setProjection(Projections.id());
	}

	/**
	 * True when the account itself is among the task's direct participants; the outer row is
	 * correlated through the builder's alias.
	 */
	private Criterion createAccountInCandidatesRestriction(
			final Account fromAccount,
			final INewCriteriaBuilder criteriaBuilder) {
		return
		Subqueries.exists(DetachedCriteria
			.forClass(XWETaskInstance.class, "sti")
			.add(AdvancedRestrictions.eqProperty(
					"sti.id", criteriaBuilder.getAlias() + ".id"))
			.createAlias("participants", "pt")
			.add(AdvancedRestrictions.eq("pt.id", fromAccount.getId()))
			.setProjection(AdvancedProjections.constant(1))
			);
	}

	/**
	 * DetachedCriteria counterpart of the direct participant check; the correlation uses
	 * criteria.getAlias().
	 */
	@Deprecated
	private Criterion createAccountInCandidatesRestriction(
			final Account fromAccount,
			final DetachedCriteria criteria) {
		return
		Subqueries.exists(DetachedCriteria
			.forClass(XWETaskInstance.class, "sti")
			.add(AdvancedRestrictions.eqProperty(
					"sti.id", criteria.getAlias() + ".id"))
			.createAlias("participants", "pt")
			.add(AdvancedRestrictions.eq("pt.id", fromAccount.getId()))
			.setProjection(AdvancedProjections.constant(1))
			);
	}

	/**
	 * Chooses between two role-based candidate models by inspecting the entity classes. In the old
	 * model, the workflow object's participants collection must hold the account with a role that
	 * is one of the task's candidate roles. In the new model, an AccountParticipant or
	 * GroupParticipant whose dynamic reference points at the task's workflow object must hold such
	 * a role.
	 */
	@SuppressWarnings("serial")
	private Criterion createParticipantInCandidateRolesRestriction(
			final Collection<Class<? extends IWorkflowObject>> workflowEntities,
			final Account fromAccount,
			final DetachedCriteria criteria) {

		// Implement use of new approach to candidates via CandidateParticipants only if all classes
		// declare new approach. Check it and throw exception if it is partially applied
		int classesWithNewParticipantsCount = CollectionUtils.countMatches(workflowEntities,
				new Predicate() {
                    @Override
                    public boolean evaluate(final Object object) {
                        return ParticipantsUtil.isNewParticipantImplementer((Class) object);
                    }
                });

		// Either none or all of the classes may implement the new approach; for example three
		// classes with one implementer gives a count of 1, which equals neither 0 nor 3, so an
		// InfrastructureException listing the classes is thrown.
		final boolean allClassesHaveSameParticipantsImpl = classesWithNewParticipantsCount == workflowEntities
				.size() || classesWithNewParticipantsCount == 0;
		if (!allClassesHaveSameParticipantsImpl) {
			throw new InfrastructureException(
					"Transfer all participants in module to new approach for classes"
							+ Joiner.on(",").join(workflowEntities));
		}

		// An empty collection gives a count of 0, so it takes the old branch and fails at
		// iterator().next() with NoSuchElementException.
		final boolean isNewParticipantsApproach = classesWithNewParticipantsCount != 0;

		// Old participants handling
		if (!isNewParticipantsApproach) {
			// Only the first class's property name is used, so all classes in the collection are
			// expected to share it.
			String participantsPropertyName = xweCache.getParticipantsPropertyName(workflowEntities.iterator().next());
			// An empty property name from the cache disables role-based filtering for this branch
			// by returning an always-true restriction, which also makes the enclosing OR of
			// candidate checks true.
			if ("".equals(participantsPropertyName)) {
				return AdvancedRestrictions.alwaysTrueRestriction();
			}
			// The nested criteria walk from the task entity to its workflow object and then to the
			// named participants collection. The role subquery is correlated with the same outer
			// alias, so only roles listed as candidate roles of this particular task instance
			// count.
			final Criterion restrictionByWorkflowTaskEntityAndParticipant =
					Subqueries.exists(DetachedCriteria
						.forEntityName(CriteriaUtil.getCriteriaClassName(criteria), "wte")
						.add(AdvancedRestrictions.eqProperty("wte.id", criteria.getAlias() + ".id"))
						.createCriteria("wte.workflowObject", "wtewo")
						.createCriteria("wtewo." + participantsPropertyName, "wtepart")
						.add(AdvancedRestrictions.eq("wtepart.account.id", fromAccount.getId()))
						.add(
							Subqueries.propertyIn("wtepart.role",
									DetachedCriteria
										.forClass(XWETaskInstance.class, "stirole")
										.add(AdvancedRestrictions.eqProperty("stirole.id", criteria.getAlias() + ".id"))
										.createCriteria("stirole.candidateRoles", "cr")
										.setProjection(Projections.property("cr.role"))
								)
							)
						.setProjection(AdvancedProjections.constant(1)
							)
						);
			return restrictionByWorkflowTaskEntityAndParticipant;
		} else {
			// TODO check entity class args
			DetachedCriteria taskInstanceRolesCriteria = createTaskInstanceRolesCriteria(criteria);
			// Both participant subqueries share the roles subquery and the dynamic-reference
			// restriction built here, so they are tied to the same task row and workflow object.
			Criterion restrictionByDynamicReference = createDynamicReferenceRestriction(criteria);

			// Direct account participants: the participant's account must be the given account and
			// one of its roles must be a candidate role of the task.
			DetachedCriteria dcAccount = DetachedCriteria.forClass(AccountParticipant.class, "DCAPART");
			dcAccount.createCriteria("roles", "APROLES");
			dcAccount.setProjection(AdvancedProjections.constant(1));
			dcAccount.add(AdvancedRestrictions.eq("DCAPART.account", fromAccount));
			dcAccount.add(restrictionByDynamicReference);
			dcAccount.add(Subqueries.propertyIn("APROLES.role", taskInstanceRolesCriteria));

			// Group participants: the role and dynamic-reference checks are the same as for
			// accounts, and the PGROUP alias exposes the participant's group for the membership
			// check added below.
			DetachedCriteria dcGroup = DetachedCriteria.forClass(GroupParticipant.class, "DCGPART");
			dcGroup.createCriteria("roles", "GPROLES");
			dcGroup.setProjection(AdvancedProjections.constant(1));
			dcGroup.createCriteria("group", "PGROUP");
			dcGroup.add(Subqueries.propertyIn("GPROLES.role", taskInstanceRolesCriteria));
			dcGroup.add(restrictionByDynamicReference);

			// The membership subquery is correlated with PGROUP.id, so it succeeds only when the
			// participant's group is one of the account's groups of the matching external or
			// internal kind.
			DetachedCriteria groupCriteria = buildCriteriaAccountInAccountGroup(fromAccount);
			groupCriteria.add(AdvancedRestrictions.eqProperty("id", "PGROUP.id"));
			dcGroup.add(Subqueries.exists(groupCriteria));

			// The two EXISTS are OR-ed, so a matching account participant or a matching group
			// participant is enough.
			return AdvancedRestrictions.disjunction().add(Subqueries.exists(dcAccount))
					.add(Subqueries.exists(dcGroup));
		}
	}

	/**
	 * Builder variant of the role-based candidate check with the same all-or-none rule and the
	 * same two branches; the roles subquery and dynamic-reference restriction are built inline
	 * from the builder's alias.
	 */
	@SuppressWarnings("serial")
	private Criterion createParticipantInCandidateRolesRestriction(
			final Collection<Class<? extends IWorkflowObject>> workflowEntities,
			final Account fromAccount,
			final INewCriteriaBuilder criteriaBuilder) {

		// Implement use of new approach to candidates via CandidateParticipants only if all classes
		// declare new approach. Check it and throw exception if it is partially applied
		int classesWithNewParticipantsCount = CollectionUtils.countMatches(workflowEntities,
				new Predicate() {
                    @Override
                    public boolean evaluate(final Object object) {
                        return ParticipantsUtil.isNewParticipantImplementer((Class) object);
                    }
                });

		// As in the DetachedCriteria variant, mixing classes that implement the new approach with
		// ones that do not throws, naming all classes.
		final boolean allClassesHaveSameParticipantsImpl = classesWithNewParticipantsCount == workflowEntities
				.size() || classesWithNewParticipantsCount == 0;
		if (!allClassesHaveSameParticipantsImpl) {
			throw new InfrastructureException(
					"Transfer all participants in module to new approach for classes"
					+ Joiner.on(",").join(workflowEntities));
		}

		final boolean isNewParticipantsApproach = classesWithNewParticipantsCount != 0;

		// Old participants handling
		if (!isNewParticipantsApproach) {
			// Takes the property name from the first class only; an empty collection fails here
			// with NoSuchElementException.
			String participantsPropertyName = xweCache.getParticipantsPropertyName(workflowEntities.iterator().next());
			if ("".equals(participantsPropertyName)) {
				return AdvancedRestrictions.alwaysTrueRestriction();
			}
			// The task entity is re-selected as wte by the builder's entity name and tied to the
			// outer row by id before navigating to the workflow object's participants.
			final Criterion restrictionByWorkflowTaskEntityAndParticipant =
					Subqueries.exists(DetachedCriteria
						.forEntityName(criteriaBuilder.getEntityOrClassName(), "wte")
						.add(AdvancedRestrictions.eqProperty("wte.id", criteriaBuilder.getAlias() + ".id"))
						.createCriteria("wte.workflowObject", "wtewo")
						.createCriteria("wtewo." + participantsPropertyName, "wtepart")
						.add(AdvancedRestrictions.eq("wtepart.account.id", fromAccount.getId()))
						.add(
							Subqueries.propertyIn("wtepart.role",
									DetachedCriteria
										.forClass(XWETaskInstance.class, "stirole")
										.add(AdvancedRestrictions.eqProperty("stirole.id", criteriaBuilder.getAlias() + ".id"))
										.createCriteria("stirole.candidateRoles", "cr")
										.setProjection(Projections.property("cr.role"))
								)
							)
						.setProjection(AdvancedProjections.constant(1)
							)
						);
			return restrictionByWorkflowTaskEntityAndParticipant;
		} else {
			// TODO check entity class args
			DetachedCriteria taskInstanceRolesCriteria =
					DetachedCriteria.forClass(XWETaskInstance.class, "tirole")
						.add(AdvancedRestrictions.eqProperty("tirole.id", criteriaBuilder.getAlias() + ".id"))
						.createCriteria("tirole.candidateRoles", "cr")
						.setProjection(Projections.property("cr.role"));

			// The unaliased dynamicReference properties resolve against the participant subquery
			// that receives this restriction. The .class pseudo-property of the outer alias
			// supplies the entity's class for comparison with the stored class name.
			Criterion restrictionByDynamicReference =
					AdvancedRestrictions.conjunction()
						.add(AdvancedRestrictions.eqProperty("dynamicReference.domainObjectClassName", criteriaBuilder.getAlias() + ".class"))
						.add(AdvancedRestrictions.eqProperty("dynamicReference.domainObjectId", criteriaBuilder.getAlias() + ".workflowObject.id"));

			// The account comparison is done on the entity itself, so Hibernate compares by the
			// account's identifier.
			DetachedCriteria dcAccount = DetachedCriteria.forClass(AccountParticipant.class, "DCAPART");
			dcAccount.createCriteria("roles", "APROLES");
			dcAccount.setProjection(AdvancedProjections.constant(1));
			dcAccount.add(AdvancedRestrictions.eq("DCAPART.account", fromAccount));
			dcAccount.add(restrictionByDynamicReference);
			dcAccount.add(Subqueries.propertyIn("APROLES.role", taskInstanceRolesCriteria));

			// Roles and dynamic reference mirror the account subquery; the group link is checked
			// separately through PGROUP.
			DetachedCriteria dcGroup = DetachedCriteria.forClass(GroupParticipant.class, "DCGPART");
			dcGroup.createCriteria("roles", "GPROLES");
			dcGroup.setProjection(AdvancedProjections.constant(1));
			dcGroup.createCriteria("group", "PGROUP");
			dcGroup.add(Subqueries.propertyIn("GPROLES.role", taskInstanceRolesCriteria));
			dcGroup.add(restrictionByDynamicReference);

			// buildCriteriaAccountInAccountGroup returns a new criteria on each call, so adding
			// the PGROUP correlation here does not affect any other subquery.
			DetachedCriteria groupCriteria = buildCriteriaAccountInAccountGroup(fromAccount);
			groupCriteria.add(AdvancedRestrictions.eqProperty("id", "PGROUP.id"));
			dcGroup.add(Subqueries.exists(groupCriteria));

			return AdvancedRestrictions.disjunction().add(Subqueries.exists(dcAccount))
					.add(Subqueries.exists(dcGroup));
		}
	}

	/**
	 * Yields the role values of the candidate roles of the task instance whose id equals the outer
	 * row's id under the criteria's alias. It is reused by the candidate checks and by the
	 * existsAnother methods.
	 */
	@Deprecated
	private DetachedCriteria createTaskInstanceRolesCriteria(
			final DetachedCriteria criteria) {
		return 
			DetachedCriteria
				.forClass(XWETaskInstance.class, "tirole")
				.add(AdvancedRestrictions.eqProperty("tirole.id", criteria.getAlias() + ".id"))
				.createCriteria("tirole.candidateRoles", "cr")
				.setProjection(Projections.property("cr.role"));
	}

	/**
	 * Checks up whether the given criteria builder is over an XWEWorkflowTaskEntity implementer.
	 */
	private void checkCriteriaOverAppropriateEntity(
			final INewCriteriaBuilder criteriaBuilder) {
		// The IllegalArgumentException thrown here and below carries no message, so a null
		// builder, an unloadable name and a wrong type look the same to the caller.
		if (criteriaBuilder == null) { // check of criteria on NULL
			throw new IllegalArgumentException();
		}
		try {
			Class<?> clazz;
			// The entity name must be a fully qualified class name loadable by Class.forName; an
			// entity name that is not a class name ends in ClassNotFoundException and is rethrown
			// as IllegalArgumentException.
			clazz = Class.forName(criteriaBuilder.getEntityOrClassName());
			if (!XWEWorkflowTaskEntity.class.isAssignableFrom(clazz)) {
				throw new IllegalArgumentException();
			}

		} catch (ClassNotFoundException e) {
			throw new IllegalArgumentException();
		}
	}

	/**
	 * Matches a participant's dynamic reference to the outer task's entity class and its workflow
	 * object's id; the result is added to both the account and the group participant subqueries.
	 */
	private Junction createDynamicReferenceRestriction(DetachedCriteria criteria) {
		// TODO check entity class name
		Junction restrictionByDynamicReference =
				AdvancedRestrictions.conjunction()
					.add(AdvancedRestrictions.eqProperty("dynamicReference.domainObjectClassName", criteria.getAlias() + ".class"))
					.add(AdvancedRestrictions.eqProperty("dynamicReference.domainObjectId", criteria.getAlias() + ".workflowObject.id"));
		return restrictionByDynamicReference;
	}

	/**
	 * Checks up whether the given criteria is over an XWEWorkflowTaskEntity implementer.
	 */
	private void checkCriteriaOverAppropriateEntity(
			final DetachedCriteria criteria) {
		if (criteria == null) { // check of criteria on NULL
			throw new IllegalArgumentException();
		}
		try {
			Class<?> clazz;
			// The class name is taken from the criteria through CriteriaUtil, so the same rules
			// apply as for the builder check: it must load and must be an XWEWorkflowTaskEntity.
			clazz = Class.forName(
					CriteriaUtil.getCriteriaClassName(criteria));
			if (!XWEWorkflowTaskEntity.class.isAssignableFrom(clazz)) {
				throw new IllegalArgumentException();
			}

		} catch (ClassNotFoundException e) {
			throw new IllegalArgumentException();
		}
	}

	/**
	 * Yields a projection with the latest due date among the listed tasks of the head row's
	 * process instance. taskNames and workflowNames are paired by index, and workflowNames needs
	 * at least as many entries as taskNames. A workflow name of star means any workflow. For
	 * example, tasks A and B with workflows star and Flow give the condition taskName A, or
	 * taskName B in a process named Flow.
	 */
	@Override
	public Projection createTaskDueDateColumnCriteria(final DueDateColumnParameter columnParameters) {

		List<String> taskNames = columnParameters.getTaskNames();
		List<String> workflowNames = columnParameters.getWorkflowNames();

		// simple case
		if (workflowNames.size() == 1 && "*".equals(workflowNames.get(0))) {
			// With a single wildcard workflow only the first task name is used and the simpler
			// subquery skips the process-name joins.
			return createSimpleTaskDueDateColumnCriteria(columnParameters.getHeadCriteria(), taskNames.get(0));
		}

		// Collects the process instance ids that have a due date for one of the requested task and
		// workflow pairs.
		DetachedCriteria dc = DetachedCriteria.forClass(TaskDueDate.class, "tdd");

		// The task-name-only disjunction is kept apart from the paired one because the outer
		// due-date query filters by task name alone, with no process-name alias available there.
		Disjunction taskNameDisjunction = AdvancedRestrictions.disjunction();
		Disjunction disjunction = AdvancedRestrictions.disjunction();
		for(int i = 0; i < taskNames.size(); i++){

			Conjunction conjunction = AdvancedRestrictions.conjunction();
			// add task name
			conjunction.add(AdvancedRestrictions.eq("taskName", taskNames.get(i)));
			taskNameDisjunction.add(AdvancedRestrictions.eq("taskName", taskNames.get(i)));

			// append workflow name
			if (!"*".equals(workflowNames.get(i))){
				// pd is not defined in dc; it resolves to the processDefinition alias of the
				// enclosing process instance criteria, which is correlated with each candidate id.
				conjunction.add(AdvancedRestrictions.eq("pd.processName", workflowNames.get(i)));
			}

			disjunction.add(conjunction);
		}

		dc.add(disjunction);
		dc.setProjection(Projections.property("processInstanceUUID"));

		// Restricts to process instances of the head row's entity whose id appears in dc, and
		// joins the process definition so that pd is available to dc.
		DetachedCriteria processCriteria = DetachedCriteria.forClass(XWEProcessInstance.class, "pi");
		processCriteria
				.add(Property.forName("id").in(dc))
				.add(AdvancedRestrictions.eqProperty("entityId", columnParameters.getHeadCriteria().getAlias() + ".id"))
				.createCriteria("processDefinition", "pd");

		processCriteria.setProjection(Projections.property("id"));

		// The process instance id is compared with equals, so the process subquery is expected to
		// return at most one id per head row. The max keeps the result to one date when several
		// listed tasks have due dates.
		DetachedCriteria dueDateCriteria = DetachedCriteria.forClass(TaskDueDate.class, "head")
				.add(Property.forName("processInstanceUUID").eq(processCriteria))
				.add(taskNameDisjunction)
				.setProjection(AdvancedProjections.max("dueDate"));

		return AdvancedProjections.subquery(dueDateCriteria);
	}

	private Projection createSimpleTaskDueDateColumnCriteria(final CriteriaSpecificationProxy headCriteria, final String taskName) {

		// Finds the process instance id of the head row's entity without looking at workflow
		// names.
		DetachedCriteria processInstanceCriteria =
				DetachedCriteria.forClass(XWEProcessInstance.class, "pi").add(
						AdvancedRestrictions.eqProperty(
								"entityId", headCriteria.getAlias() + ".id"))
						.setProjection(Projections.property("id"));

		// Projects the due date of the named task itself with no max, so this subquery is expected
		// to find at most one due date for that task in the process instance.
		DetachedCriteria dueDateCriteria =
				DetachedCriteria.forClass(TaskDueDate.class, "head").add(
						Property.forName("processInstanceUUID").eq(processInstanceCriteria))
						.add(AdvancedRestrictions.eq("taskName", taskName))
						.setProjection(Projections.property("dueDate"));

		return AdvancedProjections.subquery(dueDateCriteria);
	}


	/**
	 * Yields a column that is 1 when a running task of a process for the head row's entity, whose
	 * definition supports the given workflow object class, belongs to a process instance with a
	 * due date at or before now.
	 */
	@Override
	public Projection createTaskDueDateOverdueColumnCriteria(final DueDateOverdueColumnParameter columnParameters) {

		// The current time is read once when the projection is built, so a reused projection keeps
		// comparing against that moment.
		DetachedCriteria taskDueDateCriteria = DetachedCriteria.forClass(TaskDueDate.class)
				.add(AdvancedRestrictions.leDate("dueDate", new Date()))
				.setProjection(Projections.property("processInstanceUUID"));

		// The distinct constant 1 makes the subquery return a single value when any task
		// qualifies, however many tasks match.
		return
				// if no running task is overdue the subquery yields NULL,
				// so COALESCE turns it into 0
				AdvancedProjections.function("COALESCE", StandardBasicTypes.BOOLEAN)
				.parameter(AdvancedProjections.subquery(DetachedCriteria.forClass(XWETaskInstance.class, "ti")
					.setProjection(AdvancedProjections.distinct(AdvancedProjections.constant(1)))
					.setResultTransformer(CriteriaSpecification.DISTINCT_ROOT_ENTITY)
					.add(AdvancedRestrictions.in("taskState", getRunningStates()))
					.createCriteria("processInstance", "pi")
					.add(Property.forName("pi.id").in(taskDueDateCriteria))
					.add(AdvancedRestrictions.eqProperty("pi.entityId", columnParameters.getHeadCriteria().getAlias() + ".id"))
					.createCriteria("processDefinition", "pd")
					.add(AdvancedRestrictions.eq("pd.supportedClassName", columnParameters.getWorkflowObjectClassName()))
						))
				.parameter(AdvancedProjections.constant(0));
	}

	/**
	 * Keeps head rows whose entity has a process instance with a listed task whose due date
	 * satisfies the condition; task and workflow names are paired by index with star as a wildcard
	 * workflow. The same date condition and value apply to every pair.
	 */
	@Override
	public Criterion createTaskDueDateFilterCriteria(final DueDateFilterParameter filterParameters) {

		List<String> taskNames = filterParameters.getTaskNames();
		List<String> workflowNames = filterParameters.getWorkflowNames();
		// Yields the process instance ids that have a matching due date for any of the pairs.
		DetachedCriteria dc = DetachedCriteria.forClass(TaskDueDate.class);

		Disjunction disjunction = AdvancedRestrictions.disjunction();
		for(int i = 0; i < taskNames.size(); i++){

			Conjunction conjunction = AdvancedRestrictions.conjunction();
			// add date condition
			conjunction.add(getDateCriterion(filterParameters.getDateCondition(), filterParameters.getDueDateValue()));
			// add task name
			conjunction.add(AdvancedRestrictions.eq("taskName", taskNames.get(i)));

			// append workflow name
			if (!"*".equals(workflowNames.get(i))){
				// pd resolves to the process definition joined in the outer process instance
				// criteria below, as in the column variant.
				conjunction.add(AdvancedRestrictions.eq("pd.processName", workflowNames.get(i)));
			}

			disjunction.add(conjunction);
		}

		dc.add(disjunction);
		dc.setProjection(Projections.property("processInstanceUUID"));

		// process instance
		DetachedCriteria processCriteria = DetachedCriteria.forClass(XWEProcessInstance.class, "pi");
		// The subquery correlates both on the candidate ids from dc and on the head row's id
		// through entityId.
		processCriteria
				.add(Property.forName("id").in(dc))
				.add(AdvancedRestrictions.eqProperty("entityId", filterParameters.getHeadCriteria().getAlias() + ".id"))
				.createCriteria("processDefinition", "pd");

		processCriteria.setProjection(Projections.property("id"));

		// EXISTS only tests for a row, so the id projection set above is not otherwise used.
		return AdvancedSubqueries.exists(processCriteria);
	}

	/**
	 * isOverdue chooses between keeping head rows that have an overdue running task and keeping
	 * those that have none; the same subquery serves both through EXISTS and NOT EXISTS.
	 */
	@Override
	public Criterion createTaskDueDateOverdueFilterCriteria(final DueDateOverdueFilterParameter filterParams) {

		// Process instances with any due date at or before the moment this restriction is built
		// count as overdue; the due date is not tied to the task name of the running task.
		DetachedCriteria taskDueDateCriteria = DetachedCriteria.forClass(TaskDueDate.class)
				.add(AdvancedRestrictions.leDate("dueDate", new Date()))
				.setProjection(Projections.property("processInstanceUUID"));

		// Only running tasks are considered, so a process whose overdue task already finished does
		// not count.
		DetachedCriteria taskCriteria = DetachedCriteria.forClass(XWETaskInstance.class, "ti")
				.add(AdvancedRestrictions.in("taskState", getRunningStates()));

		// Joins the process instance and its definition so the overdue ids, the head row's entity
		// and the supported workflow object class can all be checked in one subquery.
		taskCriteria.createCriteria("processInstance", "pi")
				.add(Property.forName("pi.id").in(taskDueDateCriteria))
				.add(AdvancedRestrictions.eqProperty("pi.entityId", filterParams.getHeadCriteria().getAlias() + ".id"))
				.createCriteria("processDefinition", "pd")
				.add(AdvancedRestrictions.eq("pd.supportedClassName", filterParams.getWorkflowObjectClassName()));

		taskCriteria.setProjection(Projections.property("id"));

		// With isOverdue false the result also keeps head rows that have no running task at all.
		if (filterParams.isOverdue()) {
			return AdvancedSubqueries.exists(taskCriteria);
		} else {
			return AdvancedSubqueries.notExists(taskCriteria);
		}
	}

	public ICurrentTaskProjectionsAndCriterionsBuilder getCurrentTaskProjectionsAndCriterionsBuilder() {
		return currentTaskProjectionsAndCriterionsBuilder;
	}

	/**
	 * Delegates to XWEQuerier so the due-date criteria here use the same running-state set as
	 * createDataSourceRestriction.
	 */
	private Collection<XWETaskInstanceState> getRunningStates() {
		return XWEQuerier.getRunningStates();
	}

	/**
	 * Maps a filter condition to the matching date comparison on dueDate; the date value is passed
	 * through as given.
	 */
	private Criterion getDateCriterion (Condition condition, Object dueDateValue) {
		Criterion dateCriterion = null;
		switch (condition) {
			case EQUALS:
				dateCriterion = AdvancedRestrictions.eqDate("dueDate", dueDateValue);
				break;
			case NOT_EQUALS:
				dateCriterion = AdvancedRestrictions.neDate("dueDate", dueDateValue);
				break;
			case GREATER_THAN:
				dateCriterion = AdvancedRestrictions.gtDate("dueDate", dueDateValue);
				break;
			case LESS_THAN:
				dateCriterion = AdvancedRestrictions.ltDate("dueDate", dueDateValue);
				break;
			default:
				break;
		}
		return dateCriterion;
	}

	/**
	 * True when the task under the given alias has a direct participant whose id differs from the
	 * assignee's id; the alias must name a row whose id matches an XWETaskInstance id.
	 */
	public Criterion existsAnotherThanSpecifiedAccountInTaskParticipants(
			final String alias,
			final Account taskAssignee) {
		return
				Subqueries.exists(DetachedCriteria
					.forClass(XWETaskInstance.class, "sti")
					.add(AdvancedRestrictions.eqProperty("sti.id", alias + ".id"))
					.createAlias("participants", "pt")
					.add(AdvancedRestrictions.ne("pt.id", taskAssignee.getId()))
					.setProjection(AdvancedProjections.constant(1))
				);
	}

	/**
	 * True when someone other than the assignee could take the task through a candidate role. Any
	 * account participant except the assignee counts, and any group participant counts, including
	 * a group the assignee belongs to.
	 */
	@SuppressWarnings("serial")
	public Criterion existsAnotherTaskCandidate(final DetachedCriteria criteria, final Account taskAssignee) {
		// This restriction names pd and pi without defining them, so the caller's criteria must
		// already join the process instance as pi and its definition as pd.
		Criterion restrictionByDynamicReference = restrictionForDynamicReferenceOfRootTaskCriteria();

		// Candidate roles are taken from the task instance with the same id as the criteria's
		// root, so criteria needs an alias.
		DetachedCriteria taskInstanceRolesCriteria = createTaskInstanceRolesCriteria(criteria);

		DetachedCriteria dcAccount = detachedCriteriaForAccountParticipant(restrictionByDynamicReference, taskInstanceRolesCriteria);
		// The exclusion uses the subquery's own alias, DCAPART, and compares by the account
		// entity.
		dcAccount.add(AdvancedRestrictions.ne(dcAccount.getAlias() + ".account", taskAssignee));

		// No exclusion is added for groups, so any group participant with a candidate role
		// satisfies this side of the OR.
		DetachedCriteria dcGroup = detachedCriteriaForGroupParticipant(restrictionByDynamicReference, taskInstanceRolesCriteria);

		return AdvancedRestrictions.or(
				AdvancedSubqueries.exists(dcAccount),
				AdvancedSubqueries.exists(dcGroup)
				);
	}

	/**
	 * True when the task under the given alias has a participant group other than the given group,
	 * compared by group id.
	 */
	public Criterion existsAnotherThanSpecifiedAccountGroupInTaskParticipants(
			final String alias,
			final AccountGroup taskAssignee) {
		return
				Subqueries.exists(DetachedCriteria
					.forClass(XWETaskInstance.class, "sti")
					.add(AdvancedRestrictions.eqProperty("sti.id", alias + ".id"))
					.createAlias("participantGroups", "pt")
					.add(AdvancedRestrictions.ne("pt.id", taskAssignee.getId()))
					.setProjection(AdvancedProjections.constant(1))
				);		
	}

	/**
	 * Mirror of existsAnotherTaskCandidate for a group assignee: only the group participant side
	 * excludes the assignee, and any account participant with a candidate role counts.
	 */
	@SuppressWarnings("serial")
	public Criterion existsAnotherTaskGroupCandidate(final DetachedCriteria criteria, final AccountGroup taskAssignee) {
		Criterion restrictionByDynamicReference = restrictionForDynamicReferenceOfRootTaskCriteria();

		DetachedCriteria taskInstanceRolesCriteria = createTaskInstanceRolesCriteria(criteria);

		DetachedCriteria dcAccount = detachedCriteriaForAccountParticipant(restrictionByDynamicReference, taskInstanceRolesCriteria);

		DetachedCriteria dcGroup = detachedCriteriaForGroupParticipant(restrictionByDynamicReference, taskInstanceRolesCriteria);
		// The comparison is on the group entity through the DCGPART alias, so a participant of the
		// same group is excluded.
		dcGroup.add(AdvancedRestrictions.ne(dcGroup.getAlias() + ".group", taskAssignee));

		return AdvancedRestrictions.or(
				AdvancedSubqueries.exists(dcAccount),
				AdvancedSubqueries.exists(dcGroup)
				);
	}

	/**
	 * Unlike createDynamicReferenceRestriction, the class name and object id come from the process
	 * definition and process instance aliases of the enclosing query rather than from the task
	 * entity.
	 */
	private Criterion restrictionForDynamicReferenceOfRootTaskCriteria() {
		return
				Restrictions.conjunction()
					.add(AdvancedRestrictions.eqProperty("dynamicReference.domainObjectClassName", "pd.supportedClassName"))
					.add(AdvancedRestrictions.eqProperty("dynamicReference.domainObjectId", "pi.entityId"));
	}

	/**
	 * Builds the group participant subquery without any group-membership check, so it matches any
	 * group participant whose dynamic reference and role qualify.
	 */
	@SuppressWarnings("serial")
	private DetachedCriteria detachedCriteriaForGroupParticipant(Criterion restrictionByDynamicReference, DetachedCriteria taskInstanceRolesCriteria) {
		DetachedCriteria dcGroup = DetachedCriteria.forClass(GroupParticipant.class, "DCGPART");
		dcGroup.createCriteria("roles", "GPROLES");
		dcGroup.setProjection(AdvancedProjections.constant(1));
		dcGroup.add(Subqueries.propertyIn("GPROLES.role", taskInstanceRolesCriteria));
		dcGroup.add(restrictionByDynamicReference);
		return dcGroup;
	}

	/**
	 * Builds the account participant subquery without an account condition; callers add one when
	 * needed, as existsAnotherTaskCandidate does.
	 */
	@SuppressWarnings("serial")
	private DetachedCriteria detachedCriteriaForAccountParticipant(Criterion restrictionByDynamicReference,
			DetachedCriteria taskInstanceRolesCriteria) {
		DetachedCriteria dcAccount = DetachedCriteria.forClass(AccountParticipant.class, "DCAPART");
		dcAccount.createCriteria("roles", "APROLES");
		dcAccount.setProjection(AdvancedProjections.constant(1));
		dcAccount.add(restrictionByDynamicReference);
		dcAccount.add(Subqueries.propertyIn("APROLES.role", taskInstanceRolesCriteria));
		return dcAccount;
	}	
}
