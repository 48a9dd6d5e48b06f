/*
 * Builds toolbar buttons for wizard form panels, and a bulk-action popup button for grid panels.
 * The wizard methods count the panel's step sub-tabs. At the threshold they switch from a
 * simple-task factory to a complex-task factory. The bulk-action method adds one child button for
 * each permitted descriptor. Each child's command validates the grid's displayed objects, then
 * hands them to an init-wizard processor, either as entities or as object references. The four
 * factories are created once in the static initializer and shared by every call, and switchSubTab
 * moves a form panel's edit focus from one sub-tab to another.
 */
package com.dradenor.suite.frontend.model.mainframe.content.base.toolbarbuttons;

import com.google.common.collect.ForwardingSet;
import com.dradenor.suite.common.exception.business.BusinessException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.model.components.subtab.DtoAbstractDomainObjectBox;
import com.dradenor.suite.frontend.model.mainframe.content.base.toolbarbuttons.formpanel.IDtoWizardToolbarButtonHandler;
import com.dradenor.suite.frontend.model.mainframe.content.base.toolbarbuttons.subtab.ToolbarButtonSpecificSubTab;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.IDomainObjectFormPanel;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.InitProcessor;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.ProcessorFactory;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.dto.DtoIInitProcessor;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.wizard.DtoBaseWizardDomainObjectFormPanel;
import com.dradenor.suite.frontend.model.mainframe.content.gridpanel.NewDomainObjectGridPanel;
import com.dradenor.suite.kernel.domain.IBasicEntity;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.domain.utils.DomainObjectConversionUtil;
import com.dradenor.suite.kernel.transfer.object.ObjectReference;
import com.dradenor.suite.modules.ccc.BulkActionDescriptor;
import com.dradenor.suite.modules.ccc.factory.BulkActionPermissionChecker;
import com.dradenor.suite.view.model.common.mode.BoxMode;
import com.dradenor.suite.view.model.components.subtab.IMSubTab;
import com.dradenor.suite.view.model.components.subtab.SubTab;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.AbstractToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.IMToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.IToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.PopupToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.formpanel.IMFormPanel;
import com.dradenor.suite.view.wicket.utils.WicketUtility;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Predicate;

public class ToolbarButtonUtil {
    /**
     * Step sub-tab count at which the complex factory is chosen. With 0 or 1 step sub-tabs the
     * simple factory is used, and with 2 or more the complex one.
     */
    protected static final int MIN_STEPABLE_SUB_TABS_FOR_COMPLEX_TASK_FORM_PANEL = 2;

    /**
     * Assigned once in the static block below and then reused for every form panel, so the factory
     * implementations are shared across all callers.
     */
    private static ToolbarButtonFactory simpleTaskToolbarButtonFactory;
    private static ToolbarButtonFactory complexTaskToolbarButtonFactory;

    private static DtoToolbarButtonFactory dtoSimpleTaskToolbarButtonFactory;
    private static DtoToolbarButtonFactory dtoComplexTaskToolbarButtonFactory;

    static {
        simpleTaskToolbarButtonFactory = new SimpleTaskToolbarButtonFactoryImpl();
        complexTaskToolbarButtonFactory = new ComplexTaskToolbarButtonFactoryImpl();
        dtoSimpleTaskToolbarButtonFactory = new DtoSimpleTaskToolbarButtonFactoryImpl();
        dtoComplexTaskToolbarButtonFactory = new DtoComplexTaskToolbarButtonFactoryImpl();
    }

    /**
     * Used only by the DTO bulk path, to put a string form of each displayed object into its
     * ObjectReference.
     */
    static DomainObjectConversionUtil domainObjectConversionUtil = new DomainObjectConversionUtil();

