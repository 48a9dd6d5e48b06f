/*
 * Builds the supplier's ownership classification sub tab: a single-column container holding one
 * two-column chapter, with citizenship, ethnicity and veteran controls added before a separator
 * and disabled and gender controls after it. Citizenship, ethnicity and gender are bound to
 * supplier property paths. Veteran and disabled use plain Wicket models that convert between the
 * entity's Boolean flags and YesNoStatus. Both of those models share ownershipClassificationFor,
 * which creates the embedded classification on the first non-null choice. The supplier must
 * already be available through getObject() when initControlContainer runs, because the yes/no
 * controls read its current values while they are built.
 */
package com.dradenor.suite.modules.md.frontend.model.components.subtab;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.frontend.controls.configuration.IControlIdentifier;
import com.dradenor.suite.frontend.controls.configuration.naming.ControlIds;
import com.dradenor.suite.frontend.controls.configuration.uielements.AbstractConfigurableBasicEntitySubTab;
import com.dradenor.suite.frontend.controls.select.single.CEntitySingleSelect;
import com.dradenor.suite.kernel.domain.YesNoStatus;
import com.dradenor.suite.kernel.hibernate.datasource.FormPanelRegionRestrictions;
import com.dradenor.suite.modules.md.domain.Region;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.modules.md.domain.components.OwnershipClassification;
import com.dradenor.suite.modules.md.domain.components.OwnershipClassificationGender;
import com.dradenor.suite.modules.md.frontend.controls.select.single.CRegionSingleSelectImpl;
import com.dradenor.suite.modules.md.services.newapproach.impl.RegionServiceUtil;
import com.dradenor.suite.view.controls.dropdown.CDropDown;
import com.dradenor.suite.view.controls.dropdown.CDropDownImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.singlecolumn.CSingleColumnLayoutImpl;
import com.dradenor.suite.view.controls.layout.twincolumns.chapter.CDoubleColumnsChapterImpl;
import com.dradenor.suite.view.controls.separator.CSeparatorImpl;
import com.dradenor.suite.view.controls.text.CTextField;
import com.dradenor.suite.view.controls.text.CTextFieldImpl;

import java.util.Arrays;

import org.apache.wicket.model.Model;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * This class introduces a control chapter (sub tab) named Ownership
 * Classification info which belongs to the Supplier entity.
 * It contains single column layout (vertical layout) which contains double
 * column layout (horizontal layout).
 */
public class SupplierOwnershipClassificationSubTab extends AbstractConfigurableBasicEntitySubTab<Supplier> {

	@Autowired
	private RegionServiceUtil regionServiceUtil;

	// The control identifier which indicates the control OwnershipClassification.
	@Override
	protected IControlIdentifier getControlIdentifier() {
		return ControlIds.Supplier.OwnershipClassification;
	}

	// The template method in the abstract class, overridden here to initialize
	// the controls container (in this case of type CSingleColumnLayoutImpl).
	@Override
	protected void initControlContainer() {
		CSingleColumnLayoutImpl controlContainer = new CSingleColumnLayoutImpl();
		setControlContainer(controlContainer);
		// adding the double column layout to the (vertical) container
		final CDoubleColumnsChapterImpl chapter = new CDoubleColumnsChapterImpl();
		// The chapter is attached to the vertical container first and then filled; the separator
		// goes between the two groups, so the controls added before it and those added after it
		// stay apart.
		controlContainer.addControl(chapter);
		addControlsToTheLeftChapterColumn(chapter);
		chapter.addControl(new CSeparatorImpl());
		addControlsToTheRightChapterColumn(chapter);
	}

	private void addControlsToTheLeftChapterColumn(final CDoubleColumnsChapterImpl chapter) {

		// Region selector bound directly to the supplier's ownershipCitizenship property, not to
		// the embedded classification.
		final CEntitySingleSelect<Region> ownershipCitizenshipDropDown = new CRegionSingleSelectImpl();
		ownershipCitizenshipDropDown.bindToDomainObject("ownershipCitizenship");
		ownershipCitizenshipDropDown
				.setLabel(new TranslatableLabel("formPanel.supplier.ownershipCitizenship"));
		// Two restriction criteria narrow the regions offered, and a third is registered as a
		// business-rule restriction; their arguments are passed through as given.
		ownershipCitizenshipDropDown.addRestrictionsCriteria(new FormPanelRegionRestrictions(0));
		ownershipCitizenshipDropDown.addRestrictionsCriteria(new FormPanelRegionRestrictions(true));
		ownershipCitizenshipDropDown.addBusinessRuleRestrictionsCriteria(new FormPanelRegionRestrictions(0));
		// The raw cast lets the chapter be handed to addAndConfigure together with the nested
		// configuration identifier for this control.
		addAndConfigure((CMAutoControlsContainer) chapter, ownershipCitizenshipDropDown,
				ControlIds.Supplier.OwnershipClassification.OwnershipCitizenship);

		// Despite its variable name, this is a free text field bound through the nested path into
		// the classification; it gets no explicit label here.
		final CTextField<String> ownershipEthnicityDropDown = new CTextFieldImpl();
		ownershipEthnicityDropDown
				.bindToDomainObject("ownershipClassification.ownershipEthnicity");
		addAndConfigure((CMAutoControlsContainer) chapter, ownershipEthnicityDropDown,
				ControlIds.Supplier.OwnershipClassification.OwnershipEthnicity);

		final CDropDown<YesNoStatus> ownershipVeteranDropDown = new CDropDownImpl();
		// Offers every YesNoStatus constant, so the user can pick yes or no.
		ownershipVeteranDropDown.setAvailableValues(Arrays.asList(YesNoStatus.values()));
		ownershipVeteranDropDown
				.setLabelKey("formPanel.supplier.ownershipClassification.ownershipVeteran");
		// Initial value: a missing classification or a null flag gives null (nothing selected),
		// TRUE gives YES and FALSE gives NO.
		YesNoStatus ownershipVeteranValue = null;
		if ((getObject().getOwnershipClassification() != null)
				&& (getObject().getOwnershipClassification().getOwnershipVeteran() != null)) {
			ownershipVeteranValue = getObject().getOwnershipClassification().getOwnershipVeteran()
					.booleanValue() ? YesNoStatus.YES : YesNoStatus.NO;
		}
		// This model is not bound to the domain object, so a choice made here is written back to
		// the supplier's ownership classification by the model itself.
		ownershipVeteranDropDown.setModel(new Model<YesNoStatus>(ownershipVeteranValue) {
			// Stores the choice, then writes it back: YES becomes Boolean.TRUE, NO becomes FALSE,
			// and null clears the flag; a classification is created only for a non-null choice.
			@Override
			public void setObject(YesNoStatus object) {
				super.setObject(object);
				OwnershipClassification classification = ownershipClassificationFor(object);
				// Null only when the choice was cleared on a supplier that has no classification;
				// there is then nothing to clear.
				if (classification != null) {
					classification.setOwnershipVeteran(object == null ? null : Boolean.valueOf(object == YesNoStatus.YES));
				}
			}
		});
		addAndConfigure((CMAutoControlsContainer) chapter, ownershipVeteranDropDown,
				ControlIds.Supplier.OwnershipClassification.OwnershipVeteran);
	}

