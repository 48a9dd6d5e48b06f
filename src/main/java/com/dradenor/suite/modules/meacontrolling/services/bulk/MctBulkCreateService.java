/*
 * Turns one bulk-create DTO into a set of new measures, then initiates each measure with its
 * participants. prepareBulkObjects first checks the template. It then checks the four scope
 * dimensions (supplier, organization, category, region) against the measure type's multiplicity
 * and records its decisions in the public flag fields. Every dimension marked for per-entry
 * creation is multiplied out through a chain of ScopeContainer nodes, and the remaining data is
 * prefilled from the DTO. processBulkObject initiates one prepared measure: it opens the initiate
 * task, saves participants and a draft, and finishes initiation, making the current user
 * responsible for a while when an internal responsible participant exists.
 */
package com.dradenor.suite.modules.meacontrolling.services.bulk;

import com.google.common.base.Optional;
import com.google.common.collect.Sets;
import com.dradenor.suite.common.exception.business.ValidationBusinessException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.kernel.security.AuthenticationRunner;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.services.newapproach.Instantiator;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.modules.account.domain.AbstractAccountEntity;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.ccc.domain.components.Multiplicity;
import com.dradenor.suite.modules.md.domain.MasterDataEntity;
import com.dradenor.suite.modules.md.domain.MaterialGroup;
import com.dradenor.suite.modules.md.domain.Organization;
import com.dradenor.suite.modules.md.domain.Region;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.modules.meacontrolling.domain.MctBulkCreateDTO;
import com.dradenor.suite.modules.meacontrolling.domain.MctMeasure;
import com.dradenor.suite.modules.meacontrolling.domain.MctMeasureParticipantRole;
import com.dradenor.suite.modules.meacontrolling.services.ScopePrefillSetting;
import com.dradenor.suite.modules.meacontrolling.services.impl.daoservices.MctMeasureLoaderImpl;
import com.dradenor.suite.modules.meacontrolling.services.impl.taskservices.MctMeasureInitiateServiceImpl;
import com.dradenor.suite.modules.meacontrolling.services.prefill.measure.data.impl.BulkCreateDTOPrefillDataProviderImpl;
import com.dradenor.suite.modules.meacontrolling.services.prefill.measure.processor.ActionFromBulkDTOPrefillProcessor;
import com.dradenor.suite.modules.meacontrolling.services.prefill.measure.target.impl.ActionSpecificFieldsPrefillTargetObjectImpl;
import com.dradenor.suite.modules.participant.IParticipantRole;
import com.dradenor.suite.modules.participant.decomposed.bulk.BulkUpdateParticipantsActionService;
import com.dradenor.suite.modules.participant.decomposed.dto.BulkParticipantsDto;
import com.dradenor.suite.modules.participant.decomposed.service.impl.ParticipantToAccountTransformer;
import com.dradenor.suite.modules.participant.decomposed.service.impl.ParticipantsWalkerBuilder;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.transaction.annotation.Transactional;

/**
 * Specializes the generic participant bulk action for MctMeasure; getService(), which is not
 * declared here, supplies the participant operations used by both phases.
 */
public class MctBulkCreateService extends BulkUpdateParticipantsActionService<MctMeasure> {

    //**************************************************************//
    //*******************     Dependencies     *********************//
    //**************************************************************//

    @Autowired
    protected AuthenticationRunner authenticationRunner;

    /**
     * Creates the empty measures: one per scope combination, or a single one when no dimension is
     * created per entry.
     */
    @Operator(MctMeasure.class)
    Instantiator<MctMeasure> mctMeasureInstantiator;

    /**
     * Declared as the generic Loader but cast to MctMeasureLoaderImpl in processBulkObject to load
     * the measure type, so the injected operator must be that implementation or the cast fails.
     */
    @Operator(MctMeasure.class)
    protected Loader mctMeasureLoader;

    @Autowired
    MctMeasureInitiateServiceImpl mctMeasureInitiateService;

    /**
     * Set through the required setter and used by copyDataToMeasureFromDTO to prefill each
     * generated measure from the DTO.
     */
    private ActionFromBulkDTOPrefillProcessor prefillProcessor;

    //**************************************************************//
    //*******************    Fields definition    ******************//
    //**************************************************************//

