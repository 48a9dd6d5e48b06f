/*
 * Builds the "add to container" popup and carries out the additions it offers. getPopupButtons
 * asks the container service for the user's containers with their counts and makes one button per
 * container, then may add a "select more" entry, a separator, and a "create new" entry or a blank
 * placeholder. Choosing a container, directly or through the select-more search dialog, reaches
 * openAddContainerDialog, which checks the size limit, adds the form panel's object, saves and
 * reports the result. Creating a container builds one through the service register, resolves its
 * business type from the form object, the grid's generic type or the selected grid rows, and
 * passes it to an init processor. Every step reads the same grid or form panel given to the
 * constructor.
 */
package com.dradenor.suite.modules.container.frontend.model.mainframe.content.toolbarbuttons;

import com.google.common.collect.Lists;
import com.dradenor.suite.common.substitutor.MapBasedSubstitutor;
import com.dradenor.suite.common.substitutor.SimpleSubstitutor;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.CommonUtil;
import com.dradenor.suite.common.util.EmptyCommand;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.NewBasicEntityFormPanel;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.modalpanel.IEntitySingleSelectionModalPanel;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.modalpanel.NewEntitySingleSelectionModalPanel;
import com.dradenor.suite.frontend.model.mainframe.content.gridpanel.NewBasicEntityGridPanel;
import com.dradenor.suite.frontend.model.mainframe.content.gridpanel.NewDomainObjectGridPanel;
import com.dradenor.suite.frontend.model.search.impl.BaseSearchEngineImpl;
import com.dradenor.suite.kernel.converter.impl.DomainObjectKeyAttributesConverter;
import com.dradenor.suite.kernel.domain.IBasicEntity;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.hibernate.datasource.IdEntity;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.services.newapproach.Instantiator;
import com.dradenor.suite.kernel.services.newapproach.NServiceRegister;
import com.dradenor.suite.kernel.util.StringUtil;
import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.modules.ccc.domain.BusinessType;
import com.dradenor.suite.modules.container.ContainerUtil;
import com.dradenor.suite.modules.container.domain.Container;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.modules.md.frontend.controls.select.single.AddContainerSingleSelectionModalPanel;
import com.dradenor.suite.view.model.components.feedback.reporter.FeedbackReporter;
import com.dradenor.suite.view.model.components.grid.IMGridRow;
import com.dradenor.suite.view.model.mainframe.IMMainFrame;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.AbstractToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.IToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.PopupToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.ToolbarSeparator;
import com.dradenor.suite.view.model.mainframe.content.formpanel.ModalPanelDialogFactory;
import com.dradenor.suite.view.model.mainframe.content.modaldialog.IMModalDialog;
import com.dradenor.suite.view.model.mainframe.content.modaldialog.base.BaseModalDialog;
import com.dradenor.suite.view.utils.StringsUtil;
import com.dradenor.suite.view.utils.ViewUtility;

import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.context.ApplicationContext;

/**
 * Toolbar popup for adding the open object to a container; built from either a grid panel or a
 * form panel, and the other field stays null.
 */
public class AddToContainerButton extends PopupToolbarButton {

    /**
     * Supplies the container service, permission checks, size and creation limits, message
     * helpers, business type lookups and the processor factory used across this class.
     */
    private ContainerUtil containerUtil;
    private NewBasicEntityGridPanel gridPanel;
    private NewBasicEntityFormPanel formPanel;
    /**
     * Class passed to permission checks, service queries, the instantiator lookup and the
     * select-more panel's entity class.
     */
    private Class containerProtectedObject;
    /**
     * Name of the Spring bean looked up each time the select-more dialog is built.
     */
    private String searchEngineBeanName;

    /**
     * Popup entry for one container: it passes an empty key and no icon to the superclass and
     * shows the given text as its title, wrapped in a TranslatableLabel with false as the second
     * argument.
     */
    private static class AddButton extends AbstractToolbarButton {
        protected AddButton(String label, final ICommand command) {
            super("", null, command);
            setTitle(new TranslatableLabel(label, false));
        }
    }

