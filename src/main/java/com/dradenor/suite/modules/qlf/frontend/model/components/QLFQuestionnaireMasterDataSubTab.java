/*
 * Builds the master-data form for a questionnaire as a single-column layout with four sections, in
 * this order: general info (code, title, description, status and a grid of templates), scope
 * (material groups and organizations), usage (visible-for and editable-for modes) and presentation
 * (column mode and chapters as pages). Almost every control is bound to the questionnaire returned
 * by getObject(), mostly through property models, so edits go straight into that object. Before a
 * save, onBeforeSave copies the two scope selections into new sets on the questionnaire. Writing
 * the column mode raises a flag, and onAfterSave uses it to reload the questionnaire into each
 * chapters subtab. The templates grid model is built on first use and cached for the life of the
 * subtab.
 */
package com.dradenor.suite.modules.qlf.frontend.model.components;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.frontend.controls.select.open.COpenableGridImpl;
import com.dradenor.suite.frontend.model.components.subtab.BaseHistorizableObjectBox;
import com.dradenor.suite.kernel.domain.historizable.HistorizableObjectStatus;
import com.dradenor.suite.kernel.modules.IModuleNameAware;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.kernel.util.EnumTranslationUtil;
import com.dradenor.suite.modules.account.services.PermissionService;
import com.dradenor.suite.modules.md.frontend.controls.select.multi.CMaterialGroupMultiSelectImpl;
import com.dradenor.suite.modules.md.frontend.controls.select.multi.COrganizationMultiSelectImpl;
import com.dradenor.suite.modules.qlf.domain.process.BaseTemplate;
import com.dradenor.suite.modules.qlf.domain.process.QLFInquiryType;
import com.dradenor.suite.modules.qlf.domain.questionnaire.QLFQuestionnaire;
import com.dradenor.suite.modules.qlf.domain.questionnaire.enums.ColumnMode;
import com.dradenor.suite.modules.qlf.domain.questionnaire.enums.EvaluatorsMode;
import com.dradenor.suite.modules.qlf.frontend.model.components.componentsbuilder.ComponentBuilder;
import com.dradenor.suite.modules.qlf.frontend.model.components.componentsbuilder.ComponentsFactory;
import com.dradenor.suite.modules.qlf.services.impl.BaseInquiryTemplateServiceImpl;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.evaluator.FixedStateEvaluator;
import com.dradenor.suite.view.controls.base.holder.relativity.SimpleRelatedObjectHolder;
import com.dradenor.suite.view.controls.base.selectable.renderer.DefaultOptionRenderer;
import com.dradenor.suite.view.controls.base.selectable.renderer.EnumValueRenderer;
import com.dradenor.suite.view.controls.checkbox.CCheckBox;
import com.dradenor.suite.view.controls.checkbox.CCheckBoxImpl;
import com.dradenor.suite.view.controls.dropdown.CDropDown;
import com.dradenor.suite.view.controls.dropdown.CDropDownImpl;
import com.dradenor.suite.view.controls.grid.CGrid;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.chapter.CChapterImpl;
import com.dradenor.suite.view.controls.layout.chapter.CMChapter;
import com.dradenor.suite.view.controls.layout.singlecolumn.CSingleColumnLayoutImpl;
import com.dradenor.suite.view.controls.layout.twincolumns.CDoubleColumnsLayoutImpl;
import com.dradenor.suite.view.controls.layout.twincolumns.chapter.CDoubleColumnsChapterImpl;
import com.dradenor.suite.view.controls.separator.CSeparatorImpl;
import com.dradenor.suite.view.controls.status.CStatusField;
import com.dradenor.suite.view.controls.status.CStatusFieldImpl;
import com.dradenor.suite.view.model.components.grid.IGrid;
import com.dradenor.suite.view.model.components.grid.simple.PermittableDomainObjectCollectionGrid;
import com.dradenor.suite.view.model.components.grid.simple.SimpleGrid;
import com.dradenor.suite.view.model.components.subtab.IMSubTab;
import com.dradenor.suite.view.utils.captionmapper.PrefixCaptionMapper;
import com.dradenor.suite.view.wicket.utils.WicketUtility;
import com.dradenor.suite.view.wicket.utils.validators.MultiLanguageStringMaximumLengthValidator;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;

