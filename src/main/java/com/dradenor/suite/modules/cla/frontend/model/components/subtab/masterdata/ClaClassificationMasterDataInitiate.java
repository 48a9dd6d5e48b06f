/*
 * Builds the classification master-data sub tab. Its general section holds code and name fields
 * bound to the form panel's DTO, a template dropdown bound to the domain object, and a supplier
 * select. Its scope section holds organization and category selectors, which reinitFocusControls
 * builds from the object's scope configuration. When the tab is collapsed at construction, control
 * building waits for the first expansion. Changing the template reruns reinitFocusControls and
 * refreshes this box. For objects flagged as transient from REST and not yet processed, a template
 * change also asks a sibling participants sub tab for suggested participants.
 */
package com.dradenor.suite.modules.cla.frontend.model.components.subtab.masterdata;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.controls.dropdown.entity.CEntityDropDownImpl;
import com.dradenor.suite.frontend.controls.select.single.CEntitySingleSelect;
import com.dradenor.suite.frontend.controls.utils.ControlsHelper;
import com.dradenor.suite.frontend.model.components.subtab.AbstractDomainObjectSubTab;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.IPermittedFormPanel;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.kernel.util.StringRepresentableAscComparator;
import com.dradenor.suite.modules.account.util.PermissionUtil;
import com.dradenor.suite.modules.cla.domain.ClaClassification;
import com.dradenor.suite.modules.cla.domain.ClaTemplate;
import com.dradenor.suite.modules.cla.domain.ClaType;
import com.dradenor.suite.modules.cla.dto.ClaClassificationDTO;
import com.dradenor.suite.modules.cla.frontend.model.components.subtab.ClaScopeViewModel;
import com.dradenor.suite.modules.cla.frontend.model.mainframe.content.formpanel.IClaDTOForm;
import com.dradenor.suite.modules.cla.frontend.model.scope.ClaCategoryScopeBuilder;
import com.dradenor.suite.modules.cla.frontend.model.scope.ClaOrganizationScopeBuilder;
import com.dradenor.suite.modules.cla.frontend.model.scope.ClaScopeBuilder;
import com.dradenor.suite.modules.cla.frontend.model.scope.IScopeSupports;
import com.dradenor.suite.modules.cla.services.ClaTemplateLoader;
import com.dradenor.suite.modules.cla.services.IScopeFitter;
import com.dradenor.suite.modules.cla.services.impl.ClaClassificationServiceImpl;
import com.dradenor.suite.modules.cla.services.impl.ClaScopeFitter;
import com.dradenor.suite.modules.cla.services.impl.ClaTypeServiceImpl;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.modules.md.frontend.controls.select.single.CSupplierSingleSelectImpl;
import com.dradenor.suite.modules.participant.frontend.model.components.subtab.participant.decomposed.NewParticipantsBoxDecomposed;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.authority.IControlAuthoritiesProcessor;
import com.dradenor.suite.view.controls.base.editable.CEditable;
import com.dradenor.suite.view.controls.base.editable.OnValueChangedProcessingMoment;
import com.dradenor.suite.view.controls.base.evaluator.MappingStateEvaluator;
import com.dradenor.suite.view.controls.base.holder.relativity.PermissionRelatedClassHolder;
import com.dradenor.suite.view.controls.base.holder.relativity.SimpleRelatedObjectHolder;
import com.dradenor.suite.view.controls.base.selectable.renderer.DefaultOptionRenderer;
import com.dradenor.suite.view.controls.dropdown.info.CInfoDropDownImpl;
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
import com.dradenor.suite.view.model.common.action.Action;
import com.dradenor.suite.view.model.common.mode.BoxMode;
import com.dradenor.suite.view.model.components.common.reference.BoxReference;
import com.dradenor.suite.view.model.components.common.reference.IViewComponentReference;
import com.dradenor.suite.view.model.components.subtab.IMSubTab;
import com.dradenor.suite.view.utils.StringsUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.wicket.model.Model;
import org.apache.wicket.model.PropertyModel;
import org.apache.wicket.validation.validator.StringValidator;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * The DTO comes from the form panel, so the form panel must itself implement IClaDTOForm of
 * ClaClassificationDTO.
 */
