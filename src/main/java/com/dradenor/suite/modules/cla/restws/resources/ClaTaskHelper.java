/*
 * Starts a classification from REST task data and returns a link for the caller.
 * initiateClassification first checks the current user's initiate permission and loads the
 * template named by code. It then turns the optional scope keys into supplier, organization and
 * category entity sets and copies them, together with the template's own organizations and
 * categories, into a prefill provider. The generator builds the classification from that provider,
 * and the result is either a URL that opens the new classification, when autostart applies, or a
 * link built from the generator's initiate task; the whole flow runs in one transaction.
 */
package com.dradenor.suite.modules.cla.restws.resources;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.modules.cla.domain.ClaClassification;
import com.dradenor.suite.modules.cla.domain.ClaTemplate;
import com.dradenor.suite.modules.cla.frontend.model.scope.IFullScopeSupports;
import com.dradenor.suite.modules.cla.frontend.model.scope.IScopeSupports;
import com.dradenor.suite.modules.cla.restws.dto.tasks.ClaScopeTaskData;
import com.dradenor.suite.modules.cla.restws.dto.tasks.ClaTaskData;
import com.dradenor.suite.modules.cla.services.ClaTemplateLoader;
import com.dradenor.suite.modules.cla.services.creation.ClaClassificationGeneratorFromRest;
import com.dradenor.suite.modules.cla.services.creation.ClaClassificationPrefillDataProvider;
import com.dradenor.suite.modules.cla.services.creation.ClaParticipantInitializeStrategy;
import com.dradenor.suite.modules.cla.services.creation.ClaPriorityScopeCopier;
import com.dradenor.suite.modules.cla.services.creation.impl.ClaClassificationPrefillDataProviderImpl;
import com.dradenor.suite.modules.md.domain.MaterialGroup;
import com.dradenor.suite.modules.md.domain.Organization;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.modules.participant.IParticipantRole;
import com.dradenor.suite.modules.restws.core.AbstractTaskHelper;
import com.dradenor.suite.modules.restws.core.exceptions.BadRequestRestException;
import com.dradenor.suite.modules.restws.core.service.marshall.IMarshallerService;
import com.dradenor.suite.modules.restws.md.category.dto.KeyAttrCategory;
import com.dradenor.suite.modules.restws.md.organization.dto.KeyAttrOrganization;
import com.dradenor.suite.modules.restws.md.supplier.dto.KeyAttrSupplier;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.transaction.annotation.Transactional;

@Configurable
public class ClaTaskHelper extends AbstractTaskHelper {

    /**
     * Template loader, used only by findAndValidateTemplate to look up a template by its code.
     */
    @Operator(value = ClaTemplate.class)
    private ClaTemplateLoader claTemplateLoader;

    @Autowired
    @Qualifier("classificationGeneratorFromRest")
    private ClaClassificationGeneratorFromRest classificationGenerator;

    @Autowired
    @Qualifier(value = "claParticipantsSimpleInitializeStrategy")
    private ClaParticipantInitializeStrategy initializeStrategy;

    @Autowired
    @Qualifier(value = "claPriorityScopeCopier")
    private ClaPriorityScopeCopier scopeCopier;

    @Autowired
    @Qualifier(value = "restClaMarshallerService")
    private IMarshallerService marshallerService;

