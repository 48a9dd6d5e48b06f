/*
 * Report loader that loads a RIS report through the inherited loading and then loads each
 * assessment the report lists as a considered inquiry. All of this runs inside one read-only
 * transaction. The assessment loader field is marked with Operator for Assessment and is not
 * assigned in this class.
 */
package com.dradenor.suite.modules.report.loaders;

import com.dradenor.suite.kernel.exception.business.NoSuchObjectException;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.modules.report.domain.process.RISReport;
import com.dradenor.suite.modules.report.services.ReportLoaderImpl;
import com.dradenor.suite.modules.ris.domain.process.assessment.Assessment;

import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.beans.factory.aspectj.ConfigurableObject;
import org.springframework.transaction.annotation.Transactional;

@Configurable
public class RISReportLoaderImpl extends ReportLoaderImpl implements ConfigurableObject {

	@Operator(Assessment.class)
	private Loader<Assessment> assessmentLoader;

	public RISReportLoaderImpl(Class domainObjectClass) {
		super(domainObjectClass);
	}

	@Override
	@Transactional(readOnly = true)
	public RISReport load(Long id) throws NoSuchObjectException {

		// The cast assumes the inherited load returns a RISReport for this loader's domain class;
		// any other type fails with a ClassCastException.
		RISReport report = (RISReport) super.load(id);

		// load each considered inquiry within the same transaction
		for (Assessment inquiry : report.getConsideredInquiries()) {
			// The returned assessment is discarded, so the call matters only for the loading it
			// does inside the transaction opened on load.
			assessmentLoader.load(inquiry.getId());
		}

		return report;
	}

}
