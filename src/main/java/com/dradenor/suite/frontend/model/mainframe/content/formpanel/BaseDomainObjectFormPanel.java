/*
 * Provides a generic base for form panels that show and edit one domain object of type DO. The
 * constructor tries to resolve DO's class from the subclass's generic superclass, and loading,
 * creating, persisting and updating all go through the NServiceRegister, keyed by that class. The
 * lifecycle hooks come in before, main, after and error groups. Init and copy put the panel in
 * EDIT_NEW and prepare box modes, save persists or updates depending on isNew and then switches to
 * EDIT_EXISTING, and open installs the object in EDIT_EXISTING. A matching delete event marks the
 * panel deleted and makes it read-only, and later activate, save or copy calls show a dialog built
 * from the stored event. The inner dialog either saves and then closes, or closes without saving.
 */
package com.dradenor.suite.frontend.model.mainframe.content.formpanel;

import com.dradenor.suite.common.App;
import com.dradenor.suite.common.icon.IIcon;
import com.dradenor.suite.common.notification.IEvent;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.model.mainframe.content.base.toolbarbuttons.formpanel.ToolbarButtonHandler;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.IGenericRedirect;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.ProcessorFactory;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.exception.ProcessorInterruptionException;
import com.dradenor.suite.frontend.model.mainframe.content.modaldialog.ObjectDeletedModalDialog;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.domain.historizable.HistoryDescription;
import com.dradenor.suite.kernel.domain.historizable.IHistorizable;
import com.dradenor.suite.kernel.domain.utils.DomainObjectConversionUtil;
import com.dradenor.suite.kernel.hibernate.event.DomainObjectDeleteEvent;
import com.dradenor.suite.kernel.object.IdClassPair;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.services.newapproach.Instantiator;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.NServiceRegister;
import com.dradenor.suite.kernel.services.newapproach.Persister;
import com.dradenor.suite.kernel.services.newapproach.Updator;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.metadata.model.newapproach.IEntity;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.model.common.mode.BoxMode;
import com.dradenor.suite.view.model.components.box.BoxDivider;
import com.dradenor.suite.view.model.components.box.IBox;
import com.dradenor.suite.view.model.components.feedback.reporter.FeedbackReporter;
import com.dradenor.suite.view.model.components.subtab.IMSubTab;
import com.dradenor.suite.view.model.components.subtab.IMSubTabContainer;
import com.dradenor.suite.view.model.components.subtab.ISubTabGroup;
import com.dradenor.suite.view.model.components.subtab.SubBox;
import com.dradenor.suite.view.model.components.subtab.SubTab;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.IToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.formpanel.AbstractFormPanel;
import com.dradenor.suite.view.model.mainframe.content.formpanel.FormPanelLifecycle;
import com.dradenor.suite.view.model.mainframe.content.modaldialog.message.decision.DecisionDialog;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.TypeVariable;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.transaction.annotation.Transactional;

/**
 * DO is inferred only when the direct subclass binds it to a concrete class in its extends clause;
 * otherwise setDomainObjectClass must supply the class before getEntity, getBeanName or any
 * service lookup is used.
 */
public abstract class BaseDomainObjectFormPanel<DO extends IDomainObject> extends AbstractFormPanel implements IDomainObjectFormPanel<DO>, ToolbarButtonHandler {

    /**
     * The logger is keyed by the runtime subclass, not by this base class, so warnings show the
     * concrete panel type.
     */
    private final Logger logger = Log.getLogger(this.getClass());

    private App app;

    private ProcessorFactory processorFactory;

    private NServiceRegister nServiceRegister;

    private String beanName;

    ICommand closeCommand;

    /**
     * This holds the event that first marked the panel deleted and is handed to the deleted-object
     * dialog; it stays null until a matching DomainObjectDeleteEvent arrives.
     */
    private DomainObjectDeleteEvent lastDeleteEvent;

    /**
     * getBoxDivider dereferences this group without a check, so it must be set before dividers are
     * computed.
     */
    private ISubTabGroup mainSubTabGroup;

    /**
     * Domain Object associated with this panel
     */
    private DO object;