    public boolean scopeContainsSuppliers = false;
    /**
     * The scopeContains flags, including scopeContainsSuppliers above, become true when the type's
     * multiplicity for that dimension is not NONE; all twelve flags are reset at the start of
     * every prepareBulkObjects call.
     */
    public boolean scopeContainsOrganizations = false;
    public boolean scopeContainsCategories = false;
    public boolean scopeContainsRegions = false;

    /**
     * True when a dimension is created per entry, one measure per element of its ForCreate set;
     * only these dimensions go into the cross product.
     */
    public boolean caclulateBySuppliers = false;
    public boolean caclulateByOrganizations = false;
    public boolean caclulateByCategories = false;
    public boolean caclulateByRegions = false;

    /**
     * True when a dimension is not created per entry and its general set passed the multiplicity
     * check. Because these flags are shared instance state, prepareBulkObjects is synchronized.
     */
    public boolean addSuppliers = false;
    public boolean addOrganizations = false;
    public boolean addCategories = false;
    public boolean addRegions = false;

    //**************************************************************//
    //              Generation of measures per scope                //
    //**************************************************************//

    /**
     * Generates the bulk objects from the bulk DTO.<br/>
     * <p>
     * The scope components of a measure, i.e. supplier, organization, category and region,
     * which are marked to be created per entry are divided so that every generated measure
     * gets one entry of each of them.<br/>
     * The other scope components are validated against the multiplicity of the measure type
     * and taken over from the DTO as they are.
     *
     * @param mctBulkDTO
     * @return set of bulk objects generated from bulk DTO.
     */
    public synchronized Set<MctMeasure> prepareBulkObjects(BulkParticipantsDto mctBulkDTO) {
        // The cast requires the passed DTO to be an MctBulkCreateDTO; any other
        // BulkParticipantsDto raises ClassCastException.
        MctBulkCreateDTO bulkCreateMctDTO = (MctBulkCreateDTO) mctBulkDTO;
        // Flags from a previous call are cleared first, because every check below only ever sets
        // them to true.
        scopeContainsSuppliers = scopeContainsOrganizations = scopeContainsCategories = scopeContainsRegions = false;
        caclulateBySuppliers = caclulateByOrganizations = caclulateByCategories = caclulateByRegions = false;
        addSuppliers = addOrganizations = addCategories = addRegions = false;
        // The template must be set, active and not deleted, checked in that order so the first
        // failing condition picks the message.
        if (bulkCreateMctDTO.getTemplate() == null) {
            throw new ValidationBusinessException(new TranslatableLabel("mctMeasure.validation.exception.bulk.create.template.not.set"));
        } else if (!bulkCreateMctDTO.getTemplate().isActive()) {
            throw new ValidationBusinessException(new TranslatableLabel("mctMeasure.validation.exception.bulk.create.template.not.active"));
        } else if (bulkCreateMctDTO.getTemplate().isDeleteFlag()) {
            throw new ValidationBusinessException(new TranslatableLabel("mctMeasure.validation.exception.bulk.template.type.deleted"));
        }

        // A dimension the type does not allow (multiplicity NONE) must arrive with both its
        // general set and its per-entry set present and empty; a null or non-empty set there is
        // rejected.
        if(Multiplicity.NONE != bulkCreateMctDTO.getType().getMultiSupplierType())
            scopeContainsSuppliers = true;
        else if(bulkCreateMctDTO.getSuppliers() == null || bulkCreateMctDTO.getSuppliersForCreate() == null ||
                bulkCreateMctDTO.getSuppliers().size() > 0 || bulkCreateMctDTO.getSuppliersForCreate().size() > 0)
            throw new ValidationBusinessException(new TranslatableLabel("mctMeasure.validation.exception.bulk.create.scope.incorrect.set"));

        if(Multiplicity.NONE != bulkCreateMctDTO.getType().getMultiOrganizationType())
            scopeContainsOrganizations = true;
        else if(bulkCreateMctDTO.getOrganizations() == null || bulkCreateMctDTO.getOrganizationsForCreate() == null
                || bulkCreateMctDTO.getOrganizations().size() > 0 || bulkCreateMctDTO.getOrganizationsForCreate().size() > 0)
            throw new ValidationBusinessException(new TranslatableLabel("mctMeasure.validation.exception.bulk.create.scope.incorrect.set"));

        if(Multiplicity.NONE != bulkCreateMctDTO.getType().getMultiCategoryType())
            scopeContainsCategories = true;
        else if(bulkCreateMctDTO.getCategories() == null || bulkCreateMctDTO.getCategoriesForCreate() == null ||
                bulkCreateMctDTO.getCategories().size() > 0 || bulkCreateMctDTO.getCategoriesForCreate().size() > 0)
            throw new ValidationBusinessException(new TranslatableLabel("mctMeasure.validation.exception.bulk.create.scope.incorrect.set"));

        if(Multiplicity.NONE != bulkCreateMctDTO.getType().getMultiRegionType())
            scopeContainsRegions = true;
        else if (bulkCreateMctDTO.getRegions() == null || bulkCreateMctDTO.getRegionsForCreate() == null ||
                bulkCreateMctDTO.getRegions().size() > 0 || bulkCreateMctDTO.getRegionsForCreate().size() > 0)
            throw new ValidationBusinessException(new TranslatableLabel("mctMeasure.validation.exception.bulk.create.scope.incorrect.set"));

        // For an allowed dimension, the per-entry flag picks the mode. Per entry needs a non-empty
        // ForCreate set; otherwise the general set must satisfy the multiplicity and the ForCreate
        // set must be empty. The same pattern repeats for organizations, categories and regions.
        if(scopeContainsSuppliers) {
            if(bulkCreateMctDTO.isCreatePerSupplier()) {
                if(bulkCreateMctDTO.getSuppliersForCreate().size() <= 0)
                    throw new ValidationBusinessException(new TranslatableLabel("mctMeasure.validation.exception.bulk.create.scope.not.set"));
                caclulateBySuppliers = true;
            } else {
                // For example, with ONE_MANDATORY and two suppliers the check returns false and
                // the exception below is thrown.
                addSuppliers = isItPossibleToAddScopeCollection((Set<? extends MasterDataEntity>) bulkCreateMctDTO.getSuppliers(), bulkCreateMctDTO.getType().getMultiSupplierType());
                if(!addSuppliers)
                    throw new ValidationBusinessException(new TranslatableLabel("mctMeasure.validation.exception.bulk.create.scope.incorrect.set"));
                if(bulkCreateMctDTO.getSuppliersForCreate() != null && bulkCreateMctDTO.getSuppliersForCreate().size() > 0)
                    throw new ValidationBusinessException(new TranslatableLabel("mctMeasure.validation.exception.bulk.create.scope.incorrect.set"));
            }
        }

        if(scopeContainsOrganizations) {
            if(bulkCreateMctDTO.isCreatePerOrganization()) {
                if(bulkCreateMctDTO.getOrganizationsForCreate().size() <= 0)
                    throw new ValidationBusinessException(new TranslatableLabel("mctMeasure.validation.exception.bulk.create.scope.not.set"));
                caclulateByOrganizations = true;
            } else {
                addOrganizations = isItPossibleToAddScopeCollection((Set<? extends MasterDataEntity>) bulkCreateMctDTO.getOrganizations(), bulkCreateMctDTO.getType().getMultiOrganizationType());
                if(!addOrganizations)
                    throw new ValidationBusinessException(new TranslatableLabel("mctMeasure.validation.exception.bulk.create.scope.incorrect.set"));
                if(bulkCreateMctDTO.getOrganizationsForCreate() != null && bulkCreateMctDTO.getOrganizationsForCreate().size() > 0)
                    throw new ValidationBusinessException(new TranslatableLabel("mctMeasure.validation.exception.bulk.create.scope.incorrect.set"));
            }
        }

        if(scopeContainsCategories) {
            if(bulkCreateMctDTO.isCreatePerCategory()) {
                if(bulkCreateMctDTO.getCategoriesForCreate().size() <= 0)
                    throw new ValidationBusinessException(new TranslatableLabel("mctMeasure.validation.exception.bulk.create.scope.not.set"));
                caclulateByCategories = true;
            } else {
                addCategories = isItPossibleToAddScopeCollection((Set<? extends MasterDataEntity>) bulkCreateMctDTO.getCategories(), bulkCreateMctDTO.getType().getMultiCategoryType());
                if(!addCategories)
                    throw new ValidationBusinessException(new TranslatableLabel("mctMeasure.validation.exception.bulk.create.scope.incorrect.set"));
                if(bulkCreateMctDTO.getCategoriesForCreate() != null && bulkCreateMctDTO.getCategoriesForCreate().size() > 0)
                    throw new ValidationBusinessException(new TranslatableLabel("mctMeasure.validation.exception.bulk.create.scope.incorrect.set"));
            }
        }

        if(scopeContainsRegions) {
            if(bulkCreateMctDTO.isCreatePerRegion()) {
                if(bulkCreateMctDTO.getRegionsForCreate().size() <= 0)
                    throw new ValidationBusinessException(new TranslatableLabel("mctMeasure.validation.exception.bulk.create.scope.not.set"));
                caclulateByRegions = true;
            } else {
                addRegions = isItPossibleToAddScopeCollection((Set<? extends MasterDataEntity>) bulkCreateMctDTO.getRegions(), bulkCreateMctDTO.getType().getMultiRegionType());
                if(!addRegions)
                    throw new ValidationBusinessException(new TranslatableLabel("mctMeasure.validation.exception.bulk.create.scope.incorrect.set"));
                if(bulkCreateMctDTO.getRegionsForCreate() != null && bulkCreateMctDTO.getRegionsForCreate().size() > 0)
                    throw new ValidationBusinessException(new TranslatableLabel("mctMeasure.validation.exception.bulk.create.scope.incorrect.set"));
            }
        }

        // Keys 0 to scopeSetsCounter-1 hold the per-entry sets in the fixed order suppliers,
        // organizations, categories, regions, skipping dimensions not created per entry, so the
        // recursion can walk them by index.
        Map<Integer,Set> scopeObjectMap = new HashMap<>();
        int scopeSetsCounter = 0;

        if(caclulateBySuppliers) {
            // In per-entry mode the general set must also be empty, so a dimension is never given
            // both a shared set and a set to split.
            if (bulkCreateMctDTO.getSuppliers() != null && bulkCreateMctDTO.getSuppliers().size() > 0)
                throw new ValidationBusinessException(new TranslatableLabel("mctMeasure.validation.exception.bulk.create.scope.incorrect.set"));
            scopeObjectMap.put(scopeSetsCounter, bulkCreateMctDTO.getSuppliersForCreate());
            scopeSetsCounter++;
        }
        if(caclulateByOrganizations) {
            if (bulkCreateMctDTO.getOrganizations() != null && bulkCreateMctDTO.getOrganizations().size() > 0)
                throw new ValidationBusinessException(new TranslatableLabel("mctMeasure.validation.exception.bulk.create.scope.incorrect.set"));
            scopeObjectMap.put(scopeSetsCounter, bulkCreateMctDTO.getOrganizationsForCreate());
            scopeSetsCounter++;
        }
        if(caclulateByCategories) {
            if (bulkCreateMctDTO.getCategories() != null && bulkCreateMctDTO.getCategories().size() > 0)
                throw new ValidationBusinessException(new TranslatableLabel("mctMeasure.validation.exception.bulk.create.scope.incorrect.set"));
            scopeObjectMap.put(scopeSetsCounter, bulkCreateMctDTO.getCategoriesForCreate());
            scopeSetsCounter++;
        }
        if(caclulateByRegions) {
            if (bulkCreateMctDTO.getRegions() != null && bulkCreateMctDTO.getRegions().size() > 0)
                throw new ValidationBusinessException(new TranslatableLabel("mctMeasure.validation.exception.bulk.create.scope.incorrect.set"));
            scopeObjectMap.put(scopeSetsCounter, bulkCreateMctDTO.getRegionsForCreate());
            scopeSetsCounter++;
        }

        Set<MctMeasure> outputMeasures = new HashSet<>();

        // Example: two suppliers and three regions for create give a counter of 2 and 2 x 3 = 6
        // measures; with no per-entry dimension a single measure with empty scope is created.
        if(scopeSetsCounter > 0) {
            fillOutputMeasuresScopes(0, scopeSetsCounter, null, scopeObjectMap, outputMeasures);
        } else {
            MctMeasure mctMeasure = mctMeasureInstantiator.instantiate();
            outputMeasures.add(mctMeasure);
        }

        // Prefill runs after the scope split, so every measure gets the same DTO data on top of
        // its own scope combination.
        for(MctMeasure mctMeasure: outputMeasures) {
            copyDataToMeasureFromDTO(bulkCreateMctDTO, mctMeasure);
        }

        // Initialization runs once for the whole set, after every measure has been built and
        // prefilled.
        getService().initialize(outputMeasures);

        return outputMeasures;
    }

