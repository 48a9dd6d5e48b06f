/*
 * Turns the "orderBy" and "order" request parameters into an OrderDescription, checking the column
 * against the search configuration.
 */
package com.dradenor.suite.modules.rest.v1.resource.md.search;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;

import java.util.List;
import java.util.Map;

public class OrderParameterParser {
    private static final String ORDER_BY_PARAM = "orderBy";
    private static final String ORDER_PARAM = "order";
    private static final String ASC = "asc";
    private static final String DESC = "desc";

    /**
     * Returns null when "orderBy" is missing, so no ordering is applied. Only the first value of
     * each parameter is read. "order" defaults to asc and is matched without regard to case. For
     * example, orderBy=name&order=DESC gives a descending order on name's column identifier. An
     * unknown column or direction throws ParsingException.
     */
    public OrderDescription parseParameters(Map<String, List<String>> parameters, SearchConfiguration config) {
        Preconditions.checkNotNull(config);

        Optional<String> orderByValue = parameters.get(ORDER_BY_PARAM) != null
                ? Optional.of(parameters.get(ORDER_BY_PARAM).get(0))
                : Optional.<String>absent();

        Optional<String> orderValue = parameters.get(ORDER_PARAM) != null
                ? Optional.of(parameters.get(ORDER_PARAM).get(0))
                : Optional.of(ASC);

        // This check comes after "order" is read but before it is validated, so a bad "order"
        // without "orderBy" is accepted.
        if (!orderByValue.isPresent()) {
            return null;
        }

        Optional<ColumnDescription> foundColumn = config.findColumnByName(orderByValue.get());
        if (!foundColumn.isPresent()) {
            throw new ParsingException("Incorrect 'orderBy' parameter value");
        }

        if (!ASC.equalsIgnoreCase(orderValue.get())
                && !DESC.equalsIgnoreCase(orderValue.get())) {
            throw new ParsingException("Incorrect 'order' parameter value");
        }

        return OrderDescription.create(orderByValue.get(), ASC.equalsIgnoreCase(orderValue.get()),
                foundColumn.get().getColumnIdentifier());
    }

}
