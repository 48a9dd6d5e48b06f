/*
 * Turns risk assessment results into single-number hard facts. It finds the active, non-deleted
 * generators whose dependency template matches an assessment's template, or, going the other way,
 * the assessments whose type matches a generator's dependency type. For each pairing with a
 * permanent contribution, it takes impact, likelihood, risk index or an indicator answer score and
 * persists it as a hard fact scoped like the assessment. A hard fact is written only when none
 * from that generator already references the contribution and the value differs from the latest
 * hard fact's value. Per-item failures are collected and returned instead of thrown.
 */
package com.dradenor.suite.modules.ris.business.hardfact;

import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.domain.DomainObject;
import com.dradenor.suite.kernel.services.newapproach.Instantiator;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.kernel.services.newapproach.Persister;
import com.dradenor.suite.modules.ccc.domain.components.Multiplicity;
import com.dradenor.suite.modules.hardfact.domain.DataTypeNameEnum;
import com.dradenor.suite.modules.hardfact.domain.HardFact;
import com.dradenor.suite.modules.hardfact.domain.HardFactType;
import com.dradenor.suite.modules.hardfact.domain.HardFactValue;
import com.dradenor.suite.modules.hardfact.hibernate.restriction.MultiplicityRestriction;
import com.dradenor.suite.modules.hardfact.services.loader.HardFactLoaderImpl;
import com.dradenor.suite.modules.ris.domain.generator.HardFactGenerator;
import com.dradenor.suite.modules.ris.domain.generator.HardFactGeneratorValue;
import com.dradenor.suite.modules.ris.domain.indicator.IndicatorPointer;
import com.dradenor.suite.modules.ris.domain.process.Template;
import com.dradenor.suite.modules.ris.domain.process.Type;
import com.dradenor.suite.modules.ris.domain.process.assessment.Assessment;
import com.dradenor.suite.modules.ris.domain.process.contribution.Contribution;
import com.dradenor.suite.modules.ris.domain.process.contribution.answer.AbstractAnswer;
import com.dradenor.suite.modules.ris.operator.loader.IContributionLoader;
import com.dradenor.suite.modules.ris.util.datasource.AssessmentRestrictions;
import com.dradenor.suite.modules.ris.util.datasource.TemplateRestrictions;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import javax.annotation.Nullable;

import org.hibernate.criterion.CriteriaSpecification;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.transaction.annotation.Transactional;

public class HardFactGeneratorService implements IRiskHardFactGeneratorService {

	/**
	 * Common dao.
	 */
	private DAO<DomainObject> dao;

	@Operator(Assessment.class)
	private Loader<Assessment> assessmentLoader;

	@Operator(HardFactGenerator.class)
	private Loader<HardFactGenerator> geteratorLoader;

	@Operator(HardFact.class)
	private Instantiator<HardFact> hardFactInstantiator;

	/**
	 * Both generation methods cast this loader to HardFactLoaderImpl to call getLastHardFact, so
	 * the injected instance must be of that class or a ClassCastException follows.
	 */
	@Operator(HardFact.class)
	private Loader<HardFact> hardFactLoader;

	@Operator(HardFact.class)
	private Persister<HardFact> hardFactPersister;

	@Operator(Contribution.class)
	private IContributionLoader contributionLoader;

	@Transactional(readOnly = true)
	@Override
	public List<Template> findTemplatesForHFType(@Nullable final HardFactType hfType) {

		final DetachedCriteria c = DetachedCriteria.forClass(Template.class);
		// Distinct roots are needed because the join on "type" below can repeat a template row.
		c.setResultTransformer(CriteriaSpecification.DISTINCT_ROOT_ENTITY);
		c.add(TemplateRestrictions.availableTemplate());

		if (hfType != null) {
			// createCriteria joins "type" as an inner join, so when a hard fact type is given,
			// templates without a type drop out of the result.
			final DetachedCriteria typeCriteria = c.createCriteria("type");
			this.addTypeMultiplicityRestrictions(hfType, typeCriteria);
		}
		return this.dao.findByCriteria(c);
	}