public class ClaClassificationMasterDataInitiate extends AbstractDomainObjectSubTab<ClaClassification> implements IClaDTOForm<ClaClassificationDTO> {

    @Autowired
    ClaTypeServiceImpl claTypeService;
    
    /**
     * Used only by getTemplates, and only while inCreation is true.
     */
    @Operator(ClaTemplate.class)
    ClaTemplateLoader templateLoader;
    
    @Autowired
    PermissionUtil permissionUtil;
    
    
    /**
     * Holds the visibility, single-value and mandatory flags for both scopes. It is re-read from
     * the current object in initControlContainer and again in each reinitFocusControls call.
     */
    private ClaScopeViewModel scopeViewModel = new ClaScopeViewModel();

    @Autowired
    ClaClassificationServiceImpl classificationService;
    
    /**
     * The fitter trims the object's category and organization collections against the
     * configurator's scopes. The two builders create the select controls placed in the scope
     * layouts.
     */
    private IScopeFitter scopeFitter = new ClaScopeFitter();
    private ClaScopeBuilder catControlBuilder = new ClaCategoryScopeBuilder();
    private ClaScopeBuilder orgControlBuilder = new ClaOrganizationScopeBuilder();
    /**
     * Must be set before initControlContainer runs. While it is false, getTemplates returns an
     * empty list, so the template dropdown gets no available values.
     */
    private boolean inCreation = false;

    protected ClaType claType;

    /**
     * These are created only in initControlContainer. reinitFocusControls dereferences them, so it
     * must not run before the controls are built.
     */
    protected CMAutoControlsContainer<CMControl> scopeContainer;
    protected CMVirtualLayout<CMControl> categoryScopeLayout;
    protected CMVirtualLayout<CMControl> organizationScopeLayout;

    
    private CInfoDropDownImpl<ClaTemplate> claTemplateDropDown;
    /**
     * Set by findParticipantsSubTab. It stays null when the form's main sub tab group has no
     * NewParticipantsBoxDecomposed, and the template action then skips the participant suggestion.
     */
    private NewParticipantsBoxDecomposed participantBoxDecomposed;

    public ClaClassificationMasterDataInitiate() {
        // When collapsed, content is built on manual activation. The command builds the controls,
        // then reapplies the current box mode so the new controls pick up their state. Finally it
        // clears itself so expanding again does not rebuild everything.
        if (!isExpanded()) {
            setContentInitialization(ContentInitialization.ON_MANUAL_SUB_TAB_ACTIVATION);
            setOnExpandCommand(new ICommand() {
                @Override
                public void execute() {
                    initControlContainer();
                    setBoxMode(getBoxMode());
                    setOnExpandCommand(null);
                }
            });
        }
    }

    /**
     * Delegates on each call. A form panel that is not an IClaDTOForm causes a ClassCastException
     * here.
     */
    @Override
    public ClaClassificationDTO getDTO() {
        return ((IClaDTOForm<ClaClassificationDTO>)getFormPanel()).getDTO();
    }
    
    

    public void setInCreation(boolean inCreation) {
        this.inCreation = inCreation;
    }

