/*
 * Builds the shared parts of a scorecard master-data box: a grid of the evaluation templates
 * linked to the open scorecard, a read-only status field, and an open hook that lets a
 * subclass-supplied loader prepare the scorecard before the base box continues. The
 * Spring-injected template service must be set before the template grid is built, because the
 * grid's rows come from querying it at that moment rather than on each render. The edited object
 * must also implement IAbstractQuestionnaire, or building the status field fails on its cast.
 */
package com.dradenor.suite.modules.rating.frontend.model.components.subtab;

import com.dradenor.suite.frontend.controls.select.open.COpenableGrid;
import com.dradenor.suite.frontend.controls.select.open.COpenableGridImpl;
import com.dradenor.suite.frontend.model.components.subtab.BaseHistorizableObjectBox;
import com.dradenor.suite.kernel.domain.historizable.HistorizableObjectStatus;
import com.dradenor.suite.modules.rating.domain.criteriaSet.AbstractScorecard;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IAbstractQuestionnaire;
import com.dradenor.suite.modules.rating.domain.process.rating.template.EvaluationTemplate;
import com.dradenor.suite.modules.rating.services.EvaTemplateService;
import com.dradenor.suite.modules.rating.services.impl.operator.AbstractScorecardLoaderImpl;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.holder.relativity.SimpleRelatedObjectHolder;
import com.dradenor.suite.view.controls.base.selectable.renderer.EnumValueRenderer;
import com.dradenor.suite.view.controls.status.CStatusField;
import com.dradenor.suite.view.controls.status.CStatusFieldImpl;
import com.dradenor.suite.view.model.components.grid.simple.PermittableDomainObjectCollectionGrid;
import com.dradenor.suite.view.utils.captionmapper.PrefixCaptionMapper;

import org.apache.wicket.model.Model;
import org.springframework.beans.factory.annotation.Required;

/**
 *
 * @param <AS> extends AbstractScorecard
 */
public abstract class AbstractScorecardMasterDataSubTab<AS extends AbstractScorecard> extends BaseHistorizableObjectBox<AS> {

    private EvaTemplateService evaTemplateService;

    /**
     * Columns shown in the template grid, in display order: code first, then title.
     */
    private static final String[] templateGridVisibleColumns = new String[]{
        "code", "title"};

    @Required
    public void setEvaTemplateService(EvaTemplateService evaTemplateService) {
        this.evaTemplateService = evaTemplateService;
    }

    public EvaTemplateService getEvaTemplateService() {
        return evaTemplateService;
    }

    /**
     * Reads the template list once, when this control is created, so templates linked later only
     * show up once the control is rebuilt.
     */
    protected COpenableGrid getEvaluationTemplateControl() {
        final PermittableDomainObjectCollectionGrid<EvaluationTemplate> evaluationTemplateGridModel
                = new PermittableDomainObjectCollectionGrid<>(
                        templateGridVisibleColumns,
                        evaTemplateService.findEvaluationTemplatesByScorecard((AbstractScorecard) getObject()),
                        new PrefixCaptionMapper("simpleTableColumn.evaTemplate."),
                        EvaluationTemplate.class);

        final COpenableGrid evaluationTemplateGrid = new COpenableGridImpl();
        evaluationTemplateGrid.setObjectToModel(evaluationTemplateGridModel);
        evaluationTemplateGrid.setEntityIconName("evaConf");
        evaluationTemplateGrid.setLabelKey("formPanel.criteriaSet.evaluationTemplates");

        return evaluationTemplateGrid;
    }

    protected CStatusField getStatusField() {
        final CStatusField<HistorizableObjectStatus> statusField = new CStatusFieldImpl();
        // The label key is a pattern whose %s placeholder is filled through
        // getEntityFormattedLabel, so each scorecard type can get its own status caption.
        statusField.setLabelKey(getEntityFormattedLabel("formPanel.%s.status"));
        // Overriding getObject means the status is read from the box's current object every time
        // the model is read, instead of being captured once here.
        statusField.setModel(new Model<HistorizableObjectStatus>() {
            @Override
            public HistorizableObjectStatus getObject() {
                return ((AbstractScorecard) AbstractScorecardMasterDataSubTab.this.getObject())
                        .getHistoryDescription().getStatus();
            }
        });
        statusField.setValueRenderer(EnumValueRenderer.get());
        // The field only displays the status and cannot edit it.
        statusField.setState(CControl.ControlState.READONLY);

        // Ties the field to the object's description property; the cast throws ClassCastException
        // if the scorecard is not an IAbstractQuestionnaire.
        statusField.setRelatedObjectHolder(new SimpleRelatedObjectHolder(
                (IAbstractQuestionnaire) getObject(), "description"));

        return statusField;
    }

    @Override
    public void onAfterOpen() {
        // Initialization runs before the base open logic, so that logic already works on prepared
        // master data.
        getLoader().initializeScorecardMasterData(getObject());
        super.onAfterOpen();
    }

    /**
     * Each subclass supplies the loader for its own scorecard type.
     */
    protected abstract AbstractScorecardLoaderImpl<AS> getLoader();

}
