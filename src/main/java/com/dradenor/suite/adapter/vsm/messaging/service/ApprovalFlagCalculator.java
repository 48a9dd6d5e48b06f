/*
 * Decides whether a supplier's approval meets the requirement title/status pairs read from three
 * configuration properties, and returns TRUE, FALSE or null. calculateApprovalFlag checks the
 * supplier and parses the configuration lazily through getRequirements, which also sets the shared
 * operation field. It then loads the supplier's approval and maps each status's requirement title
 * translation to its status value. Finally it compares that map with the configured one under ALL
 * or ANY. null means there is no supplier, the configuration is bad, or no statuses were found.
 */
package com.dradenor.suite.adapter.vsm.messaging.service;

import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.modules.qlf.domain.process.approval.Approval;
import com.dradenor.suite.modules.qlf.domain.process.approval.ApprovalStatus;
import com.dradenor.suite.modules.qlf.domain.process.approval.Requirement;
import com.dradenor.suite.modules.qlf.domain.process.approval.enums.ApprovalStatusValue;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Property;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.transaction.annotation.Transactional;

/**
 * This class is in charge of calculating the supplier approval flag according to the configured requirements.
 */
public class ApprovalFlagCalculator {
    private static Logger log;

    public enum ApprovalCalcOperation {
        /**
         * Requirements result will be TRUE if all requirements are met.
         */
        ALL,
        /**
         * Requirements result will be TRUE if at least one requirement is met.
         */
        ANY
    }

    /**
     * Split uses commons-lang semantics: adjacent separators count as one and empty entries are
     * dropped, so "A,,B" yields two titles, not three.
     */
    public static final String REQ_SEPARATOR = ",";
    /**
     * Must be exactly "ALL" or "ANY", because Enum.valueOf is case-sensitive; any other value is
     * logged and leaves the calculator unconfigured.
     */
    @Value("${adapter.vsm.approval.requirementOperation}")
    private String requirementOperation;
    /**
     * Comma-separated titles, paired by position with requirementStatuses and compared against
     * each requirement title's translation.
     */
    @Value("${adapter.vsm.approval.requirementTitles}")
    private String requirementTitles;
    /**
     * Comma-separated expected values, compared as strings with ApprovalStatusValue.toString() of
     * the actual status.
     */
    @Value("${adapter.vsm.approval.requirementStatuses}")
    private String requirementStatuses;
    /**
     * Set only as a side effect of parseRequirementsParameters, so it stays null until
     * getRequirements has run.
     */
    private ApprovalCalcOperation operation;
    /**
     * Lazy cache; a failed parse leaves it null, so every later call parses again and logs the
     * error again.
     */
    private Map<String, String> requirements = null;


    static {
        log = Log.getLogger(ApprovalFlagCalculator.class);
    }

    @Transactional(readOnly = true)
    public Boolean calculateApprovalFlag(final Supplier supplier) {
        // This check calls getRequirements, which populates both requirements and operation before
        // operation is read below.
        if (!canCalculateApprovalFlag(supplier)) {
            return null;
        }
        Set<ApprovalStatus> approvalStatuses = findApprovalStatuses(supplier);
        return compareActualAndExpectedStatuses(approvalStatuses, getRequirements(), operation);
    }

    private boolean canCalculateApprovalFlag(Supplier supplier) {
        if (supplier == null) {
            return false;
        }
        if (getRequirements() == null) {
            log.error("Approval status calculator not properly configured! Approval status can't be calculated.");
            return false;
        }
        return true;
    }

    @Transactional(readOnly = true)
    private Set<ApprovalStatus> findApprovalStatuses(Supplier supplier) {
        Approval approval = findApprovalBySupplier(supplier);
        // An empty set here makes calculateBaseStrategy return null rather than false.
        return approval != null ? approval.getStatuses() : new HashSet<ApprovalStatus>();
    }

    private Boolean compareActualAndExpectedStatuses(Set<ApprovalStatus> approvalStatuses, Map<String, String> expectedRequirements, ApprovalCalcOperation operation) {
        Boolean result = null;
        Map<String, String> actualRequirements = parseApprovalStatuses(approvalStatuses);
        // operation is non-null at this point, because requirements is non-null only after valueOf
        // succeeded.
        switch (operation) {
            case ALL:
                result = calculateAllStrategy(expectedRequirements, actualRequirements);
                break;
            case ANY:
                result = calculateAnyStrategy(expectedRequirements, actualRequirements);
                break;
            default:
                break;
        }
        return result;
    }

    private Map<String, String> parseApprovalStatuses(Set<ApprovalStatus> statuses) {
        Map<String, String> approvalStatuses = new HashMap<String, String>();
        for (ApprovalStatus status : statuses) {
            Requirement requirement = status.getRequirement();
            ApprovalStatusValue reqValue = status.getValue();
            // A title that appears twice keeps the value of the status iterated last; a missing
            // value becomes "", which matches only an empty configured status.
            approvalStatuses.put(requirement.getTitle().getTranslation(), reqValue != null ? reqValue.toString() : "");
        }
        return approvalStatuses;
    }

    public Map<String, String> getRequirements() {
        if (requirements == null) {
            requirements = parseRequirementsParameters();
        }
        return requirements;
    }

