/*
 * Builds and drives a modal sub-box that creates or edits one permission of an account or account
 * group. The form covers the protected object type, the permission level, the active and revoke
 * flags, a roles chapter for the participate-task level and a list of deletable restriction
 * panels. The controls are bound to copyPermission, a copy of the passed permission or a fresh
 * one, and the real permission is written only when Save and Close passes validation. Most
 * value-changed actions update shared state, then rebuild the whole form by calling
 * initControlsContainer again; that state is the restriction map, the order list, the added and
 * deleted lists, and the restrictionType and restrictionToAdd cursor fields. Saving can produce
 * one permission per child type of a module entry or one per real level, collected in
 * addedPermissions and appended to the owner's permissions.
 */
package com.dradenor.suite.modules.account.frontend.model.mainframe.content.modalpanel;

import com.dradenor.suite.common.exception.infrastructure.InfrastructureException;
import com.dradenor.suite.common.exception.infrastructure.UnsupportedException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.common.util.IObjectProcessor;
import com.dradenor.suite.datasource.filter.Condition;
import com.dradenor.suite.frontend.controls.dropdown.entity.CEntityDropDownImpl;
import com.dradenor.suite.frontend.controls.select.single.CEntitySingleSelect;
import com.dradenor.suite.frontend.controls.utils.IEntitySingleSelectLocator;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.IDomainObjectFormPanel;
import com.dradenor.suite.kernel.domain.DynamicReference;
import com.dradenor.suite.kernel.domain.IBasicEntity;
import com.dradenor.suite.kernel.domain.utils.DomainObjectConversionUtil;
import com.dradenor.suite.kernel.hibernate.datasource.AlwaysTrueRestrictionsCriteriaCallback;
import com.dradenor.suite.kernel.orderable.TreeOrderableList;
import com.dradenor.suite.kernel.security.configuration.IAccountConfigurer;
import com.dradenor.suite.kernel.util.IStringRepresentable;
import com.dradenor.suite.kernel.util.StringRepresentableAscComparator;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.domain.AccountBasedRestriction;
import com.dradenor.suite.modules.account.domain.AccountBasedRestrictionType;
import com.dradenor.suite.modules.account.domain.AccountGroup;
import com.dradenor.suite.modules.account.domain.AttributeBasedRestriction;
import com.dradenor.suite.modules.account.domain.AttributeBasedRestrictionType;
import com.dradenor.suite.modules.account.domain.BooleanType;
import com.dradenor.suite.modules.account.domain.IPermissionLevel;
import com.dradenor.suite.modules.account.domain.ObjectBasedRestriction;
import com.dradenor.suite.modules.account.domain.ObjectBasedRestrictionType;
import com.dradenor.suite.modules.account.domain.Permission;
import com.dradenor.suite.modules.account.domain.PermissionLevel;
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
import com.dradenor.suite.modules.account.util.PermissionMapEntry;
import com.dradenor.suite.modules.participant.IWorkflowRole;
import com.dradenor.suite.modules.permission.ProtectedObjectTypeWrapper;
import com.dradenor.suite.modules.permission.ProtectedObjectTypeWrapperMetadataService;
import com.dradenor.suite.modules.report.definition.IReportRegistryUtil;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CControl.ControlState;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.checkable.CCheckable;
import com.dradenor.suite.view.controls.base.editable.OnValueChangedProcessingMoment;
import com.dradenor.suite.view.controls.base.evaluator.MappingStateEvaluator;
import com.dradenor.suite.view.controls.base.evaluator.VoidStateEvaluator;
import com.dradenor.suite.view.controls.base.selectable.renderer.DefaultOptionRenderer;
import com.dradenor.suite.view.controls.button.flat.CFlatButtonImpl;
import com.dradenor.suite.view.controls.button.toolbar.CToolbarButton;
import com.dradenor.suite.view.controls.checkbox.CCheckBox;
import com.dradenor.suite.view.controls.checkbox.CCheckBoxImpl;
import com.dradenor.suite.view.controls.dropdown.CDropDown;
import com.dradenor.suite.view.controls.dropdown.CDropDownImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.chapter.CChapterImpl;
import com.dradenor.suite.view.controls.layout.chapter.CMChapter;
import com.dradenor.suite.view.controls.layout.chapter.extensible.CExtensibleControlsChapterImpl;
import com.dradenor.suite.view.controls.layout.chapter.extensible.CMExtensibleControlsChapter;
import com.dradenor.suite.view.controls.layout.deletable.CDeletableContainer;
import com.dradenor.suite.view.controls.layout.deletable.CDeletableContainerImpl;
import com.dradenor.suite.view.controls.layout.deletable.CMDeletableContainer;
import com.dradenor.suite.view.controls.layout.singlecolumn.CSingleColumnLayoutImpl;
import com.dradenor.suite.view.controls.layout.transparent.CMTransparentLayout;
import com.dradenor.suite.view.controls.layout.transparent.CTransparentLayoutImpl;
import com.dradenor.suite.view.controls.layout.twincolumns.CDoubleColumnsLayoutImpl;
import com.dradenor.suite.view.controls.separator.CSeparatorImpl;
import com.dradenor.suite.view.controls.text.CTextField;
import com.dradenor.suite.view.controls.text.CTextFieldImpl;
import com.dradenor.suite.view.controls.utils.ControlUtility;
import com.dradenor.suite.view.model.common.action.Action;
import com.dradenor.suite.view.model.common.mode.BoxMode;
import com.dradenor.suite.view.model.components.common.reference.BoxReference;
import com.dradenor.suite.view.model.components.common.reference.ControlReference;
import com.dradenor.suite.view.model.components.common.reference.IViewComponentReference;
import com.dradenor.suite.view.model.components.feedback.reporter.FeedbackReporter;
import com.dradenor.suite.view.model.components.subtab.SubBox;
import com.dradenor.suite.view.model.controls.button.base.IMButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.AddToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.CancelToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.IToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.SaveToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.formpanel.IMFormPanel;
import com.dradenor.suite.view.model.mainframe.content.modaldialog.message.notification.NotificationDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Predicate;
import org.apache.wicket.model.Model;
import org.apache.wicket.model.PropertyModel;

/**
 * Permission modal panel for creating/editing of permission
 */
public class PermissionEditSubBox extends SubBox {

	/**
	 * Run by closeModalPanel and by Save and New before the box closes, and handed on to the
	 * follow-up box that newPermission opens. Cancel also goes through closeModalPanel, so this
	 * command runs on Cancel too.
	 */
	private ICommand onSaveCommand;
	private ICommand onCloseCommand;
	/**
	 * Set to true only on the two successful save paths and to false by Cancel; exposed through
	 * isSave() so the result can be read after the box has closed.
	 */
	private boolean isSave = false;
	/**
	 * Supplies the entity single-select for an affected object whenever the drop-down loader does
	 * not ask for a plain drop-down.
	 */
	private IEntitySingleSelectLocator singleSelectLocator;
	/**
	 * Bound to the protected object drop-down by a PropertyModel that names this field, so
	 * renaming it breaks the binding. It is also reassigned from metadata in
	 * initControlsContainer, initRestrictionsContainer and initRestrictionContainerMap.
	 * getAvailableRestrictionTypes, the relation renderers and manageAttributeValue read whatever
	 * it holds at that moment.
	 */
	private ProtectedObjectType protectedObjectType;
	private IPermissionsMetadataService permissionsMetadataService;
	private ProtectedObjectTypeWrapperMetadataService protectedObjectTypeWrapperMetadataService;
	private IAccountConfigurer anonymousAccountConfigurer;

	/**
	 * Shared cursor for the restriction type that initRestrictionsContainer renders. It is set
	 * before each panel is built and also changed by the restriction-type drop-down and by
	 * addRolesContainer, so its value depends on which panel was built last.
	 */
	private RestrictionType restrictionType;
	/**
	 * True when an existing permission is passed in. The constructor clears it for a new
	 * permission, which adds the Save and New button and leaves the type and level drop-downs
	 * editable.
	 */
	boolean isEdit = true;
	IDomainObjectFormPanel formPanel;
	/**
	 * The permission that Save and Close writes into. For a new permission it is a fresh object
	 * separate from copyPermission, the working copy bound to every control, which starts out
	 * active.
	 */
	protected Permission permission;
	protected Permission copyPermission;
	private Account account;
	private AccountGroup accountGroup;
	private PermissionService permissionService;

	/**
	 * Entity last chosen in, or preloaded into, an affected-object control. It is reset to null
	 * when a panel is added, its restriction type changes or its relation changes.
	 */
	private IBasicEntity affectedObject;

	/**
	 * Restriction the panel being built binds its controls to. initRestrictionsContainer creates
	 * one when this is null, and callers read it afterwards to register the panel under it in
	 * restrictionDeletableContainerMap.
	 */
	private Restriction restrictionToAdd;

	/**
	 * Permission mode ids for which an object-based restriction needs no affected object. The
	 * affected-object control is hidden for these modes, and isRestrictionRequiredFieldsFilled
	 * accepts a missing object id only for them.
	 */
	private List<String> permissionModesWithNotRequiredoutAffectedObject = Arrays
			.asList(new String[] {
					PermissionMode.NONE.getId(),
					PermissionMode.BELONGSTOANDCHILD.getId(),
					PermissionMode.BELONGSTO.getId() });

	/**
	 * The left and right columns of the restriction panel that is currently being built. They are
	 * reassigned for every panel, so they are meaningful only during one initRestrictionsContainer
	 * call.
	 */
	CMChapter<CMControl> leftRestrictionChapter;
	CMChapter<CMControl> rightRestrictionChapter;

	/**
	 * Holds the restriction panels in orderRestrictions order, followed by emptyContainer, which
	 * carries only the add-restriction button.
	 */
	CMTransparentLayout<CMControl> transparentRestrictionContainer;
	CMTransparentLayout<CMControl> emptyContainer;

	/**
	 * Role restrictions ticked in the roles chapter during this session. On save each one is added
	 * unless it also sits in deletedRestrictions, which collects the saved role restrictions that
	 * were unticked.
	 */
	private List<Restriction> addedRestrictions = new ArrayList<Restriction>();
	/**
	 * Display order of the restriction panels, with default restrictions moved to the front by
	 * initRestrictionContainerMap. Every entry needs a key in restrictionDeletableContainerMap,
	 * because the rebuild adds the container mapped to each entry.
	 */
	private List<Restriction> orderRestrictions = new ArrayList<Restriction>();

	private List<Restriction> deletedRestrictions = new ArrayList<Restriction>();

	/**
	 * Module entries, each naming a protected object and its children. A type named by an entry
	 * takes the union of its children's levels, and saving it creates one permission per child.
	 */
	private List<PermissionMapEntry> aggregatedModulesPermission;

	/**
	 * Name-only stub types, one per module entry. They act as the tree parents when sorting and
	 * make replaceDefaultRestrictions return early for module types.
	 */
	private List<ProtectedObjectType> moduleProtectedObjectTypes;

	/**
	 * Values offered by the protected object drop-down, replaced in the constructor by the
	 * tree-ordered list from sortProtectedObjectTypes.
	 */
	private List<ProtectedObjectType> allProtectedObjectTypes = new ArrayList<ProtectedObjectType>();

	/**
	 * Permissions created by saving, exposed through getAddedPermissions. The same objects are
	 * also appended to the owner's permission collection.
	 */
	private List<Permission> addedPermissions = new ArrayList<Permission>();

	/**
	 * Pseudo level id appended to the level list of a plain type. With it selected no restriction
	 * type is available, and saving creates one permission for each real level instead. It is also
	 * shown through the level drop-down's localized rendering.
	 */
	private final static String PERMISSION_LEVEL_ALL = "modalPanel.permissionLevelDropDown";

	/**
	 * Supplies the report class names offered as values of a report restriction.
	 */
	private IReportRegistryUtil reportRegistryUtil;
	/**
	 * Decides per entity class whether an affected object is picked from a plain drop-down, and
	 * loads that drop-down's entities.
	 */
	IAffectedObjectDropDownLoader affectedObjectDropDownLoader;

	/**
	 * Returns the field itself, so the list is whatever the constructor assigned.
	 */
	public List<ProtectedObjectType> getAllProtectedObjectTypes() {
		return allProtectedObjectTypes;
	}

