/*
 * Gives tests of other packages a public entry to the risk configuration of RiskConfigurationTest
 * by delegating with the same browser and number; the private constructor keeps it from being
 * instantiated.
 */
package com.dradenor.suite.modules.ris;

import com.dradenor.suite.start.Browser;

/** The risk configuration of {@link RiskConfigurationTest} for the tests of other packages. */
public final class RisTemplates {

    private RisTemplates() {
    }

    /** Indicator I&lt;n&gt; (default 3), scorecard (index [I&lt;n&gt;] * 2, likelihood [I&lt;n&gt;], impact 2), type, template TP&lt;n&gt;. */
    public static void template(Browser admin, long n) {
        RiskConfigurationTest.template(admin, n);
    }
}