    /**
     * Counts only sub-tabs that are ToolbarButtonSpecificSubTab with usage STEP and ignores all
     * others. For example, a panel with one STEP, one other-usage and one plain sub-tab counts 1
     * and gets simple-task buttons. The factory's second argument is true here and false in the
     * bulk variant below.
     */
    public static <T extends IDomainObjectFormPanel> Collection<IMToolbarButton> createToolbarButtonsForWizard(T formPanel) {
        assert formPanel != null;

        int stepableSubTabs = CollectionUtils.countMatches(formPanel.getSubTabContainer().getSubTabs(), new Predicate() {
            @Override
            public boolean evaluate(Object o) {
                if (o instanceof ToolbarButtonSpecificSubTab) {
                    ToolbarButtonSpecificSubTab subTab = (ToolbarButtonSpecificSubTab) o;

                    return subTab.getSubTabUsage().equals(ToolbarButtonSpecificSubTab.SubTabUsage.STEP);
                }

                return false;
            }
        });

        if (stepableSubTabs >= MIN_STEPABLE_SUB_TABS_FOR_COMPLEX_TASK_FORM_PANEL) {
            return complexTaskToolbarButtonFactory.createToolbarButton(formPanel, true);
        }

        return simpleTaskToolbarButtonFactory.createToolbarButton(formPanel, true);
    }

    /**
     * Counts step sub-tabs exactly as createToolbarButtonsForWizard does. The only difference is
     * the false argument passed to the chosen factory.
     */
    public static <T extends IDomainObjectFormPanel> Collection<IMToolbarButton> createToolbarButtonsForBulkWizard(T formPanel) {
        assert formPanel != null;

        int stepableSubTabs = CollectionUtils.countMatches(formPanel.getSubTabContainer().getSubTabs(), new Predicate() {
            @Override
            public boolean evaluate(Object o) {
                if (o instanceof ToolbarButtonSpecificSubTab) {
                    ToolbarButtonSpecificSubTab subTab = (ToolbarButtonSpecificSubTab) o;

                    return subTab.getSubTabUsage().equals(ToolbarButtonSpecificSubTab.SubTabUsage.STEP);
                }

                return false;
            }
        });

        if (stepableSubTabs >= MIN_STEPABLE_SUB_TABS_FOR_COMPLEX_TASK_FORM_PANEL) {
            return complexTaskToolbarButtonFactory.createToolbarButton(formPanel, false);
        }

        return simpleTaskToolbarButtonFactory.createToolbarButton(formPanel, false);
    }

    /**
     * DTO overload: every sub-tab implementing IDtoWizardToolbarButtonHandler counts as a step,
     * with no usage check. The DTO factories take no extra flag.
     */
    public static <T extends DtoBaseWizardDomainObjectFormPanel> Collection<IMToolbarButton> createToolbarButtonsForWizard(T formPanel) {
        assert formPanel != null;

        int stepableSubTabs = CollectionUtils.countMatches(formPanel.getSubTabContainer().getSubTabs(), new Predicate() {
            @Override
            public boolean evaluate(Object o) {
                return o instanceof IDtoWizardToolbarButtonHandler;
            }
        });

        if (stepableSubTabs >= MIN_STEPABLE_SUB_TABS_FOR_COMPLEX_TASK_FORM_PANEL) {
            return dtoComplexTaskToolbarButtonFactory.createToolbarButton(formPanel);
        }

        return dtoSimpleTaskToolbarButtonFactory.createToolbarButton(formPanel);
    }

    public static AbstractToolbarButton createBulkActionToolbarButton(final NewDomainObjectGridPanel domainObjectGridPanel,
                                                                      List<BulkActionDescriptor> bulkActionDescriptors,
                                                                      final ProcessorFactory processorFactory,
                                                                      BulkActionPermissionChecker bulkActionPermissionChecker,
                                                                      String bulkActionButtonNameKey) {
        // Non-DTO entry point: the bulk command passes the grid's entities straight to an
        // InitProcessor.
        return createBulkActionToolbarButton(domainObjectGridPanel, bulkActionDescriptors, processorFactory, bulkActionPermissionChecker, bulkActionButtonNameKey, false);
    }

