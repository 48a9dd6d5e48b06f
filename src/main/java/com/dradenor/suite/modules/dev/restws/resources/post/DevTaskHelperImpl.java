/*
 * Turns REST task data into a link that starts an action. generateActionInitiationLink loads the
 * action template and optional project by code, collects the internal participants and the request
 * scope (regions, categories, organizations, suppliers), and passes them through the prefill
 * processor into a target object. That object, together with the participant strategy, feeds the
 * action generator. With autostart a measure is generated and a URL opening it is returned;
 * otherwise a draft is saved and a link to the generator's initiate task is returned. The helper
 * and setter methods exist to support that one flow.
 */
package com.dradenor.suite.modules.dev.restws.resources.post;

import com.google.common.base.Preconditions;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.modules.dev.restws.dto.tasks.DevScopeTaskData;
import com.dradenor.suite.modules.dev.restws.dto.tasks.DevTaskData;
import com.dradenor.suite.modules.dev.restws.prefill.action.data.impl.AutomaticActionCreationFromRestPrefillDataProviderImpl;
import com.dradenor.suite.modules.dev.restws.prefill.action.data.impl.DevRequestPrefillDataProviderImpl;
import com.dradenor.suite.modules.dev.restws.prefill.action.processor.DataFromRestTaskDataPrefillProcessor;
import com.dradenor.suite.modules.dev.restws.prefill.action.target.impl.DevRequestPrefillTargetObjectImpl;
import com.dradenor.suite.modules.dev.restws.prefill.action.target.impl.DevRequestScopeData;
import com.dradenor.suite.modules.followup.ParticipantDTO;
import com.dradenor.suite.modules.md.domain.MaterialGroup;
import com.dradenor.suite.modules.md.domain.Organization;
import com.dradenor.suite.modules.md.domain.Region;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.modules.meacontrolling.domain.MctActionTemplate;
import com.dradenor.suite.modules.meacontrolling.domain.MctMeasure;
import com.dradenor.suite.modules.meacontrolling.domain.MctMeasureParticipantRole;
import com.dradenor.suite.modules.meacontrolling.domain.MctProject;
import com.dradenor.suite.modules.meacontrolling.services.generation.impl.exception.DevGenerationException;
import com.dradenor.suite.modules.meacontrolling.services.impl.daoservices.MctActionTemplateLoaderImpl;
import com.dradenor.suite.modules.meacontrolling.services.impl.daoservices.MctProjectLoaderImpl;
import com.dradenor.suite.modules.participant.IParticipantRole;
import com.dradenor.suite.modules.restws.core.AbstractTaskHelper;
import com.dradenor.suite.modules.restws.core.service.marshall.IMarshallerService;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.beans.factory.annotation.Required;

@Configurable("devTaskHelper")
public class DevTaskHelperImpl extends AbstractTaskHelper implements DevTaskHelper {

    /**
     * Copies the request data provider's contents into the prefill target object during each link
     * generation.
     */
    private DataFromRestTaskDataPrefillProcessor restTaskDataPrefillProcessor;
    /**
     * Handed unchanged to each AutomaticActionCreationFromRestPrefillDataProviderImpl built in
     * generateActionInitiationLink.
     */
    private DevRestParticipantInitializationStrategy restParticipantInitializationStrategy;
    /**
     * Exposed only through getMarshallerService for the inherited AbstractTaskHelper code.
     */
    private IMarshallerService marshallerService;

    /**
     * Both loaders are cast to their concrete Impl classes to reach loadByCode, so the injected
     * instances must be of those classes or a ClassCastException follows.
     */
    @Operator(MctActionTemplate.class)
    private Loader<MctActionTemplate> templateLoader;
    @Operator(MctProject.class)
    private Loader<MctProject> projectLoader;

