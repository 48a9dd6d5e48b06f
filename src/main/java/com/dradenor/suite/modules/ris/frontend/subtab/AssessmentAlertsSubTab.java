/*
 * Shows the active alerts of the assessment on this tab in one openable grid, backed by an
 * injected search engine. On the first build, a restriction callback is installed in the search
 * engine. It limits rows to active alerts of the current assessment, or to none while the
 * assessment is unsaved. Opening rows loads each selected alert through the service register's
 * loader and opens it for editing in the next tab. Users with neither view-all nor view-key
 * permission on alerts get a grid fixed as inactive.
 */
package com.dradenor.suite.modules.ris.frontend.subtab;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.controls.select.open.COpenableGridImpl;
import com.dradenor.suite.frontend.model.components.subtab.AbstractReferencedSubTab;
import com.dradenor.suite.frontend.model.search.impl.BaseSearchEngineImpl;
import com.dradenor.suite.kernel.hibernate.criteria.INewCriteriaBuilder;
import com.dradenor.suite.kernel.hibernate.datasource.IMetaDataSource;
import com.dradenor.suite.kernel.hibernate.datasource.IdEntity;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.NServiceRegister;
import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.modules.account.services.PermissionService;
import com.dradenor.suite.modules.ris.domain.alert.Alert;
import com.dradenor.suite.modules.ris.domain.alert.AlertStatus;
import com.dradenor.suite.modules.ris.domain.process.assessment.Assessment;
import com.dradenor.suite.modules.ris.frontend.EntityIconConfig;
import com.dradenor.suite.modules.ris.operator.loader.AlertLoader;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.singlecolumn.CSingleColumnLayoutImpl;
import com.dradenor.suite.view.model.components.grid.IGrid;
import com.dradenor.suite.view.model.components.grid.IMGridRow;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Junction;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

/**
 * Sub tab to show the active alerts of an assessment
 */
public class AssessmentAlertsSubTab extends AbstractReferencedSubTab<Assessment> {


    /**
     * Name of the form panel used to open a selected alert for editing.
     */
    public static final String ALERT_FORM_PANEL = "risAlertFormPanel";
    @Autowired
    @Qualifier("nServiceRegister")
    private NServiceRegister nServiceRegister;
    @Autowired
    @Qualifier("risAssessmentAlertsSearchEngine")
    private BaseSearchEngineImpl alertsSearchEngine;
    @Autowired
    @Qualifier("permissionService")
    private PermissionService permissionService;

    /**
     * Makes sure the restriction callback is installed only on the first initControlContainer call
     * of this instance; later builds keep the one already set.
     */
    boolean noBusinessRestriction = true;

    @SuppressWarnings("unchecked")
    @Override
    protected void initControlContainer() {

        CMAutoControlsContainer<CMControl> controlsContainer = new CSingleColumnLayoutImpl();
        setControlContainer(controlsContainer);

        if (noBusinessRestriction) {
            // Restrict the alerts to the active ones of this assessment
            alertsSearchEngine.setBusinessRuleRestrictionsCriteriaCallBack(new IMetaDataSource.AutoRelationRestrictionsCriteriaCallback() {
                @Override
                public Criterion createCriterion(final DetachedCriteria detachedCriteria) {
                    return createCriterion();
                }

                // Both hooks add the same conjunction, whichever way the search engine applies
                // restrictions.
                public void applyRestriction(final INewCriteriaBuilder criteriaBuilder) {
                    criteriaBuilder.add(createCriterion());
                }

                private Criterion createCriterion() {

                    Junction junction = Restrictions.conjunction();
                    junction.add(Restrictions.eq("status", AlertStatus.ACTIVE));

                    // Without the assessment term, the conjunction would match active alerts of
                    // every assessment. For a new assessment, the always-false term leaves the
                    // grid empty instead.
                    if (!getObject().isNew()) {
                        junction.add(Restrictions.eq("assessment", getObject()));
                    } else {
                        // currently we add something that is always false
                        junction.add(AdvancedRestrictions.alwaysFalseRestriction());
                    }
                    return junction;
                }

            });
            noBusinessRestriction = false;
        }

        COpenableGridImpl grid = new COpenableGridImpl();
        grid.setEntityIconName(EntityIconConfig.ALERT_ICON.getIconName());

        // The grid control displays the search engine's own grid model. The open command's
        // selection and the final refresh therefore act on the rows the user sees.
        grid.setObjectToModel(alertsSearchEngine.getGrid());

        // Permissions are checked once, while the grid is built.
        checkPermissions(grid);

        grid.setCaption(new TranslatableLabel("subtab.assessment.alerts.grid"));

        ICommand openCommand = new ICommand() {
            @Override
            public void execute() {
                // A null or empty selection does nothing. With several rows selected, each loaded
                // alert opens in its own next tab, and a row whose id loads no alert is skipped.
                if (alertsSearchEngine.getGrid().getSelectedRows() != null &&
                        alertsSearchEngine.getGrid().getSelectedRows().size() > 0) {

                    for (IMGridRow selectedRow : alertsSearchEngine.getGrid().getSelectedRows()) {
                        // open each selected alert in the next tab
                        AlertLoader loader = (AlertLoader) nServiceRegister.getService(Alert.class, Loader.class);
                        Alert alert = loader.load(((IdEntity) selectedRow.getObject()).getId());
                        if (alert != null) {
                            openAndEditReferencedDomainObjectInNextTab(alert, ALERT_FORM_PANEL);
                        }
                    }
                }
            }
        };
        grid.setOpenCommand(openCommand);
        controlsContainer.addControl(grid);
        // Refreshed after the restriction and the grid are wired, so the first rows shown already
        // honour the restriction.
        alertsSearchEngine.getGrid().refresh();
    }

    private void checkPermissions(CMControl<IGrid> grid) {
        // Either VIEWALL or VIEWKEY keeps the grid usable. Only with neither is its state fixed to
        // INACTIVE.
        if (!hasPermissionForAlert(PermissionLevel.VIEWALL) && !hasPermissionForAlert(PermissionLevel.VIEWKEY)) {
            grid.setStateFixed(CControl.ControlState.INACTIVE);
        }

    }

    private boolean hasPermissionForAlert(PermissionLevel level) {
        // Asks PermissionService whether the current user holds the given level on the Alert
        // class.
        return permissionService.isAuthorizedFor(CurrentUser.get(), level, Alert.class);
    }
}