    /**
     * Checks a general scope set against the type's multiplicity: ONE accepts 0 or 1 entries,
     * ONE_MANDATORY exactly 1 and MULTIPLE_MANDATORY at least 1, and any other multiplicity
     * accepts any size.
     */
    private boolean isItPossibleToAddScopeCollection(Set<? extends MasterDataEntity> collection, Multiplicity collectionScopeType) {
        assert collection != null;
        assert collectionScopeType != null;

        if (Multiplicity.ONE == collectionScopeType) {
            if (collection.size() < 2) {
                return true;
            }
        } else if (Multiplicity.ONE_MANDATORY == collectionScopeType) {
            if (collection.size() == 1) {
                return true;
            }
        } else if (Multiplicity.MULTIPLE_MANDATORY == collectionScopeType) {
            if (collection.size() > 0) {
                return true;
            }
        } else {
            return true;
        }
        return false;
    }



    //*******************************************************************//
    //                    Participant implementation                     //
    //*******************************************************************//


    @Override
    @Transactional
    public void processBulkObject(final MctMeasure measure, final BulkParticipantsDto bulkPartDTO) {
        assert measure != null;
        // The task is opened and the graph reassociated before anything else; draftSave takes no
        // measure, so it relies on the task opened here.
        mctMeasureInitiateService.openTask(null, measure);
        mctMeasureInitiateService.reassociateGraph();

        final IParticipantRole responsibleRole = MctMeasureParticipantRole.RESPONSIBLE;
        // Finds the first participant that is internal and holds the RESPONSIBLE role, transformed
        // into its Account; the Optional is absent when there is none.
        final Optional<Account> optional = getService().findFirst(measure,
                new ParticipantToAccountTransformer(),
                ParticipantsWalkerBuilder.isInternalFilter(ParticipantsWalkerBuilder.isUserHasRoleFilter(responsibleRole)));

        // Read before the runAs block, because the command both grants the role to this account
        // and runs under its login.
        final Account curUser = CurrentUser.get();

        // When a responsible participant is found, the steps run under the current user's login:
        // the current user holds the responsible role for the draft save, then the role goes to
        // the found account before initiation finishes.
        if ((measure != null) && (optional.isPresent())) {
            authenticationRunner.runAs(new ICommand() {
                @Override
                public void execute() {
                    ((MctMeasureLoaderImpl) MctBulkCreateService.this.mctMeasureLoader).loadMctMeasureType(measure);

                    getService().addRoles(curUser, Sets.newHashSet(responsibleRole));
                    getService().saveParticipants(measure, true);

                    // Runs while the current user holds the responsible role and that assignment
                    // has been saved.
                    mctMeasureInitiateService.draftSave();

                    // hand the responsible role back to the internal user found before the draft save
                    getService().removeRoleFromAll(responsibleRole);
                    // optional was checked to be present before this branch was entered.
                    getService().addRoles(optional.get(), Sets.newHashSet(responsibleRole));
                    getService().saveParticipants(measure, true);

                    // Initiation finishes only after the found account is responsible again and
                    // that assignment has been saved.
                    mctMeasureInitiateService.finishInitiateMeasure(measure);
                }
            }, curUser.getLogin());
        } else {
            // No internal responsible participant: participants are saved as given, and the
            // measure is drafted and finished without switching user.
            getService().saveParticipants(measure, true);
            mctMeasureInitiateService.draftSave();
            mctMeasureInitiateService.finishInitiateMeasure(measure);
        }
    }

