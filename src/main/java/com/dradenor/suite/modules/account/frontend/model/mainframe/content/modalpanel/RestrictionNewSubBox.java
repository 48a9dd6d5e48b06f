/*
 * Builds a modal sub-box in which a user composes one new restriction for a given permission. Each
 * show rebuilds the controls. The permission's protected object type is resolved and its
 * restriction types are filtered by the permission level. The chosen type then decides which
 * dropdowns and fields are bound, through Wicket PropertyModels, to a new restriction object.
 * Value-change commands show or hide dependent controls, and a type change rebuilds the whole
 * form. The toolbar buttons close or re-show the box and run caller-supplied save, save-and-new
 * and cancel commands, which read the result through getRestrictionToAdd.
 */
package com.dradenor.suite.modules.account.frontend.model.mainframe.content.modalpanel;

import com.dradenor.suite.common.exception.infrastructure.InfrastructureException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.datasource.filter.Condition;
import com.dradenor.suite.frontend.controls.dropdown.entity.CEntityDropDownImpl;
import com.dradenor.suite.frontend.controls.select.single.CEntitySingleSelect;
import com.dradenor.suite.frontend.controls.utils.IEntitySingleSelectLocator;
import com.dradenor.suite.kernel.domain.DynamicReference;
import com.dradenor.suite.kernel.domain.IBasicEntity;
import com.dradenor.suite.kernel.domain.utils.DomainObjectConversionUtil;
import com.dradenor.suite.kernel.hibernate.datasource.AlwaysTrueRestrictionsCriteriaCallback;
import com.dradenor.suite.kernel.util.StringRepresentableAscComparator;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;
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
import com.dradenor.suite.modules.account.domain.ReportRestrictionType;
import com.dradenor.suite.modules.account.domain.Restriction;
import com.dradenor.suite.modules.account.domain.RestrictionType;
import com.dradenor.suite.modules.account.domain.RoleBasedRestriction;
import com.dradenor.suite.modules.account.domain.RoleBasedRestrictionType;
import com.dradenor.suite.modules.account.services.IAffectedObjectDropDownLoader;
import com.dradenor.suite.modules.account.services.IPermissionsMetadataService;
import com.dradenor.suite.modules.account.services.PermissionService;
import com.dradenor.suite.modules.participant.IWorkflowRole;
import com.dradenor.suite.modules.report.definition.IReportRegistryUtil;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.checkable.CCheckable;
import com.dradenor.suite.view.controls.base.editable.OnValueChangedProcessingMoment;
import com.dradenor.suite.view.controls.base.selectable.renderer.DefaultOptionRenderer;
import com.dradenor.suite.view.controls.dropdown.CDropDown;
import com.dradenor.suite.view.controls.dropdown.CDropDownImpl;
import com.dradenor.suite.view.controls.layout.chapter.CMChapter;
import com.dradenor.suite.view.controls.layout.chapter.extensible.CExtensibleControlsChapterImpl;
import com.dradenor.suite.view.controls.layout.singlecolumn.CMSingleColumnLayout;
import com.dradenor.suite.view.controls.layout.singlecolumn.CSingleColumnLayoutImpl;
import com.dradenor.suite.view.controls.text.CTextField;
import com.dradenor.suite.view.controls.text.CTextFieldImpl;
import com.dradenor.suite.view.model.common.action.Action;
import com.dradenor.suite.view.model.components.common.reference.BoxReference;
import com.dradenor.suite.view.model.components.common.reference.IViewComponentReference;
import com.dradenor.suite.view.model.components.subtab.SubBox;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.AddToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.CancelToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.SaveToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.formpanel.IMFormPanel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.apache.wicket.model.PropertyModel;

/**
 * Holds the restriction being composed and the selection state, restriction type and affected
 * object, that outlives each rebuild of the controls.
 */
public class RestrictionNewSubBox extends SubBox{
	
	/**
	 * Runs after the box closes when save and close is pressed; while it is null, that button only
	 * closes the box.
	 */
	private ICommand onSaveCommand;
	
	/**
	 * Runs when save and new is pressed, before the box is shown again; while it is null, that
	 * button does nothing.
	 */
	private ICommand createNewCommand; 
	
	/**
	 * Runs after the box closes on cancel; may stay null.
	 */
	private ICommand onCancelCommand;
	
	/**
	 * Starts as ACTIVE and is read and written here only through the fluent getter and setter.
	 */
	private CControl.ControlState controlsState = CControl.ControlState.ACTIVE;	
	
	private IPermissionsMetadataService permissionsMetadataService;	
	private PermissionService permissionsService;
	
