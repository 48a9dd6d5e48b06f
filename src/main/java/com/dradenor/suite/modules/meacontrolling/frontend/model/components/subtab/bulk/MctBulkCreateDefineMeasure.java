/*
 * Builds the sub tab where a bulk-creation DTO gets its measure data: title, read-only template,
 * confidentiality, project, main focus, maturity level, four free-text fields, supplier, category,
 * organization and region selects, and a timeline of four dates with a time status. Nothing is
 * built in the constructor; an expand command calls initControlContainer once, which reads the
 * DTO's type and wires each control through Wicket models to the DTO's getters and setters.
 * Visibility and editability come from state evaluators that combine the box mode, the type's
 * Multiplicity per scope and the DTO's create-per flags, through setControlSelectState and
 * isVisibleControlSelect. The date boxes are kept in fields so the end-date validators can read
 * the start boxes' entered values.
 */
package com.dradenor.suite.modules.meacontrolling.frontend.model.components.subtab.bulk;

import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.controls.dropdown.entity.CEntityDropDownImpl;
import com.dradenor.suite.frontend.controls.select.CEntitySelect;
import com.dradenor.suite.frontend.controls.select.multi.CEntityMultiSelect;
import com.dradenor.suite.frontend.controls.select.single.CEntitySingleSelect;
import com.dradenor.suite.frontend.model.components.subtab.AbstractDomainObjectSubTab;
import com.dradenor.suite.kernel.hibernate.datasource.RestrictionCallbacks;
import com.dradenor.suite.modules.ccc.domain.components.Multiplicity;
import com.dradenor.suite.modules.md.domain.MaterialGroup;
import com.dradenor.suite.modules.md.domain.Organization;
import com.dradenor.suite.modules.md.domain.Region;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.modules.md.frontend.controls.select.multi.CMaterialGroupMultiSelectImpl;
import com.dradenor.suite.modules.md.frontend.controls.select.multi.COrganizationMultiSelectImpl;
import com.dradenor.suite.modules.md.frontend.controls.select.multi.CRegionMultiSelectImpl;
import com.dradenor.suite.modules.md.frontend.controls.select.multi.CSupplierMultiSelectImpl;
import com.dradenor.suite.modules.md.frontend.controls.select.single.CMaterialGroupSingleSelectImpl;
import com.dradenor.suite.modules.md.frontend.controls.select.single.COrganizationSingleSelectImpl;
import com.dradenor.suite.modules.md.frontend.controls.select.single.CRegionSingleSelectImpl;
import com.dradenor.suite.modules.md.frontend.controls.select.single.CSupplierSingleSelectImpl;
import com.dradenor.suite.modules.meacontrolling.domain.MctActionTemplate;
import com.dradenor.suite.modules.meacontrolling.domain.MctBulkCreateDTO;
import com.dradenor.suite.modules.meacontrolling.domain.MctMainFocus;
import com.dradenor.suite.modules.meacontrolling.domain.MctMaturityLevel;
import com.dradenor.suite.modules.meacontrolling.domain.MctMaturityLevelComparator;
import com.dradenor.suite.modules.meacontrolling.domain.MctMeasure;
import com.dradenor.suite.modules.meacontrolling.domain.MctTimeStatus;
import com.dradenor.suite.modules.meacontrolling.domain.MctType;
import com.dradenor.suite.modules.meacontrolling.frontend.controls.select.single.CMctProjectSingleSelectImpl;
import com.dradenor.suite.modules.meacontrolling.frontend.controls.status.CMctTimeStatusFieldImpl;
import com.dradenor.suite.modules.meacontrolling.services.MctTypeService;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CControl.ControlState;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.evaluator.FixedStateEvaluator;
import com.dradenor.suite.view.controls.base.evaluator.MappingStateEvaluator;
import com.dradenor.suite.view.controls.base.holder.relativity.PermissionRelatedClassHolder;
import com.dradenor.suite.view.controls.base.holder.relativity.SimpleRelatedObjectHolder;
import com.dradenor.suite.view.controls.base.selectable.renderer.DefaultOptionRenderer;
import com.dradenor.suite.view.controls.base.selectable.renderer.EnumValueRenderer;
import com.dradenor.suite.view.controls.checkbox.CCheckBox;
import com.dradenor.suite.view.controls.checkbox.CCheckBoxImpl;
import com.dradenor.suite.view.controls.datebox.CDateBox;
import com.dradenor.suite.view.controls.datebox.CDateBoxImpl;
import com.dradenor.suite.view.controls.dropdown.CDropDown;
import com.dradenor.suite.view.controls.dropdown.CDropDownImpl;
import com.dradenor.suite.view.controls.dropdown.info.CInfoDropDown;
import com.dradenor.suite.view.controls.label.CLabelImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.chapter.CChapterImpl;
import com.dradenor.suite.view.controls.layout.chapter.CMChapter;
import com.dradenor.suite.view.controls.layout.singlecolumn.CSingleColumnLayoutImpl;
import com.dradenor.suite.view.controls.layout.twincolumns.CDoubleColumnsLayoutImpl;
import com.dradenor.suite.view.controls.separator.CSeparatorImpl;
import com.dradenor.suite.view.controls.status.CStatusField;
import com.dradenor.suite.view.controls.text.CTextField;
import com.dradenor.suite.view.controls.text.CTextFieldImpl;
import com.dradenor.suite.view.controls.text.area.CTextArea;
import com.dradenor.suite.view.controls.text.area.CTextAreaImpl;
import com.dradenor.suite.view.controls.utils.ControlUtility;
import com.dradenor.suite.view.model.common.mode.BoxMode;
import com.dradenor.suite.view.utils.StringsUtil;
import com.dradenor.suite.view.wicket.models.FirstCollectionElementPropertyModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.apache.wicket.model.IModel;
import org.apache.wicket.model.Model;
import org.apache.wicket.model.PropertyModel;
import org.apache.wicket.validation.IValidatable;
import org.apache.wicket.validation.IValidator;
import org.apache.wicket.validation.validator.AbstractValidator;
import org.apache.wicket.validation.validator.StringValidator;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Sub tab over an MctBulkCreateDTO. The anonymous models below call getObject() on every access
 * rather than keeping their own copy of a value.
 */
public class MctBulkCreateDefineMeasure extends AbstractDomainObjectSubTab<MctBulkCreateDTO> {

  private static final String MCT_TYPE_FORM_NAME = "mctTypeFormPanel";

