/*
 * Base for form panels that edit an object held by an injected persistence handler; the panel
 * reads the object through the handler rather than storing it. Initialization first passes the
 * domain class to the handler, then builds subtabs and then toolbar buttons. It then gives one
 * shared-state holder to the panel's handler and to every box handler that accepts one. A delete
 * event for the shown object is remembered, so activating the panel later shows a deleted-object
 * dialog. The class also picks dividers for boxes and derives the title, bean name, entity
 * metadata and icon from the domain class. Nested dialogs ask whether to save before closing.
 */
package com.dradenor.suite.frontend.model.mainframe.content.formpanel;

import com.dradenor.suite.common.icon.IIcon;
import com.dradenor.suite.common.notification.IEvent;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.model.components.subtab.DtoAbstractDomainObjectBox;
import com.dradenor.suite.frontend.model.components.subtab.DtoProxyReferenceBox;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.handler.IFormPanelStandardPersistenceHandler;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.handler.dto.IDomainObjectFormReference;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.IGenericRedirect;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.ProcessorFactory;
import com.dradenor.suite.frontend.model.mainframe.content.modaldialog.ObjectDeletedModalDialog;
import com.dradenor.suite.kernel.hibernate.event.DomainObjectDeleteEvent;
import com.dradenor.suite.kernel.object.IdClassPair;
import com.dradenor.suite.kernel.services.ISharedStateHolder;
import com.dradenor.suite.kernel.services.ISharedStateHolderAware;
import com.dradenor.suite.kernel.services.impl.SharedStateHolder;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.metadata.model.newapproach.IEntity;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;
import com.dradenor.suite.view.model.components.box.BoxDivider;
import com.dradenor.suite.view.model.components.box.IBox;
import com.dradenor.suite.view.model.components.subtab.IMSubTab;
import com.dradenor.suite.view.model.components.subtab.ISubTabGroup;
import com.dradenor.suite.view.model.components.subtab.SubBox;
import com.dradenor.suite.view.model.controls.button.base.IButton;
import com.dradenor.suite.view.model.controls.button.base.IMButton;
import com.dradenor.suite.view.model.controls.button.base.InvalidatableButton;
import com.dradenor.suite.view.model.mainframe.content.formpanel.AbstractFormPanel;
import com.dradenor.suite.view.model.mainframe.content.formpanel.FormPanelLifecycle;
import com.dradenor.suite.view.model.mainframe.content.modaldialog.message.decision.DecisionDialog;

import java.util.Arrays;
import java.util.List;

import org.springframework.beans.factory.annotation.Required;

/**
 *
 * @param <R> type of reference implementation that extends IDomainObjectFormReference
 * @param <PH> persistence handler implementation
 */
public abstract class DtoAbstractDomainObjectFormPanel<R extends IDomainObjectFormReference, PH extends IFormPanelStandardPersistenceHandler> extends AbstractFormPanel implements IDtoDomainObjectFormPanel<R> {

    /**
     * Bound to the runtime subclass; used here only for the entity-icon warning.
     */
    private final Logger logger = Log.getLogger(getClass());

    private ProcessorFactory processorFactory;
    /**
     * Set only by a delete event whose object id matches the shown object, and never cleared here,
     * so the panel keeps reporting itself as deleted from then on.
     */
    private DomainObjectDeleteEvent lastDeleteEvent;
    private ISubTabGroup mainSubTabGroup;
    /**
     * Required; getEntity, getEntityName, the default bean name and the fallback icon are all
     * derived from it.
     */
    private Class domainObjectClass;
    /**
     * Overrides the derived name; while null, getBeanName falls back to FormPanelNameStrategy
     * applied to the entity name.
     */
    private String beanName;
    private boolean copy = false;

    // Default persistence handler spring-injected to handle save/close and so 
    private PH persistenceHandler;

    /**
     * This uses to store and spread accross subTabs of FormPanel a state which was setup by some of the
     * subTabs or FormPanel itself.
     * 
     * If not set, a new instance is created in {@link #onPanelInitialization(Object)} when needed.
     */
    private ISharedStateHolder sharedStateHolder;

    public DtoAbstractDomainObjectFormPanel(final TranslatableLabel title) {
        super(title);
    }

    @Override
    public R getObject() {
        // Returns null when no handler is injected; the cast to R is unchecked, so a handler
        // holding another type fails only where the result is used as R.
        return (getPersistenceHandler() != null) ? (R) getPersistenceHandler().getObject() : null;
    }

