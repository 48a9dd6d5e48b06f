/*
 * Builds the editable master-data form of an assessment: a key-data chapter with code, title and
 * template, supplier and contract selectors, and a scope chapter. The subtab keeps no domain logic
 * of its own. Template loading and participant handling go to AssessmentViewModel, and scope
 * configuration goes to a ScopeViewModel; both are injected by Spring and wired to the current
 * assessment before any control is built. A template change flows from the drop-down through the
 * view model, which updates the assessment's type. The scope chapter and the supplier and contract
 * controls are then rebuilt from that type. Edits to suppliers or contracts raise a flag that
 * isScopeChanged reports.
 */
package com.dradenor.suite.modules.ris.frontend.subtab;

import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.controls.dropdown.entity.CEntityDropDownImpl;
import com.dradenor.suite.frontend.model.components.subtab.AbstractBasicEntitySubTab;
import com.dradenor.suite.modules.ccc.domain.components.Multiplicity;
import com.dradenor.suite.modules.contract.domain.ContractInfo;
import com.dradenor.suite.modules.ris.domain.ScopeContainer;
import com.dradenor.suite.modules.ris.domain.process.Template;
import com.dradenor.suite.modules.ris.domain.process.assessment.Assessment;
import com.dradenor.suite.modules.ris.frontend.control.scope.ContractControlBuilder;
import com.dradenor.suite.modules.ris.frontend.control.scope.ScopeChapter;
import com.dradenor.suite.modules.ris.frontend.control.scope.ScopeViewModel;
import com.dradenor.suite.modules.ris.frontend.control.scope.SupplierControlBuilder;
import com.dradenor.suite.modules.ris.frontend.util.UIUtil;
import com.dradenor.suite.proxy.ecm.common.domain.ECMBusinessObject;
import com.dradenor.suite.proxy.ecm.common.frontend.select.multi.CContractMultiSelectImpl;
import com.dradenor.suite.proxy.ecm.common.frontend.select.single.CContractSingleSelectImpl;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.editable.OnValueChangedProcessingMoment;
import com.dradenor.suite.view.controls.base.evaluator.IStateEvaluatorNew;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.twincolumns.chapter.CMDoubleColumnsChapter;
import com.dradenor.suite.view.controls.layout.virtual.CVirtualLayoutImpl;
import com.dradenor.suite.view.controls.select.CSelect;
import com.dradenor.suite.view.controls.text.CTextField;
import com.dradenor.suite.view.model.common.action.Action;
import com.dradenor.suite.view.model.common.mode.BoxMode;
import com.dradenor.suite.view.model.components.common.reference.BoxReference;
import com.dradenor.suite.view.model.components.common.reference.IViewComponentReference;
import com.dradenor.suite.view.wicket.models.IValueHolder;

import java.util.Collection;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Required;

/**
 * subtab for showing and editing the master data, list of scope suppliers and list of scope contracts
 *
 */
public class AssessmentMasterDataSubTab extends AbstractBasicEntitySubTab<Assessment> {

  private AssessmentViewModel viewModel;
  private ScopeViewModel scopeViewModel;

  /**
   * Created eagerly but only configured and filled in installScopeChapter; it tracks its own scope
   * changes, which isScopeChanged combines with outerScopeChanged.
   */
  private ScopeChapter scopeChapter = new ScopeChapter();

  /**
   * Set to true by the supplier and contract change handlers. Nothing in this class resets it, so
   * once set it stays true for this subtab instance.
   */
  private boolean outerScopeChanged;

  /**
   * Holder for the dynamically rebuilt supplier and contract selectors; it is null until
   * installSupplierAndContractControls runs, so rebuildSupplierAndContractControls must not be
   * called earlier.
   */
  private CMAutoControlsContainer<CMControl> supplierScopeContainer;

  @Override
  protected void initControlContainer() {
    // The view models must be set up first: the template drop-down reads the available templates,
    // and the scope and supplier controls read the scope configuration.
    initViewModels();
    CMAutoControlsContainer<CMControl> mainContainer = UIUtil.initMainContainer(this);
    installKeyDataChapter(mainContainer);
    installScopeChapter(mainContainer);
  }

  private void initViewModels() {
    viewModel.setAssessment(getObject());
    viewModel.setParticipantService(UIUtil.findParticipantService(getSubTabContainer()));
    // init may auto-select a template when exactly one is available, which sets the assessment's
    // type; the scope configuration is therefore read from getObject().getType() only after this
    // call.
    viewModel.init();

    scopeViewModel.setScopeContainer(getObject());
    scopeViewModel.setScopeConfiguration(getObject().getType());
    scopeViewModel.setOuterSupplierMode(true);
  }

  /* initialization - key data chapter */

