/*
 * Saves the form panel's editing box and then reopens the other sub-tabs against the saved
 * object's id. The editing box must be an IMReferenceHolder, and a persisted object is checked for
 * existence first. Saving goes through the box's save handler, then the panel's persistence
 * handler, and runs only when the panel changed or is still new. Afterwards each other sub-tab is
 * reopened, proxy reference boxes are unwrapped in place, and a sub-tab showing the same object
 * takes the editing box's version.
 */
package com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.dto.impl;

import com.dradenor.suite.common.exception.business.BusinessException;
import com.dradenor.suite.frontend.model.components.subtab.DtoAbstractDomainObjectBox;
import com.dradenor.suite.frontend.model.components.subtab.DtoProxyReferenceBox;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.DtoAbstractDomainObjectFormPanel;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.IDtoDomainObjectFormPanel;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.handler.box.ISaveHandler;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.ProcessorFactory;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.SaveHandler;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.dto.DtoISaveProcessor;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.exception.ProcessorInterruptionException;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.shortsession.PersistingProcessorImpl;
import com.dradenor.suite.kernel.transfer.object.IReference;
import com.dradenor.suite.kernel.transfer.object.ObjectReference;
import com.dradenor.suite.kernel.transfer.object.ObjectReferenceVersionable;
import com.dradenor.suite.kernel.validation.validator.ExistObjectValidator;
import com.dradenor.suite.kernel.validation.validator.Validator;
import com.dradenor.suite.view.model.components.subtab.IMSubTab;
import com.dradenor.suite.view.model.mainframe.content.formpanel.FormPanelLifecycle;
import com.dradenor.suite.view.model.mainframe.content.formpanel.IMReferenceHolder;

import java.util.List;

public class DtoSaveProcessorImpl<PH extends SaveHandler> extends PersistingProcessorImpl<PH> implements DtoISaveProcessor {

    public DtoSaveProcessorImpl(ProcessorFactory processorFactory) {
        super(processorFactory);
    }

    @Override
    public <FP extends IDtoDomainObjectFormPanel> void process(FP formPanel) {
        assert formPanel != null;
        // Stays null when nothing was saved, so the sub-tabs below are then reopened with a null
        // id.
        IReference referenceFromEditBox = null;
        try {
            // Fails with ClassCastException if the editing box is not an IMReferenceHolder; a null
            // box passes the cast and skips both saving and the sub-tab refresh.
            IMReferenceHolder editingBox = (IMReferenceHolder) formPanel.getEditingBox();
            if (editingBox != null) {
                IReference object = editingBox.getObject();
                // New objects have no stored row yet, so existence is checked only for references
                // that are already persisted.
                if (object instanceof ObjectReference && !((ObjectReference) object).isNew()) {
                    Validator validator = new ExistObjectValidator();
                    validator.validate(object.toIdClassPair());
                }
                // An unchanged existing panel skips saving; a panel in EDIT_NEW is saved even
                // without changes.
                if (formPanel.isChanged() || formPanel.getLifecycle() == FormPanelLifecycle.EDIT_NEW) {
                    if (editingBox instanceof ISaveHandler) {
                        referenceFromEditBox = ((ISaveHandler) editingBox).handleSave();
                    }
                    // Without a save handler, or when the handler returns null, the box's current
                    // object is what the persistence handler receives.
                    referenceFromEditBox = referenceFromEditBox != null ? referenceFromEditBox : editingBox.getObject();

                    if (formPanel instanceof DtoAbstractDomainObjectFormPanel && ((DtoAbstractDomainObjectFormPanel) formPanel).getPersistenceHandler() != null) {
                        ((DtoAbstractDomainObjectFormPanel) formPanel).getPersistenceHandler().onProcessorAction(referenceFromEditBox);
                    }
                    // After the first save the panel counts as existing, so a later save without
                    // changes does nothing here.
                    formPanel.setLifecycle(FormPanelLifecycle.EDIT_EXISTING);
                }
            }
            Long id = referenceFromEditBox != null ? referenceFromEditBox.getId() : null;

            List<IMSubTab> subTabs = formPanel.getSubTabContainer().getSubTabs();
            // Indexed loop because a proxy entry is replaced by position in the same list; the
            // list from getSubTabs must therefore support set.
            for (int i = 0; i < subTabs.size(); i++) {
                IMSubTab box = subTabs.get(i);
                if(editingBox != null && box != editingBox) { //for boxes which doesn't have marked editing box but they also should be saved (e.g. reference boxes)
                    DtoAbstractDomainObjectBox handleBox = null;
                    if (box instanceof DtoProxyReferenceBox) { // wrapped box requires to refresh its version, so one should unwrap it
                        handleBox = ((DtoProxyReferenceBox) box).getProxiedBox();
                        subTabs.set(i, handleBox); // now subTabs replace the proxy by returning to the default box state
                    } else {
                        // Any non-proxy sub-tab other than the editing box must be a
                        // DtoAbstractDomainObjectBox, or this cast throws.
                        handleBox = (DtoAbstractDomainObjectBox) box;
                    }
                    handleBox.handleOpen(id); //Refreshing existing box after re-openning parent formpanel
                    IReference handleBoxDTO = handleBox.getObject();
                    IReference editingBoxDTO = editingBox.getObject();
                    // Example: after saving, the editing box holds a versionable reference of
                    // class X with id 42 and version 5, while the reopened sub-tab holds class X,
                    // id 42, version 4; the sub-tab's reference is set to version 5. References
                    // differing in class or id are left alone.
                    if (handleBoxDTO instanceof ObjectReferenceVersionable
                            &&  editingBoxDTO instanceof ObjectReferenceVersionable
                            && handleBoxDTO.getReferenceClass().equals(editingBoxDTO.getReferenceClass())
                            && handleBoxDTO.getId().equals(editingBoxDTO.getId())
                            ) {
                        ((ObjectReferenceVersionable) handleBoxDTO).setVersion(((ObjectReferenceVersionable) editingBoxDTO).getVersion());
                    }
                }
            }
        } catch (ProcessorInterruptionException e) {
            // don't log this exception
        } catch (BusinessException ex) {
            // Business exceptions propagate unchanged, while the interruption catch above ends the
            // save without rethrowing, leaving any remaining sub-tabs unrefreshed.
            throw ex;
        }
    }
}
