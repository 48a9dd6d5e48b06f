/*
 * Shows the inquiries (assessments and registrations) of the current inquiry's supplier in a
 * lazily built, openable search grid. The constructor defers content creation: the first expand
 * runs initControlContainer once and then removes its own callback. initControlContainer installs
 * supplier and release restrictions on the injected search engine, wires an open command that
 * loads the selected rows and opens them in the configured form panels, refreshes the grid and
 * sorts the row ids into assessmentIds and registrationIds. The form panel names must be set
 * through their setters before a row is opened.
 */
package com.dradenor.suite.modules.qlf.frontend.model.components;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.controls.select.open.COpenableGridImpl;
import com.dradenor.suite.frontend.model.components.subtab.AbstractDomainObjectSubTab;
import com.dradenor.suite.frontend.model.components.subtab.AbstractReferencedSubTab;
import com.dradenor.suite.frontend.model.search.impl.BaseSearchEngineImpl;
import com.dradenor.suite.kernel.hibernate.criteria.INewCriteriaBuilder;
import com.dradenor.suite.kernel.hibernate.datasource.IMetaDataSource;
import com.dradenor.suite.kernel.hibernate.datasource.IdEntity;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedSubqueries;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.NServiceRegister;
import com.dradenor.suite.modules.qlf.domain.process.AbstractInquiry;
import com.dradenor.suite.modules.qlf.domain.process.assessment.Assessment;
import com.dradenor.suite.modules.qlf.domain.process.assessment.SeriaAttribute;
import com.dradenor.suite.modules.qlf.domain.process.enums.InquiryStatus;
import com.dradenor.suite.modules.qlf.domain.process.registration.Registration;
import com.dradenor.suite.modules.qlf.services.interfaces.QLFInquiryService;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.grid.CGridImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.singlecolumn.CSingleColumnLayoutImpl;
import com.dradenor.suite.view.model.components.grid.IMGridRow;
import com.dradenor.suite.view.model.components.grid.datasource.DSGridRow;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.annotation.Resource;

import org.hibernate.criterion.CriteriaSpecification;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.hibernate.criterion.Subqueries;

/**
 * Subtab for Previous Assessments And Registrations
 */
public class QLFPreviousAssessmentAndRegistrationSubTab extends AbstractReferencedSubTab<AbstractInquiry> {

    /**
     * The service register and the inquiry service are injected by bean name.
     */
    @Resource(name = "nServiceRegister")
    protected NServiceRegister nServiceRegister;
    @Resource(name = "qlfInquiryService")
    protected QLFInquiryService qlfInquiryService;
    /**
     * The ids of the rows shown after the last refresh, split by domain type. fillIdSets only adds
     * to these sets and never removes from them.
     */
    protected List<String> visibleColumns;
    protected String assessmentFormPanelName;
    protected String registrationFormPanelName;
    protected CGridImpl inquiriesGrid;
    protected Set<Long> assessmentIds = new HashSet<Long>();
    protected Set<Long> registrationIds = new HashSet<Long>();

    public QLFPreviousAssessmentAndRegistrationSubTab() {
        super(new TranslatableLabel("subtab.previous.inquiries.qlf"));
        setExpanded(false);
        // Together with the collapsed start, manual activation keeps the search query from running
        // until the user expands the subtab.
        setContentInitialization(AbstractDomainObjectSubTab.ContentInitialization.ON_MANUAL_SUB_TAB_ACTIVATION);
        setOnExpandCommand(new ICommand() {
            @Override
            public void execute() {
                initControlContainer();
                setBoxMode(getBoxMode());
                // Clearing the command makes the grid get built only on the first expand.
                setOnExpandCommand(null); // Removes the callback
            }
        });
    }

    /**
     * This engine provides the grid model and maps entity names to domain classes, for both the
     * open command and fillIdSets.
     */
    @Resource(name = "previousAssessmentsAndRegistrationsSearchEngine")
    BaseSearchEngineImpl previousInquiriesSearchEngine;

