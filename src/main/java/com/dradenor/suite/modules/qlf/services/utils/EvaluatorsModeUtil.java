/*
 * Derives and limits evaluator modes for questionnaires. getAnswerMode folds the edit modes of a
 * set of question references into one summary mode, and the two list methods give the modes
 * allowed for viewing or editing under a given mode. All methods are static and keep no state.
 */
package com.dradenor.suite.modules.qlf.services.utils;

import com.dradenor.suite.modules.qlf.domain.questionnaire.enums.EvaluatorsMode;
import com.dradenor.suite.modules.qlf.domain.questionnaire.interfaces.IQuestionReference;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class EvaluatorsModeUtil {
    /**
     * Null or empty input returns null. Otherwise the distinct edit modes are tested against
     * progressively wider allowed sets, in order, and the first set that covers them all decides.
     * {INTERNAL} gives INTERNAL, {INTERNAL, EXTERNAL} gives BOTH, and {INTERNAL, THIRDPARTY} gives
     * INTERNAL_THIRDPARTY. {INTERNAL, EXTERNAL, THIRDPARTY}, or any set holding a null mode, falls
     * through to ALL.
     */
    public static EvaluatorsMode getAnswerMode(Set<IQuestionReference> questionReferenceSet){
        EvaluatorsMode mode = null;

        if(questionReferenceSet!=null && !questionReferenceSet.isEmpty()) {
            Set<EvaluatorsMode> editModeSet = getEditModes(questionReferenceSet);

            if(Arrays.asList(EvaluatorsMode.INTERNAL).containsAll(editModeSet)) {
                mode = EvaluatorsMode.INTERNAL;
            } else if(Arrays.asList(EvaluatorsMode.EXTERNAL).containsAll(editModeSet)) {
                mode = EvaluatorsMode.EXTERNAL;
            } else if(Arrays.asList(EvaluatorsMode.THIRDPARTY).containsAll(editModeSet)) {
                mode = EvaluatorsMode.THIRDPARTY;
            } else if(Arrays.asList(EvaluatorsMode.INTERNAL, EvaluatorsMode.EXTERNAL, EvaluatorsMode.BOTH).containsAll(editModeSet)) {
                mode = EvaluatorsMode.BOTH;
            } else if(Arrays.asList(EvaluatorsMode.INTERNAL, EvaluatorsMode.THIRDPARTY, EvaluatorsMode.INTERNAL_THIRDPARTY).containsAll(editModeSet)) {
                mode = EvaluatorsMode.INTERNAL_THIRDPARTY;
            } else if(Arrays.asList(EvaluatorsMode.EXTERNAL, EvaluatorsMode.THIRDPARTY, EvaluatorsMode.EXTERNAL_THIRDPARTY).containsAll(editModeSet)) {
                mode = EvaluatorsMode.EXTERNAL_THIRDPARTY;
            }else {
                mode = EvaluatorsMode.ALL;
            }
        }
        return mode;
    }

    /**
     * The argument must not be null, since equals is called on it. Only INTERNAL narrows the
     * result; every other mode gets INTERNAL and BOTH. The lists come from Arrays.asList and are
     * fixed-size, so callers cannot add or remove entries.
     */
    public static List<EvaluatorsMode> getAvailableViewModes(EvaluatorsMode questionnaireViewMode) {
        if(questionnaireViewMode.equals(EvaluatorsMode.INTERNAL)) {
            return Arrays.asList(EvaluatorsMode.INTERNAL);
        } else {
            return Arrays.asList(EvaluatorsMode.INTERNAL, EvaluatorsMode.BOTH);
        }
    }

    /**
     * An INTERNAL view limits editing to the internal and third-party modes. Any other view mode
     * allows every EvaluatorsMode constant, in declaration order.
     */
    public static List<EvaluatorsMode> getAvailableEditModes(EvaluatorsMode viewMode) {
        if(viewMode.equals(EvaluatorsMode.INTERNAL)) {
            return Arrays.asList(EvaluatorsMode.INTERNAL,  EvaluatorsMode.THIRDPARTY, EvaluatorsMode.INTERNAL_THIRDPARTY);
        } else {
            return Arrays.asList(EvaluatorsMode.values());
        }
    }

    /**
     * Collects the distinct edit modes; a null edit mode is kept as a null element.
     */
    private static Set<EvaluatorsMode> getEditModes(Set<IQuestionReference> questionReferenceSet) {
        Set<EvaluatorsMode> modeSet = new HashSet<EvaluatorsMode>();
        for(IQuestionReference ref : questionReferenceSet) {
            modeSet.add(ref.getEditMode());
        }
        return modeSet;
    }
}
