/*
 * Turns one bulk EVA creation request into a set of Rating objects and then starts a process for
 * each of them. prepareBulkObjects returns either the template rating alone or one copy of the
 * template for every combination of the non-empty scope groups: categories, organizations, regions
 * and suppliers. processBulkObject then handles each saved rating in turn. It reloads the shared
 * participant store for that rating, marks the rating created, starts its process, stores its
 * deadlines and, if an account rule says so, prefills evaluators.
 */
package com.dradenor.suite.modules.rating.services.impl.bulkactions;

import com.dradenor.suite.common.exception.business.BusinessException;
import com.dradenor.suite.common.substitutor.SimpleSubstitutor;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.services.newapproach.Instantiator;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.kernel.workflow.ITaskDeadLine;
import com.dradenor.suite.modules.ccc.services.BaseBulkActionServiceImpl;
import com.dradenor.suite.modules.md.domain.MaterialGroup;
import com.dradenor.suite.modules.md.domain.Organization;
import com.dradenor.suite.modules.md.domain.Region;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.modules.participant.decomposed.service.IParticipantStoreStatefulService;
import com.dradenor.suite.modules.rating.domain.bulk.BulkEVACreateActionDTO;
import com.dradenor.suite.modules.rating.domain.process.InquiryStatus;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;
import com.dradenor.suite.modules.rating.notification.util.NotificationUtil;
import com.dradenor.suite.modules.rating.services.BulkActionRatingTaskServiceFacade;
import com.dradenor.suite.modules.rating.services.EVAInitiateFromBulkActionService;
import com.dradenor.suite.view.wicket.utils.WicketUtility;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.transaction.annotation.Transactional;

public class BulkCreateEvaActionServiceImpl extends BaseBulkActionServiceImpl<Rating, BulkEVACreateActionDTO> {

    /**
     * Message key used by validateTimeFrame; the two label keys below are translated and
     * substituted into this message.
     */
    private static final String WRONG_TIME_RANGE = "exception.timeFrame.wrongTimeRange";
    private static final String LABEL_DATE_FROM = "subtab.evaRating.masterData.time.scopeFrom";
    private static final String LABEL_DATE_TO = "subtab.evaRating.masterData.time.scopeTo";

    private EVAInitiateFromBulkActionService initiateFromBulkActionService;
    private NotificationUtil notificationUtil;
    private BulkActionRatingTaskServiceFacade bulkActionRatingTaskServiceFacade;
    private AccountRuleUtilService accountRuleUtil;

    /**
     * Stateful store that holds the rating passed to its last reInitialize call, so it is reloaded
     * for each rating before participants are written.
     */
    @Autowired
    @Qualifier("ratingParticipantStoreService")
    private IParticipantStoreStatefulService participantStoreService;

    /**
     * Creates the empty template rating that instantiateBulkAction puts into a new DTO.
     */
    @Operator(Rating.class)
    private Instantiator<Rating> ratingInstantiator;

    @Required
    public void setInitiateFromBulkActionService(EVAInitiateFromBulkActionService initiateFromBulkActionService) {
        this.initiateFromBulkActionService = initiateFromBulkActionService;
    }

    @Required
    public void setNotificationUtil(NotificationUtil notificationUtil) {
        this.notificationUtil = notificationUtil;
    }

    @Required
    public void setBulkActionRatingTaskServiceFacade(BulkActionRatingTaskServiceFacade bulkActionRatingTaskServiceFacade) {
        this.bulkActionRatingTaskServiceFacade = bulkActionRatingTaskServiceFacade;
    }

    @Required
    public void setAccountRuleUtil(AccountRuleUtilService accountRuleUtil) {
        this.accountRuleUtil = accountRuleUtil;
    }

    @Override
    public Set<Rating> prepareBulkObjects(BulkEVACreateActionDTO bulkDTO) {
        return createRatingCombination(bulkDTO);
    }

