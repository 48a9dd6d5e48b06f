/*
 * Turns HTTP filter strings into typed range filter parameters. The form is
 * "options|value1|value2", where options is a comma-separated list of condition codes and
 * FilterFlag names. parseFilter splits the string into a FilterParseResult. getConditionValuePair
 * then either converts the first two raw values to the attribute's Java type and fills in a
 * default condition, or hands the result to FilterConstantsService when the value is a named
 * constant. The static parsing helpers need no state. Conversion needs the injected date and
 * datetime formats and the constants service. The shared SimpleDateFormat instances are cloned
 * before each parse, since that class keeps mutable parsing state.
 */
package com.dradenor.suite.modules.restws.core.datasource;

import com.google.common.base.Splitter;
import com.dradenor.suite.common.substitutor.SimpleSubstitutor;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.datasource.filter.Condition;
import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.FilterFlag;
import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.RangeFilterParameters;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.account.domain.components.Time;
import com.dradenor.suite.modules.restws.core.datasource.dateconstants.TodayMonthDateUtil;
import com.dradenor.suite.modules.restws.core.exceptions.InvalidParameterException;
import com.dradenor.suite.modules.restws.core.resources.RangeFilterParametersWrapper;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;

public class HttpFilterConditionUtil {
    
    private static Logger log = Log.getLogger(HttpFilterConditionUtil.class);
    
    public static final String EQUALS = "eq";
    public static final String NOT_EQUALS = "ne";
    public static final String LESS_THAN = "lt";
    public static final String EQUALS_OR_LESS_THAN = "lte";
    public static final String GREATER_THAN = "gt";
    public static final String EQUALS_OR_GREATER_THAN = "gte";
    public static final String BETWEEN = "bt";
    
    /**
     * Regex form for String.split, where a bare "|" would mean alternation between two empty
     * patterns.
     */
    public static final String CONDITION_PARAMETER_DELIMITER_ESCAPED = "\\|";
    public static final String CONDITION_PARAMETER_DELIMITER = "|";
    public static final String CONDITION_FLAG_DELIMITER = ",";
    
    private SimpleDateFormat dateFormat;
    
    private SimpleDateFormat datetimeFormat;
    
    @Autowired
    private FilterConstantsService filterConstantsService;
    
    /**
     * Example "bt|1|5": options "bt" give Condition.BETWEEN, and raw values are ["1","5"]. Without
     * a delimiter the whole string is a single raw value and no condition is set. The input must
     * not be null. String.split drops trailing empty segments, so "eq|" yields no raw values.
     */
    public static FilterParseResult parseFilter(String filterValue) {
        FilterParseResult filterParseResult = null;
        if (filterValue.contains(CONDITION_PARAMETER_DELIMITER)) {
            String[] splitedString = filterValue.split(CONDITION_PARAMETER_DELIMITER_ESCAPED);
            filterParseResult = parseFilterParameters(splitedString[0]);
            for (int i = 1; i < splitedString.length; i++) {
                String value = splitedString[i];
                filterParseResult.addRawValue(value);
            }   
        } else {
            filterParseResult = new FilterParseResult();
            filterParseResult.addRawValue(filterValue);
        }
        filterParseResult.setInputString(filterValue);
        return filterParseResult;
    }
    
    /**
     * Options are trimmed and empty ones dropped, so "gt, ,x" gives the condition GREATER_THAN
     * plus "x" tested as a flag. Each option is tried as a condition first, then as a flag.
     * Anything else lands in unparsedOptions. A later condition option is set again over an
     * earlier one. A null input returns an empty result.
     */
    public static FilterParseResult parseFilterParameters(String filterParametersStr) {
        FilterParseResult filterParseResult = new FilterParseResult();
        RangeFilterParameters rangeFilterParameters = filterParseResult.getFilterParameters();
        
        if (filterParametersStr != null) {
            Iterable<String> splittedParameterOptions = Splitter.on(CONDITION_FLAG_DELIMITER)
                    .trimResults()
                    .omitEmptyStrings()
                    .split(filterParametersStr);
            
            for (String option : splittedParameterOptions) {
                Condition condition = toCondition(option);
                if (condition != null) {
                    rangeFilterParameters.setCondition(condition);
                    continue;
                }
                FilterFlag flag = toFilterFlag(option);
                if (flag != null) {
                    rangeFilterParameters.addFlag(flag);
                    continue;
                }
                
                filterParseResult.getUnparsedOptions().add(option);
            }
            return filterParseResult;
        }
        
        return filterParseResult;
    }
    
