/*
 * Auto-release service for approval assessments whose only change is returning, from
 * getReleaseService, the release service injected under the qualifier
 * "qlfReleaseApprovalAssessmentService".
 */
package com.dradenor.suite.modules.qlf.services.impl;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.beans.factory.annotation.Qualifier;

@Configurable
public class ApprovalAutoRleaseServiceImpl extends AssessmentAutoReleaseServiceImpl {
	

	@Override
	public ReleaseApprovalAssessmentServiceImpl getReleaseService() {
		return releaseApprovalAssessmentService;
	}
	
	@Autowired
	@Qualifier("qlfReleaseApprovalAssessmentService")
	private ReleaseApprovalAssessmentServiceImpl releaseApprovalAssessmentService;
}
