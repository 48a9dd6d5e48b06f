/*
 * Lays out the master-data form of a classification once the sub tab is expanded. The form has a
 * key-data area with code, name, a read-only template and a supplier select, plus a two-column
 * scope area for category and organization selectors. initControlContainer first initializes the
 * scope view model from the edited object, then builds controls bound to that object and ends by
 * calling initFocusControlsAndCollections. That last method clears and refills both scope columns,
 * so it can be called again to rebuild the selectors once the container exists.
 */
package com.dradenor.suite.modules.cla.frontend.model.components.subtab.masterdata;

import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.controls.dropdown.entity.CEntityDropDownImpl;
import com.dradenor.suite.frontend.controls.select.single.CEntitySingleSelect;
import com.dradenor.suite.frontend.model.components.subtab.AbstractDomainObjectSubTab;
import com.dradenor.suite.modules.account.util.PermissionUtil;
import com.dradenor.suite.modules.cla.domain.ClaClassification;
import com.dradenor.suite.modules.cla.domain.ClaTemplate;
import com.dradenor.suite.modules.cla.domain.ClaType;
import com.dradenor.suite.modules.cla.frontend.model.components.subtab.ClaScopeViewModel;
import com.dradenor.suite.modules.cla.frontend.model.scope.ClaCategoryScopeBuilder;
import com.dradenor.suite.modules.cla.frontend.model.scope.ClaOrganizationScopeBuilder;
import com.dradenor.suite.modules.cla.frontend.model.scope.ClaScopeBuilder;
import com.dradenor.suite.modules.cla.frontend.model.scope.IScopeSupports;
import com.dradenor.suite.modules.cla.services.impl.ClaTypeServiceImpl;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.modules.md.frontend.controls.select.single.CSupplierSingleSelectImpl;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.authority.IControlAuthoritiesProcessor;
import com.dradenor.suite.view.controls.base.editable.CEditable;
import com.dradenor.suite.view.controls.base.selectable.renderer.DefaultOptionRenderer;
import com.dradenor.suite.view.controls.dropdown.info.CInfoDropDown;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.chapter.CChapterImpl;
import com.dradenor.suite.view.controls.layout.chapter.CMChapter;
import com.dradenor.suite.view.controls.layout.singlecolumn.CSingleColumnLayoutImpl;
import com.dradenor.suite.view.controls.layout.twincolumns.CDoubleColumnsLayoutImpl;
import com.dradenor.suite.view.controls.layout.virtual.CMVirtualLayout;
import com.dradenor.suite.view.controls.layout.virtual.CVirtualLayoutImpl;
import com.dradenor.suite.view.controls.separator.CSeparatorImpl;
import com.dradenor.suite.view.controls.text.CTextField;
import com.dradenor.suite.view.controls.text.CTextFieldImpl;
import com.dradenor.suite.view.utils.StringsUtil;

import java.io.Serializable;
import java.util.List;

import org.apache.wicket.model.Model;
import org.apache.wicket.model.PropertyModel;
import org.apache.wicket.validation.IValidator;
import org.apache.wicket.validation.validator.StringValidator;
import org.springframework.beans.factory.annotation.Autowired;

public class ClaClassificationMasterDataResultSubTab extends AbstractDomainObjectSubTab<ClaClassification> {
    @Autowired
    ClaTypeServiceImpl claTypeService;

    @Autowired
    PermissionUtil permissionUtil;

    protected CTextField<String> titleField;

    private CInfoDropDown<ClaTemplate> templateDropDown;

    protected CEntitySingleSelect supplierSingleSelect;

    protected ClaType claType;
    protected CMAutoControlsContainer<CMControl> scopeContainer;

    protected CMVirtualLayout<CMControl> categoryScopeLayout;
    protected CMVirtualLayout<CMControl> organizationScopeLayout;

    /**
     * Holds the scope visibility and single-selection flags derived from the classification by
     * initModel; both the scope container's state override and initFocusControlsAndCollections
     * read it.
     */
    private ClaScopeViewModel scopeViewModel = new ClaScopeViewModel();

    /**
     * One builder per scope column; each creates the select control for the edited classification.
     */
    private ClaScopeBuilder catControlBuilder = new ClaCategoryScopeBuilder();
    private ClaScopeBuilder orgControlBuilder = new ClaOrganizationScopeBuilder();