    public static AbstractToolbarButton createDtoBulkActionToolbarButton(final NewDomainObjectGridPanel domainObjectGridPanel,
                                                                         List<BulkActionDescriptor> bulkActionDescriptors,
                                                                         final ProcessorFactory processorFactory,
                                                                         BulkActionPermissionChecker bulkActionPermissionChecker,
                                                                         String bulkActionButtonNameKey) {
        // DTO entry point: the bulk command converts the grid's objects to ObjectReference values
        // before starting the wizard.
        return createBulkActionToolbarButton(domainObjectGridPanel, bulkActionDescriptors, processorFactory, bulkActionPermissionChecker, bulkActionButtonNameKey, true);
    }

    /**
     * Permissions are checked once, when the button is built, not on each click. A null or empty
     * descriptor list, or one where nothing is permitted, yields null rather than an empty popup,
     * so callers must handle null.
     */
    private static AbstractToolbarButton createBulkActionToolbarButton(final NewDomainObjectGridPanel domainObjectGridPanel,
                                                                       List<BulkActionDescriptor> bulkActionDescriptors,
                                                                       final ProcessorFactory processorFactory,
                                                                       BulkActionPermissionChecker bulkActionPermissionChecker,
                                                                       String bulkActionButtonNameKey,
                                                                       final boolean useDtoApproach) {
        final PopupToolbarButton bulkActionToolbarButton = new PopupToolbarButton(bulkActionButtonNameKey, IToolbarButton.ToolbarIcon.BULK_ACTION);

        if (bulkActionDescriptors != null) {
            for (final BulkActionDescriptor bulkActionDescriptor : bulkActionDescriptors) {
                // The checker is called once for each descriptor, so it must be non-null whenever
                // the descriptor list is non-null.
                boolean isBulkActionPermitted = bulkActionPermissionChecker.checkPermissionsForBulkAction(bulkActionDescriptor);

                if (isBulkActionPermitted) {
                    BulkActionButton bulkActionButton =
                            new BulkActionButton(WicketUtility.getInstance().getTranslation(bulkActionDescriptor.getActionTranslationKey()), new ICommand() {
                                @Override
                                public void execute() {
                                    // A new wrapper is built on every click, so each execution
                                    // sees the grid's current contents. The delegate is fetched on
                                    // first use, normally inside validateInputObjects, and that
                                    // same fetched set is then reused by the non-DTO processor
                                    // call.
                                    final Set<IBasicEntity> bulkObjects = new ForwardingSet<IBasicEntity>() {
                                        Set<IBasicEntity> lazyDelegate;

                                        @Override
                                        protected Set<IBasicEntity> delegate() {
                                            if (lazyDelegate == null) {
                                                lazyDelegate = domainObjectGridPanel.getDisplayingObjects();
                                            }

                                            return lazyDelegate;
                                        }
                                    };

                                    // Validation runs on the lazily loaded set in both approaches.
                                    // A rejected set ends in a BusinessException instead of
                                    // opening any wizard.
                                    boolean validData = bulkActionDescriptor.getBulkActionService().validateInputObjects(bulkObjects);

                                    if (validData) {
                                        if (useDtoApproach) {
                                            DtoIInitProcessor initWizardProcessor = processorFactory.createDtoInitWizardProcessor(domainObjectGridPanel.getMainFrame());

                                            // This check holds only when assertions are enabled.
                                            // Otherwise a null processor would fail at the
                                            // processBulk call below.
                                            assert initWizardProcessor != null;

                                            // Calls the grid directly rather than going through
                                            // bulkObjects, so the references come from a fresh
                                            // call to getDisplayingObjects.
                                            Set<IDomainObject> displayingObjects = domainObjectGridPanel.getDisplayingObjects();

                                            // A HashSet drops any references that compare equal,
                                            // so duplicates reach the processor only once.
                                            Set displayingObjectsReferences = new HashSet<>();

                                            for (IDomainObject displayingObject : displayingObjects) {
                                                // Each reference carries the id, the runtime class
                                                // and a string form. Its delete flag is true only
                                                // for an IBasicEntity whose own delete flag is set,
                                                // and false for every other domain object.
                                                displayingObjectsReferences.add(
                                                        new ObjectReference(displayingObject.getId(), displayingObject.getClass(),
                                                                displayingObject.isInstanceOf(IBasicEntity.class) && ((IBasicEntity) displayingObject).isDeleteFlag(),
                                                                domainObjectConversionUtil.convertDomainObjectToString(displayingObject)
                                                        )
                                                );
                                            }

                                            initWizardProcessor.processBulk(bulkActionDescriptor.getFormPanelName(), displayingObjectsReferences);

                                            // Stops the DTO branch from falling through to the
                                            // entity-based InitProcessor below.
                                            return;
                                        }

                                        InitProcessor initWizardProcessor = processorFactory.createInitWizardProcessor(domainObjectGridPanel.getMainFrame());

                                        // Unlike the DTO branch, a null processor here is silently
                                        // skipped, so the click does nothing after successful
                                        // validation.
                                        if (initWizardProcessor != null) {
                                            initWizardProcessor.process(bulkActionDescriptor.getFormPanelName(), bulkObjects);
                                        }
                                    } else {
                                        throw new BusinessException(new TranslatableLabel("validation.exception.bulkAction.inputData"));
                                    }
                                }
                            });

                    bulkActionToolbarButton.addPopupButton(bulkActionButton);
                }
            }
        }

        // For example, three descriptors with none permitted leave the popup with zero children,
        // and the method returns null.
        return bulkActionToolbarButton.getPopupButtons().size() > 0 ? bulkActionToolbarButton : null;
    }

