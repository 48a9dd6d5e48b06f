/*
 * Turns the raw multi-valued query parameters of a search request into a QueryModeDescription.
 * Only the first value of 'mode' and 'parentId' is read, and a missing mode counts as plane. A
 * valid parentId wins over the mode, so mode=plane&parentId=5 still yields a tree scoped to parent
 * 5. Malformed input raises ParsingException.
 */
package com.dradenor.suite.modules.rest.v1.resource.md.search;

import com.google.common.base.Optional;

import java.util.List;
import java.util.Map;

public class QueryModeParameterParser {

    private static final String PLANE = "plane";

    private static final String TREE = "tree";

    private static final String MODE_PARAM = "mode";

    private static final String PARENT_ID_PARAM = "parentId";

    public QueryModeDescription parseParameters( Map<String, List<String>> parameters) {
        Optional<String> modeValueParam = parameters.get(MODE_PARAM) != null ? Optional.of(parameters.get(MODE_PARAM).get(0)): Optional.of(PLANE);
        Optional<String> parentIdValueParam = (parameters.get(PARENT_ID_PARAM) != null) ?
                Optional.of(parameters.get(PARENT_ID_PARAM).get(0)): Optional.<String>absent();

        // Mode is compared case-insensitively, so 'TREE' or 'Tree' passes, and any other value
        // fails here even when parentId is valid.
        if ( !PLANE.equalsIgnoreCase(modeValueParam.get()) && !TREE.equalsIgnoreCase(modeValueParam.get()) ) {
            throw new ParsingException("Incorrect 'mode' parameter value");
        }
        Optional<Long> parentIdValue =  parseParentIdParam(parentIdValueParam);
        if (parentIdValue.isPresent()) {
            return QueryModeDescription.create(parentIdValue.get());

        } else {
            return QueryModeDescription.create(TREE.equalsIgnoreCase(modeValueParam.get()));
        }
    }

    private Optional<Long> parseParentIdParam( Optional<String> valueParam) {
        if (valueParam.isPresent()) {
            try {
                // Non-numeric text such as 'abc' or a number beyond the long range throws
                // NumberFormatException, which is rewrapped below; zero is accepted.
                Long result = Long.valueOf(valueParam.get());
                if (result < 0) {
                    throw new ParsingException("Incorrect 'parentId' parameter value.");
                }
                return Optional.of(result);
            } catch ( NumberFormatException ex) {
                throw new ParsingException("Error while parsing 'parentId' parameter.", ex);
            }
        } else {
            return Optional.absent();
        }
    }
}