    /**
     * Only when the sub tab starts collapsed does it switch to manual content initialization and
     * register a one-shot expand command that builds the form; if it is already expanded, the
     * constructor registers nothing.
     */
    public ClaClassificationMasterDataResultSubTab() {
        if (!isExpanded()) {
            setContentInitialization(ContentInitialization.ON_MANUAL_SUB_TAB_ACTIVATION);

            setOnExpandCommand(new ICommand() {

                @Override
                public void execute() {
                    // Builds the whole control tree, then sets the box mode again to its current
                    // value now that the new container exists.
                    initControlContainer();
                    setBoxMode(getBoxMode());
                    //since this sub tab is "expanded" we do not need it now
                    setOnExpandCommand(null);
                }
            });
        }
    }

    /**
     * Requires getObject() to be non-null, because the scope model, the type and every bound model
     * read from it. Building order: root single column, key-data double column (left chapter with
     * code, name and template, separator, right chapter with supplier), then the scope double
     * column.
     */
    protected void initControlContainer() {
        // Must run before the scope container is created, since that container's setState override
        // and initFocusControlsAndCollections consult this model.
        scopeViewModel.initModel(getObject());

        // ROOT CONTAINER
        final CMAutoControlsContainer<CMControl> controlsContainer = new CSingleColumnLayoutImpl();
        setControlContainer(controlsContainer);

        // container elements
        claType = getObject().getType();

        // ============================================ GENERAL INFO
        final CMAutoControlsContainer<CMControl> generalInfoContainer = new CDoubleColumnsLayoutImpl();
        generalInfoContainer.setLabelKey("subtab.claClassification.masterData.keyData");
        controlsContainer.addControl(generalInfoContainer);

        // chapters
        final CMChapter<CMControl> leftGeneralInfoChapter = new CChapterImpl();
        generalInfoContainer.addControl(leftGeneralInfoChapter);

        final CTextField<String> codeField = new CTextFieldImpl();
        // PropertyModel reads and writes the object's code property directly, so edits land on the
        // domain object.
        codeField.setModel(new PropertyModel(getObject(), "code"));
        codeField.setLabelKey("subtab.claClassification.masterData.code");
        leftGeneralInfoChapter.addControl(codeField);
        // Code is required and capped at 256 characters; the name below is capped at 1000.
        codeField.addValidators(StringValidator.maximumLength(256));
        codeField.setRequired(true);

        // left column / left chapter
        titleField = new CTextFieldImpl();
        titleField.setModel(new PropertyModel(getObject(), "name"));
        titleField.setLabelKey("subtab.claClassification.masterData.name");
        titleField.addValidators(new StringValidator.MaximumLengthValidator(1000));
        leftGeneralInfoChapter.addControl(titleField);
        titleField.setRequired(true);

        // left column / left chapter / template
        templateDropDown = new CEntityDropDownImpl();
        templateDropDown.setSelectableObjectType(ClaTemplate.class);
        templateDropDown.bindToDomainObject("template");
        templateDropDown.setValueRenderer(new DefaultOptionRenderer<ClaTemplate>() {
            @Override
            protected String representForDisplaying(ClaTemplate value) {
                // Display text is the translation of the template's title, passed through
                // StringsUtil and shown without further localization.
                final String answer = StringsUtil.representString(value.getTitle().getTranslation());
                return answer;
            }
        }.setLocalizeDisplayingRepresentation(false));
        // Fixed as read-only, so the template is shown but cannot be changed in this form.
        templateDropDown.setStateFixed(CControl.ControlState.READONLY);
        leftGeneralInfoChapter.addControl(templateDropDown);

        // rendering double columns
        generalInfoContainer.addControl(new CSeparatorImpl());
        final CMChapter<CMControl> rightGeneralInfoChapter = new CChapterImpl();
        generalInfoContainer.addControl(rightGeneralInfoChapter);

        supplierSingleSelect = new CSupplierSingleSelectImpl() {

            @Override
            public CControl<Supplier> setState(ControlState state) {
                //once invisible, the select stays invisible
                if (getState() == ControlState.INVISIBLE) {
                    return super.setState(ControlState.INVISIBLE);
                }
                return super.setState(state);
            }

            @Override
            public boolean processAuthorities(final IControlAuthoritiesProcessor authoritiesProcessor) {
                return super.processAuthorities(new IControlAuthoritiesProcessor() {

                    @Override
                    public boolean process(CMControl control) {
                        if (ClaClassificationMasterDataResultSubTab.this.getObject() != null) {
                            boolean granted = permissionUtil.isPermittedForView(
                                ClaClassificationMasterDataResultSubTab.this.getObject(),
                                "claClassification#supplier", true);
                            return granted;
                        } else {
                            return true;
                        }
                    }
                });
            }
        };
        supplierSingleSelect.setLabelKey("subtab.claClassification.masterData.supplier");
        // Reads and writes the supplier on the sub tab's current object at each call instead of
        // storing a value, so it follows whatever object getObject() returns at that moment.
        supplierSingleSelect.setModel(new Model<Supplier>() {
            public Supplier getSupplier() {
                return ClaClassificationMasterDataResultSubTab.this.getObject().getSupplier();
            }

            @Override
            public void setObject(Supplier object) {
                ClaClassificationMasterDataResultSubTab.this.getObject().setSupplier(object);
            }

            @Override
            public Supplier getObject() {
                return getSupplier();
            }
        });
        rightGeneralInfoChapter.addControl(supplierSingleSelect);
        supplierSingleSelect.setRequired(true);

        // ============================================ SCOPE Container

        scopeContainer = new CDoubleColumnsLayoutImpl() {
            @Override
            public CControl<List<CMControl>> setState(ControlState state) {
                if (!scopeViewModel.isScopeVisible()) {
                    super.setState(ControlState.INVISIBLE);
                } else {
                    super.setState(state);
                }
                return this;
            }
        };
        scopeContainer.setLabelKey("subtab.claClassification.masterData.scopeContainer");
        controlsContainer.addControl(scopeContainer);

        // after init scopeContainer in general
        final CMChapter<CMControl> leftColumn = new CChapterImpl();
        scopeContainer.addControl(leftColumn);
        /*
         * category scope container is on the left side of two columns
         */
        categoryScopeLayout = new CVirtualLayoutImpl();
        leftColumn.addControl(categoryScopeLayout);
        // rendering double columns
        scopeContainer.addControl(new CSeparatorImpl());
        final CMChapter<CMControl> rightColumn = new CChapterImpl();
        scopeContainer.addControl(rightColumn);
        /*
         * organization scope container is on the right side of two columns
         */
        organizationScopeLayout = new CVirtualLayoutImpl();
        rightColumn.addControl(organizationScopeLayout);

        // Starts hidden; the call below activates it only if the scope is visible.
        scopeContainer.setState(CControl.ControlState.INVISIBLE);

        initFocusControlsAndCollections();

    }