	/**
	 * Resolved again at the start of every rebuild from the current permission; the dropdown
	 * renderers read it when they build translation keys.
	 */
	private ProtectedObjectType protectedObjectType;
	/**
	 * Bound by field name to the type dropdown, so it keeps the user's choice across rebuilds and
	 * across save and new.
	 */
	private RestrictionType restrictionType;
	/**
	 * Entity picked in the affected object control; cleared when the restriction type or relation
	 * changes and on save and new.
	 */
	private IBasicEntity affectedObject;
	/**
	 * Target object of all the PropertyModels; it is replaced by a new instance on every rebuild
	 * that has available types, so callers must read it before the next show.
	 */
	private Restriction restrictionToAdd;
	private Permission curPermission;	
	/**
	 * Recreated on each rebuild; holds the type dropdown followed by the controls of the selected
	 * type.
	 */
	private CMChapter<CMControl> addRestrictionChapter;

	// permission modes for which the affected object control is hidden
	private List<String> permissionModesWithNotRequiredoutAffectedObject = Arrays.asList( PermissionMode.NONE.getId(),
	PermissionMode.BELONGSTOANDCHILD.getId(),PermissionMode.BELONGSTO.getId() );
	
	private IEntitySingleSelectLocator singleSelectLocator;
	private IReportRegistryUtil reportRegistryUtil;
	IAffectedObjectDropDownLoader affectedObjectDropDownLoader;

	public RestrictionNewSubBox(TranslatableLabel title, Permission permission, IPermissionsMetadataService permissionsMetadataService, PermissionService permissionsService, IEntitySingleSelectLocator singleSelectLocator, IReportRegistryUtil reportRegistryUtil, IAffectedObjectDropDownLoader affectedObjectDropDownLoader) {
		super();
		
		// Buttons are added before the services are stored; this is fine because their commands
		// read fields only when clicked.
		initButtons();		
		
		setTitle( title );
		
		this.permissionsMetadataService = permissionsMetadataService;
		this.permissionsService = permissionsService;
		// Its protected object type and level drive every rebuild, so it must be set before show
		// is called.
		this.curPermission = permission;
		this.singleSelectLocator = singleSelectLocator;
		this.reportRegistryUtil = reportRegistryUtil;
		this.affectedObjectDropDownLoader =  affectedObjectDropDownLoader;
	}
	