  private void installKeyDataChapter(CMAutoControlsContainer<CMControl> container) {
    CMDoubleColumnsChapter<CMControl> keyDataChapter = UIUtil.initChapter(container, "subtab.assessment.keyData.chapterTitle");

    UIUtil.installCodeField(keyDataChapter, "code");
    installTitleField(keyDataChapter);
    installTemplateDropDown(keyDataChapter);

    // Starts the second column, so the supplier and contract controls sit beside code, title and
    // template.
    UIUtil.newColumn(keyDataChapter);

    installSupplierAndContractControls(keyDataChapter);
  }

  private void installTitleField(CMDoubleColumnsChapter<CMControl> keyDataChapter) {
    CTextField<String> titleField = UIUtil.installTitleField(keyDataChapter, "title");
    // Unlike the code field, the title is optional here.
    titleField.setRequired(false);
  }

  private void installTemplateDropDown(final CMDoubleColumnsChapter<CMControl> container) {
    CEntityDropDownImpl<Template> templateDropDown = new CEntityDropDownImpl<Template>();
    // For an assessment that is not new, the view model never loads templates, so this list stays
    // empty.
    templateDropDown.setAvailableValues(viewModel.getAvailableTemplates());
    templateDropDown.setSelectableObjectType(Template.class);
    templateDropDown.bindToDomainObject("template");
    templateDropDown.setOnValueChangedCommand(new ICommand() {
      @Override
      public void execute() {
        onTemplateChange();
      }
    });
    container.addControl(templateDropDown);

    // Read-only is applied both immediately and through a state evaluator; for an existing
    // assessment isTemplateEditable is false and the drop-down cannot be changed.
    UIUtil.setReadOnlyIfTrue(templateDropDown, !viewModel.isTemplateEditable());
    templateDropDown.setStateEvaluator(UIUtil.readOnlyIfNotNewEvaluator(this));
    templateDropDown.setRequired(true);
  }

  /**
   * UI components for supplier & contract selection are dynamically built on OnChangeTemplate. This container
   * support their automatic rebuilding.
   */
  private void installSupplierAndContractControls(CMAutoControlsContainer<CMControl> container) {
    // A virtual layout lets the selectors be cleared and re-added in place without rebuilding the
    // key-data chapter.
    supplierScopeContainer = (CMAutoControlsContainer) new CVirtualLayoutImpl();
    container.addControl(supplierScopeContainer);

    rebuildSupplierAndContractControls();
  }

  /* initialization - scope chapter */

  private void installScopeChapter(CMAutoControlsContainer<CMControl> container) {
    scopeChapter.setLabelKey("subtab.assessment.scope.chapterTitle");

    // Each builder binds to the assessment collection of the same name, so these strings must
    // match the domain property names.
    scopeChapter.getOrganizationScopeBuilder().setScopeCollectionField("scopeOrganizations");
    scopeChapter.getRegionScopeBuilder().setScopeCollectionField("scopeRegions");
    scopeChapter.getMaterialGroupScopeBuilder().setScopeCollectionField("scopeMaterialGroups");

    scopeChapter.setViewModel(scopeViewModel);

    container.addControl(scopeChapter);
    scopeChapter.rebuildScopeChapter();
  }

  /**
   * True when either the scope chapter reports a change or a supplier or contract selection was
   * changed on this subtab.
   */
  protected boolean isScopeChanged() {
    return scopeChapter.isScopeChanged() || outerScopeChanged;
  }

  /* event processing */

  private void onTemplateChange() {
    // The view model replaces template, type and scorecard, or clears all three when the selection
    // is null. The scope configuration is refreshed from the new type before anything is rebuilt,
    // so the rebuilt controls use the new type.
    viewModel.onTemplateChange(getObject().getTemplate());

    scopeViewModel.setScopeConfiguration(getObject().getType());
    scopeChapter.rebuildScopeChapter();
    rebuildSupplierAndContractControls();
  }

  private void rebuildSupplierAndContractControls() {
    // Removes the previous selectors first, so repeated rebuilds never stack duplicate controls.
    supplierScopeContainer.removeAllControls();
    // When suppliers are hidden for the current configuration, the holder stays empty and no
    // contract selector is built either.
    if (scopeViewModel.areSuppliersVisible()) {
      final CSelect supplierScopeControl = installSupplierControl(supplierScopeContainer);
      final CSelect contractControl = installContractControl(supplierScopeContainer);

      resolveContractControlState(supplierScopeControl, contractControl);
    }
  }

