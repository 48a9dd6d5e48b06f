/*
 * Builds and runs the restrictions sub-tab of a permission form: a grid of the permission's
 * current restrictions plus an add chapter whose controls change with the chosen restriction type.
 * initControlContainer rebuilds the whole container and the grid, then calls
 * reloadControlsVisibilityAccordingToRestrictionType. That method rebuilds only the add chapter
 * and calls itself again whenever the type changes or a restriction is added. The fields
 * restrictionType, affectedObject and restrictionToAdd are shared state: Wicket PropertyModels and
 * anonymous commands read and write them between requests. The manage helpers show, hide and
 * refill dependent drop-downs when the user changes a value.
 */
package com.dradenor.suite.modules.account.frontend.model.components.subtab;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.datasource.filter.Condition;
import com.dradenor.suite.frontend.controls.select.single.CEntitySingleSelect;
import com.dradenor.suite.frontend.model.components.subtab.DtoAbstractDomainObjectBox;
import com.dradenor.suite.kernel.domain.DynamicReference;
import com.dradenor.suite.kernel.domain.IBasicEntity;
import com.dradenor.suite.kernel.hibernate.datasource.AlwaysTrueRestrictionsCriteriaCallback;
import com.dradenor.suite.modules.account.domain.AccountBasedRestriction;
import com.dradenor.suite.modules.account.domain.AccountBasedRestrictionType;
import com.dradenor.suite.modules.account.domain.AttributeBasedRestriction;
import com.dradenor.suite.modules.account.domain.AttributeBasedRestrictionType;
import com.dradenor.suite.modules.account.domain.BooleanType;
import com.dradenor.suite.modules.account.domain.ObjectBasedRestriction;
import com.dradenor.suite.modules.account.domain.ObjectBasedRestrictionType;
import com.dradenor.suite.modules.account.domain.Permission;
import com.dradenor.suite.modules.account.domain.PermissionMode;
import com.dradenor.suite.modules.account.domain.ProtectedObjectType;
import com.dradenor.suite.modules.account.domain.Restriction;
import com.dradenor.suite.modules.account.domain.RestrictionType;
import com.dradenor.suite.modules.account.frontend.model.RestrictionWrapper;
import com.dradenor.suite.modules.account.services.IPermissionsMetadataService;
import com.dradenor.suite.modules.account.services.PermissionService;
import com.dradenor.suite.modules.md.domain.MaterialGroup;
import com.dradenor.suite.modules.md.domain.Organization;
import com.dradenor.suite.modules.md.domain.Region;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.modules.md.frontend.controls.select.single.CMaterialGroupSingleSelectImpl;
import com.dradenor.suite.modules.md.frontend.controls.select.single.COrganizationSingleSelectImpl;
import com.dradenor.suite.modules.md.frontend.controls.select.single.CRegionSingleSelectImpl;
import com.dradenor.suite.modules.md.frontend.controls.select.single.CSupplierSingleSelectImpl;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.editable.OnValueChangedProcessingMoment;
import com.dradenor.suite.view.controls.base.selectable.renderer.DefaultOptionRenderer;
import com.dradenor.suite.view.controls.button.CButton;
import com.dradenor.suite.view.controls.button.CButtonImpl;
import com.dradenor.suite.view.controls.dropdown.CDropDown;
import com.dradenor.suite.view.controls.dropdown.CDropDownImpl;
import com.dradenor.suite.view.controls.grid.CGrid;
import com.dradenor.suite.view.controls.grid.CGridImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.chapter.CMChapter;
import com.dradenor.suite.view.controls.layout.chapter.extensible.CExtensibleControlsChapterImpl;
import com.dradenor.suite.view.controls.layout.singlecolumn.CSingleColumnLayoutImpl;
import com.dradenor.suite.view.controls.layout.transparent.CTransparentLayoutImpl;
import com.dradenor.suite.view.controls.text.CTextField;
import com.dradenor.suite.view.controls.text.CTextFieldImpl;
import com.dradenor.suite.view.model.components.grid.IMGridRow;
import com.dradenor.suite.view.model.components.grid.simple.SimpleCollectionGrid;
import com.dradenor.suite.view.model.components.menu.ClickableMenuItem;
import com.dradenor.suite.view.model.components.menu.Menu;
import com.dradenor.suite.view.model.controls.button.base.Button;
import com.dradenor.suite.view.model.mainframe.content.modaldialog.IMModalDialog;
import com.dradenor.suite.view.model.mainframe.content.modaldialog.message.confirmation.ConfirmationDialog;
import com.dradenor.suite.view.model.mainframe.content.modaldialog.message.confirmation.IConfirmationDialog;
import com.dradenor.suite.view.model.mainframe.content.modaldialog.message.decision.DecisionDialog;
import com.dradenor.suite.view.model.mainframe.content.modaldialog.message.decision.IDecisionDialog;
import com.dradenor.suite.view.model.mainframe.content.modaldialog.message.notification.NotificationDialog;
import com.dradenor.suite.view.utils.captionmapper.PrefixCaptionMapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

