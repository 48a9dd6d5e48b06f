/*
 * Declares a UI control for one question reference. It is a container of child controls whose
 * model is a List<CMControl>, and it is bound to an IQuestionReference. The control is typed by
 * its answer type A. Score, critical and KO markers each pair a hint string with an icon flag. The
 * previous-answers methods take the same PreviousAnswersDisplayingMode values that the combo
 * container's actions emit.
 */
package com.dradenor.suite.modules.qlf.frontend.controls.question;

import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.common.util.IEvaluator;
import com.dradenor.suite.modules.attachment.model.IDocumentAttributes;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.IAbstractAnswer;
import com.dradenor.suite.modules.qlf.domain.questionnaire.interfaces.IQuestionReference;
import com.dradenor.suite.modules.qlf.frontend.controls.CAbstractReference;
import com.dradenor.suite.modules.qlf.frontend.model.PreviousAnswersDisplayingMode;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.wicket.models.IValueHolder;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 *
 * @param <A> specific answer type
 */
public interface CAbstractQuestion<A extends IAbstractAnswer> extends CMAutoControlsContainer<CMControl>, CAbstractReference<List<CMControl>, IQuestionReference> {

    /**
     * Sets holder for question visibility control.
     */
    void setVisibilityHolder(IValueHolder<Boolean> visibilityHolder);

    /**
     * Typed by A, so callers get the specific answer type without a cast.
     */
    A getAnswer();

    void addAttachments(Map<IDocumentAttributes, ICommand> attachments);

    String getScoreHint();

    /**
     * The icon flags use the Boolean wrapper rather than the primitive type, unlike the
     * previous-answers flags below.
     */
    Boolean isScoreIcon();

    void setScoreHint(String hint);

    void setScoreIcon(Boolean show);

    String getCriticalHint();

    Boolean isCriticalIcon();

    void setCriticalHint(String hint);

    void setCriticalIcon(Boolean show);

    String getKoHint();

    Boolean isKoIcon();

    void setKoHint(String hint);

    void setKoIcon(Boolean show);

    /**
     * This flag covers differing previous answers in general, and the one below narrows that to
     * the same series.
     */
    void setHavePreviousDifferentAnswers(boolean havePreviousDifferentAnswers);

    boolean isHavePreviousDifferentAnswers();

    void setHavePreviousDifferentAnswersInSameSeries(boolean havePreviousDifferentAnswersInSameSeries);

    boolean isHavePreviousDifferentAnswersInSameSeries();

    /**
     * The provider maps a display mode to the list of question controls that show the earlier
     * answers. showPreviousAnswers passes that mode in.
     */
    void setPreviousAnswersControlsProvider(IEvaluator<PreviousAnswersDisplayingMode, List<CAbstractQuestion>> provider);

    void showPreviousAnswers(PreviousAnswersDisplayingMode mode);

    void setOnPreviousAnswerClickCommand(ICommand command);

    void setAnswerDate(Date date);

    /**
     * Sets whether the question is required as a dependent, separate from the mandatory flag on
     * the reference.
     */
    void setRequiredAsDependent(boolean requiredAsDependent);
}
