/*
 * Copies data from an incoming request into a target object: template, title, project and
 * participants, then supplier, category, organization and region scope. Each scope kind is first
 * checked against the template's multiplicity setting, and a mismatch raises a bad-request
 * exception. The injected scope copier does all copying, and the injected validator decides
 * whether a request scope is too big or unsupported. Both collaborators must be injected through
 * the setters before prefill runs.
 */
package com.dradenor.suite.modules.dev.restws.prefill.action.processor.impl;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.modules.ccc.domain.components.Multiplicity;
import com.dradenor.suite.modules.dev.restws.prefill.action.data.DevRequestPrefillDataProvider;
import com.dradenor.suite.modules.dev.restws.prefill.action.processor.DataFromRestTaskDataPrefillProcessor;
import com.dradenor.suite.modules.dev.restws.prefill.action.target.DevRequestPrefillTargetObject;
import com.dradenor.suite.modules.dev.restws.prefill.action.target.impl.DevRequestScopeData;
import com.dradenor.suite.modules.md.domain.MasterDataEntity;
import com.dradenor.suite.modules.md.domain.MaterialGroup;
import com.dradenor.suite.modules.md.domain.Organization;
import com.dradenor.suite.modules.md.domain.Region;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.modules.meacontrolling.domain.MctActionTemplate;
import com.dradenor.suite.modules.meacontrolling.frontend.model.scope.IFullScopeSupports;
import com.dradenor.suite.modules.meacontrolling.services.MctScopeUtil;
import com.dradenor.suite.modules.meacontrolling.services.generation.DevPriorityScopeCopier;
import com.dradenor.suite.modules.meacontrolling.services.validators.MctMeasureBusinessValidator;
import com.dradenor.suite.modules.restws.core.exceptions.BadRequestRestException;

import java.util.Collection;

import org.springframework.beans.factory.annotation.Required;

public class DataFromRestTaskDataPrefillProcessorImpl implements DataFromRestTaskDataPrefillProcessor {

    /**
     * Used only by the two validation helpers, which decide from its answer whether to throw.
     */
    private MctMeasureBusinessValidator mandatoryDataValidator;
    private DevPriorityScopeCopier priorityScopeCopier;

    /**
     * Template and title are copied only when the provider has a template, and the title then
     * comes from the task data. Project and participants are copied in every case; participants
     * are added to the target's existing set rather than replacing it.
     */
    @Override
    public void prefill(DevRequestPrefillTargetObject targetObject, DevRequestPrefillDataProvider dataProvider) {

        if (dataProvider.getAcionTemplate() != null) {
            targetObject.setActionTemplate(dataProvider.getAcionTemplate());
            targetObject.setTitle(dataProvider.getTaskData().getTitle());
        }
        targetObject.setProject(dataProvider.getProject());
        targetObject.getParticipantsDTOs().addAll(dataProvider.getRequestParticipants());
        this.prefillScope(targetObject.getScopeTaskData(), dataProvider.getRequestScope(), dataProvider.getAcionTemplate());
    }

    /**
     * Prefill scope using scope data passed in restws dto.
     */
    private void prefillScope(IFullScopeSupports targetScopeData, DevRequestScopeData sourceRequestScopeData, MctActionTemplate template) {

        // Multiplicities come from the template, so scope is skipped without one, and also when
        // the request has no scope data. Suppliers are copied before categories are validated, so
        // an exception in a later step leaves earlier scope kinds already in the target.
        if (template != null && sourceRequestScopeData != null) {
            this.fillSuppliers(targetScopeData, sourceRequestScopeData.getSuppliers(), template);
            this.fillCategories(targetScopeData, sourceRequestScopeData.getCategories(), template);
            this.fillOrganizations(targetScopeData, sourceRequestScopeData.getOrganizations(), template);
            this.fillRegions(targetScopeData, sourceRequestScopeData.getRegions(), template);
        }
    }

    /**
     * Suppliers come only from the request: no template suppliers are merged and there is no
     * priority branch.
     */
    private void fillSuppliers(IFullScopeSupports targetScopeData, Collection<Supplier> requestSuppliers, MctActionTemplate template) {

        final Multiplicity supplScopeType = template.getScopeConfigurator().getMultiSupplierType();
        this.validateScopeForRestCreation(requestSuppliers, supplScopeType);
        this.priorityScopeCopier.prefillSupplierScopesFromSource(targetScopeData, requestSuppliers);
    }

