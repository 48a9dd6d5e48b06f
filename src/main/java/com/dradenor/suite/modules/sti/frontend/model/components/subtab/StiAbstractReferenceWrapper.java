/*
 * Wraps one scorecard entry, either a headline or a question reference, and exposes its title,
 * weight, N/A flag and underlying element for display. The constructor decides which kind it
 * holds. For a question reference it also resolves the question's last released slice and checks
 * once whether the current user may view it. The getters then use that stored result. Any other
 * reference type leaves every field null, so the getters return null or false.
 */
package com.dradenor.suite.modules.sti.frontend.model.components.subtab;

import com.dradenor.suite.kernel.converter.impl.BigDecimalConverter;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.services.HistorizableObjectUtil;
import com.dradenor.suite.kernel.services.impl.HistorizableObjectFilter;
import com.dradenor.suite.kernel.util.NumberUtil;
import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.modules.account.permission.HiddenLabel;
import com.dradenor.suite.modules.account.services.PermissionService;
import com.dradenor.suite.modules.sti.domain.criteria.StiCriterion;
import com.dradenor.suite.modules.sti.domain.scorecard.IAbstractReference;
import com.dradenor.suite.modules.sti.domain.scorecard.StiHeadline;
import com.dradenor.suite.modules.sti.domain.scorecard.StiQuestionReference;

import java.math.BigDecimal;

public class StiAbstractReferenceWrapper {

    /**
     * Set only for a question reference; each getter uses its nullness to pick the question
     * branch.
     */
    private StiQuestionReference questionReference = null;
    private StiHeadline headline;
    private StiCriterion question;
    /**
     * Starts true, so headlines are never hidden; only the question branch recomputes it.
     */
    boolean isPermittedForView = true;

    public StiAbstractReferenceWrapper(IAbstractReference ref, HistorizableObjectUtil util, PermissionService indicatorService) {

        if (ref instanceof StiHeadline) {
            headline = (StiHeadline) ref;

        } else if (ref instanceof StiQuestionReference) {
            questionReference = (StiQuestionReference) ref;
            // The permission check below uses this resolved slice, not the raw referenced
            // question.
            question = util.getFilteredObjectSlice(questionReference.getQuestion(), HistorizableObjectFilter.LAST_RELEASED_SLICE);
            isPermittedForView = indicatorService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.VIEWASSIGNED, question.toIdClassPair());
        }
    }

    public String getQuestion() {
        // Stays null when the wrapper holds neither a headline nor a question reference.
        String title = null;
        if (questionReference != null) {
            title = isPermittedForView
                    ? question.getTitle().getTranslation()
                    : HiddenLabel.getHiddenTranslation();
        }
        if (headline != null) {
            title = headline.getHeadlineTitle().getTranslation();
        }
        return title;
    }

    public String getWeight() {
        String weightValue = null;
        if (questionReference != null) {
            // Rounded to scale 0 with the shared rounding mode, and the converter allows no
            // fraction digits, so the result is a whole-number string formatted for the current
            // user.
            final BigDecimal val = questionReference.getWeight()
                    .setScale(0, NumberUtil.DEFAULT_ROUNDING_MODE);
            BigDecimalConverter converter = new BigDecimalConverter();
            converter.setMaximumFractionDigits(0);
            weightValue = converter.convertToString(val, CurrentUser.get());
        }
        return weightValue;
    }

    /**
     * Headlines have no N/A option, so they report false.
     */
    public boolean getAllowNA() {
        return questionReference != null ? questionReference.isAllowNA() : false;
    }

    /**
     * Returns null if the constructor received neither supported type.
     */
    public IAbstractReference getElement() {
        return questionReference != null ? questionReference : headline;
    }
}
