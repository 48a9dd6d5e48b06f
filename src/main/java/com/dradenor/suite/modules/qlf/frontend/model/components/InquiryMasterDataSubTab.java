/*
 * Builds the scope section of an inquiry's master-data sub tab: category and organization
 * selectors whose presence, cardinality and required flag follow the multiplicities of the
 * inquiry's type. Subclasses call initScope from their own setup. It loads master data for a
 * persisted inquiry, then creates or empties the scope container, and only then adds controls, so
 * scopeContainer exists before the prepare methods write to it. For each scope, NONE yields no
 * control, ONE or ONE_MANDATORY yields a single select bound to the first collection element, and
 * any other multiplicity yields a multi select bound to the whole collection. Empty protected
 * hooks run before each control is added, and helper methods add name and code fields and decide
 * whether scores are visible.
 */
package com.dradenor.suite.modules.qlf.frontend.model.components;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.frontend.model.components.subtab.AbstractBasicEntitySubTab;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.BusinessViewEntityFormPanel;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.MasterDataLoader;
import com.dradenor.suite.kernel.services.newapproach.NServiceRegister;
import com.dradenor.suite.modules.ccc.domain.components.Multiplicity;
import com.dradenor.suite.modules.md.frontend.controls.select.multi.CMaterialGroupMultiSelectImpl;
import com.dradenor.suite.modules.md.frontend.controls.select.multi.COrganizationMultiSelectImpl;
import com.dradenor.suite.modules.md.frontend.controls.select.single.CMaterialGroupSingleSelectImpl;
import com.dradenor.suite.modules.md.frontend.controls.select.single.COrganizationSingleSelectImpl;
import com.dradenor.suite.modules.qlf.domain.process.AbstractInquiry;
import com.dradenor.suite.modules.qlf.domain.process.QLFInquiryType;
import com.dradenor.suite.modules.qlf.domain.process.enums.InquiryStatus;
import com.dradenor.suite.modules.qlf.frontend.model.components.componentsbuilder.ComponentBuilder;
import com.dradenor.suite.modules.qlf.frontend.model.components.componentsbuilder.ComponentsFactory;
import com.dradenor.suite.modules.qlf.frontend.model.mainframe.formpanel.wizards.EvaluatingSummaryInfoFormPanel;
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
import com.dradenor.suite.view.model.components.controlcontainer.IMControlContainer;
import com.dradenor.suite.view.wicket.models.FirstCollectionElementPropertyModel;
import com.dradenor.suite.view.wicket.models.IValueHolder;

import org.apache.wicket.model.IModel;
import org.apache.wicket.validation.validator.StringValidator;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * A is the concrete inquiry type, and every scope decision reads getObject().getType() on it.
 */
public abstract class InquiryMasterDataSubTab<A extends AbstractInquiry> extends AbstractBasicEntitySubTab<A>
{

    /**
     * Used by loadInquiryMasterData to look up the loader registered for the inquiry's runtime
     * class.
     */
    @Autowired
    private NServiceRegister nServiceRegister;

    /**
     * Shared by the prepare and install methods. configureScopeChapter creates it on the first
     * call and empties it on later calls, so running initScope again does not duplicate controls.
     */
    protected CMAutoControlsContainer<CMControl> scopeContainer;

    public InquiryMasterDataSubTab(TranslatableLabel title)
    {
        super(title);
    }

    public InquiryMasterDataSubTab()
    {

    }

    /**
     * Order matters. Master data is loaded before any control is built, so the controls see the
     * loaded collections. The container is configured before the prepare calls because they add to
     * scopeContainer. Categories are prepared first, so their chapter and separator precede the
     * organization chapter.
     */
    protected void initScope(CMAutoControlsContainer<CMControl> controlsContainer, String labelKey)
    {
        loadInquiryMasterData();

        configureScopeChapter(controlsContainer, labelKey);

        if (getObject().getType() != null)
        {
            // runs whenever the type is set, regardless of view or edit mode
            prepareScopeCategoriesControl();
            prepareScopeOrganizationsControl();

            // Permission-based visibility runs only in EDIT and EDIT_SUSPENDED. In other modes the
            // scope controls keep the states their own evaluators give.
            if (BoxMode.EDIT.equals(getBoxMode()) || BoxMode.EDIT_SUSPENDED.equals(getBoxMode()))
            {
                controlsPermissionUtil.processControlsVisibilityAccordingToPermissionsInNewTx(getObject(),
                                new IMControlContainer[] { scopeContainer });
            }
        }
    }

