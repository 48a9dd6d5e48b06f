package com.dradenor.suite.modules.report.frontend.model.components.controls;

import com.dradenor.suite.frontend.controls.select.single.CEntitySingleSelectImpl;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.modalpanel.NewEntitySingleSelectionModalPanel;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;
import com.dradenor.suite.modules.rating.frontend.model.components.grid.representation.representer.RatingClassIconRepresenter;

/**
 * Represents a simple enhanced single select.
 */
public class CRatingReportSingleSelect extends CEntitySingleSelectImpl<Rating, NewEntitySingleSelectionModalPanel<Rating>> {

    /**
     * The additional modal panel.
     */
    public static final String RATING_REPORT_SINGLE_SELECT_MODAL_PANEL = "ratingReportSingleSelectModalPanel";
    /**
     * Switch to selectively use the ANALYZE EVALUATION or MANAGE EVALUATION FP depending on the context where the select is used.
     */
    boolean useManageFormPanel = false;

    /**
     * The default uses the standard modal panel and opens the analyze form from the info button.
     */
    public CRatingReportSingleSelect() {
        //Assign the correct modal panel and the boolean is used for selecting the correct info button.
        this(RATING_REPORT_SINGLE_SELECT_MODAL_PANEL, false);
    }


    /**
     * Any explicitly named panel makes the info button open the manage form instead.
     */
    public CRatingReportSingleSelect(final String panelName) {
        //assign the correct modal panel and the boolean is used for selecting the correct info button.
        this(panelName, true);
    }

    /**
     * Custom Constructor.
     */
    public CRatingReportSingleSelect(final String panelName, final boolean useManageFormPanel) {
        // The modal panel must already exist here, because the grid representer is registered on
        // it next.
        super("control", panelName);
        this.useManageFormPanel = useManageFormPanel;
        this.getFormModalPanel().getGrid().getRepresentersRegistry().add(new RatingClassIconRepresenter());
        this.setEnabledDisplayingAdditionalFieldsOfSelectedEntity(true);
    }

    @Override
    protected Class getTypeOfSelectableObject() {
        return Rating.class;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getInfoButtonFormPanelName() {
        // The flag chosen at construction decides which evaluation form the info button opens.
        return this.useManageFormPanel ? "manageEvaluationFormPanel"
                : "analyzeEvaluationFormPanel";
    }

}
