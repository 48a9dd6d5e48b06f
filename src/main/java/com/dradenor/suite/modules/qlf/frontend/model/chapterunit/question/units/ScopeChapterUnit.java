/*
 * Builds the scope section of a question form as a two-column layout. One inner chapter holds a
 * material-group multi-select bound to scopeMaterialGroups, and the other holds an organization
 * multi-select bound to scopeOrganizations, with a separator added between them. All controls are
 * built once in init, and nothing here reacts to change actions or changes visibility.
 */
package com.dradenor.suite.modules.qlf.frontend.model.chapterunit.question.units;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.modules.md.frontend.controls.select.multi.CMaterialGroupMultiSelectImpl;
import com.dradenor.suite.modules.md.frontend.controls.select.multi.COrganizationMultiSelectImpl;
import com.dradenor.suite.modules.qlf.domain.question.QLFAbstractQuestion;
import com.dradenor.suite.modules.qlf.domain.question.dto.QLFAbstractQuestionDTO;
import com.dradenor.suite.modules.qlf.frontend.model.chapterunit.question.QuestionChapterUnit;
import com.dradenor.suite.modules.qlf.frontend.model.chapterunit.question.QuestionChapterUnitController;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.chapter.CChapterImpl;
import com.dradenor.suite.view.controls.layout.chapter.CMChapter;
import com.dradenor.suite.view.controls.layout.twincolumns.CDoubleColumnsLayoutImpl;
import com.dradenor.suite.view.controls.separator.CSeparatorImpl;
import com.dradenor.suite.view.utils.captionmapper.PrefixCaptionMapper;

import org.apache.wicket.model.PropertyModel;

public class ScopeChapterUnit extends QuestionChapterUnit {

    public ScopeChapterUnit(
	    final QLFAbstractQuestionDTO questionDTO,
	    final QuestionChapterUnitController controller,
	    final QLFAbstractQuestion question) {
	super(questionDTO, controller, question);
    }

    @Override
    public void init(final CMAutoControlsContainer controlsContainer) {
	// The layout receives its children in this order: the categories chapter, the separator, then
	// the organizations chapter.
	createChapterControl(controlsContainer);
	addScopeCategories();
	chapterControl.addControl((CMControl) new CSeparatorImpl());
	addScopeOrganizations();
    }

    private void addScopeOrganizations() {
	// Each multi-select sits inside its own plain chapter, and that chapter is added to the layout
	// before the control is placed in it.
	final CMChapter<CMControl> rightChapter = new CChapterImpl();
	chapterControl.addControl(rightChapter);
	// The caption mapper gets the qlf.organizations. prefix, matching the label key used below.
	final COrganizationMultiSelectImpl organizationsMultiselect = new COrganizationMultiSelectImpl(
		new PrefixCaptionMapper("qlf.organizations.")); //$NON-NLS-1$
	organizationsMultiselect.setLabel(new TranslatableLabel("qlf.organizations")); //$NON-NLS-1$
	// The PropertyModel reads and writes questionDTO's scopeOrganizations property directly, so a
	// selection updates the DTO itself.
	organizationsMultiselect.setModel(new PropertyModel(questionDTO,
		"scopeOrganizations")); //$NON-NLS-1$
	rightChapter.addControl((CMControl) organizationsMultiselect);
    }

    private void addScopeCategories() {
	final CMChapter<CMControl> leftChapter = new CChapterImpl();
	chapterControl.addControl(leftChapter);
	final CMaterialGroupMultiSelectImpl categoriesMultiSelect = new CMaterialGroupMultiSelectImpl(
		new PrefixCaptionMapper("qlf.categories.")); //$NON-NLS-1$
	categoriesMultiSelect.setLabel(new TranslatableLabel("qlf.categories")); //$NON-NLS-1$
	categoriesMultiSelect.setModel(new PropertyModel(questionDTO,
		"scopeMaterialGroups")); //$NON-NLS-1$
	leftChapter.addControl((CMControl) categoriesMultiSelect);
    }

    private void createChapterControl(final CMAutoControlsContainer controlsContainer) {
	// Here the unit's chapter control is a plain double-column layout with a translatable label,
	// and no state evaluator is set, so its state is never decided by question type.
	chapterControl = new CDoubleColumnsLayoutImpl();
	chapterControl.setLabel(new TranslatableLabel("qlf.question.scope.chapter")); //$NON-NLS-1$
	controlsContainer.addControl(chapterControl);
    }
}