	protected void initControlsContainer() {		
		CMSingleColumnLayout<CMControl> controlsContainer = new CSingleColumnLayoutImpl();
		
		// A new container on each call replaces the previous controls; this is what lets the type
		// dropdown rebuild the form by calling this method again.
		setControlContainer(controlsContainer);
		
		// The external-entity flag from the permission service decides which metadata is searched
		// for the object type.
		this.protectedObjectType = permissionsMetadataService.findObjectType( curPermission.getProtectedObjectType(), permissionsService.isExternalEntityPermission( curPermission ) );
		
		CMControl affectedObjectControl;
		
		List<RestrictionType> availableRestrictionTypes = getAvailableRestrictionTypes();
		
		// With no accepted types the container stays empty and restrictionToAdd keeps whatever
		// value it had, which is null on the first show.
		if( availableRestrictionTypes != null && availableRestrictionTypes.size() > 0 ){
			// The dropdown writes the user's choice into restrictionType, so this fallback to the
			// first accepted type applies only while nothing has been chosen yet.
			if( restrictionType == null ){
				restrictionType = availableRestrictionTypes.get( 0 );
			}
			
			addRestrictionChapter = new CExtensibleControlsChapterImpl();			
			addRestrictionChapter.setLabelKey( "subtub.permission.restrictions.addRestriction.chapterTitle" );								
			controlsContainer.addControl( addRestrictionChapter );
			
			CDropDown<RestrictionType> restrictionTypeDropDown = new CDropDownImpl<>();
			restrictionTypeDropDown.setLabelKey( "subtub.permission.restrictions.restriction.type" );			
			restrictionTypeDropDown.setAvailableValues( availableRestrictionTypes );
			// PropertyModel resolves restrictionType by name on this box, so renaming that field
			// breaks the binding; the same holds for the property names used on restrictionToAdd
			// below.
			restrictionTypeDropDown.setModel( new PropertyModel<>( this, "restrictionType" ) );
			restrictionTypeDropDown.setOnValueChangedProcessingMoment( OnValueChangedProcessingMoment.IMMEDIATELY );
			restrictionTypeDropDown.setValueRenderer( new DefaultOptionRenderer<RestrictionType>(){

				@Override
				protected String representForDisplaying(RestrictionType value) {
					// Returns a translation key, which the renderer localizes because
					// setLocalizeDisplayingRepresentation is true.
					return value.getTranslationKey();
				}

			}.setLocalizeDisplayingRepresentation( true ) );
						
			restrictionTypeDropDown.setOnValueChangedCommand( new ICommand(){
				@Override
				public void execute() {
					// The old affected object belongs to the previous type's entity class, so it
					// is dropped before the full rebuild creates a new restriction and new
					// controls.
					affectedObject = null;
					initControlsContainer();					
				}				
			});

			restrictionTypeDropDown.setAllowedNullSelection( false );
			
			addRestrictionChapter.addControl( restrictionTypeDropDown );
			
			if( restrictionType instanceof ObjectBasedRestrictionType ){
				
				// The restriction type names its entity type, which is resolved through the
				// metadata service to the class name used for both the stored entity name and the
				// reference.
				String basicEntityClassName = permissionsMetadataService.findObjectType( ((ObjectBasedRestrictionType) restrictionType).getTypeOfBasicEntity(), permissionsService.isExternalEntityPermission( curPermission ) ).getClassName();
				
				restrictionToAdd = new ObjectBasedRestriction();

				((ObjectBasedRestriction)restrictionToAdd).setTypeOfBasicEntity( MetadataUtil.getStaticEntityByClassName(basicEntityClassName).getName()  );

				// Pairs the entity class name with the new restriction's object id; the affected
				// object control uses the class name to choose its kind and the id for any
				// preselection.
				DynamicReference dynamicReference = new DynamicReference(basicEntityClassName, ((ObjectBasedRestriction)restrictionToAdd).getObjectId());

				affectedObjectControl =  getAffectedObjectControl( dynamicReference );

				// isChanged is overridden to report false for this dropdown, as it is for the
				// other type-specific dropdowns below.
				CDropDown<String> relationDropDown = new CDropDownImpl<String>(){

					public boolean isChanged() {
						return false;
					}

				};
				relationDropDown.setLabelKey( "subtub.permission.restrictions.object.based.relationship" );
				
				List<String> relations = ((ObjectBasedRestrictionType)restrictionType).getRelations();
				
				// The first relation becomes the default so the non-null dropdown starts with a
				// value; an empty list leaves the relationship unset.
				if( relations.size() > 0 ){
					((ObjectBasedRestriction)restrictionToAdd).setRelationship( relations.get( 0 ) );
				}				
				
				relationDropDown.setAvailableValues( relations );
				relationDropDown.setModel( new PropertyModel<>( restrictionToAdd, "relationship" ) );
				relationDropDown.setAllowedNullSelection( false );
				relationDropDown.setValueRenderer(new DefaultOptionRenderer<String>(){

					@Override
					protected String representForDisplaying(String value) {
						// Example: type name Document and value co-owner give
						// permission.dropDown.relation.Document.co.owner. Spaces and hyphens
						// anywhere in the key, including in the type name, become dots.
						String key = "permission.dropDown.relation." + protectedObjectType.getName() + "." + value;
						
						key = key.replace( " ", "." );
						key = key.replace( "-", "." );
						
						return key;
					}

				}.setLocalizeDisplayingRepresentation( true ));
				relationDropDown.setOnValueChangedProcessingMoment( OnValueChangedProcessingMoment.IMMEDIATELY );
				
				relationDropDown.setOnValueChangedCommand( new ICommand() {
					
					@Override
					public void execute() {
						// A new relation invalidates the chosen object, so both the cached entity
						// and the restriction's related object reference are cleared; the control
						// itself is not rebuilt.
						affectedObject = null;
						((ObjectBasedRestriction)restrictionToAdd).setRelatedObject(null);
					}
				});
				
				addRestrictionChapter.addControl( relationDropDown );
				
				List<String> supportedModesStringList = new ArrayList<>();
				
				// Modes are offered as their toString values, and those strings are what
				// managePermissionMode compares against the hidden-mode list.
				for (PermissionMode supportedMode : ((ObjectBasedRestrictionType)restrictionType).getSupportedModes()) {
					supportedModesStringList.add(supportedMode.toString());
				}				
			
				final CDropDown<String> permissionModeDropDown = new CDropDownImpl<String>(){

					public boolean isChanged() {
						return false;
					}

				};
				permissionModeDropDown.setLabelKey( "subtub.permission.restrictions.object.based.permission.mode" );				
				permissionModeDropDown.setAvailableValues( supportedModesStringList );
				// The first supported mode is the default; with no modes, permissionMode is left
				// unset.
				if( supportedModesStringList.size() > 0 ){
					((ObjectBasedRestriction)restrictionToAdd).setPermissionMode( supportedModesStringList.get( 0 ) );
				}				
				permissionModeDropDown.setModel( new PropertyModel<>( restrictionToAdd, "permissionMode" ) );
				permissionModeDropDown.setAllowedNullSelection( false );
				permissionModeDropDown.setValueRenderer(new DefaultOptionRenderer<String>(){

					@Override
					protected String representForDisplaying(String value) {
						return "permission.dropDown.mode." + value;
					}

				}.setLocalizeDisplayingRepresentation( true ));
				permissionModeDropDown.setOnValueChangedProcessingMoment( OnValueChangedProcessingMoment.IMMEDIATELY );
				
				permissionModeDropDown.setOnValueChangedCommand( new ICommand() {
					
					@Override
					public void execute() {
						// Hides the affected object control for the modes in the hidden-mode list
						// and shows it for every other mode.
						managePermissionMode( permissionModeDropDown, affectedObjectControl );						
					}
				});
				
				// Running the command once here sets the affected object control's visibility for
				// the default mode before the form is displayed.
				permissionModeDropDown.getOnValueChangedCommand().execute();				
				
				addRestrictionChapter.addControl( permissionModeDropDown );
				
				// The affected object control goes last, after the mode dropdown that decides its
				// visibility.
				addRestrictionChapter.addControl( affectedObjectControl );				
			}
			else
				if( restrictionType instanceof AccountBasedRestrictionType ){
					
					// Account-based restrictions bind relationship and, when the type lists roles,
					// role.
					restrictionToAdd = new AccountBasedRestriction();

					CDropDown<String> relationship  = new CDropDownImpl<String>(){

						public boolean isChanged() {
							return false;
						}

					};
					relationship.setLabelKey( "subtub.permission.restrictions.account.based.relationship" );					
					relationship.setAvailableValues( ((AccountBasedRestrictionType)restrictionType).getAvailableRelations() );					
					relationship.setModel( new PropertyModel<>( restrictionToAdd, "relationship" ) );
					relationship.setAllowedNullSelection( false );
					relationship.setValueRenderer(new DefaultOptionRenderer<String>(){

						@Override
						protected String representForDisplaying(String value) {
							String key = "permission.dropDown.accountRelation." + protectedObjectType.getName() + "." + value;
							
							key = key.replace( " ", "." );
							key = key.replace( "-", "." );
							
							return key;
						}

					}.setLocalizeDisplayingRepresentation( true ));
					addRestrictionChapter.addControl( relationship );
					
					
					List<String> availableRoles = ((AccountBasedRestrictionType)restrictionType).getAvailableRoles();
					
					// The role dropdown is added only when the type lists at least one role;
					// otherwise the role property is never bound.
					if(availableRoles != null && availableRoles.size() > 0){
						CDropDown<String> roleDropDown  = new CDropDownImpl<String>(){
	
							public boolean isChanged() {
								return false;
							}
	
						};
						roleDropDown.setLabelKey( "subtub.permission.restrictions.role.based.participant" );						
						roleDropDown.setAvailableValues( availableRoles );					
						roleDropDown.setModel( new PropertyModel<>( restrictionToAdd, "role" ) );
						roleDropDown.setAllowedNullSelection( false );
						roleDropDown.setValueRenderer(new DefaultOptionRenderer<String>(){
	
							@Override
							protected String representForDisplaying(String value) {
								String key = "permission.dropDown.participantRole." + protectedObjectType.getName() + "." + value;
								
								key = key.replace( " ", "." );
								key = key.replace( "-", "." );
								
								return key;
							}
	
						}.setLocalizeDisplayingRepresentation( true ));
						addRestrictionChapter.addControl( roleDropDown );						
					}					
				}				
				else
					if( restrictionType instanceof RoleBasedRestrictionType ){
						
						restrictionToAdd = new RoleBasedRestriction();

						CDropDown<String> participant  = new CDropDownImpl<String>(){

							public boolean isChanged() {
								return false;
							}

						};
						participant.setLabelKey( "subtub.permission.restrictions.role.based.participant" );
						
						List<String> availableRoles = new ArrayList<>();
						
						// Workflow roles are offered by id, so the participant property stores a
						// role id string.
						for (IWorkflowRole role : ((RoleBasedRestrictionType)restrictionType).getAvailableRoles()) {
							availableRoles.add(role.getId());
						}
						
						participant.setAvailableValues( availableRoles );					
						participant.setModel( new PropertyModel<>( restrictionToAdd, "participant" ) );
						participant.setAllowedNullSelection( false );
						participant.setValueRenderer(new DefaultOptionRenderer<String>(){

							@Override
							protected String representForDisplaying(String value) {
								String key = "permission.dropDown.role." + protectedObjectType.getName() + "." + value;
								
								key = key.replace( " ", "." );
								key = key.replace( "-", "." );
								
								return key;
							}

						}.setLocalizeDisplayingRepresentation( true ));
						addRestrictionChapter.addControl( participant );						
					}
					else if( restrictionType instanceof AttributeBasedRestrictionType || restrictionType instanceof ReportRestrictionType   ){
						// Report restrictions reuse AttributeBasedRestriction with the single
						// attribute reportType; this flag selects that path in both helper
						// methods.
						boolean isReportRestrictionType = restrictionType instanceof ReportRestrictionType;
						restrictionToAdd = new AttributeBasedRestriction();

						CDropDown<String> attribute  = new CDropDownImpl<String>(){
	
							public boolean isChanged() {
								return false;
							}
	
						};
						attribute.setLabelKey( "subtub.permission.restrictions.attribute.based.attribute" );
						List<String> values = null;
						if (isReportRestrictionType) {
							values = new ArrayList<String>();
							values.add("reportType");
						} else {						
							// Attributes come from the keys of the type's attribute map; when that
							// gives none, the protected object type's key attributes are used
							// instead.
							values = getKeyAttributes();	
							if(values.size() == 0){
								values = this.protectedObjectType.getKeyAttributes();
							}
						}
						attribute.setAvailableValues( values );
						// The first attribute is preset so that the initial command run further
						// down has an attribute to work with.
						if (values.size() > 0) {
							((AttributeBasedRestriction)this.restrictionToAdd).setAttribute(values.get(0));
						}
						attribute.setModel( new PropertyModel<>( restrictionToAdd, "attribute" ) );
						attribute.setAllowedNullSelection( false );
						attribute.setValueRenderer(new DefaultOptionRenderer<String>(){
	
							@Override
							protected String representForDisplaying(String value) {
								String key = "permission.dropDown.attribute." + protectedObjectType.getName() + "." + value;
								
								key = key.replace( " ", "." );
								key = key.replace( "-", "." );
								
								return key;
							}
	
						}.setLocalizeDisplayingRepresentation( true ));
						addRestrictionChapter.addControl( attribute );	
						
						final CDropDown<Condition> operatorDropDownField = new CDropDownImpl<Condition>(){

							public boolean isChanged() {
								return false;
							}

						};
						operatorDropDownField.setLabelKey( "subtub.permission.restrictions.attribute.based.operator" );
						operatorDropDownField.setModel( new PropertyModel<>( restrictionToAdd, "operator" ) );
						operatorDropDownField.setAllowedNullSelection( false );
						// Conditions are shown as they are, without localization.
						operatorDropDownField.getValueRenderer().setLocalizeDisplayingRepresentation( false );
						addRestrictionChapter.addControl( operatorDropDownField );						
						
						// The text field and the dropdown below share the value property;
						// manageAttributeValue keeps exactly one of them visible for the current
						// attribute.
						CTextField<String> valueTxtField = new CTextFieldImpl();
						valueTxtField.setLabelKey( "subtub.permission.restrictions.attribute.based.value" );						
						valueTxtField.setModel( new PropertyModel<>( restrictionToAdd, "value" ) );						
						addRestrictionChapter.addControl( valueTxtField );
						
						final CDropDown<String> valueDropDownField = new CDropDownImpl<String>(){

							public boolean isChanged() {
								return false;
							}

						};
						valueDropDownField.setLabelKey( "subtub.permission.restrictions.attribute.based.value" );						
						valueDropDownField.setModel(new PropertyModel<>(restrictionToAdd, "value"));
						valueDropDownField.setAllowedNullSelection(false);	
						valueDropDownField.setValueRenderer(new DefaultOptionRenderer<String>() {
							@Override
							protected String representForDisplaying(String value) {
								return "permission.dropDown.attributeEnumValue." +value;
							}
						}.setLocalizeDisplayingRepresentation(true));
						addRestrictionChapter.addControl(valueDropDownField);
						attribute.setOnValueChangedProcessingMoment( OnValueChangedProcessingMoment.IMMEDIATELY );
						
						// Each attribute change refreshes the operator choices and resets operator
						// to the first one, then switches the value control to suit the
						// attribute's class.
						attribute.setOnValueChangedCommand( new ICommand() {							
							@Override
							public void execute() {
								manageAttributeOperator(operatorDropDownField, attribute.getValue() ,isReportRestrictionType);
								manageAttributeValue(valueDropDownField, valueTxtField, attribute.getValue(), isReportRestrictionType );					
							}
						});						
						// This first run applies the default attribute, so the operators and the
						// value control are ready before display.
						attribute.getOnValueChangedCommand().execute();
					}			
		}
	}

