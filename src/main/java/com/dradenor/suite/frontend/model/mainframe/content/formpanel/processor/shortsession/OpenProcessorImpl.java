/*
 * Opens a domain object in a form panel. Every overload funnels into process(IOpenObjectIdentity,
 * String, IMTab, boolean). That method first resolves an object id from one of three identity
 * kinds: a raw id, a loaded domain object, or a code looked up in the database. It then checks
 * permission and existence. Unless a new tab is requested, an existing panel showing the same
 * object is reselected and returned. Otherwise a panel is created and its open handlers run:
 * before-open, open, after-open. The panel is subscribed to domain-object events, and the open is
 * recorded in the current user's last-opened list when the panel asks for tracking.
 */
package com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.shortsession;

import com.dradenor.suite.common.exception.business.ValidationBusinessException;
import com.dradenor.suite.common.exception.infrastructure.InappropriateUsageException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.IDomainObjectFormPanel;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.IOpenObjectIdentity;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.OpenHandler;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.OpenProcessor;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.ProcessorFactory;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.open.DomainOpenObjectIdentity;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.open.IdOpenObjectIdentity;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.shortsession.processornotifier.ProcessorHandlerNotifier;
import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.hibernate.event.RoutingRulesUtil;
import com.dradenor.suite.kernel.object.IdClassPair;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.services.ILastOpenedObjectsService;
import com.dradenor.suite.kernel.validation.validator.PermissionValidator;
import com.dradenor.suite.kernel.validation.validator.Validator;
import com.dradenor.suite.view.model.components.tab.IMTab;
import com.dradenor.suite.view.model.mainframe.IMMainFrame;

import java.util.List;

import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.beans.factory.annotation.Qualifier;

@Configurable
public class OpenProcessorImpl<PH extends OpenHandler> extends CreatingProcessorImpl<PH> implements OpenProcessor {

    /**
     * Stores the per-user list of recently opened objects. It is only written after a new panel is
     * created.
     */
    @Autowired
    @Qualifier("lastOpenedObjectService")
    private ILastOpenedObjectsService lastOpenedObjectsService;

    @Autowired
    @Qualifier("permissionValidator")
    private PermissionValidator permissionValidator;

    /**
     * Rejects ids that do not refer to an existing object. It runs after the permission check.
     */
    @Autowired
    @Qualifier("existObjectValidator")
    Validator existObjectValidator;

    public OpenProcessorImpl(ProcessorFactory processorFactory, IMMainFrame mainFrame) {
        super(processorFactory, mainFrame);
    }

    @Override
    public <DO extends IDomainObject> IDomainObjectFormPanel<DO> process(IdClassPair openObjectIdClassPair,
        String formPanelName) {
        // The cast picks the IMTab overload, so the object opens with no insert-after tab and no
        // forced new tab.
        return process(openObjectIdClassPair, formPanelName, (IMTab) null);
    }

    @Override
    public <DO extends IDomainObject> IDomainObjectFormPanel<DO> process(IdClassPair reference, String formPanelName,
        IMTab insertAfter) {
        return process(reference, formPanelName, insertAfter, false);
    }

    @Override
    public IDomainObjectFormPanel process(IdClassPair openObjectIdClassPair, String formPanelName, IMTab insertAfter,
        boolean newTab) {
        // Wrapping the pair lets id-based calls share the identity-based implementation below.
        return process(new IdOpenObjectIdentity(openObjectIdClassPair), formPanelName, insertAfter, newTab);
    }

    @Override
    public IDomainObjectFormPanel process(IdClassPair openObjectIdPair, String formPanelName, boolean createInNewTab) {
        return process(openObjectIdPair, formPanelName, null, createInNewTab);
    }

    @Override
    public IDomainObjectFormPanel process(IOpenObjectIdentity openObjectIdentity, String formPanelName,
        IMTab insertAfter, boolean createInNewTab) {
        IDomainObjectFormPanel formPanel = null;
        IDomainObject object = null;
        Long objectId;
        // The identity kind decides how objectId is obtained. Only the domain-object branch leaves
        // `object` non-null.
        boolean isUseIdOpenObject = openObjectIdentity instanceof IdOpenObjectIdentity;
        if (isUseIdOpenObject) {
            objectId = (Long) openObjectIdentity.getOpenObject();
        } else if (openObjectIdentity instanceof DomainOpenObjectIdentity) {
            // The instance is kept so the panel is built from it directly instead of from the id.
            object = (IDomainObject) openObjectIdentity.getOpenObject();
            objectId = ((IDomainObject) openObjectIdentity.getOpenObject()).getId();
        } else {
            // Any other identity is treated as a code: objects of the given type whose "code"
            // property equals the open object are queried, projecting ids only.
            DAO dao = DAOImpl.createDAO(openObjectIdentity.getOpenObjectType());
            List<Long> ids = dao.loadByCriteria(
                dao.getDetachedCriteria().add(Restrictions.eq("code", openObjectIdentity.getOpenObject())).setProjection(Projections.id()));
            // No match is reported as a validation error, not as a null result.
            if (ids.isEmpty()) {
                throw new ValidationBusinessException(new TranslatableLabel("validator.object.not.found"));
            } else {
                // If several objects share the code, the first id in the DAO's result order is
                // used.
                objectId = ids.get(0);
            }
        }
        IdClassPair openObjectIdClassPair = new IdClassPair(objectId, openObjectIdentity.getOpenObjectType());
        assert formPanelName != null;

        // Both validations run before any tab is searched or created, so a rejection leaves the
        // tab container untouched.
        permissionValidator.validate(openObjectIdClassPair, formPanelName);
        existObjectValidator.validate(openObjectIdClassPair);

        // createInNewTab skips the lookup entirely, so a duplicate panel for the same object can
        // be opened.
        IDomainObjectFormPanel openedFormPanel = createInNewTab
            ? null
            : findDomainObjectFormPanel(objectId, getMainFrame(), formPanelName);
        // Reusing a panel only reselects its tab. No open handlers run, and the open is not
        // tracked again.
        if (openedFormPanel != null) {
            getMainFrame().getTabContainer().setSelectedTab(openedFormPanel.getTab());
            return openedFormPanel;
        }
        // Tracking sits in finally, so it also happens when the handlers fail, as long as
        // createFormPanel returned a panel.
        try {
            // A null object means the id or code path was taken, so the panel is created from the
            // id.
            if (object == null) {
                formPanel = createFormPanel(formPanelName, objectId, insertAfter, null);
                panelHandleProcessing(objectId, formPanel);
            } else {
                formPanel = createFormPanel(formPanelName, object, insertAfter, null);
                panelHandleProcessing(object, formPanel);
            }
        } finally {
            if (formPanel != null) {
                if (formPanel.isNeedToTrackOpenObject()) {
                    trackOpenObject(openObjectIdClassPair, formPanelName);
                }
            }
        }

        return formPanel;
    }

