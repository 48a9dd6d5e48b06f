/*
 * Builds the parameter form shared by measure-controlling reports and checks, when the form opens,
 * whether the report can be generated. getForm returns a project section, then the settings
 * chapter a subclass supplies, which is left out when it is null. The project section holds either
 * a multi-select grid or a single select, chosen by useMultiSelect, and both are bound to the
 * report's "projects" property. The grid fills its manager column from projectService. It shows
 * time status as an image and the manager as a person or account string. setUseMultiSelect must
 * run before getForm, because the flag is read only while the form is built.
 */
package com.dradenor.suite.modules.meacontrolling.report.frontend.model.components.subtab.strategy;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ITransformation;
import com.dradenor.suite.kernel.domain.utils.DomainObjectConversionUtil;
import com.dradenor.suite.kernel.hibernate.datasource.RestrictionCallbacks;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.meacontrolling.domain.MctProject;
import com.dradenor.suite.modules.meacontrolling.domain.MctTimeStatus;
import com.dradenor.suite.modules.meacontrolling.domain.MctTimeStatusIcon;
import com.dradenor.suite.modules.meacontrolling.frontend.controls.select.multiple.CMctProjectMultiSelectImpl;
import com.dradenor.suite.modules.meacontrolling.frontend.controls.select.single.CMctProjectSingleSelectImpl;
import com.dradenor.suite.modules.meacontrolling.report.domain.MctReport;
import com.dradenor.suite.modules.meacontrolling.services.MctProjectService;
import com.dradenor.suite.modules.report.frontend.model.components.subtab.strategy.AbstractReportFormStrategy;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.chapter.CMChapter;
import com.dradenor.suite.view.controls.layout.chapter.extensible.CExtensibleControlsChapterImpl;
import com.dradenor.suite.view.controls.layout.chapter.extensible.CMExtensibleControlsChapter;
import com.dradenor.suite.view.controls.layout.singlecolumn.CMSingleColumnLayout;
import com.dradenor.suite.view.controls.layout.singlecolumn.CSingleColumnLayoutImpl;
import com.dradenor.suite.view.controls.layout.transparent.CMTransparentLayout;
import com.dradenor.suite.view.controls.layout.transparent.CTransparentLayoutImpl;
import com.dradenor.suite.view.model.components.feedback.reporter.FeedbackReporter;
import com.dradenor.suite.view.model.components.grid.representation.aspect.PresentmentTypeAspect;
import com.dradenor.suite.view.model.components.grid.representation.aspect.evaluator.ICellAspectsEvaluator;
import com.dradenor.suite.view.model.components.grid.representation.aspect.store.IMAspectsStore;
import com.dradenor.suite.view.model.components.grid.representation.aspect.transformative.TransformativeAspect;
import com.dradenor.suite.view.model.components.grid.representation.data.ICellData;
import com.dradenor.suite.view.model.components.grid.representation.representer.CellRepresenter;
import com.dradenor.suite.view.model.components.grid.simple.PermittableDomainObjectCollectionGrid;
import com.dradenor.suite.view.utils.captionmapper.ICaptionMapper;
import com.dradenor.suite.view.utils.captionmapper.PrefixCaptionMapper;
import com.dradenor.suite.view.wicket.models.FirstCollectionElementPropertyModel;

import java.util.ArrayList;
import java.util.List;

import org.apache.wicket.model.PropertyModel;
import org.springframework.beans.factory.annotation.Autowired;

public abstract class AbstractMctReportFormStrategy extends AbstractReportFormStrategy<MctReport> {


    /**
     * Read only in getForm. Changing it after the form is built does not swap the control that is
     * already built.
     */
    private boolean useMultiSelect = true;

    @Operator(value = MctProject.class)
    Loader projectLoader;

    /**
     * Used only by the grid's manager column to look up each project's manager.
     */
    @Autowired MctProjectService projectService;


    /**
     * The container this returns is appended as the second top-level form item. Returning null
     * drops the settings section entirely.
     */
    public abstract CMAutoControlsContainer<CMControl> getSettingChapter();


    @Override
    public boolean processHtmlGenerateOnOpen() {
        // With no selected projects, this returns false before the superclass validation runs, so
        // no validation errors are reported in that case.
        if (getReport().getProjects()==null || getReport().getProjects().isEmpty()) {
            return false;}
        final boolean isValidationPassed= super.processHtmlGenerateOnOpen();
        // Errors are reported only when validation failed and left at least one error. Each error
        // becomes its own feedback message with an empty control array, so no control is attached
        // to it.
        if (!isValidationPassed&&(this.validationErrors!=null && !this.validationErrors.isEmpty())){
            for (TranslatableLabel error: this.validationErrors){
                FeedbackReporter.INSTANCE.error(error, new CControl[0]);
            }
        }
        return isValidationPassed;
    }

    public void setUseMultiSelect(boolean useMultiSelect) {
        this.useMultiSelect = useMultiSelect;
    }