	public ICommand getOnSaveCommand() {
		return onSaveCommand;
	}
	
	public ICommand getOnCancelCommand() {
		return onCancelCommand;
	}
	

	public CControl.ControlState getControlsState() {
		return controlsState;
	}
	
	protected void initButtons() {
		// Clearing first keeps repeated calls from adding duplicate buttons.
		removeAllButtons();
		
		// add save button
		this.addButton(new SaveToolbarButton("button.save.and.close", new ICommand() {
			@Override
			public void execute() {
				// The box is closed before the save command runs, so that command finds it already
				// closed.
				close();
				if (getOnSaveCommand() != null) {
					getOnSaveCommand().execute();
				}
			}
		}, true));
		
		// add save and new button
		this.addButton(new AddToolbarButton("button.save.and.new", new ICommand() {
			@Override
			public void execute() {
				
				// Does nothing unless a create-new command is set; it neither closes the box nor
				// runs onSaveCommand.
				if (getCreateNewCommand() != null) {
					affectedObject = null;
					getCreateNewCommand().execute();
					// Showing the box again rebuilds the controls, which creates a new
					// restrictionToAdd while restrictionType keeps the last chosen type.
					show(owner);
				}
			}
		}, true));
		
		// add cancel button
		this.addButton(new CancelToolbarButton(new ICommand() {
			@Override
			public void execute() {
				// Cancel is flagged not to process the form on submit; it closes the box and then
				// runs onCancelCommand if one is set.
				close();
				if (getOnCancelCommand() != null) {
					getOnCancelCommand().execute();
				}
			}
		}, true).setShouldProcessFormOnSubmit(false));
	}
	
