package com.dradenor.suite.modules.rating.restws.filters;

import com.dradenor.suite.common.substitutor.SimpleSubstitutor;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.modules.rating.domain.criteria.answerconstraint.AvailableAnswers;
import com.dradenor.suite.modules.restws.core.exceptions.InvalidParameterException;
import com.dradenor.suite.modules.restws.core.resources.filters.ICustomParameterValueFilterConverter;

public class EvaCriterionTypeDataSourceFilterConvertor implements ICustomParameterValueFilterConverter<String, String> {
    /**
     * Maps a query parameter naming an answer kind to a one-letter code. The parameter is
     * upper-cased and looked up in AvailableAnswers, then NUMBER gives N, SET_OF_POSSIBLE_ANSWERS
     * gives S and TEXT gives T. For example, "text" becomes TEXT and returns "T".
     */
    @Override
    public String convert(final String queryParameterValue) {
        // Upper-casing lets "number" or "Number" resolve to NUMBER. A name that is not a constant
        // makes Enum.valueOf throw IllegalArgumentException, and a null value throws
        // NullPointerException before the lookup.
        final AvailableAnswers answers = Enum.valueOf(AvailableAnswers.class, queryParameterValue.toUpperCase());
        final String result;
        switch (answers) {
        case NUMBER:
            result = "N";
            break;
        case SET_OF_POSSIBLE_ANSWERS:
            result = "S";
            break;
        case TEXT:
            result = "T";
            break;
        // Any other AvailableAnswers constant is rejected, with the raw parameter substituted into
        // the message.
        default:
            throw new InvalidParameterException(new TranslatableLabel("Unsupported query parameter value {}.", false).setSubstitutor(
                    new SimpleSubstitutor(new String[] { queryParameterValue })));
        }
        return result;
    }
}
