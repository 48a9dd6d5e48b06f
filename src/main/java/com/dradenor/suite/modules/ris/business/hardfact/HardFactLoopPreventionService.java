/*
 * Rejects hard fact generators and scorecards whose hard fact dependencies would form a cycle,
 * throwing HardFactLoopException when one is found. Each check loads three id mappings through the
 * injected DAO with Hibernate criteria: hard fact type to indicator pointers, indicator pointer to
 * the ids the Template query yields, and generator dependency type to hard fact types. It hands
 * these maps to LoopAnalyzer, which walks the graph depth first from the starting node and records
 * the visited nodes of each kind. The caller then tests whether the target id was reached.
 */
package com.dradenor.suite.modules.ris.business.hardfact;

import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.domain.DomainObject;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedProjections;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions;
import com.dradenor.suite.modules.ris.domain.generator.HardFactGenerator;
import com.dradenor.suite.modules.ris.domain.generator.HardFactGeneratorValue;
import com.dradenor.suite.modules.ris.domain.indicator.ChoiceType;
import com.dradenor.suite.modules.ris.domain.indicator.Indicator;
import com.dradenor.suite.modules.ris.domain.indicator.IndicatorPointer;
import com.dradenor.suite.modules.ris.domain.indicator.IndicatorType;
import com.dradenor.suite.modules.ris.domain.process.Template;
import com.dradenor.suite.modules.ris.domain.scorecard.IndicatorReference;
import com.dradenor.suite.modules.ris.domain.scorecard.Scorecard;
import com.dradenor.suite.modules.ris.util.IndicatorUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projection;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Required;

public class HardFactLoopPreventionService {

	private DAO<DomainObject> dao;

	/**
	 * Throws HardFactLoopException when the generator's own hard fact type can reach what it
	 * depends on. For an INDICATOR dependency the target is the indicator's pointer, and the walk
	 * runs only for a non-null choice indicator whose type uses hard facts, so other indicator
	 * dependencies pass unchecked. For any other dependency value the target is the dependency's
	 * type id.
	 */
	public void checkHardfactGenerator(HardFactGenerator hardFactGenerator) {
		if (HardFactGeneratorValue.INDICATOR.equals(hardFactGenerator.getHardFactGeneratorDependency().getHardFactGeneratorValue()) ) {
			Indicator indicator = hardFactGenerator.getHardFactGeneratorDependency().getIndicator();
			if (indicator != null && IndicatorUtil.isChoiceIndicator(indicator) && ((ChoiceType) indicator.getIndicatorType()).isUseHardfacts() ) {
				LoopAnalyzer loopAnalyzer = buildLoopAnalyzer();
				if (loopAnalyzer.hasWayFromHardfactTypeToIndicator(
						hardFactGenerator.getHardFactType().getId(),
						indicator.getHistoryDescription().getHistorizableObjectPointer().getId())
				) {
					throw new HardFactLoopException();
				}
			}
		}
		else {
			LoopAnalyzer loopAnalyzer = buildLoopAnalyzer();
			if (loopAnalyzer.hasWayFromHardfactTypeToRisType(
					hardFactGenerator.getHardFactType().getId(),
					hardFactGenerator.getHardFactGeneratorDependency().getType().getId())
			) {
				throw new HardFactLoopException();
			}
		}
	}

	/**
	 * Collects the pointer of each referenced choice indicator that uses hard facts, together with
	 * that indicator's hard fact type, and fails if any of those types can be reached from any of
	 * those pointers. For example, if pointer 5 maps to id 7 and id 7 maps to hard fact type 3, a
	 * scorecard holding pointer 5 with a choice of type 3 throws. With no such indicators nothing
	 * is queried.
	 */
	public void checkScorecard(Scorecard scorecard) {
		Set<Long> indicatorPointers = new HashSet<Long>();
		Set<Long> hardfactTypes = new HashSet<Long>();

		for (IndicatorReference indicatorReference : scorecard.getIndicatorReferences() ) {
			IndicatorType indicatorType = indicatorReference.getIndicator().getIndicatorType();
			if (IndicatorUtil.isChoiceIndicator(indicatorReference.getIndicator()) && ((ChoiceType) indicatorType).isUseHardfacts() ) {

				indicatorPointers.add(indicatorReference.getIndicatorPointer().getId());
				hardfactTypes.add(((ChoiceType) indicatorType).getHardFactType().getId());

			}
		}

		if (!indicatorPointers.isEmpty()) {
			// Passing the scorecard lets its own references count even while its version has no
			// validFrom yet.
			LoopAnalyzer loopAnalyzer = buildLoopAnalyzer(scorecard);
			if (loopAnalyzer.hasWayFromIndicatorsToHardfactTypes(indicatorPointers, hardfactTypes)) {
				throw new HardFactLoopException();
			}
		}
	}

