/*
 * Checks Pair's equals and hashCode through HashMap lookups. A newly built pair, made by
 * constructor or by create, must find the entry stored under an equal pair, and null components
 * compare as ordinary values.
 */
package com.dradenor.suite.common.util.stl;

import static org.assertj.core.api.Assertions.assertThat;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/**
 * Pairs as map keys: equal when both values are equal, nulls included.
 */
public class PairTest {

    @Test
    public void pairsOfEqualValuesAreTheSameKey() {
        Map<Pair<String, Long>, String> map = new HashMap<Pair<String, Long>, String>();
        map.put(Pair.create("a", 1L), "a1");
        map.put(new Pair<String, Long>(null, 2L), "null2");

        assertThat(map.get(new Pair<String, Long>("a", 1L))).isEqualTo("a1");
        assertThat(map.get(Pair.create((String) null, 2L))).isEqualTo("null2");
        assertThat(map.get(Pair.create("a", 2L))).isNull();
        // (null, null) finds nothing, so a null component is not a wildcard.
        assertThat(map.get(Pair.create((String) null, (Long) null))).isNull();
        // Component order matters, since ("a", 1) differs from (1, "a"), and a pair never equals a
        // bare value.
        assertThat(Pair.create("a", 1L)).isNotEqualTo(Pair.create(1L, "a")).isNotEqualTo("a");
    }
}
