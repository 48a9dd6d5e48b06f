/*
 * Lets the user assign accounts to each role of an enhanced scorecard rating, with one multi
 * select per role. scorecardRoleAccountsMap holds the set of assigned accounts for each role of
 * the rating's ScorecardTemplate. initSubTabData rebuilds that map from the rating's role person
 * dependencies, and each multi select edits its role's set through a CollectionModel. onOpen,
 * onCopy and onInit each call wizardCheck, which records whether the form panel is the initiate
 * evaluation wizard, prepares the rating through the loader and reloads the map. Inside the wizard
 * the controls are editable; elsewhere EDIT mode shows them read only and mode changes are not
 * passed down.
 */
package com.dradenor.suite.modules.rating.frontend.model.components.subtab.wf;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.frontend.controls.select.multi.CEntityMultiSelect;
import com.dradenor.suite.frontend.model.components.subtab.AbstractDomainObjectSubTab;
import com.dradenor.suite.kernel.hibernate.criteria.INewCriteriaBuilder;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.kernel.util.LanguageUtil;
import com.dradenor.suite.modules.account.datasource.PersonRestrictionCallbackForPersonAndAccountEntities;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.modules.persons.frontend.controls.select.multi.CExternalUserMultiSelectImpl;
import com.dradenor.suite.modules.rating.domain.criteriaSet.EVAScorecardRole;
import com.dradenor.suite.modules.rating.domain.criteriaSet.ScorecardTemplate;
import com.dradenor.suite.modules.rating.domain.process.rating.AbstractRating;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;
import com.dradenor.suite.modules.rating.domain.process.rating.template.EvaluationRolePersonDependency;
import com.dradenor.suite.modules.rating.frontend.controls.select.multi.CInternalUserSelectForRolesEvaluationMultiSelectImpl;
import com.dradenor.suite.modules.rating.frontend.model.mainframe.content.formpanel.wizard.wf.WizardInitiateEvaluationFormPanel;
import com.dradenor.suite.modules.rating.services.EvaluationService;
import com.dradenor.suite.modules.rating.services.RatingServiceUtil;
import com.dradenor.suite.modules.rating.services.impl.operator.RatingLoaderImpl;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.evaluator.MappingStateEvaluator;
import com.dradenor.suite.view.controls.label.text.CText;
import com.dradenor.suite.view.controls.label.text.CTextImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.chapter.CChapterImpl;
import com.dradenor.suite.view.controls.layout.chapter.CMChapter;
import com.dradenor.suite.view.controls.layout.singlecolumn.CSingleColumnLayoutImpl;
import com.dradenor.suite.view.controls.layout.transparent.CTransparentLayoutImpl;
import com.dradenor.suite.view.controls.layout.twincolumns.CDoubleColumnsLayoutImpl;
import com.dradenor.suite.view.controls.layout.virtual.CMVirtualLayout;
import com.dradenor.suite.view.controls.layout.virtual.CVirtualLayoutImpl;
import com.dradenor.suite.view.controls.separator.CSeparatorImpl;
import com.dradenor.suite.view.model.common.mode.BoxMode;
import com.dradenor.suite.view.wicket.models.CollectionModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.hibernate.Criteria;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Required;

public class EVAAssignRolesSubTab extends AbstractDomainObjectSubTab<Rating> implements IEVAWizardSubTab {

    /**
     * Must be a RatingLoaderImpl, since wizardCheck casts it.
     */
    @Operator(Rating.class)
    private Loader<Rating> ratingLoader;

    /**
     * Maps each role to its assigned accounts. clearMap keeps an entry for every template role and
     * empties existing sets in place rather than replacing them, so a set bound to a multi select
     * stays the same object across reloads.
     */
    private Map<EVAScorecardRole, Set<Account>> scorecardRoleAccountsMap;
    /**
     * Set by wizardCheck and read by the layout overrides and by isVisible, so it stays false
     * until onOpen, onCopy or onInit has run.
     */
    private boolean isWizardFormPanel = false;

