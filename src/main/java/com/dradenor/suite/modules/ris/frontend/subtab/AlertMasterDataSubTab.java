/*
 * Builds the alert detail sub tab as three chapters: key data, the reason for the alert, and its
 * scope. The ScopeViewModel is configured first from the alert's assessment type. The supplier and
 * contract selects and the ScopeChapter then read it. The reason chapter shows the alert's change
 * record through status fields whose renderers pick their text by the runtime type of the record
 * or value. Control states come from state evaluators that are consulted when a state is needed,
 * so the scope layout and the contract select follow the view model and the current supplier
 * selection.
 */
package com.dradenor.suite.modules.ris.frontend.subtab;

import com.dradenor.suite.common.util.EmptyCommand;
import com.dradenor.suite.frontend.model.components.subtab.AbstractBasicEntitySubTab;
import com.dradenor.suite.kernel.converter.impl.BigDecimalConverter;
import com.dradenor.suite.kernel.domain.DomainObjectUtil;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.util.EnumTranslationUtil;
import com.dradenor.suite.modules.account.domain.InternalAccount;
import com.dradenor.suite.modules.account.frontend.controls.select.single.person.CInternalUserSingleSelectImpl;
import com.dradenor.suite.modules.account.frontend.controls.select.single.person.CUserSingleSelectImpl;
import com.dradenor.suite.modules.ccc.domain.components.Multiplicity;
import com.dradenor.suite.modules.ris.domain.ScopeContainer;
import com.dradenor.suite.modules.ris.domain.alert.Alert;
import com.dradenor.suite.modules.ris.domain.alert.ChoiceChangeRecord;
import com.dradenor.suite.modules.ris.domain.alert.IndexChangeRecord;
import com.dradenor.suite.modules.ris.domain.alert.NumberChangeRecord;
import com.dradenor.suite.modules.ris.domain.indicator.PossibleAnswer;
import com.dradenor.suite.modules.ris.frontend.control.scope.ContractControlBuilder;
import com.dradenor.suite.modules.ris.frontend.control.scope.ScopeChapter;
import com.dradenor.suite.modules.ris.frontend.control.scope.ScopeViewModel;
import com.dradenor.suite.modules.ris.frontend.control.scope.SupplierControlBuilder;
import com.dradenor.suite.modules.ris.frontend.control.select.CAssessmentSingleSelect;
import com.dradenor.suite.modules.ris.frontend.util.UIUtil;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.editable.OnValueChangedProcessingMoment;
import com.dradenor.suite.view.controls.base.evaluator.DefaultStateEvaluator;
import com.dradenor.suite.view.controls.base.evaluator.IStateEvaluatorNew;
import com.dradenor.suite.view.controls.base.holder.relativity.SimpleRelatedObjectHolder;
import com.dradenor.suite.view.controls.base.selectable.renderer.DefaultOptionRenderer;
import com.dradenor.suite.view.controls.base.selectable.renderer.EnumValueRenderer;
import com.dradenor.suite.view.controls.datebox.CDateBox;
import com.dradenor.suite.view.controls.datebox.CDateBoxImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.transparent.CMTransparentLayout;
import com.dradenor.suite.view.controls.layout.transparent.CTransparentLayoutImpl;
import com.dradenor.suite.view.controls.layout.twincolumns.chapter.CMDoubleColumnsChapter;
import com.dradenor.suite.view.controls.select.CSelect;
import com.dradenor.suite.view.controls.status.CStatusField;
import com.dradenor.suite.view.controls.status.CStatusFieldImpl;
import com.dradenor.suite.view.model.common.action.Action;
import com.dradenor.suite.view.model.common.mode.BoxMode;
import com.dradenor.suite.view.model.components.common.reference.ControlReference;
import com.dradenor.suite.view.model.components.common.reference.IViewComponentReference;
import com.dradenor.suite.view.utils.StringsUtil;
import com.dradenor.suite.view.wicket.models.IValueHolder;
import com.dradenor.suite.view.wicket.utils.WicketUtility;

import java.math.BigDecimal;

import org.apache.wicket.model.Model;
import org.apache.wicket.model.PropertyModel;
import org.springframework.beans.factory.annotation.Required;

/**
 * This sub tab includes the alert master data.
 */
public class AlertMasterDataSubTab extends AbstractBasicEntitySubTab<Alert> {

    /**
     * Injected through setScopeViewModel. It must be configured by initScopeViewModel before any
     * scope control is built, because the supplier select, the contract select and the scope
     * chapter all ask it for their visibility.
     */
    private ScopeViewModel scopeViewModel;
    /**
     * Created with the sub tab. The scope layout's state evaluator checks its visibility, and
     * rebuildScopeChapter fills it once the view model is attached.
     */
    private ScopeChapter scopeChapter = new ScopeChapter();