    protected CMctProjectMultiSelectImpl getProjectMultiSelect() {
        // Dotted entries are nested property paths on MctProject. The "manager" entry is not read
        // as a property but comes from getValueByPropertyResolver below.
        final String[] columns = new String[]{"code","name", "calculation.plannedStartDate", "calculation.plannedEndDate", "status","timeStatus","manager"};
        final ICaptionMapper captionMapper = new PrefixCaptionMapper("tableColumn.mctProject.");

        PermittableDomainObjectCollectionGrid<MctProject> projectGrid = new PermittableDomainObjectCollectionGrid<MctProject>(columns, captionMapper, MctProject.class) {
            protected void addCustomRepresenters() {
                // A single converter instance is created per call and shared by every manager cell
                // the representer transforms.
                DomainObjectConversionUtil conversionUtil = new DomainObjectConversionUtil();
                this.getRepresentersRegistry().add(new CellRepresenter(new ICellAspectsEvaluator() {
                    @Override
                    public void evaluate(ICellData analyzableObject, IMAspectsStore targetStore) {
                        // Columns are matched by identifier suffix, so any column whose identifier
                        // ends with "timeStatus" or "manager" gets these aspects. Other columns
                        // get none.
                        if (analyzableObject.getColumn().getColumnIdentifier().endsWith("timeStatus")) {
                            targetStore.add(new PresentmentTypeAspect(PresentmentTypeAspect.PresentmentType.IMAGE));
                            targetStore.add(new TransformativeAspect(new ITransformation() {
                                public String transform(String initialData) {
                                    // Only cells whose object is an MctTimeStatus are mapped to an
                                    // icon name. Any other object leaves the original cell text
                                    // unchanged.
                                    Object cellObject = analyzableObject.getCell().getObject();
                                    if (cellObject instanceof MctTimeStatus) {
                                        return MctTimeStatusIcon.valueOf(((MctTimeStatus) cellObject).getTimeStatusValue()).getName();
                                    }
                                    return initialData;
                                }
                            }));
                        } else if (analyzableObject.getColumn().getColumnIdentifier().endsWith("manager")) {

                            targetStore.add(new TransformativeAspect(new ITransformation() {
                                public String transform(String initialData) {
                                    Account account = (Account) analyzableObject.getCell().getObject();
                                    // An account linked to a person is shown as that person, and
                                    // an account without one is shown as the account itself.
                                    return conversionUtil.convertDomainObjectToString(account.getPerson() != null ? account.getPerson() : account);
                                }
                            }));
                        }
                    }
                }));
            }
            @Override
            protected Object getValueByPropertyResolver(MctProject currentObject, String currentFieldName) {
                // The manager is looked up through the service for each row, and every other field
                // falls back to default property resolution.
                if (currentFieldName.equals("manager")){
                    return  projectService.getProjectManager(currentObject);
                }
                return super.getValueByPropertyResolver(currentObject, currentFieldName);
            }
        };
        // The grid starts out listing the report's current project collection.
        projectGrid.setObjectCollection(getReport().getProjects());
        CMctProjectMultiSelectImpl projectsMultiSelect = new CMctProjectMultiSelectImpl(projectGrid);
        projectsMultiSelect.setLabelKey("subtab.mcrReport.project.grid.title");
        projectsMultiSelect.setLabelPlacement(CControl.LabelPlacement.TOP);
        // Selections are written back into the report's "projects" property, the same property the
        // single select binds to.
        projectsMultiSelect.setModel(new org.apache.wicket.model.PropertyModel<>(getReport(), "projects"));
        // Required, so the form demands at least one project, which matches the empty-projects
        // check in processHtmlGenerateOnOpen.
        projectsMultiSelect.setRequired(true);
        return projectsMultiSelect;
    }

    protected CMctProjectSingleSelectImpl getProjectSingleSelect() {
        CMctProjectSingleSelectImpl projectField = new CMctProjectSingleSelectImpl("mctProjectSingleSelectModalPanel") {
            @Override
            public String getInfoButtonFormPanelName() {
                return "mctProjectResultView";
            }
        };
        // This model maps the single choice onto the first element of the report's project
        // collection, so both selector variants share the same report property.
        projectField.setModel(new FirstCollectionElementPropertyModel(getReport(), "projects"));
        // Only projects that are not marked deleted are offered for selection.
        projectField.addRestrictionsCriteria(RestrictionCallbacks.notDeleted());
        projectField.setLabelKey("formPanel.mctMeasure.relatedProject");
        projectField.setRequired(true);
        return projectField;
    }

    /**
     * The result holds at most two items. The first is a transparent layout wrapping a
     * single-column layout, which wraps a chapter with the project selector. The second, added
     * only when getSettingChapter returns non-null, is the settings chapter.
     */
    public List<CMControl> getForm() {
        final List<CMControl> resultList = new ArrayList<CMControl>();

        CMTransparentLayout transparentLayoutBO = new CTransparentLayoutImpl();
        transparentLayoutBO.setLabelKey("subtab.report.parameter.bo.title");
        resultList.add(transparentLayoutBO);

        CMSingleColumnLayout controlsContainerBO = new CSingleColumnLayoutImpl();
        transparentLayoutBO.addControl(controlsContainerBO);

        CMExtensibleControlsChapter chapterBO = new CExtensibleControlsChapterImpl();
        controlsContainerBO.addControl(chapterBO);

        if (useMultiSelect) {
            // The grid is added in full-width view mode. The single select uses the chapter's
            // default mode.
            chapterBO.addControl(getProjectMultiSelect(), CMChapter.ControlViewMode.FULLFILL);
        } else {
            chapterBO.addControl(getProjectSingleSelect());
        }

        CMAutoControlsContainer<CMControl> chapterSettingEx = getSettingChapter();
        if (chapterSettingEx!=null){
            // The label key is set here and replaces any key the subclass put on the container.
            chapterSettingEx.setLabelKey("subtab.report.parameter.setting.title");
            resultList.add(chapterSettingEx);
        }
        return resultList;
    }
}