    /**
     * Depends on initControlContainer having created both layouts and the scope container.
     * Clearing both layouts first keeps repeated calls from stacking duplicate selectors. When the
     * scope is visible, the container is activated and each visible group gets a select from its
     * builder, using that group's single-selection flag; otherwise the container is hidden.
     */
    public void initFocusControlsAndCollections() {
        organizationScopeLayout.removeAllControls();
        categoryScopeLayout.removeAllControls();
        if (scopeViewModel.isScopeVisible()) {
            scopeContainer.setState(CControl.ControlState.ACTIVE);
            if (scopeViewModel.isOrganizationVisible()) {
                CEditable control =
                        orgControlBuilder.buildSelectControl(getObject(), scopeViewModel.isOrganizationSingle());

                control.setLabelKey("subtab.claClassification.masterData.organizations");
                // The builder returns a CEditable, which is cast here so it can be added, so a
                // builder must return an object that is also a CMControl or a ClassCastException
                // is thrown.
                organizationScopeLayout.addControl((CMControl) control);
            }
            if (scopeViewModel.isCategoryVisible()) {
                CEditable control =
                        catControlBuilder.buildSelectControl(getObject(), scopeViewModel.isCategorySingle());

                control.setLabelKey("subtab.claClassification.masterData.categories");

                categoryScopeLayout.addControl((CMControl) control);
            }
        } else {
            scopeContainer.setState(CControl.ControlState.INVISIBLE);
        }
    }

    protected enum ScopeGroup {
        CATEGORY, ORGANIZATION
    }

}