    /**
     * Domain Object class associated with this panel
     */
    private Class domainObjectClass;

    private boolean copy = false;

    private boolean configurationDependsOnDomainObject;

    /**
     * This flag is set once by a matching delete event and is then checked by activate, copy and
     * save, and by later delete events so that they are ignored.
     */
    private boolean formObjectDeleted = false;

    private boolean needToTrackOpenObject = true;

    private Set<PermissionLevel> permissionLevelsToViewThisPanel;
    
    /**
     * This value is used only by getNavigationContextName, and only when the current user is
     * external.
     */
    private String navigationContextNameForExternal;

    @Override
    public boolean isCopy() {
        return this.copy;
    }

    @Override
    public void setCopy(boolean copy) {
        this.copy = copy;
    }

    public BaseDomainObjectFormPanel(TranslatableLabel title) {
        super(title);

        try {
            // This reads the first type argument of the direct generic superclass; for example,
            // FooPanel extends BaseDomainObjectFormPanel<Foo> yields Foo.class. A subclass of
            // FooPanel has a plain Class as its superclass, so the cast throws and the exception
            // is swallowed, leaving the class null.
            final Object typeArgument = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
            // A subclass that is itself generic and passes its own type variable through yields a
            // TypeVariable, which is not a Class, so the field stays null.
            if (!(typeArgument instanceof TypeVariable))
                this.domainObjectClass = (Class) typeArgument;
        }
        catch (Exception ignored) {
        }
    }

    public App getApp() {
        return this.app;
    }

    @Required
    public void setApp(App app) {
        // The assertion is enforced only when assertions are enabled with -ea; otherwise a null is
        // stored silently.
        assert app != null;
        this.app = app;
    }

    @Override
    public DO getObject() {
        return this.object;
    }

    @Override
    public void setObject(DO object) {
        assert object != null;
        this.object = object;
    }

    public boolean isFormObjectDeleted() {
        return formObjectDeleted;
    }

    public void setFormObjectDeleted(boolean formObjectDeleted) {
        this.formObjectDeleted = formObjectDeleted;
    }

    @Override
    public ISubTabGroup getMainSubTabGroup() {
        return mainSubTabGroup;
    }

    public void setMainSubTabGroup(ISubTabGroup mainSubTabGroup) {
        this.mainSubTabGroup = mainSubTabGroup;
    }

    /**
     * The divider type is chosen from the box's position in the container's sub tab list and in
     * the main sub tab group.
     */
    public BoxDivider getBoxDivider(IBox box) {
        final List<? extends IBox> allBoxes = getSubTabContainer().getSubTabs();
        IBox boxToProcess = box;
        if (box instanceof SubBox) {
            // A SubBox takes its divider from the entry just before it in the list, so a SubBox is
            // expected never to be first in the container.
            boxToProcess = allBoxes.get(allBoxes.indexOf(box) - 1);
        }

        BoxDivider divider;
        // The last box of the main sub tab group is the candidate for VIEW_360; it takes
        // precedence over the box's own object-information flag.
        if (CollectionUtils.isNotEmpty(mainSubTabGroup.getSubTabs()) && mainSubTabGroup.getSubTabs().get(mainSubTabGroup.getSubTabs().size() - 1).equals(boxToProcess)) {
            divider = BoxDivider.VIEW_360;
        }
        else if (boxToProcess.isAppendObjectInformationDivider()) {
            divider = BoxDivider.OBJECT_INFORMATION;
        }
        else {
            divider = BoxDivider.NONE;
        }

        // A box directly followed by a SubBox gets no divider of its own; for example, with the
        // list [A, S] where S is a SubBox, A at index 0 sees 2 > 1 and get(1) is a SubBox, so A
        // returns NONE.
        final boolean currentBoxContainsSubBox = allBoxes.size() > allBoxes.indexOf(box) + 1 && allBoxes.get(allBoxes.indexOf(box) + 1) instanceof SubBox;

        // VIEW_360 is not in the default supported list, so unless a subclass overrides
        // getSuportedDividers, the last main box falls through to NONE here.
        return !currentBoxContainsSubBox && getSuportedDividers().contains(divider) ? divider : BoxDivider.NONE;
    }

