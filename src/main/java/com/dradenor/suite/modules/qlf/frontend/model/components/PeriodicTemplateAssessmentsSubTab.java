/*
 * Lists the assessments and registrations linked to a periodic assessment template and opens a
 * selected one in the matching analyze form panel. initControlContainer registers a restriction
 * callback on the injected search engine, at most once per sub tab instance as guarded by
 * noBusinessRestriction. The callback limits results to inquiries whose seriaAttribute points at
 * this template. It then binds an openable grid to the engine's grid model and refreshes it. The
 * open command reloads each selected row through the AbstractInquiry Loader and picks the form
 * panel by the loaded object's runtime type.
 */
package com.dradenor.suite.modules.qlf.frontend.model.components;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.controls.select.open.COpenableGridImpl;
import com.dradenor.suite.frontend.model.components.subtab.AbstractReferencedSubTab;
import com.dradenor.suite.frontend.model.search.impl.BaseSearchEngineImpl;
import com.dradenor.suite.kernel.hibernate.criteria.INewCriteriaBuilder;
import com.dradenor.suite.kernel.hibernate.datasource.IMetaDataSource;
import com.dradenor.suite.kernel.hibernate.datasource.IdEntity;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.NServiceRegister;
import com.dradenor.suite.modules.qlf.domain.process.AbstractInquiry;
import com.dradenor.suite.modules.qlf.domain.process.assessment.Assessment;
import com.dradenor.suite.modules.qlf.domain.process.registration.Registration;
import com.dradenor.suite.modules.qlf.domain.process.template.PeriodicAssessmentTemplate;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.singlecolumn.CSingleColumnLayoutImpl;
import com.dradenor.suite.view.model.components.grid.IMGridRow;

import javax.annotation.Resource;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;

/**
 * Handles assessments by template references sub tab.
 *
 *
 */
public class PeriodicTemplateAssessmentsSubTab extends AbstractReferencedSubTab<PeriodicAssessmentTemplate> {

    /** Name of assessments analyze form panel. */
    private static final String ASSESSMENT_FORM_PANEL = "qlfAnalyzeAssessmentFormPanel";

    /** Name of registrations analyze form panel. */
    private static final String REGISTRATION_FORM_PANEL = "qlfAnalyzeRegistrationFormPanel";

    /**
     * Service register used to look up the Loader that reloads a selected inquiry by its id.
     */
    @Resource(name = "nServiceRegister")
    NServiceRegister nServiceRegister;

    /**
     * Search engine shared by the restriction callback, the grid model and the open command; its
     * grid supplies both the displayed rows and the selection.
     */
    @Resource(name = "periodicTemplateAssessmentsAndRegistrationsSearchEngine")
    BaseSearchEngineImpl inquiriesSearEngine;

    /**
     * Flag if business rules have been added to search engine.
     */
    private boolean noBusinessRestriction = true;

    /** {@inheritDoc} */
    @Override
    protected void initControlContainer() {

        CMAutoControlsContainer<CMControl> controlsContainer = new CSingleColumnLayoutImpl();
        setControlContainer(controlsContainer);

        // add business rule: criteria to filter assessments and registrations
        // which have relation to this template (following the seria attribute link)
        if (noBusinessRestriction) {
            // The search engine keeps this callback, and the callback reads getObject() each time
            // it runs, so the filter uses the template the sub tab holds at that moment.
            inquiriesSearEngine.setBusinessRuleRestrictionsCriteriaCallBack(new IMetaDataSource.AutoRelationRestrictionsCriteriaCallback() {
                public Criterion createCriterion(DetachedCriteria detachedCriteria) {

                    // search assessments and registrations related to this periodic template
                    if (!getObject().isNew()) {
                        // Joins the searched entity to its seriaAttribute under alias sa and keeps
                        // only rows whose seriaAttribute.template equals this template.
                        DetachedCriteria seriaAttributeCriteria = detachedCriteria.createCriteria("seriaAttribute", "sa");
                        seriaAttributeCriteria.add(Restrictions.eq("template", getObject()));
                    } else {
                        // For a template that is still new, an always-false restriction makes the
                        // search return no rows.
                        detachedCriteria.add(AdvancedRestrictions.alwaysFalseRestriction());
                    }
                    // The restriction is added straight to the passed criteria, so no separate
                    // criterion is returned.
                    return null;
                }

                // Applies the same filter as createCriterion, this time through the criteria
                // builder API.
                public void applyRestriction(INewCriteriaBuilder criteriaBuilder) {

                    // search assessments and registrations related to this periodic template
                    if (!getObject().isNew()) {
                        INewCriteriaBuilder seriaAttributeCriteria = criteriaBuilder.createCriteria("seriaAttribute", "sa");
                        seriaAttributeCriteria.add(Restrictions.eq("template", getObject()));
                    } else {
                        criteriaBuilder.add(AdvancedRestrictions.alwaysFalseRestriction());
                    }
                }
            });
            // Set after registering, so a repeated initControlContainer on the same instance does
            // not register the callback again.
            noBusinessRestriction = false;
        }

        COpenableGridImpl grid = new COpenableGridImpl();
        grid.setEntityIconName("qlfAssessment");
        grid.setObjectToModel(inquiriesSearEngine.getGrid());
        grid.setCaption(new TranslatableLabel("subtab.periodicTemplate.assessments.grid"));

        // edit command. Actually the instance can be assessment or registration
        // Thus, it will be verified and opened in the correct form panel
        ICommand openCommand = new ICommand() {
            @Override
            public void execute() {
                // Opening with a null or empty selection does nothing.
                if (inquiriesSearEngine.getGrid().getSelectedRows() == null || inquiriesSearEngine.getGrid().getSelectedRows().size() <= 0) {
                    return;
                }

                Loader loader;
                for (IMGridRow selectedRow : inquiriesSearEngine.getGrid().getSelectedRows()) {
                    loader = nServiceRegister.getService(AbstractInquiry.class, Loader.class);
                    // Reloads by the row's id, which requires the row object to be an IdEntity; a
                    // null result is skipped.
                    AbstractInquiry inquiry = (AbstractInquiry) loader.load(((IdEntity) selectedRow.getObject()).getId());
                    if (inquiry != null) {
                        // Each selected row is opened separately, and inquiries that are neither
                        // an Assessment nor a Registration are skipped.
                        if (inquiry instanceof Assessment) {
                            openAndEditReferencedDomainObjectInNextTab(inquiry, ASSESSMENT_FORM_PANEL);
                        } else if (inquiry instanceof Registration) {
                            openAndEditReferencedDomainObjectInNextTab(inquiry, REGISTRATION_FORM_PANEL);
                        }
                    }
                }
            }
        };

        grid.setOpenCommand(openCommand);

        controlsContainer.addControl(grid);

        // The refresh runs after the callback is registered, so the grid's first load already
        // applies the template filter.
        inquiriesSearEngine.getGrid().refresh();

    }
}