    /**
     * Runs the open-handler sequence for a panel. Only a Long id or an IDomainObject is accepted;
     * anything else fails before any handler is called.
     */
    protected void panelHandleProcessing(final Object object, IDomainObjectFormPanel formPanel) {
        if (!(object instanceof Long) && !(object instanceof IDomainObject)) {
            throw new InappropriateUsageException(new TranslatableLabel("Not IDomainObject cannot be processed for open"));
        }
        try {
            ProcessorHandlerNotifier<PH> handlerNotifier = new ProcessorHandlerNotifier<>(this);

            handlerNotifier.notify(formPanel,
                new IProcessorCommand<PH>() {
                    @Override
                    public void execute(PH processorHandler) {
                        processorHandler.onBeforeOpen();
                    }
                }
            );

            handlerNotifier.notify(formPanel,
                new IProcessorCommand<PH>() {
                    @Override
                    public void execute(PH processorHandler) {
                        // Dispatch is by runtime type. For example, a Long 42 goes to
                        // onOpen(Long), and a loaded object goes to onOpen(IDomainObject).
                        if (object instanceof Long) {
                            processorHandler.onOpen((Long) object);
                        } else {
                            processorHandler.onOpen((IDomainObject) object);
                        }
                    }
                }
            );

            handlerNotifier.notify(formPanel,
                new IProcessorCommand<PH>() {
                    @Override
                    public void execute(PH processorHandler) {
                        processorHandler.onAfterOpen();
                    }
                }
            );

            // The event subscription is made only after after-open completes, so a failed open
            // leaves the panel unsubscribed.
            Class objectReferenceClass = formPanel.getObject().getReferenceClass();
            formPanel.getMainFrame().getEventQueue().subscribe(
                RoutingRulesUtil.getDestinationForDomainObjectEvent(objectReferenceClass), formPanel);
        } catch (final RuntimeException ex) {
            // A fresh notifier reports the failure to the handlers, and the original exception is
            // then rethrown to process, whose finally block still runs.
            new ProcessorHandlerNotifier<>(this).notify(formPanel,
                new IProcessorCommand<PH>() {
                    @Override
                    public void execute(PH processorHandler) {
                        processorHandler.onOpenError(ex);
                    }
                }
            );

            throw ex;
        }
    }

    @Override
    public IDomainObjectFormPanel process(IOpenObjectIdentity openObjectIdentity, String formPanelName) {
        return process(openObjectIdentity, formPanelName, (IMTab) null);
    }

    @Override
    public IDomainObjectFormPanel process(IOpenObjectIdentity openObjectIdentity, String formPanelName, IMTab insertAfter) {
        return process(openObjectIdentity, formPanelName, insertAfter, false);
    }

    /**
     * Returns a match only when exactly one panel shows the object with this form name. Zero or
     * several matches give null, and process then creates a new panel.
     */
    protected IDomainObjectFormPanel findDomainObjectFormPanel(Long objectId, IMMainFrame mainFrame, String formPanelName) {
        List<IDomainObjectFormPanel> result = findSameFormPanels(objectId, mainFrame, formPanelName);
        if (result.size() == 1) {
            return result.get(0);
        }
        return null;
    }

    public void setLastOpenedObjectsService(ILastOpenedObjectsService lastOpenedObjectsService) {
        this.lastOpenedObjectsService = lastOpenedObjectsService;
    }

    /**
     * The entry is saved for whichever user CurrentUser reports at call time.
     */
    private void trackOpenObject(IdClassPair idClassPair, String formPanelName) {
        lastOpenedObjectsService.save(CurrentUser.get(), idClassPair, formPanelName);
    }

    public void setPermissionValidator(PermissionValidator permissionValidator) {
        this.permissionValidator = permissionValidator;
    }
}