    @Override
    public String generateActionInitiationLink(DevTaskData taskData) {

        // An unknown template code makes checkNotNull throw a NullPointerException before any
        // object is built or saved.
        final MctActionTemplate actionTemplate = getActionTemplate(taskData);
        Preconditions.checkNotNull(actionTemplate);
        // The inherited calculateAutostart combines the template's flag with the request's
        // autostart value to choose between the two branches below.
        boolean finishTask = calculateAutostart(actionTemplate.isAutoStart(), taskData.getAutostart());


        DevRequestPrefillDataProviderImpl requestDataProvider = new DevRequestPrefillDataProviderImpl();
        requestDataProvider.setTaskData(taskData);
        requestDataProvider.setActionTemplate(actionTemplate);
        // Null when the request has no project code.
        requestDataProvider.setMctProject(this.getProject(taskData));
        // The inherited getParticipants converts the request participants, and then only internal
        // accounts are kept.
        Set<ParticipantDTO> participants = filterOutExternalAccounts(getParticipants(taskData.getParticipants()));
        requestDataProvider.setParticipantDTOs(participants);
        requestDataProvider.setRequestScopeData(this.getRequestScopeData(taskData));


        final DevRequestPrefillTargetObjectImpl restPrefillTargetObject = new DevRequestPrefillTargetObjectImpl();
        // The processor fills restPrefillTargetObject in place, and that same object is then
        // wrapped for action creation.
        restTaskDataPrefillProcessor.prefill(restPrefillTargetObject, requestDataProvider);

        final AutomaticActionCreationFromRestPrefillDataProviderImpl actionCreationDataProvider = new
                AutomaticActionCreationFromRestPrefillDataProviderImpl(restPrefillTargetObject,
                restParticipantInitializationStrategy);

        final DevActionGeneratorForRest actionGenerator = getActionGenerator();

        // The autostart path generates the measure and returns a URL opening it in
        // mctMeasureFormPanel for the current user.
        if (finishTask) {
            try {
                final MctMeasure mctMeasure = actionGenerator.generate(actionCreationDataProvider);
                return taskHelperUtil.getUrlGenerator().generateOpenObjectByIdUrl(mctMeasure.toIdClassPair(),
                    "mctMeasureFormPanel", CurrentUser.get());
            } catch (DevGenerationException throwable) {
                return generateLink(actionGenerator.getInitiateTask());
            }
        }

        // Without autostart the action is stored as a draft, and the user continues from the
        // initiate-task link.
        actionGenerator.generateDraftSaved(actionCreationDataProvider);
        return generateLink(actionGenerator.getInitiateTask());
    }

    /**
     * Builds a new set and leaves the input untouched. For example, three participants with one
     * external account give a two-element set. Each participant must have a non-null entity.
     */
    private Set<ParticipantDTO> filterOutExternalAccounts(Set<ParticipantDTO> participants) {
        Set<ParticipantDTO> onlyInternalParticipants = new HashSet<>();
        for (ParticipantDTO participant : participants) {
            if (participant.getEntity().isInternal()) {
                onlyInternalParticipants.add(participant);
            }
        }
        return onlyInternalParticipants;
    }

    /**
     * Each scope helper returns an empty set when the request scope or its list is null, so a
     * request without scope yields empty collections rather than failing.
     */
    private DevRequestScopeData getRequestScopeData(final DevTaskData taskData) {
        DevRequestScopeData requestScopeData = new DevRequestScopeData();
        requestScopeData.getRegions().addAll(getRegionsFromRequest(taskData.getScope()));
        requestScopeData.getCategories().addAll(getCategoriesFromRequest(taskData.getScope()));
        requestScopeData.getOrganizations().addAll(getOrganizationsFromRequest(taskData.getScope()));
        requestScopeData.getSuppliers().addAll(getSuppliersFromRequest(taskData.getScope()));
        return requestScopeData;
    }

    private MctActionTemplate getActionTemplate(final DevTaskData taskData) {
        return ((MctActionTemplateLoaderImpl) templateLoader).loadByCode(taskData.getTemplateCode());
    }


    /**
     * No lookup happens without a project code, and the provider receives null.
     */
    private MctProject getProject(final DevTaskData taskData) {
        if (taskData.getProjectCode() != null) {
            return ((MctProjectLoaderImpl) projectLoader).loadByCode(taskData.getProjectCode());
        } else {
            return null;
        }
    }

