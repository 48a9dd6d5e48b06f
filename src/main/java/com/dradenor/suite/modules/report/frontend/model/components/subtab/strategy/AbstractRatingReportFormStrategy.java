/*
 * Builds the parameter form for rating-based reports and binds the rating selection to the edited
 * report. getForm nests a transparent layout, a single column layout and an extensible chapter.
 * That chapter holds either a required single select bound to consideredRating or a required multi
 * select bound to consideredRatings, chosen by a flag that setSingleSelect must set before getForm
 * is called. It then appends any settings chapter the subclass supplies. The multi select takes
 * its grid from the injected ratings grid factory and rejects confidential ratings added to a
 * published report, while a further single-select variant limits ratings by status.
 */
package com.dradenor.suite.modules.report.frontend.model.components.subtab.strategy;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.frontend.controls.select.CEntitySelect;
import com.dradenor.suite.frontend.controls.select.multi.CEntityMultiSelect;
import com.dradenor.suite.frontend.controls.select.single.CEntitySingleSelect;
import com.dradenor.suite.kernel.hibernate.criteria.INewCriteriaBuilder;
import com.dradenor.suite.kernel.hibernate.datasource.IMetaDataSource;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions;
import com.dradenor.suite.kernel.services.newapproach.NServiceRegister;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;
import com.dradenor.suite.modules.rating.frontend.controls.factory.RatingsGridFactory;
import com.dradenor.suite.modules.rating.services.EvaluationService;
import com.dradenor.suite.modules.rating.services.RatingServiceUtil;
import com.dradenor.suite.modules.report.domain.process.RatingReport;
import com.dradenor.suite.modules.report.frontend.model.components.controls.CRatingReportMultiSelectImpl;
import com.dradenor.suite.modules.report.frontend.model.components.controls.CRatingReportSingleSelect;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.editable.OnValueChangedProcessingMoment;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.chapter.CMChapter;
import com.dradenor.suite.view.controls.layout.chapter.extensible.CExtensibleControlsChapterImpl;
import com.dradenor.suite.view.controls.layout.chapter.extensible.CMExtensibleControlsChapter;
import com.dradenor.suite.view.controls.layout.singlecolumn.CMSingleColumnLayout;
import com.dradenor.suite.view.controls.layout.singlecolumn.CSingleColumnLayoutImpl;
import com.dradenor.suite.view.controls.layout.transparent.CMTransparentLayout;
import com.dradenor.suite.view.controls.layout.transparent.CTransparentLayoutImpl;
import com.dradenor.suite.view.model.components.feedback.reporter.FeedbackReporter;
import com.dradenor.suite.view.model.components.grid.simple.PermittableDomainObjectCollectionGrid;
import com.dradenor.suite.view.model.mainframe.content.formpanel.modalpanel.AddedValuesProcessor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.apache.wicket.model.PropertyModel;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Required;

/**
 * Abstract strategy.
 *
 */
public abstract class AbstractRatingReportFormStrategy extends AbstractReportFormStrategy<RatingReport> {


    /**
     * The service.
     */
    @Autowired
    NServiceRegister nServiceRegister;
    /**
     * The grid Factory.
     */
    private RatingsGridFactory ratingsGridFactory;
    /**
     * The inquiry service.
     */
    protected EvaluationService inquiryService;

    /**
     * Whether a single rating is selected instead of several ratings.
     */
    private boolean isSingleSelect = false;

    /**
     * Subclasses supply their report-specific settings here. Returning null leaves the form
     * without a settings chapter, and any label key set here is replaced in getForm.
     */
    public abstract CMAutoControlsContainer<CMControl> getSettingChapter();

    /**
     * Name of the modal panel for the single selection from all evaluations.
     */
    public static final String RATING_REPORT_SINGLE_SELECT_ALL_EVALUATIONS_MODAL_PANEL = "ratingReportSingleSelectAllEvaluationsModalPanel";

    /**
     * {@inheritDoc}
     */
    @Override
    public List<CMControl> getForm() {
        // Holds the top-level controls in display order: the selection layout first, then the
        // optional settings chapter.
        List<CMControl> resultList = new ArrayList<CMControl>();
        {
            CMTransparentLayout transparentLayoutBO = new CTransparentLayoutImpl();
            transparentLayoutBO.setLabelKey("subtab.report.parameter.bo.title");
            resultList.add(transparentLayoutBO);

            {
                CMSingleColumnLayout<CMControl> controlsContainerBO = new CSingleColumnLayoutImpl();
                transparentLayoutBO.addControl(controlsContainerBO);

                {
                    CMExtensibleControlsChapter<CMControl> chapterBO = new CExtensibleControlsChapterImpl();
                    controlsContainerBO.addControl(chapterBO);
                    // The flag defaults to false, so the multi select is used unless
                    // setSingleSelect(true) was called earlier.
                    if (isSingleSelect) {
                        CEntitySingleSelect selectControlSingle = this.getSelectControlSingle();
                        chapterBO.addControl(selectControlSingle);
                        selectControlSingle.setRequired(true);

                    } else {
                        CEntityMultiSelect selectControlMulti = this.getSelectControlMulti();
                        chapterBO.addControl(selectControlMulti, CMChapter.ControlViewMode.FULLFILL);
                        selectControlMulti.setRequired(true);
                    }

                    // The settings chapter is added at the top level of the result, next to the
                    // transparent layout, not inside the selection chapter.
                    CMAutoControlsContainer<CMControl> chapterSettingEx = this.getSettingChapter();
                    if (chapterSettingEx != null) {
                        chapterSettingEx.setLabelKey("subtab.report.parameter.setting.title");
                        resultList.add(chapterSettingEx);
                    }

                }
            }
        }
        return resultList;
    }


