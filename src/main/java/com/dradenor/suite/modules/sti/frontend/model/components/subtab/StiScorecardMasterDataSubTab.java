/*
 * Builds the master data view of a scorecard as a single column layout holding one two-column
 * chapter. initControlContainer fills that chapter in display order: a required code field bound
 * to the history pointer, a required multilingual title, an optional multilingual description, a
 * read only status field built by getStatusField, a separator, and a grid of the templates that
 * use this scorecard. The template list is fetched from the template service once, while the
 * container is being built. Every field is bound by a property path string, so renaming a domain
 * property needs a matching change here.
 */
package com.dradenor.suite.modules.sti.frontend.model.components.subtab;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.frontend.controls.select.open.COpenableGrid;
import com.dradenor.suite.frontend.controls.select.open.COpenableGridImpl;
import com.dradenor.suite.frontend.model.components.subtab.BaseHistorizableObjectBox;
import com.dradenor.suite.kernel.domain.historizable.HistorizableObjectStatus;
import com.dradenor.suite.modules.sti.domain.StiMultilanguageString;
import com.dradenor.suite.modules.sti.domain.scorecard.StiScorecard;
import com.dradenor.suite.modules.sti.domain.template.StiTemplate;
import com.dradenor.suite.modules.sti.services.StiTemplateService;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.holder.relativity.SimpleRelatedObjectHolder;
import com.dradenor.suite.view.controls.base.selectable.renderer.EnumValueRenderer;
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
import com.dradenor.suite.view.controls.text.multilanguage.area.CSmartMultiLanguageArea;
import com.dradenor.suite.view.controls.text.multilanguage.area.CSmartMultiLanguageAreaImpl;
import com.dradenor.suite.view.model.components.grid.simple.PermittableDomainObjectCollectionGrid;
import com.dradenor.suite.view.model.controls.validate.HistorizableCodeValidator;
import com.dradenor.suite.view.utils.captionmapper.PrefixCaptionMapper;
import com.dradenor.suite.view.wicket.utils.validators.MultiLanguageStringMaximumLengthValidator;

import org.apache.wicket.model.Model;
import org.apache.wicket.validation.IValidator;
import org.apache.wicket.validation.validator.StringValidator;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Master data sub tab of a scorecard: code, multilingual title and description, read only status,
 * and the templates that use this scorecard.
 */
public class StiScorecardMasterDataSubTab extends BaseHistorizableObjectBox<StiScorecard> {

    /** Name of the columns displayed in the template grid. */
    private static final String[] TEMPLATE_GRID_COLUMNS = { "code", "title" };

    /**
     * Injected by Spring and used only once, to look up the templates that reference this
     * scorecard when the template grid is built.
     */
    @Autowired
    private StiTemplateService stiTemplateService;

    /**
     * Protected, so subclasses can reach the layout and add controls once initControlContainer has
     * set it.
     */
    protected CMAutoControlsContainer<CMControl> container;

