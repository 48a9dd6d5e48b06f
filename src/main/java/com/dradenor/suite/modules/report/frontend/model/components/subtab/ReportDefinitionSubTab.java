/*
 * Builds the definition sub-tab of a report form. It has a general section with the code, title,
 * type, creation date and owner, and a publishing section that appears everywhere except the
 * public form panel. Every control binds through a PropertyModel to a property of the edited
 * Report. State evaluators make fields read-only once the report exists or while the form is in
 * edit mode. A publish checkbox command keeps the state and contents of the publishing
 * multi-selects in step with the report's published flag.
 */
package com.dradenor.suite.modules.report.frontend.model.components.subtab;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.translation.provider.ITranslationProvider;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.controls.select.multi.CEntityMultiSelect;
import com.dradenor.suite.frontend.controls.select.single.CEntitySingleSelect;
import com.dradenor.suite.frontend.model.components.subtab.AbstractDomainObjectSubTab;
import com.dradenor.suite.modules.account.frontend.controls.select.single.person.CInternalUserSingleSelectImpl;
import com.dradenor.suite.modules.md.frontend.controls.select.multi.COrganizationMultiSelectImpl;
import com.dradenor.suite.modules.persons.frontend.controls.select.multi.CInternalUserMultiSelectImpl;
import com.dradenor.suite.modules.report.definition.IReportRegistryEntry;
import com.dradenor.suite.modules.report.definition.IReportRegistryUtil;
import com.dradenor.suite.modules.report.domain.process.Report;
import com.dradenor.suite.modules.report.frontend.model.mainframe.content.formpanel.ReportPublicFormPanel;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.editable.OnValueChangedProcessingMoment;
import com.dradenor.suite.view.controls.base.evaluator.IStateEvaluatorNew;
import com.dradenor.suite.view.controls.base.evaluator.MappingStateEvaluator;
import com.dradenor.suite.view.controls.base.holder.relativity.SimpleRelatedObjectHolder;
import com.dradenor.suite.view.controls.base.selectable.renderer.DefaultOptionRenderer;
import com.dradenor.suite.view.controls.checkbox.CCheckBox;
import com.dradenor.suite.view.controls.checkbox.CCheckBoxImpl;
import com.dradenor.suite.view.controls.datebox.CDateBoxImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.chapter.CChapterImpl;
import com.dradenor.suite.view.controls.layout.chapter.CMChapter;
import com.dradenor.suite.view.controls.layout.singlecolumn.CMSingleColumnLayout;
import com.dradenor.suite.view.controls.layout.singlecolumn.CSingleColumnLayoutImpl;
import com.dradenor.suite.view.controls.layout.transparent.CTransparentLayoutImpl;
import com.dradenor.suite.view.controls.layout.twincolumns.CDoubleColumnsLayoutImpl;
import com.dradenor.suite.view.controls.layout.twincolumns.chapter.CDoubleColumnsChapterImpl;
import com.dradenor.suite.view.controls.separator.CSeparatorImpl;
import com.dradenor.suite.view.controls.status.CStatusField;
import com.dradenor.suite.view.controls.status.CStatusFieldImpl;
import com.dradenor.suite.view.controls.text.CTextField;
import com.dradenor.suite.view.controls.text.CTextFieldImpl;
import com.dradenor.suite.view.model.common.mode.BoxMode;
import com.dradenor.suite.view.model.components.controlcontainer.IMControlContainer;
import com.dradenor.suite.view.model.components.feedback.reporter.FeedbackReporter;
import com.dradenor.suite.view.utils.StringsUtil;
import com.dradenor.suite.view.wicket.models.IValueHolder;

import org.apache.wicket.model.PropertyModel;
import org.apache.wicket.validation.validator.StringValidator;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Sub-tab for the Report domain object; all of its content is created in initControlContainer.
 */
public class ReportDefinitionSubTab extends AbstractDomainObjectSubTab<Report> {