    /**
     * Uses the no-argument constructor of the report single select, so its info button opens the
     * analyze evaluation panel and it uses the default report single-select modal panel.
     */
    protected CEntitySingleSelect getSelectControlSingle() {
        CEntitySingleSelect singleSelect = new CRatingReportSingleSelect();
        // The property model reads and writes the report's consideredRating property, so a
        // selection is written into the report itself.
        singleSelect.setModel(new PropertyModel<Rating>(this.getReport(), "consideredRating"));
        singleSelect.setLabelKey("report.rating.singleselect.title");
        singleSelect.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
        return singleSelect;
    }

    /**
     * Return the multi select control.
     *
     * @return the multi select control
     */
    protected CEntityMultiSelect getSelectControlMulti() {
        // Relies on the grid factory injected through the required setter; without it this line
        // throws a NullPointerException.
        PermittableDomainObjectCollectionGrid<Rating> ratings = ratingsGridFactory.getRatingsGridForReport();
        final CEntityMultiSelect multiSelect = new CRatingReportMultiSelectImpl(ratings);
        multiSelect.setModel(new PropertyModel<Rating>(this.getReport(), "consideredRatings"));
        multiSelect.setLabelKey("report.rating.multiselect.title");
        multiSelect.setLabelPlacement(CControl.LabelPlacement.TOP);
        multiSelect.setAddedValuesProcessor(new AddedValuesProcessor<Rating>() {
            @Override
            public void processAddedValues(Collection<Rating> addedValues) {
                // Rejection is all or nothing: one confidential rating in the batch removes every
                // added rating, not just the confidential one.
                boolean allowAdd = true;

                // Confidential ratings are checked only when the report is published; an
                // unpublished report accepts any addition.
                if (AbstractRatingReportFormStrategy.this.getReport().isPublished()) {
                    for (Rating rating : addedValues) {
                        if (rating.isConfidential()) {
                            allowAdd = false;
                        }
                    }
                }

                if (!allowAdd) {
                    // Example: a published report that considers rating A, when B and confidential
                    // C are added, ends with only A again and shows the report.save.onpublish
                    // error.
                    Set<Rating> rs = AbstractRatingReportFormStrategy.this.getReport().getConsideredRatings();
                    rs.removeAll(addedValues);
                    // The reduced set is written back and the model is rebuilt, so the control is
                    // rebound to the report's updated ratings.
                    AbstractRatingReportFormStrategy.this.getReport().setConsideredRatings(rs);
                    multiSelect.setModel(new PropertyModel<Rating>(AbstractRatingReportFormStrategy.this.getReport(), "consideredRatings"));
                    FeedbackReporter.INSTANCE.error(new TranslatableLabel("report.save.onpublish"), null);
                }
            }
        });
        // The restriction comes from the overridable getRestrictionCriteria hook.
        multiSelect.addRestrictionsCriteria(this.getRestrictionCriteria());
        return multiSelect;
    }



    /**
     * Uses the one-argument constructor, which makes the info button open the manage evaluation
     * panel, and a modal panel listing all evaluations. The choice is bound to consideredRating,
     * like the plain single select.
     */
    protected CEntitySingleSelect getSelectControlFinishedEvaSingle() {
        //Assign the correct modal panel and the boolean is used for selecting the correct info button.
        CEntitySingleSelect singleSelect = new CRatingReportSingleSelect(RATING_REPORT_SINGLE_SELECT_ALL_EVALUATIONS_MODAL_PANEL);

        singleSelect.setModel(new PropertyModel<Rating>(this.getReport(), "consideredRating"));
        singleSelect.setLabelKey("report.rating.singleselect.title");
        singleSelect.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);

        //allow only ratings whose status permits showing the result
        IMetaDataSource.RestrictionsCriteriaCallback restrictionsCriteriaCallback = new IMetaDataSource.AutoRelationRestrictionsCriteriaCallback() {
            // Adds the status condition straight onto the given criteria and returns null instead
            // of a separate criterion.
            @Override
            public Criterion createCriterion(DetachedCriteria criteria) {
                criteria.add(AdvancedRestrictions.in("status", RatingServiceUtil.getAllowedStatusesToShowResult()));
                return null;
            }

            // Applies the same status list as createCriterion, so both query paths offer the same
            // ratings.
            @Override
            public void applyRestriction(INewCriteriaBuilder criteria) {
                criteria.add(AdvancedRestrictions.in("status", RatingServiceUtil.getAllowedStatusesToShowResult()));
            }
        };
        singleSelect.addRestrictionsCriteria(restrictionsCriteriaCallback);

        return singleSelect;
    }

    /**
     * Sets the inquiry service.
     *
     * @param inquiryService the inquiry service
     */
    @Required
    public void setInquiryService(final EvaluationService inquiryService) {
        // Declared required, so the container must inject it before the strategy is used.
        this.inquiryService = inquiryService;
    }

    /**
     * Sets the ratings grid factory.
     *
     * @param ratingsGridFactory the grid factory
     */
    @Required
    public void setRatingsGridFactory(final RatingsGridFactory ratingsGridFactory) {
        this.ratingsGridFactory = ratingsGridFactory;
    }

    /**
     * Hook for subclasses to change which ratings the multi select offers; by default it builds a
     * ReleasedRatingRestrictionCriteria for the current report.
     */
    protected IMetaDataSource.RestrictionsCriteriaCallback getRestrictionCriteria() {
        return new ReleasedRatingRestrictionCriteria(this.getReport());
    }

    /**
     * Takes effect only if called before getForm builds the controls.
     */
    public void setSingleSelect(boolean singleSelect) {
        isSingleSelect = singleSelect;
    }
}
