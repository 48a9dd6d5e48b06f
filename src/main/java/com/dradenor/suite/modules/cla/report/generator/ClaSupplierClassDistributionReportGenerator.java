/*
 * Distribution report generator whose only addition to its base class is the fixed report file
 * name returned by getFileName.
 */
package com.dradenor.suite.modules.cla.report.generator;

import com.dradenor.suite.modules.report.generate.generator.AbstractDistributionReportGenerator;

/**
 * Report generator for distribution report.
 * 
 */
public class ClaSupplierClassDistributionReportGenerator 
extends AbstractDistributionReportGenerator {
	
	final static String REPORT_FILE_NAME = "SupplierClassDistribution_report";
		
	/**
	 *	{@inheritDoc }
	 */
	@Override
	public String getFileName() {
		return REPORT_FILE_NAME;
	}

}