    @Override
    @Transactional
    public void processBulkObject(Rating savedRating, BulkEVACreateActionDTO dto) {
        // The store is loaded with this rating before the database update, so the participants
        // written belong to savedRating and not to the rating processed before it.
        participantStoreService.reInitialize(savedRating);
        participantStoreService.performParticipantsUpdateInDB(true);

        // The status is set before saveAndStartProcess, so the saved and started rating already
        // has the CREATED status.
        savedRating.setStatus(InquiryStatus.CREATED);

        initiateFromBulkActionService.saveAndStartProcess(savedRating);
        // Does nothing when the DTO has no deadline list.
        saveTimeline(savedRating, dto);

        if (accountRuleUtil.isPrefillEvaluators(savedRating)) {
            prefillEvaluators(savedRating);
        }
    }

    /**
     * Returns a DTO wrapping a fresh template rating; the caller fills in its fields, flags and
     * scope sets before prepareBulkObjects runs.
     */
    public BulkEVACreateActionDTO instantiateBulkAction() {
        BulkEVACreateActionDTO actionDTOEVA = new BulkEVACreateActionDTO();
        Rating rating = ratingInstantiator.instantiate();
        actionDTOEVA.setRating(rating);
        return actionDTOEVA;
    }

    /**
     * Accepts any input and always returns true.
     */
    public boolean validateInputObjects(Set<Rating> domainObjects) {
        return true;
    }

    /**
     * Throws only when both dates are set and the start is strictly after the end. Equal dates, or
     * a missing date, pass. For example, a range from the 10th to the 5th throws, and the message
     * carries the translated from and to labels.
     */
    public void validateTimeFrame(Rating rating) {
        Date fromDate = rating.getScopeFrom();
        Date toDate = rating.getScopeTo();
        if (fromDate != null && toDate != null && (fromDate.compareTo(toDate) > 0)) {
            throw new BusinessException(new TranslatableLabel(WRONG_TIME_RANGE).setSubstitutor(
                    new SimpleSubstitutor(new Object[]{WicketUtility.getInstance().getTranslation(LABEL_DATE_FROM), WicketUtility.getInstance().getTranslation(LABEL_DATE_TO)})));
        }
    }

    /**
     * The collections are emptied in place, not replaced, and a null collection is skipped. Volume
     * and both scope dates are reset to null.
     */
    public void clearScope(Rating rating) {
        if (rating.getScopeOrganizations() != null) {
            rating.getScopeOrganizations().clear();
        }
        if (rating.getScopeRegions() != null) {
            rating.getScopeRegions().clear();
        }
        if (rating.getScopeMaterialGroups() != null) {
            rating.getScopeMaterialGroups().clear();
        }
        rating.setVolume(null);
        rating.setScopeFrom(null);
        rating.setScopeTo(null);
    }

    private void prefillEvaluators(Rating rating) {
        List rules = accountRuleUtil.createRuleWrapper(rating);
        bulkActionRatingTaskServiceFacade.processAssignEvaluators(rating, rules);
    }

    /**
     * The name is set from the template explicitly after copy_4, so every generated rating has the
     * template's name.
     */
    private Rating copyRating(Rating rating) {
        Rating ratingCopy = rating.copy_4();
        ratingCopy.setName(rating.getName());
        return ratingCopy;
    }

    private Set<Rating> createRatingCombination(BulkEVACreateActionDTO bulkEVAActionDTO) {

        Set<Rating> ratingList = new HashSet<>();

        // If any per-group flag is set, the combinations are built. Otherwise the template itself
        // is the only element. Because the result is a HashSet, ratings that are equal under
        // Rating.equals are kept once.
        if (bulkEVAActionDTO.isCreatePerCategory() || bulkEVAActionDTO.isCreatePerRegion() || bulkEVAActionDTO.isCreatePerOrganization() || bulkEVAActionDTO.isCreatePerSupplier()) {
            ratingList.addAll(createRatingList(bulkEVAActionDTO));
        } else {
            ratingList.add(bulkEVAActionDTO.getRating());
        }

        return ratingList;
    }

