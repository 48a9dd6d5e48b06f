/*
 * Checks the three substitutors on small templates. The map-based one is tried in both key styles.
 * The simple one is tried with positional {} markers. The Velocity one renders a bean exposed as
 * $object and must wrap every Velocity failure, whether in parsing or in a method call, in
 * SubstituteException.
 */
package com.dradenor.suite.common.substitutor;

import static org.assertj.core.api.Assertions.assertThat;
import static org.junit.Assert.fail;

import com.dradenor.suite.common.exception.infrastructure.SubstituteException;

import java.util.Collections;

import org.apache.velocity.app.Velocity;
import org.apache.velocity.exception.VelocityException;
import org.apache.velocity.runtime.RuntimeConstants;
import org.apache.velocity.runtime.log.NullLogChute;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The substitutors that fill placeholders of translated texts.
 */
public class SubstitutorsTest {

    /**
     * Runs once for the class, before any test renders through the static Velocity engine.
     */
    @BeforeClass
    public static void quietVelocity() {
        // no velocity.log in the working directory
        Velocity.setProperty(RuntimeConstants.RUNTIME_LOG_LOGSYSTEM_CLASS, NullLogChute.class.getName());
    }

    @Test
    public void mapBasedReplacesKeysInTheirStyle() {
        // Varargs are key/value pairs: alpha to good, ${beta} to evil, unused to x. In ANT style a
        // plain key matches its ${key} form, and a key already written as ${beta} matches as
        // written. ${gamma} has no entry and stays.
        ISubstitutor ant = new MapBasedSubstitutor<String>(MapBasedSubstitutor.QUOTE_KEY_STYLE.ANT_STYLE,
                "alpha", "good", "${beta}", "evil", "unused", "x");
        assertThat(ant.substituteParameters("alpha: ${alpha}, ${beta}, ${gamma}")).isEqualTo("alpha: good, evil, ${gamma}");
        // Null text gives null rather than an exception.
        assertThat(ant.substituteParameters(null)).isNull();

        ISubstitutor asIs = new MapBasedSubstitutor<Integer>(MapBasedSubstitutor.QUOTE_KEY_STYLE.AS_IS_STYLE,
                Collections.singletonMap("count", 3));
        // AS_IS_STYLE treats the key as literal text, so every occurrence of count is replaced,
        // even inside ${count}, which turns "count ${count}" into "3 ${3}".
        assertThat(asIs.substituteParameters("count ${count}")).isEqualTo("3 ${3}");
    }

    @Test
    public void simpleSpreadsArraysAndFillsOneValue() {
        // Each {} takes the next argument in order: "a" for the first, 2 for the second.
        assertThat(new SimpleSubstitutor("a", 2).substituteParameters("{} and {}")).isEqualTo("a and 2");
        // The cast to Object passes one value; it fills the first {}, and the second {} is left as
        // written.
        assertThat(new SimpleSubstitutor((Object) "one").substituteParameters("[{}] [{}]")).isEqualTo("[one] [{}]");
    }

    /**
     * Bean rendered as $object: getName supplies $object.name, and fail throws from inside a
     * template call.
     */
    public static class Supplier {
        public String getName() {
            return "ACME";
        }

        public String fail() {
            throw new IllegalStateException("boom");
        }
    }

    @Test
    public void velocityRendersTheObjectAndReportsBrokenTemplates() {
        assertThat(new VelocitySubstitutor(new Supplier()).substituteParameters("Supplier $object.name")).isEqualTo("Supplier ACME");
        // With a null object the text comes back unchanged, the unknown $is left as written.
        assertThat(new VelocitySubstitutor(null).substituteParameters("as $is")).isEqualTo("as $is");

        // An unclosed #if breaks parsing and $object.fail() throws while rendering; both must
        // surface as SubstituteException whose cause is a VelocityException.
        for (String broken : new String[] { "#if($object.name", "$object.fail()" }) {
            try {
                new VelocitySubstitutor(new Supplier()).substituteParameters(broken);
                fail(broken + " rendered");
            } catch (SubstituteException e) {
                assertThat(e.getCause()).isInstanceOf(VelocityException.class);
            }
        }
    }
}
