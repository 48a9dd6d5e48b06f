/*
 * Builds the connections tab for a question whose answer is a selected business object: a region,
 * material group, supplier, organization or internal person. init first adds the inherited
 * controls, then an update rule drop-down, a separator, a default value picker chosen by the
 * object type, and an update attribute drop-down, in that order. The question stores the default
 * value only as an entity ID, and the picker reloads it through the service register's Loader on
 * each read. Region sub types narrow the selectable regions, the update rules and the prefilling
 * rules, and structure changes clear the chosen attribute and call reinitialize.
 */
package com.dradenor.suite.modules.qlf.frontend.model.chapterunit.question.strategies;

import com.dradenor.suite.frontend.controls.select.single.CEntitySingleSelectImpl;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.exception.business.NoSuchObjectException;
import com.dradenor.suite.kernel.hibernate.datasource.FormPanelRegionRestrictions;
import com.dradenor.suite.kernel.hibernate.datasource.IMetaDataSource;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.NServiceRegister;
import com.dradenor.suite.modules.md.domain.components.RegionType;
import com.dradenor.suite.modules.md.frontend.controls.select.single.CMaterialGroupSingleSelectImpl;
import com.dradenor.suite.modules.md.frontend.controls.select.single.COrganizationSingleSelectImpl;
import com.dradenor.suite.modules.md.frontend.controls.select.single.CRegionSingleSelectImpl;
import com.dradenor.suite.modules.md.frontend.controls.select.single.CSupplierSingleSelectImpl;
import com.dradenor.suite.modules.persons.domain.InternalPerson;
import com.dradenor.suite.modules.persons.frontend.controls.select.single.CInternalPersonSingleSelectImpl;
import com.dradenor.suite.modules.qlf.domain.converter.RegionSubTypeConverter;
import com.dradenor.suite.modules.qlf.domain.hibernate.datasource.projections.RegionTypeCriteria;
import com.dradenor.suite.modules.qlf.domain.process.enums.PrefillingRule;
import com.dradenor.suite.modules.qlf.domain.process.enums.UpdateRule;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.QLFObjectSelection;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.enums.RegionSubType;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.interfaces.IObjectSelection;
import com.dradenor.suite.modules.qlf.domain.question.enums.BusinessClass;
import com.dradenor.suite.modules.qlf.frontend.model.chapterunit.IChangeAction;
import com.dradenor.suite.modules.qlf.frontend.model.chapterunit.question.QuestionChapterUnit;
import com.dradenor.suite.modules.qlf.frontend.model.chapterunit.question.actions.StructureChangeAction;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.editable.CEditable;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.separator.CSeparatorImpl;

import java.util.Arrays;

import javax.annotation.Resource;

import org.apache.wicket.model.Model;
import org.springframework.beans.factory.annotation.Configurable;

@Configurable
public class EntityConnectionsStrategy extends ConnectionsStrategy {

    // ******************************************************************************************
    // Variables
    // ******************************************************************************************

    @Resource(name = "nServiceRegister")
    NServiceRegister nServiceRegister;

    // ******************************************************************************************
    // Constructor
    // ******************************************************************************************

    public EntityConnectionsStrategy(QuestionChapterUnit chapterUnit) {
        super(chapterUnit);
    }

    // ******************************************************************************************
    // Methods
    // ******************************************************************************************

    @Override
    protected CEditable instantiateDefaultValueControl() {
        // Precondition: the expected format must be a QLFObjectSelection with a non-null object
        // type, or the cast or equals throws. A type that none of the five branches matches
        // returns null, and addDefaultValueControl below configures the field only when it is not
        // null.
        if (((QLFObjectSelection) getQuestionDTO().getExpectedFormatForAnswer()).getTypeOfSelectedObject()
              .equals(BusinessClass.REGION)) {
            // The region picker gets up to two filters derived from the region sub type; each is
            // added only when non-null, so a question without a sub type gets neither filter.
            CEntitySingleSelectImpl regionSingleSelect = new CRegionSingleSelectImpl();
            IMetaDataSource.RestrictionsCriteriaCallback regionRestrictionsCriteria = getRegionRestrictionsCriteria();
            if (regionRestrictionsCriteria != null) {
                regionSingleSelect.addRestrictionsCriteria(regionRestrictionsCriteria);
            }
            IMetaDataSource.RestrictionsCriteriaCallback regionBusinessRuleRestrictionsCriteria = getRegionBusinessRuleRestrictionsCriteria();
            if (regionBusinessRuleRestrictionsCriteria != null) {
                regionSingleSelect.addBusinessRuleRestrictionsCriteria(regionBusinessRuleRestrictionsCriteria);
            }
            return regionSingleSelect;
        } else if (((QLFObjectSelection) getQuestionDTO().getExpectedFormatForAnswer()).getTypeOfSelectedObject()
              .equals(BusinessClass.MATERIAL_GROUP)) {
            return new CMaterialGroupSingleSelectImpl();
        } else if (((QLFObjectSelection) getQuestionDTO().getExpectedFormatForAnswer()).getTypeOfSelectedObject()
              .equals(BusinessClass.SUPPLIER)) {
            return new CSupplierSingleSelectImpl();
        } else if (((QLFObjectSelection) getQuestionDTO().getExpectedFormatForAnswer()).getTypeOfSelectedObject()
              .equals(BusinessClass.ORGANIZATION)) {
            return new COrganizationSingleSelectImpl();
        } else if (((QLFObjectSelection) getQuestionDTO().getExpectedFormatForAnswer()).getTypeOfSelectedObject()
                .equals(BusinessClass.INTERNAL_PERSON)) {
            // The anonymous subclass pins the selectable type of this picker to InternalPerson.
            return new CInternalPersonSingleSelectImpl() {
                protected Class getTypeOfSelectableObject() {
                    return InternalPerson.class;
                }
            };
        }
        return null;
    }

