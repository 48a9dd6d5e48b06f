package com.dradenor.suite.modules.restws.core.converters;

import java.util.LinkedList;
import java.util.List;

/**
 * Converter domain string object to List of String object. If domain string will contain
 * the configured separator, it will be split by it and the parts will be added to the list;
 * otherwise the list holds the whole string.
 */
public class StringToListConverter implements IConverter<String, List<String>> {

    private String separatorStr;
    private String separatorReqEx;

    public StringToListConverter(String separatorStr, String separatorReqEx) {
        this.separatorStr = separatorStr;
        this.separatorReqEx = separatorReqEx;
    }

    @Override
    public List<String> convert(String sourceString) {
        List<String> result = new LinkedList<String>();
        // split uses separatorReqEx, the regular expression form of separatorStr, so a separator
        // like "|" or "." is matched literally. Example: "a,b" with "," gives [a,
        // b]. A null source string throws.
        if (sourceString.contains(separatorStr)) {
            // Trailing empty parts are dropped by split, so "a,b," gives [a, b].
            for (String str : sourceString.split(separatorReqEx)) {
                result.add(str);
            }
            return result;
        } else {
            result.add(sourceString);
            return result;
        }
    }
}