import javax.annotation.Resource;

import org.apache.wicket.model.PropertyModel;

/**
 * Edits the restriction set of the Permission returned by getObject(). Each rebuild of the add
 * chapter creates a fresh restrictionToAdd, so every added restriction is a distinct instance.
 */
public class DtoPermissionRestrictionsSubTab extends DtoAbstractDomainObjectBox<Permission>{

    /**
     * Recreated on each object-based rebuild, matching the entity class. managePermissionMode and
     * the value-changed command read it after creation.
     */
    private CEntitySingleSelect affectedObjectSingleSelect = null;
    
    /**
     * Not injected here; it must be set through setPermissionsMetadataService before
     * initControlContainer runs, because both the grid rows and the type lookup use it.
     */
    private IPermissionsMetadataService permissionsMetadataService;
    
    /**
     * Injected by resource name and used only to ask whether a restriction's permission is an
     * external-entity permission when wrapping it for the grid.
     */
    @Resource(name = "permissionService")
    private PermissionService permissionService;

    /**
     * Refreshed on every reload of the add chapter. The drop-down renderers read its name lazily,
     * when they render, so they always see the latest lookup.
     */
    private ProtectedObjectType  protectedObjectType;

    /*
     * selected restriction
     */
    private RestrictionType restrictionType;
    /*
     * affected object by restriction (we can get necessary fields by it)
     */
    private IBasicEntity affectedObject;
    /*
     * restriction to add
     */
    private Restriction restrictionToAdd;

    /*
     * model of grid
     */
    private SimpleCollectionGrid<Restriction> restrictionGrid;
    /*
     * grid
     */
    private CGrid uiRestrictionGrid;
    /*
     * chapter, which contains combos, fields, button for adding restrictions to permission
     */
    private CMChapter<CMControl> addRestrictionChapter;

    /**
     * Mode ids for which an object-based restriction may be saved without an affected object.
     * managePermissionMode hides the object select for these, and
     * isRestrictionRequiredFieldsFilled accepts a null object id only for them.
     */
    private List<String> permissionModesWithNotRequiredoutAffectedObject = Arrays.asList(PermissionMode.NONE.getId(),PermissionMode.BELONGSTOANDCHILD.getId(),PermissionMode.BELONGSTO.getId());
    
    /**
     * Only the sub-tab caption key is set here; controls are built later by initControlContainer.
     */
    public DtoPermissionRestrictionsSubTab() {
        super(new TranslatableLabel("subtab.permission.restrictions"));
    }

    /**
     * Runs after the permission has been copied and lets the user choose whether the copied
     * restrictions are kept. Either way it ends by rebuilding the controls, so the grid matches
     * the permission's final restriction set.
     */
    public void onAfterCopy() {
        // Snapshot of the restrictions taken before the dialog opens. Clearing the live collection
        // on decline therefore cannot empty what approve would set.
        final Collection<Restriction> restrictionsToCopy = new HashSet<>();
        for (final Restriction restriction : getObject().getRestrictions()) {
            restrictionsToCopy.add(restriction);
        }

        // The user is asked only when there is something to keep; with no restrictions it clears
        // and rebuilds straight away.
        if (restrictionsToCopy.size() > 0) {
            final IDecisionDialog approveModalDialog = new DecisionDialog("message.subtab.permission.copy.title", "message.subtab.permission.copy.content");
            approveModalDialog.getApproveButton().setOnClickCommand(new ICommand() {
                @Override
                public void execute() {
                    // Approve stores the snapshot back on the permission, then rebuilds so the
                    // grid shows it.
                    getObject().setRestrictionsPublic(restrictionsToCopy);
                    initControlContainer();
                }
            });
            // The decline button also processes the form on submit, which the approve button does
            // not request.
            approveModalDialog.getDeclineButton().setOnClickCommand(new ICommand() {
                @Override
                public void execute() {
                    getObject().getRestrictions().clear();
                    initControlContainer();
                }
            }).setShouldProcessFormOnSubmit(true);
            getSubTabContainer().getFormPanel().getMainFrame().showModalDialog((IMModalDialog) approveModalDialog);
        }
        else {
            // With an empty snapshot this clear has nothing to remove, but the rebuild still
            // refreshes the grid and add chapter.
            getObject().getRestrictions().clear();
            initControlContainer();
        }
    }