    @Override
    protected void addDefaultValueControl() {
        // After the parent adds the field, this replaces its model so the picker works with a
        // loaded domain object while the question stores only that object's ID.
        super.addDefaultValueControl();
        if (defaultValueField != null) {
            defaultValueField.setModel(new Model<IDomainObject>() {
                @Override
                public IDomainObject getObject() {
                    // The Loader is looked up for the default entity class on every read, so each
                    // getObject call costs a service lookup and possibly a load.
                    Loader loader = nServiceRegister.getService(((QLFObjectSelection) getQuestionDTO().getExpectedFormatForAnswer()).getDefaultEntityClass(), Loader.class);
                    IDomainObject domainObjekt = null;
                    try {
                        // A null ID returns null without loading anything, and an ID with no
                        // stored object raises NoSuchObjectException, which is swallowed, so the
                        // picker shows empty instead of failing.
                        Long defaultValueID = ((QLFObjectSelection) getQuestionDTO().getExpectedFormatForAnswer()).getDefaultEntityID();
                        if (defaultValueID != null) {
                            domainObjekt = loader.load(defaultValueID);
                        }
                    } catch (NoSuchObjectException e) {
                    }
                    return domainObjekt;
                }

                // Clearing the picker stores null; otherwise only the ID is written, so choosing
                // an object with ID 42 sets defaultEntityID to 42 and leaves the entity class
                // untouched.
                @Override
                public void setObject(IDomainObject object) {
                    ((QLFObjectSelection) getQuestionDTO().getExpectedFormatForAnswer()).setDefaultEntityID(object != null ? object.getId() : null);
                }
            });
            defaultValueField.setRequired(true);
        }
    }

    @Override
    protected void addUpdateRuleDropDown() {
        // setObjectToModel stores NONE even if another rule was chosen earlier, so the saved value
        // matches the one option left, and INACTIVE then keeps the user from changing it.
        super.addUpdateRuleDropDown();
        // region questions without sub type only allow "No Update"
        if (isRegionNoneSubTypeQuestion()) {
            updateRuleDropDown.setAvailableValues(Arrays.asList(UpdateRule.NONE));
            updateRuleDropDown.setObjectToModel(UpdateRule.NONE);
            updateRuleDropDown.setState(CControl.ControlState.INACTIVE);
        }
    }

    /**
     * Initialize the connections tab for questions
     */
    @Override
    public void init() {
        // Each add call appends to the chapter control, so the controls appear in this order after
        // those added by the parent; the default value picker comes after the separator.
        super.init();

        //update rule
        addUpdateRuleDropDown();

        //separator
        getChapterControl().addControl((CMControl) new CSeparatorImpl());

        //default value
        addDefaultValueControl();

        addUpdateAttributesDropDown();
    }


