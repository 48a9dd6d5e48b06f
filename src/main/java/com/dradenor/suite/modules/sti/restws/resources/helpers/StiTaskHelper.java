/*
 * Turns a REST request into a new strategic importance evaluation and returns a URL for it. The
 * caller's initiate permission is checked first, then processStiEvaluation runs in a transaction.
 * It resolves the template by code, fills scope, participants and title on the domain object,
 * saves a draft, closes the task and may finish it. Every step goes through one stateful task
 * service, so initTask must run before getDomainObject is read. The overridden hooks let the
 * inherited helper methods read the participant store and template from that same service.
 */
package com.dradenor.suite.modules.sti.restws.resources.helpers;

import com.dradenor.suite.common.substitutor.SimpleSubstitutor;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.modules.participant.IParticipantRole;
import com.dradenor.suite.modules.participant.decomposed.domain.IParticipantTemplatePolicyProvider;
import com.dradenor.suite.modules.participant.decomposed.service.IParticipantStoreStatefulService;
import com.dradenor.suite.modules.restws.core.AbstractTaskHelper;
import com.dradenor.suite.modules.restws.core.exceptions.BadRequestRestException;
import com.dradenor.suite.modules.restws.core.service.marshall.IMarshallerService;
import com.dradenor.suite.modules.sti.domain.participants.StiParticipantRole;
import com.dradenor.suite.modules.sti.domain.process.sti.StrategicImportance;
import com.dradenor.suite.modules.sti.domain.template.StiTemplate;
import com.dradenor.suite.modules.sti.restws.dto.StiEvaluationData;
import com.dradenor.suite.modules.sti.services.StiInitiateStrategicImportanceTaskService;
import com.dradenor.suite.modules.sti.services.StiTemplateService;
import com.dradenor.suite.modules.sti.services.loaders.StiTemplateLoaderImpl;

import java.util.HashSet;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.transaction.annotation.Transactional;

/**
 * Spring injects the autowired fields even into instances created with new.
 */
@Configurable
public class StiTaskHelper extends AbstractTaskHelper {

    private static Logger logger = Log.getLogger(StiTaskHelper.class);

    @Autowired
    private StiInitiateStrategicImportanceTaskService initiateStrategicImportanceTaskService;
    /**
     * Declared as a plain Loader but later cast to StiTemplateLoaderImpl, so any other Loader
     * implementation would fail that cast with a ClassCastException.
     */
    @Operator(StiTemplate.class)
    private Loader<StiTemplate> stiTemplateLoader;
    @Autowired
    private StiTemplateService stiTemplateService;
    @Autowired
    @Qualifier("restStiMarshallerService")
    private IMarshallerService marshallerService;

    public String initiateStiEvaluation(StiEvaluationData stiEvaluationData) {
        // check initiate permission
        taskHelperUtil.checkPermissions(CurrentUser.get(), StrategicImportance.class, PermissionLevel.INITIATE);

        // The permission check above runs before anything is created, so a refused caller leaves
        // no draft behind.
        StrategicImportance strategicImportance = processStiEvaluation(stiEvaluationData);

        // Only "yes", in any letter case, counts as autostart; null or any other text gives false
        // because the call is made on the constant. This choice reads the request flag alone, not
        // the template setting combined in processStiEvaluation.
        boolean isAutoStart = "yes".equalsIgnoreCase(stiEvaluationData.getAutostart());

        if (isAutoStart) {
            // For "YES", the link opens the saved evaluation in the process view form instead of
            // pointing at the workflow task.
            return taskHelperUtil.getUrlGenerator().generateOpenObjectByIdUrl(strategicImportance.toIdClassPair(), "stiProcessViewFormPanel", CurrentUser.get());
        } else {
            return generateLink(initiateStrategicImportanceTaskService.getWorkflowTask());
        }
    }

