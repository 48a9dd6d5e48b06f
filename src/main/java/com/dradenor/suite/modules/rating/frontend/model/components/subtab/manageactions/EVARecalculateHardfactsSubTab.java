/*
 * Builds the wizard page that recalculates hard facts for a rating. It lists each finished
 * RatingContribution that has hard-facts answers, shows its evaluator as read-only, and offers a
 * reopen checkbox for it. Each listed contribution gets a ContributionWrapper in wrapperList, and
 * its checkbox binds to that wrapper's reopen flag. The recalculate button passes the whole list
 * to the WizardRecalculateHardfactsFormPanel's processReopen. initControlContainer builds the
 * title and info text, then the contribution list, then the button, in that order.
 */
package com.dradenor.suite.modules.rating.frontend.model.components.subtab.manageactions;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.controls.select.single.CEntitySingleSelect;
import com.dradenor.suite.frontend.model.controls.button.task.TaskButton;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.wizard.subtab.AbstractWizardSubTab;
import com.dradenor.suite.kernel.converter.impl.DateConverter;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.frontend.controls.select.single.person.CExternalUserSingleSelectImpl;
import com.dradenor.suite.modules.account.frontend.controls.select.single.person.CInternalUserSingleSelectImpl;
import com.dradenor.suite.modules.rating.domain.process.contribution.ContributionStatus;
import com.dradenor.suite.modules.rating.domain.process.contribution.IAbstractResponderContribution;
import com.dradenor.suite.modules.rating.domain.process.contribution.IHumanResponderContribution;
import com.dradenor.suite.modules.rating.domain.process.contribution.RatingAbstractResponderContribution;
import com.dradenor.suite.modules.rating.domain.process.contribution.RatingContribution;
import com.dradenor.suite.modules.rating.domain.process.rating.IAbstractInquiry;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;
import com.dradenor.suite.modules.rating.frontend.model.mainframe.content.formpanel.wizard.manageactions.WizardRecalculateHardfactsFormPanel;
import com.dradenor.suite.modules.rating.services.contribution.impl.RatingContributionServiceImpl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.editable.OnValueChangedProcessingMoment;
import com.dradenor.suite.view.controls.base.evaluator.FixedStateEvaluator;
import com.dradenor.suite.view.controls.base.holder.relativity.EmptyObjectHolder;
import com.dradenor.suite.view.controls.button.task.CTaskButtonImpl;
import com.dradenor.suite.view.controls.checkbox.CCheckBox;
import com.dradenor.suite.view.controls.checkbox.CCheckBoxImpl;
import com.dradenor.suite.view.controls.label.CBoldLabelImpl;
import com.dradenor.suite.view.controls.label.CLabel;
import com.dradenor.suite.view.controls.label.CLabelImpl;
import com.dradenor.suite.view.controls.label.text.CText;
import com.dradenor.suite.view.controls.label.text.CTextImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.chapter.CMChapter;
import com.dradenor.suite.view.controls.layout.chapter.extensible.CExtensibleControlsChapterImpl;
import com.dradenor.suite.view.controls.layout.chapter.extensible.CMExtensibleControlsChapter;
import com.dradenor.suite.view.controls.layout.transparent.CMTransparentLayout;
import com.dradenor.suite.view.controls.layout.transparent.CTransparentLayoutImpl;
import com.dradenor.suite.view.controls.layout.twincolumns.chapter.CDoubleColumnsChapterImpl;
import com.dradenor.suite.view.controls.separator.CSeparatorImpl;
import com.dradenor.suite.view.model.common.color.BasicColor;
import com.dradenor.suite.view.model.common.icon.TaskIcon;
import com.dradenor.suite.view.wicket.utils.WicketUtility;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.wicket.model.PropertyModel;
import org.springframework.beans.factory.annotation.Required;

public class EVARecalculateHardfactsSubTab extends AbstractWizardSubTab<Rating> {