	@Transactional(readOnly = true)
	@Override
	public List<HardFactType> findHFTypesForType(@Nullable final Type type) {

		final DetachedCriteria c = DetachedCriteria.forClass(HardFactType.class);
		// Hard fact types are kept only when not deleted and with validDates false.
		c.add(Restrictions.eq("deleteFlag", false));
		c.add(Restrictions.eq("validDates", false));
		c.setResultTransformer(CriteriaSpecification.DISTINCT_ROOT_ENTITY);

		// only hard fact types with the SINGLE_NUMBER data type
		c.createAlias("dataType", "dataType");
		c.add(Restrictions.eq("dataType.name", DataTypeNameEnum.SINGLE_NUMBER));

		// With a null type every SINGLE_NUMBER type passes; otherwise each of the type's four
		// multiplicities must be compatible.
		if (type != null) {
			this.addHFTypeMultiplicityRestrictions(type, c);
		}
		return this.dao.findByCriteria(c);
	}

	@Transactional
	@Override
	public Collection<Exception> createHardfacts(final Long entityId) {
		final Assessment assessment = this.assessmentLoader.load(entityId);
		final DetachedCriteria c = DetachedCriteria.forClass(HardFactGenerator.class);
		c.createAlias("hardFactGeneratorDependency", "hardFactGeneratorDependency");
		// Generators are matched through their dependency's template, so an assessment only feeds
		// generators configured for its own template.
		c.add(Restrictions.eq("hardFactGeneratorDependency.template", assessment.getTemplate()));
		c.add(Restrictions.ne("active", false));
		c.add(Restrictions.ne("deleteFlag", true));
		c.setResultTransformer(CriteriaSpecification.DISTINCT_ROOT_ENTITY);

		// Loaded once, so every matching generator is evaluated against the same latest permanent
		// contribution.
		final Contribution contribution = this.contributionLoader.loadLastPermanent(assessment);

		final List<HardFactGenerator> generators = this.dao.findByCriteria(c);
		final Collection<Exception> hardfactExceptions = new ArrayList<>();

		for (final HardFactGenerator generator : generators) {
			// The previous hard fact is looked up by the assessment's class name and id, the same
			// pair createHardFact stores as the linked object.
			final HardFact hardFact = ((HardFactLoaderImpl) this.hardFactLoader)
					.getLastHardFact(generator, assessment.getClass().getName(), assessment.getId());
			// Each generator runs in its own try block, so one failing generator does not stop the
			// others; its exception is returned to the caller.
			try {
				this.createHardFact(assessment, generator, contribution, hardFact);
			} catch (final Exception ex) {
				hardfactExceptions.add(ex);
			}
		}
		return hardfactExceptions;
	}

	@Transactional
	@Override
	public Collection<Exception> createPastHardFacts(final Long generatorId) {
		final HardFactGenerator generator = this.geteratorLoader.load(generatorId);
		final DetachedCriteria c = DetachedCriteria.forClass(Assessment.class);
		// This reverses createHardfacts: it starts from one generator and collects every active,
		// non-deleted assessment of the dependency's type.
		c.add(AssessmentRestrictions.typeEq(generator.getHardFactGeneratorDependency().getType()));
		c.add(AssessmentRestrictions.active());
		c.add(AssessmentRestrictions.notDeleted());
		c.setResultTransformer(CriteriaSpecification.DISTINCT_ROOT_ENTITY);

		final List<Assessment> assessments = this.dao.findByCriteria(c);
		final Collection<Exception> hardfactExceptions = new ArrayList<>();
		for (final Assessment assessment : assessments) {
			// Contributions come in ascending date order, so each is compared with the value
			// produced for the contribution before it.
			final List<Contribution> contributions = this.contributionLoader
					.loadAllPermanentByDateAsc(assessment);
			for (final Contribution contribution : contributions) {
				// Re-queried for every contribution rather than once per assessment, so whatever
				// the loader returns after the previous persist becomes the comparison base; with
				// impacts 3, 3, 5, only the first 3 and the 5 differ from their predecessor.
				final HardFact hardFact = ((HardFactLoaderImpl) this.hardFactLoader).getLastHardFact(
						generator,
						assessment.getClass().getName(), assessment.getId());
				try {
					this.createHardFact(assessment, generator, contribution, hardFact);
				} catch (final Exception ex) {
					hardfactExceptions.add(ex);
				}
			}
		}
		return hardfactExceptions;
	}

