/*
 * Multi-select of participant-supporting entities whose selection dialog is a
 * NewEntityMultiSelectionModalPanel built and configured in code from services handed to the
 * constructor. The constructor stores those services, applies an optional restrictions callback
 * and cell representers to the dialog and grids, then installs an open command that opens each
 * selected entity through the enclosing domain-object form panel. createFormModalPanel combines
 * createFormModalPanelInstance, which subclasses may override, with configureFormModalPanel, which
 * copies the stored fields onto the panel.
 */
package com.dradenor.suite.frontend.controls.select.multi;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.controls.select.open.OpenSelectedEntitiesCommand;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.IDomainObjectFormPanel;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.modalpanel.NewEntityMultiSelectionModalPanel;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.OpenProcessor;
import com.dradenor.suite.kernel.hibernate.datasource.IMetaDataSource;
import com.dradenor.suite.kernel.hibernate.interceptor.permission.PermissionInterceptor;
import com.dradenor.suite.kernel.services.SynchronizationHelper;
import com.dradenor.suite.kernel.services.newapproach.NServiceRegister;
import com.dradenor.suite.modules.participant.decomposed.domain.IParticipantsSupport;
import com.dradenor.suite.view.controls.select.multi.WMultiSelect;
import com.dradenor.suite.view.controls.utils.ControlUtility;
import com.dradenor.suite.view.model.components.grid.representation.representer.CellRepresenter;
import com.dradenor.suite.view.model.components.grid.simple.PermittableDomainObjectCollectionGrid;
import com.dradenor.suite.view.model.mainframe.IMMainFrame;
import com.dradenor.suite.view.model.mainframe.content.formpanel.IMFormPanel;
import com.dradenor.suite.view.model.mainframe.content.search.IMSearchEngine;
import com.dradenor.suite.view.wicket.models.IValueHolder;

import java.util.List;

import org.springframework.context.ApplicationContext;

public class BulkMultiSelect extends CPermittableEntityMultiSelectImpl<IParticipantsSupport, NewEntityMultiSelectionModalPanel<IParticipantsSupport>> {

    private String modalPanelName;

    private IMSearchEngine searchEngine;

    private TranslatableLabel title;

    private NServiceRegister nServiceRegister;

    private Class domainObject;

    private ApplicationContext applicationContext;

    private SynchronizationHelper synchronizationHelper;

    private PermissionInterceptor notProcessDeleteFlagPermissionInterceptor;