	@Override
	public void show( IMFormPanel owner ){
		// Rebuilding before super.show makes each display start from the permission's current
		// metadata and a new restriction object.
		initControlsContainer();
		
		super.show( owner );
	}	
	
	public RestrictionNewSubBox setOnCancelCommand( ICommand onCancelCommand ) {
		this.onCancelCommand = onCancelCommand;
		return this;
	}
	
	public RestrictionNewSubBox setOnSaveCommand( ICommand onSaveCommand ) {
		this.onSaveCommand = onSaveCommand;
		return this;
	}
	
	public RestrictionNewSubBox setControlsState( CControl.ControlState controlsState ) {
		this.controlsState = controlsState;
		return this;
	}
	
	@SuppressWarnings("rawtypes")
	private void managePermissionMode( CDropDown permissionModeDropDown, CMControl affectedObjectControl ){
		if(affectedObjectControl == null){
			return;
		}		
		showAndActiveControl( affectedObjectControl, !permissionModesWithNotRequiredoutAffectedObject.contains( permissionModeDropDown.getValue() ) );
	}
	
	/**
	 * Maps true to ACTIVE and false to INVISIBLE; no other state is used.
	 */
	private void showAndActiveControl(CMControl control,boolean value){
		if( value ){
			control.setState( CControl.ControlState.ACTIVE );
		} else {			
			control.setState( CControl.ControlState.INVISIBLE );
		}
	}
	
