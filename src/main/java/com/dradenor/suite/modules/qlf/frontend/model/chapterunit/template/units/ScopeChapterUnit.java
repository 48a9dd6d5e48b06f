/*
 * Builds the scope chapter of a spontaneous assessment template form, a double-column layout
 * holding a material-group (category) selector and an organization selector. Each selector is left
 * out, shown as a single select, or shown as a multi select according to the multiplicity the
 * template's inquiry type gives it. init creates or reuses the chapter, attaches its visibility
 * evaluator and then fills it. onChange empties and refills the chapter after a type change.
 * Controls are added only while the template has a type, and permission-based visibility is
 * applied after they are added.
 */
package com.dradenor.suite.modules.qlf.frontend.model.chapterunit.template.units;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.frontend.controls.utils.ControlsPermissionUtil;
import com.dradenor.suite.modules.ccc.domain.components.Multiplicity;
import com.dradenor.suite.modules.md.frontend.controls.select.multi.CMaterialGroupMultiSelectImpl;
import com.dradenor.suite.modules.md.frontend.controls.select.multi.COrganizationMultiSelectImpl;
import com.dradenor.suite.modules.md.frontend.controls.select.single.CMaterialGroupSingleSelectImpl;
import com.dradenor.suite.modules.md.frontend.controls.select.single.COrganizationSingleSelectImpl;
import com.dradenor.suite.modules.qlf.domain.process.QLFInquiryType;
import com.dradenor.suite.modules.qlf.domain.process.template.SpontaneousAssessmentTemplate;
import com.dradenor.suite.modules.qlf.frontend.model.chapterunit.IChangeAction;
import com.dradenor.suite.modules.qlf.frontend.model.chapterunit.template.SpontaneousAssessmentTemplateChaptersController;
import com.dradenor.suite.modules.qlf.frontend.model.chapterunit.template.actions.TypeChangedAction;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.evaluator.DefaultStateEvaluator;
import com.dradenor.suite.view.controls.base.evaluator.MappingStateEvaluator;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.chapter.CChapterImpl;
import com.dradenor.suite.view.controls.layout.chapter.CMChapter;
import com.dradenor.suite.view.controls.layout.twincolumns.CDoubleColumnsLayoutImpl;
import com.dradenor.suite.view.controls.separator.CSeparatorImpl;
import com.dradenor.suite.view.model.common.mode.BoxMode;
import com.dradenor.suite.view.wicket.models.FirstCollectionElementPropertyModel;
import com.dradenor.suite.view.wicket.models.IValueHolder;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;

/**
 * Unit that contains scope information.
 * 
 */
@Configurable
public class ScopeChapterUnit extends TemplateChapterUnit {

    @Autowired
    protected ControlsPermissionUtil controlsPermissionUtil;

    public ScopeChapterUnit(final SpontaneousAssessmentTemplate templ, final SpontaneousAssessmentTemplateChaptersController controller) {
        super(templ, controller);
    }

    @Override
    public void init(CMAutoControlsContainer controlsContainer) {
        // Must run before initContent, which adds its controls into the chapterControl created or
        // reused here.
        configureScopeChapter(controlsContainer, "qlf.assessment.spontaneousTemplate.scope.chapter");
        initContent();
    }

    private void initContent() {
        // With no type the chapter stays empty, and its state evaluator also hides it.
        if (template.getType() != null) {
            // Categories go in before organizations, so the category chapter and its separator
            // precede the organization chapter in the layout.
            prepareScopeCategoriesControl();
            prepareScopeOrganizationsControl();
            // Runs after both selectors are added, so the permission check also covers the
            // controls just created.
            controlsPermissionUtil.processControlsVisibilityAccordingToPermissions(chapterControl, template);
        }
    }

