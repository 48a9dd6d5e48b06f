/*
 * Renders a questionnaire's chapter tree as a flat list of draggable subsegments in pre-order,
 * with each chapter placed before its sub-chapters and linked to its parent's model. Chapters an
 * external user may not see are left out, along with all their descendants. Two processors are
 * installed at construction. Deleting a subsegment removes its chapter and the chapter's question
 * and GUI element references from the questionnaire that owns the chapter. Setup opens the chapter
 * in a read-only modal panel.
 */
package com.dradenor.suite.modules.qlf.frontend.model.controls.segments;

import com.dradenor.suite.common.exception.business.DeletionForbiddenException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.modules.qlf.domain.questionnaire.QLFChapterReference;
import com.dradenor.suite.modules.qlf.domain.questionnaire.QLFQuestionnaire;
import com.dradenor.suite.modules.qlf.domain.questionnaire.enums.EvaluatorsMode;
import com.dradenor.suite.modules.qlf.domain.questionnaire.guielements.BaseGUIElement;
import com.dradenor.suite.modules.qlf.domain.questionnaire.interfaces.IAbstractQuestionnaire;
import com.dradenor.suite.modules.qlf.domain.questionnaire.interfaces.IChapterReference;
import com.dradenor.suite.modules.qlf.domain.questionnaire.interfaces.IQuestionReference;
import com.dradenor.suite.modules.qlf.frontend.model.controls.builders.QLFAnswerSheetControlsBuilder;
import com.dradenor.suite.modules.qlf.frontend.model.mainframe.modalpanel.QLFChapterReferenceModalPanel;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.layout.drag.processor.DeleteDraggableControlProcessor;
import com.dradenor.suite.view.controls.layout.drag.processor.SetupDraggableControlProcessor;
import com.dradenor.suite.view.controls.subsegment.CSubsegment;
import com.dradenor.suite.view.controls.subsegment.CSubsegmentImpl;
import com.dradenor.suite.view.controls.subsegment.container.CSubsegmentsContainerImpl;
import com.dradenor.suite.view.controls.utils.ControlUtility;
import com.dradenor.suite.view.model.common.mode.LayoutMode;

import java.util.Collection;
import java.util.List;

/**
 * Class implements sub box questionnaire element container.
 *
 */
public class QLFQuestionnaireSegmentContainer extends CSubsegmentsContainerImpl {

	/**
	 * Questionnaire passed at construction; the delete processor works on the questionnaire
	 * returned by the chapter reference, not on this field.
	 */
	QLFQuestionnaire questionnaire;

	public QLFQuestionnaireSegmentContainer(QLFQuestionnaire questionnaire) {
		this.questionnaire = questionnaire;
		// The base deletion runs first, so if it throws DeletionForbiddenException the
		// questionnaire model is left unchanged.
		setDeleteControlProcessor(new DeleteDraggableControlProcessor<CSubsegment>() {
			@Override
			public void process(CSubsegment draggableControl) throws DeletionForbiddenException {
				super.process(draggableControl);
				QLFChapterReference chapterReference = ((QLFChapterSubsegment) draggableControl.getObjectFromModel()).getChapterReference();
				// This local shadows the field and refers to the questionnaire that owns the
				// deleted chapter.
				IAbstractQuestionnaire questionnaire = chapterReference.getQuestionnaire();
				for (IQuestionReference questionReference : chapterReference.getQuestionReferences()) {
					questionnaire.getQuestionReferences().remove(questionReference);
				}
				for (BaseGUIElement baseGUIElement : chapterReference.getGuiElementReferences()) {
					questionnaire.getGuiElementReferences().remove(baseGUIElement);
				}
				// The chapter itself is removed last, after its question and GUI element
				// references are cleared from the owning questionnaire.
				questionnaire.getChapterReferences().remove(chapterReference);
			}
		});
		// Setup opens the chapter for viewing rather than editing, because view mode is set before
		// the panel is shown.
		setSetupControlProcessor(new SetupDraggableControlProcessor<CSubsegment>() {
			@Override
			public void process(CSubsegment draggableControl) {
				super.process(draggableControl);
				QLFChapterReference chapter = ((QLFChapterSubsegment) draggableControl.getObjectFromModel()).getChapterReference();
				QLFChapterReferenceModalPanel chapterModalPanel = new QLFChapterReferenceModalPanel(new TranslatableLabel("qlf.chapter.subBox.edit"), chapter);
				chapterModalPanel.setViewMode(true);
				// The panel is shown in the nearest form panel that encloses this container.
				chapterModalPanel.show(ControlUtility.findFormPanel(QLFQuestionnaireSegmentContainer.this));
			}
		});
	}