    @Override
    protected void initControlContainer() {
        // Replaces any previous container, so each call starts the layout from scratch instead of
        // adding to it.
        final CMAutoControlsContainer<CMControl> controlsContainer = new CSingleColumnLayoutImpl();
        setControlContainer(controlsContainer);

        // Holds the grid under its own chapter title; the add chapter is added to the outer
        // container after it.
        CMAutoControlsContainer nestedContainer = new CTransparentLayoutImpl();
        nestedContainer.setLabelKey("subtub.permission.restrictions.allRestrictions.chapterTitle");
        controlsContainer.addControl(nestedContainer);

        // Reset so that the reload below picks the first restriction type available for the
        // protected object type.
        restrictionType = null;
        
        // Two columns, type and details. Their captions come from the prefix mapper, for example
        // the "type" column maps to "simpleTableColumn.permission.restriction.type".
        restrictionGrid = new SimpleCollectionGrid<>(new String[] { "type", "details" },
                new PrefixCaptionMapper("simpleTableColumn.permission.restriction."));

        // A permission with a null restriction collection simply yields an empty grid.
        if (getObject().getRestrictions() != null) {
            for (Restriction curRestriction : getObject().getRestrictions()) {
                // Each row wraps the restriction with the metadata service and the external-entity
                // flag computed for its own permission.
                restrictionGrid.addObject(new RestrictionWrapper(curRestriction, permissionsMetadataService, permissionService.isExternalEntityPermission(curRestriction.getPermission())));
            }
        }

        uiRestrictionGrid = new CGridImpl();
        uiRestrictionGrid.setObjectToModel(restrictionGrid);
        uiRestrictionGrid.setCaption(new TranslatableLabel("subtub.permission.restrictions.list"));
        restrictionGrid.getHeaderItem(restrictionGrid.getHeaderItemIds().get(0)).setWidth(300);
        restrictionGrid.getHeaderItem(restrictionGrid.getHeaderItemIds().get(0)).setWidth(300);

        // Removal acts only on the first selected row, and only after the user confirms. An empty
        // or null selection does nothing.
        final Menu gridBottomMenu = new Menu();
        gridBottomMenu.addMenuItem(new ClickableMenuItem(
                "subtub.permission.restrictions.remove",
                new ICommand() {
                    @Override
                    public void execute() {
                        if (restrictionGrid.getSelectedRows() != null && restrictionGrid.getSelectedRows().size() > 0) {
                            final IConfirmationDialog approveModalDialog = new ConfirmationDialog("message.approveDeletion.title", "message.approveDeletion.content");
                            approveModalDialog.getApproveButton().setOnClickCommand(new ICommand() {
                                @Override
                                public void execute() {
                                    // The grid row holds the wrapper, not the restriction, so the
                                    // wrapped restriction is unpacked to remove it from the
                                    // permission.
                                    RestrictionWrapper restrictionWrapper = (RestrictionWrapper) ((IMGridRow) restrictionGrid.getSelectedRows().get(0)).getObject();
                                    restrictionGrid.removeObject(restrictionWrapper);
                                    getObject().removeRestriction(restrictionWrapper.getRestriction());
                                    // Clearing the selection and flagging the grid changed makes
                                    // the UI redraw without the removed row.
                                    restrictionGrid.clearSelectedRows();
                                    uiRestrictionGrid.setModelChanged(true);
                                }
                            });
                            getSubTabContainer().getFormPanel().getMainFrame().showModalDialog((IMModalDialog) approveModalDialog);
                        }
                    }

                },
                false));
        restrictionGrid.setBottomMenu(gridBottomMenu);
        nestedContainer.addControl(uiRestrictionGrid);
        // The add chapter is built last so that it sits below the grid chapter.
        reloadControlsVisibilityAccordingToRestrictionType(controlsContainer);
    }

