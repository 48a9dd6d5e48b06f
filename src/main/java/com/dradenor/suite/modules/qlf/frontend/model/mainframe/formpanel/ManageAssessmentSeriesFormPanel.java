/*
 * Edits periodic assessment templates and adds scope checks to the base save checks. The counts of
 * scope organizations and material groups must fit the multiplicities defined by the template
 * type. When a contract system is installed and the linked spontaneous template's type defines a
 * contract multiplicity, the contract count must fit it as well. The panel also loads a stored
 * template as an editable copy, builds its title from code and name, and can reset the
 * participants subtab. isTemplateActive returns false, so the base mandatory-role validation never
 * runs here.
 */
package com.dradenor.suite.modules.qlf.frontend.model.mainframe.formpanel;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.modules.ccc.domain.components.Multiplicity;
import com.dradenor.suite.modules.participant.frontend.model.components.subtab.participant.decomposed.NewParticipantsBoxDecomposed;
import com.dradenor.suite.modules.qlf.domain.process.template.PeriodicAssessmentTemplate;
import com.dradenor.suite.modules.qlf.services.exceptions.ScopeDefinitionException;
import com.dradenor.suite.modules.qlf.services.loaders.PeriodicAssessmentTemplateLoader;
import com.dradenor.suite.proxy.ecm.common.services.IContractService;
import com.dradenor.suite.view.model.components.subtab.IMSubTab;
import com.dradenor.suite.view.model.mainframe.content.formpanel.FormPanelLifecycle;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Form panel for PeriodicAssessmentTemplate entity.
 */
public class ManageAssessmentSeriesFormPanel extends BaseTemplateFormPanel<PeriodicAssessmentTemplate> {

    /**
     * Interface with Contract system
     */
    @Autowired
    private IContractService contractService;

    /**
     * Loads the template by id, fills in its master data, and places a copy in the form under the
     * EDIT_NEW lifecycle, so the form treats it as a new entity instead of the loaded one.
     */
    public void onCopy(Long id) {
        // The assert works only when assertions are enabled; otherwise a missing register fails at
        // the getService call.
        assert getNServiceRegister() != null;
        PeriodicAssessmentTemplateLoader loader =
                (PeriodicAssessmentTemplateLoader)getNServiceRegister()
                        .getService(PeriodicAssessmentTemplate.class, Loader.class);
        PeriodicAssessmentTemplate object = loader.loadMasterData(loader.load(id));
        PeriodicAssessmentTemplate copiedObject = (PeriodicAssessmentTemplate)object.copy();
        setObject(copiedObject);
        setLifecycle(FormPanelLifecycle.EDIT_NEW);
    }

    @Override
    protected void businessCheck() {
        // Base checks run first, so a missing type is reported before checkScope calls getType()
        // on it.
        super.businessCheck();
        checkScope();
    }

    /**
     * A null scope collection counts as zero. For example, null organizations checked against
     * ONE_MANDATORY throws the organization one.mandatory key.
     */
    private void checkScope() {
        Multiplicity organizationMultiplicity = getObject().getType().getOrganizationMultiplicity();
        Multiplicity categoryMultiplicity = getObject().getType().getCategoryMultiplicity();
        // get number of organizations in the scope
        int orgScopeNumber = getObject().getScopeOrganizations() == null
                ? 0 : getObject().getScopeOrganizations().size();
        // get number of category in the scope
        int categoryScopeNumber = getObject().getScopeMaterialGroups() == null
                ? 0 : getObject().getScopeMaterialGroups().size();
        // get organizations and categories and check for mismatch
        checkMultiplicityCorrelateWithScope(organizationMultiplicity, orgScopeNumber, "organization");
        checkMultiplicityCorrelateWithScope(categoryMultiplicity, categoryScopeNumber, "category");
        // proceed with contract check if applicable
        performContractScopeCheck();
    }

    /**
     * Skipped entirely when no contract system is installed or the spontaneous type defines no
     * contract multiplicity.
     */
    private void performContractScopeCheck() {
        // check if contracts supported by current installation
        if (contractService.isContractSystemInstalled()) {
            // check if multiplicity is supported
            if (getObject().getSpontaneousTemplate().getType().getContractMultiplicity() != null) {
                Multiplicity contractMultiplicity =
                        getObject().getSpontaneousTemplate().getType().getContractMultiplicity();
                // calculate (if any) contract scope
                int contractScopeNumber = getObject().getScopeContracts() == null
                        ? 0 : getObject().getScopeContracts().size();
                // The label key uses the spontaneous type's code in place of a fixed word, so each
                // type has its own message keys.
                checkMultiplicityCorrelateWithScope(
                        contractMultiplicity,
                        contractScopeNumber,
                        getObject().getSpontaneousTemplate().getType().getCode());
            }
        }
    }

    /**
     * Throws with key qlf.scope.<propertyType>.<rule>.exception when the count breaks the rule.
     * Traced: NONE with 1 throws the none key; ONE with 2 throws the one key; ONE_MANDATORY or
     * MULTIPLE_MANDATORY with 0 throws the matching mandatory key. Any other multiplicity, or a
     * count that fits, passes. The multiplicity must not be null, because equals is called on it.
     */
    private void checkMultiplicityCorrelateWithScope(Multiplicity multiplicity,
                                                     int scopeNumber,
                                                     String propertyType) {
        if (multiplicity.equals(Multiplicity.NONE) && scopeNumber != 0) {
            throw new ScopeDefinitionException(
                    new TranslatableLabel("qlf.scope." + propertyType + ".none.exception"));
        } else if (multiplicity.equals(Multiplicity.ONE) && scopeNumber > 1) {
            throw new ScopeDefinitionException(
                    new TranslatableLabel("qlf.scope." + propertyType + ".one.exception"));
        } else if (multiplicity.equals(Multiplicity.ONE_MANDATORY) && scopeNumber < 1) {
            throw new ScopeDefinitionException(
                    new TranslatableLabel("qlf.scope." + propertyType + ".one.mandatory.exception"));
        } else if (multiplicity.equals(Multiplicity.MULTIPLE_MANDATORY) && scopeNumber < 1) {
            throw new ScopeDefinitionException(
                    new TranslatableLabel("qlf.scope." + propertyType + ".multiple.mandatory.exception"));
        }
    }

    /**
     * Without an editing box, copy is always enabled; otherwise the base rule decides.
     */
    @Override
    protected boolean isCopyButtonEnabled() {
        if (getEditingBox() == null) {
            return true;
        } else {
            return super.isCopyButtonEnabled();
        }

    }


    public TranslatableLabel getTitle() {
        if (getObject().isNew()) {
            return new TranslatableLabel("formPanel.addNew.title.qlfPeriodicTemplate");
        }
        // An unnamed template shows only its code. For example, code 42 gives "42", and code 42
        // with name X gives "42, X".
        String title = getObject().getName() == null
                ? getObject().getCode().toString()
                : getObject().getCode() + ", " + getObject().getName();
        return new TranslatableLabel(title, false);
    }

    /**
     * Collapses the first participants subtab, calls its onCancel and stops; it does nothing when
     * there is no such subtab.
     */
    public void refreshParticipants() {
        for (final IMSubTab subTab : getSubTabContainer().getSubTabs()) {
            if (subTab instanceof  NewParticipantsBoxDecomposed) {
                subTab.setExpanded(false);
                ((NewParticipantsBoxDecomposed)subTab).onCancel();
                return;
            }
        }
    }

    /**
     * A constant false, so businessCheck never runs mandatory-role validation for periodic
     * templates.
     */
    @Override
    protected boolean isTemplateActive() {
        return false;
    }
}