	/**
	 * Wires the services and makes copyPermission a copy of an existing permission, so all edits
	 * hit the copy. It records the saved restrictions, resolves the owner and builds the
	 * tree-ordered type list. For an existing permission it builds panels for the saved
	 * restrictions before the form is built. permissionOwner must be a non-null Account or
	 * AccountGroup: a null owner leaves both owner fields null, and the external-flag lookup below
	 * then dereferences accountGroup.
	 */
	public PermissionEditSubBox(
			IPermissionsMetadataService permissionsMetadataService,
			PermissionService permissionService,
			IAccountConfigurer anonymousAccountConfigurer,
			IDomainObjectFormPanel formPanel, Permission permission,
			Object permissionOwner,
			List<PermissionMapEntry> aggregatedModulesPermission,
			IEntitySingleSelectLocator singleSelectLocator,
			IReportRegistryUtil reportRegistryUtil,
			IAffectedObjectDropDownLoader affectedObjectDropDownLoader,
			ProtectedObjectTypeWrapperMetadataService protectedObjectTypeWrapperMetadataService) {
		this.protectedObjectTypeWrapperMetadataService = protectedObjectTypeWrapperMetadataService;
		this.singleSelectLocator = singleSelectLocator;
		this.permissionsMetadataService = permissionsMetadataService;
		this.permissionService = permissionService;
		this.affectedObjectDropDownLoader = affectedObjectDropDownLoader;
		this.formPanel = formPanel;
		this.anonymousAccountConfigurer = anonymousAccountConfigurer;
		this.permission = permission;
		// The copy is taken before anything reads the permission, so the real permission stays
		// unchanged until Save and Close copies the fields back.
		if (this.permission != null) {
			copyPermission = permission.copy();
		}
		this.aggregatedModulesPermission = aggregatedModulesPermission;
		this.reportRegistryUtil = reportRegistryUtil;

		// savedRestrictions is usable here even though it is declared near the end of the class,
		// because Java runs field initializers before the constructor body. Default restrictions
		// go in first, followed by the non-default ones chosen by the commons-collections
		// predicate.
		if (copyPermission != null) {
			savedRestrictions.addAll(copyPermission.getDefaultRestrictions());
			savedRestrictions.addAll(CollectionUtils.select(
					copyPermission.getRestrictions(), new Predicate() {

						@Override
						public boolean evaluate(Object object) {
							return !((Restriction) object).isDefaultRestriction();
						}
					}));
		}

		// Any owner that is not an Account is cast to AccountGroup, so another type fails here
		// with a ClassCastException.
		if (permissionOwner instanceof Account) {
			account = (Account) permissionOwner;
		} else {
			accountGroup = (AccountGroup) permissionOwner;
		}
		// Tests the parameter, which stays null for a new permission even after the field is given
		// a fresh Permission.
		if (permission == null) {
			this.permission = new Permission();
			copyPermission = new Permission();
			copyPermission.setActive(true);
			isEdit = false;
		}

		// initialization of allProtectedObjectTypes
		Collection<ProtectedObjectType> objectTypes = null;
		// All protected types visible for the owner's external flag; they serve as the possible
		// children when the module tree is sorted.
		if (account != null) {
			objectTypes = permissionsMetadataService.findAll(
					account.isExternal()).values();
		} else {
			objectTypes = permissionsMetadataService.findAll(
					accountGroup.isExternal()).values();
		}

		// One stub per module entry, carrying only the entry's name, so the stubs can be matched
		// by name as tree parents.
		moduleProtectedObjectTypes = new ArrayList<ProtectedObjectType>();
		for (PermissionMapEntry permissionMapEntry : aggregatedModulesPermission) {
			ProtectedObjectType protectedObjectType = new ProtectedObjectType();
			protectedObjectType.setName(permissionMapEntry.getProtectedObject());
			moduleProtectedObjectTypes.add(protectedObjectType);
		}

		// Only module parents that gain at least one child reach the drop-down list; see
		// sortProtectedObjectTypes.
		allProtectedObjectTypes = sortProtectedObjectTypes(objectTypes,
				moduleProtectedObjectTypes);

		// into map must be added all default restrictions for process after user opened form
		if ((permission != null) && !defaultRestrictionProcessed) {
			initRestrictionContainerMap(permission, savedRestrictions);
		}
		// Builds the form after the restriction map is filled, because the rebuild lays out the
		// containers already stored in that map.
		initControlsContainer();
	}

	/**
	 * Rebuilds the whole form from the current state and is re-run by nearly every value-changed
	 * action. Controls are created anew each time, but restriction panels are reused from
	 * restrictionDeletableContainerMap. In order it settles protectedObjectType and the level
	 * list, may replace a new permission's default restrictions, and then lays out the general
	 * info, the optional roles chapter, the restriction panels and the add button.
	 */
	protected void initControlsContainer() {

		// Buttons are recreated on every rebuild, so isEdit at that moment decides whether Save
		// and New appears.
		setButtons(createButtons());
		if (isEdit) {
			setTitle(new TranslatableLabel(
					"modalPanel.permission.editPermission"));
		} else {
			setTitle(new TranslatableLabel(
					"modalPanel.permission.addPermission"));
		}

		CMAutoControlsContainer<CMControl> controlsContainer = (CMAutoControlsContainer<CMControl>) new CSingleColumnLayoutImpl();
		setControlContainer(controlsContainer);

		CMAutoControlsContainer<CMControl> generalInfoContainer = (CMAutoControlsContainer<CMControl>) new CDoubleColumnsLayoutImpl();
		generalInfoContainer
				.setLabelKey("modalPanel.permission.generalInfoContainer");
		controlsContainer.addControl(generalInfoContainer);

		CMChapter<CMControl> leftChapter = (CMChapter<CMControl>) new CChapterImpl();
		generalInfoContainer.addControl(leftChapter);
		generalInfoContainer.addControl(new CSeparatorImpl());
		CMChapter<CMControl> rightChapter = (CMChapter<CMControl>) new CChapterImpl();
		generalInfoContainer.addControl(rightChapter);

		final ArrayList<String> permissionLevels = new ArrayList<String>();
		// Looked up afresh on each rebuild, and captured by the protected-type drop-down action
		// below.
		Collection<ProtectedObjectType> availableProtectedObjectTypes = permissionsMetadataService
				.findAll(isWorkingWithExternalEntities()).values();
		if (availableProtectedObjectTypes != null
				&& availableProtectedObjectTypes.size() > 0) {

			// finding permissionLevels for dropDownMenu
			boolean setProtectedType = false;
			// Decides where the level list comes from. When the copy's type names a module entry,
			// setProtectedType becomes true and protectedObjectType keeps the value the drop-down
			// wrote. Otherwise the type is looked up in metadata by name.
			if (copyPermission.getProtectedObjectType() != null) {
				for (PermissionMapEntry permissionMapEntry : aggregatedModulesPermission) {
					if (permissionMapEntry.getProtectedObject().equals(
							copyPermission.getProtectedObjectType())) {
						setProtectedType = true;
						break;
					}
				}

				if (!setProtectedType) {
					protectedObjectType = permissionsMetadataService
							.findObjectType(
									copyPermission.getProtectedObjectType(),
									isWorkingWithExternalEntities());
					setProtectedType = false;
				}

			} else {
				// With no type yet, as for a new permission, the first value of the metadata
				// collection is chosen and its name is written to the copy.
				protectedObjectType = availableProtectedObjectTypes.iterator()
						.next();
				copyPermission.setProtectedObjectType(protectedObjectType
						.getName());
			}

			// This list object is captured by both drop-down actions below, which clear and refill
			// it in place.
			permissionLevels.clear();
			// A plain type offers its own sorted levels plus the all-levels entry, so a type with
			// two levels gives three entries with PERMISSION_LEVEL_ALL last. A module type offers
			// the union of its children's levels and no pseudo entry; that union is a HashSet, so
			// the first entry, used as the default below, follows hash order.
			if (!setProtectedType) {
				permissionLevels.addAll(getStringPermissionLevels(protectedObjectType));
				permissionLevels.add(PERMISSION_LEVEL_ALL);
			} else {
				permissionLevels
						.addAll(getPermissionLevelsForModules(protectedObjectType
								.getName()));
			}
			// default to the first permission level
			if (copyPermission.getLevel() == null) {
				// Set only when the copy has no level, so the chosen level survives rebuilds.
				copyPermission.setLevel(permissionLevels.get(0));
			}
			// add to copyPermission default restrictions by Permission type and Permission Level
			if (permission.isNew()
					&& !PERMISSION_LEVEL_ALL.equals(copyPermission.getLevel())) {
				
				// Only for a new permission with a real level: the defaults for the type and level
				// replace the copy's earlier defaults, and replaceDefaultRestrictions returns
				// early for module types. This runs on every rebuild, so choosing another level
				// regenerates the defaults.
				replaceDefaultRestrictions(
						copyPermission,
						getDefaultRestrictions(
								protectedObjectType,
								(IPermissionLevel) permissionsMetadataService
										.findPermissionLevelById(copyPermission
												.getLevel())));
			}
		}
		// just initialize first restriction type as default

		List<RestrictionType> availableRestrictionTypes = getAvailableRestrictionTypes();
		// The list is empty for the all-levels entry. restrictionType is defaulted to the first
		// available type only when no earlier step has already set it.
		if (availableRestrictionTypes != null
				&& availableRestrictionTypes.size() > 0) {
			if (restrictionType == null) {
				restrictionType = availableRestrictionTypes.get(0);
			}

		}
		// Bound to the copy's level property, so a selection is written to copyPermission
		// directly.
		CDropDown<String> permissionLevelDropDown = new CDropDownImpl();
		permissionLevelDropDown.setAvailableValues(permissionLevels);
		permissionLevelDropDown.setModel(new PropertyModel(copyPermission,
				"level"));
		permissionLevelDropDown.setLabelKey("formPanel.permission.level");
		permissionLevelDropDown
				.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);

		permissionLevelDropDown.setRequired(true);
		permissionLevelDropDown.setAllowedNullSelection(false);
		permissionLevelDropDown.getValueRenderer()
				.setLocalizeDisplayingRepresentation(true);

		// A level change discards the role ticks and every restriction panel (the map, the order
		// list and the added list), clears defaultRestrictionProcessed so the defaults are
		// regenerated, and rebuilds. savedRestrictions and deletedRestrictions are kept. The box
		// reference re-renders the whole box.
		permissionLevelDropDown.setOnValueChangedAction(new Action(
				new ICommand() {

					@Override
					public void execute() {

						addedRestrictions.clear();
						restrictionDeletableContainerMap.clear();
						orderRestrictions.clear();
						defaultRestrictionProcessed = false;
						initControlsContainer();
					}
				})
				.setRelatedComponentsOnSuccess(
						new IViewComponentReference[] { new BoxReference(
								PermissionEditSubBox.this) }));

		// protectedObject dropDownMenu
		CDropDown<ProtectedObjectType> protectedObjectTypeDropDown = new CDropDownImpl();
		// Writes the chosen type into the protectedObjectType field through a PropertyModel on
		// this box, not on the copy.
		protectedObjectTypeDropDown
				.setLabelKey("formPanel.permission.protected.object");

		protectedObjectTypeDropDown.setAvailableValues(allProtectedObjectTypes);
		protectedObjectTypeDropDown.setModel(new PropertyModel(this,
				"protectedObjectType"));

		protectedObjectTypeDropDown
				.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
		// Display text is the translation of "protectedObjectType." plus the type name with its
		// spaces turned into dots; a type named Work Item uses the key
		// protectedObjectType.Work.Item.
		protectedObjectTypeDropDown
				.setValueRenderer(new DefaultOptionRenderer<ProtectedObjectType>() {
					@Override
					public String representForDisplaying(ProtectedObjectType value) {
						return new TranslatableLabel(
								new StringBuilder(
										"protectedObjectType.")
										.append(value.getName().replace(" ",
												".")).toString())
								.getTranslation();
					}
				});
		// On a type change the action copies the new name to the copy and refills the levels from
		// the metadata type equal to the choice. It discards all restriction state, including
		// savedRestrictions, sets the level to the first entry and rebuilds.
		protectedObjectTypeDropDown.setOnValueChangedAction(new Action(
				new ICommand() {

					@Override
					public void execute() {
						copyPermission
								.setProtectedObjectType(protectedObjectType
										.getName());

						permissionLevels.clear();
						for (ProtectedObjectType protectedObjectType_ : availableProtectedObjectTypes) {

							if (protectedObjectType_
									.equals(protectedObjectType)) {
								permissionLevels
										.addAll(getStringPermissionLevels(protectedObjectType));

							}
						}
						// No metadata type matched, so the choice is treated as a module and its
						// children's levels are used. If those are empty too,
						// permissionLevels.get(0) below throws IndexOutOfBoundsException.
						if (permissionLevels.isEmpty()) {
							String protectedObjectTypeName = protectedObjectTypeDropDown
									.getObjectFromModel().getName();
							permissionLevels
									.addAll(getPermissionLevelsForModules(protectedObjectTypeName));
						}
						permissionLevelDropDown.setModelChanged(true);
						savedRestrictions.clear();
						restrictionDeletableContainerMap.clear();
						orderRestrictions.clear();
						copyPermission.setLevel(permissionLevels.get(0));
						defaultRestrictionProcessed = false;
						initControlsContainer();
					}

				})
				.setRelatedComponentsOnSuccess(
						new IViewComponentReference[] { new BoxReference(
								PermissionEditSubBox.this) }));
		protectedObjectTypeDropDown.setRequired(true);
		protectedObjectTypeDropDown.setAllowedNullSelection(false);
		// In edit mode the type drop-down evaluates to read-only whatever the box mode is;
		// otherwise the mapping evaluator decides.
		protectedObjectTypeDropDown
				.setStateEvaluator(new MappingStateEvaluator() {
					@Override
					public ControlState evaluate(BoxMode mode) {
						if (isEdit) {
							return ControlState.READONLY;
						}
						return super.evaluate(mode);
					}
				});

