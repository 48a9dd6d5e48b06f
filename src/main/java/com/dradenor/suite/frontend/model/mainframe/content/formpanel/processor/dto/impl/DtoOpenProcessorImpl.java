/*
 * Opens a stored domain object in a form panel tab of the main frame. The caller's identity (by
 * code, workflow task, reference or id/class pair) is first resolved to an id/class pair and
 * validated. The pair is then matched against panels already open under the same bean name, whose
 * tab is reselected instead of opening a duplicate. Otherwise the current user's permission is
 * checked and a new panel is created from the bean name. The panel is loaded through its
 * persistence handler and sub-tab open handlers, put into edit mode, and optionally recorded as a
 * recently opened object.
 */
package com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.dto.impl;

import com.dradenor.suite.common.exception.business.ValidationBusinessException;
import com.dradenor.suite.common.substitutor.SimpleSubstitutor;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.DtoAbstractDomainObjectFormPanel;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.IDtoDomainObjectFormPanel;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.handler.box.IOpenHandler;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.IOpenObjectIdentity;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.OpenHandler;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.ProcessorFactory;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.dto.DtoIOpenProcessor;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.open.CodeOpenObjectIdentity;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.open.IdOpenObjectIdentity;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.open.ReferenceOpenObjectIdentity;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.open.TaskOpenObjectIdentity;
import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.kernel.domain.IUniqueCode;
import com.dradenor.suite.kernel.exception.business.PermissionDeniedDataAccessException;
import com.dradenor.suite.kernel.hibernate.datasource.IdEntity;
import com.dradenor.suite.kernel.object.IdClassPair;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.services.ILastOpenedObjectsService;
import com.dradenor.suite.kernel.transfer.object.IReference;
import com.dradenor.suite.kernel.validation.validator.ExistObjectValidator;
import com.dradenor.suite.kernel.workflow.IWorkflowFacadeService;
import com.dradenor.suite.kernel.workflow.IWorkflowTaskDefinition;
import com.dradenor.suite.kernel.workflow.IWorkflowUtil;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;
import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.modules.account.services.PermissionService;
import com.dradenor.suite.modules.account.services.impl.PermissionsMetadataServiceImpl;
import com.dradenor.suite.modules.workflow.frontend.model.mainframe.content.formpanel.DtoSimpleProcessViewFormPanel;
import com.dradenor.suite.view.model.common.mode.BoxMode;
import com.dradenor.suite.view.model.components.subtab.IMSubTab;
import com.dradenor.suite.view.model.mainframe.IMMainFrame;
import com.dradenor.suite.view.model.mainframe.content.formpanel.FormPanelLifecycle;

import java.util.List;

