/*
 * Turns a follow-up post function into a new strategic importance. It loads the STI template
 * referenced by the post function's first option and asks the subclass for the initiate-task
 * service that supplies the new object. It then copies the type, scorecard, title and scope from
 * the template or the source object, persists the object, copies the template's participants and
 * draft-saves it. If the template has auto-start on and the scope fits the type's multiplicities,
 * the task is finished; otherwise it is closed. Any failure after the template is found is
 * reported in the returned result instead of being thrown.
 */
package com.dradenor.suite.modules.sti.postfunction;

import com.dradenor.suite.common.exception.business.BusinessException;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.kernel.services.newapproach.Persister;
import com.dradenor.suite.kernel.util.LanguageUtil;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.ccc.domain.components.Multiplicity;
import com.dradenor.suite.modules.ccc.domain.components.MultiplicityUtil;
import com.dradenor.suite.modules.followup.ParticipantDTO;
import com.dradenor.suite.modules.md.domain.MaterialGroup;
import com.dradenor.suite.modules.md.domain.Organization;
import com.dradenor.suite.modules.md.domain.Region;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.modules.participant.decomposed.service.IParticipantStoreStatelessService;
import com.dradenor.suite.modules.postfunction.domain.PostFunction;
import com.dradenor.suite.modules.postfunction.domain.PostFunctionOption;
import com.dradenor.suite.modules.sti.domain.process.sti.StrategicImportance;
import com.dradenor.suite.modules.sti.domain.template.StiTemplate;
import com.dradenor.suite.modules.sti.domain.type.StiType;
import com.dradenor.suite.modules.sti.services.StiInitiateStrategicImportanceTaskService;
import com.dradenor.suite.postfunction.services.IPostFunctionSupport;
import com.dradenor.suite.postfunction.services.PostFunctionExecutionResultCode;
import com.dradenor.suite.postfunction.services.PostFunctionExecutionResultProcess;

import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Performs creation of STI by FollowUp post functions.
 */
public abstract class FollowUpStrategicImportancePostFunctionProcessor {

    /**
     * Created from the runtime class, so log entries name the concrete subclass.
     */
    protected Logger logger = Log.getLogger(getClass());
    private static final String WARN_PREFIX = "Creation of new strategic importance by post function cannot be "
        + "performed. Reason: ";
    private static final String NAME_PREFIX = "generated ";

    @Operator(StiTemplate.class)
    private Loader<StiTemplate> stiTemplateLoader;

    @Operator(StrategicImportance.class)
    private Persister<StrategicImportance> strategicImportancePersister;

    @Autowired
    private IParticipantStoreStatelessService participantStoreStatelessService;

