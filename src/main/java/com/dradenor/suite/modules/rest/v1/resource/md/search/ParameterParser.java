/*
 * Converts request parameters into typed restrictions. Each parameter whose name the configuration
 * knows as a filter yields one restriction per value. A value is either a plain value or
 * "condition|value". The value is converted to the filter's property type, and every parse error
 * surfaces as ParsingException.
 */
package com.dradenor.suite.modules.rest.v1.resource.md.search;

import com.google.common.base.Optional;
import com.google.common.base.Splitter;
import com.google.common.collect.Lists;
import com.dradenor.suite.datasource.filter.Condition;

import java.math.BigDecimal;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ParameterParser {
    static final String CONDITION_DELIMITER = "|";
    private static final String FILTER_LANG_PARAM = "filterLang";

    /**
     * Returns the first "filterLang" value, or null when the parameter is absent.
     */
    public String parseFilterLanguage(Map<String, List<String>> parameters) {
        return parameters.get(FILTER_LANG_PARAM) != null
                ? parameters.get(FILTER_LANG_PARAM).get(0)
                : null;
    }

    public List<RestrictionDescription> parseFilters(Map<String, List<String>> parameters, SearchConfiguration config) {
        List<RestrictionDescription> restrictions = Lists.newArrayList();

        // Names unknown to the configuration, including other query parameters, produce no
        // restrictions.
        for (Map.Entry<String, List<String>> entry : parameters.entrySet()) {
            String paramName = entry.getKey();
            List<String> paramValues = entry.getValue();

            List<RestrictionDescription> parsed = parseFilter(paramName, paramValues, config);

            restrictions.addAll(parsed);
        }

        return restrictions;
    }

    /**
     * The value is converted only after the condition has been split off. For example, "gte|10" on
     * an Integer filter gives EQUALS_OR_GREATER_THAN with the value 10.
     */
    RestrictionDescription parseFilter(String value, FilterDescription description) {
        RestrictionDescription restriction = new RestrictionDescription();
        restriction.setProperty(description.getProperty());

        if (hasCondition(value)) {
            parseFilterWithCondition(value, restriction);
        } else {
            parseFilterWithoutCondition(value, restriction, description);
        }

        convertValue(restriction, description);

        return restriction;
    }

    private void parseFilterWithoutCondition(String value, RestrictionDescription restriction,
                                             FilterDescription description) {
        // A plain value means CONTAINS for String filters and EQUALS for every other type.
        if (description.getPropertyType().equals(String.class)) {
            restriction.setCondition(Condition.CONTAINS);
        } else {
            restriction.setCondition(Condition.EQUALS);
        }

        restriction.setValue(value.trim());
    }

    private void parseFilterWithCondition(String value, RestrictionDescription restriction) {
        // trimResults lets " gte | 10 " parse. Because hasCondition guaranteed a "|", there are at
        // least two tokens, so both next() calls succeed. "gte|" yields an empty value.
        Iterable<String> tokens = Splitter.on(CONDITION_DELIMITER).trimResults().split(value);
        Iterator<String> iter = tokens.iterator();

        String conditionName = iter.next();
        Optional<FilterCondition> condition = FilterCondition.findByName(conditionName);
        if (condition.isPresent()) {
            restriction.setCondition(condition.get().getCondition());
        } else {
            error("Unknown condition: " + conditionName);
        }

        String parsedValue = iter.next();
        restriction.setValue(parsedValue); // converted in separate method below

        // More than one "|" is rejected, for example "eq|1|2".
        if (iter.hasNext()) {
            error("Incorrect value: " + value);
        }
    }

    private boolean hasCondition(String value) {
        return value.contains(CONDITION_DELIMITER);
    }

    private void convertValue(RestrictionDescription restriction, FilterDescription description) {
        // The value is still the raw string here, set by one of the two parse methods.
        Object convertedValue = convertValue((String) restriction.getValue(), description.getPropertyType());
        restriction.setValue(convertedValue);
        restriction.setColumnIdentifier(description.getColumnIdentifier());
    }

    private Object convertValue(String value, Class<?> propertyType) {
        Object retVal = null;

        // The catch also catches ParsingException thrown by error() inside the try. An unsupported
        // type or a bad boolean therefore reaches callers as "Error parsing value", with the first
        // error as its cause.
        try {
            if (propertyType.equals(String.class)) {
                retVal = value;
            } else if (propertyType.equals(Integer.class)) {
                retVal = Integer.valueOf(value);
            } else if (propertyType.equals(Long.class)) {
                retVal = Long.valueOf(value);
            } else if (propertyType.equals(BigDecimal.class)) {
                retVal = new BigDecimal(value);
            } else if (propertyType.equals(Boolean.class)) {
                retVal = convertToBoolean(value);
            } else {
                error("Unsupported property type: " + propertyType);
            }
        } catch (Exception e) {
            error("Error parsing value: " + value, e);
        }

        return retVal;
    }

    private Boolean convertToBoolean(String value) {
        Boolean retVal = null;
        // Only the exact lowercase "true" or "false" is accepted; "TRUE" is an error.
        if (value.equals("true") || value.equals("false")) {
            retVal = Boolean.valueOf(value);
        } else {
            error("Incorrect value format: " + value);
        }

        return retVal;
    }

    private List<RestrictionDescription> parseFilter(String name, List<String> values, SearchConfiguration config) {
        List<RestrictionDescription> restrictions = Lists.newArrayList();
        Optional<FilterDescription> filter = config.findFilterByName(name);
        if (filter.isPresent()) {
            for (String value : values) {
                RestrictionDescription restriction = parseFilter(value, filter.get());
                restrictions.add(restriction);
            }
        } else { // unknown filter - ignore
            return restrictions;
        }

        return restrictions;
    }

    /**
     * Always throws, so no code after a call to it runs.
     */
    private void error(String msg) {
        throw new ParsingException(msg);
    }

    private void error(String msg, Exception e) {
        throw new ParsingException(msg, e);
    }
}
