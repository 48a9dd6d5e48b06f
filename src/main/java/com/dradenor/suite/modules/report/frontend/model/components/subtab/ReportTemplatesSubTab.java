/*
 * Builds the report-template catalogue: a menu of the report types the current user may create,
 * grouped into seven fixed categories. Each category has an icon and a translation key.
 * initControlContainer rebuilds the category tables, files every registry entry the user is
 * allowed to create under its category, and sorts each category by menu position. It then adds one
 * sub menu per non-empty category, with a create button for each creatable entry. If the user may
 * create none of them, a no-permissions label replaces the menu. The sub tab contributes no box
 * buttons, always reports BoxMode.NONE and ignores mode changes.
 */
package com.dradenor.suite.modules.report.frontend.model.components.subtab;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.translation.provider.ITranslationProvider;
import com.dradenor.suite.frontend.model.components.subtab.AbstractDomainObjectSubTab;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.ProcessorFactory;
import com.dradenor.suite.kernel.domain.DomainObject;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.modules.account.util.FrontendPermissionUtil;
import com.dradenor.suite.modules.report.definition.IReportRegistryEntry;
import com.dradenor.suite.modules.report.definition.IReportRegistryUtil;
import com.dradenor.suite.modules.report.definition.ReportRegistryEntry;
import com.dradenor.suite.modules.report.frontend.model.components.menu.IMReportMenu;
import com.dradenor.suite.modules.report.frontend.model.components.menu.ReportMenu;
import com.dradenor.suite.modules.report.frontend.model.components.menu.item.IMReportMenuItem;
import com.dradenor.suite.modules.report.frontend.model.components.menu.item.ReportMenuItem;
import com.dradenor.suite.modules.report.frontend.model.components.menu.item.sub.IMReportSubMenuItem;
import com.dradenor.suite.modules.report.frontend.model.components.menu.item.sub.ReportSubMenuItem;
import com.dradenor.suite.modules.report.frontend.model.controls.button.CreateReportButton;
import com.dradenor.suite.modules.report.frontend.model.controls.menu.CReportMenu;
import com.dradenor.suite.modules.report.frontend.model.controls.menu.CReportMenuImpl;
import com.dradenor.suite.modules.report.frontend.model.icon.ReportIcon;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.label.CLabelImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.combo.CComboContainerImpl;
import com.dradenor.suite.view.controls.layout.combo.actions.CollapseAllAction;
import com.dradenor.suite.view.controls.layout.combo.actions.ExpandAllAction;
import com.dradenor.suite.view.controls.layout.combo.actions.OpenStructureAction;
import com.dradenor.suite.view.controls.layout.singlecolumn.CSingleColumnLayoutImpl;
import com.dradenor.suite.view.controls.layout.virtual.CVirtualLayoutImpl;
import com.dradenor.suite.view.controls.utils.ControlUtility;
import com.dradenor.suite.view.model.common.action.IAction;
import com.dradenor.suite.view.model.common.mode.BoxMode;
import com.dradenor.suite.view.model.components.box.virtual.IVirtualBox;
import com.dradenor.suite.view.model.components.controlcontainer.IMControlContainer;
import com.dradenor.suite.view.model.components.menu.IMMenuItem;
import com.dradenor.suite.view.model.components.subtab.SubTab;
import com.dradenor.suite.view.model.controls.button.base.IButton;
import com.dradenor.suite.view.utils.StringsUtil;
import com.dradenor.suite.view.wicket.dojo.attribute.base.BaseAttributeModifier;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public class ReportTemplatesSubTab extends AbstractDomainObjectSubTab<DomainObject> implements IVirtualBox {

    @Autowired
    private FrontendPermissionUtil frontendPermissionUtil;

    @Autowired
    private IReportRegistryUtil reportRegistryUtil;

    @Autowired
    private ITranslationProvider translationProvider;

    /**
     * The factory is passed to every CreateReportButton built in initSubMenu.
     */
    @Autowired
    @Qualifier("newProcessorFactory")
    protected ProcessorFactory processorFactory;


    /**
     * One list per category, filled during initControlContainer; an entry's category must be one
     * of the seven keys created in initReportTypeSettings, otherwise the lookup by category yields
     * null.
     */
    HashMap<CategoryReportType, List<ReportRegistryEntry>> reportTypeRegistryEntries;
    /**
     * Category to icon for the sub menu headers.
     */
    HashMap<CategoryReportType, ReportIcon> reportTypeIcons;
    /**
     * Category to translation key for the sub menu captions.
     */
    HashMap<CategoryReportType, String> reportTypeNames;
    /**
     * Fixes the order of the sub menus, since the HashMaps above have no iteration order.
     */
    List<CategoryReportType> categoryReportTypes;


    /**
     * Called at the start of every initControlContainer, so a rebuild starts from empty category
     * lists instead of adding to earlier ones.
     */
    private void initReportTypeSettings() {
        reportTypeRegistryEntries = new HashMap<CategoryReportType, List<ReportRegistryEntry>>();

        reportTypeRegistryEntries.put(CategoryReportType.GENERAL_REPORTS, new ArrayList<ReportRegistryEntry>());
        reportTypeRegistryEntries.put(CategoryReportType.PERFORMANCE_EVALUATION, new ArrayList<ReportRegistryEntry>());
        reportTypeRegistryEntries.put(CategoryReportType.SUPPLIER_CLASSIFICATION, new ArrayList<ReportRegistryEntry>());
        reportTypeRegistryEntries.put(CategoryReportType.SUPPLIER_DEVELOPMENT, new ArrayList<ReportRegistryEntry>());
        reportTypeRegistryEntries.put(CategoryReportType.SI, new ArrayList<ReportRegistryEntry>());
        reportTypeRegistryEntries.put(CategoryReportType.SUPPLIER_QUALIFICATION, new ArrayList<ReportRegistryEntry>());
        reportTypeRegistryEntries.put(CategoryReportType.SUPPLIER_RISK, new ArrayList<ReportRegistryEntry>());

        reportTypeIcons = new HashMap<CategoryReportType, ReportIcon>();

        reportTypeIcons.put(CategoryReportType.GENERAL_REPORTS, ReportIcon.CATEGORY_GENERAL_REPORTS);
        reportTypeIcons.put(CategoryReportType.PERFORMANCE_EVALUATION, ReportIcon.CATEGORY_PERFORMANCE_EVALUATION);
        reportTypeIcons.put(CategoryReportType.SUPPLIER_CLASSIFICATION, ReportIcon.CATEGORY_SUPPLIER_CLASSIFICATION);
        reportTypeIcons.put(CategoryReportType.SUPPLIER_DEVELOPMENT, ReportIcon.CATEGORY_SUPPLIER_DEVELOPMENT);
        reportTypeIcons.put(CategoryReportType.SI, ReportIcon.CATEGORY_SI);
        reportTypeIcons.put(CategoryReportType.SUPPLIER_QUALIFICATION, ReportIcon.CATEGORY_SUPPLIER_QUALIFICATION);
        // The supplier-risk category uses the risk-portfolio icon.
        reportTypeIcons.put(CategoryReportType.SUPPLIER_RISK, ReportIcon.CATEGORY_RISK_PORTFOLIO);

        reportTypeNames = new HashMap<CategoryReportType, String>();

        reportTypeNames.put(CategoryReportType.GENERAL_REPORTS, "report.chapter.category.name.general");
        reportTypeNames.put(CategoryReportType.PERFORMANCE_EVALUATION, "report.chapter.category.name.eva");
        reportTypeNames.put(CategoryReportType.SUPPLIER_CLASSIFICATION, "report.chapter.category.name.cla");
        reportTypeNames.put(CategoryReportType.SUPPLIER_DEVELOPMENT, "report.chapter.category.name.mct");
        reportTypeNames.put(CategoryReportType.SI, "report.chapter.category.name.si");
        reportTypeNames.put(CategoryReportType.SUPPLIER_QUALIFICATION, "report.chapter.category.name.qlf");
        reportTypeNames.put(CategoryReportType.SUPPLIER_RISK, "report.chapter.category.name.ris");

        categoryReportTypes = new ArrayList<CategoryReportType>();
        // This display order differs from the insertion order above: for example, qualification
        // comes second here but sixth in the maps.
        categoryReportTypes.add(CategoryReportType.GENERAL_REPORTS);
        categoryReportTypes.add(CategoryReportType.SUPPLIER_QUALIFICATION);
        categoryReportTypes.add(CategoryReportType.PERFORMANCE_EVALUATION);
        categoryReportTypes.add(CategoryReportType.SI);
        categoryReportTypes.add(CategoryReportType.SUPPLIER_CLASSIFICATION);
        categoryReportTypes.add(CategoryReportType.SUPPLIER_RISK);
        categoryReportTypes.add(CategoryReportType.SUPPLIER_DEVELOPMENT);

    }

    @Override
    protected void initControlContainer() {

        initReportTypeSettings();

        // group the reports the current user may create by category
        for (IReportRegistryEntry registryEntry : reportRegistryUtil.getReportRegistry()) {
            if (frontendPermissionUtil.isReportCreateActionGranted(CurrentUser.get(), registryEntry.getReportClass())) {
                // The cast assumes the registry holds ReportRegistryEntry instances.
                reportTypeRegistryEntries.get(registryEntry.getCategoryReportType()).add((ReportRegistryEntry) registryEntry);
            }
        }

        // Sorts by menu item position, so entries at positions 3, 1, 2 are shown as 1, 2, 3; a
        // null position would make compareTo throw.
        Comparator<ReportRegistryEntry> registryEntryComporator = new Comparator<ReportRegistryEntry>() {
            @Override
            public int compare(ReportRegistryEntry o1, ReportRegistryEntry o2) {
                return o1.getMenuItemPosition().compareTo(o2.getMenuItemPosition());
            }
        };

        // One non-empty category is enough to build the menu; when every list is empty, the
        // no-permissions label is shown instead.
        boolean hasGrantedReports = false;
        for (List<ReportRegistryEntry> grantedEntries : reportTypeRegistryEntries.values()) {
            if (!grantedEntries.isEmpty()) {
                hasGrantedReports = true;
                break;
            }
        }

        if (hasGrantedReports) {
            IMReportMenu reportMenu = new ReportMenu();

            for (CategoryReportType categoryReportType : categoryReportTypes) {
                List<ReportRegistryEntry> reportRegistryEntries = reportTypeRegistryEntries.get(categoryReportType);
                // Empty categories get no sub menu; a category whose entries all fail
                // isCanBeCreated still gets a header, with no items under it.
                if (reportRegistryEntries.size() > 0) {

                    // Categories use translation keys, passed with the flag true.
                    IMReportSubMenuItem reportSubMenuItem = new ReportSubMenuItem(new TranslatableLabel(reportTypeNames.get(categoryReportType), true));
                    reportSubMenuItem.setIcon(reportTypeIcons.get(categoryReportType));
                    reportMenu.addMenuItem(reportSubMenuItem);
                    // sort items in each sub menu
                    Collections.sort(reportRegistryEntries, registryEntryComporator);
                    initSubMenu(reportSubMenuItem, reportRegistryEntries);
                }

            }

            // comboContanier with ReportMenuControl in it
            CMAutoControlsContainer<CMControl> controlsContainer = new CComboContainerImpl<CMControl>() {
                @Override
                protected void initDefaultActionsList(final List<IAction> actionsList) {
                    actionsList.add(new ExpandAllAction());
                    actionsList.add(new OpenStructureAction());
                    actionsList.add(new CollapseAllAction());
                }
            };
            // Adds a white background and padding through an inline style attribute on the
            // rendered container.
            ControlUtility.addRenderingBehavior(controlsContainer, new BaseAttributeModifier("style", "background: #ffffff; padding: 10px").setShouldReplaceEscapeMarkupCharacters(false));
            setControlContainer(controlsContainer);

            // comboContainer's main layout
            CMAutoControlsContainer<CMControl> reportTemplatesLayout = new CVirtualLayoutImpl();
            controlsContainer.addControl(reportTemplatesLayout);

            CReportMenu reportMenuControl = new CReportMenuImpl();
            // The control is bound to the menu model after the model has been filled.
            reportMenuControl.setObjectToModel(reportMenu);
            reportTemplatesLayout.addControl(reportMenuControl);

        } else {
            CMAutoControlsContainer<CMControl> reportTemplatesLayout = new CSingleColumnLayoutImpl();
            setControlContainer(reportTemplatesLayout);
            CLabelImpl noPermissionsLabel = new CLabelImpl();
            noPermissionsLabel.setLabelKey("subtab.reportTemplates.rating.noPermissions");
            reportTemplatesLayout.addControl(noPermissionsLabel);
        }
    }

    /**
     * Adds one menu item per entry in the given list order, skipping entries that cannot be
     * created. It reads getFormPanel().getMainFrame(), so the form panel must already be set when
     * initControlContainer runs.
     */
    private void initSubMenu(IMReportSubMenuItem reportSubMenuItem, List<ReportRegistryEntry> registryEntryList) {

        for (ReportRegistryEntry reportRegistryEntry : registryEntryList) {
            IMReportMenuItem reportMenuItem;
            String menuCaption;

            if (!reportRegistryEntry.isCanBeCreated())
                continue;

            // The caption joins two translated strings: the entry's abbreviation and the
            // translation looked up under the report class's fully qualified name.
            menuCaption = StringsUtil.representTwoStringsWithComma(translationProvider.getTranslation(reportRegistryEntry.getAbbreviationKey()), translationProvider.getTranslation(reportRegistryEntry.getReportClass().getName()));

            // The caption is already translated text, so it is passed with false, unlike the keys
            // passed with true.
            reportMenuItem = new ReportMenuItem(new TranslatableLabel(menuCaption, false));
            reportMenuItem.setQuestion(new TranslatableLabel(reportRegistryEntry.getQuestionTranslationKey(), true));
            reportMenuItem.setDescription(new TranslatableLabel(reportRegistryEntry.getDescriptionTranslationKey(), true));
            // Each button gets the processor factory, the main frame and the entry's form panel
            // name.
            reportMenuItem.setButton(new CreateReportButton(processorFactory, getFormPanel().getMainFrame(), reportRegistryEntry.getReportFormPanelName()));
            reportMenuItem.setIcon(reportRegistryEntry.getReportIcon());
            reportSubMenuItem.addMenuItem(reportMenuItem);
        }

    }

    /**
     * Left empty because the catalogue has no editable controls whose mode could change.
     */
    @Override
    protected void updateControlsMode() {
    }

    @Override
    protected List<IButton> createBoxButtons() {
        return Collections.emptyList();
    }

    /**
     * The requested mode is not stored, so getBoxMode keeps returning NONE.
     */
    @Override
    public SubTab setBoxMode(BoxMode boxMode) {
        return this;
    }

    @Override
    public BoxMode getBoxMode() {
        return BoxMode.NONE;
    }

}