    private EvaluationService evaluationService;

    /**
     * Passed on to the internal user multi select.
     */
    boolean allowEvaluationByEmail;

    public EVAAssignRolesSubTab() {
        super();

        // initControlContainer builds the content only on manual activation of the sub tab, not in
        // the constructor.
        setContentInitialization(ContentInitialization.ON_MANUAL_SUB_TAB_ACTIVATION);
        scorecardRoleAccountsMap = new HashMap<EVAScorecardRole, Set<Account>>();
    }

    @Override
    protected void initControlContainer() {
        // Rebuilds the map first, so the controls below bind to the current assignments.
        initSubTabData();

        CMAutoControlsContainer<CMControl> controlsContainer = new CSingleColumnLayoutImpl() {

            @Override
            public void setControlsMode(BoxMode mode) {
                // Mode changes reach the child controls only inside the wizard; elsewhere they are
                // ignored.
                if (isWizardFormPanel) {
                    super.setControlsMode(mode);
                }

            }
        };
        controlsContainer.setStateEvaluator(new MappingStateEvaluator() {

            @Override
            protected void initStatesMap(Map<BoxMode, CControl.ControlState> statesMap) {
                super.initStatesMap(statesMap);

                // EDIT shows as ACTIVE inside the wizard and as READONLY elsewhere; other modes
                // keep the defaults from super.initStatesMap.
                statesMap.put(BoxMode.EDIT, isWizardFormPanel ? CControl.ControlState.ACTIVE : CControl.ControlState.READONLY);
            }
        });

        setControlContainer(controlsContainer);

        CSingleColumnLayoutImpl cSingleColumnLayout = new CSingleColumnLayoutImpl();

        controlsContainer.addControl(cSingleColumnLayout);
        // Assumes the questionnaire is a ScorecardTemplate; otherwise the cast throws.
        ScorecardTemplate template = (ScorecardTemplate) getObject().getQuestionnaire();

        Set<EVAScorecardRole> roleSet = template.getScorecardRoles();
        List<EVAScorecardRole> evaRoleList = new ArrayList<EVAScorecardRole>(roleSet);

        // Sorting gives the roles a fixed display order, since the template returns them as a set.
        Collections.sort(evaRoleList, new EVAScorecardRoleComparator());

        // Roles are laid out two per row, separated within a row
        int i = 0;
        CDoubleColumnsLayoutImpl cDoubleColumnsLayout = new CDoubleColumnsLayoutImpl();
        // Example with roles A, B and C: i is 0, so row one starts with A; at i 1 a separator is
        // added and then B; at i 2 the counter resets to 0 and row two starts with C.
        for (EVAScorecardRole scorecardRole : evaRoleList) {
            if (i == 0 || i == 2) {
                i = 0;
                cDoubleColumnsLayout = new CDoubleColumnsLayoutImpl();
                cSingleColumnLayout.addControl(cDoubleColumnsLayout);
            } else if (i == 1) {
                cDoubleColumnsLayout.addControl(new CSeparatorImpl());
            }
            CTransparentLayoutImpl<CMControl> transparentLayout = new CTransparentLayoutImpl<CMControl>();
            cDoubleColumnsLayout.addControl(transparentLayout);
            // The role name and the role description are shown as translatable labels in the
            // rating module's current language.
            transparentLayout.setLabel(new TranslatableLabel(scorecardRole.getName(), LanguageUtil.getInstance().getCurrentLanguage(
                    "rating-module")));
            CText cText = new CTextImpl();
            cText.setObjectToModel(new TranslatableLabel(scorecardRole.getDescription(), LanguageUtil.getInstance().getCurrentLanguage(
                    "rating-module")));
            transparentLayout.addControl(cText);

            CMChapter<CMControl> cChapter = new CChapterImpl();
            transparentLayout.addControl(cChapter);

            // The multi select edits this role's account set in scorecardRoleAccountsMap.
            CEntityMultiSelect persons = createPersonMultiSelect(scorecardRole, cChapter);
            cChapter.addControl(persons);

            i++;
        }
    }

