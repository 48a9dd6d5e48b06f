/*
 * Reads the start and count query parameters into a CountDescription and fails with
 * ParsingException on bad input. Only the first value of each parameter is read. Count is
 * required, and start falls back to CountDescription.DEFAULT_START.
 */
package com.dradenor.suite.modules.rest.v1.resource.md.search;

import com.google.common.base.Optional;

import java.util.List;
import java.util.Map;

public class CountParameterParser {

    private static final String START_PARAM = "start";
    private static final String COUNT_PARAM = "count";

    /**
     * For {start: ["20"], count: ["10"]} this returns start 20 and count 10; with start missing it
     * returns start 0 and count 10. Start is parsed first, so a bad start is reported before a
     * missing or bad count.
     */
    public CountDescription parseParameters(Map<String, List<String>> parameters) {
        Optional<String> startValueParam = parameters.get(START_PARAM) != null ? Optional.of(parameters.get(START_PARAM)
                .get(0)) : Optional.<String>absent();
        Optional<String> countValueParam = parameters.get(COUNT_PARAM) != null ? Optional.of(parameters.get(COUNT_PARAM)
                .get(0)) : Optional.<String>absent();
        Optional<Integer> startValue = parseStartParam(startValueParam);
        Integer countValue = parseCountParam(countValueParam);
        return startValue.isPresent() ? CountDescription.create(startValue.get(), countValue) : CountDescription.create(
                countValue);
    }

    /**
     * An absent start yields absent. A negative value throws ParsingException, and so does a
     * non-numeric one, wrapping the NumberFormatException.
     */
    private Optional<Integer> parseStartParam(Optional<String> valueParam) {
        if (valueParam.isPresent()) {
            try {
                Integer result = Integer.valueOf(valueParam.get());
                if (result < 0) {
                    throw new ParsingException("Incorrect 'start' parameter value.");
                }
                return Optional.of(result);
            } catch (NumberFormatException ex) {
                throw new ParsingException("Error while parsing 'start' parameter.", ex);
            }
        }
        return Optional.absent();
    }

    /**
     * Rejects missing, non-numeric, zero or negative values, which matches the count > 0 rule in
     * CountDescription.create.
     */
    private Integer parseCountParam(Optional<String> valueParam) {
        if (!valueParam.isPresent()) {
            throw new ParsingException("Missing mandatory 'count' parameter");
        }
        try {
            Integer result = Integer.valueOf(valueParam.get());
            if (result <= 0) {
                throw new ParsingException("Incorrect 'count' parameter value.");
            }
            return result;
        } catch (NumberFormatException ex) {
            throw new ParsingException("Error while parsing 'count' parameter.", ex);
        }
    }

}
