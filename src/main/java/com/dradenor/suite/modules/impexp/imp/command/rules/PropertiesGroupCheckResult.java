/*
 * Holds the outcome of checking a group of linked properties, such as two settings where at least
 * one must be enabled: a group pass flag, an optional comment, and the per-property results that
 * explain a failure. The static helpers read lists of these groups as a whole: they search failed
 * groups for given property names, count failed groups, and turn failures into text.
 * checkErrorsToString joins the group text with the text from the single-property results into one
 * report, and an empty report comes back as an empty string.
 */
package com.dradenor.suite.modules.impexp.imp.command.rules;

import com.dradenor.suite.modules.impexp.imp.domain.IImpExp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;

public class PropertiesGroupCheckResult {

    boolean isChecked;
    String comment;
    List<PropertyCheckResult> propertyCheckResults = new ArrayList<>();

    public static PropertiesGroupCheckResult crGroupFalseRes(
            String comment,
            PropertyCheckResult... checkResults) {
        // The group starts as failed, so it takes part in every helper below that only looks at
        // groups whose flag is false.
        PropertiesGroupCheckResult res = new PropertiesGroupCheckResult(false, comment, checkResults);
        return res;
    }


    public PropertiesGroupCheckResult(
            boolean checked,
            PropertyCheckResult... checkResults) {

        // An explicit null array leaves the list empty rather than failing, so a group can be
        // created with no property results.
        if (checkResults != null) {
            propertyCheckResults.addAll(Arrays.asList(checkResults));
        }

        isChecked = checked;
    }

    public PropertiesGroupCheckResult(
            boolean checked,
            String comment,
            PropertyCheckResult... checkResults) {
        this(checked, checkResults);
        this.comment = comment;
    }

    public static boolean isPropertyCheckFail(
            List<String> propertyNameToCheckList,
            List<PropertiesGroupCheckResult> propertiesGroupCheckResult) {

        // A null or empty name list never counts as a failure, so callers need no guard of their
        // own. The group list itself is iterated directly and must not be null.
        if (CollectionUtils.isEmpty(propertyNameToCheckList)) {
            return false;
        }

        for (PropertiesGroupCheckResult groupCheckResult : propertiesGroupCheckResult) {

            // Only failed groups are searched. A passed group is skipped even if one of its
            // property results is marked failed.
            if (!groupCheckResult.isChecked()) {

                List<PropertyCheckResult> propertyCheckResults = groupCheckResult.getPropertyCheckResults();

                boolean bAllPropertiesFail = true;
                // Every name in the list must have failed for the flag to stay true. For
                // names [a, b] where only a failed, the result is false.
                for (String propertyNameToCheck : propertyNameToCheckList) {
                    bAllPropertiesFail = bAllPropertiesFail
                            && PropertyCheckResult.isPropertyCheckFail(propertyNameToCheck, propertyCheckResults);
                }

                // Returns at the first failed group that covers all the names. Another group
                // matching only some of them does not change the answer.
                if (bAllPropertiesFail) {
                    return bAllPropertiesFail;
                }
            }
        }

        return false;
    }


    public static String propertiesFailedCheckResultToString(
            IImpExp importToCheck,
            List<PropertiesGroupCheckResult> propertiesGroupCheckResult) {

        StringBuilder sb = new StringBuilder();

        if (CollectionUtils.isNotEmpty(propertiesGroupCheckResult)) {

            for (PropertiesGroupCheckResult propertyGroupCheckResult : propertiesGroupCheckResult) {

                if (!propertyGroupCheckResult.isChecked()) {

                    // Each failed group adds a new line with its comment, if it has one, and then
                    // two spaces before its failed property lines, which start with their own line
                    // break.
                    if (StringUtils.isNotBlank(propertyGroupCheckResult.getComment())) {
                        sb.append("\n").append(propertyGroupCheckResult.getComment());
                    }

                    String strProperties = PropertyCheckResult
                            .propertiesFailedCheckResultToString(importToCheck, propertyGroupCheckResult.getPropertyCheckResults());

                    if (StringUtils.isNotBlank(strProperties)) {
                        sb.append("  ")
                                .append(strProperties);
                    }
                }
            }
        }

        // Returns null, not an empty string, when nothing was written. This covers an empty or
        // null list, all groups passing, and failed groups with no comment and no failed
        // properties.
        return (sb.length() == 0) ? null : sb.toString();
    }

    public static int getFailedPropertiesNumber(
            List<PropertiesGroupCheckResult> linkedPropertiesCheckResult) {

        int size = 0;

        // Counts failed groups, not failed properties. A failed group holding two failed
        // properties adds 1.
        for (PropertiesGroupCheckResult propertiesGroupCheckResult : linkedPropertiesCheckResult) {
            if (!propertiesGroupCheckResult.isChecked()) {
                size = size + 1;
            }
        }

        return size;
    }

    public static String checkErrorsToString(
            IImpExp importToCheck,
            String headerFooter,
            List<PropertiesGroupCheckResult> linkedPropertiesCheckResult,
            List<PropertyCheckResult> propertiesCheckResult) {

        String linkedErrors = propertiesFailedCheckResultToString(importToCheck, linkedPropertiesCheckResult);
        String propertyErrors = PropertyCheckResult.propertiesFailedCheckResultToString(importToCheck, propertiesCheckResult);

        StringBuilder sb = new StringBuilder();

        // The tags are added only when there is both a header and some error text. With header
        // "CHECK" and one error the result is "\n[CHECK]" + errors + "\n[/CHECK]". Without errors
        // the result is "".
        boolean addHeaderFooter = StringUtils.isNotBlank(headerFooter)
                && (StringUtils.isNotBlank(linkedErrors) || StringUtils.isNotBlank(propertyErrors));

        if (addHeaderFooter) {
            sb.append("\n[").append(headerFooter).append("]");
        }

        if (StringUtils.isNotBlank(linkedErrors)) {
            sb.append(linkedErrors);
        }

        if (StringUtils.isNotBlank(propertyErrors)) {
            sb.append(propertyErrors);
        }

        if (addHeaderFooter) {
            sb.append("\n[/").append(headerFooter).append("]");
        }

        return sb.toString();
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public List<PropertyCheckResult> getPropertyCheckResults() {
        return propertyCheckResults;
    }

    public void setPropertyCheckResults(List<PropertyCheckResult> propertyCheckResults) {
        this.propertyCheckResults = propertyCheckResults;
    }

    public String getComment() {
        return comment;
    }

    @Override
    public String toString() {
        return "PropertiesGroupCheckResult{" +
                "isChecked=" + isChecked +
                ", comment='" + comment + '\'' +
                ", propertyCheckResults=" + propertyCheckResults +
                '}';
    }
}