    private Map<String, String> parseRequirementsParameters() {
        try {
            // Parsed before the lists, so an invalid operation is logged and null is returned even
            // when the lists are valid.
            operation = ApprovalCalcOperation.valueOf(requirementOperation);
            if (StringUtils.isNotEmpty(requirementTitles) && StringUtils.isNotEmpty(requirementStatuses)) {
                String[] requirementTitlesArr = StringUtils.split(requirementTitles, REQ_SEPARATOR);
                String[] requirementStatusesArr = StringUtils.split(requirementStatuses, REQ_SEPARATOR);
                // Both lists must be non-empty and equal in length; for example "A, B" with
                // "OK,NOK" gives {A=OK, B=NOK} after trimming, while "A,B" with "OK" falls through
                // to the error log.
                if (ArrayUtils.isNotEmpty(requirementTitlesArr) && ArrayUtils.isNotEmpty(requirementStatusesArr)
                        && requirementTitlesArr.length == requirementStatusesArr.length) {
                    // Assigns the field directly as well as returning it; duplicate titles
                    // collapse to the last status, so the map can be smaller than the lists.
                    requirements = new HashMap<String, String>();
                    for (int i = 0; i < requirementTitlesArr.length; i++) {
                        requirements.put(requirementTitlesArr[i].trim(), requirementStatusesArr[i].trim());
                    }
                    return requirements;
                }
            }
            log.error("Wrong configuration parameters 'adapter.vsm.approval.requirementTitles', 'adapter.vsm.approval.requirementStatuses'");
        } catch (IllegalArgumentException e) {
            log.error(e.getMessage(), e);
        }
        return null;
    }

    /**
     * Calculates expected requirements statuses based on operation ALL. In this operation approval result is taken as true
     * if all expectedRequirements are met by the actualRequirements statuses.
     *
     * @param expectedRequirements requirement titles and values are expected to meet.
     * @param actualRequirements   actual requirement titles and values.
     * @return expected requirements result for operation ALL, or null if there are no actual requirements.
     */
    private Boolean calculateAllStrategy(Map<String, String> expectedRequirements, Map<String, String> actualRequirements) {
        return calculateBaseStrategy(expectedRequirements, actualRequirements, ApprovalCalcOperation.ALL);
    }

    /**
     * Calculates expected requirements statuses based on operation ANY. In this operation approval result is taken as true
     * if at least one actualRequirements status meets expectedRequirements ones.
     *
     * @param expectedRequirements requirement titles and values are expected to meet.
     * @param actualRequirements   actual requirement titles and values.
     * @return expected requirements result for operation ANY, or null if there are no actual requirements.
     */
    private Boolean calculateAnyStrategy(Map<String, String> expectedRequirements, Map<String, String> actualRequirements) {
        return calculateBaseStrategy(expectedRequirements, actualRequirements, ApprovalCalcOperation.ANY);
    }

    private Boolean calculateBaseStrategy(Map<String, String> expectedRequirements, Map<String, String> actualRequirements,
                                          ApprovalCalcOperation operation) {
        logRequirementsData(expectedRequirements, actualRequirements, operation);
        // Checked before matching, so a supplier with no statuses is reported as neither approved
        // nor rejected.
        if (MapUtils.isEmpty(actualRequirements)) {
            return null;
        }
        int matchesCount = 0;
        // ALL needs every expected entry to match, and ANY needs one. With expected {A=OK, B=OK}
        // and actual {A=OK, B=NOK}, ALL counts 1 against 2 and gives false, while ANY stops after
        // A with 1 against 1 and gives true.
        int expectedMatchesCount = operation == ApprovalCalcOperation.ALL ? expectedRequirements.size() : 1;
        for (Map.Entry<String, String> requirementEntry : expectedRequirements.entrySet()) {
            String expectedTitle = requirementEntry.getKey();
            String expectedValue = requirementEntry.getValue();
            // A title absent from the actual map yields null, which never equals a configured
            // value, since StringUtils.equals is null-safe.
            String actualValue = actualRequirements.get(expectedTitle);
            if (!StringUtils.equals(expectedValue, actualValue)) {
                continue;
            }
            matchesCount++;
            if (operation == ApprovalCalcOperation.ANY) {
                // Stopping at the first match keeps matchesCount at 1 for ANY, so the equality
                // test below holds.
                break;
            }
        }
        log.info("calculateBaseStrategy result: " + (matchesCount == expectedMatchesCount));
        return matchesCount == expectedMatchesCount ? true : false;
    }

    private void logRequirementsData(Map<String, String> expectedRequirements, Map<String, String> actualRequirements,
                                     ApprovalCalcOperation operation) {
        if (log.isInfoEnabled()) {
            String expectedRequirementsSt = "expectedRequirements="+(expectedRequirements != null ? expectedRequirements : "null");
            String actualRequirementsSt = "actualRequirements="+(actualRequirements != null ? actualRequirements : "null");
            log.info(expectedRequirementsSt + ", " + actualRequirementsSt + ", operation=" + operation);
        }
    }

    @Transactional(readOnly = true)
    private Approval findApprovalBySupplier(final Supplier supplier) {
        DAO dao = DAOImpl.createDAO(Approval.class);
        DetachedCriteria criteria = DetachedCriteria.forClass(Approval.class);
        criteria.add(Property.forName("supplier").eq(supplier));
        List<Approval> approvals = dao.findByCriteria(criteria);
        // The criteria set no ordering, so with several approvals for one supplier, the first
        // returned by the query is used.
        return CollectionUtils.isNotEmpty(approvals) ? approvals.get(0) : null;
    }

}