  /**
   * Status field bound to the DTO's timeStatus property, created in initControlContainer.
   */
  private CStatusField<MctTimeStatus> timeStatusField;

  @Autowired
  protected MctTypeService mctTypeService;

  /**
   * Plain labels placed between the supplier and category selects and between the organization and
   * region selects. Their own evaluators show them only when both neighbouring scopes are in use.
   */
  final CLabelImpl supplierDelimeter = new CLabelImpl();
  final CLabelImpl organizationDelimeter = new CLabelImpl();

  /**
   * Every scope gets both a multi select and a single select. The multi selects are always added
   * to their chapter, while a single select is added only for ONE or ONE_MANDATORY, and the
   * evaluators hide whichever of the pair doesn't fit the type's Multiplicity.
   */
  protected CEntityMultiSelect supplierMultiSelect;
  protected CEntitySingleSelect supplierSingleSelect;

  protected CEntityMultiSelect materialGroupMultiSelect;
  protected CEntitySingleSelect materialGroupSingleSelect;

  protected CEntityMultiSelect organizationMultiSelect;
  protected CEntitySingleSelect organizationSingleSelect;

  protected CEntityMultiSelect regionMultiSelect;
  protected CEntitySingleSelect regionSingleSelect;

  protected CTextField<String> titleField;

  protected CTextArea<String> problemDescriptionField;
  protected CTextArea<String> targetDefinitionField;

  protected CTextArea<String> courseOfActionField;
  protected CTextArea<String> riskEstimationField;


  CCheckBox confidentialCheckBox;

  /**
   * Snapshot of the DTO's type, taken at the start of initControlContainer. The select and
   * delimiter evaluators use this snapshot, while the main focus, maturity level and measure focus
   * container logic read the DTO's current type each time. A type change after building therefore
   * affects those three but not the scope selects.
   */
  MctType mctType;
  protected CMctProjectSingleSelectImpl projectField;

  /**
   * Read-only dropdown whose only option is the DTO's template.
   */
  private CInfoDropDown<MctActionTemplate> mctTemplateDropDown;

  protected CDropDown<MctMainFocus> mainFocusDropDown;
  protected CDropDown<MctMaturityLevel> maturityLevelDropDown;

  /**
   * Section holding the scope selects, with suppliers and categories in the left chapter and
   * organizations and regions in the right one.
   */
  protected CMAutoControlsContainer<CMControl> measureFocusContainer;
  protected CMChapter<CMControl> leftMeasureFocusChapter;
  protected CMChapter<CMControl> rightMeasureFocusChapter;

  /**
   * Assigned by the init methods. The end-date validators read plannedStartField and
   * actualStartField to get the start value entered in the same request.
   */
  private CDateBox plannedEndField;
  private CDateBox actualStartField;
  private CDateBox plannedStartField;
  private CDateBox actualEndField;

  /**
   * Only sets how the tab opens. Until the first expand every control field here is still null, so
   * code that touches them has to run after initControlContainer.
   */
  public MctBulkCreateDefineMeasure() {
    super();
    // Manual expanding
    setExpanded(false);
    // On sub tab activation
    setContentInitialization(ContentInitialization.ON_MANUAL_SUB_TAB_ACTIVATION);

    // Building the controls waits for the first expand, because the DTO's type decides which scope
    // selects exist. The command clears itself after one run so the controls are never built
    // twice.
    setOnExpandCommand(new ICommand() {

      @Override
      public void execute() {
        initControlContainer();
        // Re-applying the current box mode sends the state evaluators through the new controls,
        // which are created after the tab's mode was already set.
        setBoxMode(getBoxMode());
        setOnExpandCommand(null);
      }

    });
  }