    public boolean isFormObjectDeleted() {
        if (lastDeleteEvent != null) {
            return true;
        }
        return false;
    }

    public ISubTabGroup getMainSubTabGroup() {
        return mainSubTabGroup;
    }

    /**
     * Set main SubTabGroup to this FormPanel
     *
     * @param mainSubTabGroup
     */
    public void setMainSubTabGroup(ISubTabGroup mainSubTabGroup) {
        this.mainSubTabGroup = mainSubTabGroup;
    }

    @Override
    public boolean isCopy() {
        return copy;
    }

    @Override
    public void setCopy(boolean copy) {
        this.copy = copy;
    }

    public PH getPersistenceHandler() {
        return persistenceHandler;
    }

    @Required
    public void setPersistenceHandler(PH persistenceHandler) {
        this.persistenceHandler = persistenceHandler;
    }

    @Override
    public void setLifecycle(FormPanelLifecycle lifecycle) {
        super.setLifecycle(lifecycle);

        // formPanel title depends on its lifecycle, so title needs to be initialized again
        initTitle();
    }

    /**
     * Works on the given box, or, for a SubBox, on the box just before it in the container, and
     * unwraps a proxy box to its proxied box. The last box of the main subtab group gets VIEW_360;
     * otherwise a box asking for it gets OBJECT_INFORMATION, and anything else gets NONE. The
     * result falls to NONE when the given box is followed by a SubBox or when the divider is not
     * supported.
     */
    public BoxDivider getBoxDivider(IBox box) {
        List<IMSubTab> allBoxes = this.getSubTabContainer().getSubTabs();
        IBox boxToProcess = box;

        // process only if this is not a SubBox
        if (box instanceof SubBox) {
            // process only Box instances
            boxToProcess = allBoxes.get(allBoxes.indexOf(box) - 1);
        }

        /*
         * But take into account if its a ProxyBox
         */
        if (boxToProcess instanceof DtoProxyReferenceBox) {
            boxToProcess = ((DtoProxyReferenceBox) boxToProcess).getProxiedBox();
        }

        BoxDivider divider;

        // Box must be never empty
        if (mainSubTabGroup.getSubTabs().get(mainSubTabGroup.getSubTabs().size() - 1).equals(boxToProcess)) {
            // draw "view360 divider" (as we are drawing it only on the last box of the main subTabGroup)
            divider = BoxDivider.VIEW_360;
        } else if (boxToProcess.isAppendObjectInformationDivider()) {
            // draw "object information divider"
            divider = BoxDivider.OBJECT_INFORMATION;
        } else {
            // Example: with the default supported list, the last main box computes VIEW_360, but
            // the method returns NONE because VIEW_360 is not in that list.
            divider = BoxDivider.NONE;
        }

        // if there is SubBox after Box, don't draw divider, because box with subBox looks a bit weird 
        boolean currentBoxContainsSubBox = allBoxes.size() > allBoxes.indexOf(box) + 1
                && allBoxes.get(allBoxes.indexOf(box) + 1) instanceof SubBox;

        // check if form panel supports calculated divider
        return (currentBoxContainsSubBox == false && getSupportedDividers().contains(divider)) ? divider : BoxDivider.NONE;
    }

    /**
     * @return a list of supported dividers by this form panel
     */
    public List<BoxDivider> getSupportedDividers() {
        // Subclasses must override this to include VIEW_360; otherwise getBoxDivider can never
        // return it.
        return Arrays.asList(BoxDivider.NONE, BoxDivider.OBJECT_INFORMATION);
    }

    @Override
    public String getBeanName() {
        return (beanName != null) ? beanName : FormPanelNameStrategy.getFormPanelName(getEntityName());
    }

    public void setBeanName(String beanName) {
        this.beanName = beanName;
    }

    @Override
    public Class getDomainObjectClass() {
        return domainObjectClass;
    }

    @Required
    public void setDomainObjectClass(Class domainObjectClass) {
        this.domainObjectClass = domainObjectClass;
    }

    public ProcessorFactory getProcessorFactory() {
        return processorFactory;
    }

    public void setSharedStateHolder(ISharedStateHolder sharedStateHolder) {
        this.sharedStateHolder = sharedStateHolder;
    }

    @Required
    public void setProcessorFactory(ProcessorFactory processorFactory) {
        this.processorFactory = processorFactory;
    }