	private LoopAnalyzer buildLoopAnalyzer() {
		return buildLoopAnalyzer(null);
	}


	/**
	 * Runs three queries in order. The pointer ids from the first query bound the second and
	 * third, so indicators not used by any hard fact type never enter the graph. With a null
	 * scorecard, only references from scorecard slices that have a validFrom are loaded.
	 */
	private LoopAnalyzer buildLoopAnalyzer(Scorecard scorecard) {
		List<Object[]> listHftInd = dao.findByCriteria(buildHardfactTypeIndicatorPointersCriteria());
		Map<Long, Set<Long>> hardFactTypeIndicators = buildReferenceMap(listHftInd);

		List<Long> indicatorPointersId = new ArrayList<Long>();
		// Column 1 of each row is the indicator pointer id; repeated ids only repeat values in the
		// IN list.
		for (Object[] rec : listHftInd) {
			indicatorPointersId.add((Long) rec[1]);
		}

		List<Object[]> listIndType = dao.findByCriteria(buildIndicatorPointerRisTypesCriteria(indicatorPointersId, scorecard));
		Map<Long, Set<Long>> indicatorTypes = buildReferenceMap(listIndType);

		List<Object[]> listTypeHft = dao.findByCriteria(buildRisTypeHardfactTypesCriterion(indicatorPointersId));
		Map<Long, Set<Long>> risTypesHardfactTypes = buildReferenceMap(listTypeHft);

		return new LoopAnalyzer(hardFactTypeIndicators, indicatorTypes, risTypesHardfactTypes);
	}


	private DetachedCriteria buildHardfactTypeIndicatorPointersCriteria() {
		// all indicators (their pointers) used by hardfactTypes
		DetachedCriteria indicatorCriteria = DetachedCriteria.forClass(Indicator.class, "indicatorAlias");

		indicatorCriteria.createAlias("indicatorAlias.historyDescription.historizableObjectPointer", "indicatorPointerAlias");
		indicatorCriteria.createAlias("indicatorAlias.indicatorType", "indicatorTypeAlias");
		indicatorCriteria.createAlias("indicatorTypeAlias.hardFactType", "hardFactTypeAlias");
		indicatorCriteria.add(Restrictions.eq("indicatorTypeAlias.useHardfacts", Boolean.TRUE));
		// Indicator versions without a validFrom are left out, so they add no hard fact type
		// edges.
		indicatorCriteria.add(Restrictions.isNotNull("indicatorAlias.historyDescription.validFrom"));

		Projection projectionList = Projections.projectionList().
				add(Projections.property("hardFactTypeAlias.id")).
				add(Projections.property("indicatorPointerAlias.id"));

		indicatorCriteria.setProjection(AdvancedProjections.distinct(projectionList));

		return indicatorCriteria;
	}