  /**
   * Builds four sections in this order on a single-column root: general info, scope text, measure
   * focus selects and timeline. Each section is a two-column layout made of a left chapter, a
   * separator and a right chapter. A second call would build a fresh set of controls and set a new
   * container on the tab.
   */
  @SuppressWarnings("serial")
  protected void initControlContainer() {
    // mctType is read once here and then used by every evaluator and by
    // isSingleSelectControlAllowed. A null type would throw further down at the single-select
    // checks, so the type has to be set before the tab is expanded.
    mctType = getObject().getType();
    // The root container is set on the tab before any control is added, so every section below
    // hangs off the container the tab already holds.
    CMAutoControlsContainer<CMControl> controlsContainer = new CSingleColumnLayoutImpl();
    setControlContainer(controlsContainer);

    // -------------------------- GENERAL INFO ----------------------------
    final CMAutoControlsContainer<CMControl> generalInfoContainer = new CDoubleColumnsLayoutImpl();
    generalInfoContainer.setLabelKey("subtab.mctMeasure.masterData.generalInfoContainer");
    controlsContainer.addControl(generalInfoContainer);

    final CMChapter<CMControl> leftGeneralInfoChapter = new CChapterImpl();
    generalInfoContainer.addControl(leftGeneralInfoChapter);

    titleField = new CTextFieldImpl();
    // The anonymous model holds no value of its own. Each read and write goes straight to the
    // DTO's name, so the field shows whatever DTO getObject() currently returns.
    titleField.setModel(new Model<String>() {

      @Override
      public String getObject() {
        return MctBulkCreateDefineMeasure.this.getObject().getName();
      }

      @Override
      public void setObject(final String object) {
        MctBulkCreateDefineMeasure.this.getObject().setName(object);
      }
    });
    titleField.setLabelKey("formPanel.mctMeasure.name");
    // Values longer than 1000 characters fail validation: a 1001-character title is rejected,
    // while one of exactly 1000 passes. The four text areas below use the same limit.
    titleField.addValidators(new IValidator[] {new StringValidator.MaximumLengthValidator(1000)});
    leftGeneralInfoChapter.addControl(titleField);
    titleField.setRequired(true);

    // The template is shown read-only and its only option is the DTO's own template. It can't be
    // changed here, only displayed.
    mctTemplateDropDown = new CEntityDropDownImpl();
    mctTemplateDropDown.setSelectableObjectType(MctActionTemplate.class);
    // The selected value is the DTO's template at build time, and the available list below holds
    // only that template, so the dropdown can show no other choice.
    mctTemplateDropDown.setObjectToModel(getObject().getTemplate());

    List<MctActionTemplate> templateList = new ArrayList<>();
    templateList.add(getObject().getTemplate());
    mctTemplateDropDown.setAvailableValues(templateList);
    // The option text is the template's string representation passed through
    // StringsUtil.representString, shown without localization.
    mctTemplateDropDown.setValueRenderer(new DefaultOptionRenderer<MctActionTemplate>() {
      @Override
      protected String representForDisplaying(MctActionTemplate object) {
        return StringsUtil.representString(object.getStringRepresentation());
      }
    }.setLocalizeDisplayingRepresentation(false));

    mctTemplateDropDown.setStateEvaluator(FixedStateEvaluator.READONLY);
    mctTemplateDropDown.setLabelKey("formPanel.mctMeasure.template");
    // Marked required although it is read-only. Its value comes from the DTO, not from user input.
    mctTemplateDropDown.setRequired(true);
    leftGeneralInfoChapter.addControl(mctTemplateDropDown);

    confidentialCheckBox = new CCheckBoxImpl();
    // This PropertyModel is bound to the DTO instance present at build time, unlike the anonymous
    // models, which call getObject() on every access.
    confidentialCheckBox.setModel(new PropertyModel(getObject(), "confidential"));
    confidentialCheckBox.setLabelKey("formPanel.mctMeasure.confidential");
    leftGeneralInfoChapter.addControl(confidentialCheckBox);

    // -------------- right side of general information
    generalInfoContainer.addControl(new CSeparatorImpl());

    final CMChapter<CMControl> rightGeneralInfoChapter = new CChapterImpl();
    generalInfoContainer.addControl(rightGeneralInfoChapter);

    // initProjectField assigns projectField itself and returns the same instance, so this
    // assignment doesn't change which control is stored.
    projectField = initProjectField();
    rightGeneralInfoChapter.addControl(projectField);
    // ----------- main focus dropdown
    mainFocusDropDown = new CDropDownImpl();
    mainFocusDropDown.setLabelKey("formPanel.mctMeasure.mainFocus");
    // Fills the options before the model is set. The dropdown field is already assigned, so the
    // null guard inside the method passes, and with a null type the options stay unset.
    setAvailableValuesForMainFocusDropDown();
    mainFocusDropDown.setModel(new Model<MctMainFocus>() {
      @Override
      public void setObject(MctMainFocus object) {
        MctBulkCreateDefineMeasure.this.getObject().setMainFocus(object);
      }

      @Override
      public MctMainFocus getObject() {
        return MctBulkCreateDefineMeasure.this.getObject().getMainFocus();
      }
    });
    mainFocusDropDown.setValueRenderer(new DefaultOptionRenderer<MctMainFocus>() {
      @Override
      public String representForDisplaying(MctMainFocus object) {
        // Options are shown by the translation of their name, while the model receives the
        // MctMainFocus object itself.
        return object.getName().getTranslation();
      }
    });
    // The evaluator hides the main focus dropdown whenever the current type is missing or doesn't
    // allow a focus. It reads the type on each evaluation, so the control follows a later type
    // change.
    mainFocusDropDown.setStateEvaluator(new MappingStateEvaluator() {
      @Override
      public ControlState evaluate(BoxMode boxMode) {
        if (MctBulkCreateDefineMeasure.this.getObject().getType() != null && MctBulkCreateDefineMeasure.this.getObject().getType().isAllowFocus()) {
          // For a type that allows a focus, the normal mapping of MappingStateEvaluator decides
          // the state for the box mode.
          return super.evaluate(boxMode);
        } else {
          return ControlState.INVISIBLE;
        }
      }
    });
    // This sets the starting state directly so the dropdown is hidden before any evaluation runs.
    // The maturity level dropdown has no such step and depends on its evaluator alone.
    if (getObject().getType() == null || !getObject().getType().isAllowFocus()) {
      mainFocusDropDown.setState(ControlState.INVISIBLE);
    }
    rightGeneralInfoChapter.addControl(mainFocusDropDown);

    // ----------- maturity level dropdown
    maturityLevelDropDown = new CDropDownImpl();
    maturityLevelDropDown.setLabelKey("formPanel.mctMeasure.maturityLevel");
    setAvailableValuesForMaturityLevelDropDown();
    maturityLevelDropDown.setModel(new Model<MctMaturityLevel>() {
      @Override
      public void setObject(MctMaturityLevel object) {
        MctBulkCreateDefineMeasure.this.getObject().setMaturityLevel(object);
      }

      @Override
      public MctMaturityLevel getObject() {
        return MctBulkCreateDefineMeasure.this.getObject().getMaturityLevel();
      }
    });
    maturityLevelDropDown.setValueRenderer(new DefaultOptionRenderer<MctMaturityLevel>() {
      @Override
      public String representForDisplaying(MctMaturityLevel object) {
        return object.getName().getTranslation();
      }
    });
    // Keyed on isAllowMatLevel. A type with that flag off hides the dropdown in every box mode,
    // and so does a missing type.
    maturityLevelDropDown.setStateEvaluator(new MappingStateEvaluator() {
      @Override
      public ControlState evaluate(BoxMode boxMode) {
        if (MctBulkCreateDefineMeasure.this.getObject().getType() != null && MctBulkCreateDefineMeasure.this.getObject().getType().isAllowMatLevel()) {
          return super.evaluate(boxMode);
        } else {
          return ControlState.INVISIBLE;
        }
      }
    });

    rightGeneralInfoChapter.addControl(maturityLevelDropDown);

    // -------------------------- SCOPE ----------------------------
    final CMAutoControlsContainer<CMControl> scopeContainer = new CDoubleColumnsLayoutImpl();
    // This section holds the four free-text fields and uses the "objective" label key. The select
    // section further down uses the "scopeContainer" key.
    scopeContainer.setLabelKey("subtab.mctMeasure.masterData.objective");
    controlsContainer.addControl(scopeContainer);

    final CMChapter<CMControl> leftScopeChapter = new CChapterImpl();
    scopeContainer.addControl(leftScopeChapter);

    // The four text areas follow the title's pattern, with an anonymous model that reads and
    // writes one DTO property on each access and a 1000-character limit. None of them is marked
    // required, so each may be left empty.
    problemDescriptionField = new CTextAreaImpl();
    problemDescriptionField.setModel(new Model<String>() {

      @Override
      public String getObject() {
        return MctBulkCreateDefineMeasure.this.getObject().getDescription();
      }

      @Override
      public void setObject(final String object) {
        MctBulkCreateDefineMeasure.this.getObject().setDescription(object);
      }
    });
    problemDescriptionField.setLabelKey("formPanel.mctMeasure.problemDescription");
    problemDescriptionField.addValidators(new IValidator[] {new StringValidator.MaximumLengthValidator(1000)});
    leftScopeChapter.addControl(problemDescriptionField);

    targetDefinitionField = new CTextAreaImpl();
    targetDefinitionField.setModel(new Model<String>() {

      @Override
      public String getObject() {
        return MctBulkCreateDefineMeasure.this.getObject().getTargetDefinition();
      }

      @Override
      public void setObject(final String object) {
        MctBulkCreateDefineMeasure.this.getObject().setTargetDefinition(object);
      }
    });
    targetDefinitionField.setLabelKey("formPanel.mctMeasure.targetDefinition");
    targetDefinitionField.addValidators(new IValidator[] {new StringValidator.MaximumLengthValidator(1000)});
    leftScopeChapter.addControl(targetDefinitionField);

    // -------------- right side of scope
    scopeContainer.addControl(new CSeparatorImpl());

    final CMChapter<CMControl> rightScopeChapter = new CChapterImpl();
    scopeContainer.addControl(rightScopeChapter);

    courseOfActionField = new CTextAreaImpl();
    courseOfActionField.setModel(new Model<String>() {

      @Override
      public String getObject() {
        return MctBulkCreateDefineMeasure.this.getObject().getCourseOfAction();
      }

      @Override
      public void setObject(final String object) {
        MctBulkCreateDefineMeasure.this.getObject().setCourseOfAction(object);
      }
    });
    courseOfActionField.setLabelKey("formPanel.mctMeasure.courseOfAction");
    courseOfActionField.addValidators(new IValidator[] {new StringValidator.MaximumLengthValidator(1000)});
    rightScopeChapter.addControl(courseOfActionField);

    riskEstimationField = new CTextAreaImpl();
    riskEstimationField.setModel(new Model<String>() {

      @Override
      public String getObject() {
        return MctBulkCreateDefineMeasure.this.getObject().getRiskEstimation();
      }

      @Override
      public void setObject(final String object) {
        MctBulkCreateDefineMeasure.this.getObject().setRiskEstimation(object);
      }
    });
    riskEstimationField.setLabelKey("formPanel.mctMeasure.riskEstimation");
    riskEstimationField.addValidators(new IValidator[] {new StringValidator.MaximumLengthValidator(1000)});
    rightScopeChapter.addControl(riskEstimationField);
    // -------------------------- MEASURE FOCUS ----------------------------

    measureFocusContainer = new CDoubleColumnsLayoutImpl() {
      @Override
      public CControl<List<CMControl>> setState(ControlState state) {
        if (MctBulkCreateDefineMeasure.this.getObject().getType() == null) {
          super.setState(ControlState.INVISIBLE);
        } else {
          MctType type = MctBulkCreateDefineMeasure.this.getObject().getType();
          if (Multiplicity.NONE.equals(type.getMultiSupplierType()) && Multiplicity.NONE.equals(type.getMultiCategoryType()) && Multiplicity.NONE.equals(type.getMultiOrganizationType()) && Multiplicity.NONE
              .equals(type.getMultiRegionType())) {
            super.setState(ControlState.INVISIBLE);
          } else {
            super.setState(state);
          }
        }
        // The container itself is returned in every branch, whatever super.setState returns.
        return this;
      }

    };
    measureFocusContainer.setLabelKey("subtab.mctMeasure.masterData.scopeContainer");
    controlsContainer.addControl(measureFocusContainer);

    leftMeasureFocusChapter = new CChapterImpl();
    measureFocusContainer.addControl(leftMeasureFocusChapter);

    measureFocusContainer.addControl(new CSeparatorImpl());

    rightMeasureFocusChapter = new CChapterImpl();
    measureFocusContainer.addControl(rightMeasureFocusChapter);

    // The section starts out invisible. Its setState override and the per-select evaluators decide
    // what is shown after that.
    measureFocusContainer.setVisible(false);

    // -------------- suppliers ---------------------------------------------
    supplierMultiSelect = new CSupplierMultiSelectImpl() {
      // Once this select is INVISIBLE it stays INVISIBLE whatever state is requested, so a
      // container-wide state change can't bring back a select that the multiplicity rules hid.
      @Override
      public CControl<Collection<Supplier>> setState(ControlState state) {
        if (getState() == ControlState.INVISIBLE) {
          return super.setState(ControlState.INVISIBLE);
        } else {
          return super.setState(state);
        }
      }
    };
    // Binds the select to the "suppliers" property of the tab's domain object. Permissions are
    // checked against a property of MctMeasure, as with every scope select here.
    supplierMultiSelect.bindToDomainObject("suppliers");
    supplierMultiSelect.setPermissionRelatedClassHolder(new PermissionRelatedClassHolder(MctMeasure.class, "suppliers"));
    supplierMultiSelect.setLabelKey("formPanel.mctMeasure.suppliers");
    // Installs the evaluator that turns the box mode, the type's supplier multiplicity and the
    // create-per-supplier flag into a control state.
    setControlSelectState(supplierMultiSelect);
    leftMeasureFocusChapter.addControl(supplierMultiSelect);

    // Created for every type, so the field is set even when the branch below leaves the control
    // out of the chapter.
    supplierSingleSelect = new CSupplierSingleSelectImpl() {
      @Override
      public CControl<Supplier> setState(ControlState state) {
        if (getState() == ControlState.INVISIBLE) {
          return super.setState(ControlState.INVISIBLE);
        } else {
          return super.setState(state);
        }
      }
    };
    // A single select is only configured and added when the scope is ONE or ONE_MANDATORY. For
    // other multiplicities it is created but never placed in the chapter. It reads and writes the
    // first element of the DTO's "suppliers" collection.
    if (isSingleSelectControlAllowed(mctType.getMultiSupplierType())) {
      supplierSingleSelect.setLabelKey("formPanel.mctMeasure.suppliers");
      supplierSingleSelect.setModel(new FirstCollectionElementPropertyModel(getObject(), "suppliers"));
      supplierSingleSelect.setPermissionRelatedClassHolder(new PermissionRelatedClassHolder(MctMeasure.class, "suppliers"));
      setControlSelectState(supplierSingleSelect);
      leftMeasureFocusChapter.addControl(supplierSingleSelect);
    }

    // Added after the supplier selects whether or not the single select was placed, so it always
    // sits between the supplier and category controls.
    leftMeasureFocusChapter.addControl(supplierDelimeter);
    // the delimiter is only shown when both suppliers and categories are in scope
    supplierDelimeter.setStateEvaluator(new MappingStateEvaluator() {
      @Override
      public ControlState evaluate(BoxMode boxMode) {
        if (mctType != null) {
          if (!Multiplicity.NONE.equals(mctType.getMultiSupplierType()) && !Multiplicity.NONE.equals(mctType.getMultiCategoryType())) {
            // Besides returning the state, the evaluator sets visibility and state on the label
            // itself. Example: suppliers at MULTIPLE and categories at ONE are both in use, so the
            // label shows, while suppliers at NONE hides it.
            supplierDelimeter.setVisible(true);
            supplierDelimeter.setState(ControlState.ACTIVE);
            return ControlState.ACTIVE;
          } else {
            supplierDelimeter.setVisible(false);
            supplierDelimeter.setState(ControlState.INVISIBLE);
            return ControlState.INVISIBLE;
          }
        } else {
          return super.evaluate(boxMode);
        }
      }
    });

    // -------------- material group ----------------------------------------

    materialGroupMultiSelect = new CMaterialGroupMultiSelectImpl() {
      @Override
      public CControl<Collection<MaterialGroup>> setState(ControlState state) {
        if (getState() == ControlState.INVISIBLE) {
          return super.setState(ControlState.INVISIBLE);
        } else {
          return super.setState(state);
        }
      }

    };
    // The category selects bind to the "categories" property of the domain object.
    materialGroupMultiSelect.bindToDomainObject("categories");
    // The multi select binds to "categories", but the permission check uses the "materialGroups"
    // property of MctMeasure. The single select below uses the same pairing.
    materialGroupMultiSelect.setPermissionRelatedClassHolder(new PermissionRelatedClassHolder(MctMeasure.class, "materialGroups"));
    materialGroupMultiSelect.setLabelKey("formPanel.mctMeasure.categories");
    setControlSelectState(materialGroupMultiSelect);
    leftMeasureFocusChapter.addControl(materialGroupMultiSelect);

    materialGroupSingleSelect = new CMaterialGroupSingleSelectImpl() {
      @Override
      public CControl<MaterialGroup> setState(ControlState state) {
        if (getState() == ControlState.INVISIBLE) {
          return super.setState(ControlState.INVISIBLE);
        } else {
          return super.setState(state);
        }
      }
    };
    if (isSingleSelectControlAllowed(mctType.getMultiCategoryType())) {
      materialGroupSingleSelect.setLabelKey("formPanel.mctMeasure.categories");
      materialGroupSingleSelect.setModel(new FirstCollectionElementPropertyModel(getObject(), "categories"));
      materialGroupSingleSelect.setPermissionRelatedClassHolder(new PermissionRelatedClassHolder(MctMeasure.class, "materialGroups"));
      setControlSelectState(materialGroupSingleSelect);
      leftMeasureFocusChapter.addControl(materialGroupSingleSelect);
    }

    // -------------- organization
    // ----------------------------------------------

    organizationMultiSelect = new COrganizationMultiSelectImpl() {
      @Override
      public CControl<Collection<Organization>> setState(ControlState state) {
        if (getState() == ControlState.INVISIBLE) {
          return super.setState(ControlState.INVISIBLE);
        } else {
          return super.setState(state);
        }
      }
    };
    organizationMultiSelect.bindToDomainObject("organizations");
    organizationMultiSelect.setPermissionRelatedClassHolder(new PermissionRelatedClassHolder(MctMeasure.class, "organizations"));
    organizationMultiSelect.setLabelKey("formPanel.mctMeasure.organizations");
    setControlSelectState(organizationMultiSelect);
    // The organization and region selects go into the right chapter, mirroring suppliers and
    // categories on the left.
    rightMeasureFocusChapter.addControl(organizationMultiSelect);

    organizationSingleSelect = new COrganizationSingleSelectImpl() {
      @Override
      public CControl<Organization> setState(ControlState state) {
        if (getState() == ControlState.INVISIBLE) {
          return super.setState(ControlState.INVISIBLE);
        } else {
          return super.setState(state);
        }
      }
    };
    if (isSingleSelectControlAllowed(mctType.getMultiOrganizationType())) {
      organizationSingleSelect.setLabelKey("formPanel.mctMeasure.organizations");
      organizationSingleSelect.setModel(new FirstCollectionElementPropertyModel(getObject(), "organizations"));
      organizationSingleSelect.setPermissionRelatedClassHolder(new PermissionRelatedClassHolder(MctMeasure.class, "organizations"));
      setControlSelectState(organizationSingleSelect);
      rightMeasureFocusChapter.addControl(organizationSingleSelect);
    }

    rightMeasureFocusChapter.addControl(organizationDelimeter);
    // the delimiter is only shown when both organizations and regions are in scope
    organizationDelimeter.setStateEvaluator(new MappingStateEvaluator() {
      @Override
      public ControlState evaluate(BoxMode boxMode) {
        if (mctType != null) {
          // Example: organizations at ONE_MANDATORY and regions at MULTIPLE_MANDATORY are both in
          // use, so the label becomes ACTIVE. Either one at NONE makes it INVISIBLE.
          if (!Multiplicity.NONE.equals(mctType.getMultiOrganizationType()) && !Multiplicity.NONE.equals(mctType.getMultiRegionType())) {
            organizationDelimeter.setVisible(true);
            organizationDelimeter.setState(ControlState.ACTIVE);
            return ControlState.ACTIVE;
          } else {
            organizationDelimeter.setVisible(false);
            organizationDelimeter.setState(ControlState.INVISIBLE);
            return ControlState.INVISIBLE;
          }
        } else {
          return super.evaluate(boxMode);
        }
      }
    });
    // -------------- regions ----------------------------------------------

    regionMultiSelect = new CRegionMultiSelectImpl() {
      @Override
      public CControl<Collection<Region>> setState(ControlState state) {
        if (getState() == ControlState.INVISIBLE) {
          return super.setState(ControlState.INVISIBLE);
        } else {
          return super.setState(state);
        }
      }
    };
    regionMultiSelect.bindToDomainObject("regions");
    regionMultiSelect.setPermissionRelatedClassHolder(new PermissionRelatedClassHolder(MctMeasure.class, "regions"));
    regionMultiSelect.setLabelKey("formPanel.mctMeasure.regions");
    setControlSelectState(regionMultiSelect);
    rightMeasureFocusChapter.addControl(regionMultiSelect);

    regionSingleSelect = new CRegionSingleSelectImpl() {
      @Override
      public CControl<Region> setState(ControlState state) {
        if (getState() == ControlState.INVISIBLE) {
          return super.setState(ControlState.INVISIBLE);
        } else {
          return super.setState(state);
        }
      }
    };
    if (isSingleSelectControlAllowed(mctType.getMultiRegionType())) {
      regionSingleSelect.setLabelKey("formPanel.mctMeasure.regions");
      regionSingleSelect.setModel(new FirstCollectionElementPropertyModel(getObject(), "regions"));
      regionSingleSelect.setPermissionRelatedClassHolder(new PermissionRelatedClassHolder(MctMeasure.class, "regions"));
      setControlSelectState(regionSingleSelect);
      rightMeasureFocusChapter.addControl(regionSingleSelect);
    }

    // -------------------------- TIMELINE
    // ----------------------------------------------

    final CMAutoControlsContainer<CMControl> timelineContainer = new CDoubleColumnsLayoutImpl();
    timelineContainer.setLabelKey("subtab.mctMeasure.masterData.timelineContainer");
    controlsContainer.addControl(timelineContainer);

    // left side
    final CMChapter<CMControl> leftTimelineChapter = new CChapterImpl();
    timelineContainer.addControl(leftTimelineChapter);

    timelineContainer.addControl(new CSeparatorImpl());
    // right side
    final CMChapter<CMControl> rightTimelineChapter = new CChapterImpl();
    timelineContainer.addControl(rightTimelineChapter);

    // These locals shadow the fields of the same name, and the init methods assign both. The
    // validators in initPlannedEndDate and initActualEndDate read the fields.
    final CDateBox plannedStartField = initPlannedStartDateField();
    leftTimelineChapter.addControl(plannedStartField);

    final CDateBox actualStartField = initActualStartDate();
    leftTimelineChapter.addControl(actualStartField);

    timeStatusField = new CMctTimeStatusFieldImpl();
    timeStatusField.setLabelKey("formPanel.mctMeasure.timeStatus");
    timeStatusField.setModel(new PropertyModel(getObject(), "timeStatus"));
    timeStatusField.setValueRenderer(EnumValueRenderer.<MctTimeStatus> get());
    leftTimelineChapter.addControl(timeStatusField);

    // initPlannedEndDate attaches a validator that reads the plannedStartField field at validation
    // time. That field was assigned above by initPlannedStartDateField, and the actual end
    // validator reads actualStartField the same way.
    final CDateBox plannedEndField = initPlannedEndDate();
    rightTimelineChapter.addControl(plannedEndField);

    final CDateBox actualEndField = initActualEndDate();
    rightTimelineChapter.addControl(actualEndField);

    // A new object gets today as the default for all four dates. An existing one gets its planned
    // dates as the defaults for the actual dates, or today if they are missing. This replaces the
    // defaults set inside the init methods.
    if (getObject().isNew()) {
      plannedStartField.setDefaultDate(new Date());
      plannedEndField.setDefaultDate(new Date());
      actualStartField.setDefaultDate(new Date());
      actualEndField.setDefaultDate(new Date());
    } else {
      // Example: an existing DTO with a planned start but no planned end gets the planned start as
      // the actual start default and today as the actual end default. The planned fields get no
      // default in this branch.
      actualStartField.setDefaultDate(getObject().getPlannedStartDate() != null ? getObject().getPlannedStartDate() : new Date());
      actualEndField.setDefaultDate(getObject().getPlannedEndDate() != null ? getObject().getPlannedEndDate() : new Date());
    }
  }