    public void setInitialObject(Object initObject, MctBulkCreateDTO bulkDTO) {
    }

    //******************** Scope combination helpers ***************************//

    private static class ScopeContainer {
        /**
         * Each container holds one chosen entity and links to the container of the previous
         * dimension, so the parent chain of a leaf spells out one full scope combination.
         */
        ScopeContainer parentContainer;
        MasterDataEntity masterDataEntity;

        public MasterDataEntity getMasterDataEntity() {
            return masterDataEntity;
        }

        public void setMasterDataEntity(MasterDataEntity masterDataEntity) {
            this.masterDataEntity = masterDataEntity;
        }

        public ScopeContainer getParentContainer() {
            return parentContainer;
        }

        public void setParentContainer(ScopeContainer parentContainer) {
            this.parentContainer = parentContainer;
        }
    }

    private void fillOutputMeasuresScopes(int scopeSetPointer, int scopeSetLimit, ScopeContainer parentScopeContainer, Map<Integer,Set> scopeObjectMap, Set<MctMeasure> outputMeasures) {
        // There are only four dimensions, so the pointer stays in 0 to 3; the assert and the
        // return guard the same bound.
        assert scopeSetPointer < 4;
        if(scopeSetPointer > 3)
            return;

        // Depth first: each entity at this level gets a container chained to the parent. At the
        // last level a measure is built from the chain; otherwise the next level is entered. With
        // suppliers {S1,S2} and regions {R1,R2} the order is S1-R1, S1-R2, S2-R1, S2-R2.
        Set scopeSet = scopeObjectMap.get(scopeSetPointer);

        for(Object obj: scopeSet) {
            MasterDataEntity scopeObject = (MasterDataEntity)obj;
            ScopeContainer scopeContainer = new ScopeContainer();
            scopeContainer.setParentContainer(parentScopeContainer);
            scopeContainer.setMasterDataEntity(scopeObject);

            // scopeSetLimit - 1 is the last filled key of the map, so this is the leaf level.
            if(scopeSetPointer == (scopeSetLimit - 1)) {
                MctMeasure mctMeasure = mctMeasureInstantiator.instantiate();
                fillMeasureFromScopeContainer(scopeContainer, mctMeasure);
                outputMeasures.add(mctMeasure);
            } else {
                fillOutputMeasuresScopes(scopeSetPointer + 1, scopeSetLimit, scopeContainer, scopeObjectMap, outputMeasures);
            }
        }
    }