    /**
     * Grid panel variant; formPanel stays null.
     */
    public AddToContainerButton(NewBasicEntityGridPanel gridPanel, ContainerUtil containerUtil, Class protectedObject, String searchEngineBeanName) {
        super("toolbar.button.addToContainer", IToolbarButton.ToolbarIcon.ADD_TO_CONTAINER);
        this.gridPanel = gridPanel;
        this.containerUtil = containerUtil;
        this.containerProtectedObject = protectedObject;
        this.searchEngineBeanName = searchEngineBeanName;
    }


    /**
     * Form panel variant; gridPanel stays null.
     */
    public AddToContainerButton(NewBasicEntityFormPanel formPanel, ContainerUtil containerUtil, Class protectedObject, String searchEngineBeanName) {
        super("toolbar.button.addToContainer", IToolbarButton.ToolbarIcon.ADD_TO_CONTAINER);
        this.formPanel = formPanel;
        this.containerUtil = containerUtil;
        this.containerProtectedObject = protectedObject;
        this.searchEngineBeanName = searchEngineBeanName;
    }


    /**
     * Rebuilt on every call, so the service is queried again each time the popup opens and counts
     * stay current.
     */
    @Override
    public List<IToolbarButton> getPopupButtons() {
        List<IToolbarButton> popupButtons = new ArrayList<IToolbarButton>();
        // Stays null when neither panel is set, and is then passed to the service as null.
        Class containerEntityClass = null;
        // If both panels were set the form panel wins, but each constructor sets only one.
        if (gridPanel != null)
            containerEntityClass = containerUtil.getContainerClass(gridPanel);
        if (formPanel != null)
            containerEntityClass = containerUtil.getContainerClass(formPanel);
        // Maps each container to the Long count shown in parentheses; the map's iteration order
        // sets the order of the buttons.
        Map<Container, Long> containerMap = containerUtil.getContainerService().getContainersForButton(containerEntityClass, containerProtectedObject);
        // Must run before the loop: it may drop an entry from the map the loop then reads.
        final boolean selectMoreShouldBeDisplayed = checkSelectMoreButtonMustBeDisplayedAndDropLast(containerMap);
        for (final Container container : containerMap.keySet()) {
            String label = StringsUtil.representString(container.getCode());
            StringBuilder labelStringBuilder = new StringBuilder(label);
            // Comma only after a non-blank code, e.g. code "A1", name "Box" and count 3 gives
            // "A1,Box (3)".
            labelStringBuilder.append(StringUtil.isNullOrBlank(label) ? "" : ",");
            labelStringBuilder.append(StringsUtil.representString(container.getName()));
            labelStringBuilder.append(" (");
            labelStringBuilder.append(containerMap.get(container));
            labelStringBuilder.append(")");
            // Each button's command captures its own container through the final loop variable.
            final AbstractToolbarButton newToolbarButton = new AddButton(labelStringBuilder.toString(), new ICommand() {
                @Override
                public void execute() {
                    openAddContainerDialog(container);
                }
            });
            popupButtons.add(newToolbarButton);
        }

        if (selectMoreShouldBeDisplayed) {
            AbstractToolbarButton selectMoreToolbarButton = new AbstractToolbarButton("container.select.more", null, new ICommand() {
                @Override
                public void execute() {
                    IEntitySingleSelectionModalPanel modalPanel = createModalPanel();
                    // The dialog is told not to close when one of its buttons is clicked, so it
                    // stays open after a choice.
                    BaseModalDialog containerSelectionDialog = ModalPanelDialogFactory.createModalPanelDialog(modalPanel);
                    containerSelectionDialog.setCloseAfterButtonClicked(false);
                    ViewUtility.getCurrentMainFrame().showModalDialog((IMModalDialog) containerSelectionDialog);
                }
            }) {};
            popupButtons.add(selectMoreToolbarButton);
        }
        // The separator is added even when no container entries come before it.
        popupButtons.add(new ToolbarSeparator());
        // Without CREATE permission, a blank entry running an EmptyCommand is added instead, and
        // only when the map is empty; with containers listed, nothing follows the separator.
        if (containerUtil.hasCurrentUserPermissionsForContainerProtectedObject(PermissionLevel.CREATE, containerProtectedObject)) {
            AbstractToolbarButton createToolbarButton = new AbstractToolbarButton("container.create.new", null, new ICommand() {
                @Override
                public void execute() {
                    // The limit is checked on click, not when the popup is built, so it reflects
                    // the current container count.
                    if (!containerUtil.isContainerCreationAllowed(containerProtectedObject)) {
                        containerUtil.containerMessagesUtil.showContainerLimitFeedback();
                        return;
                    }
                    createNewContainer();
                }
            }) {};
            popupButtons.add(createToolbarButton);
        } else if (containerMap.isEmpty())
            popupButtons.add(new AddButton("", new EmptyCommand()));

        return popupButtons;
    }

