/*
 * Checks that property placeholders resolve to the test configuration when the full test context
 * is built. Each of the four injected values is asserted against what test runs expect, so a
 * context that picks up other settings fails here.
 */
package com.dradenor.suite.common.test;

import com.dradenor.suite.testcategories.DatabaseIndependent;

import org.assertj.core.api.Assertions;
import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.springframework.beans.factory.annotation.Value;

@Category({ DatabaseIndependent.class })
public class ConfigPropertiesTest extends SimpleTest {
	@Value("${application.mode}")
	private String applicationMode;

	@Value("${scheduler.enable}")
	private boolean schedulerEnable;

	@Value("${auditDataUpdater.mode}")
	private String auditDataUpdaterMode;

	@Value("${permissionUpdater.mode}")
	private String permissionUpdater;

	@Test
	public void configurationPropertiesForTestsRetrievedFromTestProps() {
		// Application mode and permission updater mode compare ignoring case, while the audit
		// updater mode must match exactly.
		Assertions.assertThat(applicationMode).isEqualToIgnoringCase("test");
		Assertions.assertThat(schedulerEnable).isFalse();
		Assertions.assertThat(auditDataUpdaterMode).isEqualTo("AuditDataUpdaterOff");
		Assertions.assertThat(permissionUpdater).isEqualToIgnoringCase("none");
	}
}