  /**
   * This does nothing when there is no object or type, and also when it runs before the dropdown
   * exists. The levels are copied and sorted with MctMaturityLevelComparator, so the type's own
   * collection is left untouched.
   */
  protected void setAvailableValuesForMaturityLevelDropDown() {
    if ((getObject() != null) && (getObject().getType() != null)) {
      List<MctMaturityLevel> maturityLevels = new ArrayList<MctMaturityLevel>();
      maturityLevels.addAll(getObject().getType().getMaturityLevels());
      Collections.sort(maturityLevels, new MctMaturityLevelComparator());
      if (maturityLevelDropDown != null) {
        maturityLevelDropDown.setAvailableValues(maturityLevels);
      }
    }
  }

  /**
   * Same guards as the maturity list. Focuses keep the order of the type's collection and are not
   * sorted.
   */
  protected void setAvailableValuesForMainFocusDropDown() {
    if ((getObject() != null) && (getObject().getType() != null)) {
      List<MctMainFocus> focuses = new ArrayList<MctMainFocus>();
      focuses.addAll(getObject().getType().getMainFocuses());
      if (mainFocusDropDown != null) {
        mainFocusDropDown.setAvailableValues(focuses);
      }
    }
  }

  /**
   * Builds the related-project select bound to the DTO's "project" property. It assigns the
   * projectField field itself and returns it.
   */
  @SuppressWarnings("serial")
  protected CMctProjectSingleSelectImpl initProjectField() {
    projectField = new CMctProjectSingleSelectImpl("mctProjectSingleSelectModalPanel");
    projectField.setModel(new PropertyModel(getObject(), "project"));
    // Deleted projects are kept out of the selection.
    projectField.addRestrictionsCriteria(RestrictionCallbacks.notDeleted());
    projectField.setLabelKey("formPanel.mctMeasure.relatedProject");
    // The related object holder is given the project present at build time together with the
    // "name" property.
    projectField.setRelatedObjectHolder(new SimpleRelatedObjectHolder(getObject().getProject(), "name"));
    return projectField;
  }

