package com.dradenor.suite.modules.ris.operator.loader;

import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.modules.ris.domain.process.RiskResult;
import com.dradenor.suite.modules.ris.domain.process.assessment.Assessment;
import com.dradenor.suite.modules.ris.domain.process.contribution.Contribution;

import java.util.Date;
import java.util.List;

/**
 * Queries on Contribution; the assessment-based methods match the assessment by its id.
 */
public interface IContributionLoader extends
		Loader<Contribution> {

	/**
	 * Loads the {@link Contribution} assigned to the {@link RiskResult}.
	 * 
	 * @param result
	 * @return
	 */
	Contribution loadByResult(RiskResult result);

	/**
	 * Loads last created permanent contribution for the assessment.
	 * 
	 * @param assessment
	 * @return
	 */
	Contribution loadLastPermanent(Assessment assessment);

	/**
	 * Loads the second last accepted permanent contribution for the assessment
	 * (not the last).
	 * 
	 * @param assessment
	 * @return
	 */
	Contribution loadPreLastAcceptedPermanent(Assessment assessment);

	/**
	 * Loads the PERMANENT contributions of the assessment created between from and to, both
	 * inclusive, in no particular order.
	 */
	List<Contribution> loadPermanentForPeriodOfTime(Assessment assessment,
			Date from, Date to);

	/**
	 * Loads all permanent contributions order by date, ascending.
	 * 
	 * @param assessment
	 */
	List<Contribution> loadAllPermanentByDateAsc(Assessment assessment);

	/**
	 * @param assessment
	 * @return <code>True</code>, if the {@link Assessment} has a
	 *         {@link Contribution} in status PENDING
	 */
	boolean pendingContributionExists(Assessment assessment);

}
