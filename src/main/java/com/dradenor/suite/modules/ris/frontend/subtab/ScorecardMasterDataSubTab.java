/*
 * Builds the master-data form for a scorecard as one chapter: code, multilingual title and
 * description and a read-only status, then after a column break a read-only list of templates that
 * reference this scorecard. Fields are tied to the scorecard through UIUtil helpers by property
 * path, and the templates are loaded through templateLoader while the controls are built, so the
 * loader must be injected by then.
 */
package com.dradenor.suite.modules.ris.frontend.subtab;

import com.dradenor.suite.frontend.model.components.subtab.BaseHistorizableObjectBox;
import com.dradenor.suite.kernel.domain.historizable.HistorizableObjectStatus;
import com.dradenor.suite.kernel.domain.historizable.IHistorizable;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.modules.ris.domain.process.Template;
import com.dradenor.suite.modules.ris.domain.scorecard.Scorecard;
import com.dradenor.suite.modules.ris.frontend.control.select.CTemplateMultiSelect;
import com.dradenor.suite.modules.ris.frontend.util.UIUtil;
import com.dradenor.suite.modules.ris.operator.loader.ITemplateLoader;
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

/**
 * Sub tab responsible for edit-viewing master data of scorecard (code, title,..
 * , template(s))
 * 
 */
public class ScorecardMasterDataSubTab extends BaseHistorizableObjectBox<Scorecard> {
    @Operator(Template.class)
    private ITemplateLoader templateLoader;

    @Override
    protected void initControlContainer() {
        CMAutoControlsContainer<CMControl> mainContainer = UIUtil.initMainContainer(this);
        installKeyDataChapter(mainContainer);
    }

    private void installKeyDataChapter(final CMAutoControlsContainer<CMControl> container) {
        // The caption key is a pattern whose placeholder is filled with the entity name by
        // getEntityFormattedLabel.
        CMDoubleColumnsChapter<CMControl> keyDataChapter = UIUtil.initChapter(container, getEntityFormattedLabel("formPanel.%s.subtab.masterdata.chapterTitle"));
        installCodeField(keyDataChapter);
        UIUtil.installMlTitleField(keyDataChapter, "title");
        UIUtil.installMLDescriptionArea(keyDataChapter, "description");

        installStatusField(keyDataChapter);

        // Controls added after this call go into the chapter's next column, so only the template
        // select sits there.
        UIUtil.newColumn(keyDataChapter);

        installTemplateMultiSelect(keyDataChapter);

    }

    private void installCodeField(final CMAutoControlsContainer<CMControl> container) {
        CTextField<String> codeField = UIUtil.installCodeField(container, "historyDescription.historizableObjectPointer.code");
        // The code is edited through the historizable pointer's code path, and the validator is
        // given this scorecard as an IHistorizable, so the code is checked against the object
        // being edited.
        codeField.addValidators(new IValidator[] { new HistorizableCodeValidator((IHistorizable) getObject()) });
    }

    private void installTemplateMultiSelect(final CMAutoControlsContainer<CMControl> container) {
        CTemplateMultiSelect templateMultiSelect = new CTemplateMultiSelect();
        // Templates are loaded once, when the controls are built; the list is fixed read-only
        // because the link is set from the template side, through the template's scorecard
        // drop-down.
        templateMultiSelect.setValue(templateLoader.loadTemplatesByScorecard(getObject()));
        templateMultiSelect.setStateFixed(CControl.ControlState.READONLY);
        container.addControl(templateMultiSelect);
    }

    private void installStatusField(final CMAutoControlsContainer<CMControl> container) {
        final CStatusField<HistorizableObjectStatus> statusField = new CStatusFieldImpl();
        statusField.setLabelKey(getEntityFormattedLabel("formPanel.%s.status"));
        // The value is copied at build time and also tied to historyDescription.status through the
        // holder; the field stays read-only, so the status is never changed here.
        statusField.setValue(getObject().getHistoryDescription().getStatus());
        statusField.setStateFixed(CControl.ControlState.READONLY);
        statusField.setRelatedObjectHolder(new SimpleRelatedObjectHolder<Scorecard>(getObject(), "historyDescription.status"));
        container.addControl(statusField);
    }

}