    /**
     * A new inquiry has nothing stored yet, so the method returns early. Otherwise the registered
     * loader must be a MasterDataLoader, and any other loader type raises IllegalArgumentException
     * rather than leaving master data unloaded.
     */
    protected void loadInquiryMasterData()
    {
        if (getObject().isNew())
        {
            return;
        }

        final Loader loader = nServiceRegister.getService(getObject().getClass(), Loader.class);

        if (!MasterDataLoader.class.isAssignableFrom(loader.getClass()))
        {
            throw new IllegalArgumentException("Inquiry loader should be an instance of master data loader");
        }

        ((MasterDataLoader) loader).loadMasterData(getObject());
    }

    /**
     * Example: organization multiplicity ONE_MANDATORY gives a single select in its own chapter.
     * Any multiplicity other than NONE, ONE or ONE_MANDATORY gives a multi select. In both cases
     * isScopeMandatory decides whether the control is required.
     */
    private void prepareScopeOrganizationsControl()
    {
        if (!getObject().getType().getOrganizationMultiplicity().equals(Multiplicity.NONE))
        {
            final CMChapter<CMControl> rightChapter = new CChapterImpl();
            scopeContainer.addControl(rightChapter);

            if (getObject().getType().getOrganizationMultiplicity().equals(Multiplicity.ONE)
                || getObject().getType().getOrganizationMultiplicity().equals(Multiplicity.ONE_MANDATORY))
            {
                installOrganizationSingleSelect(rightChapter);
            }
            else
            {
                installOrganizationMultiSelect(rightChapter);
            }
        }
        else
        {
            // When there is no organization scope, a new inquiry drops any organizations already
            // in its collection. A persisted inquiry keeps what it has.
            if (getObject().isNew())
            {
                getObject().getScopeOrganizations().clear();
            }
        }
    }

    /**
     * Follows the organization logic for categories, which are held in scopeMaterialGroups. It
     * also appends a separator after the category chapter, which the organization branch does not
     * do.
     */
    private void prepareScopeCategoriesControl()
    {
        if (!getObject().getType().getCategoryMultiplicity().equals(Multiplicity.NONE))
        {
            final CMChapter<CMControl> leftChapter = new CChapterImpl();
            scopeContainer.addControl(leftChapter);

            if (getObject().getType().getCategoryMultiplicity().equals(Multiplicity.ONE)
                || getObject().getType().getCategoryMultiplicity().equals(Multiplicity.ONE_MANDATORY))
            {
                installCategorySingleSelect(leftChapter);
            }
            else
            {
                installCategoryMultiSelect(leftChapter);
            }

            scopeContainer.addControl(new CSeparatorImpl());
        }
        else
        {
            if (getObject().isNew())
            {
                getObject().getScopeMaterialGroups().clear();
            }
        }

    }

    /**
     * The container is created and labelled only on the first call, so the label key from that
     * call stays. Later calls reuse the container and just remove its controls.
     */
    private void configureScopeChapter(CMAutoControlsContainer<CMControl> controlsContainer, String labelKey)
    {
        if (scopeContainer == null)
        {
            scopeContainer = new CDoubleColumnsLayoutImpl();
            scopeContainer.setLabel(new TranslatableLabel(labelKey));
            controlsContainer.addControl(scopeContainer);
        }

        scopeContainer.removeAllControls();

        // The evaluator is replaced on every call. It hides the whole container when
        // scopeChapterVisible is false and otherwise uses the default state for the box mode.
        scopeContainer.setStateEvaluator(new DefaultStateEvaluator()
        {
            @Override
            public CControl.ControlState evaluate(IValueHolder<BoxMode> boxModeHolder)
            {
                if (!scopeChapterVisible())
                {
                    return CControl.ControlState.INVISIBLE;
                }

                return super.evaluate(boxModeHolder);
            }
        });
    }