	/**
	 * This field is set only through the setter below, so it stays null until that setter is
	 * called. initMainAreaContent needs it.
	 */
	@edu.umd.cs.findbugs.annotations.SuppressWarnings(value="UWF_FIELD_NOT_INITIALIZED_IN_CONSTRUCTOR", justification="Field is required and inject by Spring Framework")
	private RatingContributionServiceImpl responderContributionService;

	protected EVARecalculateHardfactsSubTab() {
		super(new TranslatableLabel("wizard.recalculateHardfacts.subtab.title"));
	}

	@Required
	public void setResponderContributionService(RatingContributionServiceImpl responderContributionService) {
		this.responderContributionService = responderContributionService;
	}

	/**
	 * Gets one wrapper for each contribution shown on the page. The recalculate button passes this
	 * same list object on, so reopen choices made in the checkboxes reach processReopen.
	 */
	private List<ContributionWrapper> wrapperList = new ArrayList<>();
	private DateConverter converter = new DateConverter();

	protected void initMainAreaContent(CMAutoControlsContainer<CMControl> container) {

		// Only contributions of the current object, taken as an IAbstractInquiry, that have
		// hard-facts answers are fetched. Of those, only a RatingContribution whose status is
		// FINISHED is kept.
		Collection<IAbstractResponderContribution> contributions = responderContributionService
				.getResponderContributionsForInquiryWithHardFactsAnswers((IAbstractInquiry) getObject());
		Collection<IHumanResponderContribution> finishedhumanResponderContributions = new ArrayList<>();
		for (IAbstractResponderContribution contribution : contributions) {
			if (contribution instanceof RatingContribution && contribution.getStatus() == ContributionStatus.FINISHED) {
				finishedhumanResponderContributions.add((IHumanResponderContribution) contribution);
			}
		}

		// When no contribution passes the filter, the headline and trailing spacer are left out
		// and the wrapper list stays empty.
		if (!finishedhumanResponderContributions.isEmpty()) {
			CBoldLabelImpl headLabel1 = new CBoldLabelImpl();
			    headLabel1.setLabelKey("wizard.subtab.recalculateHardfactsSubTab.headline.contributions");

			container.addControl(headLabel1);


			for (IHumanResponderContribution contribution : finishedhumanResponderContributions) {
				if (contribution.getStatus() == ContributionStatus.FINISHED) {
					// The cast assumes each kept contribution is also a
					// RatingAbstractResponderContribution.
					ContributionWrapper wrapper = new ContributionWrapper((RatingAbstractResponderContribution) contribution);
						wrapperList.add(wrapper);
					CDoubleColumnsChapterImpl columnsChapter = new CDoubleColumnsChapterImpl();
					container.addControl(columnsChapter);
					columnsChapter.setBackgroundColor(BasicColor.BLUE);

					Account account = contribution.getRespondedBy();

					// The evaluator selector is created read-only and has additional field display
					// switched off, so it only displays who responded.
					CEntitySingleSelect cPersonSingleSelect = createPersonSingleSelect(account);
					cPersonSingleSelect.setEnabledDisplayingAdditionalFieldsOfSelectedEntity(false);

					columnsChapter.addControl(cPersonSingleSelect);

					columnsChapter.addControl(new CSeparatorImpl());

					CTransparentLayoutImpl<CMControl> transparentLayout = new CTransparentLayoutImpl<>();
					columnsChapter.addControl(transparentLayout);
					// The finish text is already translated and joined with the finish date,
					// formatted by the DateConverter for the current user. So the label is built
					// with false as its second argument.
					String s = WicketUtility.getInstance().getTranslation("wizard.subtab.recalculateHardfactsSubTab.label.finished") + " "
							+ (converter.convertToString(contribution.getFinishedOn(), CurrentUser.get()));
				transparentLayout.setLabel(
						new TranslatableLabel(s, false));

					// The null check lets an override of createReopenCheckbox return null, which
					// leaves a contribution without a checkbox.
					CMControl reopenControl = createReopenCheckbox(wrapper);
					if (reopenControl != null) {
						transparentLayout.addControl(reopenControl);
					}

				}
			}
			// Adds an empty label after the contribution list, apparently as a spacer.
			CLabelImpl label = new CLabelImpl();
			container.addControl(label);
		}
	}