    /**
     * The four scope helpers share one rule. A null scope or null list returns an immutable empty
     * set, and an empty list returns a new empty HashSet. Otherwise the matching REST util
     * resolves the request entries into the set. The result is only read by addAll in
     * getRequestScopeData.
     */
    private Set<Supplier> getSuppliersFromRequest(final DevScopeTaskData taskData) {
        if (taskData == null || taskData.getSuppliers() == null) {
            return Collections.emptySet();
        }

        final Set<Supplier> scopeSuppliers = new HashSet<>();
        final List requestSuppliers = taskData.getSuppliers();
        if (CollectionUtils.isNotEmpty(requestSuppliers)) {
            taskHelperUtil.getSupplierRestUtil().addToScope(requestSuppliers, scopeSuppliers);
        }
        return scopeSuppliers;
    }

    /**
     * Same rule as for suppliers, with the category REST util resolving entries into material
     * groups.
     */
    private Set<MaterialGroup> getCategoriesFromRequest(final DevScopeTaskData taskData) {
        if (taskData == null || taskData.getCategories() == null) {
            return Collections.emptySet();
        }

        final Set<MaterialGroup> scopeCategories = new HashSet<>();
        final List requestCategories = taskData.getCategories();
        if (CollectionUtils.isNotEmpty(requestCategories)) {
            taskHelperUtil.getCategoryRestUtil().addToScope(requestCategories, scopeCategories);
        }
        return scopeCategories;
    }

    /**
     * Same rule, with organizations resolved by the organization REST util.
     */
    private Set<Organization> getOrganizationsFromRequest(final DevScopeTaskData taskData) {
        if (taskData == null || taskData.getOrganizations() == null) {
            return Collections.emptySet();
        }

        final Set<Organization> scopeOrganizations = new HashSet<>();
        final List requestOrg = taskData.getOrganizations();
        if (CollectionUtils.isNotEmpty(requestOrg)) {
            taskHelperUtil.getOrganizationRestUtil().addToScope(requestOrg, scopeOrganizations);
        }
        return scopeOrganizations;
    }

    /**
     * Same rule, with regions resolved by the region REST util.
     */
    private Set<Region> getRegionsFromRequest(final DevScopeTaskData taskData) {
        if (taskData == null || taskData.getRegions() == null) {
            return Collections.emptySet();
        }

        final Set<Region> scopeRegions = new HashSet<>();
        final List requestRegions = taskData.getRegions();
        if (CollectionUtils.isNotEmpty(requestRegions)) {
            taskHelperUtil.getRegionRestUtil().addToScope(requestRegions, scopeRegions);
        }
        return scopeRegions;
    }

    /**
     * Resolves a role name through MctMeasureParticipantRole.valueOf, so names from the request
     * must match that type's constant names exactly.
     */
    @Override
    protected IParticipantRole getParticipantRole(final String roleName) {
        return MctMeasureParticipantRole.valueOf(roleName);
    }

    /**
     * The responsible role is always RESPONSIBLE for measures created here.
     */
    @Override
    protected IParticipantRole getResponsibleParticipantRole() {
        return MctMeasureParticipantRole.RESPONSIBLE;
    }

    @Override
    protected IMarshallerService getMarshallerService() {
        return marshallerService;
    }

    @Required
    public void setRestTaskDataPrefillProcessor(final DataFromRestTaskDataPrefillProcessor restTaskDataPrefillProcessor) {
        this.restTaskDataPrefillProcessor = restTaskDataPrefillProcessor;
    }

    @Required
    public void setRestParticipantInitializationStrategy(final DevRestParticipantInitializationStrategy restParticipantInitializationStrategy) {
        this.restParticipantInitializationStrategy = restParticipantInitializationStrategy;
    }

    @Required
    public void setMarshallerService(final IMarshallerService marshallerService) {
        this.marshallerService = marshallerService;
    }

    /**
     * generateActionInitiationLink calls this once per request and uses the same generator both to
     * create the measure or draft and to supply the initiate task for the link.
     */
    protected DevActionGeneratorForRest getActionGenerator() {
        return null;
    }
}
