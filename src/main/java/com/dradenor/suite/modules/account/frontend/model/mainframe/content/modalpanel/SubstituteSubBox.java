/*
 * Builds the modal form for creating or editing one Substitute of a principal account and keeps it
 * bound to that entity. The constructor stores the entity and registers three buttons.
 * initControlsContainer lays out a person selector and two policy radio groups on the left and
 * start and end date boxes on the right. It then calls assignModelToControls to bind the controls
 * to the entity and set the title. The save-and-new button swaps in a fresh entity from the
 * SubstituteProvider and reruns that binding, so the field substitute is the state that all
 * controls and button handlers share.
 */
package com.dradenor.suite.modules.account.frontend.model.mainframe.content.modalpanel;

import com.google.common.base.Preconditions;
import com.google.common.collect.Sets;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.controls.select.single.CEntitySingleSelect;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.modules.account.datasource.SubstituteRestrictionCallback;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.domain.Substitute;
import com.dradenor.suite.modules.account.domain.Substitute.SubstituteChangePolicy;
import com.dradenor.suite.modules.account.domain.Substitute.SubstituteEmailPolicy;
import com.dradenor.suite.modules.persons.domain.ExternalPerson;
import com.dradenor.suite.modules.persons.domain.Person;
import com.dradenor.suite.modules.persons.frontend.controls.select.single.CExternalPersonSingleSelectImpl;
import com.dradenor.suite.modules.persons.frontend.controls.select.single.CInternalPersonSingleSelectImpl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.datebox.CDateBoxImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.chapter.CChapterImpl;
import com.dradenor.suite.view.controls.layout.chapter.CMChapter;
import com.dradenor.suite.view.controls.layout.singlecolumn.CSingleColumnLayoutImpl;
import com.dradenor.suite.view.controls.layout.transparent.CMTransparentLayout;
import com.dradenor.suite.view.controls.layout.transparent.CTransparentLayoutImpl;
import com.dradenor.suite.view.controls.layout.twincolumns.CDoubleColumnsLayoutImpl;
import com.dradenor.suite.view.controls.layout.twincolumns.CMDoubleColumnsLayout;
import com.dradenor.suite.view.controls.radio.CRadioGroup;
import com.dradenor.suite.view.controls.radio.CRadioGroupImpl;
import com.dradenor.suite.view.controls.separator.CSeparatorImpl;
import com.dradenor.suite.view.model.components.subtab.SubBox;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.AddToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.CancelToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.SaveToolbarButton;

import java.util.Arrays;
import java.util.Set;

import org.apache.wicket.model.Model;
import org.apache.wicket.model.PropertyModel;

public class SubstituteSubBox extends SubBox {

	/**
	 * Entity being edited. Save-and-new replaces it, so every control either reads this field on
	 * each access or is rebound to it after the swap.
	 */
	private Substitute				substitute;
	private ICommand				onSaveCommand;
	/**
	 * Chooses between the edit and add title in assignModelToControls; save-and-new resets it to
	 * false.
	 */
	private boolean					editMode;
	/**
	 * When true, the signed-in user's account is also put into the set given to the substitute
	 * restriction callback, next to the principal.
	 */
	private boolean					restrictForCurrentUser;
	/**
	 * Supplies the fresh entity for save-and-new. It is not checked for null, so a null provider
	 * fails only when that button runs.
	 */
	private SubstituteProvider		externalService;

	private CMAutoControlsContainer<CMControl>	controlsContainer;

	private CDateBoxImpl						startDate;
	private CDateBoxImpl						endDate;
	private CRadioGroup<SubstituteEmailPolicy>	emailPolicyRadioGroup;
	private CRadioGroup<SubstituteChangePolicy>	changePolicyRadioGroup;

