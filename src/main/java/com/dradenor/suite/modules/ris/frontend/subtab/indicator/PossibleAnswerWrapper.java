/*
 * Pairs a PossibleAnswer with a default-answer flag. Public getters pass on the answer's title,
 * hard-fact bounds, hard-fact text and translated value, and expose the flag.
 */
package com.dradenor.suite.modules.ris.frontend.subtab.indicator;

import com.dradenor.suite.modules.ris.domain.configuration.RiskMultilanguageString;
import com.dradenor.suite.modules.ris.domain.indicator.PossibleAnswer;

import java.math.BigDecimal;

class PossibleAnswerWrapper {

    private PossibleAnswer answer;

    /**
     * Set only by the constructor; it is not read from the answer.
     */
    private boolean defaultValue;

    PossibleAnswerWrapper(PossibleAnswer answer, boolean defaultValue) {
        this.answer = answer;
        this.defaultValue = defaultValue;
    }

    public RiskMultilanguageString getTitle() {
        return answer.getTitle();
    }

    public BigDecimal getMinHardfact() {
        return answer.getMinHardfact();
    }

    public BigDecimal getMaxHardfact() {
        return answer.getMaxHardfact();
    }

    public String getHardfactText() {
        return answer.getHardfactText();
    }

    public BigDecimal getTranslatedValue() {
        return answer.getTranslatedValue();
    }

    public boolean isDefaultValue() {
        return defaultValue;
    }

    /**
     * Package-private so code in this package can reach the wrapped answer itself.
     */
    PossibleAnswer getAnswer() {
        return answer;
    }

}