    private void prepareScopeOrganizationsControl() {
        // NONE means no organization control at all, and the else branch may drop existing values.
        if (!template.getType().getOrganizationMultiplicity().equals(Multiplicity.NONE)) {
            final CMChapter rightChapter = new CChapterImpl();
            chapterControl.addControl(rightChapter);

            // Any multiplicity other than NONE, ONE and ONE_MANDATORY gets a multi select; for
            // example, ONE_MANDATORY falls to the else branch and gets a single select.
            if (!template.getType().getOrganizationMultiplicity().equals(Multiplicity.ONE) && !template.getType()
                    .getOrganizationMultiplicity().equals(Multiplicity.ONE_MANDATORY)) {
                installOrganizationMultiSelect(rightChapter);
            } else {
                installOrganizationSingleSelect(rightChapter);
            }
        } else {
            // Only a new template loses its organizations; a saved one keeps them even though no
            // control shows them.
            if (template.isNew()) {
                template.getScopeOrganizations().clear();
            }
        }
    }

    private void prepareScopeCategoriesControl() {
        if (!template.getType().getCategoryMultiplicity().equals(Multiplicity.NONE)) {
            final CMChapter leftChapter = new CChapterImpl();
            chapterControl.addControl(leftChapter);

            if (!template.getType().getCategoryMultiplicity().equals(Multiplicity.ONE) && !template.getType()
                    .getCategoryMultiplicity().equals(Multiplicity.ONE_MANDATORY)) {
                installCategoryMultiSelect(leftChapter);
            } else {
                installCategorySingleSelect(leftChapter);
            }

            // The separator is added only when the category control exists, so an
            // organization-only scope has no separator before it.
            chapterControl.addControl(new CSeparatorImpl());
        } else {
            // As with organizations, stored material groups are cleared only for a new template.
            if (template.isNew()) {
                template.getScopeMaterialGroups().clear();
            }
        }
    }

    private void configureScopeChapter(
            final CMAutoControlsContainer<CMControl> controlsContainer,
            final String labelKey) {
        // na stronie może być widoczny tylko ten jeden Chapter reprezentujący Scope
        if (chapterControl == null) {
            // Created once per unit; later calls reuse it so the container never receives a second
            // scope chapter.
            chapterControl = new CDoubleColumnsLayoutImpl();
            chapterControl.setLabel(new TranslatableLabel(labelKey));
            controlsContainer.addControl(chapterControl);
        }
        // Empties a reused chapter so calling init again does not duplicate its children.
        chapterControl.removeAllControls();
        // jesli warunek nie powstał więc nie wyświetlamy całego kontenera z wszystkimi jego kontrolkami
        chapterControl.setStateEvaluator(new DefaultStateEvaluator() {
            @Override
            public CControl.ControlState evaluate(final IValueHolder<BoxMode> boxModeHolder) {
                // Evaluated at render time, so the chapter hides as soon as the type is null or
                // reports scopesMultiplicityIsNone, without rebuilding anything.
                if (!scopeChapterVisible()) {
                    return CControl.ControlState.INVISIBLE;
                } else {
                    return super.evaluate(boxModeHolder);
                }
            }
        });
    }

    private boolean scopeChapterVisible() {
        final QLFInquiryType type = template.getType();
        // The null check comes first so scopesMultiplicityIsNone is never called on a missing
        // type.
        return (type != null) && !type.scopesMultiplicityIsNone();
    }

    private void installCategorySingleSelect(CMAutoControlsContainer<CMControl> container) {
        // Uses the same property name, scopeMaterialGroups, that the multi select binds to, so
        // switching between the single and multi forms edits the same data.
        final CMaterialGroupSingleSelectImpl categorySelect = new CMaterialGroupSingleSelectImpl();
        // ustawienie z jakiej listy mają byc pobierane dane
        categorySelect.setModel(new FirstCollectionElementPropertyModel(template, "scopeMaterialGroups"));
        // label z tłumaczeniem
        categorySelect.setLabel(new TranslatableLabel("formPanel.qlfAssessment.scopeMaterialGroups"));
        container.addControl(categorySelect);
    }

