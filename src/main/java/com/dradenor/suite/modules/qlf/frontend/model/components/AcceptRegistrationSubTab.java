/*
 * Builds a wizard step for a Registration that asks the user to accept or decline it, using a
 * two-option radio group inside one chapter, under a translated explanatory text. Each change of
 * the choice calls refreshSubTabs on the owning form panel, passing true only when decline is
 * selected. getFormPanel() must therefore return a WizardClearRegistrationFormPanel, or the cast
 * throws ClassCastException.
 */
package com.dradenor.suite.modules.qlf.frontend.model.components;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.wizard.subtab.AbstractWizardSubTab;
import com.dradenor.suite.modules.qlf.domain.process.registration.Registration;
import com.dradenor.suite.modules.qlf.frontend.model.icon.QLFIcon;
import com.dradenor.suite.modules.qlf.frontend.model.mainframe.formpanel.wizards.WizardClearRegistrationFormPanel;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.editable.OnValueChangedProcessingMoment;
import com.dradenor.suite.view.controls.base.selectable.option.IOption;
import com.dradenor.suite.view.controls.base.selectable.option.Option;
import com.dradenor.suite.view.controls.label.text.CText;
import com.dradenor.suite.view.controls.label.text.CTextImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.chapter.CMChapter;
import com.dradenor.suite.view.controls.layout.chapter.extensible.CExtensibleControlsChapterImpl;
import com.dradenor.suite.view.controls.layout.chapter.extensible.CMExtensibleControlsChapter;
import com.dradenor.suite.view.controls.layout.singlecolumn.CSingleColumnLayoutImpl;
import com.dradenor.suite.view.controls.radio.CRadioGroup;
import com.dradenor.suite.view.controls.radio.CRadioGroupImpl;
import com.dradenor.suite.view.model.common.icon.Icon;
import com.dradenor.suite.view.model.controls.button.base.IButton;
import com.dradenor.suite.view.utils.IconsUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.wicket.model.Model;

public class AcceptRegistrationSubTab extends AbstractWizardSubTab<Registration> {

	/**
	 * Option values stored in the radio group's model. The change command compares the model value
	 * with DECLINE, so these strings decide which choice counts as declining.
	 */
	static final String ACCEPT = "registration.accept";
	static final String DECLINE = "registration.decline";

	public AcceptRegistrationSubTab() {
		super();
	}

	public AcceptRegistrationSubTab(TranslatableLabel theTitle, String theRelatedSubTabTitle, String theButtonPath, IButton... theRelatedLoopButtons) {
		super(theTitle, theRelatedSubTabTitle, theButtonPath, theRelatedLoopButtons);
	}

	public AcceptRegistrationSubTab(TranslatableLabel theTitle) {
		super(theTitle);
	}

	protected void initControlContainer() {
		CMAutoControlsContainer<CMControl> controlContainer = new CSingleColumnLayoutImpl();
		setControlContainer(controlContainer);
		CMExtensibleControlsChapter chapter = new CExtensibleControlsChapterImpl();
		chapter.setLabelKey("accept.registration.subtab.chapter.title");
		controlContainer.addControl(chapter);
		CText label = new CTextImpl();
		label.setObjectToModel(new TranslatableLabel("accept.registration.subtab.label"));
		chapter.addControl(label, CMChapter.ControlViewMode.FULLFILL);
		// Declared final so the anonymous command below can read its current model value.
		final CRadioGroup<String> radioGroup = new CRadioGroupImpl();
		List<IOption<String>> options = new ArrayList<>();
		options.add(new Option<>(ACCEPT, new Icon(IconsUtil.getIconName(QLFIcon.ACCEPT))));
		options.add(new Option<>(DECLINE, new Icon(IconsUtil.getIconName(QLFIcon.DISCARD))));
		radioGroup.setAvailableOptions(options);
		// Preselects ACCEPT, so until the user changes the choice the step reports acceptance.
		radioGroup.setModel(new Model<>(ACCEPT));
		// Runs the change command at the IMMEDIATELY processing moment, which ties the sub tab
		// refresh to the selection change.
		radioGroup.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
		// Switching to DECLINE calls refreshSubTabs(true), and switching back to ACCEPT calls
		// refreshSubTabs(false). The model value must not be null here, since equals is called on
		// it.
		radioGroup.setOnValueChangedCommand(new ICommand() {
			@Override
			public void execute() {
				((WizardClearRegistrationFormPanel) getFormPanel()).refreshSubTabs(radioGroup.getObjectFromModel().equals(DECLINE));
			}
		});
		chapter.addControl(radioGroup, CMChapter.ControlViewMode.FULLFILL);
	}
}