    @Transactional
    public StrategicImportance processStiEvaluation(StiEvaluationData stiEvaluationData) {
        StiTemplate stiTemplate = stiTemplateService.getStiTemplateByCode(stiEvaluationData.getTemplateCode());
        if (stiTemplate == null) {
            // An unknown template code becomes a bad request, with the code substituted into the
            // translated message.
            throw new BadRequestRestException(new TranslatableLabel("message.exception.template.not.found").setSubstitutor(new SimpleSubstitutor(stiEvaluationData.getTemplateCode())));
        }
        // The template is reloaded by id with its references, because type, scorecard and scope
        // defaults are read from it next.
        stiTemplate = ((StiTemplateLoaderImpl) stiTemplateLoader).loadWithReference(stiTemplate.getId());

        // Combines the template's autoStart with the request value through the inherited rule; it
        // decides only whether processFinish runs.
        boolean finishTask = calculateAutostart(stiTemplate.isAutoStart(), stiEvaluationData.getAutostart());

        // create Strategic Importance
        StrategicImportance strategicImportance = createStrategicImportance(stiEvaluationData, stiTemplate);

        // save in Draft stage
        initiateStrategicImportanceTaskService.getParticipantStoreService().performParticipantsUpdateInDB(false);
        initiateStrategicImportanceTaskService.draftSave();
        initiateStrategicImportanceTaskService.getParticipantStoreService().performParticipantsUpdateInDB(true);
        initiateStrategicImportanceTaskService.closeTask();
        // The responsible is switched only when the request posted one.
        if (isResponsiblePosted()) {
            switchResponsible();
        }

        if (finishTask) {
            initiateStrategicImportanceTaskService.processFinish();
        }

        return strategicImportance;
    }

    private StrategicImportance createStrategicImportance(StiEvaluationData stiEvaluationData, StiTemplate stiTemplate) {
        // Scope sets are resolved before initTask; except for suppliers, each merges template
        // defaults, the type's multiplicity and the request values.
        Set scopeSuppliers = getScopeSuppliers(stiEvaluationData.getScope().getSuppliers());
        Set scopeOrganizations = getScopeOrganizations(stiTemplate.getScopeOrganizations(), stiTemplate.getType().getOrganizationMultiplicity(), stiEvaluationData.getScope().getOrganizations());
        Set scopeMaterials = getScopeCategories(stiTemplate.getScopeMaterialGroups(), stiTemplate.getType().getCategoryMultiplicity(), stiEvaluationData.getScope().getCategories());
        Set scopeRegions = getScopeRegions(stiTemplate.getScopeRegions(), stiTemplate.getType().getRegionMultiplicity(), stiEvaluationData.getScope().getRegions());

        // Creates the domain object that getDomainObject returns, so it must precede every setter
        // below.
        initiateStrategicImportanceTaskService.initTask();
        StrategicImportance strategicImportance = initiateStrategicImportanceTaskService.getDomainObject();
        strategicImportance.setTemplate(stiTemplate);
        strategicImportance.setType(stiTemplate.getType());
        strategicImportance.setScorecard(stiTemplate.getScorecard());

        // A null or empty set leaves that scope as initTask made it; otherwise a fresh HashSet
        // copy is stored.
        if (CollectionUtils.isNotEmpty(scopeSuppliers)) {
            strategicImportance.setScopeSuppliers(new HashSet<>(scopeSuppliers));
        }
        if (CollectionUtils.isNotEmpty(scopeMaterials)) {
            strategicImportance.setScopeMaterialGroups(new HashSet<>(scopeMaterials));
        }
        if (CollectionUtils.isNotEmpty(scopeOrganizations)) {
            strategicImportance.setScopeOrganizations(new HashSet<>(scopeOrganizations));
        }
        if (CollectionUtils.isNotEmpty(scopeRegions)) {
            strategicImportance.setScopeRegions(new HashSet<>(scopeRegions));
        }

        // Runs after template and scope are set, and before request participants are prefilled
        // over the defaults.
        initiateStrategicImportanceTaskService.initParticipants();
        prefillParticipantsFromRequest(getParticipants(stiEvaluationData.getParticipants()));

        strategicImportance.setTitle(stiEvaluationData.getTitle());

        initiateStrategicImportanceTaskService.save();

        return strategicImportance;
    }

    @Override
    protected IParticipantStoreStatefulService getParticipantStoreService() {
        return initiateStrategicImportanceTaskService.getParticipantStoreService();
    }

    @Override
    protected IParticipantTemplatePolicyProvider getTemplate() {
        // Valid only after initTask has created the domain object.
        return initiateStrategicImportanceTaskService.getDomainObject().getTemplate();
    }

    @Override
    protected IParticipantRole getResponsibleParticipantRole() {
        return StiParticipantRole.RESPONSIBLE;
    }

    @Override
    protected IParticipantRole getParticipantRole(String roleName) {
        // An unknown role name throws IllegalArgumentException and a null name throws
        // NullPointerException, both from Enum.valueOf.
        return StiParticipantRole.valueOf(roleName);
    }

    @Override
    protected IMarshallerService getMarshallerService() {
        return marshallerService;
    }
}