    private List<Rating> createRatingList(BulkEVACreateActionDTO bulkEVAActionDTO) {
        List<Rating> ratingList = new ArrayList<>();

        // Each scope set is turned into an array so that combinations can be picked by index.
        MaterialGroup[] categoires = bulkEVAActionDTO.getScopeCategories().toArray(new MaterialGroup[bulkEVAActionDTO.getScopeCategories().size()]);
        Organization[] organizations = bulkEVAActionDTO.getScopeOrganizations().toArray(new Organization[bulkEVAActionDTO.getScopeOrganizations().size()]);
        Region[] regions = bulkEVAActionDTO.getScopeRegions().toArray(new Region[bulkEVAActionDTO.getScopeRegions().size()]);
        Supplier[] suppliers = bulkEVAActionDTO.getScopeSuppliers().toArray(new Supplier[bulkEVAActionDTO.getScopeSuppliers().size()]);

        List<Object[]> list = new ArrayList<>();

        // An empty group is left out, because a group with zero entries would make the product
        // zero. For example, 2 categories, no organizations, 3 regions and 1 supplier give three
        // rows and 2 × 3 × 1 = 6 ratings.
        if (categoires.length != 0) {
            list.add(categoires);
        }
        if (organizations.length != 0) {
            list.add(organizations);
        }
        if (regions.length != 0) {
            list.add(regions);
        }
        if (suppliers.length != 0) {
            list.add(suppliers);
        }

        // Rows are ordered categories, organizations, regions, suppliers. The first row is the
        // outermost loop of the recursion. If every group is empty, input has length 0 and one
        // copy is built with no scope objects added.
        Object[][] input = list.toArray(new Object[list.size()][]);

        calculateCombinations(input, new Object[input.length], 0, bulkEVAActionDTO, ratingList);

        return ratingList;
    }

    // Builds one rating copy for every combination of the selected scope objects (one object per non-empty scope group).
    private void calculateCombinations(Object[][] input, Object[] output, int r, BulkEVACreateActionDTO bulkEVAActionDTO, List<Rating> ratingList) {
        // A single output array is shared by all branches. Each level overwrites slot r, and a
        // rating is built only at the leaf, once every slot holds one object per row. The copy is
        // taken at that moment, so later overwrites do not change ratings already built.
        if (r == input.length) {
            Rating ratingCopy = defineScope(output, bulkEVAActionDTO);
            ratingList.add(ratingCopy);
        } else {
            for (int c = 0; c < input[r].length; c++) {
                output[r] = input[r][c];
                calculateCombinations(input, output, r + 1, bulkEVAActionDTO, ratingList);
            }
        }
    }

    /**
     * Each chosen object is placed by its runtime type into the matching scope collection of the
     * copy. These objects are added to whatever scope the copy already holds.
     */
    private Rating defineScope(Object[] scopeObjects, BulkEVACreateActionDTO bulkEVAActionDTO) {
        Rating ratingCopy = copyRating(bulkEVAActionDTO.getRating());

        for (int i = 0; i < scopeObjects.length; i++) {
            Object domainObject = scopeObjects[i];
            if (domainObject instanceof MaterialGroup) {
                ratingCopy.getScopeMaterialGroups().add((MaterialGroup) domainObject);
            }
            if (domainObject instanceof Organization) {
                ratingCopy.getScopeOrganizations().add((Organization) domainObject);
            }
            if (domainObject instanceof Region) {
                ratingCopy.getScopeRegions().add((Region) domainObject);
            }
            if (domainObject instanceof Supplier) {
                ratingCopy.getScopeSuppliers().add((Supplier) domainObject);
            }
        }
        return ratingCopy;
    }

    private void saveTimeline(Rating rating, BulkEVACreateActionDTO bulkDTO) {
        // Only the deadline list carried on the DTO is used; nothing is stored when it is null.
        List<ITaskDeadLine> taskDueDates = bulkDTO.getDeadLineList();
        if (taskDueDates != null) {
            for (ITaskDeadLine taskDueDate : taskDueDates) {
                // Only the first deadline whose task name is "Initiate_3" schedules the
                // upcoming-start notifications. The loop stops at that match.
                if (taskDueDate.getTaskName().equals("Initiate_3")) {
                    notificationUtil.scheduleComingUpNotificationsForStart(rating, taskDueDate.getDeadLine());
                    break;
                }
            }

            // The whole deadline list is saved whether or not an "Initiate_3" entry was found.
            initiateFromBulkActionService.saveTimeline(rating, taskDueDates);
        }
    }

}