  /**
   * Setting control select with constants visibility.
   *
   * @param entitySelect control select for supplier, materialgroup, organization and region
   */
  private void setControlSelectState(final CEntitySelect entitySelect) {
    // The evaluator finds the scope by the select's class, and the anonymous subclasses built in
    // initControlContainer still match instanceof against their base classes. It takes the
    // multiplicity from the mctType snapshot and the create-per flag from the current DTO. In EDIT
    // a select that fits is INACTIVE when one object is created per scope value and ACTIVE
    // otherwise. In VIEW it is INACTIVE or READONLY. A select that doesn't fit the multiplicity is
    // INVISIBLE in both modes.
    entitySelect.setStateEvaluator(new MappingStateEvaluator() {
      @Override
      public ControlState evaluate(BoxMode boxMode) {

        if (mctType != null) {
          // Stays null for a select of any other class, and isVisibleControlSelect treats that as
          // not visible.
          Multiplicity scope = null;
          boolean createPerScopeObject = false;

          if (entitySelect instanceof CSupplierMultiSelectImpl || entitySelect instanceof CSupplierSingleSelectImpl) {
            scope = mctType.getMultiSupplierType();
            createPerScopeObject = getObject().isCreatePerSupplier();
          } else if (entitySelect instanceof COrganizationMultiSelectImpl || entitySelect instanceof COrganizationSingleSelectImpl) {
            scope = mctType.getMultiOrganizationType();
            createPerScopeObject = getObject().isCreatePerOrganization();
          } else if (entitySelect instanceof CMaterialGroupMultiSelectImpl || entitySelect instanceof CMaterialGroupSingleSelectImpl) {
            scope = mctType.getMultiCategoryType();
            createPerScopeObject = getObject().isCreatePerCategory();
          } else if (entitySelect instanceof CRegionMultiSelectImpl || entitySelect instanceof CRegionSingleSelectImpl) {
            scope = mctType.getMultiRegionType();
            createPerScopeObject = getObject().isCreatePerRegion();
          }

          if (BoxMode.EDIT.equals(boxMode)) {
            // isVisibleControlSelect also sets the select's required flag, so every EDIT or VIEW
            // evaluation refreshes it from the multiplicity. Example: categories at ONE_MANDATORY
            // with createPerCategory false in EDIT makes the multi select INVISIBLE and the single
            // select required and ACTIVE.
            if (isVisibleControlSelect(entitySelect, scope)) {
              if (createPerScopeObject) {
                return ControlState.INACTIVE;
              } else {
                return ControlState.ACTIVE;
              }
            } else {
              return ControlState.INVISIBLE;
            }
          }

          if (BoxMode.VIEW.equals(boxMode)) {
            if (isVisibleControlSelect(entitySelect, scope)) {
              if (createPerScopeObject) {
                return ControlState.INACTIVE;
              } else {
                return ControlState.READONLY;
              }
            } else {
              return ControlState.INVISIBLE;
            }
          }
        }
        // With no type snapshot, or in a box mode other than EDIT and VIEW, the regular mapping of
        // MappingStateEvaluator decides.
        return super.evaluate(boxMode);
      }
    });
  }

