/*
 * Before each test method, finds the Fixer beans in the test's application context and runs each
 * against the test context, then continues with the default listener behaviour. The bundled
 * CommonModuleFixer rebinds the process-wide AnnotationBeanConfigurerAspect instance to the
 * current context and passes the applicationConfigurationProperties factory bean to
 * fixSelfReference. This matters when several cached contexts take turns running tests against
 * shared static state.
 */
package com.dradenor.suite.common.test;

import com.dradenor.suite.common.config.ApplicationConfigurationProperties;

import java.util.Iterator;
import java.util.Map;

import org.springframework.beans.factory.aspectj.AnnotationBeanConfigurerAspect;
import org.springframework.context.ApplicationContext;
import org.springframework.test.context.TestContext;
import org.springframework.test.context.support.AbstractTestExecutionListener;

public class MultyContextSingleAspectFixListener extends AbstractTestExecutionListener {

	public static class CommonModuleFixer implements Fixer {
		@Override
		public void fix(final TestContext testContext) {
			ApplicationContext context = testContext.getApplicationContext();

			@SuppressWarnings("static-access")
			AnnotationBeanConfigurerAspect aspect = AnnotationBeanConfigurerAspect.aspectOf();

			// reconfigure the single aspect instance against the current
			// application context
			context.getAutowireCapableBeanFactory().configureBean(aspect,
					"org.springframework.context.config.internalBeanConfigurerAspect");

			// The "&" prefix makes Spring return the factory bean itself rather than the object it
			// produces.
			ApplicationConfigurationProperties.fixSelfReference(context
					.getBean("&applicationConfigurationProperties", ApplicationConfigurationProperties.class));

		}
	}

	public static interface Fixer {
		void fix(TestContext testContext);

	}

	@Override
	public void beforeTestMethod(final TestContext testContext) throws Exception {
		ApplicationContext context = testContext.getApplicationContext();

		// The arguments exclude non-singleton beans and allow eager initialization, so only
		// singleton Fixer beans run.
		Map<String, Fixer> fixers = context.getBeansOfType(Fixer.class, false, true);

		for (Fixer fixer : fixers.values()) {
			fixer.fix(testContext);
		}

		super.beforeTestMethod(testContext);
	}

}