    /**
     * Rebuilds the add-restriction chapter for the current restrictionType. It is called from
     * initControlContainer, from the type drop-down's change command and after every successful
     * add.
     */
    private void reloadControlsVisibilityAccordingToRestrictionType(final CMAutoControlsContainer<CMControl> controlContainer) {
        // Removes the previous chapter first so that repeated calls replace it instead of stacking
        // a second copy.
        if (addRestrictionChapter != null) {
            controlContainer.removeControl(addRestrictionChapter);
        }

        // Looks up the metadata for the permission's protected object type. Its restriction list
        // decides both whether the chapter appears and which types it offers.
        protectedObjectType = permissionsMetadataService.findObjectType(getObject().getProtectedObjectType(), true);

        List<RestrictionType> availableRestrictionTypes = protectedObjectType.getRestrictions();

        // With no restriction types no add chapter is added, so the sub-tab shows only the grid.
        if (availableRestrictionTypes != null && availableRestrictionTypes.size() > 0) {
            // Keeps a type the user already chose across rebuilds; only a null type falls back to
            // the first one.
            if (restrictionType == null) {
                restrictionType = protectedObjectType.getRestrictions().get(0);
            }

            addRestrictionChapter = new CExtensibleControlsChapterImpl();
            addRestrictionChapter.setLabelKey("subtub.permission.restrictions.addRestriction.chapterTitle");
            controlContainer.addControl(addRestrictionChapter);

            CDropDown<RestrictionType> restrictionTypeDropDown = new CDropDownImpl<>();
            restrictionTypeDropDown.setLabelKey("subtub.permission.restrictions.restriction.type");
            restrictionTypeDropDown.setAvailableValues(availableRestrictionTypes);
            // Bound by property name to this sub-tab, so the drop-down reads and writes
            // restrictionType through the getter and setter at the end of the class.
            restrictionTypeDropDown.setModel(new PropertyModel(this, "restrictionType"));
            restrictionTypeDropDown.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
            restrictionTypeDropDown.setValueRenderer(new DefaultOptionRenderer<RestrictionType>() {

                @Override
                protected String representForDisplaying(RestrictionType value) {
                    return value.getTranslationKey();
                }
            }.setLocalizeDisplayingRepresentation(true));
            // A type change drops the chosen object and rebuilds the chapter. Because
            // restrictionType is now set, the rebuild keeps the user's choice and builds the
            // matching controls.
            restrictionTypeDropDown.setOnValueChangedCommand(new ICommand() {

                @Override
                public void execute() {
                    affectedObject = null;
                    reloadControlsVisibilityAccordingToRestrictionType(controlContainer);
                }
            });
            restrictionTypeDropDown.setAllowedNullSelection(false);
            addRestrictionChapter.addControl(restrictionTypeDropDown);

            // Exactly one of these three branches builds controls and a new restrictionToAdd,
            // according to the runtime class of the selected type.
            if (restrictionType instanceof ObjectBasedRestrictionType) {
                
                // The type names a basic-entity type. Its metadata class name picks which
                // single-select control to build.
                String basicEntityClassName  = permissionsMetadataService.findObjectType(((ObjectBasedRestrictionType)restrictionType).getTypeOfBasicEntity(), true).getClassName();
                restrictionToAdd = new ObjectBasedRestriction();
                String labelAffectedObject = "subtub.permission.restrictions.object.based.affected.object";
                // Each known class gets its own select bound to affectedObject, and the
                // restriction records a matching entity type name; for example a Region class
                // yields a region select and the name "Region".
                if (basicEntityClassName.equals(MaterialGroup.class.getName())) {
                    affectedObjectSingleSelect = new CMaterialGroupSingleSelectImpl();
                    affectedObjectSingleSelect.setModel(new PropertyModel(this, "affectedObject"));

                    ((ObjectBasedRestriction) restrictionToAdd).setTypeOfBasicEntity("MaterialGroup");
                } else if (basicEntityClassName.equals(Supplier.class.getName())) {
                    affectedObjectSingleSelect = new CSupplierSingleSelectImpl();
                    affectedObjectSingleSelect.setModel(new PropertyModel(this, "affectedObject"));

                    ((ObjectBasedRestriction) restrictionToAdd).setTypeOfBasicEntity("Supplier");
                } else if (basicEntityClassName.equals(Organization.class.getName())) {
                    affectedObjectSingleSelect = new COrganizationSingleSelectImpl();
                    affectedObjectSingleSelect.setModel(new PropertyModel(this, "affectedObject"));

                    ((ObjectBasedRestriction) restrictionToAdd).setTypeOfBasicEntity("Organization");
                } else if (basicEntityClassName.equals(Region.class.getName())) {
                    affectedObjectSingleSelect = new CRegionSingleSelectImpl();
                    affectedObjectSingleSelect.setModel(new PropertyModel(this, "affectedObject"));

                    ((ObjectBasedRestriction) restrictionToAdd).setTypeOfBasicEntity("Region");
                }
                // These settings apply to whichever select the branch above created.
                affectedObjectSingleSelect.setLabelKey(labelAffectedObject);
                affectedObjectSingleSelect.addRestrictionsCriteria(new AlwaysTrueRestrictionsCriteriaCallback());
                // Converts the selection into a DynamicReference of the entity's class name and
                // id; clearing the selection stores a null reference.
                affectedObjectSingleSelect.setOnValueChangedCommand(new ICommand() {

                    @Override
                    public void execute() {
                        affectedObject = (IBasicEntity) affectedObjectSingleSelect.getObjectFromModel();

                        DynamicReference reference = null;

                        if (affectedObject != null) {
                            reference = new DynamicReference(affectedObject.getClass().getName(), affectedObject.getId());
                        }

                        ((ObjectBasedRestriction) restrictionToAdd).setRelatedObject(reference);

                        // Reset after the reference is copied into restrictionToAdd.
                        affectedObjectSingleSelect.setModelChanged(false);
                    }
                });
                affectedObjectSingleSelect.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);


                // Overrides isChanged so this drop-down never reports itself as changed; the
                // attribute and account drop-downs below do the same.
                CDropDown<String> relationDropDown = new CDropDownImpl<String>() {

                    public boolean isChanged() {
                            return false;
                    }
                };
                relationDropDown.setLabelKey("subtub.permission.restrictions.object.based.relationship");
                final List<String> relations = ((ObjectBasedRestrictionType)restrictionType).getRelations();
                // Defaults the relationship to the first allowed relation so that the drop-down
                // starts with a value.
                if (relations.size() > 0) {
                    ((ObjectBasedRestriction) restrictionToAdd).setRelationship(relations.get(0));
                }
                relationDropDown.setAvailableValues(relations);
                // Binds straight to the pending restriction's relationship property, not to a
                // field of this sub-tab.
                relationDropDown.setModel(new PropertyModel(restrictionToAdd, "relationship"));
                relationDropDown.setAllowedNullSelection(false);
                relationDropDown.setValueRenderer(new DefaultOptionRenderer<String>() {

                    @Override
                    protected String representForDisplaying(String value) {
                        return new StringBuilder("permission.dropDown.relation.").append(protectedObjectType.getName()).append(".").append(value).toString();
                    }
                }.setLocalizeDisplayingRepresentation(true));
                relationDropDown.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
                // Changing the relation discards the chosen object and its reference, so the user
                // must choose an object again for the new relation.
                relationDropDown.setOnValueChangedCommand(new ICommand() {

                    @Override
                    public void execute() {
                        affectedObject = null;
                        ((ObjectBasedRestriction) restrictionToAdd).setRelatedObject(null);
                    }
                });
                addRestrictionChapter.addControl(relationDropDown);

                // Modes are offered as strings built with toString, and the first one becomes the
                // default permission mode of the new restriction.
                final List<String> supportedModesStringList = new ArrayList<>();
                for (PermissionMode supportedMode : ((ObjectBasedRestrictionType)restrictionType).getSupportedModes()) {
                    supportedModesStringList.add(supportedMode.toString());
                }
                final CDropDown<String> permissionModeDropDown = new CDropDownImpl<String>() {

                    public boolean isChanged() {
                            return false;
                    }
                };
                permissionModeDropDown.setLabelKey("subtub.permission.restrictions.object.based.permission.mode");
                permissionModeDropDown.setAvailableValues(supportedModesStringList);

                if (supportedModesStringList.size() > 0) {
                    ((ObjectBasedRestriction)restrictionToAdd).setPermissionMode(supportedModesStringList.get(0));
                }

                permissionModeDropDown.setModel(new PropertyModel(restrictionToAdd, "permissionMode"));
                permissionModeDropDown.setAllowedNullSelection(false);
                // The label key is built from the mode string, for example
                // "permission.dropDown.mode." followed by the value.
                permissionModeDropDown.setValueRenderer(new DefaultOptionRenderer<String>() {

                    @Override
                    protected String representForDisplaying(String value) {
                        return new StringBuilder("permission.dropDown.mode.").append(value).toString();
                    }
                }.setLocalizeDisplayingRepresentation(true));
                permissionModeDropDown.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
                permissionModeDropDown.setOnValueChangedCommand(new ICommand() {

                    @Override
                    public void execute() {
                        managePermissionMode(permissionModeDropDown);
                    }
                });
                // Runs the change command once now, so the object select starts shown or hidden to
                // match the default mode.
                permissionModeDropDown.getOnValueChangedCommand().execute();
                addRestrictionChapter.addControl(permissionModeDropDown);
                // The object select is added after the mode drop-down, below the controls that
                // decide whether it is shown.
                addRestrictionChapter.addControl(affectedObjectSingleSelect);
            }
            else if (restrictionType instanceof AccountBasedRestrictionType) {
                // No relationship default is written in this branch. Until one is set, the add
                // button's check rejects the restriction.
                restrictionToAdd = new AccountBasedRestriction();
                CDropDown<String> relationship = new CDropDownImpl<String>() {

                    public boolean isChanged() {
                            return false;
                    }
                };
                relationship.setLabelKey("subtub.permission.restrictions.account.based.relationship");
                // Values come from the account-based type's available relations, and the label key
                // joins the protected object type name and the value.
                relationship.setAvailableValues(((AccountBasedRestrictionType)restrictionType).getAvailableRelations());
                relationship.setModel(new PropertyModel(restrictionToAdd, "relationship"));
                relationship.setAllowedNullSelection(false);
                relationship.setValueRenderer(new DefaultOptionRenderer<String>() {

                    @Override
                    protected String representForDisplaying(String value) {
                        return new StringBuilder("permission.dropDown.accountRelation.").append(protectedObjectType.getName()).append(".").append(value).toString();
                    }
                }.setLocalizeDisplayingRepresentation(true));
                addRestrictionChapter.addControl(relationship);
            }
            else if (restrictionType instanceof AttributeBasedRestrictionType) {
                // Attribute-based restrictions need an attribute, an operator and a value. The
                // value is edited either in a text field or in an enum drop-down, depending on the
                // attribute's class.
                restrictionToAdd = new AttributeBasedRestriction();

                CDropDown<String> attribute =  new CDropDownImpl<String>() {

                    public boolean isChanged() {
                            return false;
                    }
                };
                attribute.setLabelKey("subtub.permission.restrictions.attribute.based.attribute");
                // Uses the keys of the type's attribute map; when that map is missing or empty it
                // falls back to the protected object type's key attributes.
                List<String> values = getKeyAttributes();
                if(values.size() == 0) {
                    values = protectedObjectType.getKeyAttributes();
                }
                attribute.setAvailableValues(values);
                // Defaults the attribute to the first entry so that the operator and value
                // controls can be set up for it at once.
                if(values.size() > 0) {
                    ((AttributeBasedRestriction)restrictionToAdd).setAttribute(values.get(0));
                }
                attribute.setModel(new PropertyModel(restrictionToAdd, "attribute"));
                attribute.setAllowedNullSelection(false);
                attribute.setValueRenderer(new DefaultOptionRenderer<String>() {

                    @Override
                    protected String representForDisplaying(String value) {
                        return new StringBuilder("permission.dropDown.attribute.").append(protectedObjectType.getName()).append(".").append(value).toString();
                    }
                }.setLocalizeDisplayingRepresentation(true));
                addRestrictionChapter.addControl(attribute);

                // Starts with no values; manageAttributeOperator fills them from the selected
                // attribute's class. Its renderer shows the condition without localizing it.
                final CDropDown<Condition> operatorDropDownField =  new CDropDownImpl<Condition>() {

                    public boolean isChanged() {
                            return false;
                    }
                };
                operatorDropDownField.setLabelKey("subtub.permission.restrictions.attribute.based.operator");

                operatorDropDownField.setModel(new PropertyModel(restrictionToAdd, "operator"));
                operatorDropDownField.setAllowedNullSelection(false);
                operatorDropDownField.getValueRenderer().setLocalizeDisplayingRepresentation(false);
                addRestrictionChapter.addControl(operatorDropDownField);

                // The text field and the value drop-down below both bind to the same value
                // property; manageAttributeValue shows only one of them at a time.
                CTextField<String> valueTxtField = new CTextFieldImpl();
                valueTxtField.setLabelKey("subtub.permission.restrictions.attribute.based.value");
                valueTxtField.setModel(new PropertyModel(restrictionToAdd, "value"));

                addRestrictionChapter.addControl(valueTxtField);

                final CDropDown<String> valueDropDownField =  new CDropDownImpl<String>() {

                    public boolean isChanged() {
                            return false;
                    }
                };
                valueDropDownField.setLabelKey("subtub.permission.restrictions.attribute.based.value");

                valueDropDownField.setModel(new PropertyModel(restrictionToAdd, "value"));
                valueDropDownField.setAllowedNullSelection(false);
                valueDropDownField.setValueRenderer(new DefaultOptionRenderer<String>() {

                    @Override
                    protected String representForDisplaying(String value) {
                        return new StringBuilder("permission.dropDown.attributeEnumValue.").append(value).toString();
                    }
                }.setLocalizeDisplayingRepresentation(true));
                addRestrictionChapter.addControl(valueDropDownField);

                // On every attribute change both the operator list and the value control are
                // recalculated for the new attribute.
                attribute.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
                attribute.setOnValueChangedCommand(new ICommand() {

                    @Override
                    public void execute() {
                        manageAttributeOperator(operatorDropDownField, attribute.getValue());
                        manageAttributeValue(valueDropDownField, valueTxtField, attribute.getValue());
                    }
                });
                // Runs once for the default attribute so that the operator list and the value
                // control are correct before any user change.
                attribute.getOnValueChangedCommand().execute();
            }

            // Links the pending restriction to the edited permission before it can be added.
            restrictionToAdd.setPermission(getObject());
            // This check repeats the earlier one, so the add button is built whenever any
            // restriction type exists.
            if (availableRestrictionTypes != null && availableRestrictionTypes.size() > 0) {
                CButton addButton = new CButtonImpl();
                addButton.setObjectToModel(new Button("subtub.permission.restrictions.add", new ICommand() {

                    @Override
                    public void execute() {
                        // The restriction is added only after the type-specific required fields
                        // pass; otherwise a notification dialog explains that fields are missing.
                        if (isRestrictionRequiredFieldsFilled(restrictionToAdd)) {
                            getObject().addRestriction(restrictionToAdd);
                            restrictionGrid.clearSelectedRows();
                            // The grid row is added in the same way as in initControlContainer, so
                            // a new restriction looks exactly like a loaded one.
                            restrictionGrid.addObject(new RestrictionWrapper(restrictionToAdd, permissionsMetadataService, permissionService.isExternalEntityPermission(restrictionToAdd.getPermission())));
                            uiRestrictionGrid.setModelChanged(true);
                            affectedObject = null;
                            // The rebuild creates a fresh restrictionToAdd. Without it, further
                            // edits would change the restriction just added to the permission.
                            reloadControlsVisibilityAccordingToRestrictionType((CMAutoControlsContainer<CMControl>) getControlContainer());
                        }
                        else {
                            getSubTabContainer().getFormPanel().getMainFrame().showModalDialog(new NotificationDialog(
                                    "message.specifyAllRestrictionFields.title",
                                    "message.specifyAllRestrictionFields.content"));
                        }
                    }
                }));
                addRestrictionChapter.addControl(addButton);
            }
        }
    }

    /**
     * Returns a new list of the attribute-based type's attribute names, or an empty list when the
     * type has no attribute map. The caller must ensure restrictionType is attribute-based,
     * because it is cast without a check.
     */
    private List<String> getKeyAttributes() {
        List<String> keyAttributes = new ArrayList<>();
        if (((AttributeBasedRestrictionType)restrictionType).getAttributes() != null) {
            keyAttributes.addAll(((AttributeBasedRestrictionType) restrictionType).getAttributes().keySet());
        }

        return keyAttributes;
    }

    /**
     * Manages logic according to selected permission mode.
     * 
     * @param permissionModeDropDown object container
     */
    private void managePermissionMode(CDropDown permissionModeDropDown) {
        // Returns early when no object select has been created yet.
        if (affectedObjectSingleSelect == null) {
            return;
        }

        // The object select is shown and active only for modes outside the optional-object list;
        // for example, a mode whose id is in that list hides it.
        showAndActiveControl(affectedObjectSingleSelect, !permissionModesWithNotRequiredoutAffectedObject.contains(permissionModeDropDown.getValue()));
    }

    /**
     * Manages logic according to selected attribute.
     *
     * @param operatorDropDownField operator drop down
     * @param attributeValue selected attribute value
     */
    private void manageAttributeOperator(CDropDown operatorDropDownField, String attributeValue) {
        // String conditions are the default whenever the attribute has no mapped class or an
        // unrecognised one.
        List<Condition> operatorValues = Arrays.asList(Condition.STRING_FILTER_CONDITIONS);

        if (((AttributeBasedRestrictionType) restrictionType).getAttributes() != null) {
            // The mapped class decides the operators. An enum class gets enum conditions, except
            // BooleanType, which allows only EQUALS. Number and String are matched with equals, so
            // a subclass such as Integer falls back to the string default.
            Class clazz = ((AttributeBasedRestrictionType) restrictionType).getAttributes().get(attributeValue);

            if (clazz != null) {
                if (clazz.isEnum()) {
                    if (BooleanType.class.equals(clazz)) {
                        operatorValues = Arrays.asList(Condition.EQUALS);
                    }
                    else {
                        operatorValues = Arrays.asList(Condition.ENUM_FILTER_CONDITIONS);
                    }
                }
                else if (clazz.equals(Number.class)) {
                    operatorValues = Arrays.asList(Condition.NUMERIC_FILTER_CONDITIONS);
                }
                else if (clazz.equals(String.class)) {
                    operatorValues = Arrays.asList(Condition.STRING_FILTER_CONDITIONS);
                }
            }
        }

        // The operator list is replaced, and the pending restriction's operator is set to the
        // first entry so that it never keeps an operator from a previous attribute.
        operatorDropDownField.setAvailableValues(operatorValues);
        if (operatorValues.size() > 0) {
            ((AttributeBasedRestriction) restrictionToAdd).setOperator(operatorValues.get(0));
        }
    }

    /**
     * Manages logic according to selected attribute.
     *
     * @param valueDropDownField value if drop down
     * @param valueTextField value if text field
     * @param attributeValue selected attribute value
     */
    private void manageAttributeValue(CDropDown<String> valueDropDownField, CTextField<String> valueTextField, String attributeValue) {
        // With no attribute map, the free-text value field is used.
        if (((AttributeBasedRestrictionType) restrictionType).getAttributes() == null) {
            showAndActiveControl(valueDropDownField, false);
            showAndActiveControl(valueTextField, true);

            return;
        }

        Class clazz = ((AttributeBasedRestrictionType) restrictionType).getAttributes().get(attributeValue);

        // Only enum attributes switch to the value drop-down; every other or unmapped class uses
        // the text field.
        if (clazz != null && clazz.isEnum()) {
            showAndActiveControl(valueDropDownField, true);
            showAndActiveControl(valueTextField, false);

            // Cleared first so that an enum with no constants leaves an empty list instead of
            // values from the previous attribute.
            valueDropDownField.setAvailableValues(new ArrayList<String>());

            Object[] enumValues = clazz.getEnumConstants();

            if (enumValues != null && enumValues.length > 0) {
                List<String> enumValuesAsString = new ArrayList<>();

                // Offered values are the constants' toString results; the renderer then prefixes
                // them with "permission.dropDown.attributeEnumValue.".
                for (Object o : enumValues) {
                    enumValuesAsString.add(o.toString());
                }

                valueDropDownField.setAvailableValues(enumValuesAsString);
            }
        }
        else {
            showAndActiveControl(valueDropDownField, false);
            showAndActiveControl(valueTextField, true);
        }
    }

    /**
     * Set control as active and visible or inactive and invisible.
     *
     * @param control control to be modified
     * @param value is control visible
     */
    private void showAndActiveControl(CMControl control, boolean value) {
        // State and visibility always change together, so a hidden control is also inactive and a
        // shown one is active.
        if (value) {
            control.setState(CControl.ControlState.ACTIVE);
        }
        else {
            control.setState(CControl.ControlState.INACTIVE);
        }

        control.setVisible(value);
    }

    /**
     * Checks only the field each type requires. An object-based restriction may lack an object id
     * only when its permission mode is in the optional-object list; an account-based one needs a
     * relationship; an attribute-based one needs a value. Any other restriction class passes.
     */
    public boolean isRestrictionRequiredFieldsFilled(Restriction restrictionToAdd) {
        if (restrictionToAdd instanceof ObjectBasedRestriction) {
            if (((ObjectBasedRestriction) restrictionToAdd).getObjectId() == null) {
                return permissionModesWithNotRequiredoutAffectedObject.contains(((ObjectBasedRestriction) restrictionToAdd).getPermissionMode());
            }
        }
        else if (restrictionToAdd instanceof AccountBasedRestriction) {
            if (((AccountBasedRestriction) restrictionToAdd).getRelationship() == null) {
                return false;
            }
        }
        else if (restrictionToAdd instanceof AttributeBasedRestriction) {
            if (((AttributeBasedRestriction) restrictionToAdd).getValue() == null) {
                return false;
            }
        }

        // Reached when the required field is present, or when the restriction is none of the three
        // known classes.
        return true;
    }

    /**
     * Must be called before the controls are built, because both initControlContainer and the
     * reload use this service.
     */
    public void setPermissionsMetadataService(IPermissionsMetadataService permissionsMetadataService) {
        this.permissionsMetadataService = permissionsMetadataService;
    }

    /**
     * These accessors are what the type drop-down's PropertyModel reads and writes by the name
     * "restrictionType".
     */
    public RestrictionType getRestrictionType() {
        return restrictionType;
    }

    public void setRestrictionType(RestrictionType restrictionType) {
        this.restrictionType = restrictionType;
    }
}
