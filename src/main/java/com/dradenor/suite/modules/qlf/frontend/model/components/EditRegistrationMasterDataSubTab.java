/*
 * Builds an editing version of the registration master-data sub-tab. It adds a chapter with a
 * finish button that completes the wizard manage action. Each resolve*State hook first lets the
 * parent decide a control's state, then locks the control as read-only if the parent left it
 * ACTIVE. As a result, the email box, supplier, template, category and organization selectors
 * cannot be edited here. The two onOpen overloads have empty bodies.
 */
package com.dradenor.suite.modules.qlf.frontend.model.components;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.model.controls.button.task.TaskButton;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.IDomainObjectFormPanel;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.modules.md.frontend.controls.select.multi.CMaterialGroupMultiSelectImpl;
import com.dradenor.suite.modules.md.frontend.controls.select.multi.COrganizationMultiSelectImpl;
import com.dradenor.suite.modules.md.frontend.controls.select.single.CMaterialGroupSingleSelectImpl;
import com.dradenor.suite.modules.md.frontend.controls.select.single.COrganizationSingleSelectImpl;
import com.dradenor.suite.modules.md.frontend.controls.select.single.CSupplierSingleSelectImpl;
import com.dradenor.suite.modules.qlf.domain.process.interfaces.ITemplate;
import com.dradenor.suite.modules.qlf.frontend.model.mainframe.formpanel.wizards.WizardManageActionFormPanel;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.button.task.CTaskButtonImpl;
import com.dradenor.suite.view.controls.dropdown.info.CInfoDropDownImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.chapter.CMChapter;
import com.dradenor.suite.view.controls.layout.chapter.extensible.CExtensibleControlsChapterImpl;
import com.dradenor.suite.view.controls.layout.chapter.extensible.CMExtensibleControlsChapter;
import com.dradenor.suite.view.controls.text.link.mail.CEmailBox;
import com.dradenor.suite.view.model.common.icon.TaskIcon;

public class EditRegistrationMasterDataSubTab extends RegistrationMasterDataSubTab {
    @Override
    protected void initControlContainer() {
        super.initControlContainer();
        // The apply chapter goes after all controls built by the parent. The raw cast below
        // assumes the parent's container is a CMAutoControlsContainer.
        CMExtensibleControlsChapter<CMControl> applyChapter = new CExtensibleControlsChapterImpl();
        ((CMAutoControlsContainer) getControlContainer()).addControl(applyChapter);
        initApplyChapter(applyChapter);
    }

    private void initApplyChapter(CMExtensibleControlsChapter<CMControl> container) {
        CTaskButtonImpl finishButton = new CTaskButtonImpl();
        finishButton.setObjectToModel(getTaskButton());
        finishButton.setLabel(new TranslatableLabel("qlf.edit.master.data.registration.button.label"));
        container.addControl(finishButton, CMChapter.ControlViewMode.INVERTED);
    }

    private TaskButton getTaskButton() {
        // Finishes the manage action only when the form panel is a WizardManageActionFormPanel;
        // otherwise a click does nothing.
        TaskButton taskButton = new TaskButton("qlf.edit.master.data.button", new ICommand() {
            @Override
            public void execute() {
                IDomainObjectFormPanel formPanel = getFormPanel();
                if (formPanel instanceof  WizardManageActionFormPanel) {
                    ((WizardManageActionFormPanel) formPanel).finishManageAction();
                }
            }
        }, true, getFormPanel());
        taskButton.setIcon(TaskIcon.START_RESUME);
        return taskButton;
    }

    /**
     * The body is empty, so opening with a domain object does nothing in this class.
     */
    public void onOpen(IDomainObject domainObject){

    }
    /**
     * The body is empty, so opening by id does nothing in this class.
     */
    public void onOpen(Long id){}

    @Override
    protected void resolveEmailBoxState(CEmailBox emailBox) {
        // super runs first so the parent's state decision is in place before it is checked. Every
        // override below follows the same order.
        super.resolveEmailBoxState(emailBox);
        // Only an ACTIVE result is downgraded. A control the parent left in any other state keeps
        // that state.
        setReadonlyIfActive(emailBox);
    }

    @Override
    protected void resolveSupplierSingleSelectState(CSupplierSingleSelectImpl supplierSingleSelect) {
        super.resolveSupplierSingleSelectState(supplierSingleSelect);
        setReadonlyIfActive(supplierSingleSelect);
    }

    @Override
    protected void resolveTemplateDropDownState(CInfoDropDownImpl<ITemplate> templateDropDown) {
        super.resolveTemplateDropDownState(templateDropDown);
        setReadonlyIfActive(templateDropDown);
    }

    @Override
    protected void resolveCategorySingleSelectState(CMaterialGroupSingleSelectImpl categorySingleSelect) {
        super.resolveCategorySingleSelectState(categorySingleSelect);
        setReadonlyIfActive(categorySingleSelect);
    }

    @Override
    protected void resolveCategoriesMultiSelectState(CMaterialGroupMultiSelectImpl categoryMultiSelect) {
        super.resolveCategoriesMultiSelectState(categoryMultiSelect);
        setReadonlyIfActive(categoryMultiSelect);
    }

    @Override
    protected void resolveOrganizationMultiSelectState(COrganizationMultiSelectImpl organizationMultiSelect) {
        super.resolveOrganizationMultiSelectState(organizationMultiSelect);
        setReadonlyIfActive(organizationMultiSelect);
    }

    @Override
    protected void resolveOrganizationSingleSelectState(COrganizationSingleSelectImpl organizationSingleSelect) {
        super.resolveOrganizationSingleSelectState(organizationSingleSelect);
        setReadonlyIfActive(organizationSingleSelect);
    }

    private void setReadonlyIfActive(CMControl control) {
        // The state is read after the parent's resolve step. For example, an ACTIVE supplier
        // select becomes READONLY, while a control that is already READONLY is not touched.
        if (control.getState() == CControl.ControlState.ACTIVE) {
            control.setStateFixed(CControl.ControlState.READONLY);
        }
    }
}