    /**
     * Creates follow-up {@link StrategicImportance} from the {@link StiTemplate} specified in the post function
     * option.
     *
     * @param postFunction The post function to process.
     * @param sourceObject The data object to setup follow-up object parameters, like participants
     *                     etc.
     * @return The result of post function processing.
     */
    public PostFunctionExecutionResultProcess process(PostFunction postFunction, IPostFunctionSupport sourceObject) {
        // sourceObject must be non-null, because its name is read before any other check.
        logger.debug("processing source object \"{}\"", sourceObject.getName());
        StiTemplate stiTemplate = null;
        PostFunctionExecutionResultProcess result = new PostFunctionExecutionResultProcess();

        if (postFunction.getOptions() != null && !postFunction.getOptions().isEmpty()) {
            // Only the first option in the collection's iteration order is looked at; any further
            // options are ignored.
            PostFunctionOption option = postFunction.getOptions().iterator().next();

            // The option must name the StiTemplate class; an option that points at another domain
            // class leaves the template null.
            if (option.getOption().getDomainObjectClassName().equals(StiTemplate.class.getName())) {
                stiTemplate = stiTemplateLoader.load(option.getOption().getDomainObjectId());
            }
        }

        // A missing or empty options collection, an option for another class, or a load that
        // returns null all end here with FAILED and a message, without throwing.
        if (stiTemplate == null) {
            logger.warn(WARN_PREFIX + "Post function has no appropriate template");
            result.setMessage("Post function has no appropriate template");
            result.setPostFunctionExecutionResultCode(PostFunctionExecutionResultCode.FAILED);
            return result;
        }

        // From here on, every Throwable, errors included, becomes a FAILED result with the
        // exception attached, so callers must check the result code rather than catch exceptions.
        try {
            StiInitiateStrategicImportanceTaskService initiateStrategicImportanceTaskService =
                createInitiateStrategicImportanceTaskService();
            // The same service instance is initialised here and then used to read the domain
            // object, draft-save it and finally finish or close the task.
            initiateStrategicImportanceTaskService.initTask();
            StrategicImportance strategicImportance =
                initiateStrategicImportanceTaskService.getDomainObject();
            logger.debug("strategic importance with id={} was instantiated", strategicImportance.getId());

            strategicImportance.setTemplate(stiTemplate);
            // The type copied here drives the multiplicity switches in the prefill methods; a
            // template without a type makes them throw a NullPointerException, which ends as a
            // FAILED result.
            strategicImportance.setType(stiTemplate.getType());
            strategicImportance.setScorecard(stiTemplate.getScorecard());
            // Uses the template title in the mandatory language; if that translation is null or
            // empty, the template code becomes the title, so a template with code X and no such
            // translation yields the title X.
            String title = stiTemplate.getTitle().getTranslation(LanguageUtil.getInstance().getMandatoryLanguage());
            strategicImportance.setTitle(StringUtils.isEmpty(title) ? stiTemplate.getCode() : title);

            // Scope is filled before persist, so the persisted object already holds it, and
            // checkScope later reads these same collections.
            prefillScopeOrganizations(strategicImportance, sourceObject, stiTemplate);
            prefillScopeMaterials(strategicImportance, sourceObject, stiTemplate);
            prefillScopeSuppliers(strategicImportance, sourceObject, stiTemplate);
            prefillScopeRegions(strategicImportance, sourceObject, stiTemplate);

            strategicImportancePersister.persist(strategicImportance);
            logger.debug("strategic importance with id={} was persisted", strategicImportance.getId());

            // Copy participants
            List<ParticipantDTO> templateParticipants = participantStoreStatelessService.getAllParticipants(
                stiTemplate);
            participantStoreStatelessService.addRoles(strategicImportance, templateParticipants);

            initiateStrategicImportanceTaskService.draftSave();
            logger.debug("strategic importance with id={} was draft saved", strategicImportance.getId());

            // Auto-start needs both the template flag and a scope that passes checkScope; if
            // either is missing, the task is closed instead.
            if (stiTemplate.isAutoStart() && checkScope(strategicImportance)) {
                try {
                    initiateStrategicImportanceTaskService.processFinish();
                    logger.info("strategic importance with id={} was auto-started", strategicImportance.getId());
                } catch (BusinessException ignored) {
                    logger.info("strategic importance with id={} cann't be auto-started", strategicImportance.getId());
                    initiateStrategicImportanceTaskService.closeTask();
                }
            }
            else {
                initiateStrategicImportanceTaskService.closeTask();
            }

            // Reached whether or not auto-start succeeded; the caller gets the new strategic
            // importance through the result.
            result.setPostFunctionExecutionResultCode(PostFunctionExecutionResultCode.SUCCEEDED);
            result.setGeneratedObject(strategicImportance);
        } catch (Throwable e) {
            result.setPostFunctionExecutionResultCode(PostFunctionExecutionResultCode.FAILED);
            result.setOriginalException(e);
        }
        return result;
    }

    /**
     * @param strategicImportance The strategic importance to check.
     * @return True if all objects in scope are presented according to its multiplicities.
     */
    private boolean checkScope(StrategicImportance strategicImportance) {
        // Reads the multiplicities from the template's type, which process also set as the
        // strategic importance's own type. Suppliers are always checked against ONE_MANDATORY,
        // whatever the type says.
        StiType type = strategicImportance.getTemplate().getType();

        // The conditions short-circuit, so the first scope collection that does not fit its
        // multiplicity makes the method return false.
        if (MultiplicityUtil.checkCollectionMultiplicity(strategicImportance.getScopeMaterialGroups(),
                type.getCategoryMultiplicity())
            && MultiplicityUtil.checkCollectionMultiplicity(strategicImportance.getScopeOrganizations(),
                type.getOrganizationMultiplicity())
            && MultiplicityUtil.checkCollectionMultiplicity(strategicImportance.getScopeRegions(),
                type.getRegionMultiplicity())
            && MultiplicityUtil.checkCollectionMultiplicity(strategicImportance.getScopeSuppliers(),
                Multiplicity.ONE_MANDATORY)) {
            return true;
        }

        return false;
    }