	/**
	 * Returns the keys of the type's attribute map, or an empty list when the map is null.
	 * restrictionType must be an AttributeBasedRestrictionType here, which holds because only the
	 * non-report branch calls it.
	 */
	private List<String> getKeyAttributes(){
		List<String> keyAttributes =  new ArrayList<String>();
		
		if(((AttributeBasedRestrictionType)this.restrictionType).getAttributes()!=null)
				keyAttributes.addAll(((AttributeBasedRestrictionType)this.restrictionType).getAttributes().keySet());

		return keyAttributes;
	}
	
	@SuppressWarnings({ "rawtypes"})
	private void manageAttributeOperator(CDropDown operatorDropDownField, final String attributeValue, boolean isReportRestrictionType) {
		List<Condition> operatorValues;
		if (!isReportRestrictionType) {
			operatorValues = Arrays.asList(Condition.STRING_FILTER_CONDITIONS);
			if (((AttributeBasedRestrictionType) this.restrictionType).getAttributes() != null) {
				Class clazz = ((AttributeBasedRestrictionType) this.restrictionType).getAttributes().get(attributeValue);
				if (clazz != null) {
					if (clazz.isEnum()) {
						if (BooleanType.class.equals(clazz)){
							operatorValues = Arrays.asList(new Condition[]{Condition.EQUALS});
						} else {
							operatorValues = Arrays.asList(Condition.ENUM_FILTER_CONDITIONS);
						}						
					} else if(clazz.equals(Number.class)){
						operatorValues = Arrays.asList(Condition.NUMERIC_FILTER_CONDITIONS);
					} else if (clazz.equals(String.class)){
						operatorValues = Arrays.asList(Condition.STRING_FILTER_CONDITIONS);
					}
				}
			}
		} else {
			// Report restrictions always use the enum conditions, since their value is picked from
			// a fixed list.
			operatorValues = Arrays.asList(Condition.ENUM_FILTER_CONDITIONS);
		}
		operatorDropDownField.setAvailableValues(operatorValues);
		// The operator is reset to the first option on every attribute change, so an earlier
		// choice does not survive.
		if (operatorValues.size() > 0) {
			((AttributeBasedRestriction) this.restrictionToAdd).setOperator(operatorValues.get(0));
		}
	}
	