	/**
	 * Starts the recursion at root level with no parent and returns the container's controls after
	 * the new subsegments are added.
	 */
	public List<CSubsegment> buildChapterSegments(Collection<IChapterReference> chapterReferences, QLFAnswerSheetControlsBuilder controlsBuilder) {
		buildChapters(null, chapterReferences, controlsBuilder);
		return getControls();
	}

	/**
	 * Appended to every chapter subsegment id to build its rendering id.
	 */
	static final String SEGMENT_POSTFIX = "postfix";

	/**
	 * Depth-first walk. A chapter is added to the flat control list before its sub-chapters, so
	 * the order for A with children A1 and A2, then B, is A, A1, A2, B.
	 */
	private void buildChapters(QLFChapterSubsegment parentSubsegment, Collection<IChapterReference> chapterReferences, QLFAnswerSheetControlsBuilder controlsBuilder) {
		for (IChapterReference chapterReference : chapterReferences) {
			CSubsegment subsegment = new CSubsegmentImpl();
			QLFChapterSubsegment chapterSegment = new QLFChapterSubsegment(controlsBuilder, (QLFChapterReference) chapterReference)
					{
						@Override
						public String getId() {
							// Adding the container's rendering id keeps ids distinct when the same
							// chapter is rendered in more than one container.
							return super.getId() + QLFQuestionnaireSegmentContainer.this.getRenderingId() + SEGMENT_POSTFIX;
						}
					};
			// A hidden chapter is skipped together with its whole subtree, because the recursion
			// happens only inside this branch.
			if (isChapterVisibleForCurrentUser(chapterSegment.getChapterReference())) {
				// Root chapters keep a null parent, and QLFSegmentContainerUtility relies on that
				// null to tell them apart from sub-chapters.
				if (parentSubsegment != null) {
					chapterSegment.setParent(parentSubsegment);
				}
				subsegment.setObjectToModel(chapterSegment);
				addControl(subsegment);
				// Recurses only when there are sub-chapters and walks them in the order returned
				// by getSortedSubChapters.
				if (chapterReference.getSubChapters() != null && !chapterReference.getSubChapters().isEmpty()) {
					buildChapters(chapterSegment, chapterReference.getSortedSubChapters(), controlsBuilder);
				}
			}
		}
	}

	/**
	 * Internal users see every chapter. External users see only chapters whose visibility mode is
	 * BOTH.
	 */
	protected boolean isChapterVisibleForCurrentUser(IChapterReference chapterReference) {
		if (CurrentUser.get().isExternal() && !chapterReference.getVisibilityMode().equals(EvaluatorsMode.BOTH)) {
			return false;
		}
		return true;
	}

	/**
	 * In VIEW mode subsegments get no layout mode. DESIGN is passed through unchanged, and any
	 * other mode is left to the base class.
	 */
	@Override
	protected LayoutMode getSubsegmentLayoutMode(LayoutMode containerLayoutMode) {
		switch (containerLayoutMode) {
		case VIEW:
			return LayoutMode.NONE;
		case DESIGN:
			return LayoutMode.DESIGN;
		default:
			return super.getSubsegmentLayoutMode(containerLayoutMode);
		}
	}
}
