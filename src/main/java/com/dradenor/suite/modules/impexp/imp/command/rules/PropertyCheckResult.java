/*
 * Records how a single property of an import-export object was checked: its name, whether it
 * passed, the values that were allowed, the value found, and an optional note. The static helpers
 * work on lists of these results: they look up a name, remove repeated failures, count them and
 * format them as text, and the group result class uses the lookup and the text output for each of
 * its groups. A result made with the four-argument constructor has a null note, which the
 * formatter skips.
 */
package com.dradenor.suite.modules.impexp.imp.command.rules;

import com.dradenor.suite.modules.impexp.imp.command.process.ImportObjectPropertiesUtils;
import com.dradenor.suite.modules.impexp.imp.domain.IImpExp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;

public class PropertyCheckResult {

    String propertyName;
    boolean isChecked;
    List<Object> expectedValues;
    Object actualValue;
    String comment;


    public static PropertyCheckResult crSingleFalseRes(
            String propertyName,
            List<Object> expectedValues,
            Object actualValue) {
        PropertyCheckResult res = new PropertyCheckResult(
                propertyName, false, expectedValues, actualValue);
        return res;
    }

    public static PropertyCheckResult createSingleFalseRes(
            String propertyName,
            Object expectedValue,
            Object actualValue) {
        // Wraps the single expected value in a list, because the formatter prints the expected
        // values as an array.
        return crSingleFalseRes(propertyName, ImportObjectPropertiesUtils.asList(expectedValue), actualValue);
    }

    public static boolean isPropertyCheckFail(String propertyName, List<PropertyCheckResult> propertiesCheckResult) {

        if (propertyName == null) {
            return false;
        }

        // The first entry with a matching name decides the answer, and later entries with that
        // name are ignored. For [a passed, a failed] asking for "a" gives false. A null name, or a
        // name that is not present, also gives false.
        for (PropertyCheckResult checkResult : propertiesCheckResult) {
            if (propertyName.equals(checkResult.getPropertyName())) {
                return !checkResult.isChecked();
            }
        }

        return false;
    }

    public static int getFailedPropertiesNumber(List<PropertyCheckResult> propertiesCheckResult) {
        List<PropertyCheckResult> failedProperties = getFailedProperties(propertiesCheckResult);
        return failedProperties.size();
    }

    public static List<PropertyCheckResult> getFailedProperties(List<PropertyCheckResult> propertiesCheckResult) {

        List<PropertyCheckResult> failed = new ArrayList<>();

        List<String> usedNames = new ArrayList<>();

        for (PropertyCheckResult checkResult : propertiesCheckResult) {
            // Keeps only the first failed entry for each name and keeps the list order. Names
            // already seen are found by a linear search, and null names are matched like any other
            // name. For [a failed, a failed, b passed, c failed] it returns [a, c], so
            // getFailedPropertiesNumber gives 2.
            if (!checkResult.isChecked() && !usedNames.contains(checkResult.getPropertyName())) {
                usedNames.add(checkResult.getPropertyName());
                failed.add(checkResult);
            }
        }

        return failed;
    }

    public PropertyCheckResult(
            String propertyName,
            boolean checked,
            List<Object> expectedValues,
            Object actualValue) {
        this.propertyName = propertyName;
        isChecked = checked;
        this.expectedValues = expectedValues;
        this.actualValue = actualValue;
    }

    public PropertyCheckResult(
            String propertyName,
            boolean checked,
            List<Object> expectedValues,
            Object actualValue,
            String comment) {
        this(propertyName, checked, expectedValues, actualValue);
        this.comment = comment;
    }


    public static String propertiesFailedCheckResultToString(
            IImpExp importToCheck,
            List<PropertyCheckResult> propertiesCheckResult) {

        StringBuilder sb = new StringBuilder();

        if (CollectionUtils.isNotEmpty(propertiesCheckResult)) {

            for (PropertyCheckResult propertyCheckResult : propertiesCheckResult) {

                if (!propertyCheckResult.isChecked()) {
                    // Each failed entry starts with %n, the platform line separator, and names the
                    // import by its id. The expected values must not be null here, since they are
                    // turned into an array for printing. Repeated names are not removed, so each
                    // failed entry gets its own line.
                    sb.append(
                            String.format("%nImport '%s', property: '%s' expected: '%s' actual: '%s'. ",
                                    importToCheck.getId(),
                                    propertyCheckResult.getPropertyName(),
                                    Arrays.toString(
                                            propertyCheckResult.getExpectedValues().toArray(new Object[propertyCheckResult.getExpectedValues().size()])),
                                    propertyCheckResult.getActualValue()
                            )
                    );

                    // The note is appended right after the fixed sentence on the same line, and
                    // only when it is not blank.
                    if (StringUtils.isNotBlank(propertyCheckResult.getComment())) {
                        sb.append(propertyCheckResult.getComment());
                    }
                }
            }
        }

        // Returns null when no entry failed or the list is empty or null. The group formatter and
        // checkErrorsToString treat this as "no text".
        return (sb.length() == 0) ? null : sb.toString();
    }


    public String getPropertyName() {
        return propertyName;
    }

    public void setPropertyName(String propertyName) {
        this.propertyName = propertyName;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public List<Object> getExpectedValues() {
        return expectedValues;
    }

    public void setExpectedValues(List<Object> expectedValues) {
        this.expectedValues = expectedValues;
    }

    public Object getActualValue() {
        return actualValue;
    }

    public void setActualValue(Object actualValue) {
        this.actualValue = actualValue;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    @Override
    public String toString() {
        return "PropertyCheckResult{" +
                "propertyName='" + propertyName + '\'' +
                ", isChecked=" + isChecked +
                ", expectedValues=" + expectedValues +
                ", actualValue=" + actualValue +
                ", comment='" + comment + '\'' +
                '}';
    }
}
