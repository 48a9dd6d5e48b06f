/*
 * Builds the master-data sub-tab of an indicator. It creates a key-data chapter with code,
 * multilingual title, read-only status and description, then adds the chapters that belong to the
 * indicator's current type. initControlContainer creates a view model holding the indicator and
 * sets up the main container. It then builds the key-data chapter and asks the injected strategy
 * factory for a strategy matching the indicator's type object, which receives this tab and the
 * view model and installs its own chapters. processAnswerTypeChange clears the container, re-adds
 * the chapter built earlier and repeats only the strategy step, so it must not run before
 * initControlContainer.
 */
package com.dradenor.suite.modules.ris.frontend.subtab.indicator;

import com.dradenor.suite.common.util.IFactory;
import com.dradenor.suite.frontend.model.components.subtab.BaseHistorizableObjectBox;
import com.dradenor.suite.kernel.domain.historizable.HistorizableObjectStatus;
import com.dradenor.suite.kernel.domain.historizable.IHistorizable;
import com.dradenor.suite.modules.ris.domain.indicator.Indicator;
import com.dradenor.suite.modules.ris.frontend.util.UIUtil;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.holder.relativity.SimpleRelatedObjectHolder;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.twincolumns.chapter.CMDoubleColumnsChapter;
import com.dradenor.suite.view.controls.status.CStatusField;
import com.dradenor.suite.view.controls.status.CStatusFieldImpl;
import com.dradenor.suite.view.controls.text.CTextField;
import com.dradenor.suite.view.model.controls.validate.HistorizableCodeValidator;

import org.apache.wicket.validation.IValidator;
import org.springframework.beans.factory.annotation.Required;

public class IndicatorMasterDataSubTab extends BaseHistorizableObjectBox<Indicator> {

    /**
     * Created once per initControlContainer and handed to every strategy this tab creates, so they
     * all work on the same indicator.
     */
    private IndicatorViewModel viewModel;

    /**
     * Produces a strategy from the indicator's type object; it must be injected before
     * initControlContainer runs.
     */
    private IFactory<AbstractStrategy> strategyFactory;

    /**
     * Kept so the chapter can be re-added after the container is cleared, without rebuilding its
     * fields.
     */
    private CMDoubleColumnsChapter<CMControl> keyDataChapter;

    @Override
    public CMAutoControlsContainer<CMControl> getControlContainer() {
        // The cast only succeeds when the inherited container really is a CMAutoControlsContainer;
        // otherwise a ClassCastException is thrown.
        return (CMAutoControlsContainer<CMControl>) super.getControlContainer();
    }

    protected void initControlContainer() {
        // The view model must exist before installIndicatorTypeDependentChapters passes it to the
        // strategy.
        initViewModel();
        UIUtil.initMainContainer(this);
        installKeyDataChapter();
        installIndicatorTypeDependentChapters();
    }

    void processAnswerTypeChange() {
        // Without re-adding keyDataChapter, the clear would leave only the type-dependent chapters
        // on the tab.
        removeAllControls();
        addKeyDataChapter();
        // The strategy is chosen from getObject().getIndicatorType() at this moment, so the
        // indicator's type must already be replaced, for example through
        // IndicatorViewModel.changeIndicatorType.
        installIndicatorTypeDependentChapters();
    }

    private void installIndicatorTypeDependentChapters() {
        // Each call yields a new strategy, so any state a previous strategy held is dropped.
        AbstractStrategy abstractStrategy = strategyFactory.create(getObject().getIndicatorType());
        abstractStrategy.setOwner(this);
        abstractStrategy.setViewModel(viewModel);
        abstractStrategy.initialize();
    }

    private void addKeyDataChapter() {
        getControlContainer().addControl(keyDataChapter);
    }

    private void removeAllControls() {
        getControlContainer().removeAllControls();
    }

    private void installKeyDataChapter() {
        keyDataChapter = UIUtil.initChapter(getControlContainer(), "subtab.indicator.keyData.chapterTitle");
        installCodeField(keyDataChapter);
        UIUtil.installMlTitleField(keyDataChapter, "title");
        installStatusField(keyDataChapter);
        // Code, title and status fill the first column; the description goes into the second.
        UIUtil.newColumn(keyDataChapter);
        UIUtil.installMLDescriptionArea(keyDataChapter, "description");
    }

    private void installStatusField(CMAutoControlsContainer<CMControl> container) {
        CStatusField<HistorizableObjectStatus> statusField = new CStatusFieldImpl();
        statusField.setLabelKey(getEntityFormattedLabel("formPanel.%s.status"));
        statusField.setValue(getObject().getHistoryDescription().getStatus());
        // Fixed read-only because the status comes from the history description and is not entered
        // here.
        statusField.setStateFixed(CControl.ControlState.READONLY);
        statusField.setRelatedObjectHolder(new SimpleRelatedObjectHolder(getObject(), "historyDescription.status"));
        container.addControl(statusField);
    }

    private void installCodeField(CMDoubleColumnsChapter<CMControl> keyDataChapter) {
        CTextField<String> codeField = UIUtil.installCodeField(keyDataChapter, "historyDescription.historizableObjectPointer.code");
        // The code stays editable only while the indicator is new; once saved, it is read-only.
        UIUtil.setReadOnlyIfTrue(codeField, !getObject().isNew());
        codeField.addValidators(new IValidator[]{new HistorizableCodeValidator((IHistorizable) getObject())});
    }

    private void initViewModel() {
        viewModel = new IndicatorViewModel();
        viewModel.setIndicator(getObject());
    }

    @Required
    public void setStrategyFactory(IFactory<AbstractStrategy> strategyFactory) {
        this.strategyFactory = strategyFactory;
    }

}