import javax.annotation.Resource;

import org.apache.wicket.model.Model;
import org.apache.wicket.model.PropertyModel;
import org.apache.wicket.validation.validator.StringValidator;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Master data subtab.
 */
public class QLFQuestionnaireMasterDataSubTab extends BaseHistorizableObjectBox<QLFQuestionnaire> implements IModuleNameAware {

  /**
   * Both multi-selects are assigned in installQuestionnaireScope and read in onBeforeSave, so
   * initControlContainer must have run before a save reaches this subtab.
   */
  CMaterialGroupMultiSelectImpl categoriesMultiSelect;
  COrganizationMultiSelectImpl organizationsMultiselect;
  /**
   * Property columns shown by the templates grid; they are passed to
   * PermittableDomainObjectCollectionGrid when getTemplatesGridModel first builds it.
   */
  private static final String[] TEMPLATE_VISIBLE_COLUMNS
      = new String[]{"code", "name"};
  private PermittableDomainObjectCollectionGrid<QLFInquiryType> inquryTypesGrid;

  /**
   * Used only after a save, to fetch a fresh copy of the questionnaire by id for the chapters
   * subtab.
   */
  @Operator(QLFQuestionnaire.class)
  Loader<QLFQuestionnaire> questionnaireLoader;

  private CDropDown<EvaluatorsMode> visibleForDropDown;
  private CDropDown<EvaluatorsMode> editableForDropDown;

  private String moduleName;

  /**
   * Set by the column-mode model's setObject and cleared in onAfterSave; while true, the next save
   * reloads every chapters subtab.
   */
  private boolean shouldRefreshChapters = false;
  /**
   * Cached templates grid model: null until the first getTemplatesGridModel call, then reused, so
   * the template service is queried once per subtab instance.
   */
  private SimpleGrid<BaseTemplate> templatesGrid;

  @Autowired
  private BaseInquiryTemplateServiceImpl templateService;

  @Resource(name = "permissionService")
  PermissionService permissionService;