    /**
     * More than 10 entries means the last key is removed and a "select more" entry is shown; e.g.
     * 11 containers give 10 buttons plus "select more". The "last" key depends on the map's
     * iteration order.
     */
    private boolean checkSelectMoreButtonMustBeDisplayedAndDropLast(Map<Container, Long> containerMap) {
        // The limit is exclusive: exactly 10 containers show all 10 and no select-more entry.
        if (containerMap.size() > 10) {
            // The keys are copied into a list so the last one can be picked by index; the index is
            // computed before the removal, e.g. size 11 gives index 10.
            containerMap.remove(Lists.newArrayList(containerMap.keySet()).get(containerMap.size() - 1));
            return true;
        }
        return false;
    }

    /**
     * Setters must run before init, since the service register and entity class are set on the
     * panel first. A new search engine bean is fetched by name on every call.
     */
    private IEntitySingleSelectionModalPanel createModalPanel() {
        ApplicationContext ctx = CommonUtil.getCtx();
        // Throws a ClassCastException if the named bean is not a BaseSearchEngineImpl.
        BaseSearchEngineImpl searchEngine = (BaseSearchEngineImpl) ctx.getBean(searchEngineBeanName);
        configureSearchEngineForSelectMore(searchEngine);
        // Choosing from the full list follows the same add path as a direct popup button.
        NewEntitySingleSelectionModalPanel modalPanel = new AddContainerSingleSelectionModalPanel(searchEngine) {
            @Override
            protected void onContainerSelected(Container container) {
                openAddContainerDialog(container);
            }
        };
        modalPanel.setnServiceRegister(ctx.getBean(NServiceRegister.class));
        modalPanel.setEntityClass(containerProtectedObject);
        modalPanel.init();
        return modalPanel;
    }

    /**
     * Sets the search engine's restriction callback, replacing any callback set on it before.
     */
    private void configureSearchEngineForSelectMore(BaseSearchEngineImpl searchEngine) {
        // Restricts the search to containers the user may edit.
        searchEngine.setBusinessRuleRestrictionsCriteriaCallBack(containerUtil.getContainerService().createRestrictionForEdit(containerProtectedObject));
    }

