/*
 * Maps a string key to a status for a true condition, a status for a false one and a predicate,
 * then picks one of the two statuses for a given inquiry by evaluating that key's predicate. Both
 * put methods store a predicate, using EmptyPredicate when none is given.
 */
package com.dradenor.suite.modules.qlf.services.utils.statusresolver;

import com.dradenor.suite.modules.qlf.domain.process.enums.InquiryStatus;
import com.dradenor.suite.modules.qlf.domain.process.interfaces.IInquiry;
import com.dradenor.suite.modules.qlf.services.utils.statusresolver.predicates.EmptyPredicate;
import com.dradenor.suite.modules.qlf.services.utils.statusresolver.predicates.InquiryConditionPredicate;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class ConditionalMap {

    /**
     * Null statuses are never stored, so get returns null for that branch.
     */
    ConcurrentMap<String, InquiryStatus> trueConditionValueMap = new ConcurrentHashMap<>();
    ConcurrentMap<String, InquiryStatus> falseConditionValueMap = new ConcurrentHashMap<>();
    ConcurrentMap<String, InquiryConditionPredicate> predicatesMap = new ConcurrentHashMap<>();

    public void put(String key, InquiryStatus trueValue, InquiryStatus falseValue, InquiryConditionPredicate predicate) {
        if (trueValue != null) {
            trueConditionValueMap.put(key, trueValue);
        }
        if (falseValue != null) {
            falseConditionValueMap.put(key, falseValue);
        }
        if (predicate != null) {
            predicatesMap.put(key, predicate);
        } else {
            predicatesMap.put(key, new EmptyPredicate());
        }
    }

    /**
     * Stores no false status and swaps in EmptyPredicate, but keeps any false status an earlier
     * put stored for this key.
     */
    public void put(String key, InquiryStatus trueValue) {
        if (trueValue != null) {
            trueConditionValueMap.put(key, trueValue);
        }
        predicatesMap.put(key, new EmptyPredicate());
    }

    public InquiryStatus get(String key, IInquiry inquiry) {
        InquiryConditionPredicate predicate = predicatesMap.get(key);
        // Keys must be put first; an unknown key gives a null predicate and this call throws
        // NullPointerException.
        if (predicate.evaluate(inquiry)) {
            return trueConditionValueMap.get(key);
        } else {
            return falseConditionValueMap.get(key);
        }
    }
}
