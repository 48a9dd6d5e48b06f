/*
 * Prepares a workflow wizard panel for bulk actions on DTOs. Once the injected bulk-action
 * processor and the DTO class are set, initializeBulkActionProcessor gives the processor a fresh
 * DTO built by reflection and, if supplied, an initial object. It then hands that same processor
 * to the persistence handler of each DTO box among the sub tabs, so all those boxes work on one
 * shared processor. onClose adds an unsaved-changes check: when it applies, it brings this tab
 * forward, opens a save dialog and aborts by throwing.
 */
package com.dradenor.suite.frontend.model.mainframe.content.formpanel.wizard;

import com.dradenor.suite.common.exception.infrastructure.InfrastructureException;
import com.dradenor.suite.common.icon.IIcon;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.frontend.model.components.subtab.DtoAbstractDomainObjectBox;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.DtoAbstractDomainObjectFormPanel;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.handler.IBoxPersistenceHandler;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.handler.IBulkActionBoxPersistenceHandler;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.handler.dto.IWorkflowFormReference;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.exception.ProcessorInterruptionException;
import com.dradenor.suite.kernel.modules.EntityIcon;
import com.dradenor.suite.modules.ccc.services.IBulkActionProcessor;
import com.dradenor.suite.modules.workflow.frontend.model.mainframe.content.formpanel.IClassicWizardNextStepFormPanel;
import com.dradenor.suite.view.model.components.subtab.IMSubTab;

import java.lang.reflect.InvocationTargetException;

import org.springframework.beans.factory.annotation.Required;

/**
 * R is the workflow form reference type, and dtoType must be a concrete class of it, because
 * instantiateBulkDto creates instances from that class.
 */
public class DtoBaseWorklflowWizardBulkActionFormPanel<R extends IWorkflowFormReference>
        extends DtoBaseWorkflowWizardDomainObjectFormPanelImpl<R>
        implements IClassicWizardNextStepFormPanel {

    /**
     * The same instance is passed to every box's persistence handler in
     * initializeBulkActionProcessor, so it must be set before that call.
     */
    private IBulkActionProcessor bulkActionProcessor;
    private Class<R> dtoType;

    protected DtoBaseWorklflowWizardBulkActionFormPanel() {
    }

    protected DtoBaseWorklflowWizardBulkActionFormPanel(final TranslatableLabel title) {
        super(title);
    }

    @Override
    public IIcon getEntityIcon() {
        return new EntityIcon("bulkActions");
    }

    /**
     * Each call replaces the processor's bulk DTO with a new instance, and a null initObject skips
     * setInitialObject. Sub tabs that are not DtoAbstractDomainObjectBox are left untouched. The
     * asserts only run with assertions enabled; without them, a handler of another type fails at
     * the cast with a ClassCastException.
     */
    public void initializeBulkActionProcessor(Object initObject) {
        bulkActionProcessor.setBulkDTO(instantiateBulkDto());

        if (initObject != null) {
            bulkActionProcessor.setInitialObject(initObject);
        }

        for (final IMSubTab box : getSubTabContainer().getSubTabs()) {
            if (box instanceof DtoAbstractDomainObjectBox) {
                IBoxPersistenceHandler persistenceHandler = ((DtoAbstractDomainObjectBox) box).getPersistenceHandler();
                assert persistenceHandler != null : "initialize persistence handler";
                assert persistenceHandler instanceof IBulkActionBoxPersistenceHandler : "use persistence handler of IBulkActionBoxPersistenceHandler type";
                ((IBulkActionBoxPersistenceHandler) persistenceHandler).setBulkActionProcessor(bulkActionProcessor);
            }
        }
    }

    /**
     * Calls dtoType's public no-argument constructor. A class without one, an abstract class or a
     * constructor that throws all end in an InfrastructureException that wraps the reflective
     * exception. setDtoType must have been called first.
     */
    protected R instantiateBulkDto() {
        assert dtoType != null : "dtoType should be specified to instantiate bulk dto";
        R bulkDto = null;

        try {
            bulkDto = dtoType.getConstructor().newInstance();
        } catch (InstantiationException e) {
            throw new InfrastructureException(e);
        } catch (IllegalAccessException e) {
            throw new InfrastructureException(e);
        } catch (InvocationTargetException e) {
            throw new InfrastructureException(e);
        } catch (NoSuchMethodException e) {
            throw new InfrastructureException(e);
        }

        return bulkDto;
    }

    @Override
    public void onClose(boolean saveIfChanged) {
        // Without saveIfChanged the close goes ahead with no check, even when changes are pending.
        if(!saveIfChanged) {
            return;
        }
        // Only a changed form that has not been deleted triggers the dialog; in every other case
        // the method returns normally.
        if (isChanged() && !isFormObjectDeleted()) {
            // Switches to this panel's own tab only if another tab is selected, so the dialog
            // opens with this form in front.
            if (getTab() != getMainFrame().getTabContainer().getSelectedTab()) {
                getMainFrame().getTabContainer().setSelectedTab(getTab());
            }
            // The exception ends onClose abruptly once the dialog is open, so the caller's close
            // sequence stops at this call unless it catches ProcessorInterruptionException.
            getMainFrame().showModalDialog(new DtoAbstractDomainObjectFormPanel.DtoSaveChangesBeforeCloseDialog());
            // here leave method
            throw new ProcessorInterruptionException();
        }
    }

    @Required
    public void setBulkActionProcessor(final IBulkActionProcessor bulkActionProcessor) {
        this.bulkActionProcessor = bulkActionProcessor;
    }

    public IBulkActionProcessor getBulkActionProcessor() {
        return bulkActionProcessor;
    }

    public void setDtoType(Class<R> dtoType) {
        this.dtoType = dtoType;
    }
}