    /**
     * Order matters: the scope view model is initialised first, and the DTO type default is filled
     * before the template dropdown is built. The scope layouts must exist before the closing
     * reinitFocusControls call populates them.
     */
    protected void initControlContainer() {
        scopeViewModel.initModel((IScopeSupports) getObject());
        CMAutoControlsContainer<CMControl> controlsContainer = new CSingleColumnLayoutImpl();
        setControlContainer(controlsContainer);

        CMAutoControlsContainer<CMControl> generalInfoContainer = new CDoubleColumnsLayoutImpl();
        generalInfoContainer.setLabelKey("subtab.claClassification.masterData.keyData");
        controlsContainer.addControl(generalInfoContainer);

        CMChapter<CMControl> leftGeneralInfoChapter = new CChapterImpl();
        generalInfoContainer.addControl(leftGeneralInfoChapter);

        CTextField<String> codeField = new CTextFieldImpl();
        // PropertyModel holds the DTO instance returned by this call. If the form panel later
        // swaps DTOs, this field keeps reading the old one.
        codeField.setModel(new PropertyModel<String>(getDTO(), "code"));
        codeField.setLabelKey("subtab.claClassification.masterData.code");
        leftGeneralInfoChapter.addControl(codeField);
        // Code is required and capped at 256 characters; the name below is optional with a
        // 1000-character cap.
        codeField.addValidators(StringValidator.MaximumLengthValidator.maximumLength(256));
        codeField.setRequired(true);

        CTextField<String> titleField = new CTextFieldImpl();
        titleField.setModel(new PropertyModel<String>(getDTO(), "name"));
        titleField.setLabelKey("subtab.claClassification.masterData.name");
        titleField.addValidators(new StringValidator.MaximumLengthValidator(1000));
        leftGeneralInfoChapter.addControl(titleField);
        

        // Only an unset type is filled, so a type already on the DTO is kept.
        if (getDTO().getType() == null) {
            getDTO().setType(claTypeService.findSingleType());
        }

        // Resolves the participants sub tab once, before the template change action that uses it
        // is wired.
        findParticipantsSubTab();

        claTemplateDropDown = new CEntityDropDownImpl<>();
        claTemplateDropDown.setLabel(new TranslatableLabel("formPanel.claClassification.template"));
        claTemplateDropDown.setSelectableObjectType(ClaTemplate.class);
        // Unlike the text fields, the template is read and written on the domain object, not on
        // the DTO.
        claTemplateDropDown.setRelatedObjectHolder(
              new SimpleRelatedObjectHolder(getObject(), "template"));
        claTemplateDropDown.setModel(new PropertyModel<ClaTemplate>(getObject(), "template"));
        claTemplateDropDown.setAvailableValues(getTemplates());
        // Prefilling is tried only when the object has no template yet.
        if( (claTemplateDropDown.getModel().getObject() == null)) {
            ControlsHelper.prefillIfSingle(claTemplateDropDown);
        }
        claTemplateDropDown.setRequired(true);
        // IMMEDIATELY makes the action run on each selection change rather than waiting for a
        // later moment.
        claTemplateDropDown.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
        claTemplateDropDown.setOnValueChangedAction(
              new Action(
                    new ICommand() {
                        @Override
                        public void execute() {
                            // The REST-flagged object gets its participant suggestion once: the
                            // flag is cleared right after. Later template changes then only
                            // rebuild the scope controls.
                            if ((participantBoxDecomposed != null)
                                  && getObject()
                                  .isTransientFromRestWSAndNotProcessed()) {

                                participantBoxDecomposed.suggestInitialParticipantsSets(null, NewParticipantsBoxDecomposed.SUGGESTED_PARTICIPANT_OPERATION.NONE);

                                getObject().setTransientFromRestWSAndNotProcessed(
                                      false);
                            }
                            reinitFocusControls();
                        }
                    }
              )
                    .setRelatedComponentsOnSuccess(new IViewComponentReference[]{
                                                         new BoxReference(ClaClassificationMasterDataInitiate.this)
                                                   })
        );
        claTemplateDropDown.setValueRenderer(
              new DefaultOptionRenderer<ClaTemplate>() {

                  @Override
                  protected String representForDisplaying(ClaTemplate optionValue) {
                      // The title is already translated here, which is why the renderer below
                      // turns off further localisation.
                      return StringsUtil.representString( optionValue.getTitle().getTranslation());
                  }

              }.setLocalizeDisplayingRepresentation(false)
        );
        claTemplateDropDown.setStateEvaluator(new MappingStateEvaluator() {

            @Override
            public CControl.ControlState evaluate(final BoxMode mode) {
                // A persisted classification cannot change its template in edit mode. New objects,
                // and every other mode, fall back to the default mapping.
                if( mode.equals(BoxMode.EDIT) && !ClaClassificationMasterDataInitiate.this.getObject().isNew() ) {
                    return CControl.ControlState.READONLY;
                }
                return super.evaluate(mode);
            }

        });

        leftGeneralInfoChapter.addControl(claTemplateDropDown);


        generalInfoContainer.addControl(new CSeparatorImpl());


        
        CMChapter<CMControl> rightGeneralInfoChapter = new CChapterImpl();
        generalInfoContainer.addControl(rightGeneralInfoChapter);

        rightGeneralInfoChapter.addControl(getSupplierSingleSelect());

        // scope params
        scopeContainer = new CDoubleColumnsLayoutImpl() {
            @Override
            public CControl<List<CMControl>> setState( ControlState state )  {
                if( !scopeViewModel.isScopeVisible() ) { super.setState(CControl.ControlState.INVISIBLE); }
                else { super.setState(state); }
                return this;
            }
        };
        scopeContainer.setLabelKey("subtab.claClassification.masterData.scopeContainer");
        controlsContainer.addControl(scopeContainer);

        CMChapter<CMControl> leftColumn = new CChapterImpl();
        scopeContainer.addControl(leftColumn);

        categoryScopeLayout = new CVirtualLayoutImpl();
        leftColumn.addControl(categoryScopeLayout);

        scopeContainer.addControl(new CSeparatorImpl());

        CMChapter<CMControl> rightColumn = new CChapterImpl();
        scopeContainer.addControl(rightColumn);

        organizationScopeLayout = new CVirtualLayoutImpl();
        rightColumn.addControl(organizationScopeLayout);

        // Fills the scope layouts for the object's current template and configuration.
        reinitFocusControls();
    }