  /**
   * Only ONE and ONE_MANDATORY allow a single select. For NONE, the MULTIPLE values and null this
   * returns false.
   */
  private boolean isSingleSelectControlAllowed(Multiplicity scope) {
    if (Multiplicity.ONE.equals(scope) || Multiplicity.ONE_MANDATORY.equals(scope)) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * Check if controlng select is visible respecting Multiplicity type.
   *
   * @param controlSelect specific controlng select
   * @param projectTypeScopeValue Multiplicity type
   * @return true if controlng select can be shown
   */
  protected boolean isVisibleControlSelect(final CEntitySelect controlSelect, final Multiplicity projectTypeScopeValue) {
    // Holds the decision table, which also sets the required flag as a side effect. NONE hides
    // both kinds of select, ONE and ONE_MANDATORY show only a select that isn't a
    // CEntityMultiSelect, and MULTIPLE and MULTIPLE_MANDATORY show only a CEntityMultiSelect. The
    // two mandatory values set required to true and the other three set it to false.
    if (Multiplicity.NONE.equals(projectTypeScopeValue)) {
      controlSelect.setRequired(false);
      return false;
    }
    if (Multiplicity.ONE.equals(projectTypeScopeValue)) {
      controlSelect.setRequired(false);
      if (controlSelect instanceof CEntityMultiSelect) {
        return false;
      } else {
        return true;
      }
    }
    if (Multiplicity.ONE_MANDATORY.equals(projectTypeScopeValue)) {
      controlSelect.setRequired(true);
      if (controlSelect instanceof CEntityMultiSelect) {
        return false;
      } else {
        return true;
      }
    }
    if (Multiplicity.MULTIPLE.equals(projectTypeScopeValue)) {
      controlSelect.setRequired(false);
      if (controlSelect instanceof CEntityMultiSelect) {
        return true;
      } else {
        return false;
      }
    }
    if (Multiplicity.MULTIPLE_MANDATORY.equals(projectTypeScopeValue)) {
      controlSelect.setRequired(true);
      if (controlSelect instanceof CEntityMultiSelect) {
        return true;
      } else {
        return false;
      }
    }
    // A null or any other multiplicity returns false without touching the required flag.
    return false;
  }

  /**
   * Updates the appearance of a control select directly.
   *
   * @see #setControlSelectState(CEntitySelect)
   */
  protected void updateControlSelect(final CEntitySelect controlSelect, final Multiplicity projectTypeMultiSelectValue, final boolean createPerScopeObject) {

    // Applies visibility, required flag and state at once instead of through an evaluator,
    // following the same table as isVisibleControlSelect. A select that fits is ACTIVE, or
    // INACTIVE with createPerScopeObject, in any box mode. A null multiplicity matches no branch
    // and changes nothing. For the selects built here, the setState overrides keep an INVISIBLE
    // select INVISIBLE even when this asks for ACTIVE or INACTIVE, though setVisible(true) is
    // still applied.
    if (Multiplicity.NONE.equals(projectTypeMultiSelectValue)) {
      controlSelect.setVisible(false);
      controlSelect.setRequired(false);
      controlSelect.setState(ControlState.INVISIBLE);
    }

    if (Multiplicity.MULTIPLE.equals(projectTypeMultiSelectValue)) {
      controlSelect.setRequired(false);
      if (controlSelect instanceof CEntityMultiSelect) {
        controlSelect.setVisible(true);
        if (createPerScopeObject) {
          controlSelect.setState(ControlState.INACTIVE);
        } else {
          controlSelect.setState(ControlState.ACTIVE);
        }
      } else {
        controlSelect.setVisible(false);
        controlSelect.setState(ControlState.INVISIBLE);
      }
    }

    if (Multiplicity.ONE.equals(projectTypeMultiSelectValue)) {
      controlSelect.setRequired(false);
      if (controlSelect instanceof CEntityMultiSelect) {
        controlSelect.setVisible(false);
        controlSelect.setState(ControlState.INVISIBLE);
      } else {
        controlSelect.setVisible(true);
        if (createPerScopeObject) {
          controlSelect.setState(ControlState.INACTIVE);
        } else {
          controlSelect.setState(ControlState.ACTIVE);
        }
      }
    }

    if (Multiplicity.ONE_MANDATORY.equals(projectTypeMultiSelectValue)) {
      controlSelect.setRequired(true);
      if (controlSelect instanceof CEntityMultiSelect) {
        controlSelect.setVisible(false);
        controlSelect.setState(ControlState.INVISIBLE);
      } else {
        controlSelect.setVisible(true);
        if (createPerScopeObject) {
          controlSelect.setState(ControlState.INACTIVE);
        } else {
          controlSelect.setState(ControlState.ACTIVE);
        }
      }
    }

    if (Multiplicity.MULTIPLE_MANDATORY.equals(projectTypeMultiSelectValue)) {
      controlSelect.setRequired(true);
      if (controlSelect instanceof CEntityMultiSelect) {
        controlSelect.setVisible(true);
        if (createPerScopeObject) {
          controlSelect.setState(ControlState.INACTIVE);
        } else {
          controlSelect.setState(ControlState.ACTIVE);
        }
      } else {
        controlSelect.setVisible(false);
        controlSelect.setState(ControlState.INVISIBLE);
      }
    }
  }

  protected CDateBox initPlannedStartDateField() {
    plannedStartField = new CDateBoxImpl();
    // The raw IModel reads and writes the DTO's planned start on each access, and detach is empty
    // because the model holds no state of its own. setObject casts to Date, so the control has to
    // deliver a Date or null.
    plannedStartField.setModel(new IModel() {
      @Override
      public Object getObject() {
        return MctBulkCreateDefineMeasure.this.getObject().getPlannedStartDate();
      }

      @Override
      public void setObject(Object object) {
        MctBulkCreateDefineMeasure.this.getObject().setPlannedStartDate((Date) object);
      }

      @Override
      public void detach() {
      }
    });
    plannedStartField.setLabelKey("formPanel.mctMeasure.plannedStartDate");

    return plannedStartField;
  }

  protected CDateBox initActualStartDate() {
    // Bound to the DTO's actual start through the same kind of stateless raw IModel as the planned
    // start box.
    actualStartField = new CDateBoxImpl();
    actualStartField.setModel(new IModel() {
      @Override
      public Object getObject() {
        return MctBulkCreateDefineMeasure.this.getObject().getActualStartDate();
      }

      @Override
      public void setObject(Object object) {
        MctBulkCreateDefineMeasure.this.getObject().setActualStartDate((Date) object);
      }

      @Override
      public void detach() {
      }
    });
    actualStartField.setLabelKey("formPanel.mctMeasure.actualStartDate");

    // Before the user enters a value, the actual start date defaults to the planned start date.
    // initControlContainer later sets the defaults again.
    if ((getObject().getPlannedStartDate() != null) && (getObject().getActualStartDate() == null)) {
      actualStartField.setDefaultDate(getObject().getPlannedStartDate());
    }

    return actualStartField;
  }

  protected CDateBox initPlannedEndDate() {
    plannedEndField = new CDateBoxImpl();
    plannedEndField.setLabelKey("formPanel.mctMeasure.plannedEndDate");
    plannedEndField.setModel(new IModel() {
      @Override
      public Object getObject() {
        return MctBulkCreateDefineMeasure.this.getObject().getPlannedEndDate();
      }

      @Override
      public void setObject(Object object) {
        MctBulkCreateDefineMeasure.this.getObject().setPlannedEndDate((Date) object);
      }

      @Override
      public void detach() {
      }
    });

    // The start date is read from the converted input of the start field in the same request, not
    // from the model, so both fields are checked against what was just entered. If either date is
    // empty the check is skipped. An equal start and end date passes.
    plannedEndField.addValidators(new IValidator[] {new AbstractValidator() {
      @Override
      protected void onValidate(IValidatable validatable) {
        Date plannedStartDate = ControlUtility.getConvertedInput(plannedStartField);
        Date plannedEndDate = (Date) validatable.getValue();

        if (plannedStartDate != null && plannedEndDate != null) {
          // Example: a start entered one day after the end triggers the error, while the same day
          // passes because Date.before is strict.
          if (plannedEndDate.before(plannedStartDate)) {
            error(validatable, "mctMeasure.validation.exception.plannedenddate.before.plannedstartdate");
          }
        }
      }
    }});
    return plannedEndField;
  }

  protected CDateBox initActualEndDate() {
    actualEndField = new CDateBoxImpl();
    actualEndField.setLabelKey("formPanel.mctMeasure.actualEndDate");
    actualEndField.setModel(new IModel() {
      @Override
      public Object getObject() {
        return MctBulkCreateDefineMeasure.this.getObject().getActualEndDate();
      }

      @Override
      public void setObject(Object object) {
        MctBulkCreateDefineMeasure.this.getObject().setActualEndDate((Date) object);
      }

      @Override
      public void detach() {
      }
    });

    // Mirrors the actual start rule, so with a planned end and no actual end the planned end
    // becomes the default.
    if ((getObject().getPlannedEndDate() != null) && (getObject().getActualEndDate() == null)) {
      actualEndField.setDefaultDate(getObject().getPlannedEndDate());
    }

    // Same rule for the actual dates: the end date may not be before the start date, equal dates
    // pass, and an empty date skips the check.
    actualEndField.addValidators(new IValidator[] {new AbstractValidator() {
      @Override
      protected void onValidate(IValidatable validatable) {
        Date actualStartDate = ControlUtility.getConvertedInput(actualStartField);
        Date actualEndDate = (Date) validatable.getValue();

        if (actualStartDate != null && actualEndDate != null) {
          // Example: an actual end one day before the actual start is rejected with its own
          // message key, while the same day passes.
          if (actualEndDate.before(actualStartDate)) {
            error(validatable, "mctMeasure.validation.exception.actualenddate.before.actualstartdate");
          }
        }
      }
    }});
    return actualEndField;
  }

  /**
   * Returns the current moment from a Calendar in the default time zone and locale. The Date holds
   * the same instant that new Date() would give.
   */
  private static Date getCurrentDate() {
    return Calendar.getInstance().getTime();
  }
}
