/*
 * Builds a wizard sub tab with one checkbox that decides whether the registration's supplier
 * attributes are transferred. Each constructor starts the tab collapsed, with content built only
 * on manual activation, and installs a one-shot expand command. That command builds the control
 * container, refreshes the box, then unregisters itself, so the content is built once. The
 * checkbox reads and writes the supplierAttributesUpdate field by property name and passes each
 * change at once to the owning WizardClearRegistrationFormPanel. Visibility depends on that
 * panel's registration having a supplier that is not a new one.
 */
package com.dradenor.suite.modules.qlf.frontend.model.components;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.model.components.subtab.AbstractDomainObjectSubTab;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.wizard.subtab.AbstractWizardSubTab;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.modules.qlf.domain.process.registration.Registration;
import com.dradenor.suite.modules.qlf.frontend.model.mainframe.formpanel.wizards.WizardClearRegistrationFormPanel;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.editable.OnValueChangedProcessingMoment;
import com.dradenor.suite.view.controls.checkbox.CCheckBox;
import com.dradenor.suite.view.controls.checkbox.CCheckBoxImpl;
import com.dradenor.suite.view.controls.layout.chapter.CChapterImpl;
import com.dradenor.suite.view.controls.layout.chapter.CMChapter;
import com.dradenor.suite.view.controls.layout.singlecolumn.CMSingleColumnLayout;
import com.dradenor.suite.view.controls.layout.singlecolumn.CSingleColumnLayoutImpl;
import com.dradenor.suite.view.model.components.controlcontainer.IMControlContainer;
import com.dradenor.suite.view.model.components.subtab.IMSubTabContainer;
import com.dradenor.suite.view.model.controls.button.base.IButton;

import org.apache.wicket.model.PropertyModel;

/**
 * SubTab with controls to update the master data of the registration's Supplier.
 */
public class RegistrationSupplierMasterDataUpdateSubTab extends AbstractWizardSubTab<Registration> {

	/**
	 * transfer Supplier attributes
	 */
	private boolean supplierAttributesUpdate = true;

	public RegistrationSupplierMasterDataUpdateSubTab() {
		super();
		// The content stays unbuilt while the tab is collapsed; the first expansion runs the
		// command below, which does the deferred build.
		setExpanded(false);
		setContentInitialization(AbstractDomainObjectSubTab.ContentInitialization.ON_MANUAL_SUB_TAB_ACTIVATION);
		setOnExpandCommand(new ICommand() {
			
			@Override
			public void execute() {
				initControlContainer(); // do the real initialization
				setBoxMode(getBoxMode()); // refresh SubTab Box
				setOnExpandCommand(null); // remove itself
			}
		});
	}

  public RegistrationSupplierMasterDataUpdateSubTab(IMSubTabContainer container, Registration object) {
    // Delegates to the title constructor so the collapsed, lazy set-up applies here too; the
    // container and the registration are set only after that set-up.
    this(new TranslatableLabel("wizard.map.supplier.masterdata.subtab.title"));
    setSubTabContainer(container);
    setObject(object);
  }

	/**
	 * Same lazy set-up as the no-argument constructor; the title, chapter label, label and buttons
	 * are only passed on to the superclass.
	 */
	public RegistrationSupplierMasterDataUpdateSubTab(TranslatableLabel title, String chapterLabel, String label,IButton... buttons) {
		super(title, chapterLabel, label, buttons);
		setExpanded(false);
		setContentInitialization(AbstractDomainObjectSubTab.ContentInitialization.ON_MANUAL_SUB_TAB_ACTIVATION);
		setOnExpandCommand(new ICommand() {
			@Override
			public void execute() {
				initControlContainer(); // do the real initialization
				setBoxMode(getBoxMode()); // refresh SubTab Box
				setOnExpandCommand(null); // remove itself
			}
		});
	}
	
	public RegistrationSupplierMasterDataUpdateSubTab(TranslatableLabel title) {
		super(title);
		setExpanded(false);
		setContentInitialization(AbstractDomainObjectSubTab.ContentInitialization.ON_MANUAL_SUB_TAB_ACTIVATION);
		setOnExpandCommand(new ICommand() {
			
			@Override
			public void execute() {
				initControlContainer(); // do the real initialization
				setBoxMode(getBoxMode()); // refresh SubTab Box
				setOnExpandCommand(null); // remove itself
			}
		});
	}
	
	protected void initControlContainer() {
		
	    // Runs from the one-shot expand command and replaces the control container with a
	    // single-column layout holding one chapter, which holds the checkbox.
	    CMSingleColumnLayout container = (CMSingleColumnLayout) new CSingleColumnLayoutImpl();
	    setControlContainer((IMControlContainer) container);
	    
	    
	    CMChapter chapter = (CMChapter) new CChapterImpl();
	    chapter.setLabel(new TranslatableLabel("subtab.registration.supplier.map"));
		container.addControl(chapter);
		
		CCheckBox updateSupplierAttributes = new CCheckBoxImpl();
		updateSupplierAttributes.setLabel(new TranslatableLabel("checkBox.registration.map.attributes"));
		// The PropertyModel resolves the private field by its name at runtime, so renaming
		// supplierAttributesUpdate breaks the binding; the field's initial true is what the
		// checkbox first shows.
		updateSupplierAttributes.setModel(new PropertyModel<Boolean>(this, "supplierAttributesUpdate"));
		// IMMEDIATELY runs the change command as soon as the box is toggled, so the form panel's
		// transfer flag follows every change.
		updateSupplierAttributes.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
		updateSupplierAttributes.setOnValueChangedCommand(new ICommand() {
		
			// The form panel is cast to WizardClearRegistrationFormPanel, so this command throws
			// ClassCastException if the tab sits in any other panel.
			@Override
			public void execute() {
				((WizardClearRegistrationFormPanel) getFormPanel()).setTransferSupplierAttributes(updateSupplierAttributes.getObjectFromModel());
			}
		});
		
		chapter.addControl((CMControl) updateSupplierAttributes);
	}
	
	/**
	 * 
	 * Visible only if a Supplier is selected and it is not a new one.
	 */
	@Override
	public boolean isVisible() {
		// The supplier check applies only when the form panel is a
		// WizardClearRegistrationFormPanel with a non-null registration; otherwise the superclass
		// decides. For example, a supplier that is set with isNewSupplier false shows the tab,
		// while a null or new supplier hides it.
		if(this.getFormPanel() instanceof WizardClearRegistrationFormPanel && ((WizardClearRegistrationFormPanel)this.getFormPanel()).getObject() != null) {
			Supplier sup = ((WizardClearRegistrationFormPanel)this.getFormPanel()).getObject().getSupplier(); 
			boolean supIsNew = ((WizardClearRegistrationFormPanel)this.getFormPanel()).isNewSupplier();
			if(sup != null && !supIsNew) 
				
				return true;
			
			return false;
		}

		return super.isVisible();
	}
}