    /**
     * Opens Add Container dialog for a specified container
     *
     * @param container
     */
    protected void openAddContainerDialog(Container container) {
        // With no main frame, because neither panel gives one, the method does nothing.
        IMMainFrame mainFrame = getMainFrame();
        if (mainFrame != null) {
            IBasicEntity addedObject = getSelectedObject();
            // The checks, the add and the save all use the container returned by loadContainer,
            // not the argument; the argument is used only for its business type in the messages.
            Container loadContainer = containerUtil.loadContainer(container);
            // Rejects when adding would exceed the limit, even if the object is already present;
            // e.g. limit 50 with 50 objects is refused.
            if(loadContainer.getContainerObjectCollection().size() + 1 > containerUtil.getContainerSizeLimit()) {
                showContainerSizeLimitAlert(containerUtil.getContainerSizeLimit());
                return;
            }
            // Membership depends on the equals method of the objects in the collection.
            boolean containsObject = loadContainer.getContainerObjectCollection().contains(addedObject);
            // Saves only when the object is new to the container; a duplicate gets its own
            // feedback instead.
            if (!containsObject) {
                loadContainer.getContainerObjectCollection().add(addedObject);
                containerUtil.getContainerService().save(loadContainer);
            }
            // On success the form panel is refreshed, then the message gets the translated
            // business type and the object's key attributes under the keys businessType and
            // entityKeyAttrs.
            if (!containsObject) {
                formPanel.processRefresh();
                containerUtil.containerMessagesUtil.showContainerAddedObjectSuccessFeedback(
                        new MapBasedSubstitutor(MapBasedSubstitutor.QUOTE_KEY_STYLE.ANT_STYLE,
                                new String[] {
                                        "businessType",
                                        new TranslatableLabel("container.businessType." + container.getBusinessType().getName()).getTranslation(),
                                        "entityKeyAttrs",
                                        new DomainObjectKeyAttributesConverter().convertToString(addedObject, CurrentUser.get())
                                }
                        ));
            } else {
                // The duplicate path neither saves nor refreshes; it only shows feedback with the
                // same substitutions.
                containerUtil.containerMessagesUtil.showContainerAddedObjectDuplicateFeedback(
                        new MapBasedSubstitutor(MapBasedSubstitutor.QUOTE_KEY_STYLE.ANT_STYLE,
                                new String[] {
                                        "businessType",
                                        new TranslatableLabel("container.businessType." + container.getBusinessType().getName()).getTranslation(),
                                        "entityKeyAttrs",
                                        new DomainObjectKeyAttributesConverter().convertToString(addedObject, CurrentUser.get())
                                }
                        ));
            }

        }
    }

    /**
     * The new container is handed to the init processor unsaved; any save depends on that
     * processor.
     */
    protected void createNewContainer() {
        // Business type and the container link are set only when a type is found; the init form
        // opens either way.
        Container container = instantinateContainer();
        BusinessType businessType = findBusinessType();
        if (businessType != null) {
            container.setBusinessType(businessType);
            addObjectToContainer(container);
        }
        // The form panel name is looked up by the runtime class of the new container, which the
        // instantiator decides.
        String containerFormPanelName = containerUtil.getContainerFormPanel(container.getClass());
        containerUtil.getProcessorFactory().createInitProcessor(getMainFrame()).process(container, containerFormPanelName);
    }

    /**
     * Creates an instance of Container class
     * @return
     */
    protected Container instantinateContainer() {
        // Looks up the Instantiator registered for containerProtectedObject; the cast to
        // Instantiator<Container> is unchecked.
        Instantiator<Container> instatinator =
                (Instantiator<Container>) containerUtil.getnServiceRegister().
                        getService(containerProtectedObject, Instantiator.class);
        return instatinator.instantiate();
    }

    private void addObjectToContainer(Container container) {
        // Reads the object from the form panel, the same source openAddContainerDialog uses.
        IBasicEntity addedObject = getSelectedObject();
        // The container holds the objects themselves, as openAddContainerDialog adds them.
        container.getContainerObjectCollection().add(addedObject);
    }

    /**
     * The grid panel is checked first; null is returned when neither panel is set.
     */
    protected IMMainFrame getMainFrame() {
        IMMainFrame mainFrame = null;
        if (gridPanel != null)
            mainFrame = gridPanel.getMainFrame();
        else if (formPanel != null)
            mainFrame = formPanel.getMainFrame();
        return mainFrame;
    }

    /**
     * Returns null when there is no form panel and the grid panel is not a
     * NewDomainObjectGridPanel.
     */
    private String getBussinessTypeName() {
        String name = null;
        // The form panel's object class name is used as the business type name.
        if (formPanel != null)
            name = formPanel.getObject().getClass().getSimpleName();
        else if (gridPanel != null && gridPanel instanceof NewDomainObjectGridPanel) {
            // Reads the first generic type argument of the grid panel's direct superclass; throws
            // a ClassCastException if that superclass is not parameterized.
            Class<IDomainObject> entityClass = (Class) ((ParameterizedType) gridPanel.getClass().getGenericSuperclass())
                    .getActualTypeArguments()[0];
            name = entityClass.getSimpleName();
        }
        return name;
    }

