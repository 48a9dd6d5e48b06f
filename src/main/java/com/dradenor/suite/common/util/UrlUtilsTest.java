/*
 * Tests how UrlUtils parses query strings into a map from parameter name to the list of its
 * values, and how it pulls the query out of a full URL first. The tests cover null input,
 * degenerate separators, whitespace, repeated names, missing values and percent-decoding.
 */
package com.dradenor.suite.common.util;

import com.dradenor.suite.testcategories.Unit;

import static com.dradenor.suite.common.util.UrlUtils.getUrlQuery;
import static com.dradenor.suite.common.util.UrlUtils.parseQuery;
import static java.util.Arrays.asList;
import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.fail;
import static org.assertj.core.data.MapEntry.entry;

import java.util.LinkedHashMap;
import java.util.List;

import org.junit.Test;
import org.junit.experimental.categories.Category;

@Category(Unit.class)
public class UrlUtilsTest {

    @Test
    public void testParseQuery() {

        // fail throws an AssertionError, not a NullPointerException, so the catch below does not
        // swallow it when no exception is raised.
        try {

            parseQuery(null);
            fail("For 'null' argument - NullPointerException exception is expected ");

        } catch (NullPointerException ignored) {
        }

        // Empty input, bare separators and pairs with an empty name all yield no entries at all.
        LinkedHashMap<String, List<String>> parametersMap = parseQuery("");
        assertThat(parametersMap).isEmpty();

        parametersMap = parseQuery("&");
        assertThat(parametersMap).isEmpty();

        parametersMap = parseQuery("&&&&&");
        assertThat(parametersMap).isEmpty();

        parametersMap = parseQuery("&=");
        assertThat(parametersMap).isEmpty();

        parametersMap = parseQuery("=");
        assertThat(parametersMap).isEmpty();

        // The test expects a name followed by several '=' to map to a single empty value.
        parametersMap = parseQuery("p1===");
        assertThat(parametersMap)
                .containsOnly(entry("p1", asList("")));

        parametersMap = parseQuery("&p1=v1&");
        assertThat(parametersMap)
                .containsOnly(entry("p1", asList("v1")));

        // Whitespace around the whole query is trimmed before parsing.
        parametersMap = parseQuery("   p1=v1   ");
        assertThat(parametersMap)
                .containsOnly(entry("p1", asList("v1")));

        // Repeated names keep their values in order of appearance, so p2 gets [v21, v22]. "p5="
        // and a bare "p6" both give an empty value, and "%3D" and "%20" decode to '=' and a space.
        parametersMap = parseQuery("p1=v1&p2=v21&p3=v31&p2=v22&p5=&p6&p3=a%3D%20b%20");
        assertThat(parametersMap)
                .containsOnly(
                        entry("p1", asList("v1")),
                        entry("p2", asList("v21", "v22")),
                        entry("p3", asList("v31", "a= b ")),
                        entry("p5", asList("")),
                        entry("p6", asList(""))
                );
    }

    @Test
    public void testGetUrlQuery() {

        try {
            getUrlQuery(null);
            fail("For 'null' argument - NullPointerException exception is expected ");

        } catch (NullPointerException ignored) {
        }

        LinkedHashMap<String, List<String>> parametersMap = getUrlQuery("");
        assertThat(parametersMap).isEmpty();

        // Text without a '?' has no query part, so the map is empty.
        parametersMap = getUrlQuery("some_data");
        assertThat(parametersMap).isEmpty();

        // Only the first '?' starts the query; later ones remain part of the names and values,
        // giving "?p2" and "v2???".
        parametersMap = getUrlQuery("?p1=v1&?p2=v2???");
        assertThat(parametersMap)
                .containsOnly(
                        entry("p1", asList("v1")),
                        entry("?p2", asList("v2???"))
                );
    }
}