	private void addControlsToTheRightChapterColumn(final CDoubleColumnsChapterImpl chapter) {
		final CDropDown<YesNoStatus> ownershipDisabledDropDown = new CDropDownImpl();
		ownershipDisabledDropDown.setAvailableValues(Arrays.asList(YesNoStatus.values()));
		ownershipDisabledDropDown
				.setLabelKey("formPanel.supplier.ownershipClassification.ownershipDisabled");
		// Same conversion as the veteran flag: null classification or null flag gives null,
		// otherwise TRUE maps to YES and FALSE maps to NO.
		YesNoStatus ownershipDisabledValue = null;
		if ((getObject().getOwnershipClassification() != null)
				&& (getObject().getOwnershipClassification().getOwnershipDisabled() != null)) {
			ownershipDisabledValue = getObject().getOwnershipClassification()
					.getOwnershipDisabled().booleanValue() ? YesNoStatus.YES : YesNoStatus.NO;
		}
		// Same write-back as the veteran model, but targeting the disabled flag; for example,
		// choosing NO on a supplier without a classification creates one and sets the flag to
		// FALSE.
		ownershipDisabledDropDown.setModel(new Model<YesNoStatus>(ownershipDisabledValue) {
			@Override
			public void setObject(YesNoStatus object) {
				super.setObject(object);
				OwnershipClassification classification = ownershipClassificationFor(object);
				if (classification != null) {
					classification.setOwnershipDisabled(object == null ? null : Boolean.valueOf(object == YesNoStatus.YES));
				}
			}
		});
		addAndConfigure((CMAutoControlsContainer) chapter, ownershipDisabledDropDown,
				ControlIds.Supplier.OwnershipClassification.OwnershipDisabled);

		final CDropDown<OwnershipClassificationGender> ownershipGenderDropDown = new CDropDownImpl();
		// The gender options are every constant of the enum, and the control binds straight to the
		// nested property without any Boolean conversion.
		ownershipGenderDropDown
				.setAvailableValues(Arrays.asList(OwnershipClassificationGender.class
						.getEnumConstants()));
		ownershipGenderDropDown.bindToDomainObject("ownershipClassification.ownershipGender");
		// Gender values are shown without localizing their representation.
		ownershipGenderDropDown.getValueRenderer().setLocalizeDisplayingRepresentation(false);
		addAndConfigure((CMAutoControlsContainer) chapter, ownershipGenderDropDown,
				ControlIds.Supplier.OwnershipClassification.OwnershipGender);
	}

	@Override
	public void onAfterOpen() {
		super.onAfterOpen();
		// Forces the chapter open each time the sub tab is opened, after the base class has
		// handled the opening.
		setExpanded(true);
	}

	/**
	 * Returns the translated name of the citizenship region, or null when none is set.
	 */
	@SuppressWarnings("unused")
	private String getOwnershipCitizenshipRepresentation() {
		if (getObject().getOwnershipCitizenship() != null) {
			return getObject().getOwnershipCitizenship().getName().getTranslation();
		} else {
			return null;
		}
	}

	/**
	 * The supplier's ownership classification, created when a value is chosen and the supplier has
	 * none yet (Hibernate loads the embedded component as null when all its columns are null).
	 */
	private OwnershipClassification ownershipClassificationFor(YesNoStatus choice) {
		// Example: a supplier with no classification and the choice NO gets a new classification,
		// which the caller then sets to FALSE; a null choice leaves the classification null, and
		// the caller skips writing.
		if (getObject().getOwnershipClassification() == null && choice != null) {
			getObject().setOwnershipClassification(new OwnershipClassification());
		}
		return getObject().getOwnershipClassification();
	}
}