    /**
     * Case-sensitive exact match on the short codes; unknown or null input returns null rather
     * than throwing.
     */
    public static Condition toCondition(String conditionStr) {
        Condition condition = null;
        if (EQUALS.equals(conditionStr)) {
            condition = Condition.EQUALS;
        } else if (NOT_EQUALS.equals(conditionStr)) {
            condition = Condition.NOT_EQUALS;
        } else if (LESS_THAN.equals(conditionStr)) {
            condition = Condition.LESS_THAN;
        } else if (EQUALS_OR_LESS_THAN.equals(conditionStr)) {
            condition = Condition.EQUALS_OR_LESS_THAN;
        } else if (GREATER_THAN.equals(conditionStr)) {
            condition = Condition.GREATER_THAN;
        } else if (EQUALS_OR_GREATER_THAN.equals(conditionStr)) {
            condition = Condition.EQUALS_OR_GREATER_THAN;
        } else if (BETWEEN.equals(conditionStr)) {
            condition = Condition.BETWEEN;
        }
        
        return condition;
    }
    
    /**
     * Only reached for options that are not condition codes. An unknown option logs a warning with
     * a stack trace and returns null, so parsing continues.
     */
    public static FilterFlag toFilterFlag(String flagString) {
        try {
            return FilterFlag.fromString(flagString);
        } catch (IllegalArgumentException e) {
            log.warn(e.getMessage(), e);
            return null;
        }
    }
    
    /**
     * For literal values, "gte|10" with Integer gives EQUALS_OR_GREATER_THAN, first value 10 and
     * last null. A plain "abc" with String gets the default CONTAINS. For a constant, the wrapper
     * built here is replaced by the one FilterConstantsService returns, after validation has had a
     * chance to throw.
     */
    public RangeFilterParametersWrapper getConditionValuePair(String conditionValueString, Class attrClass, String filterName) {
        RangeFilterParametersWrapper wrapper = new RangeFilterParametersWrapper();
        
        FilterParseResult filterParseResult = parseFilter(conditionValueString);
        RangeFilterParameters rangefilterParameters = filterParseResult.getFilterParameters();
    
        if (!filterConstantsService.isFilterValueConstant(filterName, attrClass, filterParseResult)) {
            if (filterParseResult.getCondition() == null) {
                Condition defaultCondition = getDefaultCondition(attrClass);
                rangefilterParameters.setCondition(defaultCondition);
            }
    
            rangefilterParameters.setFirstValue(convertStringToObject(filterParseResult.getRawValue(0), attrClass));
            // getRawValue returns null past the end, so a single value leaves lastValue null
            // instead of failing.
            rangefilterParameters.setLastValue(convertStringToObject(filterParseResult.getRawValue(1), attrClass));
            wrapper.getRangeFilterParameters().add(rangefilterParameters);
        } else {
            filterConstantsService.validateFilterConstant(filterName, attrClass, filterParseResult);
            wrapper = filterConstantsService.createRangeFilterParametersWrapper(filterName, attrClass, filterParseResult);
        }
    
        return wrapper;
    }
    
    /**
     * Passes a null filter name, which then appears as null in constant-related error messages.
     */
    public RangeFilterParametersWrapper getConditionValuePair(String conditionValueString, Class attrClass) {
        return getConditionValuePair(conditionValueString, attrClass, null);
    }
    
    @SuppressWarnings("unchecked")
    public Object convertStringToObject(String strValue, @SuppressWarnings("rawtypes") Class attrClass) {
        if (strValue == null) {
            return null;
        }
        
        Object result = strValue;
        try {
            if (attrClass == Integer.class || attrClass == int.class) {
                result = Integer.valueOf(strValue);
            } else if (attrClass == Long.class || attrClass == long.class) {
                result = Long.valueOf(strValue);
            } else if (attrClass == BigDecimal.class) {
                result = new BigDecimal(strValue.toCharArray());
            } else if (attrClass == Date.class) {
                // The today/month pattern is checked before any SimpleDateFormat parsing.
                if (TodayMonthDateUtil.isTodayMonthDatePatternApplied(strValue)) {
                    result = TodayMonthDateUtil.calculateActualDate(strValue);
                } else {
                    // The datetime format is tried first and its result wrapped as Time. Any
                    // failure, including the partial-parse exception from parseDate, falls back to
                    // the date-only format. A value that only fits the date-only pattern therefore
                    // ends up as a plain Date. An empty string parses to null under both formats
                    // and ends as a null result.
                    try {
                        Date parsedDate = (Date) parseDate(datetimeFormat, strValue);
                        result = new Time(parsedDate.getTime());
                    } catch (Exception ex) {
                        try {
                            result = parseDate(dateFormat, strValue);
                        } catch (ParseException e) {
                            // Only satisfies the checked ParseException declared by parseDate. A
                            // partial or failed date-only parse already throws
                            // InvalidParameterException from inside parseDate.
                            result = throwInvalidFormatException();
                        }
                    }
                }
            } else if (Enum.class.isAssignableFrom(attrClass)) {
                try {
                    // Enum.valueOf needs the exact, case-sensitive constant name.
                    result = Enum.valueOf(attrClass, strValue);
                } catch (IllegalArgumentException ex) {
                    throw new InvalidParameterException(new TranslatableLabel("Unsupported enum value {} for enum: {}", false).setSubstitutor(new SimpleSubstitutor(new String[]{strValue, attrClass.toString()})));
                }
            }
        } catch (NumberFormatException ex) {
            throw new InvalidParameterException(new TranslatableLabel("Invalid number format. Invalid parameter string {}", false).setSubstitutor(new SimpleSubstitutor(new String[]{strValue})));
        }
        
        return result;
    }
    