    /**
     * Holds the supplier and contract selects. It is assigned in installSupplierContractsScope and
     * emptied at the start of each rebuild. It is also the component named as related after a
     * supplier value change.
     */
    private CMDoubleColumnsChapter<CMControl> supplierScopeContainer;

    @Override
    protected void initControlContainer() {
        // The order matters here. The view model must be set up before installScopeChapter, which
        // asks it whether suppliers and contracts are visible.
        CMAutoControlsContainer<CMControl> mainContainer = UIUtil.initMainContainer(this);
        initScopeViewModel();
        installKeyDataChapter(mainContainer);
        installReasonChapter(mainContainer);
        installScopeChapter(mainContainer);
    }

    private void initScopeViewModel() {
        // The assessment type is read from the alert, so the alert must have an assessment whose
        // type is set.
        scopeViewModel.setScopeConfiguration(getObject().getAssessment().getType());
        // set the alert as the scope container of the scope view model
        scopeViewModel.setScopeContainer(getObject());
        scopeViewModel.setOuterSupplierMode(false);
    }

    private void installKeyDataChapter(CMAutoControlsContainer<CMControl> container) {
        // The left column holds code, title and importance. The right column, started by
        // newColumn, holds trigger definition and type.
        CMDoubleColumnsChapter<CMControl> keyDataChapter = UIUtil.initChapter(container, "subtab.alert.keyData.chapterTitle");
        UIUtil.installCodeField(keyDataChapter, "code");
        UIUtil.installTitleField(keyDataChapter, "title");
        installStatusField(keyDataChapter, "importance");

        UIUtil.newColumn(keyDataChapter);

        installStatusField(keyDataChapter, "triggerDefinition");
        installStatusField(keyDataChapter, "type");
    }

    private void installReasonChapter(CMAutoControlsContainer<CMControl> container) {
        CMDoubleColumnsChapter<CMControl> reasonChapter = UIUtil.initChapter(container, "subtab.alert.reason.chapterTitle");
        // The left column holds assessment, sensor, new value and description. The right column
        // holds updated by, updated on and old value.
        installAssessmentSingleSelect(reasonChapter);
        installSensorField(reasonChapter);
        installNewValueField(reasonChapter);
        UIUtil.installDescriptionArea(reasonChapter, "description");

        UIUtil.newColumn(reasonChapter);

        installUserSingleSelect(reasonChapter);
        installUpdatedOnDateBox(reasonChapter);
        installOldValueField(reasonChapter);
    }

    private void installScopeChapter(CMAutoControlsContainer<CMControl> container) {
        CMTransparentLayout<CMControl> transparentLayout = new CTransparentLayoutImpl();
        transparentLayout.setLabelKey("subtab.alert.scope.chapterTitle");
        container.addControl(transparentLayout);
        // The layout is hidden whenever the scope chapter reports itself invisible. Otherwise the
        // default evaluator decides from the box mode. The check runs at evaluation time, so it
        // reflects later changes to the chapter.
        transparentLayout.setStateEvaluator(new DefaultStateEvaluator() {
            @Override
            public CControl.ControlState evaluate(IValueHolder<BoxMode> boxModeHolder) {
                if (scopeChapter != null && !scopeChapter.isVisible()) {
                    return CControl.ControlState.INVISIBLE;
                }
                return super.evaluate(boxModeHolder);
            }
        });
        // Installed before the scope chapter is added, so the supplier and contract chapter comes
        // first inside the layout.
        installSupplierContractsScope(transparentLayout);
        // Called before the view model is attached and the chapter rebuilt, so the setting is
        // already in place when rebuildScopeChapter creates the chapter's controls from the view
        // model.
        scopeChapter.disallowMandatoryControls();
        scopeChapter.setViewModel(scopeViewModel);
        transparentLayout.addControl(scopeChapter);
        scopeChapter.rebuildScopeChapter();
    }

    private void installSupplierContractsScope(CMAutoControlsContainer<CMControl> container) {
        // Kept in the field so that rebuildSupplierContractScope can clear and refill the same
        // chapter.
        supplierScopeContainer = UIUtil.initChapter(container, null);
        rebuildSupplierContractScope();
    }

    private void rebuildSupplierContractScope() {
        // Clearing first stops a repeated rebuild from adding the selects twice. When the view
        // model says suppliers are hidden, the chapter is left empty.
        supplierScopeContainer.removeAllControls();
        // install the supplier and supplier contract if the type allows suppliers
        if (scopeViewModel.areSuppliersVisible()) {
            // The supplier select and a spacer go in the left column, and the contract select and
            // a spacer go in the right. The contract select's state is then tied to the supplier
            // select.
            CSelect supplierScopeControl = installSupplierScope(supplierScopeContainer);
            UIUtil.emptySpace(supplierScopeContainer);

            UIUtil.newColumn(supplierScopeContainer);

            CSelect contractControl = installSupplierContract(supplierScopeContainer);
            UIUtil.emptySpace(supplierScopeContainer);

            resolveContractControlState(supplierScopeControl, contractControl);
        }
    }