	private DetachedCriteria buildIndicatorPointerRisTypesCriteria(List<Long> allowedIndicatorPointerIds, Scorecard scorecard) {

		String templateAlias = "risTemplate";
		String scPointerAlias = "risScPointer";
		String scorecardAlias = "risScorecard";
		String indRefAlias = "risIndRef";
		String indPointerAlias = "risIndPointer";

		DetachedCriteria templateCriteria = DetachedCriteria.forClass(Template.class, templateAlias);
		templateCriteria.createAlias(templateAlias + ".scorecardPointer", scPointerAlias);
		templateCriteria.createAlias(scPointerAlias + ".slices", scorecardAlias);
		// createAlias returns the same criteria object, so restrictions added through
		// indicatorRefCriteria apply to the Template query itself.
		DetachedCriteria indicatorRefCriteria = templateCriteria.createAlias(scorecardAlias + ".indicatorReferences", indRefAlias);
		templateCriteria.createAlias(indRefAlias + ".indicatorPointer", indPointerAlias);

		if (scorecard == null) {
			indicatorRefCriteria.add(Restrictions.isNotNull(scorecardAlias + ".historyDescription.validFrom"));
		}
		else {
			// Keeps slices that have a validFrom, plus slices without one whose indicator
			// reference belongs to the given scorecard.
			indicatorRefCriteria.add(
					Restrictions.disjunction()
							.add(Restrictions.isNotNull(scorecardAlias + ".historyDescription.validFrom") )
							.add( Restrictions.conjunction()
									.add(Restrictions.isNull(scorecardAlias + ".historyDescription.validFrom"))
									.add(Restrictions.eq(indRefAlias + ".scorecard", scorecard))
					)
			);
		}
		indicatorRefCriteria.add(buildInCriterion(indPointerAlias + ".id", allowedIndicatorPointerIds));

		// Pairs each indicator pointer id with the root Template's id. These pairs become the
		// indicatorTypes map, whose values LoopAnalyzer then looks up as keys in
		// risTypesHardfactTypes.
		Projection projectionList = Projections.projectionList().
				add(Projections.property(indPointerAlias + ".id")).
				add(Projections.id());

		indicatorRefCriteria.setProjection(AdvancedProjections.distinct(projectionList));
		return indicatorRefCriteria;
	}


	private DetachedCriteria buildRisTypeHardfactTypesCriterion(List<Long> allowedIndicatorPointerIds) {
		DetachedCriteria generatorCriteria = DetachedCriteria.forClass(HardFactGenerator.class, "generatorAlias");

		generatorCriteria.createAlias("generatorAlias.hardFactType", "hardfactTypeAlias");
		generatorCriteria.createAlias("generatorAlias.hardFactGeneratorDependency", "generatorDependencyAlias");
		generatorCriteria.createAlias("generatorDependencyAlias.type", "risTypeAlias");

		// Generators whose dependency is not INDICATOR are always kept. INDICATOR ones are kept
		// only when their pointer is among those found by the first query, so with an empty list
		// none of them are.
		generatorCriteria.add(Restrictions.disjunction()
				.add(Restrictions.ne("generatorDependencyAlias.hardFactGeneratorValue", HardFactGeneratorValue.INDICATOR))
				.add(buildInCriterion("generatorDependencyAlias.indicatorPointer.id", allowedIndicatorPointerIds))
		);

		Projection projectionList = Projections.projectionList().
						add(Projections.property("risTypeAlias.id")).
						add(Projections.property("hardfactTypeAlias.id"));

		generatorCriteria.setProjection(projectionList);

		return generatorCriteria;
	}

	/**
	 * A null or empty list gets alwaysFalseRestriction in place of an IN over no values.
	 */
	private Criterion buildInCriterion(String propertyName, List values) {
		if(values != null && !values.isEmpty())
			return AdvancedRestrictions.in(propertyName, values);
		else
			return AdvancedRestrictions.alwaysFalseRestriction();
	}


	/**
	 * Rows with a null in either column are skipped and repeated pairs collapse in the set. For
	 * example, rows (1,10), (1,11), (2,10), (1,10) give {1=[10,11], 2=[10]}. A null list yields an
	 * empty map.
	 */
	private Map<Long, Set<Long>> buildReferenceMap(List<Object[]> list) {		// takes the list of 2 element arrays
		// and returns Map where (element0 - key, SUBSET of element1 - values)

		Map<Long, Set<Long>> map = new HashMap<Long, Set<Long>>();
		if (list != null) {
			for (Object[] rec : list) {
				Long mainId = (Long) rec[0];
				Long dependentId = (Long) rec[1];

				if (mainId == null || dependentId == null)
					continue;

				Set<Long> set = map.get(mainId);
				if (set == null) {
					set = new HashSet<Long>();
					map.put(mainId, set);
				}
				set.add(dependentId);
			}
			return map;
		} else
			return map;
	}

	/**
	 * Holds the three edge maps and three visited sets. Each public query clears the visited sets
	 * first, so one instance can answer several queries in turn and each starts fresh.
	 */
	public static class LoopAnalyzer {

