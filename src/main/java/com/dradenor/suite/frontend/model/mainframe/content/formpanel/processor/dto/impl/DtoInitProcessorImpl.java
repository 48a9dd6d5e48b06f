/*
 * Creates a fresh form panel by bean name and prepares it for entering a new object, with
 * bulk-action and report variants. Each public method first builds and initializes the panel
 * through the inherited creation helper, then lets the variant set its extra data, then runs
 * processInternal. processInternal picks at most one box for editing, runs init callbacks on the
 * boxes and sets the lifecycle to EDIT_NEW. That lifecycle is what DtoCancelProcessorImpl checks
 * to close the panel instead of reverting a box.
 */
package com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.dto.impl;

import com.dradenor.suite.frontend.model.components.subtab.DtoAbstractDomainObjectBox;
import com.dradenor.suite.frontend.model.components.subtab.DtoProxyReferenceBox;
import com.dradenor.suite.frontend.model.components.subtab.NotAvailableInitBox;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.DtoAbstractDomainObjectFormPanel;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.IDtoDomainObjectFormPanel;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.IReportFormPanel;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.handler.box.IInitHandler;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.ProcessorFactory;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.dto.DtoIInitProcessor;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.wizard.DtoBaseWizardDomainObjectFormPanel;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.wizard.DtoBaseWorklflowWizardBulkActionFormPanel;
import com.dradenor.suite.kernel.transfer.object.IReference;
import com.dradenor.suite.view.model.common.mode.BoxMode;
import com.dradenor.suite.view.model.components.subtab.IMSubTab;
import com.dradenor.suite.view.model.components.subtab.SubTab;
import com.dradenor.suite.view.model.mainframe.IMMainFrame;
import com.dradenor.suite.view.model.mainframe.content.formpanel.FormPanelLifecycle;
import com.dradenor.suite.view.model.mainframe.content.formpanel.IMReferenceHolder;

import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Configurable;

@Configurable
public class DtoInitProcessorImpl extends DtoCreatingProcessorImpl implements DtoIInitProcessor {

    public DtoInitProcessorImpl(final ProcessorFactory processorFactory, final IMMainFrame mainFrame) {
        super(processorFactory, mainFrame);
    }

    @Override
    public DtoBaseWorklflowWizardBulkActionFormPanel processBulk(String formPanelName, Set<IReference> bulkObjects) {
        // Bulk objects are handed to the panel before processInternal, so they are in place when
        // box init callbacks run; no single reference is passed.
        final DtoBaseWorklflowWizardBulkActionFormPanel formPanel = this.processInitialization(formPanelName);
        formPanel.initializeBulkActionProcessor(bulkObjects);
        this.processInternal(formPanel, null);

        return formPanel;
    }

    @Override
    public IReportFormPanel processReport(String formPanelName, Set<IReference> objects4Report) {
        final IReportFormPanel formPanel = this.processInitialization(formPanelName);
        // Same order as the bulk variant: report objects first, then box initialization with a
        // null reference.
        formPanel.initializeReportObjects(objects4Report);
        this.processInternal(formPanel, null);

        return formPanel;
    }

    @Override
    public IDtoDomainObjectFormPanel process(String formPanelName, IReference reference) {
        final IDtoDomainObjectFormPanel formPanel = this.processInitialization(formPanelName);
        this.processInternal(formPanel, reference);

        return formPanel;
    }

    private <T extends IDtoDomainObjectFormPanel> T processInitialization(final String formPanelName) {
        assert formPanelName != null;

        /** Create a new DOM FP initializer: use internal FP creation helper method */
        final IDtoDomainObjectFormPanel formPanel = this.createFormPanel(formPanelName, -1);
        // Only panels of the abstract base type that have a persistence handler get it prepared,
        // and it learns the panel's domain object class before onProcessorAction runs.
        if (formPanel instanceof DtoAbstractDomainObjectFormPanel && ((DtoAbstractDomainObjectFormPanel)formPanel).getPersistenceHandler() != null){
            ((DtoAbstractDomainObjectFormPanel)formPanel).getPersistenceHandler().setDomainObjectClass(formPanel.getDomainObjectClass());
            ((DtoAbstractDomainObjectFormPanel)formPanel).getPersistenceHandler().onProcessorAction(null);
        }
        
        formPanel.onPanelInitialization(null);

        // Unchecked cast: the caller's target type decides, so a bean of another panel type fails
        // with ClassCastException where the result is assigned, as in processBulk.
        return (T) formPanel;
    }

    /**
     * Internal formpanel processing and real work was done here.
     * 
     * @param formPanel
     */
    private void processInternal(final IDtoDomainObjectFormPanel formPanel, IReference reference) {
        try {
            // find which box is allowed to edit and for the others should be visible with proxy model
            for (IMSubTab curBox : (List<IMSubTab>) (List) formPanel.getSubTabContainer().getSubTabs()) {
                // The first visible, unlocked box that shows an edit button becomes editable;
                // break keeps it to at most one box in EDIT mode, and if none qualifies no box is
                // switched.
                if (curBox.isVisible() && !curBox.isLocked() && curBox.isShowEditButton()) {
                    ((SubTab) curBox).setBoxMode(BoxMode.EDIT);

                    break;
                }
            }

            /** If we have editable Box, we call the onInit callback */
            final IMSubTab editingBox = formPanel.getEditingBox();
            if (editingBox != null && editingBox instanceof IInitHandler) {
                ((IInitHandler) editingBox).handleInit();
                // A missing reference falls back to the editing box's object, which requires that
                // box to implement IMReferenceHolder.
                reference = (reference == null) ? ((IMReferenceHolder) editingBox).getObject() : reference;
            }

            /** except the editingBox(if exists) set a readonly proxy copy to this box */
            final List<IMSubTab> tabList = (List<IMSubTab>) (List) formPanel.getSubTabContainer().getSubTabs();
            // Indexed loop because a box may be replaced in place with set, keeping its position
            // in the sub-tab list.
            for (int i = 0; i < tabList.size(); i++) {
                IMSubTab curBox = tabList.get(i);

                if (curBox != editingBox && curBox instanceof DtoAbstractDomainObjectBox) {
                    /**
                     * If current box is not available for init, we put a proxy box in to the list instead of a real
                     * {@link DtoAbstractDomainObjectBox} Proxy box responsible for showing object's references only.
                     */
                    if (curBox instanceof NotAvailableInitBox && !(formPanel instanceof  DtoBaseWizardDomainObjectFormPanel)) {
                        // On non-wizard panels, a box that cannot be initialized is shown only
                        // through a reference proxy wrapping it; wizard panels keep the real box.
                        IMSubTab proxyBox = new DtoProxyReferenceBox((DtoAbstractDomainObjectBox) curBox);
                        tabList.set(i, proxyBox);
                    }

                    // Reads the list again so that, after a swap, the proxy rather than the
                    // replaced box receives handleInit.
                    if (tabList.get(i) instanceof IInitHandler) {
                        ((IInitHandler) tabList.get(i)).handleInit();
                    }
                }
            }

            formPanel.setLifecycle(FormPanelLifecycle.EDIT_NEW);
        } catch (RuntimeException ex) {
            throw ex;
        }
    }

}