		// Both drop-downs are also made read-only directly, so neither the type nor the level of
		// an existing permission can be changed.
		if (isEdit) {
			protectedObjectTypeDropDown.setState(ControlState.READONLY);
			permissionLevelDropDown.setState(ControlState.READONLY);
		}

		leftChapter.addControl(protectedObjectTypeDropDown);
		leftChapter.addControl(permissionLevelDropDown);

		CCheckBox isActiveCheckBox = new CCheckBoxImpl();
		isActiveCheckBox.setLabelKey("formPanel.permission.active");
		isActiveCheckBox.setModel(new PropertyModel(copyPermission, "active"));
		isActiveCheckBox
				.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);

		// The action has no command; the PropertyModel has already written the flag to the copy,
		// and only the checkbox is re-rendered.
		isActiveCheckBox.setOnValueChangedAction(new Action()
				.setRelatedComponentsOnSuccess(new IViewComponentReference[] { new ControlReference(
						(CControl) isActiveCheckBox) }));

		rightChapter.addControl(isActiveCheckBox);

		CCheckBox isRevokeCheckBox = new CCheckBoxImpl();
		isRevokeCheckBox.setLabelKey("formPanel.permission.revoke");
		isRevokeCheckBox.setModel(new PropertyModel(copyPermission, "revoke"));
		isRevokeCheckBox
				.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);

		isRevokeCheckBox.setOnValueChangedAction(new Action()
				.setRelatedComponentsOnSuccess(new IViewComponentReference[] { new ControlReference(
						(CControl) isRevokeCheckBox) }));
		rightChapter.addControl(isRevokeCheckBox);
		// end of general info container
		// start of roles container

		if (permissionLevelDropDown.getObjectFromModel()
				.equals(PermissionLevel.PARTICIPATETASK.getId())) {
			// The roles chapter appears only when the copy's level is the participate-task level.
			addRolesContainer(controlsContainer);
		}

		transparentRestrictionContainer = new CTransparentLayoutImpl();
		transparentRestrictionContainer
				.setLabelKey("modalPanel.permission.restrictionContainer");
		controlsContainer.addControl(transparentRestrictionContainer);

		// Containers stored in the map are reused rather than rebuilt, so each panel keeps the
		// controls bound to its restriction object across rebuilds.
		for (Restriction restriction : orderRestrictions) {
			CMDeletableContainer<CMControl> restrictionDeletableContainer = restrictionDeletableContainerMap
					.get(restriction);
			transparentRestrictionContainer
					.addControl(restrictionDeletableContainer);
		}
		// Drops input the controls hold but have not yet written to their models, so the re-added
		// panels render from the restriction objects.
		transparentRestrictionContainer.clearUnsavedUserInput();

		// Recreated on every rebuild and added last, so the add button sits below all restriction
		// panels.
		emptyContainer = new CTransparentLayoutImpl();

		CToolbarButton addRestrictionButton = new CFlatButtonImpl();
		emptyContainer.addControl((CMControl) addRestrictionButton);
		// Clears restrictionType, restrictionToAdd and affectedObject, so
		// initRestrictionsContainer picks the first available type and creates a fresh
		// restriction. It then registers the new panel at the end of the order, points the
		// restriction at the copy and rebuilds.
		addRestrictionButton
				.setObjectToModel((IToolbarButton) new AddToolbarButton(
						"restriction.button.add", new ICommand() {
							@Override
							public void execute() {
								if (getAvailableRestrictionTypes() != null
										&& getAvailableRestrictionTypes()
												.size() > 0) {
									restrictionType = null;
									restrictionToAdd = null;
									affectedObject = null;
									CMDeletableContainer<CMControl> deletableContainer = (CMDeletableContainer<CMControl>) new CDeletableContainerImpl();
									initRestrictionsContainer(
											deletableContainer, null);
									// restrictionToAdd stays null only when
									// initRestrictionsContainer found no restriction types or the
									// type matched none of its branches; no panel is registered
									// then.
									if (restrictionToAdd != null) {
										restrictionToAdd
												.setPermission(copyPermission);
										Restriction newRestriction = restrictionToAdd;
										restrictionDeletableContainerMap.put(
												newRestriction,
												deletableContainer);
										orderRestrictions.add(newRestriction);
									}
									initControlsContainer();
								}
							}
						}).setShouldProcessFormOnSubmit(false)
						// does not process form !
						.setRelatedComponentsOnSuccess(
								new IViewComponentReference[] { new BoxReference(
										PermissionEditSubBox.this) }));
		// The button is read-only when no restriction type fits the current level, which is always
		// the case for the all-levels entry.
		if (getAvailableRestrictionTypes() == null
				|| getAvailableRestrictionTypes().size() <= 0) {
			addRestrictionButton.setState(ControlState.READONLY);
		}
		transparentRestrictionContainer.addControl(emptyContainer);
	}

	/**
	 * The anonymous account, recognised by its login equalling the configurer's user name, gets no
	 * default restrictions; every other owner gets the service's defaults for the type and level.
	 * For an account owner the login must be non-null.
	 */
	private Set<Restriction> getDefaultRestrictions(
			ProtectedObjectType protectedObjectType, IPermissionLevel permissionLevel) {
		if (account != null
				&& account.getLogin().equals(
						anonymousAccountConfigurer.getUserName())) {
			return Collections.<Restriction> emptySet();
		}
		return permissionService
				.getDefaultRestrictionsForPermissionByTypeAndLevel(
						protectedObjectType, permissionLevel);
	}

	/**
	 * For each role-based type available at the current level, adds a chapter with one checkbox
	 * per workflow role, and sets the restrictionType field as a side effect. A box starts ticked
	 * when a saved restriction not marked deleted, or an added one, names that role. Unticking
	 * marks the saved restrictions for the role as deleted and drops one added restriction for it;
	 * ticking appends a new role restriction pointed at the copy.
	 */
	private void addRolesContainer(
			CMAutoControlsContainer<CMControl> controlsContainer) {
		for (RestrictionType rType : getAvailableRestrictionTypes()) {
			if (rType instanceof RoleBasedRestrictionType) {
				restrictionType = rType;
				CMExtensibleControlsChapter<CMControl> rolesChapter = (CMExtensibleControlsChapter<CMControl>) new CExtensibleControlsChapterImpl();
				rolesChapter.setLabelKey("modalPanel.permission.rolesContainer");
				controlsContainer.addControl(rolesChapter);
				List<IWorkflowRole> availableRoles = ((RoleBasedRestrictionType) restrictionType)
						.getAvailableRoles();
				for (IWorkflowRole role : availableRoles) {
					final String currentRole = role.getId();
					final CCheckBox roleCheckBox = new CCheckBoxImpl();
					boolean isRoleSet = false;

					// The key is the prefix, the protected type name with its spaces turned into
					// dots, a dot, and the role's string form (not its id). Type Work Item with
					// role text owner gives modalPanel.permission.rolesContainer.Work.Item.owner.
					roleCheckBox
							.setLabelKey(new StringBuilder(
									"modalPanel.permission.rolesContainer.")
									.append(copyPermission
											.getProtectedObjectType()
											.replace(" ", ".")).append(".")
									.append(role).toString());
					roleCheckBox
							.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);

					rolesChapter.addControl(roleCheckBox);

					for (Restriction restriction : savedRestrictions) {
						if (restriction instanceof RoleBasedRestriction
								&& !deletedRestrictions.contains(restriction)) {
							String restrictionRole = ((RoleBasedRestriction) restriction)
									.getParticipant();
							if (restrictionRole.equals(currentRole)) {
								isRoleSet = true;
							}
						}
					}
					for (Restriction restriction : addedRestrictions) {
						if (restriction instanceof RoleBasedRestriction
								&& !deletedRestrictions.contains(restriction)) {
							String restrictionRole = ((RoleBasedRestriction) restriction)
									.getParticipant();
							if (restrictionRole.equals(currentRole)) {
								isRoleSet = true;
							}
						}
					}
					// A detached model seeded from the restriction lists, so the tick is
					// recomputed from those lists on every rebuild.
					roleCheckBox.setModel(new Model<Boolean>(isRoleSet));
					roleCheckBox.setOnValueChangedAction(new Action(
							new ICommand() {
								@Override
								public void execute() {
									// Handles the untick; the early return keeps an untick from
									// adding a restriction.
									if (!roleCheckBox.getObjectFromModel()) {
										for (Restriction restriction : savedRestrictions) {
											if (restriction instanceof RoleBasedRestriction) {
												String restrictionRole = ((RoleBasedRestriction) restriction)
														.getParticipant();
												if (restrictionRole
														.equals(currentRole)) {
													deletedRestrictions
															.add(restriction);
												}
											}
										}
										// Only the last added restriction matching the role is
										// removed, and one tick adds one, so alternating ticks and
										// unticks stay balanced.
										Restriction deleteRestriction = null;
										for (Restriction restriction : addedRestrictions) {
											if (restriction instanceof RoleBasedRestriction) {
												String restrictionRole = ((RoleBasedRestriction) restriction)
														.getParticipant();
												if (restrictionRole
														.equals(currentRole)) {
													deleteRestriction = restriction;
												}
											}
										}
										if (deleteRestriction != null) {
											addedRestrictions
													.remove(deleteRestriction);
										}
										return;
									}
									// Re-ticking a role whose saved restriction was unticked adds
									// a new restriction, while the saved one stays in
									// deletedRestrictions.
									Restriction restriction = new RoleBasedRestriction();
									((RoleBasedRestriction) restriction)
											.setParticipant(currentRole);
									restriction.setPermission(copyPermission);
									addedRestrictions.add(restriction);
								}
							})
							.setRelatedComponentsOnSuccess(
									new IViewComponentReference[] { new BoxReference(
											PermissionEditSubBox.this) }));
				}
			}
		}
	}

	/**
	 * Offers Save and Close, Save and New (new permissions only) and Cancel. Both save actions
	 * require every panel restriction to pass isRestrictionRequiredFieldsFilled, then try the
	 * module fan-out, then save either the all-levels expansion or the single permission and
	 * append it to the owner's permissions.
	 */
	protected List<IMButton> createButtons() {

		final List<IMButton> buttons = new ArrayList<IMButton>();
		buttons.add(new SaveToolbarButton(
				"modalPanel.permission.newPermission.button.saveClose",
				new ICommand() {
					@Override
					public void execute() {
						boolean isAllFieldsSpecified = true;
						boolean isShouldSave = true;
						// Only panel restrictions are validated; role restrictions from the
						// checkboxes are not checked.
						for (Restriction restriction : restrictionDeletableContainerMap
								.keySet()) {
							if (!isRestrictionRequiredFieldsFilled(restriction)) {
								isAllFieldsSpecified = false;
								break;
							}
						}
						if (isAllFieldsSpecified) {
							// Fields are copied to the real permission only once validation has
							// passed, so a failed save followed by Cancel leaves it unchanged.
							permission.setActive(copyPermission.isActive());
							permission.setLevel(copyPermission.getLevel());
							permission.setRevoke(copyPermission.isRevoke());
							permission.setChangeDate(copyPermission.getChangeDate());
							permission.setProtectedObjectType(copyPermission
									.getProtectedObjectType());
							// The real permission takes the copy's restrictions, each re-pointed
							// at the real permission, before the panel and role lists are merged
							// in below.
							permission.getRestrictions().clear();
							permission.getRestrictions().addAll(
									copyPermission.getRestrictions());
							for (Restriction restriction : permission
									.getRestrictions()) {
								restriction.setPermission(permission);
							}

							// Saved non-role restrictions are removed and every panel restriction
							// is added back, so deleted panels disappear and edited ones return.
							// Role restrictions go through the added and deleted lists instead.
							for (Restriction restriction : savedRestrictions) {
								if (!(restriction instanceof RoleBasedRestriction)) {
									permission.removeRestriction(restriction);
								}
							}
							for (Restriction restriction : restrictionDeletableContainerMap
									.keySet()) {
								permission.addRestriction(restriction);
								restriction.setPermission(permission);
							}
							for (Restriction restriction : addedRestrictions) {
								if (!deletedRestrictions.contains(restriction)) {
									permission.addRestriction(restriction);
								}
							}

							// Deletions run last, so an unticked role restriction is removed even
							// if it came in with the copy's restrictions.
							for (Restriction restriction : deletedRestrictions) {
								if (permission.getRestrictions().contains(
										restriction)) {
									permission.getRestrictions().remove(
											restriction);
								}
							}
						} else {
							isShouldSave = false;
							formPanel
									.getMainFrame()
									.showModalDialog(
											new NotificationDialog(
													"message.specifiedNotAllRestrictionFields.title",
													"message.specifiedNotRestrictionFields.content"));
						}
						// addPermissionsToProjectTypes returns true for a module type after it has
						// attached one permission per child to the owner itself. Otherwise the
						// all-levels entry expands into one permission per level, or the real
						// permission is added on its own.
						if (isShouldSave) {
							boolean addPermission = addPermissionsToProjectTypes();
							if (!addPermission) {
								if (permission.getLevel().equals(
										PERMISSION_LEVEL_ALL)) {
									isShouldSave = generatePermissionsForAllPermissionLevels();
								} else {
									addedPermissions.add(permission);
								}

								// Appends the whole addedPermissions list to whichever owner the
								// box was opened for.
								if (PermissionEditSubBox.this.account != null) {
									PermissionEditSubBox.this.account
											.getPermissions()
											.addAll(addedPermissions);
								} else {
									PermissionEditSubBox.this.accountGroup
											.getPermissions().addAll(
													addedPermissions);
								}
							}
						}
						// Once validation has passed, isShouldSave can only become false through
						// generatePermissionsForAllPermissionLevels; a successful save closes
						// through closeModalPanel, which runs onSaveCommand.
						if (isShouldSave) {
							isSave = true;
							closeModalPanel();
						} else {
							formPanel
									.getMainFrame()
									.showModalDialog(
											new NotificationDialog(
													"message.specifiedNotAllRestrictionFields.title",
													"message.specifiedNotRestrictionFields.content"));
						}
					}
				}));

		// Shown only for new permissions. It merges the panel and role restrictions into the copy
		// itself, saves the copy the same way as Save and Close, runs onSaveCommand, closes the
		// box and opens a fresh one for the same owner.
		if (!isEdit) {
			buttons.add(new AddToolbarButton(
					"modalPanel.permission.newPermission.button.saveNew",
					new ICommand() {

						@Override
						public void execute() {
							boolean isAllFieldsSpecified = true;
							boolean isShouldSave = true;
							// This loop does not stop at the first failure, but the outcome equals
							// Save and Close's check.
							for (Restriction restriction : restrictionDeletableContainerMap
									.keySet()) {
								if (!isRestrictionRequiredFieldsFilled(restriction)) {
									isAllFieldsSpecified = false;
								}
							}
							if (isAllFieldsSpecified) {

								// The same restriction merge as Save and Close, applied to
								// copyPermission, since this path saves the copy rather than the
								// real permission.
								for (Restriction restriction : savedRestrictions) {
									if (!(restriction instanceof RoleBasedRestriction)) {
										copyPermission
												.removeRestriction(restriction);
									}
								}

								for (Restriction restriction : restrictionDeletableContainerMap
										.keySet()) {
									copyPermission.addRestriction(restriction);
								}
								for (Restriction restriction : addedRestrictions) {
									if (!deletedRestrictions
											.contains(restriction)) {
										copyPermission
												.addRestriction(restriction);
									}
								}
							} else {
								isShouldSave = false;
								formPanel
										.getMainFrame()
										.showModalDialog(
												new NotificationDialog(
														"message.specifiedNotAllRestrictionFields.title",
														"message.specifiedNotRestrictionFields.content"));
							}
							if (isShouldSave) {
								boolean addPermission = addPermissionsToProjectTypes();
								if (!addPermission) {
									boolean setRestrcitions = false;
									if (copyPermission.getLevel().equals(
											PERMISSION_LEVEL_ALL)) {
										isShouldSave = generatePermissionsForAllPermissionLevels();
									} else {
										addedPermissions.add(copyPermission);
									}

									if (PermissionEditSubBox.this.account != null) {
										PermissionEditSubBox.this.account
												.getPermissions().addAll(
														addedPermissions);
									} else {
										PermissionEditSubBox.this.accountGroup
												.getPermissions().addAll(
														addedPermissions);
									}
								}
							}
							if (isShouldSave) {
								isSave = true;
								// The owner form panel is taken before close() and passed to
								// newPermission, which shows the follow-up box on it.
								IMFormPanel owner = getOwner();
								if (getOnSaveCommand() != null) {
									getOnSaveCommand().execute();
								}
								close();// close this modal panel
								newPermission(owner);
							} else {
								formPanel
										.getMainFrame()
										.showModalDialog(
												new NotificationDialog(
														"message.specifiedNotAllRestrictionFields.title",
														"message.specifiedNotRestrictionFields.content"));
							}
						}
					}));
		}
		// button "Cancel"
		buttons.add(new CancelToolbarButton(
				"modalPanel.permission.newPermission.button.cancel",
				new ICommand() {
					@Override
					public void execute() {
						// The form is not processed and the real permission is untouched;
						// closeModalPanel still runs onSaveCommand.
						isSave = false;
						closeModalPanel();
					}
				}, false)
				.setShouldProcessFormOnSubmit(false) // does not process form
														// on closing
		);

		return buttons;
	}

	/**
	 * Used by Save and Close and by Cancel: runs onSaveCommand when one is set, then closes the
	 * box.
	 */
	public void closeModalPanel() {
		if (getOnSaveCommand() != null) {
			getOnSaveCommand().execute();
		}
		close();
	}

	public ICommand getOnSaveCommand() {
		return onSaveCommand;
	}

	public ICommand getOnCloseCommand() {
		return this.onCloseCommand;
	}

	/**
	 * Returns this, so the command can be set while chaining after construction.
	 */
	public PermissionEditSubBox setOnSaveCommand(ICommand onSaveCommand) {
		this.onSaveCommand = onSaveCommand;
		return this;
	}

	public void setOnCloseCommand(ICommand onCloseCommand) {
		this.onCloseCommand = onCloseCommand;
	}

	/**
	 * Opens a fresh box in create mode (null permission) for the same owner with the same
	 * services, passes on onSaveCommand and shows it on the given owner.
	 */
	protected void newPermission(IMFormPanel owner) {

		PermissionEditSubBox newPermissionModalPanel = null;
		if (account != null) {
			newPermissionModalPanel = new PermissionEditSubBox(
					permissionsMetadataService, permissionService,
					anonymousAccountConfigurer, this.formPanel, null, account,
					aggregatedModulesPermission, singleSelectLocator,
					reportRegistryUtil, affectedObjectDropDownLoader,
					protectedObjectTypeWrapperMetadataService);
		} else {
			newPermissionModalPanel = new PermissionEditSubBox(
					permissionsMetadataService, permissionService,
					anonymousAccountConfigurer, this.formPanel, null,
					accountGroup, aggregatedModulesPermission,
					singleSelectLocator, reportRegistryUtil,
					affectedObjectDropDownLoader,
					protectedObjectTypeWrapperMetadataService);
		}

		newPermissionModalPanel.setOnSaveCommand(getOnSaveCommand());
		newPermissionModalPanel.show(owner);
	}

	/**
	 * Returns the type's level ids in sorted order: PermissionLevel constants in their declaration
	 * order, followed by levels from any other IPermissionLevel enum. The TreeSet drops a repeated
	 * PermissionLevel constant, because the comparator returns zero only for equal positions.
	 */
	private List<String> getStringPermissionLevels(
			ProtectedObjectType protectedObjectType) {

		ArrayList<String> levels = new ArrayList<String>();

		Collection<Enum<? extends IPermissionLevel>> permissionLevels = new TreeSet<Enum<? extends IPermissionLevel>>(
				new Comparator<Enum<? extends IPermissionLevel>>() {
					@Override
					public int compare(Enum<? extends IPermissionLevel> o1,
							Enum<? extends IPermissionLevel> o2) {
						// A PermissionLevel sorts before any other enum, and a non-PermissionLevel
						// entry compares as greater than everything, so those entries follow the
						// constants without a defined order among themselves.
						if (o1 instanceof PermissionLevel) {
							if (o2 instanceof PermissionLevel) {
								return getLevelPosition(((PermissionLevel) o1))
										.intValue()
										- getLevelPosition(
												((PermissionLevel) o2))
												.intValue();
							} else {
								return -1;
							}
						} else {
							return 1;
						}
					}

					// Position in PermissionLevel.values(), i.e. declaration order; subtracting
					// two small positions cannot overflow.
					private Integer getLevelPosition(PermissionLevel level) {
						PermissionLevel[] allLevels = PermissionLevel.values();
						for (int i = 0; i < allLevels.length; i++) {
							if (allLevels[i].equals(level)) {
								return i;
							}
						}
						throw new UnsupportedException(new TranslatableLabel(
								"Unsupported Permission level provided, modify PermissionSubTab to support this level",
								false));
					}
				});

		// The type must be non-null, since its level list is read directly.
		permissionLevels.addAll(protectedObjectType.getPermissionLevels());
		for (Enum<? extends IPermissionLevel> currentLevel : permissionLevels) {
			levels.add(((IPermissionLevel) currentLevel).getId());
		}

		return levels;
	}

	/**
	 * Returns a new list on each call. It is empty for the all-levels entry or when the current
	 * protectedObjectType lists no restriction types; otherwise it holds the listed types that
	 * accept the copy's level, in their listed order.
	 */
	private List<RestrictionType> getAvailableRestrictionTypes() {
		List<RestrictionType> availableRestrictionTypeList = new ArrayList<RestrictionType>();
		if (!PERMISSION_LEVEL_ALL.equals(copyPermission.getLevel())) {
			List<RestrictionType> allRestrictionTypeList = protectedObjectType
					.getRestrictions();
			if (allRestrictionTypeList != null) {
				for (RestrictionType restrictionType : allRestrictionTypeList) {
					if (restrictionType.isAcceptPermissionLevel(copyPermission
							.getLevel())) {
						availableRestrictionTypeList.add(restrictionType);
					}
				}

				return availableRestrictionTypeList;
			}
		}
		return availableRestrictionTypeList;
	}

	/**
	 * True when any role's id equals roleName; a null roleName matches nothing.
	 */
	private boolean isAvailableRolesContainsRole(
			List<IWorkflowRole> availableRoles, String roleName) {
		for (IWorkflowRole currentRole : availableRoles) {
			if (currentRole.getId().equals(roleName)) {

				return true;
			}
		}
		return false;
	}

	/**
	 * Returns the first type available at the copy's current level that fits the restriction's
	 * kind, or null when none does. The role and account checks read the level of the
	 * restriction's own permission, so that permission must be set.
	 */
	private RestrictionType getRestrictionType(Restriction restriction) {
		List<RestrictionType> availableRestrictionTypeList = getAvailableRestrictionTypes();
		for (RestrictionType restrictionType : availableRestrictionTypeList) {
			if (restriction instanceof RoleBasedRestriction
					&& restrictionType instanceof RoleBasedRestrictionType) {
				if (isAvailableRolesContainsRole(
						((RoleBasedRestrictionType) restrictionType)
								.getAvailableRoles(),
						((RoleBasedRestriction) restriction).getParticipant())
						&& (((RoleBasedRestrictionType) restrictionType)
								.isAcceptPermissionLevel(((RoleBasedRestriction) restriction)
										.getPermission().getLevel()))) {
					return restrictionType;
				}
			}

			else if (restriction instanceof AccountBasedRestriction
					&& restrictionType instanceof AccountBasedRestrictionType) {
				if (!((AccountBasedRestrictionType) restrictionType)
						.getAvailableRelations().contains(
								((AccountBasedRestriction) restriction)
										.getRelationship())) {
					continue;
				}
				if (!(((AccountBasedRestrictionType) restrictionType)
						.isAcceptPermissionLevel(((AccountBasedRestriction) restriction)
								.getPermission().getLevel()))) {
					continue;
				}

				// && binds tighter than ||, so the type matches when it lists no roles and the
				// restriction has none, or when the restriction's role is among the type's roles.
				// With type roles [a, b], role b matches, while a null role fails and the loop
				// moves on.
				if (((AccountBasedRestrictionType) restrictionType)
						.getAvailableRoles() == null
						&& ((AccountBasedRestriction) restriction).getRole() == null
						|| ((AccountBasedRestriction) restriction).getRole() != null
						&& ((AccountBasedRestrictionType) restrictionType)
								.getAvailableRoles().contains(
										((AccountBasedRestriction) restriction)
												.getRole())) {
					return restrictionType;
				}

			} else if (restriction instanceof AttributeBasedRestriction
					&& (restrictionType instanceof AttributeBasedRestrictionType || restrictionType instanceof ReportRestrictionType)) {

				// Attribute restrictions match the first attribute or report type in the list, so
				// with both available the one listed first is returned.
				return restrictionType;
			} else if (restriction instanceof ObjectBasedRestriction
					&& restrictionType instanceof ObjectBasedRestrictionType
					&& ((((ObjectBasedRestriction) restriction)
							.getTypeOfBasicEntity())
							.equalsIgnoreCase(((ObjectBasedRestrictionType) restrictionType)
									.getTypeOfBasicEntity())
							|| ((ObjectBasedRestriction) restriction)
									.getTypeOfBasicEntity()
									.equalsIgnoreCase("Category")
							&& ((ObjectBasedRestrictionType) restrictionType)
									.getTypeOfBasicEntity()
									.equalsIgnoreCase("MaterialGroup")
							&& ((ObjectBasedRestrictionType) restrictionType)
									.getRelations()
									.contains(
											((ObjectBasedRestriction) restriction)
													.getRelationship()))) {
				// Matches when the entity type names are equal ignoring case, or, by the operator
				// grouping, when the restriction's entity is Category, the type's is MaterialGroup
				// and the type lists the restriction's relationship. The relationship is not
				// checked in the equal-name case.
				return restrictionType;
			}
		}
		return null;
	}

	/**
	 * Builds one restriction panel into deletableContainer: a restriction-type drop-down plus
	 * fields for that type, bound to restrictionToAdd. restrictionToAdd is created when null and
	 * left set for the caller to register. curRestriction is null for a panel added with the
	 * button, or else the restriction being shown. It reads the copy's type and level, so both
	 * must be set.
	 */
	private void initRestrictionsContainer(
			CMDeletableContainer<CMControl> deletableContainer,
			Restriction curRestriction) {

		final CMDeletableContainer<CMControl> finalDeletableContainer = deletableContainer;
		final Restriction finalRestriction = curRestriction;
		CMAutoControlsContainer<CMControl> restrictionContainer = (CMAutoControlsContainer<CMControl>) new CDoubleColumnsLayoutImpl();
		deletableContainer.addControl(restrictionContainer);
		// Delete first removes the entry keyed by curRestriction, then any entry whose value is
		// this container. For a panel added with the button curRestriction is null, so only the
		// search by container finds its entry.
		deletableContainer
				.setOnDeleteAction(new Action(new ICommand() {
					@Override
					public void execute() {
						restrictionDeletableContainerMap
								.remove(finalRestriction);
						orderRestrictions.remove(finalRestriction);

						// If no entry holds this container, the null key is removed, which is
						// harmless for a HashMap.
						Restriction restrictionForDelete = null;
						for (Restriction restriction : restrictionDeletableContainerMap
								.keySet()) {
							if (finalDeletableContainer
									.equals(restrictionDeletableContainerMap
											.get(restriction))) {
								restrictionForDelete = restriction;
							}
						}

						restrictionDeletableContainerMap
								.remove(restrictionForDelete);
						orderRestrictions.remove(restrictionForDelete);

						initControlsContainer();
					}
				}).setRelatedComponentsOnSuccess(
						new IViewComponentReference[] { new BoxReference(
								PermissionEditSubBox.this) }));
		// Refreshed from the copy's type name for every panel, so after panels are built the field
		// holds the metadata type.
		protectedObjectType = permissionsMetadataService.findObjectType(
				copyPermission.getProtectedObjectType(),
				isWorkingWithExternalEntities());

		final List<RestrictionType> availableRestrictionTypes;
		// For the all-levels entry every restriction type of the protected type is offered, since
		// getAvailableRestrictionTypes returns none for it.
		if (copyPermission.getLevel().equals(PERMISSION_LEVEL_ALL)) {
			availableRestrictionTypes = protectedObjectType
					.getRestrictions();
		} else {
			availableRestrictionTypes = getAvailableRestrictionTypes();
		}
		if (availableRestrictionTypes != null
				&& availableRestrictionTypes.size() > 0) {
			// Only a null type is defaulted to the first, and restrictionToAdd is cleared with it
			// so a new restriction of that type is created below.
			if (restrictionType == null) {
				restrictionType = availableRestrictionTypes.get(0);
				restrictionToAdd = null;
			}
			leftRestrictionChapter = (CMChapter<CMControl>) new CChapterImpl();

			restrictionContainer.addControl(leftRestrictionChapter);
			restrictionContainer.addControl(new CSeparatorImpl());
			rightRestrictionChapter = (CMChapter<CMControl>) new CChapterImpl();
			restrictionContainer.addControl(rightRestrictionChapter);

			final CDropDown<RestrictionType> restrictionTypeDropDown = new CDropDownImpl();
			restrictionTypeDropDown
					.setLabelKey("subtub.permission.restrictions.restriction.type");
			restrictionTypeDropDown.setAvailableValues(availableRestrictionTypes);
			
			// The first role-based type is removed from this list; role restrictions are edited
			// through the roles chapter checkboxes.
			for (RestrictionType value : availableRestrictionTypes) {
				if (value instanceof RoleBasedRestrictionType) {
					availableRestrictionTypes.remove(value);
					break;
				}
			}
			if (restrictionType != null) {
				restrictionTypeDropDown.setModel(new Model(restrictionType));
			} else {
				restrictionTypeDropDown.setModel(new Model(
						availableRestrictionTypes.get(0)));
			}

			restrictionTypeDropDown
					.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
			restrictionTypeDropDown
					.setValueRenderer(new DefaultOptionRenderer<RestrictionType>() {
						@Override
						protected String representForDisplaying(RestrictionType value) {
							return value.getTranslationKey();
						}
					}.setLocalizeDisplayingRepresentation(true));
			// A type change replaces the panel's restriction with an empty one of the new kind and
			// rebuilds. It finds the restriction registered for this panel's container and swaps
			// it for the new one in the map and at the same index in orderRestrictions, then
			// builds a fresh container for it.
			restrictionTypeDropDown.setOnValueChangedAction(new Action(
					new ICommand() {
						@Override
						public void execute() {
							affectedObject = null;
							Restriction newRestriction = null;
							restrictionType = restrictionTypeDropDown
									.getObjectFromModel();
							// An object restriction takes the type's entity name and first
							// relation; role and other types throw a RuntimeException naming the
							// class.
							if (restrictionType instanceof AccountBasedRestrictionType) {
								newRestriction = new AccountBasedRestriction();
							} else if (restrictionType instanceof AttributeBasedRestrictionType || restrictionType instanceof ReportRestrictionType) {
								newRestriction = new AttributeBasedRestriction();
							} else if (restrictionType instanceof ObjectBasedRestrictionType) {
								newRestriction = new ObjectBasedRestriction();
								((ObjectBasedRestriction) newRestriction)
										.setTypeOfBasicEntity(((ObjectBasedRestrictionType) restrictionType)
												.getTypeOfBasicEntity());
								((ObjectBasedRestriction) newRestriction)
										.setRelationship(((ObjectBasedRestrictionType) restrictionType)
												.getRelations().get(0));
							} else {
								throw new RuntimeException(
										new StringBuilder(
												"Not supported restriction type: ")
												.append(restrictionType
														.getClass()).toString());
							}
							// The new restriction points at the real permission, not the copy.
							newRestriction.setPermission(permission);
							Iterator<Map.Entry<Restriction, CMDeletableContainer<CMControl>>> it = restrictionDeletableContainerMap
									.entrySet().iterator();
							Map.Entry<Restriction, CMDeletableContainer<CMControl>> entry;
							// Matched by the deletable container that encloses the drop-down; when
							// nothing matches, restrictionToAdd keeps its earlier value.
							while (it.hasNext()) {
								entry = it.next();
								if (entry.getValue().equals(
										ControlUtility.findParentBox(
												restrictionTypeDropDown,
												CDeletableContainerImpl.class))) {
									restrictionToAdd = entry.getKey();
								}
							}

							// The replacement keeps the panel's place in the display order,
							// because set() reuses the old index.
							restrictionDeletableContainerMap
									.remove(restrictionToAdd);
							orderRestrictions.set(
									orderRestrictions.indexOf(restrictionToAdd),
									newRestriction);
							restrictionToAdd = newRestriction;
							CMDeletableContainer<CMControl> deletableContainer = (CMDeletableContainer<CMControl>) new CDeletableContainerImpl();
							initRestrictionsContainer(deletableContainer,
									restrictionToAdd);
							restrictionDeletableContainerMap.put(
									restrictionToAdd, deletableContainer);
							initControlsContainer();
						}
					}).setRelatedComponentsOnSuccess(
					new IViewComponentReference[] { new BoxReference(
							PermissionEditSubBox.this) }));
			restrictionTypeDropDown.setAllowedNullSelection(false);
			leftRestrictionChapter.addControl(restrictionTypeDropDown);

			// Object-based panels get relation, permission-mode and affected-object controls. The
			// affected-object reference combines the class name of the type's entity with the
			// restriction's object id, so a saved restriction preselects its object.
			if (restrictionType instanceof ObjectBasedRestrictionType) {
				String basicEntityClassName = permissionsMetadataService
						.findObjectType(
								((ObjectBasedRestrictionType) restrictionType)
										.getTypeOfBasicEntity(),
								isWorkingWithExternalEntities()).getClassName();

				// A new panel gets a fresh restriction and an existing one reuses curRestriction;
				// in both cases the entity type name is reset from the static metadata for the
				// class.
				if (curRestriction == null) {
					restrictionToAdd = new ObjectBasedRestriction();
				} else {
					restrictionToAdd = curRestriction;
				}
				((ObjectBasedRestriction) restrictionToAdd)
						.setTypeOfBasicEntity(MetadataUtil
								.getStaticEntityByClassName(
										basicEntityClassName).getName());
				// The object id is null for a fresh restriction, so nothing is preselected.
				DynamicReference dynamicReference = new DynamicReference(
						basicEntityClassName,
						((ObjectBasedRestriction) restrictionToAdd)
								.getObjectId());

				final CMControl affectedObjectControl = getAffectedObjectControl(dynamicReference);

				// isChanged is overridden to return false, so this drop-down never reports itself
				// as changed; the permission-mode drop-down below does the same.
				final CDropDown<String> relationDropDown = new CDropDownImpl<String>() {
					@Override
					public boolean isChanged() {
						return false;
					};
				};

				relationDropDown
						.setLabelKey("subtub.permission.restrictions.object.based.relationship");
				List<String> relations = ((ObjectBasedRestrictionType) restrictionType)
						.getRelations();
				// A restriction without a relation defaults to the type's first relation.
				if (relations.size() > 0
						&& ((ObjectBasedRestriction) restrictionToAdd)
								.getRelationship() == null) {
					((ObjectBasedRestriction) restrictionToAdd)
							.setRelationship(relations.get(0));
				}
				relationDropDown.setAvailableValues(relations);
				// setObject also writes the drop-down's value to the relationship of the
				// restrictionToAdd field before the ordinary property write.
				relationDropDown
						.setModel(new PropertyModel<String>(
								restrictionToAdd, "relationship") {
							@Override
							public void setObject(String object) {
								((ObjectBasedRestriction) restrictionToAdd)
										.setRelationship(relationDropDown
												.getObjectFromModel());
								super.setObject(object);
							};

							@Override
							public String getObject() {
								return super.getObject();
							};
						});
				relationDropDown.setAllowedNullSelection(false);
				relationDropDown
						.setValueRenderer(new DefaultOptionRenderer<String>() {
							// The key is the prefix, the protected type name, a dot and the
							// relation, with spaces and hyphens turned into dots; type Work Item
							// with relation owned-by gives
							// permission.dropDown.relation.Work.Item.owned.by.
							@Override
							protected String representForDisplaying(String value) {
								String s = new StringBuilder(
										"permission.dropDown.relation.")
										.append(protectedObjectType.getName())
										.append(".").append(value).toString();
								return s.replace(" ", ".").replace("-", ".");
							}
						}.setLocalizeDisplayingRepresentation(true));

				relationDropDown
						.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);

				// A relation change clears the chosen object from the field, from the
				// restrictionToAdd restriction and from the control.
				relationDropDown
						.setOnValueChangedAction(new Action(new ICommand() {

							@Override
							public void execute() {
								affectedObject = null;
								((ObjectBasedRestriction) restrictionToAdd)
										.setRelatedObject(null);
								affectedObjectControl.setObjectToModel(null);

							}
						})
								.setRelatedComponentsOnSuccess(
										new IViewComponentReference[] { new BoxReference(
												PermissionEditSubBox.this) }));

				leftRestrictionChapter.addControl(relationDropDown);

				// Each mode is offered by its toString form, and the first supported mode is
				// stored when the restriction has none.
				List<String> supportedModesStringList = new ArrayList<String>();
				for (PermissionMode supportedMode : ((ObjectBasedRestrictionType) restrictionType)
						.getSupportedModes()) {
					supportedModesStringList.add(supportedMode.toString());
				}

				CDropDown<String> permissionModeDropDown = new CDropDownImpl<String>() {
					@Override
					public boolean isChanged() {
						return false;
					};
				};
				permissionModeDropDown
						.setLabelKey("subtub.permission.restrictions.object.based.permission.mode");
				permissionModeDropDown
						.setAvailableValues(supportedModesStringList);

				if (supportedModesStringList.size() > 0
						&& ((ObjectBasedRestriction) restrictionToAdd)
								.getPermissionMode() == null) {
					((ObjectBasedRestriction) restrictionToAdd)
							.setPermissionMode(supportedModesStringList.get(0));
				}

				permissionModeDropDown
						.setModel(new PropertyModel(restrictionToAdd,
								"permissionMode"));
				permissionModeDropDown.setAllowedNullSelection(false);
				permissionModeDropDown
						.setValueRenderer(new DefaultOptionRenderer<String>() {
							@Override
							protected String representForDisplaying(String value) {
								return new StringBuilder("permission.dropDown.mode.").append(value).toString();
							}
						}.setLocalizeDisplayingRepresentation(true));

				permissionModeDropDown
						.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
				// A mode change shows or hides the affected-object control and may clear the
				// stored object; see managePermissionMode.
				permissionModeDropDown
						.setOnValueChangedAction(new Action(new ICommand() {
							@Override
							public void execute() {
								managePermissionMode(permissionModeDropDown,
										affectedObjectControl);
							}
						})
								.setRelatedComponentsOnSuccess(
										new IViewComponentReference[] { new BoxReference(
												PermissionEditSubBox.this) }));

				rightRestrictionChapter.addControl(permissionModeDropDown);

				rightRestrictionChapter.addControl(affectedObjectControl);
				// Applied once at build time, so the control's visibility matches the stored mode
				// before any change; the next call repeats the decision from the restriction's own
				// mode.
				managePermissionMode(permissionModeDropDown,
						affectedObjectControl);
				showOrNotControl(
						affectedObjectControl,
						!permissionModesWithNotRequiredoutAffectedObject
								.contains(((ObjectBasedRestriction) restrictionToAdd)
										.getPermissionMode()));
			} else if (restrictionType instanceof AccountBasedRestrictionType) {
				// Account-based panels offer a relationship drop-down and, when the type lists
				// roles, a role drop-down, both bound to the restriction; their empty actions only
				// re-render the box.
				if (restrictionToAdd == null) {
					restrictionToAdd = new AccountBasedRestriction();
				}
				final CDropDown<String> relationship = new CDropDownImpl();
				relationship
						.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
				relationship.setOnValueChangedAction(new Action(new ICommand() {
					@Override
					public void execute() {

					}
				}).setRelatedComponentsOnSuccess(new IViewComponentReference[] { new BoxReference(
						PermissionEditSubBox.this) }));
				relationship
						.setLabelKey("subtub.permission.restrictions.account.based.relationship");
				relationship
						.setAvailableValues(((AccountBasedRestrictionType) restrictionType)
								.getAvailableRelations());
				relationship.setModel(new PropertyModel(restrictionToAdd,
						"relationship"));
				relationship.setAllowedNullSelection(false);
				relationship
						.setValueRenderer(new DefaultOptionRenderer<String>() {
							@Override
							protected String representForDisplaying(String value) {
								String s = new StringBuilder(
										"permission.dropDown.accountRelation.")
										.append(protectedObjectType.getName())
										.append(".").append(value).toString();
								return s.replace(" ", ".").replace("-", ".");
							}
						}.setLocalizeDisplayingRepresentation(true));

				leftRestrictionChapter.addControl(relationship);

				// Without roles on the type no role drop-down is built, so the restriction's role
				// stays as it is, which matters to the role test in getRestrictionType.
				List<String> availableRoles = ((AccountBasedRestrictionType) restrictionType)
						.getAvailableRoles();
				if (availableRoles != null && availableRoles.size() > 0) {
					final CDropDown<String> roleDropDown = new CDropDownImpl();
					roleDropDown
							.setLabelKey("subtub.permission.restrictions.role.based.participant");
					roleDropDown.setAvailableValues(availableRoles);
					roleDropDown.setModel(new PropertyModel(
							restrictionToAdd, "role"));
					roleDropDown
							.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
					roleDropDown.setOnValueChangedAction(new Action(
							new ICommand() {
								@Override
								public void execute() {

								}
							})
							.setRelatedComponentsOnSuccess(
									new IViewComponentReference[] { new BoxReference(
											PermissionEditSubBox.this) }));
					roleDropDown.setAllowedNullSelection(false);
					roleDropDown
							.setValueRenderer(new DefaultOptionRenderer<String>() {
								@Override
								protected String representForDisplaying(String value) {
									String s = new StringBuilder(
											"permission.dropDown.participantRole.")
											.append(protectedObjectType
													.getName()).append(".")
											.append(value).toString();
									return s.replace(" ", ".").replace("-", ".");
								}
							}.setLocalizeDisplayingRepresentation(true));

					leftRestrictionChapter.addControl(roleDropDown);
				}
			} else if (restrictionType instanceof RoleBasedRestrictionType) {
				if (restrictionToAdd == null) {
					restrictionToAdd = new RoleBasedRestriction();
				}
				final CDropDown<String> participant = new CDropDownImpl();
				participant
						.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
				participant.setOnValueChangedAction(new Action(new ICommand() {
					@Override
					public void execute() {

					}
				}).setRelatedComponentsOnSuccess(new IViewComponentReference[] { new BoxReference(
						PermissionEditSubBox.this) }));
				participant
						.setLabelKey("subtub.permission.restrictions.role.based.participant");
				// Role ids here, unlike the roles chapter labels, which use each role's string
				// form.
				List<String> availableRoles = new ArrayList<String>();
				for (IWorkflowRole role : ((RoleBasedRestrictionType) restrictionType)
						.getAvailableRoles()) {
					availableRoles.add(role.getId());
				}
				participant.setAvailableValues(availableRoles);
				participant.setModel(new PropertyModel(restrictionToAdd,
						"participant"));
				participant.setAllowedNullSelection(false);
				participant
						.setValueRenderer(new DefaultOptionRenderer<String>() {
							@Override
							protected String representForDisplaying(String value) {
								String s = new StringBuilder("permission.dropDown.role.")
										.append(protectedObjectType.getName())
										.append(".").append(value).toString();
								return s.replace(" ", ".").replace("-", ".");
							}
						}.setLocalizeDisplayingRepresentation(true));

				leftRestrictionChapter.addControl(participant);

			} else if (restrictionType instanceof AttributeBasedRestrictionType || restrictionType instanceof ReportRestrictionType) {
				// Attribute and report types share AttributeBasedRestriction. A report type offers
				// only the reportType attribute, enum conditions as operators and report class
				// names as values.
				boolean isReportRestrictionType = restrictionType instanceof ReportRestrictionType;
				// this final variable used to save init value of restrictionType
				// (because field restrictionType can change)
				final RestrictionType localRestrictionType = restrictionType;
				if (restrictionToAdd == null) {
					restrictionToAdd = new AttributeBasedRestriction();
				}
				final CDropDown<String> attribute = new CDropDownImpl();
				attribute.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
				attribute.setOnValueChangedAction(new Action(new ICommand() {
					@Override
					public void execute() {

					}
				}).setRelatedComponentsOnSuccess(new IViewComponentReference[] { new BoxReference(
						PermissionEditSubBox.this) }));
				attribute
						.setLabelKey("subtub.permission.restrictions.attribute.based.attribute");
				List<String> values = null;
				// The captured local is needed because the value renderer and the attribute action
				// run later, after the field may have changed.
				if (isReportRestrictionType) {
					values = new ArrayList<String>();
					values.add("reportType");
				} else {
					// Read from the restrictionType field through a cast; when the type maps no
					// attributes, the protected type's key attributes are offered instead.
					values = getKeyAttributes();
					if (values.size() == 0) {
						values = protectedObjectType.getKeyAttributes();
					}
				}
				attribute.setAvailableValues(values);
				// A restriction without an attribute defaults to the first offered one.
				if (values.size() > 0
						&& ((AttributeBasedRestriction) restrictionToAdd)
								.getAttribute() == null) {
					((AttributeBasedRestriction) restrictionToAdd)
							.setAttribute(values.get(0));
				}
				attribute.setModel(new PropertyModel(restrictionToAdd,"attribute"));
				attribute.setAllowedNullSelection(false);
				attribute.setValueRenderer(new DefaultOptionRenderer<String>() {
					@Override
					protected String representForDisplaying(String value) {
						String s = new StringBuilder("permission.dropDown.attribute.")
								.append(protectedObjectType.getName())
								.append(".").append(value).toString();
						return s.replace(" ", ".").replace("-", ".");
					}
				}.setLocalizeDisplayingRepresentation(true));
				leftRestrictionChapter.addControl(attribute);
				// operator drop down, managed by the attribute value-changed action
				final CDropDown<Condition> operatorDropDownField = new CDropDownImpl();
				operatorDropDownField
						.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
				operatorDropDownField
						.setOnValueChangedAction(new Action(new ICommand() {
							@Override
							public void execute() {

							}
						})
								.setRelatedComponentsOnSuccess(
										new IViewComponentReference[] { new BoxReference(
												PermissionEditSubBox.this) }));
				operatorDropDownField
						.setLabelKey("subtub.permission.restrictions.attribute.based.operator");
				// Bound to the restriction's operator; manageAttributeOperator sets the offered
				// conditions and clears a value that no longer fits.
				operatorDropDownField.setModel(new PropertyModel(
						restrictionToAdd, "operator"));
				operatorDropDownField.setAllowedNullSelection(false);
				operatorDropDownField
						.getValueRenderer()
						.setLocalizeDisplayingRepresentation(false)
				;

				rightRestrictionChapter.addControl(operatorDropDownField);

				// value field, managed by the attribute value-changed action
				CTextField<String> valueTxtField = new CTextFieldImpl();
				valueTxtField
						.setLabelKey("subtub.permission.restrictions.attribute.based.value");
				// The text field and the value drop-down both write the restriction's value, and
				// manageAttributeValue shows exactly one of them.
				valueTxtField.setModel(new PropertyModel(restrictionToAdd,"value"));

				rightRestrictionChapter.addControl(valueTxtField);

				final CDropDown<String> valueDropDownField = new CDropDownImpl();
				valueDropDownField
						.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
				valueDropDownField
						.setOnValueChangedAction(new Action(new ICommand() {
							@Override
							public void execute() {

							}
						})
								.setRelatedComponentsOnSuccess(
										new IViewComponentReference[] { new BoxReference(
												PermissionEditSubBox.this) }));
				valueDropDownField
						.setLabelKey("subtub.permission.restrictions.attribute.based.value");
				valueDropDownField.setModel(new PropertyModel(restrictionToAdd, "value"));
				valueDropDownField.setAllowedNullSelection(false);
				valueDropDownField
						.setValueRenderer(new DefaultOptionRenderer<String>() {
							@Override
							protected String representForDisplaying(String value) {
								// Report values use the key
								// permission.dropDown.attributeEnumValue.<value>. Other values use
								// the fully qualified class mapped to the selected attribute plus
								// the value, so class com.x.Color with value RED gives
								// com.x.Color.RED. The attribute must map to a class, or getName()
								// is called on null.
								return isReportRestrictionType ? new StringBuilder("permission.dropDown.attributeEnumValue.").append(value).toString() : new StringBuilder(
                                        ((Class<?>) (((AttributeBasedRestrictionType) localRestrictionType).getAttributes()
												.get(attribute.getValue()))).getName())
										.append(".").append(value).toString();
							}
						}.setLocalizeDisplayingRepresentation(true));
				rightRestrictionChapter.addControl(valueDropDownField);

				// init enum setting again
				attribute
						.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
				// The attribute action is replaced by one that refreshes the operators and values
				// for the chosen attribute; running it once straight away opens the panel in the
				// matching state.
				attribute.setOnValueChangedAction(new Action(new ICommand() {
					@Override
					public void execute() {
						manageAttributeOperator(operatorDropDownField,
								attribute.getValue(),
								isReportRestrictionType);
						manageAttributeValue(valueDropDownField,
								valueTxtField,
								attribute.getValue(),
								isReportRestrictionType);
					}
				}).setRelatedComponentsOnSuccess(new IViewComponentReference[] { new BoxReference(
						PermissionEditSubBox.this) }));
				attribute.getOnValueChangedCommand().execute();
			}
			// default restrictions are shown read-only and cannot be deleted
			if ((curRestriction != null)
					&& curRestriction.isDefaultRestriction()) {
				// A VoidStateEvaluator and a command-less delete action keep the panel in place;
				// every control not hidden is then made read-only, so hidden ones stay hidden.
				deletableContainer.setStateEvaluator(new VoidStateEvaluator());
				deletableContainer.setOnDeleteAction(new Action());
				ControlUtility.transformControls(deletableContainer,
						new IObjectProcessor<CControl>() {
							@Override
							public void process(CControl control) {
								if (control.getState() != ControlState.INVISIBLE) {
									control.setState(ControlState.READONLY);
								}
							}
						});

			}
		}
	}

	/**
	 * Does nothing without an affected-object control. For a mode in the no-object list it finds
	 * the restriction registered for the control's panel and clears its related object, then shows
	 * the control for other modes and hides it for these ones. For example, the id of
	 * PermissionMode.NONE hides it and clears the object.
	 */
	private void managePermissionMode(
			CDropDown permissionModeDropDown, CMControl affectedObjectControl) {
		if (affectedObjectControl == null) {
			return;
		}
		// Compares the drop-down value with mode ids, while the offered values are each mode's
		// toString, so the two forms must agree for a mode to be recognised.
		final boolean isPermissionModeNeedAffectedObject = !permissionModesWithNotRequiredoutAffectedObject
				.contains(permissionModeDropDown.getValue());
		if (!isPermissionModeNeedAffectedObject) {
			CDeletableContainer deletableContainer = (CDeletableContainer) ControlUtility
					.findParentBox(affectedObjectControl,
							CDeletableContainerImpl.class);
			Restriction restriction = null;
			Iterator<Map.Entry<Restriction, CMDeletableContainer<CMControl>>> it = restrictionDeletableContainerMap
					.entrySet().iterator();
			Map.Entry<Restriction, CMDeletableContainer<CMControl>> entry;
			while (it.hasNext()) {
				entry = it.next();
				if (deletableContainer.equals(entry.getValue())) {
					restriction = entry.getKey();
					if (restriction instanceof ObjectBasedRestriction) {
						((ObjectBasedRestriction) restriction)
								.setRelatedObject(null);
					}
					break;
				}
			}
		}
		showOrNotControl(affectedObjectControl, isPermissionModeNeedAffectedObject);
	}

	/**
	 * ACTIVE when true and INVISIBLE when false, which also replaces any READONLY state set
	 * earlier.
	 */
	private void showOrNotControl(CMControl control, boolean value) {
		if (value) {
			control.setState(ControlState.ACTIVE);
		} else {
			control.setState(ControlState.INVISIBLE);
		}
	}

	/**
	 * Keys of the attribute map of the restrictionType field, or an empty list when that map is
	 * null; restrictionType must be an AttributeBasedRestrictionType for the cast.
	 */
	private List<String> getKeyAttributes() {
		List<String> keyAttributes = new ArrayList<String>();
		if (((AttributeBasedRestrictionType) restrictionType)
				.getAttributes() != null) {
			keyAttributes
					.addAll(((AttributeBasedRestrictionType) restrictionType)
							.getAttributes().keySet());
		}

		return keyAttributes;
	}

	/**
	 * Chooses the operators for an attribute. It finds the restriction type of the panel holding
	 * the drop-down by scanning orderRestrictions for the matching container, falling back to the
	 * restrictionType field. The choice goes by the attribute's mapped class: BooleanType gives
	 * EQUALS only, other enums the enum conditions, Number the numeric ones, and String or
	 * anything else the string ones. A report attribute gets the enum conditions.
	 */
	private void manageAttributeOperator(CDropDown operatorDropDownField,
			String attributeValue,
			boolean isReportRestrictionType) {
		RestrictionType localRestrictionType = null;
		Restriction curRestriction = null;

		// The container enclosing this drop-down identifies which restriction's type governs it.
		CDeletableContainerImpl container = ControlUtility
				.findParentBox(operatorDropDownField,
						CDeletableContainerImpl.class);
		for (Restriction restriction : orderRestrictions) {
			if (!restrictionDeletableContainerMap.isEmpty()
					&& restrictionDeletableContainerMap.get(restriction) != null) {
				if (restrictionDeletableContainerMap.get(restriction).equals(
						container)) {
					// get restriction type for current handling deletable
					// container
					localRestrictionType = getRestrictionType(restriction);
					curRestriction = restriction;
					break;
				}
			}
		}
		if (localRestrictionType == null) {
			localRestrictionType = restrictionType;
		}
		if (curRestriction == null) {
			curRestriction = restrictionToAdd;
		}
		List<Condition> operatorValues = null;
		// String conditions are the default, so an unmapped attribute or an unknown class still
		// gets an operator list.
		if (!isReportRestrictionType) {
			operatorValues = Arrays.asList(Condition.STRING_FILTER_CONDITIONS);
			if (((AttributeBasedRestrictionType) localRestrictionType)
					.getAttributes() != null) {
				Class<?> clazz = ((AttributeBasedRestrictionType) localRestrictionType)
						.getAttributes().get(attributeValue);

				if (clazz != null) {
					if (clazz.isEnum()) {
						if (BooleanType.class.equals(clazz)) {
							operatorValues = Arrays.asList(new Condition[] { Condition.EQUALS });
						} else {
							operatorValues = Arrays.asList(Condition.ENUM_FILTER_CONDITIONS);
						}
					} else if (clazz.equals(Number.class)) {
						// The class must equal Number exactly; an attribute mapped to Integer gets
						// the string conditions.
						operatorValues = Arrays.asList(Condition.NUMERIC_FILTER_CONDITIONS);
					} else if (clazz.equals(String.class)) {
						operatorValues = Arrays.asList(Condition.STRING_FILTER_CONDITIONS);
					}
				}
			}
		} else {
			operatorValues = Arrays.asList(Condition.ENUM_FILTER_CONDITIONS);

		}
		operatorDropDownField.setAvailableValues(operatorValues);
		// A selected operator not in the new list is cleared, so switching from a numeric to an
		// enum attribute drops a numeric-only condition.
		if (!operatorValues.contains(operatorDropDownField.getObjectFromModel())) {
			operatorDropDownField.setValue(null);
		}

		operatorDropDownField.setModelChanged(true);
	}

	/**
	 * Chooses between the text field and the value drop-down. Report attributes and enum
	 * attributes show the drop-down, filled with report class names or with each enum constant's
	 * toString. Everything else shows the text field, including when the type maps no attributes.
	 * The drop-down value is cleared when it is not among the offered values.
	 */
	private void manageAttributeValue(CDropDown<String> valueDropDownField,
			CTextField<String> valueTextField, String attributeValue,
			boolean isReportRestrictionType) {
		RestrictionType localRestrictionType = null;
		CDeletableContainerImpl container = ControlUtility
				.findParentBox(valueDropDownField,
						CDeletableContainerImpl.class);
		for (Restriction restriction : orderRestrictions) {
			if (!restrictionDeletableContainerMap.isEmpty()
					&& restrictionDeletableContainerMap.get(restriction) != null) {
				if (restrictionDeletableContainerMap.get(restriction).equals(
						container)) {
					// get restriction type for current handling deletable
					// container
					localRestrictionType = getRestrictionType(restriction);
					break;
				}
			}
		}
		if (localRestrictionType == null) {
			localRestrictionType = restrictionType;
		}

		// The panel's type is found by container as in manageAttributeOperator, falling back to
		// the restrictionType field.
		if (!isReportRestrictionType) {
			if (((AttributeBasedRestrictionType) localRestrictionType)
					.getAttributes() == null) {
				showOrNotControl(valueDropDownField, false);
				showOrNotControl(valueTextField, true);
				return;
			}
			Class<?> clazz = ((AttributeBasedRestrictionType) localRestrictionType)
					.getAttributes().get(attributeValue);
			if (clazz != null && clazz.isEnum()) {
				showOrNotControl(valueDropDownField, true);
				showOrNotControl(valueTextField, false);
				valueDropDownField.setAvailableValues(new ArrayList<String>());
				// field with dropDown for access of all enum values
				Object[] enumValues = clazz.getEnumConstants();
				// An enum with no constants leaves the drop-down with an empty list.
				if ((enumValues != null) && (enumValues.length > 0)) {
					List<String> enumValuesAsString = new ArrayList<String>();
					for (Object o : enumValues) {
						enumValuesAsString.add(o.toString());
					}
					valueDropDownField.setAvailableValues(enumValuesAsString);
				}
			} else {
				showOrNotControl(valueDropDownField, false);
				showOrNotControl(valueTextField, true);
			}
		} else {
			// Report classes come from the class name of the current protectedObjectType field.
			List<String> supportedReportClasses = reportRegistryUtil
					.getSupportedReports(protectedObjectType.getClassName());
			valueDropDownField.setAvailableValues(supportedReportClasses);
			showOrNotControl(valueDropDownField, true);
			showOrNotControl(valueTextField, false);
		}
		valueDropDownField.setModelChanged(true);
		// Runs for every branch, including the early return's opposite, and compares the model
		// value with the drop-down's current list.
		if (!valueDropDownField.getAvailableValues().contains(
				valueDropDownField.getObjectFromModel())) {
			valueDropDownField.setValue(null);
		}
	}

	/**
	 * True only after one of the save actions succeeded; Cancel resets it to false.
	 */
	public boolean isSave() {
		return isSave;
	}

	/**
	 * Union of the level ids of every child of each module entry named protectedObjectTypeName; it
	 * is empty when no entry has that name, and being a HashSet it has no defined order.
	 */
	private Set<String> getPermissionLevelsForModules(
			String protectedObjectTypeName) {
		Set<String> aggregatedPermissionLevels = new HashSet<String>();
		for (PermissionMapEntry permissionMapEntry : aggregatedModulesPermission) {
			if (permissionMapEntry.getProtectedObject().equals(
					protectedObjectTypeName)) {
				for (PermissionMapEntry child : permissionMapEntry
						.getChildren()) {
					ProtectedObjectType childProtectedObjectType = permissionsMetadataService
							.findObjectType(child.getProtectedObject(),
									isWorkingWithExternalEntities());
					aggregatedPermissionLevels
							.addAll(getStringPermissionLevels(childProtectedObjectType));
				}
			}
		}
		return aggregatedPermissionLevels;
	}

	/**
	 * For each module entry and the parent stub of the same name, wraps the parent and attaches
	 * the wrappers of those children the entry lists with the same name and external flag. A
	 * parent is added to the TreeOrderableList only when it gains at least one child, and the
	 * list's plain form is returned. Types outside every module are not in the result.
	 */
	private List<ProtectedObjectType> sortProtectedObjectTypes(
			Collection<ProtectedObjectType> children,
			Collection<ProtectedObjectType> parents) {
		List<ProtectedObjectType> allProtectedObjectTypes = new ArrayList<ProtectedObjectType>();

		TreeOrderableList treeOrderableList = new TreeOrderableList();

		for (PermissionMapEntry permissionMapEntry : aggregatedModulesPermission) {
			for (ProtectedObjectType parentProtectedObjectType : parents) {
				// Looked up before the name test, for every pairing of entry and parent.
				ProtectedObjectTypeWrapper parentWrapper = protectedObjectTypeWrapperMetadataService
						.searchForWrapperByProtectedObjectType(parentProtectedObjectType);
				if (permissionMapEntry.getProtectedObject().equals(
						parentProtectedObjectType.getName())) {
					if (parentWrapper != null) {
						int childCount = 0;
						for (PermissionMapEntry pmeChildren : permissionMapEntry
								.getChildren()) {
							for (ProtectedObjectType pot : children) {
								ProtectedObjectTypeWrapper childWrapper = protectedObjectTypeWrapperMetadataService
										.searchForWrapperByProtectedObjectType(pot);
								if (pmeChildren.getProtectedObject().equals(
										pot.getName())
										&& pmeChildren.isExternal() == pot
												.isExternal()
										&& childWrapper != null) {
									parentWrapper.addChild(childWrapper);
									childCount++;
								}
							}
						}
						// A parent whose wrapper is missing, or that gains no child, is left out
						// of the drop-down list.
						if (childCount > 0) {
							treeOrderableList.add(parentWrapper);
						}
					}
				}
			}
		}

		allProtectedObjectTypes = treeOrderableList
				.getPlainTreeOrderableList();

		return allProtectedObjectTypes;
	}

	public List<Permission> getAddedPermissions() {
		return addedPermissions;
	}

	/**
	 * For a module type, creates for each child that offers the copy's level a new permission
	 * carrying the copy's flags and the child's default restrictions, attached directly to the
	 * owner and to addedPermissions. Panel restrictions are not carried over. Returns true
	 * whenever the type is a module, even if nothing was created. Example: children A with level L
	 * and B without, at level L, give one permission for A and a warning for B.
	 */
	private boolean addPermissionsToProjectTypes() {
		boolean addPermission = false;

		List<String> notAddedPermissionName = new ArrayList<String>();

		for (PermissionMapEntry permissionMapEntry : aggregatedModulesPermission) {
			if (copyPermission.getProtectedObjectType().equals(
					permissionMapEntry.getProtectedObject())) {
				addPermission = true;
				for (PermissionMapEntry child : permissionMapEntry
						.getChildren()) {
					ProtectedObjectType childProtectedObjectType = permissionsMetadataService
							.findObjectType(child.getProtectedObject(),
									isWorkingWithExternalEntities());

					// Children lacking the level are only collected for the single warning shown
					// below.
					if (!getStringPermissionLevels(childProtectedObjectType)
							.contains(copyPermission.getLevel())) {
						notAddedPermissionName.add(child.getProtectedObject());
					}

					for (String string : getStringPermissionLevels(childProtectedObjectType)) {
						if (string.equals(copyPermission.getLevel())) {
							Permission newPermission = new Permission();
							newPermission.setProtectedObjectType(child
									.getProtectedObject());
							newPermission.setLevel(copyPermission.getLevel());
							newPermission.setActive(copyPermission.isActive());
							newPermission.setRevoke(copyPermission.isRevoke());
							Set<Restriction> defaultRestrictionsForPermissionByTypeAndLevel = getDefaultRestrictions(
									childProtectedObjectType,
									(IPermissionLevel) permissionsMetadataService.findPermissionLevelById(newPermission.getLevel()));

							for (Restriction currRestriction : defaultRestrictionsForPermissionByTypeAndLevel) {
								newPermission.addRestriction(currRestriction);
							}
							// Added to the owner here, so the save actions skip their own append
							// for modules.
							if (account != null) {
								account.getPermissions().add(newPermission);
								addedPermissions.add(newPermission);
							} else {
								accountGroup.getPermissions().add(newPermission);
								addedPermissions.add(newPermission);
							}
						}

					}

				}
			}
		}
		// One warning for all skipped children, however many there are.
		if (!notAddedPermissionName.isEmpty()) {
			FeedbackReporter.INSTANCE.warning(
					new TranslatableLabel("message.projectType.add.content"));
		}

		return addPermission;
	}

	/**
	 * Creates one permission per real level of the copy's type, with the copy's flags and the
	 * defaults for that level, and adds each to addedPermissions. It returns false at the first
	 * panel restriction missing required fields, and permissions already made for earlier levels
	 * remain in addedPermissions.
	 */
	private boolean generatePermissionsForAllPermissionLevels() {
		List<String> permissionLevels = getStringPermissionLevels(permissionsMetadataService
				.findObjectType(copyPermission.getProtectedObjectType(),
						isWorkingWithExternalEntities()));
		for (String level : permissionLevels) {
			Permission newPermission = new Permission();
			newPermission
					.setProtectedObjectType(copyPermission
							.getProtectedObjectType());
			newPermission.setActive(copyPermission.isActive());
			newPermission.setRevoke(copyPermission.isRevoke());
			newPermission.setLevel(level);

			Set<Restriction> defaultRestrictionsForPermissionByTypeAndLevel = getDefaultRestrictions(
					permissionsMetadataService
							.findObjectType(
									newPermission.getProtectedObjectType(),
									isWorkingWithExternalEntities()),
					(IPermissionLevel) permissionsMetadataService
							.findPermissionLevelById(newPermission.getLevel()));

			for (Restriction currRestriction : defaultRestrictionsForPermissionByTypeAndLevel) {
				newPermission.addRestriction(currRestriction);
			}
			// Every panel restriction is checked again for each level.
			for (Restriction restriction : restrictionDeletableContainerMap
					.keySet()) {
				if (!isRestrictionRequiredFieldsFilled(restriction)) {
					return false;
				}
				// For the INITIATE and CREATE levels, each panel restriction shows a notification
				// and is not copied.
				if (level.equals(PermissionLevel.INITIATE.getId())
						|| level.equals(PermissionLevel.CREATE.getId())) {
					formPanel
							.getMainFrame()
							.showModalDialog(
									new NotificationDialog(
											"message.notRestrictablePermissionLevels.title",
											"message.notRestrictablePermissionLevels.content"));
					continue;
				}
				// A restriction is copied onto the new permission only when its matching type is
				// among the types available at the copy's current level.
				if (getAvailableRestrictionTypes().contains(
						getRestrictionType(restriction))) {
					Restriction newRestriction = restriction
							.copy(newPermission);
					newPermission.getRestrictions().add(newRestriction);
				}
			}
			addedPermissions.add(newPermission);
		}
		return true;
	}

	/**
	 * An object restriction without an object id passes only when its mode needs no object. An
	 * account restriction needs a relationship and an attribute restriction needs a value. Role
	 * restrictions and other kinds pass. Example: no object id with the BELONGSTO mode id gives
	 * true, with any mode outside the list false.
	 */
	public boolean isRestrictionRequiredFieldsFilled(Restriction restrictionToAdd) {
		if (restrictionToAdd instanceof ObjectBasedRestriction) {
			if (((ObjectBasedRestriction) restrictionToAdd).getObjectId() == null) {
				return permissionModesWithNotRequiredoutAffectedObject
						.contains(((ObjectBasedRestriction) restrictionToAdd)
								.getPermissionMode());
			}
		} else if (restrictionToAdd instanceof AccountBasedRestriction) {
			if (((AccountBasedRestriction) restrictionToAdd).getRelationship() == null) {
				return false;
			}
		} else if (restrictionToAdd instanceof AttributeBasedRestriction) {
			if (((AttributeBasedRestriction) restrictionToAdd).getValue() == null) {
				return false;
			}
		}
		return true;
	}

	/**
	 * The restrictions of the permission as it was opened, defaults first. They seed the role
	 * ticks and are removed on save before the panel restrictions are added back; a type change
	 * clears them.
	 */
	private List<Restriction> savedRestrictions = new ArrayList<Restriction>();
	/**
	 * Maps each panel restriction to its deletable container; lookups rely on Restriction's equals
	 * and hashCode.
	 */
	private Map<Restriction, CMDeletableContainer<CMControl>> restrictionDeletableContainerMap = new HashMap<Restriction, CMDeletableContainer<CMControl>>();

	/**
	 * Set by replaceDefaultRestrictions and reset by level and type changes; the constructor
	 * builds saved panels only while it is false.
	 */
	private boolean defaultRestrictionProcessed = false;

	/**
	 * Refreshes protectedObjectType, then builds a panel for each non-role restriction, with
	 * restrictionType taken from getRestrictionType (null falls back to the first available type).
	 * Each restriction is registered and placed in the order. Defaults are inserted at index 0 one
	 * by one, so [D1, D2, N1] ends up ordered [D2, D1, N1].
	 */
	private void initRestrictionContainerMap(Permission permission,
			List<Restriction> restrictions) {
		protectedObjectType = permissionsMetadataService.findObjectType(
				permission.getProtectedObjectType(),
				isWorkingWithExternalEntities());
		for (Restriction restriction : restrictions) {
			if (!(restriction instanceof RoleBasedRestriction)) {
				CMDeletableContainer<CMControl> deletableContainer = (CMDeletableContainer<CMControl>) new CDeletableContainerImpl();
				restrictionType = getRestrictionType(restriction);
				restrictionToAdd = restriction;
				initRestrictionsContainer(deletableContainer, restrictionToAdd);
				restrictionDeletableContainerMap.put(restrictionToAdd,
						deletableContainer);
				// Default restrictions go to the front of the display order; others are appended.
				if (restriction.isDefaultRestriction()) {

					orderRestrictions.add(0, restrictionToAdd);
				} else {
					orderRestrictions.add(restrictionToAdd);
				}
			}
		}
	}

	/**
	 * Chooses the external or internal metadata set from the account when present, otherwise from
	 * the account group.
	 */
	private boolean isWorkingWithExternalEntities() {
		if (account != null) {
			return account.isExternal();
		} else {
			return accountGroup.isExternal();
		}
	}

	/**
	 * Returns at once for a module type. Otherwise it swaps the permission's default restrictions
	 * for newDefaultRestrictions while keeping the others, and sets defaultRestrictionProcessed.
	 * It drops the default restrictions from the panel map, the order and the added list, then
	 * builds panels for whatever the permission now reports as its defaults.
	 */
	public void replaceDefaultRestrictions(Permission permission,
			Set<Restriction> newDefaultRestrictions) {

		// Module types get their defaults per child when saved, so none are applied here.
		for (ProtectedObjectType moduleProtectedObjectType : moduleProtectedObjectTypes) {
			if (moduleProtectedObjectType.getName().equals(
					permission.getProtectedObjectType())) {
				return;
			}
		}

		defaultRestrictionProcessed = true;
		// keep only the non-default restrictions
		permission.getRestrictions().removeAll(
				permission.getDefaultRestrictions());

		Collection<Restriction> retainingRestrictions = new ArrayList<Restriction>(
				permission.getRestrictions());

		// clear all restrictions for accurate add
		permission.getRestrictions().clear();
		// The new defaults are added before the kept non-default restrictions.
		permission.getRestrictions().addAll(newDefaultRestrictions);

		permission.getRestrictions().addAll(retainingRestrictions);

		// A snapshot of the keys allows removing from the map inside the loop without a
		// ConcurrentModificationException.
		Set<Restriction> restrictions = new HashSet<Restriction>(
				restrictionDeletableContainerMap.keySet());
		for (Restriction restriction : restrictions) {
			if (restriction.isDefaultRestriction()) {
				restrictionDeletableContainerMap.remove(restriction);
				orderRestrictions.remove(restriction);
				addedRestrictions.remove(restriction);
			}
		}
		// A fresh list, so building panels does not iterate over the permission's own collection.
		initRestrictionContainerMap(permission, new ArrayList<Restriction>(
				permission.getDefaultRestrictions()));
	}

	/**
	 * Chooses an entity drop-down or a single select for the entity class, as the loader decides,
	 * and gives both the same label, immediate processing and an
	 * AffectedObjectControlValueChangedCommand. Either control must implement CCheckable for the
	 * casts.
	 */
	private CMControl getAffectedObjectControl(
			DynamicReference dynamicReference) {
		CMControl affectedObjectControl;
		if (affectedObjectDropDownLoader
				.useDropDownForXGOEntity(dynamicReference
						.getDomainObjectClassName())) {
			affectedObjectControl = getDropDownForAffectedObject(dynamicReference);
		} else {
			affectedObjectControl = getSingleSelectForAffectedObject(dynamicReference);
		}
		// for all affectedObject controls set same OnValueChanged logic
		affectedObjectControl.setLabelKey("subtub.permission.restrictions.object.based.affected.object");
		((CCheckable) affectedObjectControl)
				.setOnValueChangedAction(new Action(
						new AffectedObjectControlValueChangedCommand(
								affectedObjectControl))
						.setRelatedComponentsOnSuccess(new IViewComponentReference[] { new BoxReference(
								PermissionEditSubBox.this) }));

		((CCheckable) affectedObjectControl)
				.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);

		return affectedObjectControl;
	}

	/**
	 * Loads the entity class by name, wrapping ClassNotFoundException in InfrastructureException.
	 * It fills the drop-down with the loader's objects, renders each through
	 * DomainObjectConversionUtil and preselects the object whose id equals the reference's id,
	 * storing it in affectedObject.
	 */
	private CEntityDropDownImpl getDropDownForAffectedObject(
			DynamicReference dynamicReference) {
		CEntityDropDownImpl affectedObjectDropDown = new CEntityDropDownImpl<IBasicEntity>();
		Class domainObjectClass;
		try {
			domainObjectClass = Class.forName(dynamicReference
					.getDomainObjectClassName());
		} catch (ClassNotFoundException e) {
			throw new InfrastructureException(e);
		}
		affectedObjectDropDown.setSelectableObjectType(domainObjectClass);
		List affectedObjects = new ArrayList();
		affectedObjects.addAll((affectedObjectDropDownLoader
				.getObjectsByBasicEntityClass(domainObjectClass)));
		// Sorting by string form happens only when the first object is IStringRepresentable.
		if (!affectedObjects.isEmpty()
				&& (affectedObjects.iterator().next() instanceof IStringRepresentable)) {
			Collections.sort(affectedObjects,
					new StringRepresentableAscComparator());
		}
		affectedObjectDropDown.setAvailableValues(affectedObjects);
		affectedObjectDropDown
				.setValueRenderer(new DefaultOptionRenderer<IBasicEntity>() {
					@Override
					protected String representForDisplaying(
							IBasicEntity basicEntity) {
						return new DomainObjectConversionUtil()
								.convertDomainObjectToString(basicEntity);
					}
				}.setLocalizeDisplayingRepresentation(false));
		// Cleared first, so a reference without an id, or one matching no loaded object, leaves
		// nothing selected.
		affectedObject = null;
		// this means, that this restrictionToAdd was saved
		if (dynamicReference.getDomainObjectId() != null) {
			for (Object object : affectedObjects) {
				if (((IBasicEntity) object).getId().equals(dynamicReference.getDomainObjectId())) {
					affectedObject = (IBasicEntity) object;
					break;
				}
			}
		}
		affectedObjectDropDown.setObjectToModel(affectedObject);
		return affectedObjectDropDown;
	}

	/**
	 * The locator builds the select for the reference; affectedObject takes the select's current
	 * value.
	 */
	private CEntitySingleSelect getSingleSelectForAffectedObject(
			DynamicReference dynamicReference) {
		CEntitySingleSelect affectedObjectSingleSelect = singleSelectLocator
				.getSingleSelect(dynamicReference);
		affectedObject = (IBasicEntity) affectedObjectSingleSelect.getObjectFromModel();
		// Adds the AlwaysTrueRestrictionsCriteriaCallback criteria to the select's search.
		affectedObjectSingleSelect
				.addRestrictionsCriteria(new AlwaysTrueRestrictionsCriteriaCallback());

		return affectedObjectSingleSelect;
	}

	/**
	 * Value-changed command for an affected-object control. It stores the selection in
	 * affectedObject and finds the restriction whose panel encloses the control. That
	 * restriction's related object becomes a DynamicReference of the entity's runtime class name
	 * and id, or null when the selection is cleared. Finally the control is marked unchanged and
	 * the form is rebuilt.
	 */
	private class AffectedObjectControlValueChangedCommand implements ICommand {
		private CMControl affectedObjectControl;

		private AffectedObjectControlValueChangedCommand(
				CMControl affectedObjectControl) {
			this.affectedObjectControl = affectedObjectControl;
		}

		@Override
		public void execute() {
			// Reads the control's model directly.
			affectedObject = (IBasicEntity) affectedObjectControl
					.getObjectFromModel();

			CDeletableContainerImpl container = ControlUtility
					.findParentBox(affectedObjectControl,
							CDeletableContainerImpl.class);
			// Only object-based panels create this control, which is what the cast to
			// ObjectBasedRestriction below relies on.
			for (Restriction restriction : orderRestrictions) {
				if (!restrictionDeletableContainerMap.isEmpty()
						&& restrictionDeletableContainerMap.get(restriction) != null) {
					if (restrictionDeletableContainerMap.get(restriction)
							.equals(container)) {

						DynamicReference reference = null;
						if (affectedObject != null) {
							reference = new DynamicReference(affectedObject
									.getClass().getName(),
									affectedObject.getId());
						}

						((ObjectBasedRestriction) restriction)
								.setRelatedObject(reference);
						break;
					}
				}
			}
			// Marked unchanged before the rebuild, since the value is now held by the restriction.
			affectedObjectControl.setModelChanged(false);
			initControlsContainer();
		}
	}
}
