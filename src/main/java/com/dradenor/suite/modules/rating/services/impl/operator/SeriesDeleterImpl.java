/*
 * Decides for BasicEntityDeleterImpl whether a PeriodicRatingTemplate is mark-deleted. Any
 * dependency record that targets a Rating forces it; otherwise the inherited rule decides.
 */
package com.dradenor.suite.modules.rating.services.impl.operator;

import com.google.common.base.Preconditions;
import com.dradenor.suite.kernel.services.newapproach.impl.BasicEntityDeleterImpl;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;
import com.dradenor.suite.modules.rating.domain.process.rating.template.IInquiryDependencyRecord;
import com.dradenor.suite.modules.rating.domain.process.rating.template.PeriodicRatingTemplate;

import org.springframework.beans.factory.annotation.Configurable;

@Configurable
public class SeriesDeleterImpl extends BasicEntityDeleterImpl<PeriodicRatingTemplate> {

	public SeriesDeleterImpl(final Class domainObjectClass) {
		super(domainObjectClass);
	}

	@Override
	protected boolean isMarkDelete(final PeriodicRatingTemplate basicEntity) {
		// A null template fails here with IllegalArgumentException before any dependency records
		// are read.
		Preconditions.checkArgument(basicEntity != null);

		boolean hasDependencies = false;
		if (basicEntity.getDependencyRecords() != null && basicEntity.getDependencyRecords().size() > 0) {
			for (final IInquiryDependencyRecord dependencyRecord : basicEntity.getDependencyRecords()) {
				// The first record whose target is a Rating settles the answer. For example,
				// records targeting a non-Rating and then a Rating yield true at the second record
				// and stop the loop. Null or empty records leave hasDependencies false.
				if (dependencyRecord.getTarget() instanceof Rating) {
					hasDependencies = true;
					break;
				}
			}
		}

		if (hasDependencies || super.isMarkDelete(basicEntity)) {
			return true;
		}

		return false;
	}
}