    /**
     * Puts every sibling sub-tab in VIEW mode and collapses it, then expands the chosen sub-tab in
     * EDIT mode and reports it as clicked to its container.
     */
    @Deprecated
    public static void switchSubTab(IMSubTab boxToSwitch, IMFormPanel formPanel) {

        // make other boxes non-active
        for (IMSubTab curBox : boxToSwitch.getSubTabContainer().getSubTabs()) {
            // The comparison is by identity, so only the exact instance being switched to escapes
            // the VIEW reset.
            if (curBox != boxToSwitch) {
                prepareBoxForMode(curBox, BoxMode.VIEW);
            }
        }

        // unlock the box
        if (boxToSwitch.isLocked() && boxToSwitch.isUnlockable()) {
            boxToSwitch.setLocked(false);
        }

        // DTO boxes skip onActivate. Other boxes are activated before their mode changes, so
        // onActivate runs while the box is still in its previous mode.
        if (boxToSwitch instanceof DtoAbstractDomainObjectBox) {
            prepareBoxForMode(boxToSwitch, BoxMode.EDIT);
            boxToSwitch.getSubTabContainer().onClickSubTab(boxToSwitch);
        } else {
            boxToSwitch.onActivate();
            prepareBoxForMode(boxToSwitch, BoxMode.EDIT);
            boxToSwitch.getSubTabContainer().onClickSubTab(boxToSwitch);
        }
    }

    /**
     * The box mode is set only on SubTab instances, but the expanded state is set on every
     * sub-tab: EDIT expands it and any other mode collapses it.
     */
    private static void prepareBoxForMode(IMSubTab curSubTab, BoxMode mode) {
        if (curSubTab instanceof SubTab) {
            ((SubTab) curSubTab).setBoxMode(mode);
        }

        curSubTab.setExpanded(mode.equals(BoxMode.EDIT));
    }

    /**
     * A popup child button built with an empty name key, no icon and the given command. Its
     * visible text comes only from the title set from the already translated label.
     */
    public static class BulkActionButton extends AbstractToolbarButton {
        protected BulkActionButton(String label, ICommand command) {
            super("", null, command);
            setTitle(new TranslatableLabel(label, false));
        }
    }
}