    private void fillMeasureFromScopeContainer(ScopeContainer scopeContainer, MctMeasure measure) {

        // Walks from the leaf up to the root and adds the entity of each level; the root's parent
        // is the null passed in the first call.
        if(scopeContainer.getMasterDataEntity() != null) {
            addMasterDataEntityToMeasure(scopeContainer.getMasterDataEntity(), measure);
        }

        if(scopeContainer.getParentContainer() != null) {
            fillMeasureFromScopeContainer(scopeContainer.getParentContainer(), measure);
        }
    }

    private void addMasterDataEntityToMeasure(MasterDataEntity masterDataEntity, MctMeasure measure) {

        // The checks are independent ifs, so each entity goes into whichever of the four
        // collections its type matches; MaterialGroup entities become categories.
        if(masterDataEntity instanceof Supplier) {
            measure.getSuppliers().add((Supplier) masterDataEntity);
        }

        if(masterDataEntity instanceof Organization) {
            measure.getOrganizations().add((Organization) masterDataEntity);
        }

        if(masterDataEntity instanceof MaterialGroup) {
            measure.getCategories().add((MaterialGroup) masterDataEntity);
        }

        if(masterDataEntity instanceof Region) {
            measure.getRegions().add((Region) masterDataEntity);
        }
    }