    public List<BoxDivider> getSuportedDividers() {
        return Arrays.asList(BoxDivider.NONE, BoxDivider.OBJECT_INFORMATION);
    }

    @Override
    public String getBeanName() {
        // Without an explicit bean name, the name is derived from the entity name, which needs a
        // resolved domain object class.
        return this.beanName != null ? this.beanName : FormPanelNameStrategy.getFormPanelName(getEntityName());
    }

    public void setBeanName(String beanName) {
        this.beanName = beanName;
    }

    @Override
    public Class getDomainObjectClass() {
        return domainObjectClass;
    }

    public void setDomainObjectClass(Class domainObjectClass) {
        this.domainObjectClass = domainObjectClass;
    }

    @Override
    public NServiceRegister getNServiceRegister() {
        return nServiceRegister;
    }

    public void setNServiceRegister(NServiceRegister nServiceRegister) {
        this.nServiceRegister = nServiceRegister;
    }

    @Override
    public ICommand getCloseCommand() {
        return this.closeCommand;
    }

    @Override
    public void setCloseCommand(ICommand closeCommand) {
        this.closeCommand = closeCommand;
    }

    @Override
    public ProcessorFactory getProcessorFactory() {
        return this.processorFactory;
    }

    @Required
    public void setProcessorFactory(ProcessorFactory processorFactory) {
        this.processorFactory = processorFactory;
    }

    @Override
    public void onInstantiation(Set bulkObjects) {
        // default implementation is to do nothing in case of instantiation.
    }

    @Override
    public void postConstruct(Long domainObjectId) {
        // Sub tabs are built before toolbar buttons. The id reaches initSubTabs(Long), which by
        // default ignores it and calls the no-argument version.
        initSubTabs(domainObjectId);
        initToolbarButtons();
    }
    
    @Override
    public IEntity getEntity() {
        assert getDomainObjectClass() != null;

        // The entity metadata is looked up statically by the domain object class; both assertions
        // apply only with -ea.
        IEntity entity = MetadataUtil.getStaticEntityByClass(getDomainObjectClass());

        assert entity != null;

        return entity;
    }

    @Override
    public final String getEntityName() {
        return getEntity().getName();
    }

    @Override
    public IMSubTabContainer getSubTabContainer() {
        return super.getSubTabContainer();
    }

    @Override
    public void processActivate() {
        // Reactivating a panel whose object was deleted elsewhere re-shows the deleted-object
        // dialog each time.
        if (this.isFormObjectDeleted()) {
            showObjectDeletedModalDialog();
        }
    }

    @Override
    public void onBeforeToolbarButtonClick(IToolbarButton toolbarButton) {
        // do nothing by default
    }

    @Override
    public void onAfterToolbarButtonClick(IToolbarButton toolbarButton) {
        // do nothing by default
    }

    @Override
    public void onBeforeCopy() {
        if (this.isFormObjectDeleted()) {
            showObjectDeletedModalDialog();
            // Throwing here, after the dialog, is how copying of a deleted object is stopped.
            throw new ProcessorInterruptionException();
        }
    }

    @Override
    @Transactional(readOnly = true)
    public void onCopy(final Long id) {
        //Load object to be copied from database to memory.
        //switch to edit new mode.
        assert getNServiceRegister() != null;
        // Loading is delegated to an overridable hook so that subclasses can change how the source
        // object is fetched.
        final DO original = loadObjectForCopying(id);
        // The panel keeps only the copy produced from the loaded object and switches to EDIT_NEW,
        // so the copy is edited as a new entry.
        setObject((DO) original.copy());
        setLifecycle(FormPanelLifecycle.EDIT_NEW);
    }

    protected DO loadObjectForCopying(Long id) {
        Loader<DO> loader = getLoader();
        return loader.load(id);
    }

    @Override
    public Loader<DO> getLoader() {
        assert getNServiceRegister() != null;
        // The service is resolved from the register by the domain object class and the Loader
        // interface together.
        return getNServiceRegister().getService(getDomainObjectClass(), Loader.class);
    }