    public BulkMultiSelect(String modalPanelName, PermittableDomainObjectCollectionGrid<IParticipantsSupport> permittableGrid, String entityIconName, IMetaDataSource.RestrictionsCriteriaCallback restrictionsCriteriaCallback,
                           List<CellRepresenter> cellRepresentersForMultiSelect, List<CellRepresenter> cellRepresentersForGrid, IMSearchEngine searchEngine, TranslatableLabel title, NServiceRegister nServiceRegister,
                           Class domainObject, ApplicationContext applicationContext, SynchronizationHelper synchronizationHelper, PermissionInterceptor notProcessDeleteFlagPermissionInterceptor) {
        // The modal panel name goes to the superclass and is also kept here, since the open
        // command later passes it on as the bean name.
        super("control", modalPanelName, permittableGrid, entityIconName);
        // These fields are assigned before any getFormModalPanel() call in this constructor,
        // because configureFormModalPanel copies them onto the panel.
        this.modalPanelName = modalPanelName;
        this.searchEngine = searchEngine;
        this.title = title;
        this.nServiceRegister = nServiceRegister;
        this.domainObject = domainObject;
        this.synchronizationHelper = synchronizationHelper;
        this.applicationContext = applicationContext;
        this.notProcessDeleteFlagPermissionInterceptor = notProcessDeleteFlagPermissionInterceptor;
        // A null callback leaves the dialog's existing restrictions callback untouched.
        if (restrictionsCriteriaCallback != null) {
            getFormModalPanel().setRestrictionsCriteriaCallBack(restrictionsCriteriaCallback);
        }

        // Grid representers go only into this control's own grid; a null list adds none.
        if (cellRepresentersForGrid != null) {
            for (CellRepresenter cellRepresenter : cellRepresentersForGrid) {
                getGrid().getRepresentersRegistry().add(cellRepresenter);
            }
        }

        // Each multi-select representer is registered with both the dialog's selected-values grid
        // and its search grid, so the same instance styles both.
        if (cellRepresentersForMultiSelect != null) {
            for (CellRepresenter cellRepresenter : cellRepresentersForMultiSelect) {
                getFormModalPanel().getSelectedGrid().getRepresentersRegistry().add(cellRepresenter);
                getFormModalPanel().getGrid().getRepresentersRegistry().add(cellRepresenter);
            }
        }

        // Replaces any open command set during superclass construction; the value holder reads the
        // selection only when the command runs, so it sees the current values.
        setOnOpenCommand(new OpenSelectedEntitiesCommand<IParticipantsSupport>(new IValueHolder<List<IParticipantsSupport>>() {

            @Override
            public List<IParticipantsSupport> getValue() {
                return getSelectedValues();
            }
        }) {

            @Override
            public IMFormPanel getFormPanel() {
                return ControlUtility.findFormPanel(BulkMultiSelect.this);
            }

            // Each selected entity is opened by an OpenProcessor from the form panel's processor
            // factory, using its id/class pair and this control's modal panel name; the cast
            // relies on the check in execute.
            @Override
            protected void processSelectedValue(IParticipantsSupport selectedEntity) {
                IMMainFrame mainFrame = getFormPanel().getMainFrame();
                OpenProcessor openProcessor = ((IDomainObjectFormPanel) getFormPanel()).getProcessorFactory().createOpenProcessor(mainFrame);
                openProcessor.process(selectedEntity.toIdClassPair(), BulkMultiSelect.this.getModalPanelBeanName());
            }

            // Opens only when the enclosing form panel is a domain-object panel, which
            // processSelectedValue casts to; a null or other panel makes the command do nothing.
            @Override
            public void execute() {
                IMFormPanel formPanel = getFormPanel();
                if (formPanel instanceof IDomainObjectFormPanel) {
                    super.execute();
                }
            }
        });
    }

    public String getModalPanelBeanName() {
        return modalPanelName;
    }

    /**
     * Same component as the superclass builds, with adjustable switched on; setAdjustable returns
     * the component, so it is returned directly.
     */
    @Override
    protected WMultiSelect<IParticipantsSupport> createWrappedComponent(String wicketId) {
        return super.createWrappedComponent(wicketId).setAdjustable(true);
    }

    @Override
    protected NewEntityMultiSelectionModalPanel<IParticipantsSupport> createFormModalPanel() {
        NewEntityMultiSelectionModalPanel<IParticipantsSupport> modalPanel = createFormModalPanelInstance();
        configureFormModalPanel(modalPanel);
        return modalPanel;
    }

    /**
     * Returns the command run by the wrapped component's value-changed action; no separate delete
     * action exists here.
     */
    public ICommand getOnDeleteCommand() {
        return getWrappedComponent().getOnValueChangedAction().getExecutable();
    }

    /**
     * Subclass hook to supply another panel instance while keeping configureFormModalPanel's
     * setup; this version builds one from the stored search engine.
     */
    protected NewEntityMultiSelectionModalPanel<IParticipantsSupport> createFormModalPanelInstance() {
        return new NewEntityMultiSelectionModalPanel<IParticipantsSupport>(searchEngine);
    }

    /**
     * Makes this control the panel's target model holder, so chosen values come back here. The
     * domain class matters: CEntityMultiSelectImpl.setOnAddCommand throws for a
     * NewEntityMultiSelectionModalPanel without one.
     */
    private void configureFormModalPanel(NewEntityMultiSelectionModalPanel<IParticipantsSupport> modalPanel) {
        modalPanel.setDomainObjectClass(domainObject);
        modalPanel.setTitle(title);
        modalPanel.setnServiceRegister(nServiceRegister);
        modalPanel.setApplicationContext(applicationContext);
        modalPanel.setSynchronizationHelper(synchronizationHelper);
        modalPanel.setNotProcessDeleteFlagPermissionInterceptor(notProcessDeleteFlagPermissionInterceptor);
        modalPanel.setTargetModelHolder(this);
        modalPanel.setIconNameOfSelectableObjectType(getIconNameOfSelectableObjectType());
    }

}
