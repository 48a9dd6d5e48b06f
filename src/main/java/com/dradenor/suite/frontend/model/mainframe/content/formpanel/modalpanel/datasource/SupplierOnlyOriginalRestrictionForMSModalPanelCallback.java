package com.dradenor.suite.frontend.model.mainframe.content.formpanel.modalpanel.datasource;

import com.dradenor.suite.kernel.hibernate.criteria.INewCriteriaBuilder;
import com.dradenor.suite.kernel.hibernate.datasource.IMetaDataSource;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedProjections;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.view.wicket.models.ListModel;

import java.util.List;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Disjunction;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.hibernate.criterion.Subqueries;

/**
 * Restricts a supplier search so that a row matches only when it belongs to the selected ids and
 * is its own original supplier, or when it is the original supplier of a selected supplier.
 */
public class SupplierOnlyOriginalRestrictionForMSModalPanelCallback implements IMetaDataSource.AutoRelationRestrictionsCriteriaCallback{
	private ListModel<Long> getSelectedEntitiesIdsModel;

	public SupplierOnlyOriginalRestrictionForMSModalPanelCallback(ListModel<Long> getSelectedEntitiesIdsModel) {
		this.getSelectedEntitiesIdsModel = getSelectedEntitiesIdsModel;
	}

	@Override
	public Criterion createCriterion(DetachedCriteria detachedCriteria) {
		// An empty selection yields an always-false restriction, so nothing matches instead of
		// every supplier matching.
		if (getSelectedEntitiesIds().size() > 0) {

			// Or
			Disjunction disjunction = Restrictions.disjunction();

			// First: selected suppliers that are their own original
			disjunction.add(
					Restrictions.conjunction()
					.add(AdvancedRestrictions.in("id", getSelectedEntitiesIds()))
					.add(Restrictions.eqProperty("id", "originalSupplier.id"))
					);

			// OR
			// Second: match via subquery on the original supplier
			DetachedCriteria origSupplierCriteria = DetachedCriteria.forClass(Supplier.class);
			// The subquery projects the original suppliers of the selected rows, so the outer "id" is
			// compared against those originals.
			origSupplierCriteria.setProjection(Projections.property("originalSupplier"));
			// Only rows that are not their own original take part; rows that are their own
			// original are covered by the first branch.
			origSupplierCriteria.add(Restrictions.neProperty("id", "originalSupplier.id"));
			// Limits the subquery to the selected supplier rows.
			origSupplierCriteria.add(AdvancedRestrictions.in("id", getSelectedEntitiesIds()));

			disjunction.add(Subqueries.propertyIn("id", origSupplierCriteria));

			return disjunction;
		} else {
			// Used when no ids are selected; the search then returns no suppliers.
			return AdvancedRestrictions.alwaysFalseRestriction();
		}
	}

	/**
	 * @return the model of the selected entity ids
	 */
	public ListModel<Long> getSelectedEntitiesIdsModel() {
		return getSelectedEntitiesIdsModel;
	}

	/**
	 * Reads the model on every call, so the restriction reflects the selection at the time it is
	 * built.
	 */
	private List<Long> getSelectedEntitiesIds() {
		return getSelectedEntitiesIdsModel.getObject();
	}

	/**
	 * Builds the same two-branch restriction as createCriterion, but adds it straight to the given
	 * builder.
	 */
	public void applyRestriction(INewCriteriaBuilder criteriaBuilder) {
		if (getSelectedEntitiesIds().size() > 0) {

			// "OR" of both:

			// First: selected suppliers that are their own original
			// or
			// Second: match via subquery on the original supplier
			DetachedCriteria origSupplierCriteria = DetachedCriteria.forClass(Supplier.class)
					.setProjection(AdvancedProjections.property("originalSupplier"))
					.add(AdvancedRestrictions.neProperty("id", "originalSupplier.id"))
					.add(AdvancedRestrictions.in("id", getSelectedEntitiesIds()));

			criteriaBuilder.add(
					AdvancedRestrictions.or(
							Restrictions.and(
									AdvancedRestrictions.in("id", getSelectedEntitiesIds()),
									AdvancedRestrictions.eqProperty("id", "originalSupplier.id")
									),
							Subqueries.propertyIn("id", origSupplierCriteria)
							)
					);
		} else {
			// No selected ids means the builder gets a restriction that matches nothing.
			criteriaBuilder.add(AdvancedRestrictions.alwaysFalseRestriction());
		}
	}
}