    @Override
    public void onAfterCopy() {
        // The title key is built by appending the object's entity name; for entity name Foo the
        // key becomes formPanel.addNew.title.Foo.
        setTitle(new TranslatableLabel("formPanel.addNew.title." + getObject().getEntityName()));
        this.prepareBoxesModes();
    }

    @Override
    public void onCopyError(RuntimeException ex) {
// do nothing by default
    }

    @Override
    public void onBeforeSave() {
        if (this.isFormObjectDeleted()) {
            // Unlike onBeforeCopy, this only shows the dialog and throws nothing.
            showObjectDeletedModalDialog();
        }
    }

    @Override
    @Transactional
    public void onSave() {
        //if this is a new object we perform insert, otherwise update.
        assert getNServiceRegister() != null;
        // isNew alone decides between a Persister insert and an Updator update; both services are
        // looked up by the domain object class.
        if (getObject().isNew()) {
            final Persister<DO> persister = getNServiceRegister().getService(getDomainObjectClass(), Persister.class);
            persister.persist(getObject());
        }
        else {
            final Updator<DO> updator = getNServiceRegister().getService(getDomainObjectClass(), Updator.class);
            updator.update(getObject());
        }
    }

    @Override
    public void onAfterSave() {
        // After a save, even a first insert, the panel continues as an existing object, with its
        // title taken from the object's string form and its changed status cleared.
        setLifecycle(FormPanelLifecycle.EDIT_EXISTING);
        setTitle(new TranslatableLabel(getFormPanelTitle(), false));
        resetChangedStatus();
        FeedbackReporter.INSTANCE.info(new TranslatableLabel("message.successful.save"));
    }

    @Override
    public void onSaveError(RuntimeException ex) {
    }

    @Override
    public void onBeforeOpen() {
        // do nothing by default
    }

    @Override
    public abstract void onOpen(final Long id);

    @Override
    public void onOpen(final IDomainObject object) {
        // Under erasure the cast to DO is unchecked, so an object of the wrong type is not
        // rejected at this point.
        final DO domainObject = (DO) object;
        setObject(domainObject);
        this.setLifecycle(FormPanelLifecycle.EDIT_EXISTING);

    }

    @Override
    public void onAfterOpen() {
        setTitle(new TranslatableLabel(getFormPanelTitle(), false));
    }

    @Override
    public void onOpenError(RuntimeException ex) {
// do nothing by default
    }

    @Override
    public void onBeforeInit() {
        // do nothing by default
    }

    @Override
    public void onInit(final DO object) {
        // A supplied object is used as is; with null, a fresh instance comes from the Instantiator
        // service for the domain object class.
        if (object != null) {
            setObject(object);
        }
        else {
            assert getNServiceRegister() != null;
            Instantiator<DO> instantiator = getNServiceRegister().getService(getDomainObjectClass(), Instantiator.class);
            setObject(instantiator.instantiate());
        }

        setLifecycle(FormPanelLifecycle.EDIT_NEW);
    }

    @Override
    public void onAfterInit() {
        setTitle(new TranslatableLabel("formPanel.addNew.title." + getObject().getEntityName()));
        // The title and box modes are set up the same way as after a copy.
        prepareBoxesModes();
    }

    @Override
    public void onInitError(RuntimeException ex) {
        // do nothing by default
    }

    /**
     * Close entry point.
     *
     */
    @Override
    public void onBeforeClose() {
        // do nothing by default
    }

    @Override
    public void onClose(boolean saveIfChanged) {
        // do nothing by default
    }

    @Override
    public void onAfterClose() {
// do nothing by default
    }

    @Override
    public void onCloseError(RuntimeException ex) {
// do nothing by default
    }

    @Override
    public void onBeforeGenericRedirect() {
        // do nothing by default
    }

    @Override
    public void onGenericRedirect(IGenericRedirect genericRedirect) {
        // do nothing by default
    }

    @Override
    public void onAfterGenericRedirect() {
        // do nothing by default
    }