  private CSelect installSupplierControl(CMAutoControlsContainer<CMControl> container) {
    // The type's supplier multiplicity decides what kind of control the builder returns, so this
    // assumes a template, and therefore a type, is set whenever suppliers are visible.
    Multiplicity supplierMultiplicity = getObject().getType().getSupplierMultiplicity();
    SupplierControlBuilder supplierControlBuilder = new SupplierControlBuilder();
    supplierControlBuilder.setScopeCollectionField("scopeSuppliers");
    final CSelect supplierScopeControl = supplierControlBuilder.buildScopeControl(getObject(), supplierMultiplicity);

    // The supplier change is processed immediately because it must clear the contracts and rebuild
    // the contract selector right away.
    supplierScopeControl.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
    supplierScopeControl.setOnValueChangedAction(new Action(new ICommand() {
      @Override
      public void execute() {
        // A new supplier makes the old contract choice meaningless, so the assessment's contracts
        // are cleared before the selectors are rebuilt. This subtab's box is listed as the related
        // component of a successful action.
        outerScopeChanged = true;
        getObject().getContracts().clear();
        rebuildSupplierAndContractControls();
      }
    }).setRelatedComponentsOnSuccess(new IViewComponentReference[] { new BoxReference(this) }));

    container.addControl((CMControl) supplierScopeControl);
    return supplierScopeControl;
  }

  private CSelect installContractControl(CMAutoControlsContainer<CMControl> container) {
    Multiplicity contractMultiplicity = getObject().getType().getContractMultiplicity();
    // The builder picks the control type from the contract multiplicity; setContractsToModel
    // handles the single-select and multi-select implementations.
    final CSelect contractControl = new ContractControlBuilder().buildScopeControl(getObject(), contractMultiplicity);
    // The label depends on the supplier sub-dimension, not on the contract settings.
    contractControl.setLabelKey(getSupplierSubDimensionLabelKey());


    // Unlike the supplier selector, contract changes are processed later, and the selection is
    // copied into scopeContracts only at that point.
    contractControl.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.LATER);

    contractControl.setOnValueChangedCommand(
        new ICommand() {
          @Override
          public void execute() {
            outerScopeChanged = true;
            setContractsToModel(contractControl);
          }
        });


    container.addControl((CMControl) contractControl);

    return contractControl;
  }

  /**
   * The evaluator is consulted when the control's state is needed, so it reflects the current
   * supplier value and scope visibility each time instead of a state fixed at build time.
   */
  private void resolveContractControlState(final CSelect supplierScopeControl, final CSelect contractControl) {

    contractControl.setStateEvaluator(
        new IStateEvaluatorNew() {
          @Override
          public CControl.ControlState evaluate(IValueHolder<BoxMode> boxModeHolder) {
            // The precedence is: contracts hidden gives INVISIBLE; no supplier selected gives
            // INACTIVE; otherwise VIEW mode gives READONLY and any other mode gives ACTIVE.
            if (scopeViewModel.areContractsVisible()) {
              if (supplierScopeControl.getValue() != null) {
                return (boxModeHolder.getValue() == BoxMode.VIEW) ? CControl.ControlState.READONLY : CControl.ControlState.ACTIVE;
              }
              else {
                return CControl.ControlState.INACTIVE;
              }
            }
            else {
              return CControl.ControlState.INVISIBLE;
            }
          }
        }
    );

  }

  private void setContractsToModel(CSelect contractControl) {
    // An unchanged control leaves scopeContracts untouched. A changed one replaces the whole list,
    // so deselecting everything leaves it empty.
    if (contractControl.isChanged()) {
      getObject().getScopeContracts().clear();
      if (contractControl instanceof CContractSingleSelectImpl) {
        setContractSingleSelectData((CContractSingleSelectImpl) contractControl);
      }

      if (contractControl instanceof CContractMultiSelectImpl) {
        setContractMultiSelectData((CContractMultiSelectImpl) contractControl);
      }
    }
  }

  private void setContractSingleSelectData(CContractSingleSelectImpl contractControl) {
    ECMBusinessObject contract = contractControl.getObjectFromModel();
    // A cleared single selection adds nothing, leaving scopeContracts empty after the clear above.
    if (null != contract) {
      getObject().getScopeContracts().add(new ContractInfo(contract.getUuid()));
    }
  }

  private void setContractMultiSelectData(CContractMultiSelectImpl contractControl) {
    Collection<ECMBusinessObject> selectedContracts = contractControl.getObjectFromModel();
    if (CollectionUtils.isNotEmpty(selectedContracts)) {
      // Each selected contract is stored only by its UUID, wrapped in a new ContractInfo.
      for(ECMBusinessObject contract : selectedContracts) {
        getObject().getScopeContracts().add(new ContractInfo(contract.getUuid()));
      }
    }
  }

  private String getSupplierSubDimensionLabelKey() {
    // The enum constant name is lower-cased into the key, so a sub-dimension constant named ABC
    // gives subtab.ris.type.supplier.abc.multiplicity.
    return String.format("subtab.ris.type.supplier.%s.multiplicity", getObject().getType().getSupplierSubDimension().name().toLowerCase());
  }

  // spring

  @Required
  public void setScopeViewModel(ScopeViewModel scopeViewModel) {
    // Shared with the scope chapter through setViewModel, so its configuration changes are visible
    // to both.
    this.scopeViewModel = scopeViewModel;
  }

  @Required
  public void setViewModel(AssessmentViewModel viewModel) {
    this.viewModel = viewModel;
  }
}