    private CSelect installSupplierScope(CMAutoControlsContainer<CMControl> container) {
        // The allowed number of suppliers comes from the assessment type and decides how
        // SupplierControlBuilder builds the select for this alert.
        Multiplicity supplierMultiplicity = getObject().getAssessment().getType().getSupplierMultiplicity();
        CSelect supplierScopeControl = new SupplierControlBuilder().buildScopeControl(getObject(), supplierMultiplicity);
        // With immediate processing, the action runs on each selection. Its command does nothing;
        // the action names supplierScopeContainer as a related component on success. That
        // container also holds the contract select, whose state depends on the supplier value.
        supplierScopeControl.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
        supplierScopeControl.setOnValueChangedAction(
                new Action(new EmptyCommand())
                        .setRelatedComponentsOnSuccess(new IViewComponentReference[]{new ControlReference(supplierScopeContainer)}));
        container.addControl(supplierScopeControl);
        return supplierScopeControl;
    }

    private CSelect installSupplierContract(CMAutoControlsContainer<CMControl> container) {
        // Built the same way as the supplier select, but with the contract multiplicity. Its label
        // key depends on the type's supplier sub-dimension.
        Multiplicity contractMultiplicity = getObject().getAssessment().getType().getContractMultiplicity();
        CSelect contractControl = new ContractControlBuilder().buildScopeControl(getObject(), contractMultiplicity);
        contractControl.setLabelKey(getSupplierSubDimensionLabelKey());
        container.addControl(contractControl);
        return contractControl;
    }

    private void resolveContractControlState(final CSelect supplierScopeControl, CSelect contractControl) {
        // Evaluated whenever the state is needed. If contracts are visible and a supplier is
        // chosen, the state is READONLY in VIEW mode and ACTIVE in any other mode. If contracts
        // are visible but no supplier is chosen, it is INACTIVE. If contracts are not visible, it
        // is INVISIBLE whatever the supplier value.
        contractControl.setStateEvaluator(new IStateEvaluatorNew() {
            @Override
            public CControl.ControlState evaluate(IValueHolder<BoxMode> boxModeHolder) {
                if (scopeViewModel.areContractsVisible()) {
                    if (supplierScopeControl.getValue() != null) {
                        return boxModeHolder.getValue() == BoxMode.VIEW ? CControl.ControlState.READONLY : CControl.ControlState.ACTIVE;
                    }
                    return CControl.ControlState.INACTIVE;
                }
                return CControl.ControlState.INVISIBLE;
            }
        });
    }

    private String getSupplierSubDimensionLabelKey() {
        // The sub-dimension's text form is lowercased into the key, so a value whose toString is
        // CONTRACT gives subtab.ris.type.supplier.contract.multiplicity. The type must have a
        // supplier sub-dimension set.
        return String.format("subtab.ris.type.supplier.%s.multiplicity", getObject().getAssessment().getType().getSupplierSubDimension().toString().toLowerCase());
    }

    private void installOldValueField(CMDoubleColumnsChapter<CMControl> reasonChapter) {
        CStatusField oldValueField = new CStatusFieldImpl();
        oldValueField.setLabelKey("formPanel.risAlert.oldValue");
        // The property path is resolved through the alert. The icon below, however, is read once
        // at install time, so the change record must already exist then.
        oldValueField.setModel(new PropertyModel(getObject(), "changeRecord.oldValue"));
        oldValueField.setValueRenderer(getChangeRecordValueRenderer());
        oldValueField.setIcon(getObject().getChangeRecord().getOldIcon());
        reasonChapter.addControl(oldValueField);
    }

    private void installUpdatedOnDateBox(CMDoubleColumnsChapter<CMControl> reasonChapter) {
        CDateBox updatedOnField = new CDateBoxImpl();
        // Bound by property name to the alert's updatedOn; no label key is set here.
        updatedOnField.bindToDomainObject("updatedOn");
        reasonChapter.addControl(updatedOnField);
    }