    /**
     * Scans every sub tab; if several match, the last one wins. If none match, the field keeps its
     * previous value.
     */
    private void findParticipantsSubTab() {
        List<? extends IMSubTab> subTabs = getFormPanel().getMainSubTabGroup().getSubTabs();
        for( IMSubTab subTab: subTabs ) {
            if( NewParticipantsBoxDecomposed.class.isAssignableFrom(subTab.getClass()) ) {
                this.participantBoxDecomposed = (NewParticipantsBoxDecomposed)subTab;
            }
        }
    }

    /**
     * Sorted ascending by string representation, so the dropdown order does not depend on loader
     * order.
     */
    private List<ClaTemplate> getTemplates() {
        List<ClaTemplate> templateList = new ArrayList<>();
        if (inCreation) {
            templateList.addAll( templateLoader.findAllActiveTemplates() );
        }
        Collections.sort(templateList, new StringRepresentableAscComparator());
        return templateList;
    }
    
    /**
     * Fits categories against the configurator's category scope, then organizations against its
     * organization scope.
     */
    private void fitScopes( final ClaClassification cla ) {
        scopeFitter.fitScopeCollectionAccordingToScope(
              cla.getCategories(),
              cla.getScopeConfigurator().getCategoryScope());
        scopeFitter.fitScopeCollectionAccordingToScope(
              cla.getOrganizations(),
              cla.getScopeConfigurator().getOrganizationScope());
    }