    /**
     * Injected; the report-type renderer uses it to look up the registry entry for the report's
     * class.
     */
    @Autowired private IReportRegistryUtil reportRegistryUtil;
    /**
     * Injected; turns the registry entry's keys into display text for the report-type field.
     */
    @Autowired private ITranslationProvider translationProvider;

    /**
     * Sets only the sub-tab's title key; the controls are built later in initControlContainer.
     */
    public ReportDefinitionSubTab() {
        super(new TranslatableLabel("subtab.report.definition"));
    }

    /**
     * Rebuilds the whole control tree from the current Report and form panel, so getObject and
     * getFormPanel must already return them when this runs.
     */
    @Override
    // CHECKSTYLE:OFF
    protected void initControlContainer() {

        // The tab is hidden only for a new report that is not a copy. A new copy shows the tab, a
        // new non-copy hides it, and any persisted report shows it.
        if (getObject().isNew() && getFormPanel().isCopy()) {
            setVisible(true);
        } else {
            setVisible(!getObject().isNew());
        }

        // This single-column layout becomes the container for the whole tab, and each section
        // below is added to it in the order it is built.
        CMSingleColumnLayout<CMControl> singleColumnLayout = new CSingleColumnLayoutImpl();
        this.setControlContainer((IMControlContainer) singleColumnLayout);
        // general chapter
        CMAutoControlsContainer<CMControl> generalChapter = new CDoubleColumnsLayoutImpl();
        // Upper section: a two-column container holding two chapters with a separator between
        // them.
        generalChapter.setLabelKey("subtab.report.definition.general.title");
        singleColumnLayout.addControl(generalChapter);
        CMChapter<CMControl> chapterGeneralInfo = new CChapterImpl();
        generalChapter.addControl(chapterGeneralInfo);

        // Report code: required, at most 256 characters, and editable only while the report is
        // new.
        CTextField<String> reportId = new CTextFieldImpl();
        reportId.setModel(new PropertyModel(getObject(), "code"));
        reportId.setLabelKey("formPanel.report.code");
        reportId.setRequired(true);
        reportId.addValidators(StringValidator.MaximumLengthValidator.maximumLength(256));
        reportId.setStateEvaluator(new IStateEvaluatorNew() {

            @Override
            public CControl.ControlState evaluate(IValueHolder<BoxMode> boxModeHolder) {
                // Read-only as soon as the report has been persisted, whatever the box mode, so
                // the code cannot change after creation.
                return !getObject().isNew() ? CControl.ControlState.READONLY : CControl.ControlState.ACTIVE;
            }
        });

        CTextField<String> reportTitle = new CTextFieldImpl();
        reportTitle.setModel(new PropertyModel(getObject(), "title"));
        reportTitle.setLabelKey("formPanel.report.title");
        reportTitle.setRequired(true);
        // The title allows up to 2000 characters, against 256 for the code.
        reportTitle.addValidators(StringValidator.MaximumLengthValidator.maximumLength(2000));

        // The report type is shown as status text bound to reportType and starts out read-only.
        CStatusField<String> reportTemplate = new CStatusFieldImpl();
        reportTemplate.setModel(new PropertyModel(getObject(), "reportType"));
        reportTemplate.setLabelKey("formPanel.report.reportType");
        reportTemplate.setState(CControl.ControlState.READONLY);
        reportTemplate.setStateEvaluator(new MappingStateEvaluator() {

            @Override
            public CControl.ControlState evaluate(BoxMode mode) {
                // In EDIT mode the field stays read-only; other modes fall back to
                // MappingStateEvaluator's default mapping.
                if (mode.equals(BoxMode.EDIT)) {
                    return CControl.ControlState.READONLY;
                } else {
                    return super.evaluate(mode);
                }
            }
        });
        reportTemplate.setValueRenderer(new DefaultOptionRenderer<String>() {
            protected String representForDisplaying(String value) {
                // The bound string is ignored; the text comes from the registry entry found
                // through the report's runtime class.
                IReportRegistryEntry reportRegistryEntry = reportRegistryUtil.getReportRegistryEntryByReportClass(getObject().getClass());

                // Passes the translation of the abbreviation key and the translation looked up
                // under the report class's fully qualified name to StringsUtil for display.
                return StringsUtil.representTwoStringsWithComma(
                    translationProvider.getTranslation(reportRegistryEntry.getAbbreviationKey()),
                    translationProvider.getTranslation(reportRegistryEntry.getReportClass().getName()));
            };
        });

        // Creation date, read-only from the start and kept read-only in EDIT mode by the same rule
        // as the report type.
        CDateBoxImpl reportCreatedOn = new CDateBoxImpl();
        reportCreatedOn.setModel(new PropertyModel(getObject(), "createdOn"));
        reportCreatedOn.setLabelKey("formPanel.report.createdOn");
        reportCreatedOn.setState(CControl.ControlState.READONLY);
        reportCreatedOn.setStateEvaluator(new MappingStateEvaluator() {

            @Override
            public CControl.ControlState evaluate(BoxMode mode) {
                if (mode.equals(BoxMode.EDIT)) {
                    return CControl.ControlState.READONLY;
                } else {
                    return super.evaluate(mode);
                }
            }
        });

        // Owner picker whose phone and email sub-controls are hidden by the two overrides below.
        CEntitySingleSelect reportOwnerSingleSelect = new CInternalUserSingleSelectImpl() {

            @Override
            protected boolean isPhoneControlVisible() {
                return false;
            }

            @Override
            protected boolean isEmailControlVisible() {
                return false;
            }
        };
        reportOwnerSingleSelect.setModel(new PropertyModel(getObject(), "owner"));
        reportOwnerSingleSelect.setLabelKey("formPanel.report.owner");
        // Read-only from the start; the evaluator below applies the same EDIT-mode rule as the
        // other general fields.
        reportOwnerSingleSelect.setState(CControl.ControlState.READONLY);
        reportOwnerSingleSelect.setStateEvaluator(new MappingStateEvaluator() {

            @Override
            public CControl.ControlState evaluate(BoxMode mode) {
                if (mode.equals(BoxMode.EDIT)) {
                    return CControl.ControlState.READONLY;
                } else {
                    return super.evaluate(mode);
                }
            }
        });

        // The first chapter holds the code, title and type, in that order.
        chapterGeneralInfo.addControl(reportId);
        chapterGeneralInfo.addControl(reportTitle);
        chapterGeneralInfo.addControl(reportTemplate);

        // Separator between the two chapters of the general section.
        generalChapter.addControl(new CSeparatorImpl());

        // The second chapter holds the creation date and the owner.
        CMChapter<CMControl> chapterGeneralInfoEx = new CChapterImpl();
        generalChapter.addControl(chapterGeneralInfoEx);

        chapterGeneralInfoEx.addControl(reportCreatedOn);
        chapterGeneralInfoEx.addControl(reportOwnerSingleSelect);

        // The publishing section is skipped entirely on ReportPublicFormPanel, so none of its
        // controls or its publish command exist there.
        if (!(getFormPanel() instanceof ReportPublicFormPanel)) {

            //publishing information
            CMAutoControlsContainer<CMControl> transparentLayout = new CTransparentLayoutImpl();
            // The transparent layout carries the section title. publishingChapter holds only the
            // checkbox, while the multi-selects go into a separate container added after it.
            CMAutoControlsContainer<CMControl> publishingChapter = new CDoubleColumnsChapterImpl();

            transparentLayout.setLabelKey("subtab.report.definition.publishing.title");
            singleColumnLayout.addControl(transparentLayout);
            transparentLayout.addControl(publishingChapter);

            // Final so that the checkbox command below can change its state.
            final CEntityMultiSelect publishOrganizationMultiSelect = new COrganizationMultiSelectImpl();
            publishOrganizationMultiSelect.setModel(new PropertyModel(getObject(), "publishedOrganizations"));
            publishOrganizationMultiSelect.setLabelKey("formPanel.report.publishedOrganizations");
            publishOrganizationMultiSelect.setStateEvaluator(new MappingStateEvaluator() {

                @Override
                public CControl.ControlState evaluate(BoxMode mode) {
                    // Read-only in EDIT mode while the report is unpublished; otherwise the
                    // default mapping applies.
                    if (mode.equals(BoxMode.EDIT) && !getObject().isPublished()) {
                        return CControl.ControlState.READONLY;
                    } else {
                        return super.evaluate(mode);
                    }
                }
            });

            final CEntityMultiSelect publishUserMultiSelect = new CInternalUserMultiSelectImpl();
            publishUserMultiSelect.setModel(new PropertyModel(getObject(), "publishedUsers"));
            publishUserMultiSelect.setLabelKey("formPanel.report.publishedUsers");
            // The related object holder points at the report's owner property.
            publishUserMultiSelect.setRelatedObjectHolder(new SimpleRelatedObjectHolder(getObject(), "owner"));
            publishUserMultiSelect.setStateEvaluator(new MappingStateEvaluator() {

                @Override
                public CControl.ControlState evaluate(BoxMode mode) {
                    if (mode.equals(BoxMode.EDIT) && !getObject().isPublished()) {
                        return CControl.ControlState.READONLY;
                    } else {
                        return super.evaluate(mode);
                    }
                }
            });

            // Publish flag; its command below drives the state of both multi-selects.
            CCheckBox reportPublish = new CCheckBoxImpl();
            reportPublish.setModel(new PropertyModel(getObject(), "published"));
            reportPublish.setLabelKey("formPanel.report.published");
            reportPublish.setOnValueChangedCommand(new ICommand() {

                @Override
                public void execute() {
                    // Three outcomes. Published and allowed activates both selects. Published but
                    // not allowed turns the flag back to false and reports the
                    // report.save.onpublish error. Unpublished makes both selects read-only and
                    // empties the published organizations and users.
                    if (getObject().isPublished()) {
                        if (getObject().isAllowPublish()) {
                            publishOrganizationMultiSelect.setState(CControl.ControlState.ACTIVE);
                            publishUserMultiSelect.setState(CControl.ControlState.ACTIVE);
                        } else {
                            // Resetting the model value undoes the tick that triggered the
                            // command.
                            getObject().setPublished(false);
                            FeedbackReporter.INSTANCE.error(new TranslatableLabel("report.save.onpublish"), null);
                        }
                    } else {
                        publishOrganizationMultiSelect.setState(CControl.ControlState.READONLY);
                        publishUserMultiSelect.setState(CControl.ControlState.READONLY);
                        // Clearing here means that unticking discards the chosen organizations and
                        // users rather than only locking them.
                        getObject().getPublishedOrganizations().clear();
                        getObject().getPublishedUsers().clear();
                    }
                }
            });
            // The command runs as soon as the value changes, not at a later processing moment.
            reportPublish.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
            // Runs once during building so the selects start in the state that matches the stored
            // flag; for an unpublished report this also clears both collections at build time.
            reportPublish.getOnValueChangedCommand().execute();
            publishingChapter.addControl(reportPublish);

            // A second two-column container for the two multi-selects, with a separator between
            // them.
            CMAutoControlsContainer<CMControl> publishingMultiSelects = new CDoubleColumnsChapterImpl();
            publishingMultiSelects.addControl(publishOrganizationMultiSelect);
            publishingMultiSelects.addControl(new CSeparatorImpl());
            publishingMultiSelects.addControl(publishUserMultiSelect);

            // Added after publishingChapter, so the multi-selects follow the checkbox in the
            // section.
            transparentLayout.addControl(publishingMultiSelects);
        }
    }
    // CHECKSTYLE:ON
}