    private void installUserSingleSelect(CMDoubleColumnsChapter<CMControl> reasonChapter) {
        CUserSingleSelectImpl<InternalAccount> creatorSingleSelect = new CInternalUserSingleSelectImpl();
        creatorSingleSelect.setEnabledDisplayingAdditionalFieldsOfSelectedEntity(false);

        // The model holds the unwrapped updatedBy account cast to InternalAccount, so updatedBy
        // must unwrap to an InternalAccount or null. The related object holder points at the same
        // property.
        creatorSingleSelect.setModel(new Model<>((InternalAccount) DomainObjectUtil.unwrap(getObject().getUpdatedBy())));
        creatorSingleSelect.setRelatedObjectHolder(new SimpleRelatedObjectHolder(getObject(), "updatedBy"));
        creatorSingleSelect.setLabelKey("formPanel.risAlert.updatedBy");
        // Set read-only so the last updater is only displayed.
        creatorSingleSelect.setState(CControl.ControlState.READONLY);
        reasonChapter.addControl(creatorSingleSelect);
    }

    private void installNewValueField(CMDoubleColumnsChapter<CMControl> reasonChapter) {
        CStatusField newValueField = new CStatusFieldImpl();
        newValueField.setLabelKey("formPanel.risAlert.newValue");
        // Uses the same renderer as the old value field, so both values are shown the same way.
        // The new icon is likewise read eagerly from the change record.
        newValueField.setModel(new PropertyModel(getObject(), "changeRecord.newValue"));
        newValueField.setValueRenderer(getChangeRecordValueRenderer());
        newValueField.setIcon(getObject().getChangeRecord().getNewIcon());
        reasonChapter.addControl(newValueField);
    }

    private void installSensorField(CMDoubleColumnsChapter<CMControl> reasonChapter) {
        CStatusField sensorField = new CStatusFieldImpl();
        sensorField.setLabelKey("formPanel.risAlert.sensor");
        // The model is the whole change record rather than a single value. The renderer turns it
        // into the name of what triggered the change.
        sensorField.setModel(new PropertyModel(getObject(), "changeRecord"));
        sensorField.setValueRenderer(new DefaultOptionRenderer() {
            @Override
            protected String representForDisplaying(Object value) {
                // Unwrapped first so the instanceof checks see the concrete record type. An index
                // change record shows the translation of its index type's enum key. A choice or
                // number change record shows its indicator's translated title. Any other value
                // shows an empty string.
                value = DomainObjectUtil.unwrap(value);
                if (value instanceof IndexChangeRecord) {
                    return WicketUtility.getInstance().getTranslation(EnumTranslationUtil.generateTranslationKey(((IndexChangeRecord) value).getIndexType()));
                } else if (value instanceof ChoiceChangeRecord) {
                    return ((ChoiceChangeRecord) value).getIndicator().getTitle().getTranslation();
                } else if (value instanceof NumberChangeRecord) {
                    return ((NumberChangeRecord) value).getIndicator().getTitle().getTranslation();
                }
                return "";
            }
        });
        reasonChapter.addControl(sensorField);
    }

    private void installAssessmentSingleSelect(CMAutoControlsContainer<CMControl> container) {
        CAssessmentSingleSelect assessmentField = new CAssessmentSingleSelect();
        // Bound to the alert's assessment property by name, like the date box.
        assessmentField.bindToDomainObject("assessment");
        container.addControl(assessmentField);
    }

    private void installStatusField(CMAutoControlsContainer<CMControl> container, String fieldName) {
        CStatusField statusField = new CStatusFieldImpl();
        // The field name serves as both property path and label suffix. For example, importance
        // reads the alert's importance and uses the key formPanel.risAlert.importance.
        // EnumValueRenderer displays the value, so the fields passed here are expected to hold
        // enum values.
        statusField.setModel(new PropertyModel(getObject(), fieldName));
        statusField.setLabelKey("formPanel.risAlert." + fieldName);
        statusField.setValueRenderer(EnumValueRenderer.get());
        container.addControl(statusField);
    }

    private DefaultOptionRenderer getChangeRecordValueRenderer() {
        // Returns a new renderer on each call. A PossibleAnswer shows its translated title through
        // StringsUtil.representString. A BigDecimal is formatted by BigDecimalConverter for the
        // current user. Anything else, including null, gives an empty string.
        return new DefaultOptionRenderer() {
            @Override
            protected String representForDisplaying(Object value) {
                if (value instanceof PossibleAnswer) {
                    return StringsUtil.representString(((PossibleAnswer) value).getTitle().getTranslation());
                }
                if (value instanceof BigDecimal) {
                    BigDecimalConverter converter = new BigDecimalConverter();
                    return converter.convertToString((BigDecimal) value, CurrentUser.get());
                }
                return "";
            }
        };
    }

    /**
     * Spring's Required marks this setter as one that must be called during configuration. The
     * injected model is then set up per alert in initScopeViewModel.
     */
    @Required
    public void setScopeViewModel(ScopeViewModel scopeViewModel) {
        this.scopeViewModel = scopeViewModel;
    }
}