    @Override
    public void onGenericRedirectError(RuntimeException ex) {
        // do nothing by default
    }

    /**
     * Subclasses build their boxes here; postConstruct calls it through initSubTabs(Long).
     */
    protected abstract void initSubTabs();

    protected void initSubTabs(final Long id) {
        initSubTabs();
    }

    /**
     * The panel is marked deleted either when its historizable object's history pointer matches
     * the deleted object, or when the event's id and class match the current object directly.
     */
    public void onApplicationEvent(IEvent event) {
        if(event instanceof DomainObjectDeleteEvent) {
            boolean mark = false;

            // For historizable objects, deleting the object that the history description points to
            // counts as deleting the shown object.
            if(this.getObject() instanceof IHistorizable && !isFormObjectDeleted()) {
                HistoryDescription historyDescription = ((IHistorizable) getObject()).getHistoryDescription();

                IdClassPair eventIdClazz = ((DomainObjectDeleteEvent) event).getObject();
                if(historyDescription.getHistorizableObjectPointer().toIdClassPair().equals(eventIdClazz)) {
                    mark = true;
                }
            }

            // A direct match is decided by comparing the event's id and class with the current object's.
            if(((DomainObjectDeleteEvent) event).getObject().getId().equals(getObject().getId())
                    && ((DomainObjectDeleteEvent) event).getObject().getClazz().equals(getObject().toIdClassPair().getClazz())
                    && !isFormObjectDeleted()) {
                // The isFormObjectDeleted checks in both tests mean a second matching event never
                // replaces the stored first event.
                mark = true;
            }
            
            if(mark) {
                this.setFormObjectDeleted(true);
                this.lastDeleteEvent = (DomainObjectDeleteEvent) event;
                // Marking fixes every control as read-only and hides every sub tab's edit button,
                // so the deleted object cannot be edited further.
                setControlsStateFixed(CControl.ControlState.READONLY);
                List<IMSubTab> subtabs = getSubTabContainer().getSubTabs();
                for(IMSubTab subtab : subtabs) {
                    subtab.setShowEditButton(false);
                }
            }
        }
    }

    /** show edit button for one(first) box if exist **/
    protected void prepareBoxesModes() {
        // If a box is already in EDIT mode, the first such box is set to EDIT again and the method
        // stops; otherwise the first visible, unlocked box that shows an edit button is switched
        // to EDIT.
        if (getSubTabContainer().getSubTabs() != null && !getSubTabContainer().getSubTabs().isEmpty()) {
            // set first box in EDIT mode if exists
            for (IMSubTab box : getSubTabContainer().getSubTabs()) {
                if (box.getBoxMode().equals(BoxMode.EDIT)) {
                    ((SubTab) box).setBoxMode(BoxMode.EDIT);
                    return;
                }
            }

            // This second pass runs only when no box was already in EDIT mode; boxes that are
            // hidden, locked or lack an edit button are skipped.
            for (IMSubTab subTab : getSubTabContainer().getSubTabs()) {
                if (subTab.isVisible() && !subTab.isLocked()) {
                    if (subTab.isShowEditButton()) {
                        (((SubTab) subTab)).setBoxMode(BoxMode.EDIT);
                        return;
                    }
                }
            }
        }
    }

    protected void showObjectDeletedModalDialog() {
        // The dialog receives the last stored delete event, which is null if the deleted flag was
        // set only through setFormObjectDeleted.
        getMainFrame().showModalDialog(new ObjectDeletedModalDialog(this.getTitle(), this.lastDeleteEvent));
    }

    protected String getFormPanelTitle() {
        // The title is the object's string form produced by a new conversion utility on each call.
        DomainObjectConversionUtil domainObjectConversionUtil = new DomainObjectConversionUtil();
        return domainObjectConversionUtil.convertDomainObjectToString(getObject());
    }