    /**
     * Template regions win whenever the template has at least one; the source object's regions are
     * used only when the template's set is null or empty.
     */
    private void prefillScopeRegions(StrategicImportance strategicImportance, IPostFunctionSupport sourceObject,
        StiTemplate stiTemplate) {

        Set<Region> candidateRegions;

        // Priority of scope provider
        // - template
        // - source object
        if (stiTemplate.getScopeRegions() != null && !stiTemplate.getScopeRegions().isEmpty()) {
            candidateRegions = stiTemplate.getScopeRegions();
        }
        else {
            candidateRegions = sourceObject.getScopeRegions();
        }

        // For ONE and ONE_MANDATORY, a candidate is added only if exactly one exists: two
        // candidate regions under ONE add nothing. The MULTIPLE variants add every candidate, and
        // other values add nothing. Candidates are added to the existing scope, never replace it,
        // and null candidates skip the switch entirely.
        if (candidateRegions != null)
            switch (strategicImportance.getType().getRegionMultiplicity()) {
                case ONE:
                case ONE_MANDATORY:
                    if (candidateRegions.size() == 1) {
                        strategicImportance.getScopeRegions().add(candidateRegions.iterator().next());
                    }
                    break;
                case MULTIPLE:
                case MULTIPLE_MANDATORY:
                    strategicImportance.getScopeRegions().addAll(candidateRegions);
                    break;
                default:
                    // Do nothing
            }
    }

    /**
     * Unlike the other scopes, suppliers come only from the source object; the template argument
     * is not read. A single candidate is set as the supplier, while zero or several candidates
     * leave the supplier unchanged.
     */
    private void prefillScopeSuppliers(StrategicImportance strategicImportance, IPostFunctionSupport sourceObject,
        StiTemplate stiTemplate) {

        Set<Supplier> candidateSuppliers;

        candidateSuppliers = sourceObject.getScopeSuppliers();

        if (candidateSuppliers != null) {
            if (candidateSuppliers.size() == 1) {
                strategicImportance.setSupplier(candidateSuppliers.iterator().next());
            }
        }
    }

    /**
     * Same template-first choice and multiplicity rules as for regions, driven by the type's
     * category multiplicity; for example, three template material groups under MULTIPLE are all
     * added.
     */
    private void prefillScopeMaterials(StrategicImportance strategicImportance, IPostFunctionSupport sourceObject,
        StiTemplate stiTemplate) {

        Set<MaterialGroup> candidateMaterialGroups;

        // Priority of scope provider
        // - template
        // - source object
        if (stiTemplate.getScopeMaterialGroups() != null && !stiTemplate.getScopeMaterialGroups().isEmpty()) {
            candidateMaterialGroups = stiTemplate.getScopeMaterialGroups();
        }
        else {
            candidateMaterialGroups = sourceObject.getScopeMaterialGroups();
        }

        if (candidateMaterialGroups != null)
            switch (strategicImportance.getType().getCategoryMultiplicity()) {
                case ONE:
                case ONE_MANDATORY:
                    if (candidateMaterialGroups.size() == 1) {
                        strategicImportance.getScopeMaterialGroups().add(candidateMaterialGroups.iterator().next());
                    }
                    break;
                case MULTIPLE:
                case MULTIPLE_MANDATORY:
                    strategicImportance.getScopeMaterialGroups().addAll(candidateMaterialGroups);
                    break;
                default:
                    // Do nothing
            }
    }

    /**
     * Same template-first choice and multiplicity rules as for regions, driven by the type's
     * organization multiplicity; for example, one organization from the source object under
     * ONE_MANDATORY is added when the template has none.
     */
    private void prefillScopeOrganizations(StrategicImportance strategicImportance, IPostFunctionSupport sourceObject,
        StiTemplate stiTemplate) {

        Set<Organization> candidateOrganizations;

        // Priority of scope provider
        // - template
        // - source object
        if (stiTemplate.getScopeOrganizations() != null && !stiTemplate.getScopeOrganizations().isEmpty()) {
            candidateOrganizations = stiTemplate.getScopeOrganizations();
        }
        else {
            candidateOrganizations = sourceObject.getScopeOrganizations();
        }

        if (candidateOrganizations != null)
            switch (strategicImportance.getType().getOrganizationMultiplicity()) {
                case ONE:
                case ONE_MANDATORY:
                    if (candidateOrganizations.size() == 1) {
                        strategicImportance.getScopeOrganizations().add(candidateOrganizations.iterator().next());
                    }
                    break;
                case MULTIPLE:
                case MULTIPLE_MANDATORY:
                    strategicImportance.getScopeOrganizations().addAll(candidateOrganizations);
                    break;
                default:
                    // Do nothing
            }
    }

    /**
     * Children should implement this method to provide main task service {@link StiInitiateStrategicImportanceTaskService}.
     *
     * @return Instance of {@link StiInitiateStrategicImportanceTaskService}.
     */
    protected abstract StiInitiateStrategicImportanceTaskService createInitiateStrategicImportanceTaskService();
}