    private void copyDataToMeasureFromDTO(MctBulkCreateDTO bulkDTO, MctMeasure mctMeasure) {
        // Category, organization and region prefill is on only for dimensions not created per
        // entry; no supplier setting is made here.
        ScopePrefillSetting scopePrefillSetting = new ScopePrefillSetting();

        scopePrefillSetting.setCategoryPrefill(!bulkDTO.isCreatePerCategory());
        scopePrefillSetting.setOrganizationPrefill(!bulkDTO.isCreatePerOrganization());
        scopePrefillSetting.setRegionPrefill(!bulkDTO.isCreatePerRegion());

        // The measure is wrapped as the prefill target, and the DTO together with these settings
        // forms the data source.
        prefillProcessor.prefill(new ActionSpecificFieldsPrefillTargetObjectImpl(mctMeasure),
                new BulkCreateDTOPrefillDataProviderImpl(bulkDTO, scopePrefillSetting));
    }

    //*******************    Dependency methods    ******************//

    @Required
    public void setPrefillProcessor(final ActionFromBulkDTOPrefillProcessor prefillProcessor) {
        // Marked @Required, so the container must supply the processor when the bean is
        // configured.
        this.prefillProcessor = prefillProcessor;
    }

    public MctMeasureInitiateServiceImpl getMctMeasureInitiateService() {
        return mctMeasureInitiateService;
    }

    public void setMctMeasureInitiateService(MctMeasureInitiateServiceImpl mctMeasureInitiateService) {
        this.mctMeasureInitiateService = mctMeasureInitiateService;
    }
}