	@Transactional(readOnly = true)
	@Override
	public boolean isTemplateUsed(final Template template) {
		final String alias = "dep";
		final DetachedCriteria hfGeneratorCriteria = DetachedCriteria.forClass(HardFactGenerator.class);
		// Unlike createHardfacts, no active or delete flag is checked, so inactive or deleted
		// generators still count as using the template.
		hfGeneratorCriteria.createAlias("hardFactGeneratorDependency", alias, 1);
		// Only ids are projected, since the caller needs nothing beyond whether any row exists.
		hfGeneratorCriteria.setProjection(Projections.id());
		hfGeneratorCriteria.add(Restrictions.eq(alias + ".template", template));
		return !this.dao.findByCriteria(hfGeneratorCriteria).isEmpty();
	}

	/**
	 * Restricts the joined template type to multiplicities compatible with the hard fact type; the
	 * type's "materialGroupMultiplicity" column is paired with the hard fact type's category
	 * multiplicity.
	 */
	private void addTypeMultiplicityRestrictions(final HardFactType hfType,
			final DetachedCriteria typeCriteria) {
		typeCriteria.add(MultiplicityRestriction.typeMultiplicityRestriction("supplierMultiplicity",
				hfType.getSupplierMultiplicity()));
		typeCriteria.add(MultiplicityRestriction.typeMultiplicityRestriction("organizationMultiplicity",
				hfType.getOrganizationMultiplicity()));
		typeCriteria.add(MultiplicityRestriction.typeMultiplicityRestriction("materialGroupMultiplicity",
				hfType.getCategoryMultiplicity()));
		typeCriteria.add(MultiplicityRestriction.typeMultiplicityRestriction("regionMultiplicity",
				hfType.getRegionMultiplicity()));
	}

	/**
	 * Mirror of addTypeMultiplicityRestrictions: here the hard fact type's "categoryMultiplicity"
	 * column is checked against the assessment type's material group multiplicity.
	 */
	private void addHFTypeMultiplicityRestrictions(final Type type,
			final DetachedCriteria hfTypeCriteria) {
		hfTypeCriteria.add(MultiplicityRestriction.hardFactTypeMultiplicityRestriction("supplierMultiplicity",
				type.getSupplierMultiplicity()));
		hfTypeCriteria.add(MultiplicityRestriction.hardFactTypeMultiplicityRestriction("organizationMultiplicity",
				type.getOrganizationMultiplicity()));
		hfTypeCriteria.add(MultiplicityRestriction.hardFactTypeMultiplicityRestriction("regionMultiplicity",
				type.getRegionMultiplicity()));
		hfTypeCriteria.add(MultiplicityRestriction.hardFactTypeMultiplicityRestriction("categoryMultiplicity",
				type.getMaterialGroupMultiplicity()));
	}

