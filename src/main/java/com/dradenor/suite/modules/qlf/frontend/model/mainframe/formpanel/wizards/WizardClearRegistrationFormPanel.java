/*
 * Drives a wizard that clears a Registration, either along a clearing path that builds supplier
 * master data and a user, or along a discard path. refreshSubTabs removes the step sub-tabs of the
 * other path and inserts freshly initialized ones right after the AcceptRegistrationSubTab, and it
 * hands the injected services to the sub-tabs it creates. accept prepares supplier and person
 * addresses, and optionally copies registration results onto an existing supplier, before
 * delegating to the task service. The newSupplier flag records whether the supplier is unsaved,
 * and transferSupplierAttributes gates the copy step.
 */
package com.dradenor.suite.modules.qlf.frontend.model.mainframe.formpanel.wizards;

import com.dradenor.suite.common.icon.IIcon;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.frontend.controls.utils.ControlsPermissionUtil;
import com.dradenor.suite.frontend.model.components.subtab.AbstractDomainObjectSubTab;
import com.dradenor.suite.frontend.model.mainframe.content.base.toolbarbuttons.subtab.ToolbarButtonSpecificSubTab;
import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.kernel.hibernate.datasource.HibernateDataSource;
import com.dradenor.suite.kernel.hibernate.datasource.PathToRootRestrictionCallback;
import com.dradenor.suite.kernel.hibernate.datasource.RestrictionsCriteriaExcludeObjectAndChilds;
import com.dradenor.suite.kernel.modules.EntityIcon;
import com.dradenor.suite.modules.account.domain.ExternalAccount;
import com.dradenor.suite.modules.account.services.PermissionService;
import com.dradenor.suite.modules.account.services.impl.ExternalAccountServiceImpl;
import com.dradenor.suite.modules.attachment.util.ILogotypeService;
import com.dradenor.suite.modules.md.services.RegionService;
import com.dradenor.suite.modules.persons.domain.ExternalPerson;
import com.dradenor.suite.modules.persons.services.ExternalPersonService;
import com.dradenor.suite.modules.qlf.domain.process.registration.Registration;
import com.dradenor.suite.modules.qlf.frontend.model.components.AcceptRegistrationSubTab;
import com.dradenor.suite.modules.qlf.frontend.model.components.CreateUserRegistrationSubTab;
import com.dradenor.suite.modules.qlf.frontend.model.components.FinishClearingRegistrationSubTab;
import com.dradenor.suite.modules.qlf.frontend.model.components.FinishDiscardRegistrationSubTab;
import com.dradenor.suite.modules.qlf.frontend.model.components.RegistrationSupplierMasterDataSubTab;
import com.dradenor.suite.modules.qlf.frontend.model.components.RegistrationSupplierMasterDataUpdateSubTab;
import com.dradenor.suite.modules.qlf.services.impl.ClearRegistrationServiceImpl;
import com.dradenor.suite.modules.qlf.services.utils.AddressCorrectionUtil;
import com.dradenor.suite.modules.qlf.services.utils.TransferProcessor;
import com.dradenor.suite.modules.qlf.services.vsm.ClearingSynchronizationService;
import com.dradenor.suite.modules.workflow.frontend.model.mainframe.content.formpanel.IClassicWizardNextStepFormPanel;
import com.dradenor.suite.modules.workflow.frontend.model.mainframe.content.formpanel.WorkflowWizardDomainObjectFormPanel;
import com.dradenor.suite.view.model.components.subtab.IMSubTab;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;