	@SuppressWarnings({"rawtypes"})
	private void manageAttributeValue(CDropDown<String> valueDropDownField, 
			CTextField<String> valueTextField, String attributeValue, boolean isReportRestrictionType) {
		if (!isReportRestrictionType) {
			// With no attribute map, every attribute gets the free-text value field.
			if(((AttributeBasedRestrictionType)this.restrictionType).getAttributes() == null){
				showAndActiveControl(valueDropDownField, false);
				showAndActiveControl(valueTextField, true);				
				return;			
			}
			
			Class clazz = ((AttributeBasedRestrictionType)this.restrictionType).getAttributes().get(attributeValue);
			if (clazz != null && clazz.isEnum()) {
				showAndActiveControl(valueDropDownField, true);
				showAndActiveControl(valueTextField, false);
				// The list is emptied first so that an enum without constants does not keep the
				// previous attribute's options.
				valueDropDownField.setAvailableValues(new ArrayList<String>());
				Object[] enumValues = clazz.getEnumConstants();
				if (enumValues != null && enumValues.length > 0) {
					List<String> enumValuesAsString = new ArrayList<String>();
					for (Object o : enumValues) {
						// Each constant's toString is both the stored value and the key suffix; a
						// constant rendering as OPEN is displayed through
						// permission.dropDown.attributeEnumValue.OPEN.
						enumValuesAsString.add(o.toString());
					}
					valueDropDownField.setAvailableValues(enumValuesAsString);
				}
			} else {
				showAndActiveControl(valueDropDownField, false);
				showAndActiveControl(valueTextField, true);
			}
		} else {
			// Report restrictions take their value from the reports registered for the protected
			// object's class name.
			List<String> supportedReportClasses = reportRegistryUtil.getSupportedReports(protectedObjectType.getClassName());
			valueDropDownField.setAvailableValues(supportedReportClasses);
			showAndActiveControl(valueDropDownField, true);
			showAndActiveControl(valueTextField, false);
		}
	}
	
	/**
	 * Read by the caller's save command; a later show replaces it, so it must be read before the
	 * box is shown again.
	 */
	public Restriction getRestrictionToAdd() {
		return restrictionToAdd;
	}
	
	public ICommand getCreateNewCommand() {
		return createNewCommand;
	}

	public RestrictionNewSubBox setCreateNewCommand(ICommand createNewCommand) {
		this.createNewCommand = createNewCommand;
		return this;
	}	
	
	/**
	 * Keeps, in the protected object type's order, the restriction types that accept the
	 * permission's level, so the first of them becomes the default type.
	 */
	private List<RestrictionType> getAvailableRestrictionTypes(){
		List<RestrictionType> allRestrictionTypeList = protectedObjectType.getRestrictions();
		List<RestrictionType> availableRestrictionTypeList = new ArrayList<RestrictionType>();
		for (RestrictionType restrictionType : allRestrictionTypeList) {
			if (restrictionType.isAcceptPermissionLevel(curPermission.getLevel())) {
				availableRestrictionTypeList.add(restrictionType);
			}
		}
		return availableRestrictionTypeList;
	}
	