	/**
	 * Binds the checkbox to the wrapper's reopen property by name, through isReopen and setReopen.
	 * Changes are processed immediately, and the control always shows the model's actual value.
	 */
	protected CMControl createReopenCheckbox(ContributionWrapper wrapper) {
		CCheckBox reopen = new CCheckBoxImpl();
			reopen.setCaption(new TranslatableLabel("wizard.subtab.recalculateHardfactsSubTab.label.reopen"));
			reopen.setRelatedObjectHolder(new EmptyObjectHolder());
			reopen.setModel(new PropertyModel<>(wrapper, "reopen"));
			reopen.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
			reopen.forceAlwaysDisplayOnlyActualModelValue(true);

		return reopen;
	}

	/**
	 * Picks the internal-user selector when the evaluation template's type is in internal
	 * evaluators mode, and the external-user selector otherwise.
	 */
	private CEntitySingleSelect createPersonSingleSelect(Account account) {
		CEntitySingleSelect select;
		if (this.getObject().getEvaluationTemplate().getType().isInternalEvaluatorsMode()) {
			select = new CInternalUserSingleSelectImpl();
		} else {
			select = new CExternalUserSingleSelectImpl();
		}
		select.setObjectToModel(account);
		select.setLabelKey("wizard.subtab.recalculateHardfactsSubTab.label.evaluator");
		select.setStateEvaluator(FixedStateEvaluator.READONLY);
		return select;
	}

	@Override
	protected void initControlContainer() {
		CMTransparentLayout controlsContainer = new CTransparentLayoutImpl();
		setControlContainer(controlsContainer);

		CLabel chapterTitle = new CBoldLabelImpl();
		chapterTitle.setLabel(new TranslatableLabel("wizard.subtab.recalculateHardfactsSubTab.chapter.title"));
		controlsContainer.addControl(chapterTitle);

		controlsContainer.addControl(new CLabelImpl());

		CText labelControl = new CTextImpl();
		labelControl.setObjectToModel(new TranslatableLabel("wizard.subtab.recalculateHardfactsSubTab.chapter.info"));
		controlsContainer.addControl(labelControl);

		controlsContainer.addControl(new CLabelImpl());
		// The contribution list is inserted between the info text and the button chapter, so the
		// button always appears below all rows.
		initMainAreaContent(controlsContainer);

		CMExtensibleControlsChapter<CMControl> chapter = new CExtensibleControlsChapterImpl();
		controlsContainer.addControl(chapter);

		CTaskButtonImpl recalculateButton = new CTaskButtonImpl();
		// The command casts the form panel to WizardRecalculateHardfactsFormPanel and passes the
		// shared wrapper list, including wrappers whose reopen flag is still false.
		recalculateButton.setObjectToModel(new TaskButton("toolbar.button.recalculateHardfacts", new ICommand() {
			@Override
			public void execute() {
				((WizardRecalculateHardfactsFormPanel) getFormPanel()).processReopen(wrapperList);
			}
		}, true, getFormPanel()).setIcon(TaskIcon.FINISH));
		recalculateButton.setLabel(new TranslatableLabel("toolbar.button.recalculateHardfacts.label"));
		chapter.addControl(recalculateButton, CMChapter.ControlViewMode.INVERTED);
	}

	/**
	 * Pairs a contribution with the user's reopen choice. reopen starts as false and changes only
	 * through the checkbox's property model or setReopen.
	 */
	public static class ContributionWrapper {
		private RatingAbstractResponderContribution contribution;
		private boolean reopen = false;

		public ContributionWrapper(RatingAbstractResponderContribution contribution) {
			this.contribution = contribution;
		}

		public RatingAbstractResponderContribution getContribution() {
			return contribution;
		}

		public boolean isReopen() {
			return reopen;
		}

		public void setReopen(boolean reopen) {
			this.reopen = reopen;
		}

	}
}