import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public class DtoOpenProcessorImpl extends DtoCreatingProcessorImpl implements DtoIOpenProcessor {

    /**
     * Used only to look up workflow task definitions when a task identity is opened.
     */
    @Autowired
    @Qualifier("xweWorkflowFacadeService")
    private IWorkflowFacadeService workflowFacadeService;

    @Autowired
    private PermissionService permissionService;

    /**
     * Supplies the object type name shown in permission-denied messages.
     */
    @Autowired
    private PermissionsMetadataServiceImpl permissionMetadataService;

    /**
     * Receives each opened object whose panel asks for tracking; can be replaced through its
     * setter.
     */
    @Autowired
    private ILastOpenedObjectsService lastOpenedObjectsService;

    @Autowired
    private ExistObjectValidator existObjectValidator;

    @Autowired
    private IWorkflowUtil workflowUtil;

    public DtoOpenProcessorImpl(ProcessorFactory processorFactory, IMMainFrame mainFrame) {
        super(processorFactory, mainFrame);
    }

    /**
     * Forwards -1 as the selected tab position to the three-argument version and casts the result
     * to the caller's expected panel type, so a mismatched FP surfaces as a ClassCastException at
     * the caller.
     */
    @Override
    public <FP extends IDtoDomainObjectFormPanel> FP process(IOpenObjectIdentity objectIdentity, String beanName) {
        return (FP) process(objectIdentity, beanName, -1);
    }

    /**
     * Returns either the already open panel for the same id and bean name or a newly created,
     * loaded one. It throws IllegalArgumentException for a null identity, a code identity on a
     * type without IUniqueCode, or a panel whose domain class differs from the object's class, and
     * ValidationBusinessException when no object has the given code.
     */
    @Override
    public IDtoDomainObjectFormPanel process(IOpenObjectIdentity objectIdentity, String beanName, int selectedTabPosition) {
        if (objectIdentity == null) {
            throw new IllegalArgumentException("Object identity cannot be null");
        }
        // Checked only when assertions are enabled; otherwise a null name reaches the panel lookup
        // and creation unchecked.
        assert beanName != null;

        IDtoDomainObjectFormPanel openedFormPanel = null;
        IDtoDomainObjectFormPanel formPanel = null;
        IdClassPair idClassPair = null;
        if (objectIdentity instanceof CodeOpenObjectIdentity) {
            // Types not implementing IUniqueCode are rejected here, so opening by code only works
            // for types with that interface.
            if (!IUniqueCode.class.isAssignableFrom(objectIdentity.getOpenObjectType())) {
                throw new IllegalArgumentException("Object cannot be open via code");
            }
            DAO dao = DAOImpl.createDAO(objectIdentity.getOpenObjectType());
            // Fetches only the id column of rows whose "code" property equals the given code; if
            // several rows match, the first element of the result list is used.
            List list = dao.loadByCriteria(dao.getDetachedCriteria()
                    .add(Restrictions.eq("code", objectIdentity.getOpenObject()))
                    .setProjection(Projections.id())
            );
            if (list.isEmpty()) {
                throw new ValidationBusinessException(new TranslatableLabel("validator.object.not.found"));
            }
            Long id = (Long) list.get(0);
            idClassPair = new IdClassPair(id, objectIdentity.getOpenObjectType());
        } else if (objectIdentity instanceof TaskOpenObjectIdentity) {
            idClassPair = ((TaskOpenObjectIdentity) objectIdentity).getOpenObject().getObject();
        } else if (objectIdentity instanceof ReferenceOpenObjectIdentity) {
            idClassPair = ((ReferenceOpenObjectIdentity) objectIdentity).getOpenObject().toIdClassPair();
        } else if (objectIdentity instanceof IdOpenObjectIdentity) {
            idClassPair = ((IdOpenObjectIdentity) objectIdentity).getIdClassPair();
        }

        // An identity of any other kind leaves the pair null; with assertions disabled that null
        // is passed to the validator below.
        assert idClassPair != null;

        // The validator runs before the tab lookup, so even an already open panel is reselected
        // only after the pair passes validation.
        existObjectValidator.validate(idClassPair);

        // The lookup receives only the id and bean name, not the object's class.
        openedFormPanel = findDomainObjectFormPanel(idClassPair.getId(), getMainFrame(), beanName);
        if (openedFormPanel != null) {   // the same form panel exists in the tab panel
            getMainFrame().getTabContainer().setSelectedTab(openedFormPanel.getTab());
            removeFormPanelFromTabContainer(formPanel);
            return openedFormPanel;
        }
        try {
            // Task opens require PARTICIPATETASK against the task definition; every other identity
            // kind requires VIEWALL on the object.
            if (objectIdentity instanceof TaskOpenObjectIdentity) {
                checkPermissions(idClassPair, (TaskOpenObjectIdentity) objectIdentity);
            } else {
                checkPermissions(idClassPair, objectIdentity);
            }
        } catch (PermissionDeniedDataAccessException pex) {
            removeFormPanelFromTabContainer(formPanel);
            throw pex;
        }
        if (formPanel == null) {
            // The tab position comes from the caller, -1 when the two-argument overload was used.
            formPanel = createFormPanel(beanName, selectedTabPosition);
            Class domainObjectClass = formPanel.getDomainObjectClass();
            // Exact class equality, checked after the panel is created: a panel built for a
            // superclass or subclass of the object's class is rejected.
            if (!domainObjectClass.equals(idClassPair.getClazz())) {
                throw new IllegalArgumentException("Form panel isn't designed for opening entity");
            }
        }

        IReference formPanelReference = null;
        // A reference identity already carries a reference and is reused as is; other kinds get a
        // new IdEntity built from the id and the entity name MetadataUtil maps to the class.
        if (objectIdentity instanceof ReferenceOpenObjectIdentity) {
            formPanelReference = ((ReferenceOpenObjectIdentity) objectIdentity).getOpenObject();
        } else {
            formPanelReference = (IReference) new IdEntity(idClassPair.getId(), MetadataUtil.getStaticEntityByClass(idClassPair.getClazz()).getName());
        }
        panelHandleProcessing(formPanelReference, formPanel, objectIdentity);

        // Reached only if loading succeeded, since any exception from panelHandleProcessing leaves
        // this method first.
        if (formPanel.isNeedToTrackOpenObject()) {
            trackOpenObject(idClassPair, beanName);
        }

        return formPanel;
    }

    private void removeFormPanelFromTabContainer(IDtoDomainObjectFormPanel formPanel) {
        if (formPanel != null) {
            getMainFrame().getTabContainer().removeTab(formPanel.getTab());
        }
    }

    /**
     * Returns a panel only when exactly one open panel matches; with no match or several matches
     * it returns null, and the caller then creates another panel.
     */
    protected IDtoDomainObjectFormPanel findDomainObjectFormPanel(Long id, IMMainFrame mainFrame, String formPanelName) {
        List<IDtoDomainObjectFormPanel> panels = findSameFormPanels(id, mainFrame, formPanelName);
        if (panels.size() == 1) {
            return panels.get(0);
        } else {
            return null;
        }
    }

    /**
     * Order matters here. The persistence handler first gets the domain class and then the
     * reference. The panel is then initialised with the identity's raw open object (a code, task,
     * reference or pair, depending on the identity). Only after that do sub-tabs implementing
     * IOpenHandler load data for the reference's id.
     */
    protected void panelHandleProcessing(IReference objectReference, IDtoDomainObjectFormPanel formPanel, IOpenObjectIdentity openObjectIdentity) {
        try {
            if (formPanel instanceof DtoAbstractDomainObjectFormPanel && ((DtoAbstractDomainObjectFormPanel) formPanel).getPersistenceHandler() != null) {
                ((DtoAbstractDomainObjectFormPanel) formPanel).getPersistenceHandler().setDomainObjectClass(formPanel.getDomainObjectClass());
                ((DtoAbstractDomainObjectFormPanel) formPanel).getPersistenceHandler().onProcessorAction(objectReference);
            }
            formPanel.onPanelInitialization(openObjectIdentity.getOpenObject());
            for (IMSubTab box : formPanel.getSubTabContainer().getSubTabs()) {
                if(box instanceof IOpenHandler) {
                    ((IOpenHandler) box).handleOpen(objectReference.getId());
                }
            }
            // Process-view panels keep their editing box in its current mode; all other panels
            // switch it to EDIT.
            if (formPanel.getEditingBox() != null && !(formPanel instanceof DtoSimpleProcessViewFormPanel)) {
                formPanel.switchBoxMode(formPanel.getEditingBox(), BoxMode.EDIT);
            }
            formPanel.setLifecycle(FormPanelLifecycle.EDIT_EXISTING);
        } catch (RuntimeException ex) {
            if (formPanel.getEditingBox() != null && formPanel.getEditingBox() instanceof OpenHandler) {
                ((OpenHandler) formPanel.getEditingBox()).onOpenError(ex);
            }
            throw ex;
        }
    }

    /**
     * Requires VIEWALL for the current user on the object. On refusal the message is filled with
     * the user's login, the level and the object type name, which is looked up according to
     * whether the user is external.
     */
    private void checkPermissions(IdClassPair openObjectPair, IOpenObjectIdentity openObjectIdentity) throws PermissionDeniedDataAccessException {
        if (!permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.VIEWALL, openObjectPair)) {
            throw new PermissionDeniedDataAccessException(new TranslatableLabel("exception.business.permissionDenied").setSubstitutor(new SimpleSubstitutor(
                    CurrentUser.get().getLogin(), PermissionLevel.VIEWALL,
                    permissionMetadataService.findObjectType(openObjectPair.getClazz(), CurrentUser.get().isExternal()).getName()
            )));
        }
    }

    /**
     * Looks up this object's workflow task definition by the identity's task name, then requires
     * PARTICIPATETASK against that definition; the refusal message has the same shape as the
     * VIEWALL variant.
     */
    private void checkPermissions(IdClassPair openObjectPair, TaskOpenObjectIdentity taskOpenObjectIdentity) throws PermissionDeniedDataAccessException {
        IWorkflowTaskDefinition wtd = workflowUtil.findWorkflowTaskDefinition(workflowFacadeService, openObjectPair, taskOpenObjectIdentity.getOpenObject().getTaskName());
        if (!permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.PARTICIPATETASK, openObjectPair, wtd)) {
            throw new PermissionDeniedDataAccessException(new TranslatableLabel("exception.business.permissionDenied").setSubstitutor(new SimpleSubstitutor(
                    CurrentUser.get().getLogin(), PermissionLevel.PARTICIPATETASK,
                    permissionMetadataService.findObjectType(openObjectPair.getClazz(), CurrentUser.get().isExternal()).getName()
            )));
        }
    }

    public void setLastOpenedObjectsService(ILastOpenedObjectsService lastOpenedObjectsService) {
        this.lastOpenedObjectsService = lastOpenedObjectsService;
    }

    /**
     * Passes the current user, the pair and the bean name to the last-opened service.
     */
    private void trackOpenObject(IdClassPair idClassPair, String beanName) {
        lastOpenedObjectsService.save(CurrentUser.get(), idClassPair, beanName);
    }

    public void setExistObjectValidator(ExistObjectValidator existObjectValidator) {
        this.existObjectValidator = existObjectValidator;
    }
}