    public IIcon getEntityIcon() {
        if(getObject() != null) {
            IdClassPair object = getObject().toIdClassPair();

            // The icon is resolved by IdClassPair only when the object's class equals the panel's
            // domain object class exactly; any other class, such as a subclass, logs a warning and
            // falls back to the class icon.
            if(object.getClazz().equals(domainObjectClass)) {
                return this.entityIconsRegistry.getIcon(object);
            }
            else {
                logger.warn("Entity icon for FormPanel will be resolved by DomainObject's class '{}' instead of IdClassPair (where class is '{}').",
                        domainObjectClass.getName(), object.getClazz().getName());
            }
        }

        // This path also covers a panel with no object yet.
        return this.entityIconsRegistry.getIcon(domainObjectClass);
    }

    @Override
    public boolean isNeedToTrackOpenObject() {
        return needToTrackOpenObject;
    }

    public void setNeedToTrackOpenObject(boolean needToTrackOpenObject) {
        this.needToTrackOpenObject = needToTrackOpenObject;
    }

    public Set<PermissionLevel> getPermissionLevelsToViewThisPanel() {
        return permissionLevelsToViewThisPanel;
    }

    public void setPermissionLevelsToViewThisPanel(Set<PermissionLevel> permissionLevelsToViewThisPanel) {
        this.permissionLevelsToViewThisPanel = permissionLevelsToViewThisPanel;
    }
    
    @Override
    public String getNavigationContextName() {
        Account currentUser = CurrentUser.get();
        // The external context name applies only to a logged-in external user and only when it has
        // been configured; in all other cases the inherited name is used.
        if (currentUser != null && currentUser.isExternal() && getNavigationContextNameForExternal() != null)
            return getNavigationContextNameForExternal();
        else 
            return super.getNavigationContextName();
    }

    public void setNavigationContextNameForExternal(String navigationContextNameForExternal) {
        this.navigationContextNameForExternal = navigationContextNameForExternal;
    }

    public String getNavigationContextNameForExternal() {
        return navigationContextNameForExternal;
    }
    

    /**
     * This is a decision dialog for unsaved changes: approve saves and then closes, decline closes
     * without saving, and the close button acts as cancel.
     */
    public class SaveChangesBeforeCloseDialog extends DecisionDialog {

        public SaveChangesBeforeCloseDialog() {
            super("message.saveChange.title", "message.saveChange.question");

            this.getApproveButton().setOnClickCommand(new ICommand() {

                public
                @Override
                void execute() {
                    // Saving is refused with a warning while a sub box is being edited, and the
                    // dialog then stays open.
                    if(BaseDomainObjectFormPanel.this.getEditingSubBox() != null) {
                        FeedbackReporter.INSTANCE.warning(new TranslatableLabel("message.saveChanges.subBox"));
                        return;
                    }

                    if(!BaseDomainObjectFormPanel.this.getSubTabContainer().getSubTabs().isEmpty()) {
                        // The first sub tab is clicked before input is processed.
                        BaseDomainObjectFormPanel.this.getSubTabContainer().getSubTabs().get(0).click();
                    }

                    // If input processing reports failure, nothing is saved and the panel stays
                    // open.
                    if(!BaseDomainObjectFormPanel.this.getMainFrame().processInput()) {
                        return;
                    }

                    doSave();

                    // The close processor runs only after doSave; the false flag is passed the
                    // same way as on decline.
                    BaseDomainObjectFormPanel.this.getProcessorFactory().createCloseProcessor().process(BaseDomainObjectFormPanel.this, BaseDomainObjectFormPanel.this, false);
                }
            });

            this.getDeclineButton().setOnClickCommand(new ICommand() {

                @Override
                public void execute() {
                    // Declining closes through the same close processor with the same false flag,
                    // without saving.
                    BaseDomainObjectFormPanel.this.getProcessorFactory().createCloseProcessor().process(BaseDomainObjectFormPanel.this, BaseDomainObjectFormPanel.this, false);
                }
            });

            this.getCloseButton().setTitle("button.cancel");
        }

        /**
         * The save goes through the save processor with the panel passed in both roles, so the
         * panel's own before, save and after hooks apply.
         */
        protected void doSave() {
            BaseDomainObjectFormPanel.this.getProcessorFactory().createSaveProcessor().process(BaseDomainObjectFormPanel.this, BaseDomainObjectFormPanel.this);
        }
    }
}