public class WizardClearRegistrationFormPanel extends
        WorkflowWizardDomainObjectFormPanel<Registration, ClearRegistrationServiceImpl>
        implements IClassicWizardNextStepFormPanel, EvaluatingSummaryInfoFormPanel {


    /**
     * Shows if supplier isNew.
     */
    boolean newSupplier = true;

    /**
     * Starts true. onAfterOpen, accept and refreshSubTabs set it to false once the supplier is
     * persisted, and only resetNewSupplierFlag turns it back to true.
     */
    public boolean isNewSupplier() {
        return newSupplier;
    }



    /**
     * Shows if the supplier attributes must be transfered to persistent supplier
     * created through registration.
     */
    boolean transferSupplierAttributes = true;

    @Autowired
    ClearingSynchronizationService clearingSynchronizationService;

    @Autowired
    protected ControlsPermissionUtil controlsPermissionUtil;

    /**
     * The same processor is used by accept and is also passed to the master data and create-user
     * sub-tabs, so both sides copy results the same way.
     */
    @Autowired
    TransferProcessor transferProcessor;

    @Autowired
    protected ExternalPersonService externalPersonService;


    /** The permission service. */
    @Resource(name = "permissionService")
    protected PermissionService permissionService;


    @Resource(name = "externalAccountService")
    private ExternalAccountServiceImpl accountService;

    @Resource(name = "supplierRestrictionsCriteriaExcludeObjectAndChilds")
    private RestrictionsCriteriaExcludeObjectAndChilds criteriaExcludeObjectAndChilds;

    @Resource(name = "pathToRootRestrictionCallback")
    private PathToRootRestrictionCallback pathToRootRestrictionCallBack;

    /**
     * The supplier data source.
     */
    @Resource(name = "supplierDataSource")
    private HibernateDataSource supplierDatasourse;

    /**
     * Not used by this panel directly; it is handed to the master data sub-tab together with the
     * logotype service, data source and restriction helpers below.
     */
    @Autowired
    private RegionService regionService;

    @Resource(name = "documentLogoService")
    private ILogotypeService logotypeService;


    public WizardClearRegistrationFormPanel() {
    }

    public WizardClearRegistrationFormPanel(TranslatableLabel translatableLabel) {
        super(translatableLabel);
    }

    /**
     * Only ever clears the flag, so a null or new supplier leaves it at its current value. The
     * flag is settled before the parent open logic runs.
     */
    @Override
    public void onAfterOpen() {
        if ((getObject()).getSupplier() != null && !(getObject()).getSupplier().isNew())
            newSupplier = false;
        super.onAfterOpen();
    }

    /**
     * Unlike onAfterOpen, this dereferences the supplier without a null check, so a supplier must
     * be set before accepting.
     */
    @Transactional
    public void accept() {
        if (!(getObject()).getSupplier().isNew())
            newSupplier = false;

        // For a persisted supplier with transfer enabled, the registration is reassociated through
        // a DAO before the transfer. Results are then copied onto the supplier and its house
        // address is corrected.
        if (transferSupplierAttributes && !(getObject()).getSupplier().isNew()) {
            DAO dao = DAOImpl.createDAO(Registration.class);
            dao.reassociate(getObject());
            transferProcessor.transferResultsToObject(getObject(),
                    (getObject()).getSupplier());

            /* Correct address */
            AddressCorrectionUtil addressUtil = new AddressCorrectionUtil();
            addressUtil.correct((getObject())
                    .getSupplier().getHouseAddress());

        } else {

            // Reached when transfer is off or the supplier is new; only a new supplier gets its
            // address corrected, so an existing supplier with transfer off is left untouched.
            if ((getObject()).getSupplier().isNew()) {
                /* Correct address */
                AddressCorrectionUtil addressUtil = new AddressCorrectionUtil();
                addressUtil.correct((getObject())
                        .getSupplier().getHouseAddress());

            }
        }

        // The person's address is corrected only when transfer is on and a person was set through
        // setPerson.
        if (transferSupplierAttributes && getTaskService().getPerson() != null) {
            AddressCorrectionUtil addressPersonUtil = new AddressCorrectionUtil();
            addressPersonUtil.correct(getTaskService().getPerson().getAddress());

        }
        // Runs last, so the task service sees the corrected addresses and transferred attributes.
        getTaskService().accept();

    }


    public void onAfterAccept() {
        getTaskService().onAfterClear();
    }


    @Transactional
    public void decline() {
        getTaskService().decline();
    }

    public boolean isTransferSupplierAttributes() {
        return transferSupplierAttributes;
    }

    /**
     * Setting this to false makes accept skip both the attribute transfer and the person address
     * correction.
     */
    public void setTransferSupplierAttributes(boolean transferSupplierAttributes) {
        this.transferSupplierAttributes = transferSupplierAttributes;
    }

    @Override
    public TranslatableLabel getTitle() {
        return new TranslatableLabel("wizard.qlf.clear.registration.formPanel.title");
    }

    @Override
    public IIcon getEntityIcon() {
        return new EntityIcon("qlfRegistrationTask");
    }


    /**
     * Passing true switches to the discard path and passing false to the clearing path. The assert
     * is checked only when assertions are enabled.
     */
    public void refreshSubTabs(boolean needRemoveTransactionSubTabs) {
        assert getSubTabContainer() != null;

        resetNewSupplierFlag();

        List<IMSubTab> subTabsToRemove = new ArrayList<IMSubTab>();

        List<IMSubTab> subtabs = getSubTabContainer().getSubTabs();
        List<IMSubTab> subTabsToAdd = new ArrayList<IMSubTab>();

        // Tabs are collected first and removed afterwards, because removing from the list while
        // iterating it would throw a ConcurrentModificationException.
        for (IMSubTab subTab : subtabs) {
            if (needRemoveTransactionSubTabs) {
                if (subTab instanceof RegistrationSupplierMasterDataSubTab ||
                        subTab instanceof RegistrationSupplierMasterDataUpdateSubTab ||
                        subTab instanceof CreateUserRegistrationSubTab ||
                        subTab instanceof FinishClearingRegistrationSubTab) {
                    subTabsToRemove.add(subTab);
                }
            } else if (subTab instanceof FinishDiscardRegistrationSubTab) {
                subTabsToRemove.add(subTab);
            }
        }
        subtabs.removeAll(subTabsToRemove);

        // The discard path drops an unsaved supplier from the registration. newSupplier was
        // already reset to true above and stays true.
        if (needRemoveTransactionSubTabs) {

            /* Add result subtab for decline */
            FinishDiscardRegistrationSubTab subtab = new FinishDiscardRegistrationSubTab(getSubTabContainer(), getObject());
            subTabsToAdd.add(initSubTab(subtab));

            /* Set supplier as null for declining transaction*/
            if ((getObject()).getSupplier() != null && (getObject()).getSupplier().isNew())
                (getObject()).setSupplier(null);
        } else {

            /* Add main master data subtab */
            RegistrationSupplierMasterDataSubTab masterDataSubTab = new RegistrationSupplierMasterDataSubTab(getSubTabContainer(), (getObject()));
            // Only this sub-tab receives the supplier data source, the region and logotype
            // services and the restriction helpers; the update and finish sub-tabs get nothing
            // beyond initSubTab.
            masterDataSubTab.setCriteriaExcludeObjectAndChilds(criteriaExcludeObjectAndChilds);
            masterDataSubTab.setTransferProcessor(transferProcessor);
            masterDataSubTab.setRegionService(regionService);
            masterDataSubTab.setLogotypeService(logotypeService);
            masterDataSubTab.setDatasourse(supplierDatasourse);
            masterDataSubTab.setPathToRootRestrictionCallBack(pathToRootRestrictionCallBack);
            subTabsToAdd.add(initSubTab(masterDataSubTab));

            /* Add master data update subtab */
            RegistrationSupplierMasterDataUpdateSubTab masterDataUpdateSubTab = new RegistrationSupplierMasterDataUpdateSubTab(getSubTabContainer(), (getObject()));
            subTabsToAdd.add(initSubTab(masterDataUpdateSubTab));

            /* Add subtab for creating the external person and account */
            CreateUserRegistrationSubTab createUserRegistrationSubTab = new CreateUserRegistrationSubTab(getSubTabContainer(), getObject());
            createUserRegistrationSubTab.setExternalPersonService(externalPersonService);
            createUserRegistrationSubTab.setTransferProcessor(transferProcessor);
            subTabsToAdd.add(initSubTab(createUserRegistrationSubTab));
            /* Add finish clearing subtab */
            FinishClearingRegistrationSubTab finishClearingRegistrationSubTab = new FinishClearingRegistrationSubTab(getSubTabContainer(), getObject());
            subTabsToAdd.add(initSubTab(finishClearingRegistrationSubTab));
        }

        // The index is found in the list after removal. For example, tabs [Info, Accept, Docs]
        // give index 2, so new tabs go between Accept and Docs. With no match the index stays 0
        // and they go at the front.
        if (!subTabsToAdd.isEmpty()) {
            //insert the new subtabs after the AcceptRegistrationSubTab
            subtabs = getSubTabContainer().getSubTabs();
            IMSubTab answersheetSubTab = null;
            int insertionIndex = 0;
            for (IMSubTab tab : subtabs) {
                if (tab.getClass().isAssignableFrom(AcceptRegistrationSubTab.class)) {
                    answersheetSubTab = tab;
                    insertionIndex = subtabs.indexOf(answersheetSubTab) + 1;
                    break;
                }
            }
            // addAll keeps the order of subTabsToAdd, so on the clearing path the sub-tabs appear
            // as master data, update, create user, then finish.
            getSubTabContainer().getSubTabs().addAll(insertionIndex, subTabsToAdd);
        }
    }

    /**
     * Unlike onAfterOpen, this sets the flag both ways, so a supplier removed or replaced since
     * opening is reflected.
     */
    private void resetNewSupplierFlag() {
        if ((getObject()).getSupplier() != null && !(getObject()).getSupplier().isNew())
            newSupplier = false;
        else      newSupplier = true;
    }

    /**
     * Each sub-tab is configured as a wizard step in the main group, with content loaded on manual
     * activation. It is then opened with the registration id, onOpen before onAfterOpen, and shown
     * collapsed.
     */
    private AbstractDomainObjectSubTab initSubTab(AbstractDomainObjectSubTab subTab) {
        subTab.setSubTabUsage(ToolbarButtonSpecificSubTab.SubTabUsage.STEP);
        subTab.setControlsPermissionUtil(controlsPermissionUtil);
        subTab.setSubTabGroup(getMainSubTabGroup());
        subTab.setContentInitialization(AbstractDomainObjectSubTab.ContentInitialization.ON_MANUAL_SUB_TAB_ACTIVATION);
        subTab.onOpen(getObject().getId());
        subTab.onAfterOpen();
        subTab.setExpanded(false);
        return subTab;
    }

    /**
     * Stored on the task service, where accept reads it back to correct the person's address.
     */
    public void setPerson(ExternalPerson person) {
        getTaskService().setPerson(person);
    }

    /**
     * Forwarded to the task service like the person; this panel does not read the account itself.
     */
    public void setAccount(ExternalAccount account) {
        getTaskService().setAccount(account);
    }

}