  /**
   * {@inheritDoc}
   */
  @Override
  public String getModuleName() {
    return moduleName;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void setModuleName(String moduleName) {
    this.moduleName = moduleName;

  }

  /**
   * {@inheritDoc}
   */
  protected CStatusField getStatusField() {
    CStatusField<HistorizableObjectStatus> statusField = new CStatusFieldImpl();
    statusField.setLabelKey(getEntityFormattedLabel("formPanel.%s.status"));
    // The anonymous model re-reads the status on each getObject call, so the field shows the
    // questionnaire's current history status rather than the value at build time; it has no
    // setter, which matches the read-only state.
    statusField.setModel(new Model<HistorizableObjectStatus>() {
      @Override
      public HistorizableObjectStatus getObject() {
        return QLFQuestionnaireMasterDataSubTab.this.getObject().getHistoryDescription().getStatus();
      }
    });
    statusField.setValueRenderer(EnumValueRenderer.get());
    statusField.setState(CControl.ControlState.READONLY);
    statusField.setRelatedObjectHolder(new SimpleRelatedObjectHolder(getObject(), "description"));

    return statusField;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected void initControlContainer() {
    // The root is a single-column container; general info goes into a nested double-column
    // chapter, and the other three sections are appended to the root in the order they are shown.
    setTitle(new TranslatableLabel(getEntityFormattedLabel("subtab.%s.masterdata")));
    CMAutoControlsContainer<CMControl> container = (CMAutoControlsContainer) new CSingleColumnLayoutImpl();
    setControlContainer(container);

    CMAutoControlsContainer<CMControl> doubleColumnsContainer = (CMAutoControlsContainer) new CDoubleColumnsChapterImpl();
    doubleColumnsContainer.setLabelKey(getEntityFormattedLabel("formPanel.%s.subtab.masterdata.chapterTitle"));
    container.addControl(doubleColumnsContainer);

    installGeneralInfo(doubleColumnsContainer);
    installQuestionnaireScope(container);
    installUsage(container);
    installPresentment(container);
  }

  private void installGeneralInfo(CMAutoControlsContainer<CMControl> container) {

    // The code is bound through the nested path historyDescription.historizableObjectPointer.code
    // rather than a direct property of the questionnaire.
    ComponentBuilder codeBuilder = ComponentsFactory.createTextField(container, getObject(),
        "historyDescription.historizableObjectPointer.code",
        null, true);
    // Codes are capped at 50 characters by the validator.
    codeBuilder.addValidator(StringValidator.maximumLength(50));

    ComponentsFactory.createMultilanguageTextField(container, getObject(), "title", null, true);

    ComponentBuilder descBuilder = ComponentsFactory.createMultilanguageArea(container, getObject(), "description", null,
        false);
    // The 4000-character limit is checked by a validator meant for multi-language strings.
    descBuilder.addValidator(new MultiLanguageStringMaximumLengthValidator(4000));

    // The status field, a separator and the templates grid close the general-info chapter, in that
    // order.
    container.addControl(getStatusField());
    container.addControl((CMControl) new CSeparatorImpl());
    installTemplatesGrid(container);
  }

  private void installQuestionnaireScope(CMAutoControlsContainer<CMControl> container) {
    CMAutoControlsContainer<CMControl> doubleColumnsContainer = (CMAutoControlsContainer) new CDoubleColumnsLayoutImpl();
    doubleColumnsContainer.setLabel(new TranslatableLabel("qlf.questionnaire.scope.chapter"));
    container.addControl(doubleColumnsContainer);

    CMChapter<CMControl> leftChapter = (CMChapter) new CChapterImpl();
    doubleColumnsContainer.addControl(leftChapter);

    categoriesMultiSelect = new CMaterialGroupMultiSelectImpl(new PrefixCaptionMapper("qlf.categories."));
    categoriesMultiSelect.setLabel(new TranslatableLabel("qlf.categories"));
    // The selection is bound to scopeMaterialGroups; onBeforeSave later replaces that property
    // with a new HashSet built from this control's model.
    categoriesMultiSelect.setModel(new PropertyModel(getObject(), "scopeMaterialGroups"));
    leftChapter.addControl((CMControl) categoriesMultiSelect);

    // The separator sits between the left and right chapters of the two-column layout.
    doubleColumnsContainer.addControl((CMControl) new CSeparatorImpl());

    CMChapter<CMControl> rightChapter = (CMChapter) new CChapterImpl();
    doubleColumnsContainer.addControl(rightChapter);

    organizationsMultiselect = new COrganizationMultiSelectImpl(new PrefixCaptionMapper("qlf.organizations."));
    organizationsMultiselect.setLabel(new TranslatableLabel("qlf.organizations"));
    // Bound to scopeOrganizations and copied into a new set in onBeforeSave, like the categories
    // above.
    organizationsMultiselect.setModel(new PropertyModel(getObject(), "scopeOrganizations"));
    rightChapter.addControl((CMControl) organizationsMultiselect);
  }

  private void installUsage(CMAutoControlsContainer<CMControl> container) {
    CMAutoControlsContainer<CMControl> doubleColumnsContainer = (CMAutoControlsContainer) new CDoubleColumnsLayoutImpl();
    doubleColumnsContainer.setLabel(new TranslatableLabel("qlf.questionnaire.usage.chapter"));
    container.addControl(doubleColumnsContainer);

    CMChapter<CMControl> leftChapter = (CMChapter) new CChapterImpl();
    doubleColumnsContainer.addControl(leftChapter);

    visibleForDropDown = new CDropDownImpl();
    visibleForDropDown.setLabel(new TranslatableLabel("qlf.questionnaire.usage.visibleFor"));
    // Only INTERNAL and BOTH can be chosen, and with null selection turned off there is no empty
    // option.
    visibleForDropDown.setAvailableValues(Arrays.asList(EvaluatorsMode.INTERNAL, EvaluatorsMode.BOTH));
    visibleForDropDown.setAllowedNullSelection(false);
    visibleForDropDown.setModel(new PropertyModel(getObject(), "visibleFor"));
    // Each enum value is shown through a translation key generated from the value itself, so every
    // EvaluatorsMode constant needs a matching translation.
    visibleForDropDown.setValueRenderer(new DefaultOptionRenderer<EvaluatorsMode>() {
      @Override
      protected String representForDisplaying(EvaluatorsMode value) {
        return WicketUtility.getInstance().getTranslation(EnumTranslationUtil.generateTranslationKey(value));
      }
    });
    leftChapter.addControl(visibleForDropDown);

    doubleColumnsContainer.addControl((CMControl) new CSeparatorImpl());

    CMChapter<CMControl> rightChapter = (CMChapter) new CChapterImpl();
    doubleColumnsContainer.addControl(rightChapter);

    editableForDropDown = new CDropDownImpl();
    editableForDropDown.setLabel(new TranslatableLabel("qlf.questionnaire.usage.editableFor"));
    editableForDropDown.setValueRenderer(new DefaultOptionRenderer<EvaluatorsMode>() {
      @Override
      protected String representForDisplaying(EvaluatorsMode value) {
        return WicketUtility.getInstance().getTranslation(EnumTranslationUtil.generateTranslationKey(value));
      }
    });
    // Editable-for is fixed read-only and gets no list of available values, so it only displays
    // the stored editableFor value.
    editableForDropDown.setStateEvaluator(FixedStateEvaluator.READONLY);
    editableForDropDown.setModel(new PropertyModel(getObject(), "editableFor"));
    rightChapter.addControl(editableForDropDown);
  }

  private void installPresentment(CMAutoControlsContainer<CMControl> container) {
    CMAutoControlsContainer<CMControl> doubleColumnsContainer = (CMAutoControlsContainer) new CDoubleColumnsChapterImpl();
    doubleColumnsContainer.setLabel(new TranslatableLabel("qlf.questionnaire.presentment.chapter"));
    container.addControl(doubleColumnsContainer);

    CDropDown<ColumnMode> columnModeDropDown = new CDropDownImpl();
    columnModeDropDown.setLabel(new TranslatableLabel("qlf.questionnaire.columnMode.title"));
    columnModeDropDown.setAvailableValues(Arrays.asList(ColumnMode.ONE, ColumnMode.TWO));
    // Null selection is turned off, so the model's setObject is expected to receive ONE or TWO.
    columnModeDropDown.setAllowedNullSelection(false);
    // Maps the questionnaire's one-column flag to the column mode selection
    columnModeDropDown.setModel(new Model<ColumnMode>() {
      @Override
      public ColumnMode getObject() {
        ColumnMode mode;
        // The boolean maps to the mode: oneColumnLayout true gives ONE and false gives TWO.
        if (QLFQuestionnaireMasterDataSubTab.this.getObject().isOneColumnLayout()) {
          mode = ColumnMode.ONE;
        } else {
          mode = ColumnMode.TWO;
        }
        return mode;
      }

      @Override
      public void setObject(ColumnMode object) {
        // ONE stores oneColumnLayout true, and any other value stores false; for example, picking
        // TWO writes false.
        if (object.equals(ColumnMode.ONE)) {
          QLFQuestionnaireMasterDataSubTab.this.getObject().setOneColumnLayout(true);
        } else {
          QLFQuestionnaireMasterDataSubTab.this.getObject().setOneColumnLayout(false);
        }
        // The flag is raised on every write, even if the layout did not change, so the chapters
        // subtab is reloaded after the next save.
        shouldRefreshChapters = true;
      }
    });
    columnModeDropDown.setRelatedObjectHolder(new SimpleRelatedObjectHolder(getObject(), "oneColumnLayout"));
    doubleColumnsContainer.addControl(columnModeDropDown);

    doubleColumnsContainer.addControl((CMControl) new CSeparatorImpl());

    // The chapters-as-pages checkbox follows the separator in the same presentation chapter.
    installChapterAsPagesControl(doubleColumnsContainer);
  }

  private void installChapterAsPagesControl(CMAutoControlsContainer<CMControl> container) {
    CCheckBox chapterAsPagesCheckbox = new CCheckBoxImpl();
    // The checkbox is bound by property name to the domain object rather than through an explicit
    // model.
    chapterAsPagesCheckbox.bindToDomainObject("isChapterAsPages");
    chapterAsPagesCheckbox.setLabel(new TranslatableLabel("qlf.questionnaire.chapterAsPages"));
    container.addControl((CMControl) chapterAsPagesCheckbox);
  }

  @Override
  public void onBeforeSave() {
    super.onBeforeSave();
    // Both selections are copied into fresh HashSets, so the questionnaire keeps its own sets,
    // separate from the control models, and any duplicate entries collapse.
    getObject().setScopeMaterialGroups(new HashSet<>((Collection) categoriesMultiSelect.getObjectFromModel()));
    getObject().setScopeOrganizations(new HashSet<>((Collection) organizationsMultiselect.getObjectFromModel()));
  }

  @Override
  public void onAfterSave() {
    super.onAfterSave();
    // The flag is cleared before the refresh loop, so a later save without a column-mode change
    // does no reload.
    if (shouldRefreshChapters) {
      shouldRefreshChapters = false;

      // Each chapters subtab on the form panel first gets a reloaded questionnaire and then
      // updateSubTab, so it rebuilds against the saved layout.
      for (IMSubTab subTab : getFormPanel().getSubTabContainer().getSubTabs()) {
        if (subTab instanceof QLFQuestionnaireChaptersSubTab) {
          refreshQuestionnaireChaptersSubTabModel((QLFQuestionnaireChaptersSubTab) subTab);
          ((QLFQuestionnaireChaptersSubTab) subTab).updateSubTab();
        }
      }
    }
  }

  private void refreshQuestionnaireChaptersSubTabModel(QLFQuestionnaireChaptersSubTab subTab) {
    // The questionnaire is loaded by id, so the chapters subtab gets the persisted state after the
    // save, not this subtab's in-memory object.
    subTab.setObject(questionnaireLoader.load(getObject().getId()));
  }

  private void installTemplatesGrid(CMAutoControlsContainer<CMControl> mainContainer) {

    // This local CGrid is the visible control; its model resolves the cached grid model through
    // getTemplatesGridModel on each read.
    CGrid templatesGrid = new COpenableGridImpl();
    templatesGrid.setModel(new Model<IGrid>() {
      @Override
      public IGrid getObject() {
        return getTemplatesGridModel();
      }
    });
    templatesGrid.setLabel(new TranslatableLabel("masterdata.subtab.template.grid.label"));
    templatesGrid.setEntityIconName("qlfConf");

    mainContainer.addControl((CMControl) templatesGrid);

  }

  private IGrid getTemplatesGridModel() {
    // The first call builds the grid from the templates the service returns for this
    // questionnaire, and later calls return the same instance.
    if (templatesGrid == null) {
      templatesGrid = new PermittableDomainObjectCollectionGrid(
          TEMPLATE_VISIBLE_COLUMNS,
          templateService.getTemplatesByQuestionnaire(getObject()),
          new PrefixCaptionMapper("masterdata.subtab.template.grid."), BaseTemplate.class
      );
      // The new grid is refreshed once right after it is built, before it is returned.
      templatesGrid.refresh();
    }
    return templatesGrid;
  }
}