    /**
     * Parses a clone so the shared formatter is not changed. The parse must consume the whole
     * string: trailing characters, or a failed parse that leaves the position at 0, raise
     * InvalidParameterException.
     */
    private Object parseDate(SimpleDateFormat dateFormat, String strValue) throws ParseException {
        ParsePosition position = new ParsePosition(0);
        Date parsedDate = (Date) ((SimpleDateFormat) dateFormat.clone()).parseObject(strValue, position);
        if (position.getIndex() != strValue.length()) {
            return throwInvalidFormatException();
        } else {
            return parsedDate;
        }
    }

    /**
     * Always throws; the Object return type lets callers write return
     * throwInvalidFormatException(). The message always cites the date-only pattern.
     */
    private Object throwInvalidFormatException() {
        throw new InvalidParameterException(new TranslatableLabel("Invalid date format. Correct dateFormat is {}", false).setSubstitutor(
        		new SimpleSubstitutor(new String[]{dateFormat.toPattern()})));
    }
    
    /**
     * Does nothing for a null wrapper, null or empty flags, or a wrapper without parameters.
     * Otherwise every flag is added to every range parameter.
     */
    public static void appendFilterFlags(RangeFilterParametersWrapper wrapper, Set<FilterFlag> filterFlags) {
        if (wrapper != null && CollectionUtils.isNotEmpty(filterFlags) && CollectionUtils.isNotEmpty(wrapper.getRangeFilterParameters())) {
            List<RangeFilterParameters> rangeFilterParameters = wrapper.getRangeFilterParameters();
            for (RangeFilterParameters rangeFilterParameter : rangeFilterParameters) {
                for (FilterFlag filterFlag : filterFlags) {
                    rangeFilterParameter.addFlag(filterFlag);
                }
            }
        }
    }
    
    @SuppressWarnings("rawtypes")
    private Condition getDefaultCondition(Class attrClass) {
        Condition result = Condition.CONTAINS;
        if (attrClass == Integer.class
                || attrClass == int.class
                || attrClass == Long.class
                || attrClass == long.class
                || attrClass == BigDecimal.class
                || attrClass == Date.class
                || Enum.class.isAssignableFrom(attrClass)) {
            result = Condition.EQUALS;
        }
        return result;
    }
    
    public void setDateFormat(SimpleDateFormat dateFormat) {
        this.dateFormat = dateFormat;
    }
    
    public void setDatetimeFormat(SimpleDateFormat datetimeFormat) {
        this.datetimeFormat = datetimeFormat;
    }

    /**
     * Result of parseFilter. It keeps the original input, the condition and flags inside
     * filterParameters, unrecognised options, and the raw values in the order they appeared after
     * the options segment.
     */
    public static class FilterParseResult {
        
        private String inputString;
        
        /**
         * Shared with the caller: getConditionValuePair sets the values on this same object and
         * adds it to the wrapper.
         */
        private RangeFilterParameters filterParameters = new RangeFilterParameters();
        
        private List<String> unparsedOptions = new ArrayList<String>();
        
        private List<String> rawValues = new ArrayList<>();
    
        public RangeFilterParameters getFilterParameters() {
            return filterParameters;
        }
    
        public void setFilterParameters(RangeFilterParameters filterParameters) {
            this.filterParameters = filterParameters;
        }
    
        public List<String> getUnparsedOptions() {
            return unparsedOptions;
        }
    
        public void setUnparsedOptions(List<String> unparsedOptions) {
            this.unparsedOptions = unparsedOptions;
        }
    
        public Condition getCondition() {
            return filterParameters.getCondition();
        }
        
        public void addRawValue(String value) {
            rawValues.add(value);
        }
    
        public String getRawValue() {
            return getRawValue(0);
        }
    
        /**
         * Returns null for an index at or past the number of raw values, e.g. index 1 of ["5"].
         */
        public String getRawValue(int valueIndex) {
            if (rawValues.size() > valueIndex) {
                return rawValues.get(valueIndex);
            }
            return null;
        }
    
        public int getRawValuesAmount() {
            return rawValues.size();
        }
    
        public void setInputString(String inputString) {
            this.inputString = inputString;
        }
    
        public String getInputString() {
            return inputString;
        }
    }
    
    public void setFilterConstantsService(FilterConstantsService filterConstantsService) {
        this.filterConstantsService = filterConstantsService;
    }
}