    @Override
    public void onPanelInitialization(Object initObject) {
        if (getPersistenceHandler() != null) {
            // update domain object class (it's not static, entity class can vary according to given panel usage)
            getPersistenceHandler().setDomainObjectClass(getDomainObjectClass());
        }

        // Subtabs must exist before the loop below walks them to hand out the shared-state holder;
        // toolbar buttons are built after the subtabs.
        initSubTabs();

        initToolbarButtons();

        // process sharedStateHolder injection to a persistence hander (if it is supported)
        if (getPersistenceHandler() instanceof ISharedStateHolderAware) {
            // The holder is created lazily and only once, so the panel handler and all box
            // handlers that accept one share the same instance. An injected holder is used as is,
            // and nothing is created when no handler accepts one.
            if (sharedStateHolder == null) {
                sharedStateHolder = new SharedStateHolder();
            }

            // set sharedStateHolder to the persistence handler
            ((ISharedStateHolderAware) getPersistenceHandler()).setSharedStateHolder(sharedStateHolder);
        }

        // process sharedStateHolder injection to persistence handlers of all Box instances (if it is supported)
        for (IMSubTab box : getSubTabContainer().getSubTabs()) {
            // Every subtab is cast to DtoAbstractDomainObjectBox, so the container must hold only
            // such boxes when this runs.
            if (((DtoAbstractDomainObjectBox) box).getPersistenceHandler() instanceof ISharedStateHolderAware) {
                if (sharedStateHolder == null) {
                    sharedStateHolder = new SharedStateHolder();
                }

                // set sharedStateHolder to the persistence handler
                ((ISharedStateHolderAware) ((DtoAbstractDomainObjectBox) box).getPersistenceHandler()).setSharedStateHolder(sharedStateHolder);
            }
        }
    }

    /**
     * Resolve the metadata entity of the domain object class.
     *
     * @return the entity
     */
    public final IEntity getEntity() {
        // The assertions state that a domain class must be set and must be registered in metadata;
        // they are checked only when assertions are enabled.
        assert (getDomainObjectClass() != null);

        final IEntity entity = MetadataUtil.getStaticEntityByClass(getDomainObjectClass());

        assert (entity != null);

        return entity;
    }

    /**
     * Entity name
     *
     * @return Name of the entity
     */
    @Override
    public final String getEntityName() {
        return getEntity().getName();
    }

    @Override
    public void processActivate() {
        // check if deleted object is the current one
        if (isFormObjectDeleted()) {
            // The deleted-object dialog is shown on activation rather than when the event arrives,
            // and it appears on every activation, because the stored event is never cleared.
            showObjectDeletedModalDialog();
        }
    }

    /**
     * Empty implementation.
     * Override this method!
     */
    @Override
    public void onBeforeGenericRedirect() {
    }

    /**
     * Empty implementation.
     * Override this method!
     */
    @Override
    public void onGenericRedirect(final IGenericRedirect redirect) {
    }

    /**
     * Empty implementation.
     * Override this method!
     */
    @Override
    public void onAfterGenericRedirect() {
    }

    /**
     * Empty implementation.
     * Override this method!
     */
    @Override
    public void onGenericRedirectError(final RuntimeException ex) {
    }

    /**
     * Init form panel subTabs
     */
    protected abstract void initSubTabs();

    /**
     * Init form panel subTabs; by default delegates to {@link #initSubTabs()}.
     * 
     * @param objectId the object ID
     */
    protected void initSubTabs(Long objectId) {
        // The object id is ignored by default; subclasses may override this to build subtabs that
        // depend on it.
        initSubTabs();
    }

    /**
     * Initialize FormPanel title
     */
    protected void initTitle() {
        // A new object gets a translation key built from the entity name, and an existing one gets
        // its key attribute string. Other lifecycles leave the title unchanged. Because
        // setLifecycle calls this method, the title follows lifecycle changes.
        if (getLifecycle() == FormPanelLifecycle.EDIT_NEW) {
            setTitle(new TranslatableLabel("formPanel.addNew.title." + getEntityName()));
        } else if (getLifecycle() == FormPanelLifecycle.EDIT_EXISTING) {
            setTitle(new TranslatableLabel(getFormPanelTitle(), false));
        }
    }

    /**
     * Events of other types, and delete events for other ids, are ignored; a matching event
     * replaces any earlier stored one.
     */
    public void onApplicationEvent(IEvent event) {
        if (event instanceof DomainObjectDeleteEvent) {
            if (((DomainObjectDeleteEvent) event).getObject().getId().equals(getObject().getId())) {
                // keep the deleteEvent, to be able to revive the same event later
                lastDeleteEvent = (DomainObjectDeleteEvent) event;
            }
        }
    }

