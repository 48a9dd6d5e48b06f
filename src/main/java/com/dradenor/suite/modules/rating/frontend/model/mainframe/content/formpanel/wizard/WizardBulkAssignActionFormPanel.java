/*
 * Drives a multi-step wizard that assigns scorecard roles, evaluators and participants to a set of
 * selected ratings in bulk, collecting the result in a BulkEVAAssignActionDTO. Before each
 * non-cancel toolbar click it checks which sub tab is being edited and prepares the data for the
 * next step. Leaving EVA selection builds one combined rating. Leaving the roles step regenerates
 * role-to-person dependencies. Leaving the evaluator step passes the chosen evaluators on to the
 * participants step. State carried between steps lives in the DTO and in the evaluator, node map
 * and role map fields.
 */
package com.dradenor.suite.modules.rating.frontend.model.mainframe.content.formpanel.wizard;

import com.google.common.base.Preconditions;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.metadata.model.newapproach.IEntity;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.ccc.services.IBulkActionService;
import com.dradenor.suite.modules.participant.decomposed.service.IBulkParticipantStoreStatefulService;
import com.dradenor.suite.modules.rating.domain.bulk.BulkEVAAssignActionDTO;
import com.dradenor.suite.modules.rating.domain.criteriaSet.EVAScorecardRole;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IAbstractReference;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;
import com.dradenor.suite.modules.rating.domain.process.rating.template.EvaluationRolePersonDependency;
import com.dradenor.suite.modules.rating.frontend.model.components.subtab.bulkactions.BulkActionAssignEvaluatorSubTab;
import com.dradenor.suite.modules.rating.frontend.model.components.subtab.bulkactions.BulkActionAssignParticipantsSubTab;
import com.dradenor.suite.modules.rating.frontend.model.components.subtab.bulkactions.BulkActionAssignRolesSubTab;
import com.dradenor.suite.modules.rating.frontend.model.components.subtab.bulkactions.BulkActionAssignSelectEVASubTab;
import com.dradenor.suite.modules.rating.frontend.model.components.subtab.wf.EVAAssignRolesSubTab;
import com.dradenor.suite.modules.rating.frontend.model.controls.factory.builder.CEVACriterionNode;
import com.dradenor.suite.modules.rating.frontend.model.controls.factory.builder.EvaluatorWrapper;
import com.dradenor.suite.modules.rating.frontend.model.mainframe.content.formpanel.IAssignedPrimaryInputEvaluationsAware;
import com.dradenor.suite.modules.rating.frontend.model.mainframe.content.formpanel.IEvaluatorAware;
import com.dradenor.suite.modules.rating.services.IAssignedPrimaryInputEvaluationsAnalyzer;
import com.dradenor.suite.modules.rating.services.impl.bulkactions.BulkAssignEvaEvaluatorsActionService;
import com.dradenor.suite.modules.rating.services.impl.bulkactions.BulkAssignEvaEvaluatorsActionServiceImpl;
import com.dradenor.suite.modules.rating.services.processor.IEvaluatorProcessor;
import com.dradenor.suite.modules.workflow.frontend.model.mainframe.content.formpanel.WorkflowWizardBulkActionFormPanel;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.model.components.feedback.reporter.FeedbackReporter;
import com.dradenor.suite.view.model.components.subtab.IMSubTab;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.CancelToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.IToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.NextToolbarButton;
import com.dradenor.suite.view.utils.ViewUtility;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class WizardBulkAssignActionFormPanel  extends WorkflowWizardBulkActionFormPanel<BulkEVAAssignActionDTO> implements IAssignedPrimaryInputEvaluationsAware, IEvaluatorAware {

    /**
     * Distinct evaluator accounts gathered from the evaluator step and handed to the participants
     * step as suggestions.
     */
    private Collection<Account> evaluators;
    /**
     * Criterion node map taken from the evaluator step; processFinish copies it into the DTO, and
     * it stays null until that step is left with a non-cancel button.
     */
    private HashMap<IAbstractReference, CEVACriterionNode> evaNodeWrapper;
    private IAssignedPrimaryInputEvaluationsAnalyzer assignedPrimaryInputEvaluationsAnalyzer;
    /**
     * Role to accounts map mirrored from the roles step; created lazily, replaced on each click
     * from that step and emptied when roles are not needed.
     */
    private Map<EVAScorecardRole,Set<Account>> roleSetMap;
    private static final String VALIDATION_ERROR_SUPPLIERS_NOT_EQUAL = "bulk.assign.action.selected.eva.validationError.suppliersNotEqual";


    public WizardBulkAssignActionFormPanel() {}

    public WizardBulkAssignActionFormPanel(TranslatableLabel title) {
        super(title);
    }

    /**
     * A fresh DTO becomes the panel object on each instantiation, but the processor adopts it only
     * when it has none yet, so an existing processor DTO is kept. prepareScorecardRoles must run
     * after setObject because it writes into getObject().
     */
    @Override
    public void onInstantiation(Set bulkObjects) {
        super.onInstantiation(bulkObjects);
        final BulkEVAAssignActionDTO actionDTO = new BulkEVAAssignActionDTO();
        this.setObject(actionDTO);

        if (getBulkActionProcessor().getBulkDTO() == null) {
            getBulkActionProcessor().setBulkDTO(actionDTO);
        }

        prepareScorecardRoles();
    }

    /**
     * A null domain object keeps the DTO created in onInstantiation.
     */
    @Override
    public void onInit(BulkEVAAssignActionDTO domainObject) {
        if (domainObject != null) {
            setObject(domainObject);
        }
    }

    public void onAfterInit() {
        setTitle(new TranslatableLabel("formPanel.addNew.title.bulkaction.assign"));
        prepareBoxesModes();
    }

    /**
     * checkArgument throws IllegalArgumentException when no metadata entity is registered for
     * Rating.
     */
    public IEntity getEntity() {
        IEntity entity = MetadataUtil.getStaticEntityByClass(Rating.class);
        Preconditions.checkArgument(entity != null);
        return entity;
    }

    /**
     * Cancel skips all preparation; each of the three handlers runs only when the edited sub tab
     * is an instance of its type.
     */
    @Override
    public void onBeforeToolbarButtonClick(IToolbarButton toolbarButton) {
        if (toolbarButton instanceof CancelToolbarButton) {
            return;
        }

        IMSubTab selectedSubTab = getEditingBox();

        if (isSelectedEVASubTab(selectedSubTab)) {
            selectedEvaSubTab(selectedSubTab);
        }

        if (selectedSubTab instanceof BulkActionAssignRolesSubTab) {
            assignRolesSubTab(toolbarButton, (BulkActionAssignRolesSubTab) selectedSubTab);
        }

        if (selectedSubTab instanceof BulkActionAssignEvaluatorSubTab) {
            assignEvaluatorsSubTab((BulkActionAssignEvaluatorSubTab) selectedSubTab);
        }
    }

    /**
     * When the service reports that the selected ratings' external suppliers do not match, the
     * container is fixed as disabled and earlier feedback messages are cleared so the warning
     * stands alone. When validation passes, the container keeps its previous state.
     */
    public void allowAssignEvaluators(CControl container){
        boolean validSupplier = getBulkAssignEvaEvaluatorsActionService().validateExternalSuppliersRatings(getBulkActionProcessor().getBulkObjects());
        if(!validSupplier) {
            container.setStateFixed(CControl.ControlState.DISABLED);
            TranslatableLabel label = new TranslatableLabel(VALIDATION_ERROR_SUPPLIERS_NOT_EQUAL);
            ViewUtility.cleanupFeedbackMessages();
            FeedbackReporter.INSTANCE.warning(label);
        }
    }

    private void assignEvaluatorsSubTab(BulkActionAssignEvaluatorSubTab selectedSubTab) {
        BulkActionAssignEvaluatorSubTab assignEvaluatorSubTab = selectedSubTab;
        evaNodeWrapper = assignEvaluatorSubTab.getEvaluatorWrappers();
        evaluators = getEvaluators(assignEvaluatorSubTab.getEvaluatorWrappers());
        prepareParticipantSubTab();
    }

    /**
     * Order matters: prepareAssignSubTab sets assignRolesNeeds, which cleanRoleSubTab then reads
     * to decide what to clear. Evaluator data is dropped only when the selection step's controls
     * changed.
     */
    private void selectedEvaSubTab(IMSubTab selectedSubTab) {
        Set bulkObjects = getBulkActionProcessor().getBulkObjects();
        getBulkAssignEvaEvaluatorsActionService().validateInputObjects(bulkObjects);
        prepareAssignSubTab(bulkObjects);
        cleanRoleSubTab();
        if (selectedSubTab.getControlContainer().isChanged()) {
            cleanBulkActionAssignEvaluatorSubTab();
        }
        getObject().setBulkObjects(bulkObjects);
    }

    /**
     * The role map is refreshed on every click from this step. When its controls changed, the
     * evaluator step is rebuilt and the rating's dependencies are regenerated. On Next, the
     * rebuild repeats only if it did not already happen, then the first evaluator sub tab's weight
     * cache is cleared. Example: changed controls plus Next gives one rebuild; unchanged controls
     * plus Next also gives one; changed controls with any other button gives one rebuild and no
     * cache clear.
     */
    private void assignRolesSubTab(IToolbarButton toolbarButton, BulkActionAssignRolesSubTab selectedSubTab) {
        BulkActionAssignRolesSubTab evaAssignRolesSubTab = selectedSubTab;
        addRolesSetMap(evaAssignRolesSubTab.getScorecardRoleAccountsMap());
        boolean isRebuilt=false;
        if(evaAssignRolesSubTab.getControlContainer().isChanged()){
            isRebuilt = rebuildBulkActionAssignEvaluatorSubTab(isRebuilt);
            processAssignRoles(getRoleSetMap(), getObject().getRating());
        }
        if(toolbarButton instanceof NextToolbarButton){
            rebuildBulkActionAssignEvaluatorSubTab(isRebuilt);
            for(IMSubTab subtab : getSubTabContainer().getSubTabs()){
                if(subtab instanceof BulkActionAssignEvaluatorSubTab) {
                    ((BulkActionAssignEvaluatorSubTab) subtab).clearWeightCache();
                    break;
                }
            }
        }
    }

    /**
     * Requires the bulk action service to be BulkAssignEvaEvaluatorsActionServiceImpl; any other
     * implementation makes the cast throw ClassCastException.
     */
    @Override
    public IEvaluatorProcessor getEvaluatorProcessor() {
        return ((BulkAssignEvaEvaluatorsActionServiceImpl)getBulkActionProcessor().getBulkActionService()).getEvaluatorProcessor(getObject());
    }

    /**
     * Copies the evaluator node map into the DTO; the value is null if the evaluator step was
     * never left through a non-cancel button.
     */
    public void processFinish() {
        getObject().setEvaNodeWrappers(evaNodeWrapper);
    }

    /**
     * Flattens the evaluator wrappers of all nodes into a list of distinct accounts, skipping
     * nodes whose wrapper list is null. List.contains detects duplicates, so Account.equals
     * decides. Example: nodes holding [a, b] and [b, c] give [a, b, c], though node order follows
     * the HashMap and is unspecified.
     */
    private Collection<Account> getEvaluators(HashMap<IAbstractReference, CEVACriterionNode> wrapper) {
        List<Account> accountList = new ArrayList<Account>();
        Collection<CEVACriterionNode> nodes = wrapper.values();

        for (CEVACriterionNode node : nodes) {
            List<EvaluatorWrapper> evaWrapperList = node.getEvaluatorWrappers();
            if(evaWrapperList == null){ continue;}
            for (EvaluatorWrapper evaWrapper : evaWrapperList) {
                if (!accountList.contains(evaWrapper.getAccount())) {
                    accountList.add(evaWrapper.getAccount());
                }
            }
        }
        return accountList;
    }

    /**
     * Every participants sub tab in the main group, not just the first, gets the suggestions, and
     * its store service is passed to the bulk service; with several such tabs the last one's store
     * service is the one kept.
     */
    private void prepareParticipantSubTab(){
        List<? extends IMSubTab> subTabs = this.getMainSubTabGroup().getSubTabs();

        for(IMSubTab subTab : subTabs){
            if(subTab instanceof BulkActionAssignParticipantsSubTab){
                BulkActionAssignParticipantsSubTab participantsSubTab = (BulkActionAssignParticipantsSubTab)subTab;
                participantsSubTab.setSuggestedEvaluators(evaluators);

                IBulkParticipantStoreStatefulService bulkParticipantStoreService = participantsSubTab.getParticipantBulkStoreService();
                IBulkActionService bulkActionService = getBulkActionProcessor().getBulkActionService();

                ((BulkAssignEvaEvaluatorsActionServiceImpl)bulkActionService).setBulkParticipantStoreService(bulkParticipantStoreService);
            }
        }
    }

    /**
     * processFinish runs before the superclass action so the DTO already holds the evaluator node
     * map.
     */
    @Override
    public void executeBulkAction() {
        processFinish();
        super.executeBulkAction();
    }

    /**
     * The service builds one rating from the whole selection, and whether roles must be assigned
     * is decided from that rating.
     */
    private void prepareAssignSubTab(Collection<Rating> selectedRating) {
        Rating ratingCopy = getBulkAssignEvaEvaluatorsActionService().getBulkRating(selectedRating);
        getObject().setRating(ratingCopy);
        getObject().setAssignRolesNeeds(getBulkAssignEvaEvaluatorsActionService().isRolesPresent(ratingCopy));
    }

    /**
     * Decides from the raw bulk objects whether roles need assigning; prepareAssignSubTab later
     * overwrites this with a value derived from the combined rating.
     */
    public void prepareScorecardRoles() {
        boolean exist = getBulkAssignEvaEvaluatorsActionService().isRolesPresent(getBulkActionProcessor().getBulkObjects());
        getObject().setAssignRolesNeeds(exist);
    }

    @Override
    public IAssignedPrimaryInputEvaluationsAnalyzer getAssignedPrimaryInputEvaluationsAnalyzer() {
        return assignedPrimaryInputEvaluationsAnalyzer;
    }

    public void setAssignedPrimaryInputEvaluationsAnalyzer(IAssignedPrimaryInputEvaluationsAnalyzer assignedPrimaryInputEvaluationsAnalyzer) {
        this.assignedPrimaryInputEvaluationsAnalyzer = assignedPrimaryInputEvaluationsAnalyzer;
    }

    private boolean isSelectedEVASubTab(IMSubTab selectedSubTab) {
        return selectedSubTab instanceof BulkActionAssignSelectEVASubTab;
    }

    /**
     * Casts the processor's service, so a different service type throws ClassCastException.
     */
    public BulkAssignEvaEvaluatorsActionService getBulkAssignEvaEvaluatorsActionService() {
        return (BulkAssignEvaEvaluatorsActionService) getBulkActionProcessor().getBulkActionService();
    }

    /**
     * When roles are needed, only the first EVAAssignRolesSubTab's map is cleared. Otherwise the
     * panel's own role map is emptied, and a map that was never created is left alone rather than
     * allocated.
     */
    private void cleanRoleSubTab(){
        if(getObject().isAssignRolesNeeds()) {
            for (IMSubTab subtab : getSubTabContainer().getSubTabs()) {
                if (subtab instanceof EVAAssignRolesSubTab) {
                    ((EVAAssignRolesSubTab) subtab).clearMap();
                    break;
                }
            }
        }else {
            if(roleSetMap != null){
                getRoleSetMap().clear();
            }
        }
    }

    /**
     * Only the first evaluator sub tab found is cleared.
     */
    private void cleanBulkActionAssignEvaluatorSubTab() {
        for(IMSubTab subtab : getSubTabContainer().getSubTabs() ){
            if(subtab instanceof BulkActionAssignEvaluatorSubTab) {
                ((BulkActionAssignEvaluatorSubTab) subtab).clearData();
                break;
            }
        }
    }

    /**
     * Rebuilds the first evaluator sub tab unless isRebuilt is already true, and returns true only
     * when a rebuild happened. It returns false both when already rebuilt and when no evaluator
     * sub tab exists.
     */
    private Boolean rebuildBulkActionAssignEvaluatorSubTab(boolean isRebuilt) {
        if (!isRebuilt) {
            for (IMSubTab subtab : getSubTabContainer().getSubTabs()) {
                if (subtab instanceof BulkActionAssignEvaluatorSubTab) {
                    ((BulkActionAssignEvaluatorSubTab) subtab).rebuildData();
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Replaces the rating's dependency set in place: it is cleared, then gets one dependency per
     * role and account pair. Example: role R1 with {a, b} and R2 with {c} yields three
     * dependencies, while an empty map leaves the set empty.
     */
    private void processAssignRoles( Map<EVAScorecardRole,Set<Account>> roleSetMap, Rating rating){
        Set<EvaluationRolePersonDependency> rolePersonDependencies =  rating.getEvaluationRolePersonDependencies();
        rolePersonDependencies.clear();
        Set<Map.Entry<EVAScorecardRole,Set<Account>>> entries = roleSetMap.entrySet();
        for(Map.Entry<EVAScorecardRole,Set<Account>> entry:entries){
            Set<Account> InternalPersonSet = entry.getValue();
            for(Account account:InternalPersonSet) {
                EvaluationRolePersonDependency dependency = new EvaluationRolePersonDependency();
                dependency.setEvaScorecardRole(entry.getKey());
                dependency.setBaseAccount(account);
                rolePersonDependencies.add(dependency);
            }
        }
        getObject().setEvaluationRolePersonDependency(rolePersonDependencies);
    }

    /**
     * Creates the map on first access, so callers never get null.
     */
    public Map<EVAScorecardRole,Set<Account>> getRoleSetMap(){
        if(roleSetMap==null){
            roleSetMap= new HashMap<EVAScorecardRole, Set<Account>>();
        }
        return roleSetMap;
    }

    /**
     * Replaces the contents but keeps the same map instance; putAll copies references, so the
     * account sets are shared with the source map.
     */
    private void addRolesSetMap(Map<EVAScorecardRole,Set<Account>> addRoleSetMap){
        if(roleSetMap==null){
            roleSetMap= new HashMap<EVAScorecardRole, Set<Account>>();
        }
        roleSetMap.clear();
        roleSetMap.putAll(addRoleSetMap);
    }
}
