package com.dradenor.suite.modules.qlf.restws.converters;

import com.dradenor.suite.modules.qlf.restws.dto.answersheet3p.answer3p.Possible3pValue;
import com.dradenor.suite.modules.qlf.restws.dto.answersheet3p.question3p.BaseQuestion3p;
import com.dradenor.suite.modules.qlf.restws.dto.answersheet3p.question3p.PossibleQuestion3p;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Predicate;

/**
 * Helper class for {@link PossibleQuestion3p}.
 */
public class PossibleQuestionHelper {

    /**
     * Returns {@link Possible3pValue} position for {@link PossibleQuestion3p}.
     * @param possibleValueAnswerIndex index of the respective possible value
     * @param question3p {@link BaseQuestion3p}
     * @param value3pWrapper {@link Object} contains Possible3pValue title
     * @return position
     */
    public static String findUniquePositionId(long possibleValueAnswerIndex, BaseQuestion3p question3p,
            Object value3pWrapper) {
        Long identifier = findIdentifierByTitle(possibleValueAnswerIndex, question3p, value3pWrapper);
        // Null when no match is found; otherwise the decimal string of the index, for example 3
        // gives "3".
        return identifier != null ? String.valueOf(identifier) : null;
    }

    /**
     * Find {@link Possible3pValue} identifier by title position of possibleValue from {@link PossibleQuestion3p}
     * @param valueIndex - is index of respective possible value
     * @param questionDescription - {@link BaseQuestion3p} contains list of possible value
     * @param answer3pValueWrapper - {@link Object} contains Possible3pValue title
     * @return {@link Possible3pValue} identifier or null.
     */
    private static Long findIdentifierByTitle(Long valueIndex, BaseQuestion3p questionDescription, 
            Object answer3pValueWrapper) {
        // Any other question or answer type gives null without a search.
        if (questionDescription instanceof PossibleQuestion3p && answer3pValueWrapper instanceof Possible3pValue) {
            PossibleQuestion3p possibleQuestion3p = (PossibleQuestion3p) questionDescription;
            Possible3pValue value3pWrapper = (Possible3pValue) answer3pValueWrapper;
            List<Possible3pValue> possibleValues = possibleQuestion3p.getPossibleValues();
            String possibleTitle = value3pWrapper.getTitle();
            if (possibleTitle != null) {
                if (CollectionUtils.isNotEmpty(possibleValues)) {
                    // Only a match's presence counts. On a match the caller's index is returned
                    // rather than the stored position; with no match the result is null.
                    Long possibleValuePositionByTitle = findPossibleValuePositionByTitle(possibleValues, possibleTitle);
                    if (possibleValuePositionByTitle != null) {
                        return valueIndex;
                    } else {
                        return possibleValuePositionByTitle;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Returns position of {@link Possible3pValue} for {@link PossibleQuestion3p}.
     * @param existPossibleValues {@link List}
     * @param titleToFind {@link String}
     * @return position or null
     */
    private static Long findPossibleValuePositionByTitle(List<Possible3pValue> existPossibleValues, String titleToFind) {
        Possible3pValue possible3pValueDescription = findPossible3pValueDescriptionByTitle(existPossibleValues,
                titleToFind);
        return possible3pValueDescription != null ? possible3pValueDescription.getPosition() : null;
    }

    /**
     * Returns {@link Possible3pValue} code for {@link PossibleQuestion3p}.
     * @param existPossibleValues {@link List}
     * @param titleToFind {@link String}
     * @return code or null
     */
    public static String findPossibleValueCodeByTitle(List<Possible3pValue> existPossibleValues, String titleToFind) {
        Possible3pValue possible3pValueDescription = findPossible3pValueDescriptionByTitle(existPossibleValues,
                titleToFind);
        return possible3pValueDescription != null ? possible3pValueDescription.getCode() : null;
    }

    /**
     * Returns {@link Possible3pValue} for {@link PossibleQuestion3p}.
     * @param existPossibleValues {@link List}
     * @param titleToFind {@link String}
     * @return {@link Possible3pValue}
     */
    private static Possible3pValue findPossible3pValueDescriptionByTitle(List<Possible3pValue> existPossibleValues, 
            String titleToFind) {
        // A null title never matches, even against an entry whose title is null.
        if (titleToFind == null) {
            return null;
        }
        // Returns the first entry whose title is exactly equal (case-sensitive), or null. A null
        // or empty list also gives null.
        Possible3pValue possible3pValueDescription =
                (Possible3pValue) CollectionUtils.find(existPossibleValues, new Predicate() {

                    @Override
                    public boolean evaluate(Object object) {
                        Possible3pValue pv = (Possible3pValue) object;
                        return titleToFind.equals(pv.getTitle());
                    }

                });
        return possible3pValueDescription;
    }
}