    /**
     * Defines the available prefilling rules depending on whether multiple answers are allowed,
     * the type of the selected object and, for regions, the region sub type.
     */
    @Override
    protected void definePrefillingRules() {
        // The rules are appended to prefillingRules. For multiple answers, STATES_ONLY regions get
        // NONE and PREVIOUS_QUESTIONNAIRE, and every other case also gets DEFAULT_VALUE. For
        // single answers, regions get NONE, PREVIOUS_QUESTIONNAIRE and DEFAULT_VALUE for sub type
        // NONE, NONE, MASTER_DATA and PREVIOUS_QUESTIONNAIRE for STATES_ONLY, and all four for any
        // other sub type, including null. Non-region objects get NONE, PREVIOUS_QUESTIONNAIRE and
        // DEFAULT_VALUE. So MASTER_DATA appears only for single-answer regions whose sub type is
        // not NONE.
        if (getQuestionDTO().isAllowMultipleAnswers()) {
            // Calling equals on the constant keeps this check false for a null sub type instead of
            // throwing.
            if (getQuestionDTO().isObjectSelection() && ((IObjectSelection)getQuestionDTO().getExpectedFormatForAnswer()).
                    getTypeOfSelectedObject().equals(BusinessClass.REGION) &&
                    RegionSubType.STATES_ONLY.equals(((IObjectSelection)getQuestionDTO().
                            getExpectedFormatForAnswer()).getRegionSubType())) {
                prefillingRules.addAll(Arrays.asList(PrefillingRule.NONE, PrefillingRule.PREVIOUS_QUESTIONNAIRE));
            } else {
                prefillingRules.addAll(Arrays.asList(PrefillingRule.NONE, PrefillingRule.PREVIOUS_QUESTIONNAIRE, PrefillingRule.DEFAULT_VALUE));
            }
        } else if (getQuestionDTO().isObjectSelection() && ((IObjectSelection)getQuestionDTO().getExpectedFormatForAnswer()).getTypeOfSelectedObject().equals(BusinessClass.REGION)) {
            if (((IObjectSelection)getQuestionDTO().getExpectedFormatForAnswer()).getRegionSubType() == RegionSubType.STATES_ONLY) {
                prefillingRules.addAll(Arrays.asList(PrefillingRule.NONE, PrefillingRule.MASTER_DATA, PrefillingRule.PREVIOUS_QUESTIONNAIRE));
            } else  if (((IObjectSelection)getQuestionDTO().getExpectedFormatForAnswer()).getRegionSubType() == RegionSubType.NONE) {
                    prefillingRules.addAll(Arrays.asList(PrefillingRule.NONE, PrefillingRule.PREVIOUS_QUESTIONNAIRE, PrefillingRule.DEFAULT_VALUE));
            } else {
                prefillingRules.addAll(Arrays.asList(PrefillingRule.NONE, PrefillingRule.MASTER_DATA, PrefillingRule.PREVIOUS_QUESTIONNAIRE, PrefillingRule.DEFAULT_VALUE));
            }
        } else {
            prefillingRules.addAll(Arrays.asList(PrefillingRule.NONE, PrefillingRule.PREVIOUS_QUESTIONNAIRE, PrefillingRule.DEFAULT_VALUE));
        }
    }

    /**
     * Returns FormPanelRegionRestrictions(true) only when the sub type converts to
     * RegionType.COUNTRY; any other or null sub type returns null, so no restriction is added.
     */
    private IMetaDataSource.RestrictionsCriteriaCallback getRegionRestrictionsCriteria() {
        if (((QLFObjectSelection)getQuestionDTO().getExpectedFormatForAnswer()).getRegionSubType() != null ) {
            RegionSubType regionSubType = ((QLFObjectSelection)getQuestionDTO().getExpectedFormatForAnswer()).getRegionSubType();
            RegionSubTypeConverter converter = new RegionSubTypeConverter();
            RegionType regionType = converter.convertToRegionType(regionSubType);
            return RegionType.COUNTRY.equals(regionType) ? new FormPanelRegionRestrictions(true) : null;
        }
        return null;
    }

    /**
     * Any sub type that converts to a non-null region type yields a RegionTypeCriteria for that
     * type; a null conversion or a null sub type yields no business rule filter.
     */
    private IMetaDataSource.RestrictionsCriteriaCallback getRegionBusinessRuleRestrictionsCriteria() {
        if (((QLFObjectSelection)getQuestionDTO().getExpectedFormatForAnswer()).getRegionSubType() != null ) {
            RegionSubType regionSubType = ((QLFObjectSelection)getQuestionDTO().getExpectedFormatForAnswer()).getRegionSubType();
            RegionSubTypeConverter converter = new RegionSubTypeConverter();
            RegionType regionType = converter.convertToRegionType(regionSubType);
            return regionType != null ? new RegionTypeCriteria(regionType) : null;
        }
        return null;
    }

    @Override
    public CMAutoControlsContainer onChange(IChangeAction action) {
        if (action instanceof StructureChangeAction) {
            StructureChangeAction structureChangeAction = (StructureChangeAction) action;
            // The attribute is cleared before reinitialize so the rebuilt controls do not carry an
            // attribute picked under the previous multiplicity, object type or sub type.
            if (structureChangeAction.isMultipleChanged() || structureChangeAction.isObjectTypeChanged() ||
                  structureChangeAction.isObjectSubTypeChanged()) {
                //clear the attribute to update
                getQuestionDTO().setBusinessObjectAttribute(null);
                reinitialize();
            }
        }
        // Every action, whether it triggered a rebuild or not, still goes to the parent, and the
        // parent's container is returned.
        return super.onChange(action);
    }
}