    /**
     * Returns true only when the inquiry has a type and that type's scopesMultiplicityIsNone
     * returns false. A missing type hides the chapter.
     */
    private boolean scopeChapterVisible()
    {
        final QLFInquiryType type = getObject().getType();

        if (type != null && !type.scopesMultiplicityIsNone())
        {
            return true;
        }

        return false;
    }

    /**
     * Protected, so subclasses may replace the rule. By default it returns the multiplicity's own
     * isMandatory.
     */
    protected boolean isScopeMandatory(Multiplicity multiplicity)
    {
        return multiplicity.isMandatory();
    }

    /**
     * The single select reads and writes only the first element of the scopeMaterialGroups
     * collection through FirstCollectionElementPropertyModel. The init and state hooks run before
     * the control is added, and the required flag is set last from the category multiplicity.
     */
    private void installCategorySingleSelect(CMAutoControlsContainer<CMControl> container)
    {
        final CMaterialGroupSingleSelectImpl categorySingleSelect = new CMaterialGroupSingleSelectImpl();

        initMultipleScopeCategory();

        categorySingleSelect.setModel(
                        (IModel) new FirstCollectionElementPropertyModel(getObject(), "scopeMaterialGroups"));
        categorySingleSelect
                        .setLabel(new TranslatableLabel("formPanel.qlfAssessment.scopeMaterialGroups"));
        resolveCategorySingleSelectState(categorySingleSelect);
        container.addControl(categorySingleSelect);

        categorySingleSelect
                        .setRequired(isScopeMandatory(getObject().getType().getCategoryMultiplicity()));
    }

    /**
     * Binds the whole scopeMaterialGroups collection by property name, whereas the single select
     * uses a first-element model.
     */
    private void installCategoryMultiSelect(CMAutoControlsContainer<CMControl> container)
    {
        final CMaterialGroupMultiSelectImpl categoryMultiSelect = new CMaterialGroupMultiSelectImpl();

        initMultipleScopeCategories();

        categoryMultiSelect.bindToDomainObject("scopeMaterialGroups");
        categoryMultiSelect.setLabel(new TranslatableLabel("qlf.categories"));
        resolveCategoriesMultiSelectState(categoryMultiSelect);
        container.addControl(categoryMultiSelect);

        categoryMultiSelect.setRequired(isScopeMandatory(getObject().getType().getCategoryMultiplicity()));
    }

    /**
     * The control becomes read-only only in plain EDIT, not EDIT_SUSPENDED, and only for a type
     * whose category multiplicity is NONE. Every other case falls back to the mapping evaluator's
     * default for the mode.
     */
    protected void resolveCategoriesMultiSelectState(CMaterialGroupMultiSelectImpl categoriesMultiSelect)
    {
        categoriesMultiSelect.setStateEvaluator(new MappingStateEvaluator()
        {
            @Override
            public CControl.ControlState evaluate(BoxMode mode)
            {
                if (mode.equals(BoxMode.EDIT) && InquiryMasterDataSubTab.this.getObject().getType() != null
                    && InquiryMasterDataSubTab.this.getObject().getType().getCategoryMultiplicity()
                                    .equals(Multiplicity.NONE))
                {
                    return CControl.ControlState.READONLY;
                }

                return super.evaluate(mode);
            }
        });
    }

    /**
     * Organization counterpart of installCategorySingleSelect. It edits the first element of
     * scopeOrganizations, and its required flag comes from the organization multiplicity.
     */
    private void installOrganizationSingleSelect(CMAutoControlsContainer<CMControl> container)
    {
        final COrganizationSingleSelectImpl organizationSingleSelect = new COrganizationSingleSelectImpl();

        initSingleScopeOrganization();

        organizationSingleSelect.setModel(
                        (IModel) new FirstCollectionElementPropertyModel(getObject(), "scopeOrganizations"));
        organizationSingleSelect
                        .setLabel(new TranslatableLabel("formPanel.qlfAssessment.scopeOrganizations"));
        resolveOrganizationSingleSelectState(organizationSingleSelect);
        container.addControl(organizationSingleSelect);

        organizationSingleSelect.setRequired(isScopeMandatory(getObject().getType().getOrganizationMultiplicity()));
    }