    @Override
    public void onOpen(final Long id) {
        super.onOpen(id);
        wizardCheck();
    }

    @Override
    public void onCopy(final Long id) {
        super.onCopy(id);
        wizardCheck();
    }

    @Override
    public void onInit(final Rating domainObject) {
        super.onInit(domainObject);
        wizardCheck();
    }

    /**
     * Must run once the object is set, since both the loader call and initSubTabData read
     * getObject(). Outside the wizard it also sets the assign roles title key.
     */
    private void wizardCheck() {
        isWizardFormPanel = isWizardFormPanel();
        if (!isWizardFormPanel) {
            setTitle("subtab.evaRating.assignRoles.title");
        }
        ((RatingLoaderImpl) ratingLoader).initializeAssignRolesSubTab(getObject());

        initSubTabData();
    }

    protected boolean isWizardFormPanel() {
        return getFormPanel() instanceof WizardInitiateEvaluationFormPanel;
    }

    @Override
    public void initSubTabData() {
        final Rating evaRating = getObject();
        // A rating not based on an enhanced scorecard leaves the map as it is.
        if (!evaRating.isBasedOnEnhancedScorecard()) {
            return;
        }

        // clearMap cannot return null here, because the same enhanced scorecard check has already
        // passed.
        Set<EVAScorecardRole> roleSet = clearMap();

        createRoleAssignedModel(roleSet);
    }

    private void createRoleAssignedModel(final Set<EVAScorecardRole> roleSet) {
        // Dependencies whose role is not in roleSet are removed from the returned set through its
        // iterator, so the next loop only meets roles that clearMap gave a set.
        Set<EvaluationRolePersonDependency> evaluationRolePersonDependencies = getEvaluationRolePersonDependencies();

        Iterator<EvaluationRolePersonDependency> dependencyIterator = evaluationRolePersonDependencies.iterator();

        while (dependencyIterator.hasNext()) {
            EvaluationRolePersonDependency dependency = dependencyIterator.next();

            if (!roleSet.contains(dependency.getEvaScorecardRole())) {
                dependencyIterator.remove();
            }
        }

        for (EvaluationRolePersonDependency evaluationRolePersonDependency : evaluationRolePersonDependencies) {
            // Never null: clearMap put a set for each role in roleSet, and dependencies on other
            // roles were removed above. Example: roles R1 and R2 with dependencies (R1, a), (R1,
            // b) and (R3, c) give R1 {a, b} and R2 {}, and the R3 entry is dropped.
            scorecardRoleAccountsMap.get(evaluationRolePersonDependency.getEvaScorecardRole()).add(evaluationRolePersonDependency.getBaseAccount());
        }
    }

    /**
     * Subclasses may override this to supply a different dependency set.
     */
    protected Set<EvaluationRolePersonDependency> getEvaluationRolePersonDependencies() {
        return getObject().getEvaluationRolePersonDependencies();
    }

    @Override
    public boolean isVisible() {
        // the wizard builds its step buttons before its rating is made: no rating has no roles yet
        boolean isVisible = getObject() != null && evaluationService.ratingHasRoles(getObject());
        // Outside the wizard the tab also needs at least one assignment. A null rating has already
        // made isVisible false, so the && stops before getObject() is dereferenced again.
        if (!isWizardFormPanel) {
            isVisible = isVisible && getObject().getEvaluationRolePersonDependencies() != null
                    && !getObject().getEvaluationRolePersonDependencies().isEmpty();
        }

        // The superclass visibility and the checks above must both hold.
        if (super.isVisible() && isVisible) {
            return true;
        }
        return false;
    }

