/*
 * Builds the master-data form for a scorecard: a single-column layout that holds one two-column
 * chapter. The chapter holds, in order, the code, name, description and status fields, a
 * separator, and a read-only list of linked templates. The code, name and description are bound to
 * the scorecard by property path. The status and template list are filled from the scorecard and
 * the template loader when the container is built.
 */
package com.dradenor.suite.modules.cla.frontend.model.components.subtab;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.frontend.model.components.subtab.BaseHistorizableObjectBox;
import com.dradenor.suite.kernel.domain.historizable.HistorizableObjectStatus;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.modules.cla.domain.ClaMultilanguageString;
import com.dradenor.suite.modules.cla.domain.ClaTemplate;
import com.dradenor.suite.modules.cla.domain.scorecard.ClaScorecard;
import com.dradenor.suite.modules.cla.frontend.controls.select.multi.ClaTemplateMultiSelect;
import com.dradenor.suite.modules.cla.services.ClaTemplateLoader;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.holder.relativity.SimpleRelatedObjectHolder;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.singlecolumn.CSingleColumnLayoutImpl;
import com.dradenor.suite.view.controls.layout.twincolumns.chapter.CDoubleColumnsChapterImpl;
import com.dradenor.suite.view.controls.layout.twincolumns.chapter.CMDoubleColumnsChapter;
import com.dradenor.suite.view.controls.separator.CSeparatorImpl;
import com.dradenor.suite.view.controls.status.CStatusField;
import com.dradenor.suite.view.controls.status.CStatusFieldImpl;
import com.dradenor.suite.view.controls.text.CTextField;
import com.dradenor.suite.view.controls.text.CTextFieldImpl;
import com.dradenor.suite.view.controls.text.multilanguage.CSmartMultiLanguageField;
import com.dradenor.suite.view.controls.text.multilanguage.CSmartMultiLanguageFieldImpl;
import com.dradenor.suite.view.controls.text.multilanguage.area.CSmartMultiLanguageAreaImpl;
import com.dradenor.suite.view.model.components.grid.simple.PermittableDomainObjectCollectionGrid;
import com.dradenor.suite.view.utils.captionmapper.PrefixCaptionMapper;
import com.dradenor.suite.view.wicket.utils.validators.MultiLanguageStringMaximumLengthValidator;

import org.apache.wicket.validation.IValidator;
import org.apache.wicket.validation.validator.StringValidator;

/**
 * Scorecard master data
 */
public class ClaScorecardMasterDataSubTab extends BaseHistorizableObjectBox<ClaScorecard> {
    
    public ClaScorecardMasterDataSubTab() {
        super();
    }

    public ClaScorecardMasterDataSubTab(TranslatableLabel title) {
        super(title);
    }

    /**
     * This method dereferences both getObject and templateLoader, so the scorecard and the loader
     * must be available before it runs.
     */
    @Override
    @SuppressWarnings("unchecked")
    protected void initControlContainer() {
        // The unchecked suppression covers these raw-type casts. The layout is registered as the
        // container before any control is added to it.
        CMAutoControlsContainer<CMControl> mainContainer = (CMAutoControlsContainer) new CSingleColumnLayoutImpl();
        this.setControlContainer(mainContainer);
        
        CMDoubleColumnsChapter<CMControl> container = (CMDoubleColumnsChapter) new CDoubleColumnsChapterImpl();
        mainContainer.addControl(container);

        container.setLabelKey("claScorecard.masterDataSubTab.chapterTitle");

        CTextField<String> idField = new CTextFieldImpl();
        // The path is resolved against the scorecard, so the code is read from and written to the
        // historizable object pointer, not the scorecard itself.
        idField.bindToDomainObject("historyDescription.historizableObjectPointer.code");
        // Codes longer than 50 characters fail validation.
        idField.addValidators(new IValidator[] {StringValidator.maximumLength(50)});
        container.addControl(idField);
        idField.setLabelKey("claScorecard.masterDataSubTab.code");
        idField.setRequired(true);

        // Required, but unlike the description it has no maximum-length validator.
        CSmartMultiLanguageField titleField = new CSmartMultiLanguageFieldImpl(ClaMultilanguageString.class);
        titleField.bindToDomainObject("name");
        
        container.addControl(titleField);
        titleField.setLabelKey("claScorecard.masterDataSubTab.name");
        titleField.setRequired(true);
        
        CSmartMultiLanguageAreaImpl descriptionField = new CSmartMultiLanguageAreaImpl(ClaMultilanguageString.class);
        descriptionField.bindToDomainObject("description");
        // The 1000-character limit is checked by a validator meant for multi-language strings. The
        // description is the only text field here that is not marked required.
        descriptionField.addValidators(new IValidator[] {new MultiLanguageStringMaximumLengthValidator(1000)});

        container.addControl(descriptionField);
        descriptionField.setLabelKey("claScorecard.masterDataSubTab.description");
        
        CStatusField<HistorizableObjectStatus> statusField = new CStatusFieldImpl();
        // The status is copied into the field once, when the form is built, and the read-only
        // state keeps the user from editing it.
        statusField.setValue(this.getObject().getHistoryDescription().getStatus());
        statusField.setState(CControl.ControlState.READONLY);
        // The holder points the field at the status path on the same scorecard whose status was
        // just copied in.
        statusField.setRelatedObjectHolder(new SimpleRelatedObjectHolder(this.getObject(), "historyDescription.status"));
        
        container.addControl((CMControl) statusField);
        statusField.setLabelKey("claScorecard.masterDataSubTab.status");
        
        // Separates the editable scorecard fields from the template list below.
        container.addControl(new CSeparatorImpl());
        
        // The grid shows each template's code and title. Column captions come from keys formed by
        // appending the column name to the prefix, for example
        // claScorecard.tableColumn.template.title.
        ClaTemplateMultiSelect templateMultiSelect = 
                new ClaTemplateMultiSelect(
                        new PermittableDomainObjectCollectionGrid(
                            new String[] {
                                "code",
                                "title"
                            }, 
                            new PrefixCaptionMapper("claScorecard.tableColumn.template."), 
                            ClaTemplate.class
                        )
                );

        // The templates linked to this scorecard are looked up once, when the container is built.
        templateMultiSelect.setValue(this.templateLoader.findAllTemplatesForScorecard(this.getObject()));
        templateMultiSelect.setLabel(new TranslatableLabel("claScorecard.masterDataSubTab.template"));
        // The template list is for reference only, so the selection cannot be edited in this form.
        templateMultiSelect.setStateFixed(CControl.ControlState.READONLY);
        container.addControl(templateMultiSelect);
    }
    
    /**
     * Not assigned anywhere in this class, yet initControlContainer dereferences it, so it must
     * hold a loader before that method runs.
     */
    @Operator(ClaTemplate.class)
    private ClaTemplateLoader templateLoader;
}