    @Override
    protected void initControlContainer() {
        setTitle(new TranslatableLabel("subtab.stiScorecard.masterdata.title"));

        // The container is registered with setControlContainer before anything is added to it. The
        // chapter below is the container's only child, and every field goes into that chapter.
        container = new CSingleColumnLayoutImpl();
        setControlContainer(container);

        // The label key gives the chapter its heading. The controls added after it appear in the
        // same order as the addControl calls.
        CMDoubleColumnsChapter<CMControl> chapter = new CDoubleColumnsChapterImpl();
        chapter.setLabelKey("subtab.stiScorecard.masterdata.chapterTitle");
        container.addControl(chapter);

        // Code:
        CTextField<String> codeField = new CTextFieldImpl();
        // The code is edited on the historizable object pointer, not on the scorecard itself, and
        // is checked for at most 256 characters and by the historizable code validator.
        codeField.bindToDomainObject("historyDescription.historizableObjectPointer.code");
        codeField.addValidators(new IValidator[] { StringValidator.maximumLength(256),
                new HistorizableCodeValidator(getObject()) });
        chapter.addControl(codeField);
        // Together with the two validators above, this makes an empty code fail validation just as
        // an overlong one does.
        codeField.setRequired(true);

        // Title:
        CSmartMultiLanguageField titleField = new CSmartMultiLanguageFieldImpl(StiMultilanguageString.class);
        titleField.bindToDomainObject("title");
        // Each language value of the title may hold at most 1000 characters; the description
        // allows 2000 and is optional.
        titleField.addValidators(new IValidator[] { new MultiLanguageStringMaximumLengthValidator(1000) });
        chapter.addControl(titleField);
        titleField.setRequired(true);

        // Description:
        CSmartMultiLanguageArea descriptionField = new CSmartMultiLanguageAreaImpl(StiMultilanguageString.class);
        descriptionField.bindToDomainObject("description");
        descriptionField.addValidators(new IValidator[] { new MultiLanguageStringMaximumLengthValidator(2000) });
        chapter.addControl(descriptionField);

        // The field comes from the protected getStatusField, so a subclass can change how it is
        // built. Only the chapter label is set here.
        CStatusField statusField = getStatusField();
        statusField.setLabelKey("subtab.stiScorecard.masterdata.status");
        chapter.addControl(statusField);

        CMControl separator = new CSeparatorImpl();
        chapter.addControl(separator);

        // The templates are queried once, here, so templates linked or unlinked later show up only
        // when the container is built again. Each column name takes the caption prefix, for
        // example code gives "simpleTableColumn.stiTemplate.code".
        PermittableDomainObjectCollectionGrid<StiTemplate> stiTemplateGridModel = new PermittableDomainObjectCollectionGrid<StiTemplate>(
                TEMPLATE_GRID_COLUMNS, stiTemplateService.getTemplatesWithScorecard(getObject()), new PrefixCaptionMapper(
                        "simpleTableColumn.stiTemplate."), StiTemplate.class);
        // The openable grid wraps the permittable collection model built above and is labelled as
        // the scorecard's templates.
        COpenableGrid stiTemplateGrid = new COpenableGridImpl();
        stiTemplateGrid.setObjectToModel(stiTemplateGridModel);
        stiTemplateGrid.setLabelKey("formPanel.stiScorecard.templates");
        chapter.addControl(stiTemplateGrid);
    }

    /**
     * Builds a read only status field whose value is read from the scorecard's history description
     * each time the model is asked, so status changes show without replacing the field.
     */
    protected CStatusField getStatusField() {
        // The implementation is created as a raw type, so assigning it to the typed variable needs
        // the unchecked warning suppressed.
        @SuppressWarnings("unchecked")
        CStatusField<HistorizableObjectStatus> statusField = new CStatusFieldImpl();
        // The model is never given a value through setObject. Every read goes through the
        // overridden getObject below.
        statusField.setModel(new Model<HistorizableObjectStatus>() {

            public HistorizableObjectStatus getStatusValue() {
                // The outer getObject is named explicitly because the anonymous Model's own
                // getObject would otherwise be called, recursing forever.
                return StiScorecardMasterDataSubTab.this.getObject().getHistoryDescription().getStatus();
            }

            // Overriding getObject makes each read fetch the current status from the scorecard, so
            // any value stored in the model itself is ignored.
            @Override
            public HistorizableObjectStatus getObject() {
                return getStatusValue();
            }

        });
        // The HistorizableObjectStatus value is displayed through the shared EnumValueRenderer.
        statusField.setValueRenderer(EnumValueRenderer.get());
        // The field is read only whatever the scorecard's state is, because the status is only
        // shown on this tab and never edited.
        statusField.setState(CControl.ControlState.READONLY);
        // Ties the field to the scorecard under the "description" property, using the same holder
        // type that the criteria grid uses with "questionReferences".
        statusField.setRelatedObjectHolder(new SimpleRelatedObjectHolder<StiScorecard>(getObject(), "description"));
        return statusField;
    }
}