    /**
     * Can run many times, on build and after each template change. Removing all controls first
     * stops selectors from piling up on each call. When the configurator is null, fitting is
     * skipped, but the layouts are still rebuilt from the view model.
     */
    public void reinitFocusControls() {
        ClaClassification cla = getObject();
        scopeViewModel.initModel(cla);
        if (cla.getScopeConfigurator() != null) {
            fitScopes(cla);
        }
        // reinit organizations..
        organizationScopeLayout.removeAllControls();
        categoryScopeLayout.removeAllControls();

        if (scopeViewModel.isScopeVisible()) {
            scopeContainer.setState(CControl.ControlState.ACTIVE);
            if (scopeViewModel.isOrganizationVisible()) {
                // REST-flagged objects skip the template scope copy, so the organizations already
                // on them are kept.
                if( !getObject().isTransientFromRestWSAndNotProcessed() ) {
                    processOrganizationScopes(); // pokial je to REST S objekt tak ho uz vytvoril.. 
                }
                // The single flag picks between a one-value and a multi-value selector; required
                // is set only when the model marks the scope mandatory.
                CEditable control1 = orgControlBuilder.buildSelectControl(
                      (IScopeSupports)getObject(), 
                      scopeViewModel.isOrganizationSingle());
                control1.setLabelKey("subtab.claClassification.masterData.organizations");
                organizationScopeLayout.addControl( (CMControl) control1 );
                if( scopeViewModel.isOrganizationMandatory() ) {
                    control1.setRequired(true);
                }
            }
            if (scopeViewModel.isCategoryVisible()) {
                // Same rule as organizations: REST-flagged objects keep their existing categories.
                if( !getObject().isTransientFromRestWSAndNotProcessed() ) {
                    processCategoryScopes(); // pokial je to REST S objekt tak ich uz vytvoril.. 
                }
                CEditable control1 = catControlBuilder.buildSelectControl(
                      (IScopeSupports)getObject(),
                       scopeViewModel.isCategorySingle());
                control1.setLabelKey("subtab.claClassification.masterData.categories");
                categoryScopeLayout.addControl( (CMControl) control1 );
                if( scopeViewModel.isCategoryMandatory() ) {
                    control1.setRequired(true);
                }
            }
        } else {
            // Hidden scope leaves both layouts empty and the section invisible.
            scopeContainer.setState(CControl.ControlState.INVISIBLE);
        }
    }

    /**
     * Only new objects get categories from the service; for persisted objects this does nothing.
     */
    protected void processCategoryScopes() {
        if( getObject().isNew() ) {
            classificationService.copyCategoryScopeFromTemplateOrLeavePrefilledByFollowup(
                  getObject()
            );
        }
    }

    /**
     * Mirrors processCategoryScopes for organizations, again only for new objects.
     */
    protected void processOrganizationScopes() {
        if( getObject().isNew() ) { 
            classificationService.copyOrganizationScopeFromTemplateOrLeavePrefilledByFollowup(
                  getObject()
            );
        }
    }

    protected CEntitySingleSelect<Supplier> getSupplierSingleSelect() {
        // Once the select is INVISIBLE, any later state request keeps it invisible. This stops a
        // box-wide mode change from showing a supplier field the user may not view.
        CEntitySingleSelect<Supplier> supplierSingleSelect = new CSupplierSingleSelectImpl() {
            @Override
            public CControl<Supplier> setState(ControlState state) {
                if (getState() == ControlState.INVISIBLE) {
                    return super.setState(ControlState.INVISIBLE);
                } else {
                    return super.setState(state);
                }
            }
            
            @Override
            public boolean processAuthorities( final IControlAuthoritiesProcessor authoritiesProcessor ) {
                // The supplier is visible when there is no object or the form panel is an
                // IPermittedFormPanel. Otherwise permissionUtil decides from the object and the
                // claClassification#supplier key.
                return super.processAuthorities( new IControlAuthoritiesProcessor() {
                    public boolean process( final CMControl control ) {
                        if (ClaClassificationMasterDataInitiate.this.getObject() != null) {
                            if (ClaClassificationMasterDataInitiate.this.getFormPanel() instanceof IPermittedFormPanel) {
                                return true;
                            } else {
                                return permissionUtil.isPermittedForView(ClaClassificationMasterDataInitiate.this.getObject(), "claClassification#supplier", true);
                            }
                            
                        } else {
                            return true;
                        }
                    }
                });
            }
        };
        supplierSingleSelect.setLabelKey("subtab.claClassification.masterData.supplier");
        // This model calls getDTO on every read and write, so it follows whatever DTO the form
        // panel currently returns, unlike the PropertyModel fields above.
        supplierSingleSelect.setModel(new Model<Supplier>() {

            @Override
            public Supplier getObject() {
                return getDTO().getSupplier();
            }

            @Override
            public void setObject(Supplier object) {
                getDTO().setSupplier(object);
            }
        });
        supplierSingleSelect.setRequired(true);
        
        // Ties the control's permission checks to the supplier property of ClaClassification.
        supplierSingleSelect.setPermissionRelatedClassHolder(new PermissionRelatedClassHolder(ClaClassification.class, "supplier"));
        return supplierSingleSelect;
    }
}