    private void installCategoryMultiSelect(CMAutoControlsContainer<CMControl> container) {
        final CMaterialGroupMultiSelectImpl categoryMultiSelect = new CMaterialGroupMultiSelectImpl();
        // Bound by property name on the domain object instead of the explicit template model used
        // by the single select.
        categoryMultiSelect.bindToDomainObject("scopeMaterialGroups");
        categoryMultiSelect.setLabel(new TranslatableLabel("qlf.categories"));
        resolveCategoriesMultiSelectState(categoryMultiSelect);
        container.addControl(categoryMultiSelect);
    }

    /**
     * Protected so subclasses can replace the state rule. The check runs at evaluation time, so it
     * reflects the type's current multiplicity rather than the one in force when the control was
     * built.
     */
    protected void resolveCategoriesMultiSelectState(final CMaterialGroupMultiSelectImpl categoriesMultiSelect) {
        categoriesMultiSelect.setStateEvaluator(new MappingStateEvaluator() {
            @Override
            public CControl.ControlState evaluate(final BoxMode mode) {
                // Read-only only in EDIT mode when the type's category multiplicity is NONE; for
                // example, in any other mode or with multiplicity ONE it defers to the default
                // mapping.
                if (mode.equals(BoxMode.EDIT) && template.getType() != null && template.getType().getCategoryMultiplicity().equals(Multiplicity.NONE)) {
                    return CControl.ControlState.READONLY;
                } else {
                    return super.evaluate(mode);
                }
            }
        });
    }

    private void installOrganizationSingleSelect(CMAutoControlsContainer<CMControl> container) {
        // Shares the scopeOrganizations property with the organization multi select, so both forms
        // edit the same data.
        final COrganizationSingleSelectImpl organizationSelect = new COrganizationSingleSelectImpl();
        // ustawienie z jakiej listy mają byc pobierane dane
        organizationSelect.setModel(new FirstCollectionElementPropertyModel(template, "scopeOrganizations"));
        // label z tłumaczeniem
        organizationSelect.setLabel(new TranslatableLabel("formPanel.qlfAssessment.scopeOrganizations"));
        container.addControl(organizationSelect);
    }

    /**
     * Mirrors the categories rule: EDIT mode with an organization multiplicity of NONE gives
     * READONLY, and anything else uses the default mapping.
     */
    protected void resolveOrganizationMultiSelectState(final COrganizationMultiSelectImpl organizationMultiSelect) {
        organizationMultiSelect.setStateEvaluator(new MappingStateEvaluator() {
            @Override
            public CControl.ControlState evaluate(final BoxMode mode) {
                if (mode.equals(BoxMode.EDIT) && template.getType() != null && template.getType().getOrganizationMultiplicity().equals(Multiplicity.NONE)) {
                    return CControl.ControlState.READONLY;
                } else {
                    return super.evaluate(mode);
                }
            }
        });
    }

    private void installOrganizationMultiSelect(CMAutoControlsContainer<CMControl> container) {
        final COrganizationMultiSelectImpl organizationMultiSelect = new COrganizationMultiSelectImpl();
        // Bound by property name, like the category multi select.
        organizationMultiSelect.bindToDomainObject("scopeOrganizations");
        organizationMultiSelect.setLabel(new TranslatableLabel("qlf.organizations"));
        resolveOrganizationMultiSelectState(organizationMultiSelect);
        container.addControl(organizationMultiSelect);
    }

    @Override
    public void onChange(IChangeAction action) {
        // Only a type change rebuilds the chapter; every other action is ignored.
        if (action instanceof TypeChangedAction) {
            // Null before init has run, in which case there is nothing to rebuild yet.
            if (getChapterControl() != null) {
                // initContent does not clear anything itself, so the old controls must be removed
                // here. The chapter's state evaluator is kept because the chapter object is
                // reused.
                getChapterControl().removeAllControls();

                initContent();
            }
        }
    }
}