    @Transactional
    public String initiateClassification(ClaTaskData claTaskData) {
        // Runs before any lookup, so the initiate permission check on ClaClassification comes
        // before the template code is resolved.
        taskHelperUtil.checkPermissions(CurrentUser.get(), ClaClassification.class, PermissionLevel.INITIATE);
        ClaTemplate claTemplate = findAndValidateTemplate(claTaskData.getTemplateCode());

        // These stay null when the request carries no scope and are passed to the copier as null;
        // with a scope present, each becomes a set, which is empty if its key list is empty.
        Collection<Supplier> suppliers = null;
        Collection<Organization> orgs = null;
        Collection<MaterialGroup> categories = null;

        // Combines the template's autostart flag with the optional request value; the same boolean
        // drives generation and the choice of returned link.
        boolean doAutostart = calculateAutostart(claTemplate.isAutoStart(), claTaskData.getAutostart());

        if (claTaskData.getScope() != null) {
            ClaScopeTaskData scopeTaskData = claTaskData.getScope();
            suppliers = processSuppliers(scopeTaskData.getSuppliers());
            orgs = processOrganization(scopeTaskData.getOrganizations());
            categories = processCategories(scopeTaskData.getCategories());
        }

        // The provider starts from the request title, the template and the simple participant
        // strategy; the scope calls below fill it before generate reads it.
        ClaClassificationPrefillDataProvider prefillClaImpl = new ClaClassificationPrefillDataProviderImpl(claTaskData.getTitle(), claTemplate, initializeStrategy);

        // The provider is cast to both scope interfaces, so
        // ClaClassificationPrefillDataProviderImpl must implement IFullScopeSupports and
        // IScopeSupports, or these casts throw ClassCastException.
        scopeCopier.prefillSupplierScopesFromSource((IFullScopeSupports) prefillClaImpl, suppliers);
        // Organizations and categories receive the template's values as well as the request's,
        // while suppliers come only from the request.
        scopeCopier.prefillOrganizationScopesFromSource((IScopeSupports) prefillClaImpl, claTemplate.getOrganizations(), orgs);
        scopeCopier.prefillCategoryScopesFromSource((IScopeSupports) prefillClaImpl, claTemplate.getCategories(), categories);

        ClaClassification claClassification = classificationGenerator.generate(prefillClaImpl, doAutostart);

        // With autostart the caller gets a URL that opens the created classification in
        // claClassificationFormPanel; otherwise the link points at the initiate task the generator
        // holds after generate.
        if (doAutostart) {
            return taskHelperUtil.getUrlGenerator().generateOpenObjectByIdUrl(claClassification.toIdClassPair(), "claClassificationFormPanel", CurrentUser.get());

        } else {
            return generateLink(classificationGenerator.getInitiateTask());
        }
    }

    /**
     * Resolves supplier keys into a new set; a null or empty list gives an empty set, and the
     * HashSet drops entities that resolve as equal.
     */
    private Set<Supplier> processSuppliers(List<KeyAttrSupplier> suppliers) {
        Set<Supplier> scopeSuppliers = new HashSet<Supplier>();

        if (CollectionUtils.isNotEmpty(suppliers)) {
            taskHelperUtil.getSupplierRestUtil().addToScope(suppliers, scopeSuppliers);
        }

        return scopeSuppliers;
    }

    private Set<MaterialGroup> processCategories(List<KeyAttrCategory> categories) {
        Set<MaterialGroup> scopeCategories = new HashSet<MaterialGroup>();

        if (CollectionUtils.isNotEmpty(categories)) {
            taskHelperUtil.getCategoryRestUtil().addToScope(categories, scopeCategories);
        }

        return scopeCategories;
    }

    private Set<Organization> processOrganization(List<KeyAttrOrganization> orgs) {
        Set<Organization> scopeOrganizations = new HashSet<Organization>();

        if (CollectionUtils.isNotEmpty(orgs)) {
            taskHelperUtil.getOrganizationRestUtil().addToScope(orgs, scopeOrganizations);
        }

        return scopeOrganizations;
    }

    /**
     * Loads the template by code and rejects an unknown code with a BadRequestRestException whose
     * label embeds the code, so a request naming a missing template fails as a bad request instead
     * of carrying a null template onward.
     */
    private ClaTemplate findAndValidateTemplate(String templCode) {
        ClaTemplate template = claTemplateLoader.loadByCode(templCode);
        if (template == null) {
            throw new BadRequestRestException(new TranslatableLabel("No cla template founded for code: " + templCode, false));
        }
        return template;
    }

    @Override
    protected IParticipantRole getParticipantRole(String participantType) {
        //unsupported operation
        return null;
    }

    @Override
    protected IParticipantRole getResponsibleParticipantRole() {
        //unsupported operation
        return null;
    }

    /**
     * Supplies the marshaller injected under the name restClaMarshallerService.
     */
    @Override
    protected IMarshallerService getMarshallerService() {
        return marshallerService;
    }
}