		// Mappings (key is a reference, values are referenced objects)
		private Map<Long, Set<Long>> hardFactTypeIndicators;
		private Map<Long, Set<Long>> indicatorTypes;
		private Map<Long, Set<Long>> risTypesHardfactTypes;

		// Visited
		private Set<Long> visitedHardfactTypes = new HashSet<Long>();
		private Set<Long> visitedIndicatorPointers = new HashSet<Long>();
		private Set<Long> visitedRisTypes = new HashSet<Long>();

		public LoopAnalyzer(Map<Long, Set<Long>> hardFactTypeIndicators,
				Map<Long, Set<Long>> indicatorTypes,
				Map<Long, Set<Long>> risTypesHardfactTypes) {

			this.hardFactTypeIndicators = hardFactTypeIndicators;
			this.indicatorTypes = indicatorTypes;
			this.risTypesHardfactTypes = risTypesHardfactTypes;
		}

		/**
		 * True when the walk from the hard fact type reaches the given type id through some
		 * indicator pointer.
		 */
		public boolean hasWayFromHardfactTypeToRisType(Long hardFactTypeId, Long risTypeId) {
			visitedHardfactTypes.clear();
			visitedIndicatorPointers.clear();
			visitedRisTypes.clear();
			visitHardfactType(hardFactTypeId);

			return visitedRisTypes.contains(risTypeId);
		}

		public boolean hasWayFromHardfactTypeToIndicator(Long hardFactTypeId, Long indicatorPointerId) {
			visitedHardfactTypes.clear();
			visitedIndicatorPointers.clear();
			visitedRisTypes.clear();
			visitHardfactType(hardFactTypeId);

			return visitedIndicatorPointers.contains(indicatorPointerId);
		}

		/**
		 * Starts at each given pointer directly, without marking it visited, and returns true as
		 * soon as any listed hard fact type was marked during the walk. Empty inputs give false.
		 */
		public boolean hasWayFromIndicatorsToHardfactTypes(Set<Long> indicatorPointers, Set<Long> hardfactTypes) {
			visitedHardfactTypes.clear();
			visitedIndicatorPointers.clear();
			visitedRisTypes.clear();

			for (Long indicatorPointerId : indicatorPointers) {
				visitIndicatorPointer(indicatorPointerId);
			}

			for (Long hardfactTypeId : hardfactTypes) {
				if (visitedHardfactTypes.contains(hardfactTypeId)) {
					return true;
				}
			}

			return false;
		}

		/**
		 * A hard fact type missing from the map has no outgoing edges. The type passed in is not
		 * itself marked, so if a cycle leads back to it, it is marked and walked once more; by
		 * then its neighbours are already visited and the recursion ends.
		 */
		private void visitHardfactType(Long hardFactTypeId) {
			Set<Long> indicators =  hardFactTypeIndicators.get(hardFactTypeId);
			if (indicators != null) {
				for (Long indicatorPointerId : indicators) {
					if (visitedIndicatorPointers.add(indicatorPointerId)) {	// won't process twice
						visitIndicatorPointer(indicatorPointerId);
					}
				}
			}
		}

		private void visitIndicatorPointer(Long indicatorPointerId) {
			Set<Long> risTypes =  indicatorTypes.get(indicatorPointerId);
			if (risTypes != null) {
				for (Long risTypeId : risTypes) {
					if (visitedRisTypes.add(risTypeId)) {		// won't process twice
						visitRisType(risTypeId);
					}
				}
			}
		}

		/**
		 * This edge closes the cycle back to hard fact types, and the visited check here is what
		 * stops recursion from going round a loop forever.
		 */
		private void visitRisType(Long risTypeId) {
			Set<Long> hardfactTypes =  risTypesHardfactTypes.get(risTypeId);
			if (hardfactTypes != null) {
				for (Long hardfactTypeId : hardfactTypes) {
					if (visitedHardfactTypes.add(hardfactTypeId)) {		// won't process twice
						visitHardfactType(hardfactTypeId);
					}
				}
			}
		}

	}


	/**
	 * Must be injected before either check runs, since every check queries through this DAO.
	 */
	@Required
	public void setDao(DAO<DomainObject> dao)
	{
		this.dao = dao;
	}


}