    /**
     * Show modal dialog, that state, the object was deleted
     */
    protected void showObjectDeletedModalDialog() {
        // The dialog gets the panel title and the remembered delete event.
        getMainFrame().showModalDialog(new ObjectDeletedModalDialog(getTitle(), lastDeleteEvent));
    }

    /**
     * Calculate FormPanel title based on its domain object.
     */
    protected String getFormPanelTitle() {
        // Returns an empty string when there is no object, so an existing-object panel without an
        // object gets an empty title.
        return (getObject() != null) ? getObject().getKeyAttributeString() : "";
    }

    /**
     * Resolve form panel's entity icon.
     *
     * If there is an object assigned and its {@link IdClassPair#getClazz()} matches the domain object class,
     * the IdClassPair is used to resolve the entity icon. Otherwise the domain object class is used directly.
     */
    public IIcon getEntityIcon() {
        // Example: if the domain class is set to a different class than the one in the object's
        // IdClassPair, the icon is resolved from the domain class and a warning is logged.
        if (getObject() != null) {
            IdClassPair idClassPair = getObject().toIdClassPair();
            if (idClassPair.getClazz().equals(domainObjectClass)) {
                return entityIconsRegistry.getIcon(idClassPair);
            } else {
                // log warning
                logger.warn("Entity icon for FormPanel will be resolved by DomainObject's class '{}' instead of IdClassPair (where class is '{}').",
                    domainObjectClass.getName(), idClassPair.getClazz().getName());
            }
        }
        return entityIconsRegistry.getIcon(domainObjectClass);
    }

    /**
     * Save changes before close dialog
     */
    public class DtoSaveChangesBeforeCloseDialog extends DecisionDialog {

        /**
         * Approve opens the first subtab, processes input and stops if that fails. Otherwise it
         * saves, flags grid panels of the entity as out of date, and closes. Decline closes
         * without saving.
         */
        public DtoSaveChangesBeforeCloseDialog() {
            super("message.saveChange.title", "message.saveChange.question");

            getApproveButton().setOnClickCommand(new ICommand() {
                @Override
                public void execute() {
                    if (!DtoAbstractDomainObjectFormPanel.this.getSubTabContainer().getSubTabs().isEmpty()) {
                        // open first subTab, to process input fields - otherwise only error message will be shown
                        DtoAbstractDomainObjectFormPanel.this.getSubTabContainer().getSubTabs().get(0).click();
                    }
                    // A failed input check returns before doSave, so nothing is saved and the
                    // panel stays open.
                    if (!DtoAbstractDomainObjectFormPanel.this.getMainFrame().processInput()) {
                        return;
                    }

                    doSave();
                    // Marking the grid panel happens between save and close, while the panel and
                    // its entity are still available.
                    DtoAbstractDomainObjectFormPanel.this.getMainFrame().getTabContainer().markGridPanelOutOfDate(DtoAbstractDomainObjectFormPanel.this.getEntity());
                    doClose();
                }
            });

            getDeclineButton().setOnClickCommand(new ICommand() {
                @Override
                public void execute() {
                    // Decline uses the same close processor and flag as doClose, but skips input
                    // processing and saving.
                    DtoAbstractDomainObjectFormPanel.this.getProcessorFactory().createDtoCloseProcessor().process(DtoAbstractDomainObjectFormPanel.this, false);
                }
            });

            // The close button is only relabelled as cancel; no command is attached to it here.
            getCloseButton().setTitle("button.cancel");
        }
                /**
         * Perform save
         */
        protected void doSave() {
            // doSave and doClose are protected, so subclasses can replace them; the approve
            // command always calls them in that order.
            getProcessorFactory().createDtoSaveProcessor().process(DtoAbstractDomainObjectFormPanel.this);
        }

        /**
         * Perform close
         */
        protected void doClose() {
            getProcessorFactory().createDtoCloseProcessor().process(DtoAbstractDomainObjectFormPanel.this, false);
        }
        
    }

    /**
     * Save changes before close dialog, ignoring required fields
     */
    public class DtoSaveChangesBeforeCloseIgnoringRequiredFieldsDialog extends DtoAbstractDomainObjectFormPanel<R, PH>.DtoSaveChangesBeforeCloseDialog {

        /**
         * Returns an InvalidatableButton titled "button.yes" and tagged with the YES id, for the
         * variant that ignores required fields.
         */
        protected IMButton createApproveButton() {
            return new InvalidatableButton("button.yes").setId(IButton.Id.YES);
        }
    }

}