    /**
     * The name lookup is tried first and the grid selection is the fallback; e.g. a form panel
     * whose object class has no matching business type gives null from both, since the fallback
     * needs a grid panel.
     */
    protected BusinessType findBusinessType() {
        BusinessType type = null;
        String typeName = getBussinessTypeName();
        if (typeName != null)
            type = containerUtil.getBusinessTypeByName(typeName);
        if (type == null)
            type = getBusinessTypeNameByGrid();
        return type;
    }

    /**
     * Returns the business type of the first selected row whose domain class name matches one, and
     * null if there is no grid, no selection or no match.
     */
    private BusinessType getBusinessTypeNameByGrid() {
        BusinessType result = null;
        if (gridPanel != null && gridPanel.getGrid().getSelectedRows() != null) {
            for (Object selectedRow : gridPanel.getGrid().getSelectedRows()) {
                IMGridRow row = (IMGridRow) selectedRow;
                // Each selected row's object must be an IdEntity; its entity name is resolved to a
                // domain class through the grid panel.
                IdEntity idEntity = (IdEntity) row.getObject();
                Class classAddedObject = gridPanel.getDomainObjectTypeClass(idEntity.getEntityName());
                BusinessType type = containerUtil.getBusinessTypeByName(classAddedObject.getSimpleName());
                if (type != null) {
                    result = type;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Casts the form panel's object to IBasicEntity; the grid panel is never consulted here.
     */
    private IBasicEntity getSelectedObject() {
        return (IBasicEntity) formPanel.getObject();
    }


    /**
     * E.g. a user with CREATE only, on a saved and not deleted form object, gets true; the same
     * user on an unsaved object gets false.
     */
    @Override
    public boolean isEnabled() {
        // Needs EDIT plus VIEWKEY, or CREATE alone, and then an object state that allows it.
        if ((containerUtil.hasCurrentUserPermissionsForContainerProtectedObject(PermissionLevel.EDIT, containerProtectedObject) &&
                containerUtil.hasCurrentUserPermissionsForContainerProtectedObject(PermissionLevel.VIEWKEY, containerProtectedObject)) ||
                containerUtil.hasCurrentUserPermissionsForContainerProtectedObject(PermissionLevel.CREATE, containerProtectedObject)) {
            if (formPanelObjectStateEnablesButton())
                return true;
        }
        return false;
    }

    @Override
    public boolean isVisible() {
        // Shown to internal users only.
        if (CurrentUser.get().isInternal() && super.isVisible()) {
            return true;
        }
        return false;
    }

    /**
     * Defaults to true, so with a grid panel only permissions decide.
     */
    private boolean formPanelObjectStateEnablesButton() {
        boolean isEnabled = true;
        if (formPanel != null) {
            final IBasicEntity containerObject = (IBasicEntity) formPanel.getObject();
            // Deleted or unsaved objects cannot be added.
            isEnabled = !containerObject.isDeleteFlag() && !containerObject.isNew();
            if (isEnabled && containerObject instanceof Supplier) {
                // For suppliers, only the original supplier record qualifies; copies are refused.
                isEnabled = ((Supplier) containerObject).getOriginalSupplier().equals(containerObject);
            }
        }
        return isEnabled;
    }

    /**
     * Substitutes the limit as argument 0 of the message and reports it as an error.
     */
    protected void showContainerSizeLimitAlert(final int count) {
        TranslatableLabel message = new TranslatableLabel("container.objects.limit.message").setSubstitutor(
                new SimpleSubstitutor(0) {
                    @Override
                    protected Object getSubstitutionalObject() {
                        return count;
                    }
                });
        FeedbackReporter.INSTANCE.error(message);
    }

    /**
     * Exposes the shared helper to callers outside this button.
     */
    public ContainerUtil getContainerUtil() {
        return containerUtil;
    }
}
