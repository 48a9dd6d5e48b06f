/*
 * A JUnit runner that initializes logging before running tests, and stops further tests once a
 * Spring context has failed. Its test context manager records the merged context configuration in
 * a static set after every test method and test class. Before the class, before instance
 * preparation and before each method, it checks that configuration. If the configuration was
 * recorded earlier but the context cache holds no context for it, it throws instead of letting
 * Spring try to load the context again. The cache and the configuration are read by reflection
 * from private fields of TestContext and of the cache object.
 */
package com.dradenor.suite.common.test;

import com.dradenor.suite.log.LoggingConfiguration;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.runner.notification.RunNotifier;
import org.junit.runners.model.InitializationError;
import org.springframework.context.ApplicationContext;
import org.springframework.test.context.MergedContextConfiguration;
import org.springframework.test.context.TestContext;
import org.springframework.test.context.TestContextManager;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

public class SRMSpringJUnt4ClassRunner extends SpringJUnit4ClassRunner {
    /**
     * Configurations whose tests have already run; used to fail fast when the
     * context for such a configuration is no longer available.
     */
    private static final Set<MergedContextConfiguration> executedConfigurations =
            new HashSet<MergedContextConfiguration>();

    public SRMSpringJUnt4ClassRunner(final Class<?> clazz) throws InitializationError {
        super(clazz);
    }

    @Override
    public void run(final RunNotifier notifier) {
        // Runs before super.run, where the test class and its Spring context are processed.
        LoggingConfiguration.instance().init();
        super.run(notifier);
    }

    @Override
    protected TestContextManager createTestContextManager(final Class<?> clazz) {
        // Replaces the standard manager so every lifecycle step passes through the fail-fast
        // checks below.
        return new FailFastTestContextManager(clazz, null);
    }

    private class FailFastTestContextManager extends TestContextManager {
        private FailFastTestContextManager(final Class<?> testClass) {
            super(testClass);
        }

        private FailFastTestContextManager(final Class<?> testClass, final String defaultContextLoaderClassName) {
            super(testClass, defaultContextLoaderClassName);
        }

        @Override
        public void beforeTestClass() throws Exception {
            // Checked before delegating, so a configuration whose context already failed is
            // rejected with one clear message rather than a new load attempt.
            validateSpringConfigOrFail();

            super.beforeTestClass();
        }

        @Override
        public void prepareTestInstance(final Object testInstance) throws Exception {
            validateSpringConfigOrFail();

            super.prepareTestInstance(testInstance);
        }

        @Override
        public void beforeTestMethod(final Object testInstance, final Method testMethod) throws Exception {
            validateSpringConfigOrFail();

            super.beforeTestMethod(testInstance, testMethod);
        }

        @Override
        public void afterTestMethod(final Object testInstance, final Method testMethod, final Throwable exception)
                throws Exception {
            // The finally block records the configuration even when a listener's afterTestMethod
            // throws.
            try {
                super.afterTestMethod(testInstance, testMethod, exception);
            } finally {
                // mark current configuration as executed
                markAsExecuted();
            }
        }

        @Override
        public void afterTestClass() throws Exception {
            try {
                super.afterTestClass();
            } finally {
                markAsExecuted();
            }
        }

        /**
         * Adding to a set makes repeated marks from every method and the class end harmless. The
         * set is static, so every runner instance in the JVM shares it, hence the lock.
         */
        private void markAsExecuted() throws NoSuchFieldException, IllegalAccessException {
            synchronized (executedConfigurations) {
                TestContext ctx = getTestContext();

                MergedContextConfiguration mergedContextConfiguration =
                        getMergedContextConfigurationFromContext(ctx);

                executedConfigurations.add(mergedContextConfiguration);
            }
        }

        private boolean isMarkedAsExecuted() throws NoSuchFieldException, IllegalAccessException {
            synchronized (executedConfigurations) {
                TestContext ctx = getTestContext();

                MergedContextConfiguration mergedContextConfiguration =
                        getMergedContextConfigurationFromContext(ctx);

                return executedConfigurations.contains(mergedContextConfiguration);
            }
        }

        /**
         * Reads the private mergedContextConfiguration field of TestContext; throws
         * NoSuchFieldException if TestContext has no field of that name.
         */
        private MergedContextConfiguration getMergedContextConfigurationFromContext(final TestContext ctx)
                throws NoSuchFieldException, IllegalAccessException {
            Field fldMergedContextConfiguration =
                    TestContext.class.getDeclaredField("mergedContextConfiguration");
            fldMergedContextConfiguration.setAccessible(true);

            return (MergedContextConfiguration) fldMergedContextConfiguration.get(ctx);
        }

        private void validateSpringConfigOrFail() throws NoSuchFieldException, IllegalAccessException {
            validateSpringConfigOrFail(getTestContext());
        }

        /**
         * Returns quietly for a configuration never marked, so the first test of each
         * configuration loads its context normally. Example: class A with configuration C finishes
         * and C is marked. Class B with C then passes if the cache still maps C to a context, and
         * throws if it does not.
         */
        private void validateSpringConfigOrFail(final TestContext testContext) throws NoSuchFieldException,
                IllegalAccessException {
            // Uses the same lock as isMarkedAsExecuted; Java monitors are reentrant, so the nested
            // call does not block.
            synchronized (executedConfigurations) {
                if (!isMarkedAsExecuted()) {
                    return;
                }

                TestContext ctx = testContext;

                Field fldContextCache = TestContext.class.getDeclaredField("contextCache");
                fldContextCache.setAccessible(true);
                Object contextCache = fldContextCache.get(ctx);

                // The field is looked up on the runtime class of the cache object.
                Field fldContextMap = contextCache.getClass().getDeclaredField("contextMap");
                fldContextMap.setAccessible(true);
                Map<MergedContextConfiguration, ApplicationContext> contextMap =
                        (Map<MergedContextConfiguration, ApplicationContext>) fldContextMap.get(contextCache);

                MergedContextConfiguration mergedContextConfiguration =
                        getMergedContextConfigurationFromContext(ctx);

                // Lookup depends on MergedContextConfiguration equality, so any test class with an
                // equal configuration shares the verdict.
                boolean hasContextReady = contextMap.containsKey(mergedContextConfiguration);

                if (!hasContextReady) {
                    throw new RuntimeException("Test cannot be started because spring context failed to start in previous test step: "
                            + "fail fast all tests after fatal spring context failure");
                }
            }
        }
    }
}