    private void fillCategories(IFullScopeSupports targetScopeData, Collection<MaterialGroup> requestCategories, MctActionTemplate template) {

        final Collection<MaterialGroup> templateCategories = template.getCategories();
        final Multiplicity categoryScopeType = template.getScopeConfigurator().getMultiCategoryType();
        this.validateScopeForRestCreation(requestCategories, categoryScopeType);
        // For single scope the copier gets template and request categories in one call; otherwise
        // each goes in its own call, request categories first.
        if (this.isUsePriority(categoryScopeType)) {

            this.priorityScopeCopier.prefillCategoryScopesFromSource(targetScopeData, templateCategories, requestCategories);
        }
        else {

            this.priorityScopeCopier.prefillCategoryScopesFromSource(targetScopeData, requestCategories);
            this.priorityScopeCopier.prefillCategoryScopesFromSource(targetScopeData, templateCategories);
        }
    }

    private void fillOrganizations(IFullScopeSupports targetScopeData, Collection<Organization> requestOrgs, MctActionTemplate template) {

        final Collection<Organization> templateOrgs = template.getOrganizations();
        final Multiplicity orgScopeType = template.getScopeConfigurator().getMultiOrganizationType();
        this.validateScopeForRestCreation(requestOrgs, orgScopeType);
        // Same split as for categories, but in the two-call branch template organizations are
        // added before request ones, and regions below follow this order too.
        if (this.isUsePriority(orgScopeType)) {

            this.priorityScopeCopier.prefillOrganizationScopesFromSource(targetScopeData, templateOrgs, requestOrgs);
        }
        else {

            this.priorityScopeCopier.prefillOrganizationScopesFromSource(targetScopeData, templateOrgs);
            this.priorityScopeCopier.prefillOrganizationScopesFromSource(targetScopeData, requestOrgs);
        }

    }

    private void fillRegions(IFullScopeSupports targetScopeData, Collection<Region> requestRegs, MctActionTemplate template) {

        final Collection<Region> templateRegs = template.getRegions();
        final Multiplicity regScopeType = template.getScopeConfigurator().getMultiRegionType();
        this.validateScopeForRestCreation(requestRegs, regScopeType);
        if (this.isUsePriority(regScopeType)) {

            this.priorityScopeCopier.prefillRegionScopesFromSource(targetScopeData, templateRegs, requestRegs);
        }
        else {

            this.priorityScopeCopier.prefillRegionScopesFromSource(targetScopeData, templateRegs);
            this.priorityScopeCopier.prefillRegionScopesFromSource(targetScopeData, requestRegs);
        }
    }

    /**
     * Single-scope types are checked for too many entries, and types that support no scope are
     * checked for any entry being set. Any other supported type passes unchecked. Example: with a
     * single-scope template, two request suppliers throw if the validator reports the scope too
     * big.
     */
    private void validateScopeForRestCreation(Collection<? extends MasterDataEntity> requestObjects, Multiplicity scopeType) {

        if (MctScopeUtil.isSingleScope(scopeType)) {

            validateRequestScopeForSingleSelect(requestObjects, scopeType);
        } else {

            if (!MctScopeUtil.isSupportScope(scopeType)) {

                validateRequestScopeForNoneScope(requestObjects, scopeType);
            }
        }
    }

    private void validateRequestScopeForSingleSelect(Collection<? extends MasterDataEntity> requestObjects, Multiplicity scopeType) {

        if (this.mandatoryDataValidator.isScopeTooBig(requestObjects, scopeType)) {

            throw new BadRequestRestException(new TranslatableLabel("specified template does not allow multiple scope", false));
        }
    }

    /**
     * Reached only when the type is neither single nor supported; the message is the same as for
     * an oversized scope.
     */
    private void validateRequestScopeForNoneScope(Collection<? extends MasterDataEntity> requestObjects, Multiplicity scopeType) {

        if (this.mandatoryDataValidator.isTrySettingNotSupportedScope(requestObjects, scopeType)) {

            throw new BadRequestRestException(new TranslatableLabel("specified template does not allow multiple scope", false));
        }
    }

    /**
     * Returns true only for single scope; every other multiplicity, multiple included, yields
     * false, so the fill methods take the two-call branch.
     */
    private boolean isUsePriority(Multiplicity multiplicity) {

        if (MctScopeUtil.isSingleScope(multiplicity)) {

            return true;
        } else
            return MctScopeUtil.isMultipleScope(multiplicity) ? false : false;
    }

    /**
     * Marked required for Spring injection; the validation helpers use this field without a null
     * check.
     */
    @Required
    public void setMandatoryDataValidator(MctMeasureBusinessValidator mandatoryDataValidator) {

        this.mandatoryDataValidator = mandatoryDataValidator;
    }

    /**
     * Marked required for Spring injection; every fill method calls the copier directly.
     */
    @Required
    public void setPriorityScopeCopier(DevPriorityScopeCopier priorityScopeCopier) {

        this.priorityScopeCopier = priorityScopeCopier;
    }
}