    /**
     * Applies the same read-only rule as the categories evaluator, but checks the organization
     * multiplicity instead.
     */
    protected void resolveOrganizationMultiSelectState(
                    final COrganizationMultiSelectImpl organizationMultiSelect)
    {
        organizationMultiSelect.setStateEvaluator(new MappingStateEvaluator()
        {
            @Override
            public CControl.ControlState evaluate(BoxMode mode)
            {
                if (mode.equals(BoxMode.EDIT) && InquiryMasterDataSubTab.this.getObject().getType() != null
                    && InquiryMasterDataSubTab.this.getObject().getType().getOrganizationMultiplicity()
                                    .equals(Multiplicity.NONE))
                {
                    return CControl.ControlState.READONLY;
                }

                return super.evaluate(mode);
            }
        });
    }

    /**
     * Binds the whole scopeOrganizations collection, runs its init and state hooks before the
     * control is added, and sets the required flag last.
     */
    private void installOrganizationMultiSelect(CMAutoControlsContainer<CMControl> container)
    {
        final COrganizationMultiSelectImpl organizationMultiSelect = new COrganizationMultiSelectImpl();

        initMultipleScopeOrganizations();

        organizationMultiSelect.bindToDomainObject("scopeOrganizations");
        organizationMultiSelect.setLabel(new TranslatableLabel("qlf.organizations"));
        resolveOrganizationMultiSelectState(organizationMultiSelect);
        container.addControl(organizationMultiSelect);

        organizationMultiSelect.setRequired(isScopeMandatory(getObject().getType().getOrganizationMultiplicity()));
    }

    /**
     * Both title variants bind the inquiry's name property and cap it at 100 characters.
     */
    protected void installTitleField(CMAutoControlsContainer<CMControl> container, String labelKey)
    {
        ComponentBuilder componentBuilder = ComponentsFactory.createTextField(container, getObject(), "name", labelKey);

        componentBuilder.addValidator(StringValidator.maximumLength(100));
    }

    protected void installMultilanguageTitleField(CMAutoControlsContainer<CMControl> container, String labelKey)
    {
        ComponentBuilder componentBuilder = ComponentsFactory.createMultilanguageTextField(container, getObject(),
                        "name", labelKey, true);

        componentBuilder.addValidator(StringValidator.maximumLength(100));
    }

    /**
     * Binds the code property. No length validator is attached here, unlike the title fields.
     */
    protected void installCodeField(CMAutoControlsContainer<CMControl> container, String labelKey)
    {
        ComponentsFactory.createTextField(container, getObject(), "code", labelKey, true);
    }

    /**
     * These no-op hooks are called by the install methods just before the matching control is
     * bound, and subclasses may override them.
     */
    protected void initSingleScopeOrganization()
    {

    }

    protected void initMultipleScopeOrganizations()
    {

    }

    protected void initMultipleScopeCategories()
    {

    }

    protected void initMultipleScopeCategory()
    {

    }

    /**
     * Called before the organization single select is added. The base version leaves the control's
     * evaluator unchanged.
     */
    protected void resolveOrganizationSingleSelectState(COrganizationSingleSelectImpl organizationSingleSelect)
    {
        // implementation may be in descendants
    }

    protected void resolveCategorySingleSelectState(CMaterialGroupSingleSelectImpl categorySingleSelect)
    {
        // implementation may be in descendants
    }

    /**
     * Requires an internal current user, plus either an EvaluatingSummaryInfoFormPanel or a
     * BusinessViewEntityFormPanel whose view is PROCESS or whose inquiry is RELEASED. Because &&
     * binds tighter than ||, the PROCESS/RELEASED test applies only to the business-view panel.
     * Example: an internal user on a business-view panel outside the PROCESS view sees scores only
     * once the inquiry is RELEASED.
     */
    protected boolean scoreAndMarkingsVisible()
    {
        if (CurrentUser.get().isInternal() && (getFormPanel() instanceof EvaluatingSummaryInfoFormPanel
                || getFormPanel() instanceof BusinessViewEntityFormPanel
                        && (BusinessViewEntityFormPanel.BusinessView.PROCESS
                                .equals(((BusinessViewEntityFormPanel) getFormPanel()).getBusinessView())
                                || InquiryStatus.RELEASED.equals(getObject().getStatus()))))
        {
            return true;
        }

        return false;
    }
}
