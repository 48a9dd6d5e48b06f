/*
 * Builds a select control for one kind of scope entity stored as a collection in a ScopeContainer.
 * buildScopeControl picks the single or multi path from the Multiplicity, and each path asks the
 * subclass for a bare control through createSingleScopeControl or createMultiScopeControl. It then
 * binds that control to the container property named by scopeCollectionField and gives it a label
 * key. A mandatory multiplicity marks the control required unless disallowMandatoryControls was
 * called earlier. The setters change the field names, and only controls built after the change use
 * the new values.
 */
package com.dradenor.suite.modules.ris.frontend.control.scope;

import com.dradenor.suite.frontend.controls.select.multi.CEntityMultiSelect;
import com.dradenor.suite.frontend.controls.select.single.CEntitySingleSelect;
import com.dradenor.suite.kernel.transfer.object.IReference;
import com.dradenor.suite.modules.ccc.domain.components.Multiplicity;
import com.dradenor.suite.modules.ris.domain.ScopeContainer;
import com.dradenor.suite.view.controls.select.CSelect;
import com.dradenor.suite.view.utils.captionmapper.PrefixCaptionMapper;
import com.dradenor.suite.view.wicket.models.FirstCollectionElementPropertyModel;

import org.apache.wicket.model.IModel;
import org.apache.wicket.model.PropertyModel;

public abstract class AbstractScopeControlBuilder<T extends IReference> implements ScopeControlBuilder {

    /**
     * Shared start of every label key and caption prefix made here, e.g. "ris.scope." + "regions"
     * gives the label key "ris.scope.regions".
     */
    private static final String SCOPE_PREFIX = "ris.scope.";

    private String scopeCollectionField;
    private String multiScopeControlPostfix;
    private String singleScopeControlPostfix;
    /**
     * Nothing resets this flag, so once disallowMandatoryControls is called it holds for every
     * later build of this builder.
     */
    private boolean mandatoryControlsDisallowed = false;

    protected AbstractScopeControlBuilder(final String scopeCollectionField, final String multiScopeControlPostfix, final String singleScopeControlPostfix) {
        this.scopeCollectionField = scopeCollectionField;
        this.multiScopeControlPostfix = multiScopeControlPostfix;
        this.singleScopeControlPostfix = singleScopeControlPostfix;
    }

    /*===============================================================================================================*/
    @Override
    public CSelect buildScopeControl(final ScopeContainer scopeContainer, final Multiplicity multiplicity) {
        CSelect control;
        // The casts rely on the subclass controls also being CSelect instances, because the
        // callers work only with CSelect.
        if (multiplicity.isSingle()) {
            control = (CSelect) buildSingleScopeControl(scopeContainer);
        } else {
            control = (CSelect) buildMultiScopeControl(scopeContainer);
        }
        // Both conditions must hold: a mandatory multiplicity after disallowMandatoryControls
        // gives a control that is not required.
        if (multiplicity.isMandatory() && !mandatoryControlsDisallowed) {
            control.setRequired(true);
        }

        return control;
    }

    /*===============================================================================================================*/
    protected CEntityMultiSelect<T> buildMultiScopeControl(final ScopeContainer scopeContainer) {
        CEntityMultiSelect<T> control = createMultiScopeControl();

        // The raw IModel cast lets the untyped PropertyModel fit the generic control; the model
        // reads and writes the whole collection property of the container.
        control.setModel((IModel) new PropertyModel(scopeContainer, scopeCollectionField));
        control.setLabelKey(SCOPE_PREFIX + multiScopeControlPostfix);

        return control;
    }

    /*===============================================================================================================*/
    protected CEntitySingleSelect<T> buildSingleScopeControl(final ScopeContainer scopeContainer) {
        CEntitySingleSelect<T> control = createSingleScopeControl();

        // The single control is bound through FirstCollectionElementPropertyModel to the same
        // collection property the multi control uses, so both modes store into one field of the
        // container.
        control.setModel((IModel) new FirstCollectionElementPropertyModel(scopeContainer, scopeCollectionField));
        control.setLabelKey(SCOPE_PREFIX + singleScopeControlPostfix);

        return control;
    }

    /*===============================================================================================================*/
    protected abstract CEntitySingleSelect<T> createSingleScopeControl();

    /*===============================================================================================================*/
    protected abstract CEntityMultiSelect<T> createMultiScopeControl();

    /*===============================================================================================================*/
    protected PrefixCaptionMapper getCaptionMapper() {
        // Built from the multi postfix even though single controls use a different postfix, e.g.
        // "ris.scope.materialGroups."; a postfix set later changes only mappers created
        // afterwards.
        return new PrefixCaptionMapper(SCOPE_PREFIX + multiScopeControlPostfix + ".");
    }

    /*===============================================================================================================*/
    @Override
    public void disallowMandatoryControls() {
        mandatoryControlsDisallowed = true;
    }

    /*===============================================================================================================*/
    @Override
    public void setScopeCollectionField(final String scopeCollectionField) {
        // Changes only controls built after this call; controls already built keep their model.
        this.scopeCollectionField = scopeCollectionField;
    }

    /*===============================================================================================================*/
    public void setMultiScopeControlPostfix(final String multiScopeControlPostfix) {
        this.multiScopeControlPostfix = multiScopeControlPostfix;
    }

    /*===============================================================================================================*/
    public void setSingleScopeControlPostfix(final String singleScopeControlPostfix) {
        this.singleScopeControlPostfix = singleScopeControlPostfix;
    }
}