	public SubstituteSubBox(TranslatableLabel title, Substitute substitute, SubstituteProvider externalService, boolean editMode, boolean restrictForCurrentUser) {
		// Both checks are needed because initControlsContainer reads the principal's external flag
		// and person without further null checks.
		Preconditions.checkNotNull(substitute);
		Preconditions.checkNotNull(substitute.getPrincipal());

		this.substitute = substitute;
		this.editMode = editMode;
		this.externalService = externalService;
		this.restrictForCurrentUser = restrictForCurrentUser;

		// This title is later replaced by assignModelToControls with the edit or add title.
		setTitle(title);

		initButtons();
	}

	public Substitute getSubstitute() {
		return substitute;
	}

	public void setOnSaveCommand(ICommand onSaveCommand) {
		this.onSaveCommand = onSaveCommand;
	}

	@Override
	protected void initControlsContainer() {
		// External principals get the external person selector and a supplier restriction;
		// internal ones get the internal selector.
		boolean isExternal = substitute.getPrincipal().isExternal();

		controlsContainer = (CMAutoControlsContainer<CMControl>) new CSingleColumnLayoutImpl();
		setControlContainer(controlsContainer);

		CMTransparentLayout transparentLayout = new CTransparentLayoutImpl();
		controlsContainer.addControl(transparentLayout);

		CMDoubleColumnsLayout<CMControl> twoColumns = (CMDoubleColumnsLayout<CMControl>) new CDoubleColumnsLayoutImpl();
		transparentLayout.addControl(twoColumns);

		final CMChapter<CMControl> chapterLeft = (CMChapter<CMControl>) new CChapterImpl();
		chapterLeft.setLabelKey(null);
		twoColumns.addControl(chapterLeft);

		// chapter - substitute
		CEntitySingleSelect userSingleSelectSubstitute = null;
		if (!isExternal) {
			userSingleSelectSubstitute = new CInternalPersonSingleSelectImpl();
		} else {
			userSingleSelectSubstitute = new CExternalPersonSingleSelectImpl();
		}
		userSingleSelectSubstitute.setMarkedAsRequired(true);
		userSingleSelectSubstitute.setLabelKey(isExternal ? "modalPanel.substitute.select.substitute.any" : "modalPanel.substitute.select.substitute.any");

		// The set and the restriction callback are built once here from the principal held at this
		// point; save-and-new does not rebuild them.
		final Set<Account> eliminateAccounts = Sets.newHashSet(substitute.getPrincipal());
		if (restrictForCurrentUser) {
			eliminateAccounts.add(CurrentUser.getPrincipal()); // no self-signing
		}
		final SubstituteRestrictionCallback restrictionsCriteria = new SubstituteRestrictionCallback(eliminateAccounts);
		userSingleSelectSubstitute.addRestrictionsCriteria(restrictionsCriteria);
		if (isExternal) {
			// The cast requires an external principal's person to be an ExternalPerson, otherwise
			// a ClassCastException is thrown.
			restrictionsCriteria.restrictSupplierTo(((ExternalPerson) substitute.getPrincipal().getPerson()).getSupplier());
		}

		// The selector works with Person while the entity stores an Account, so this model
		// translates both ways. A chosen person is stored as its account, null clears the
		// substitute, and reading returns the stored account's person or null. Because it reads
		// the substitute field on every call, it follows the new entity after save-and-new without
		// rebinding.
		userSingleSelectSubstitute.setModel(new Model<Person>() {
			@Override
			public void setObject(Person person) {
				substitute.setSubstitute(person == null ? null : person.getAccount());
			}

			@Override
			public Person getObject() {
				return substitute.getSubstitute() == null ? null : substitute.getSubstitute().getPerson();
			}
		});

		chapterLeft.addControl(userSingleSelectSubstitute);

		emailPolicyRadioGroup = (CRadioGroup<SubstituteEmailPolicy>) new CRadioGroupImpl();
		emailPolicyRadioGroup.setLabelKey("modalPanel.substitute.emailPolicy");
		emailPolicyRadioGroup.setAvailableValues(Arrays.asList(SubstituteEmailPolicy.values()));
		emailPolicyRadioGroup.getValueRenderer().setLocalizeDisplayingRepresentation(false);
		chapterLeft.addControl(emailPolicyRadioGroup);

		changePolicyRadioGroup = (CRadioGroup<SubstituteChangePolicy>) new CRadioGroupImpl();
		changePolicyRadioGroup.setLabelKey("modalPanel.substitute.changePolicy");
		changePolicyRadioGroup.setAvailableValues(Arrays.asList(SubstituteChangePolicy.values()));
		changePolicyRadioGroup.getValueRenderer().setLocalizeDisplayingRepresentation(false);
		chapterLeft.addControl(changePolicyRadioGroup);

		twoColumns.addControl(new CSeparatorImpl());

		// chapter - validity or life timing
		CMChapter<CMControl> chapterRight = (CMChapter<CMControl>) new CChapterImpl();
		chapterRight.setLabelKey(null);
		twoColumns.addControl(chapterRight);

		startDate = new CDateBoxImpl();
		startDate.setLabelKey("modalPanel.substitute.startDate");
		startDate.setMarkedAsRequired(true);
		// The start date is both shown as required and enforced; the end date below is neither, so
		// it may stay empty.
		startDate.setRequired(true);
		chapterRight.addControl(startDate);

		endDate = new CDateBoxImpl();
		endDate.setLabelKey("modalPanel.substitute.endDate");
		endDate.setMarkedAsRequired(false);
		endDate.setRequired(false);
		chapterRight.addControl(endDate);

		// Binding runs last because it needs the radio groups and date boxes created above.
		assignModelToControls();
	}