    public Map<EVAScorecardRole, Set<Account>> getScorecardRoleAccountsMap() {
        return scorecardRoleAccountsMap;
    }

    private CEntityMultiSelect createPersonMultiSelect(final EVAScorecardRole scorecardRole, final CMChapter<CMControl> chapter) {
        CEntityMultiSelect personSelect = null;
        // In internal evaluators mode a virtual layout is added to the chapter before the select
        // itself. The internal user select also receives the main frame, the rating, the
        // permission service and the email flag.
        if (getObject().getEvaluationTemplate().getType().isInternalEvaluatorsMode()) {
            CMVirtualLayout<CMControl> virtualLayout = new CVirtualLayoutImpl();
            chapter.addControl(virtualLayout);
            personSelect = new CInternalUserSelectForRolesEvaluationMultiSelectImpl(virtualLayout,
                    getFormPanel().getMainFrame(), getObject(), getPermissionService(), allowEvaluationByEmail);
        } else {
            personSelect = new CExternalUserMultiSelectImpl();

            // External users are limited to the rating's supplier when RatingServiceUtil returns
            // one; with no supplier, no filter is added.
            personSelect.addBusinessRuleRestrictionsCriteria(new PersonRestrictionCallbackForPersonAndAccountEntities() {
                // Adds the supplier filter directly to the Criteria and returns a conjunction
                // built without arguments.
                @Override
                public Criterion createCriteriaByPerson(final Criteria criteria) {
                    final Supplier supplier = RatingServiceUtil.getRatingSupplier((AbstractRating) EVAAssignRolesSubTab.this.getObject());

                    if (supplier != null) {
                        criteria.add(Restrictions.eq("supplier.id", supplier.getId()));
                    }

                    return AdvancedRestrictions.conjunction();
                }

                // Applies the same supplier filter on the criteria builder path.
                @Override
                protected void applyRestrictionByPerson(final INewCriteriaBuilder criteriaBuilder) {
                    final Supplier supplier = RatingServiceUtil.getRatingSupplier((AbstractRating) EVAAssignRolesSubTab.this.getObject());

                    if (supplier != null) {
                        criteriaBuilder.add(AdvancedRestrictions.eq("supplier.id", supplier.getId()));
                    }
                }
            });
        }
        // Binds the select to this role's set from the map, as filled by initSubTabData.
        personSelect.setModel(new CollectionModel(scorecardRoleAccountsMap.get(scorecardRole)));
        personSelect.setLabelKey("subtab.evaAssignRoles.person.multiSelect.label");
        return personSelect;
    }

    @Required
    public void setEvaluationService(final EvaluationService evaluationService) {
        this.evaluationService = evaluationService;
    }

    @Required
    public void setAllowEvaluationByEmail(boolean allowEvaluationByEmail) {
        this.allowEvaluationByEmail = allowEvaluationByEmail;
    }

    /**
     * Returns null for a rating without an enhanced scorecard and leaves the map untouched.
     * Otherwise it drops roles that are no longer in the template, gives every template role an
     * empty set and returns the template's roles.
     */
    public Set<EVAScorecardRole> clearMap() {
        if (!getObject().isBasedOnEnhancedScorecard()) {
            return null;
        }
        final Set<EVAScorecardRole> roleSet = ((ScorecardTemplate) getObject().getQuestionnaire()).getScorecardRoles();

        // retainAll on the key set removes the whole entry for each role that has left the
        // template.
        scorecardRoleAccountsMap.keySet().retainAll(roleSet);

        for (EVAScorecardRole scorecardRole : roleSet) {
            Set<Account> accounts = scorecardRoleAccountsMap.get(scorecardRole);
            if (accounts == null) {
                scorecardRoleAccountsMap.put(scorecardRole, new HashSet<Account>());
            } else {
                // Cleared in place, so controls already bound to this set stay bound to it.
                accounts.clear();
            }
        }
        return roleSet;
    }

}