	private void createHardFact(final Assessment assessment, final HardFactGenerator generator,
			final Contribution riskContribution, final HardFact previousHardFact) {

		// stop contributions double assigning to hardFact
		final DetachedCriteria c = DetachedCriteria.forClass(HardFact.class);
		c.add(Restrictions.eq("hardFactGenerator", generator));
		c.add(Restrictions.eq("additionalObjectId", riskContribution.getId()));
		c.add(Restrictions.eq("additionalObjectClass", riskContribution.getClass().getName()));
		// A count projection yields a single-row list, so get(0) is the number of hard facts this
		// generator already made from this contribution.
		c.setProjection(Projections.countDistinct("id"));
		final List<Long> sameHardFacts = this.dao.findByCriteria(c);
		if (sameHardFacts.get(0) > 0) {
			return;
		}

		// get last hard fact for value compare
		BigDecimal hardFactResult = null;
		// The loop keeps the value of the last entry iterated; hard facts written here hold
		// exactly one value at position 0, so that is their number.
		BigDecimal previousHardFactResult = null;
		if (previousHardFact != null) {
			for (final HardFactValue hardFactValue : previousHardFact.getHardFactValues()) {
				previousHardFactResult = hardFactValue.getNumberValue();
			}
		}

		// The dependency's value kind picks the branch that may match; a branch fills
		// hardFactResult only if there is no previous value or the new one differs, e.g. previous
		// impact 4 and current 4 leaves it null and nothing is written.
		if (generator.getHardFactGeneratorDependency().getHardFactGeneratorValue().equals(
				HardFactGeneratorValue.IMPACT)
				&& (previousHardFactResult == null || riskContribution.getResult().getImpact()
						.getValue().compareTo(previousHardFactResult) != 0)) {
			hardFactResult = riskContribution
					.getResult()
					.getImpact()
					.getValue();
		}
		if (generator.getHardFactGeneratorDependency().getHardFactGeneratorValue()
				.equals(HardFactGeneratorValue.LIKELIHOOD)
				&& (previousHardFactResult == null || riskContribution.getResult().getLikelihood()
						.getValue().compareTo(previousHardFactResult) != 0)) {
			hardFactResult = riskContribution.getResult().getLikelihood().getValue();
		}
		if (generator.getHardFactGeneratorDependency().getHardFactGeneratorValue()
				.equals(HardFactGeneratorValue.RISK_SCORE)
				&& (previousHardFactResult == null || riskContribution.getResult().getRiskIndex()
						.getValue().compareTo(previousHardFactResult) != 0)) {
			hardFactResult = riskContribution.getResult().getRiskIndex().getValue();
		}
		if (generator.getHardFactGeneratorDependency().getHardFactGeneratorValue()
				.equals(HardFactGeneratorValue.INDICATOR)) {
			// If no answer matches the pointer, currentAnswer is null; with no previous value,
			// hardFactResult stays null and the method returns below.
			final BigDecimal currentAnswer = this.getAnswerValue(
					riskContribution.getAnswers(),
					generator.getHardFactGeneratorDependency().getIndicatorPointer());
			if (previousHardFactResult == null || previousHardFactResult.compareTo(currentAnswer) != 0) {
				hardFactResult = currentAnswer;
			}
		}

		// Null here means the value is unchanged from the last hard fact or no branch applied.
		if (hardFactResult == null)
			return;

		final HardFact hardFact = this.hardFactInstantiator.instantiate();

		// link to assessment
		hardFact.setLinkedObjectId(assessment.getId());
		hardFact.setLinkedObjectClass(assessment.getClass().getName());

		// link to contribution
		hardFact.setAdditionalObjectId(riskContribution.getId());
		hardFact.setAdditionalObjectClass(riskContribution.getClass().getName());

		// The hard fact is dated by the contribution's creation time, not by when generation runs.
		hardFact.setCreateOn(riskContribution.getCreatedOn());
		hardFact.setHardFactType(generator.getHardFactType());
		hardFact.setHardFactGenerator(generator);

		// scope material groups
		if (generator.getHardFactType().getCategoryMultiplicity() == Multiplicity.ONE_MANDATORY) {
			hardFact.getScope().getCategoryCollection().addAll(assessment.getScopeMaterialGroups());
		}

		// scope organisation
		if (generator.getHardFactType().getOrganizationMultiplicity() == Multiplicity.ONE_MANDATORY) {
			hardFact.getScope().getOrganisationCollection().addAll(assessment.getScopeOrganizations());
		}

		// scope region
		if (generator.getHardFactType().getRegionMultiplicity() == Multiplicity.ONE_MANDATORY) {
			hardFact.getScope().getRegionCollection().addAll(assessment.getScopeRegions());
		}

		// scope supplier
		if (generator.getHardFactType().getSupplierMultiplicity() == Multiplicity.ONE_MANDATORY) {
			hardFact.getScope().getSupplierCollection().addAll(assessment.getScopeSuppliers());
		}

		// scope contract
		if (generator.getHardFactType().getContractMultiplicity() == Multiplicity.ONE_MANDATORY) {
			hardFact.getScope().getContractCollection().addAll(assessment.getContracts());
		}

		// simple number
		final HardFactValue hardFactValue = new HardFactValue();
		hardFactValue.setPosition(0L);
		hardFactValue.setHardFact(hardFact);
		hardFactValue.setNumberValue(hardFactResult);
		hardFact.getHardFactValues().add(hardFactValue);

		this.hardFactPersister.persist(hardFact);
	}

	/**
	 * Returns the score of the first answer whose indicator history pointer equals the given
	 * pointer, or null when the set is empty or nothing matches.
	 */
	private BigDecimal getAnswerValue(final Set<AbstractAnswer> answers,
			final IndicatorPointer pointer) {

		for (final AbstractAnswer answer : answers) {
			if (answer.getIndicator().getHistoryDescription().getHistorizableObjectPointer()
					.equals(pointer))
				return answer.getScore();
		}
		return null;
	}

	@Required
	public void setDao(final DAO<DomainObject> dao) {
		this.dao = dao;
	}

}
