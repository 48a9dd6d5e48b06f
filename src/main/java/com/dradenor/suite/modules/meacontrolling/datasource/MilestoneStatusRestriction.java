/*
 * Limits rows by the status of the object reached through the "mctMilestone#calculation#" path of
 * the caller's criteria. Three status values are accepted.
 */
package com.dradenor.suite.modules.meacontrolling.datasource;

import com.dradenor.suite.kernel.hibernate.CriteriaUtil;
import com.dradenor.suite.kernel.hibernate.datasource.IMetaDataSource;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;
import com.dradenor.suite.modules.meacontrolling.domain.MctMeasureStatus;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;

public class MilestoneStatusRestriction implements IMetaDataSource.RestrictionsCriteriaCallback {
	@Override
	public Criterion createCriterion(DetachedCriteria detachedCriteria) {
		//(calculation.status == MctMeasureStatus#STARTED || calculation.status == MctMeasureStatus#IN_PROGRESS || calculation.status == MctMeasureStatus#FINISHED)

		String calculationAlias = CriteriaUtil.pathToCriteria(detachedCriteria, MetadataUtil.stringToEntity("mctMilestone#calculation#")).getAlias();

		// The property is qualified with the alias found for the calculation path, not the root
		// alias, so the test applies to the joined calculation. For example, an alias "calc" gives
		// calc.status in the three listed values.
		return AdvancedRestrictions.in(calculationAlias + ".status", new Object[]{MctMeasureStatus.STARTED, MctMeasureStatus.IN_PROGRESS, MctMeasureStatus.FINISHED});
	}
}