	/**
	 * Picks an entity dropdown or a single select according to the loader's answer for the class
	 * name, labels it, and wires an immediate value-change action. That action updates the
	 * restriction and then refreshes this box. Both kinds of control must be CCheckable for the
	 * casts below to hold.
	 */
	private CMControl getAffectedObjectControl(DynamicReference dynamicReference) {
		CMControl affectedObjectControl;
		
		if (affectedObjectDropDownLoader.useDropDownForXGOEntity(dynamicReference.getDomainObjectClassName()) == true) {
			affectedObjectControl = this.getDropDownForAffectedObject(dynamicReference);
		}else {
			affectedObjectControl = this.getSingleSelectForAffectedObject(dynamicReference);
		}
		
		affectedObjectControl.setLabelKey( "subtub.permission.restrictions.object.based.affected.object" );
		
		((CCheckable) affectedObjectControl).setOnValueChangedAction(
				new Action( new AffectedObjectControlValueChangedCommand(affectedObjectControl))
				.setRelatedComponentsOnSuccess( new IViewComponentReference[] { new BoxReference( this ) } )
			);
		
		((CCheckable) affectedObjectControl).setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
		
		return affectedObjectControl;
	}
	
	private CEntityDropDownImpl getDropDownForAffectedObject(DynamicReference dynamicReference) {
		CEntityDropDownImpl affectedObjectDropDown = new CEntityDropDownImpl();
		Class domainObjectClass = null;
		try {
			// The class name must be loadable; a ClassNotFoundException is rethrown wrapped in an
			// InfrastructureException.
			domainObjectClass = Class.forName(dynamicReference.getDomainObjectClassName());
		} catch (ClassNotFoundException ex) {
		    throw new InfrastructureException(ex);
		}
		affectedObjectDropDown.setSelectableObjectType(domainObjectClass);
		
		List affectedObjects = new ArrayList();
		affectedObjects.addAll(affectedObjectDropDownLoader.getObjectsByBasicEntityClass(domainObjectClass));
		// Entities are sorted in ascending order by StringRepresentableAscComparator before they
		// are offered.
		Collections.sort( affectedObjects, new StringRepresentableAscComparator() );

		affectedObjectDropDown.setAvailableValues(affectedObjects);
		
		affectedObjectDropDown.setValueRenderer(new DefaultOptionRenderer<IBasicEntity>() {
			@Override
			protected String representForDisplaying(IBasicEntity basicEntity) {
				// Entities are displayed through DomainObjectConversionUtil, without localization.
				return new DomainObjectConversionUtil().convertDomainObjectToString(basicEntity);
			}
		}.setLocalizeDisplayingRepresentation(false));
		
		// affectedObject is reset and then set only when an entity's id equals the reference id;
		// the first match wins, and a null id leaves nothing selected.
		this.affectedObject = null;
		
		if(dynamicReference.getDomainObjectId() != null) {
			for(Object affObject : affectedObjects) {
				if (((IBasicEntity) affObject).getId().equals(dynamicReference.getDomainObjectId())) {
					this.affectedObject = (IBasicEntity) affObject;
					break;
				}
			}
		}
		
		affectedObjectDropDown.setObjectToModel( affectedObject );
		
		return affectedObjectDropDown;
	}
	
  private CEntitySingleSelect getSingleSelectForAffectedObject(DynamicReference dynamicReference){
	    CEntitySingleSelect affectedObjectSingleSelect = singleSelectLocator.getSingleSelect( dynamicReference );
	    
	    // The cached affected object is taken from whatever the located single select's model
	    // already holds.
	    this.affectedObject = (IBasicEntity) affectedObjectSingleSelect.getObjectFromModel();
	    affectedObjectSingleSelect.addRestrictionsCriteria( new AlwaysTrueRestrictionsCriteriaCallback());
	    
	    return affectedObjectSingleSelect;
	}
	  
	  /**
	   * Copies the selection from the affected object control into the restriction as a
	   * DynamicReference of the entity's runtime class name and id, or null when nothing is
	   * selected.
	   */
	  private class AffectedObjectControlValueChangedCommand implements ICommand {
		  private CMControl affectedObjectControl;
		  
		  private AffectedObjectControlValueChangedCommand(CMControl affectedObjectControl) {
			  this.affectedObjectControl = affectedObjectControl;
		  }
		  
		@Override
		public void execute() {
			// Casting restrictionToAdd to ObjectBasedRestriction is valid because this command is
			// attached only to controls built in the object-based branch.
			affectedObject = (IBasicEntity) affectedObjectControl.getObjectFromModel();
			DynamicReference reference = null;
			if (affectedObject != null) {
				 reference = new DynamicReference(affectedObject.getClass().getName(), affectedObject.getId());
			}
			
			((ObjectBasedRestriction)restrictionToAdd).setRelatedObject(reference);
			affectedObjectControl.setModelChanged( false );
		}
		
	}
	  
}