    protected void initControlContainer() {

        // The callback must be installed before the first refresh below, because it restricts
        // every query the engine runs.
        previousInquiriesSearchEngine
                .setBusinessRuleRestrictionsCriteriaCallBack(new IMetaDataSource.AutoRelationRestrictionsCriteriaCallback() {

            @Override
            public void applyRestriction(INewCriteriaBuilder inquiryCriteriaBuilder) {
                // Joins the scope suppliers and keeps only inquiries whose scope contains the
                // current object's supplier.
                inquiryCriteriaBuilder.createCriteria("scopeSuppliers", "scSup", CriteriaSpecification.LEFT_JOIN)
                        .add(Restrictions.eq("scSup.id", getObject().getSupplier().getId()));

                // The subquery yields the ids of inquiries of that supplier that are RELEASED and
                // have either no seria attributes or one with lastRelease true. The main query is
                // then limited to those ids.
                DetachedCriteria inquiryCriteria = DetachedCriteria.forClass(AbstractInquiry.class, "aInq");
                DetachedCriteria suppliersCriteria = inquiryCriteria.createCriteria("scopeSuppliers", "scSup");
                suppliersCriteria.add(Restrictions.eq("scSup.id", getObject().getSupplier().getId()));

                DetachedCriteria seriaAttributeCriteria = DetachedCriteria.forClass(SeriaAttribute.class, "sAtt");
                seriaAttributeCriteria.add(Restrictions.eqProperty("inquiry.id", "aInq.id"));
                seriaAttributeCriteria.add(Restrictions.eq("lastRelease", true));
                seriaAttributeCriteria.setProjection(Projections.id());
                inquiryCriteria.add(AdvancedRestrictions.and(Restrictions.eq("status", InquiryStatus.RELEASED),
                        Restrictions.or(AdvancedSubqueries.exists(seriaAttributeCriteria),
                                Restrictions.isEmpty("seriaAttribute"))));

                inquiryCriteria.setProjection(Projections.id());
                inquiryCriteriaBuilder.add(Subqueries.propertyIn("id", inquiryCriteria));
            }

            @Override
            public Criterion createCriterion(DetachedCriteria inquiryCriteriaMain) {
                DetachedCriteria suppliersCriteria = inquiryCriteriaMain.createCriteria("scopeSuppliers",
                        "scSup", CriteriaSpecification.LEFT_JOIN);
                suppliersCriteria.add(Restrictions.eq("scSup.id", getObject().getSupplier().getId()));

                DetachedCriteria inquiryCriteria = DetachedCriteria.forClass(AbstractInquiry.class, "aInq");
                suppliersCriteria = inquiryCriteria.createCriteria("scopeSuppliers", "scSup");
                suppliersCriteria.add(Restrictions.eq("scSup.id", getObject().getSupplier().getId()));

                DetachedCriteria seriaAttributeCriteria = DetachedCriteria.forClass(SeriaAttribute.class, "sAtt");
                seriaAttributeCriteria.add(Restrictions.eqProperty("inquiry.id", "aInq.id"));
                seriaAttributeCriteria.add(Restrictions.eq("lastRelease", true));
                seriaAttributeCriteria.setProjection(Projections.id());
                inquiryCriteria.add(AdvancedRestrictions.and(Restrictions.eq("status", InquiryStatus.RELEASED),
                        Restrictions.or(AdvancedSubqueries.exists(seriaAttributeCriteria),
                                Restrictions.isEmpty("seriaAttribute"))));

                inquiryCriteria.setProjection(Projections.id());
                inquiryCriteriaMain.add(Subqueries.propertyIn("id", inquiryCriteria));
                return null;
            }
        });

        CMAutoControlsContainer<CMControl> controlsContainer = new CSingleColumnLayoutImpl();
        setControlContainer(controlsContainer);

        COpenableGridImpl grid = new COpenableGridImpl();
        grid.setObjectToModel(previousInquiriesSearchEngine.getGrid());

        // For each selected row, this resolves the entity's class, loads it by id and opens it in
        // the next tab with the matching form panel. A row that is neither an assessment nor a
        // registration is ignored, and so is an id that loads nothing.
        ICommand openCommand = new ICommand() {
            @Override
            public void execute() {
                if (previousInquiriesSearchEngine.getGrid().getSelectedRows() != null
                        && previousInquiriesSearchEngine.getGrid().getSelectedRows().size() > 0) {
                    Class<?> objectClass;
                    for (IMGridRow selectedRow : previousInquiriesSearchEngine.getGrid().getSelectedRows()) {
                        objectClass = previousInquiriesSearchEngine.getDomainObjectTypeClass(((IdEntity) selectedRow.getObject()).getEntityName());
                        if (Assessment.class.isAssignableFrom(objectClass)) {
                            Assessment assessment = (Assessment) nServiceRegister.getService(Assessment.class, Loader.class).load(
                                    ((IdEntity) selectedRow.getObject()).getId());
                            if (assessment != null) {
                                openAndEditReferencedDomainObjectInNextTab(assessment, assessmentFormPanelName);
                            }
                        } else if (Registration.class.isAssignableFrom(objectClass)) {
                            Registration registration = (Registration) nServiceRegister.getService(Registration.class, Loader.class)
                                    .load(((IdEntity) selectedRow.getObject()).getId());
                            if (registration != null) {
                                openAndEditReferencedDomainObjectInNextTab(registration, registrationFormPanelName);
                            }
                        }
                    }
                }
            }
        };

        grid.setOpenCommand(openCommand);
        controlsContainer.addControl(grid);

        // The refresh runs the restricted query, so fillIdSets below reads the current rows.
        previousInquiriesSearchEngine.getGrid().refresh();

        fillIdSets();
    }

    /**
     * Classifies each row as an assessment id or, for any other class, a registration id. It stops
     * at the first row whose object is not an IdEntity, leaving the rows after it unclassified.
     */
    private void fillIdSets() {
        @SuppressWarnings("rawtypes")
        Class domainClass;
        IdEntity idEntity;
        for (DSGridRow row : (List<DSGridRow>) previousInquiriesSearchEngine.getGrid().getRows()) {
            if (IdEntity.class.isAssignableFrom(row.getObject().getClass())) {
                idEntity = (IdEntity) row.getObject();

                domainClass = previousInquiriesSearchEngine.getDomainObjectTypeClass(idEntity.getEntityName());
                if (Assessment.class.isAssignableFrom(domainClass)) {
                    assessmentIds.add(idEntity.getId());
                } else {
                    registrationIds.add(idEntity.getId());
                }
            } else {
                break;
            }

        }
    }

    public NServiceRegister getNServiceRegister() {
        return nServiceRegister;
    }

    public void setNServiceRegister(NServiceRegister nServiceRegister) {
        this.nServiceRegister = nServiceRegister;
    }

    public String getAssessmentFormPanelName() {
        return assessmentFormPanelName;
    }

    public void setAssessmentFormPanelName(String assessmentFormPanelName) {
        this.assessmentFormPanelName = assessmentFormPanelName;
    }

    public String getRegistrationFormPanelName() {
        return registrationFormPanelName;
    }

    public void setRegistrationFormPanelName(String registrationFormPanelName) {
        this.registrationFormPanelName = registrationFormPanelName;
    }

}
