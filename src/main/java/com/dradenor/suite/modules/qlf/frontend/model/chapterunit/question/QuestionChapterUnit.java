/*
 * Abstract base for one chapter of the controls built for a question. Each unit keeps the question
 * entity, its DTO and the controller that created it, and the controller hands the same three
 * objects to every unit. Subclasses supply init, and onChange does nothing unless a subclass
 * overrides it.
 */
package com.dradenor.suite.modules.qlf.frontend.model.chapterunit.question;

import com.dradenor.suite.modules.qlf.domain.question.QLFAbstractQuestion;
import com.dradenor.suite.modules.qlf.domain.question.dto.QLFAbstractQuestionDTO;
import com.dradenor.suite.modules.qlf.frontend.model.chapterunit.IChangeAction;
import com.dradenor.suite.modules.qlf.frontend.model.chapterunit.IChapterUnit;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;

public abstract class QuestionChapterUnit implements IChapterUnit {

    /**
     * Never assigned in this class, so getChapterControl returns null unless a subclass stores the
     * container here.
     */
    protected CMAutoControlsContainer chapterControl;

    public QLFAbstractQuestionDTO questionDTO;
    protected QuestionChapterUnitController controller;
    public QLFAbstractQuestion question;

    public QuestionChapterUnit(QLFAbstractQuestionDTO questionDTO, QuestionChapterUnitController controller, QLFAbstractQuestion question) {
        this.questionDTO = questionDTO;
        this.controller = controller;
        this.question = question;
    }

    @Override
    public void onChange(IChangeAction changeAction) {
        // do nothing here
    }

    // fills the label pattern with the question's entity name
    public String getEntityFormattedLabel(String entityLabelRaw) {
        // Uses the raw label as a String.format pattern. For example, "Edit %s" with entity name
        // "Supplier" gives "Edit Supplier". A pattern with more specifiers than the one argument
        // throws, and so does a null question.
        return String.format(entityLabelRaw, question.getEntityName());
    }
        
    public QLFAbstractQuestionDTO getQuestionDTO() {
        return questionDTO;
    }

    public QLFAbstractQuestion getQuestion() {
        return question;
    }

    public CMAutoControlsContainer getChapterControl() {
        return chapterControl;
    }
}
