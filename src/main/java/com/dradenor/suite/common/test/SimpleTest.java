/*
 * Base class for Spring-backed tests. It runs them with the fail-fast runner and adds the
 * context-setter, aspect-fix and authorities listeners in that order. It resolves profile values
 * from application configuration. It builds one context from every *-ctx.xml and *-ctx-test.xml
 * under the suite package on the classpath.
 */
package com.dradenor.suite.common.test;

import com.dradenor.suite.common.TestApplicationContextLoader;

import org.junit.runner.RunWith;
import org.springframework.test.annotation.ProfileValueSourceConfiguration;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.TestExecutionListeners;
import org.springframework.test.context.junit4.AbstractJUnit4SpringContextTests;

@RunWith(SRMSpringJUnt4ClassRunner.class)
@TestExecutionListeners({
 // Listener inheritance is on by default, so these run alongside the listeners
 // AbstractJUnit4SpringContextTests declares, including dependency injection.
 ContextSetterListener.class,
 MultyContextSingleAspectFixListener.class,
 TestAuthoritiesPropagatorListener.class })
@ProfileValueSourceConfiguration(SpringProfileValueSource.class)
@ContextConfiguration(locations = {
		"classpath*:/com/dradenor/suite/**/*-ctx.xml",
		"classpath*:/com/dradenor/suite/**/*-ctx-test.xml" }, loader = TestApplicationContextLoader.class)
public abstract class SimpleTest extends AbstractJUnit4SpringContextTests {
}