	/**
	 * Points the policy and date controls at the current entity's properties by name, so it must
	 * run again whenever the substitute field is replaced. The person selector is not rebound here
	 * because its model reads the field directly.
	 */
	private void assignModelToControls() {
		changePolicyRadioGroup.setModel(new PropertyModel(substitute, "changePolicy"));
		emailPolicyRadioGroup.setModel(new PropertyModel(substitute, "emailPolicy"));
		startDate.setModel(new PropertyModel(substitute, "startDate"));
		endDate.setModel(new PropertyModel(substitute, "endDate"));

		if (editMode) {
			setTitle(new TranslatableLabel("substitute.dialog.command.edit.title"));
		} else {
			setTitle(new TranslatableLabel("substitute.dialog.command.add.title"));
		}
	}

	private void initButtons() {
		// Clears any buttons already registered before adding save-and-close, save-and-new and
		// cancel.
		removeAllButtons();

		// calls command AND closes on save
		addButton(new SaveToolbarButton("type.button.save.and.close", new ICommand() {
			@Override
			public void execute() {
				// The save command is optional; without one, these buttons only close or reset the
				// form.
				if (onSaveCommand != null) {
					onSaveCommand.execute();
				}

				// If the save command throws, close is not reached and the dialog stays open.
				close();
			}
		}, true));

		// calls command on save, then continues with a new entity
		addButton(new AddToolbarButton("type.button.save.and.new", new ICommand() {
			@Override
			public void execute() {
				if (onSaveCommand != null) {
					onSaveCommand.execute();
				}
				// Order matters: the old entity is saved first, then the field is replaced,
				// editMode is reset and the models are rebound. Only then is pending input
				// cleared, so the controls show the new entity's values.
				substitute = externalService.requestNewSubstitute();
				editMode = false;

				assignModelToControls();
				controlsContainer.clearUnsavedUserInput();
			}
		}, true));

		// calls nothing, just closes
		addButton(new CancelToolbarButton("type.button.cancel", new ICommand() {
			@Override
			public void execute() {
				// The cancel button is created with form processing on submit switched off, so
				// closing does not process the entered values.
				close();
			}
		}, true).setShouldProcessFormOnSubmit(false));
	}

	/**
	 * Callback that the dialog uses to obtain a new entity for save-and-new.
	 */
	public static interface SubstituteProvider {
		Substitute requestNewSubstitute();
	}
}
