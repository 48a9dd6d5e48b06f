/*
 * Builds the permission tab for a single account, listing the account's own permissions alongside
 * those inherited from its groups. Filter controls for the plain permission list and the
 * aggregated permission map are bound by name to fields of this class and of its base class. Each
 * call to initControlContainer clears the permission collections and reloads them from the account
 * and its non-deleted groups before the base class rebuilds the view. The map's grantee filter
 * takes effect only after its apply button is pressed, because the last applied value is kept
 * across other rebuilds.
 */
package com.dradenor.suite.modules.account.frontend.model.components.subtab;

import com.google.common.collect.Lists;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.domain.AccountGroup;
import com.dradenor.suite.modules.account.domain.IPermissionLevel;
import com.dradenor.suite.modules.account.domain.Permission;
import com.dradenor.suite.modules.account.domain.ProtectedObjectType;
import com.dradenor.suite.modules.account.util.PermissionMapAccessType;
import com.dradenor.suite.modules.account.util.PermissionMapEntry;
import com.dradenor.suite.modules.persons.domain.Person;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.holder.relativity.SimpleRelatedObjectHolder;
import com.dradenor.suite.view.controls.base.selectable.renderer.DefaultOptionRenderer;
import com.dradenor.suite.view.controls.base.selectable.renderer.IOptionRenderer;
import com.dradenor.suite.view.controls.base.selectable.renderer.ToStringOptionRenderer;
import com.dradenor.suite.view.controls.button.CButton;
import com.dradenor.suite.view.controls.button.CButtonImpl;
import com.dradenor.suite.view.controls.dropdown.CDropDown;
import com.dradenor.suite.view.controls.dropdown.CDropDownImpl;
import com.dradenor.suite.view.controls.grid.CGrid;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.model.controls.button.base.Button;
import com.dradenor.suite.view.wicket.utils.WicketUtility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

import org.apache.wicket.model.PropertyModel;

public class AccountPermissionMapSubTab extends PermissionMapSubTab<Account> {

  /**
   * Translated label used as a sentinel option in the grantee dropdowns.
   * isPermissionSatisfyAggregatedViewFilter compares against it with equals, so any String other
   * than GRANTEE_ONLY_ACCOUNT selects all permissions.
   */
  private final String GRANTEE_ACCOUNT_AND_ACCOUNT_GROUPS = WicketUtility.getInstance().getTranslation(
      "subtub.account.permissions.grantedBy.accountAndGroups" );

  /**
   * Translated label meaning the account's own permissions only; filtering compares it by equals
   * with the selected value.
   */
  private final String GRANTEE_ONLY_ACCOUNT = WicketUtility.getInstance().getTranslation(
      "subtub.account.permissions.grantedBy.accountOnly" );

  /**
   * Model of the map's grantee dropdown, holding either one of the two label Strings or an
   * AccountGroup. It holds the user's pending selection, which may not be applied yet.
   */
  private Object currentGranteeFilterForPermissionMap         = GRANTEE_ACCOUNT_AND_ACCOUNT_GROUPS;

  /**
   * Grantee filter actually in effect for the map; it is reassigned on every
   * initAggregatedPermissionsViewItems call.
   */
  private Object activeGranteeFilterForPermissionMap         = currentGranteeFilterForPermissionMap;

  /**
   * Model of the plain list's grantee dropdown; onIconicGridCellDblClick overwrites it with the
   * map's current selection.
   */
  private Object granteeFilterForPlainPermissions            = GRANTEE_ACCOUNT_AND_ACCOUNT_GROUPS;

  /* to remember active applied filters, especially after selecting objects from permission map */
  private Object previousGranteeFilterForPermissionMap       = currentGranteeFilterForPermissionMap;

  /* apply aggregated filters on first view or after the apply button was clicked */
  private boolean                        applyAggregatedFiltersOnInit                 = true;

  /**
   * Account-own plus non-deleted group permissions; being a set, a permission held both directly
   * and through a group appears once.
   */
  private Collection<Permission>         allPermissions       = new HashSet<>();

  /**
   * Only the permissions assigned directly to the account, used by the GRANTEE_ONLY_ACCOUNT
   * filter.
   */
  private Collection<Permission>         allOnlyAccountPermissions                    = new HashSet<>();

  /** all grantee Account permissions and all Account grantee groups permissions */
  private Collection<PermissionMapWrapper> allMapWrapperPermissions                 = new HashSet<>();

  @Override
  protected void initFilterItems( CMAutoControlsContainer< CMControl > filterContainer ) {

    // PERMISSION ANALYTIC TYPES
    List< PermissionTypesWraper > permissionTypesWrapers = getAvailablePermissionTypesList();

    // Defaults the level selection to the first available wrapper, but only when levels exist and
    // nothing has been chosen yet, so a user's choice survives rebuilds.
    if ( permissionLevels.size() > 0 && permissionTypesWraper == null ) {
      permissionTypesWraper = permissionTypesWrapers.get( 0 );
    }


    CDropDown< PermissionTypesWraper > filterPermissionLevelDropDown = new CDropDownImpl< PermissionMapSubTab.PermissionTypesWraper >() {
      public boolean isChanged() {
        return false;
      }

      @Override
      public CControl setState( ControlState state ) {
        // Ignoring READONLY keeps the filter usable when the surrounding tab is made read-only;
        // all other states pass through.
        return state != ControlState.READONLY ? super.setState( state ) : this;
      }
    };
    filterPermissionLevelDropDown.setLabelKey( "subtub.account.permissions.filter.permissionLevel" );
    filterPermissionLevelDropDown.setAvailableValues( permissionTypesWrapers );
    // PropertyModel binds to the field by name through reflection, so renaming the field breaks
    // the binding only at runtime.
    filterPermissionLevelDropDown.setModel( new PropertyModel< PermissionTypesWraper >( this, "permissionTypesWraper" ) );
    filterPermissionLevelDropDown.setValueRenderer( (IOptionRenderer)new ToStringOptionRenderer() );
    filterPermissionLevelDropDown.setAllowedNullSelection( false );

    // 1. PROTECTED OBJECT TYPE
    CDropDown< ProtectedObjectType > filterProtectedObjectTypeDropDown = new CDropDownImpl< ProtectedObjectType >() {
      public boolean isChanged() {
        return false;
      } // type not saved

      @Override
      public CControl setState( ControlState state ) {
        return state != ControlState.READONLY ? super.setState( state ) : this;
      }
    };
    filterProtectedObjectTypeDropDown.setLabelKey( "subtub.account.permissions.filter.protectedObject" );
    filterProtectedObjectTypeDropDown.setAvailableValues( Lists.newArrayList( getAvailableProtectedObjectTypes() ) );
    filterProtectedObjectTypeDropDown.setModel( new PropertyModel< ProtectedObjectType >( this, "protectedObjectType" ) );
    filterProtectedObjectTypeDropDown.setValueRenderer( new DefaultOptionRenderer< ProtectedObjectType >() {
      @Override
      public String representForDisplaying( ProtectedObjectType value ) {
        // Builds the translation key from the type name with spaces replaced by dots, e.g. a name
        // "Some Type" gives the key "protectedObjectType.Some.Type".
        return new TranslatableLabel( "protectedObjectType." + value.getName().replace( " ", "." ) ).getTranslation();
      }
    } );
    // On a new object type, the selectable levels are replaced with that type's levels so stale
    // levels from the previous type cannot be chosen.
    filterProtectedObjectTypeDropDown.setOnValueChangedCommand( new ICommand() {
      public void execute() {
        permissionLevels.clear();
        permissionLevels.addAll( protectedObjectType.getPermissionLevels() );
      }
    } );
    filterProtectedObjectTypeDropDown.setAllowedNullSelection( false );

    // 2. GRANTEE: account and account groups

    List allGrantees = new ArrayList<>();
    // Fixed label options come first, followed by every group returned by getGroups(), so the list
    // mixes Strings and AccountGroups.
    allGrantees.addAll( Arrays.asList( GRANTEE_ACCOUNT_AND_ACCOUNT_GROUPS, GRANTEE_ONLY_ACCOUNT ) );
    allGrantees.addAll( getObject().getGroups() );
    CDropDown< String > granteeFilterForPlainPermissionsDropDown = new CDropDownImpl< String >() {
      public boolean isChanged() {
        return false;
      } // type not saved

      @Override
      public CControl setState( ControlState state ) {
        return state != ControlState.READONLY ? super.setState( state ) : this;
      }
    };
    granteeFilterForPlainPermissionsDropDown.setLabelKey( "subtub.account.permissions.grantedBy" );
    granteeFilterForPlainPermissionsDropDown.setAvailableValues( allGrantees );
    granteeFilterForPlainPermissionsDropDown.setModel( new PropertyModel< String >( this, "granteeFilterForPlainPermissions" ) );
    granteeFilterForPlainPermissionsDropDown.setValueRenderer( new DefaultOptionRenderer() {
      @Override
      public String representForDisplaying( Object object ) {

        if ( object instanceof String ) {
          return (String)object;
        } else {
          // Any non-String option is assumed to be an AccountGroup, the only other kind added to
          // allGrantees.
          return ( (AccountGroup)object ).getName();
        }
      }
    } );
    granteeFilterForPlainPermissionsDropDown.setAllowedNullSelection( false );

    CButton applyButton = new CButtonImpl() {
      @Override
      public CControl setState( ControlState state ) {
        return state != ControlState.READONLY ? super.setState( state ) : this;
      }
    };
    applyButton.setObjectToModel( new Button( "subtub.account.permissions.filter.button.apply", new ICommand() {
      public void execute() {
        // Requests that plain filters be reapplied. initControlContainer then reloads all
        // permissions and rebuilds the view.
        applyPlainFiltersOnInit = true; // reapply filters
        initControlContainer();
      }
    } ) );
  }


  @Override
  protected void initViewGridPermissions() {
    // Related-object holder on the account's deleteFlag property.
    CGrid cFilteredPermissionsViewGrid = getCFilteredPermissionsViewGrid();
    // hide aggregated permissions for archived account
    cFilteredPermissionsViewGrid.setRelatedObjectHolder( new SimpleRelatedObjectHolder( getObject(), "deleteFlag" ) );
  }


  @Override
  protected void initAggregatedPermissionsViewItems( CMAutoControlsContainer< CMControl > permissionMapChapter ) {


    // Same option list as the plain filter, built again here because this chapter is built in its
    // own method.
    List allGrantees = new ArrayList<>();
    allGrantees.addAll( Arrays.asList( GRANTEE_ACCOUNT_AND_ACCOUNT_GROUPS, GRANTEE_ONLY_ACCOUNT ) );
    allGrantees.addAll( getObject().getGroups() );

    // Returning false from isChanged keeps a filter selection from counting as a change to the
    // account, and READONLY is ignored as in the other filters.
    CDropDown< String > granteeFilterForPermissionMapDropDown = new CDropDownImpl< String >() {
      public boolean isChanged() {
        return false;
      } // type not saved

      @Override
      public CControl setState( ControlState state ) {
        return state != ControlState.READONLY ? super.setState( state ) : this;
      }
    };
    granteeFilterForPermissionMapDropDown.setLabelKey( "subtub.account.permissions.grantedBy" );
    granteeFilterForPermissionMapDropDown.setAvailableValues( allGrantees );
    granteeFilterForPermissionMapDropDown.setModel( new PropertyModel< String >( this, "currentGranteeFilterForPermissionMap" ) );
    granteeFilterForPermissionMapDropDown.setValueRenderer( new DefaultOptionRenderer() {
      @Override
      public String representForDisplaying( Object object ) {
        if ( object instanceof String ) {
          return (String)object;
        } else {
          return ( (AccountGroup)object ).getName();
        }
      }
    } );
    granteeFilterForPermissionMapDropDown.setAllowedNullSelection( false );


    CButton applyButton = new CButtonImpl() {
      @Override
      public CControl setState( ControlState state ) {
        return state != ControlState.READONLY ? super.setState( state ) : this;
      }
    };

    // Setting both flags before rebuilding makes the next initAggregatedPermissionsViewItems run
    // take the current dropdown value as the applied filter.
    applyButton.setObjectToModel( new Button( "subtub.account.permissions.permissionMap.filter.button.apply", new ICommand() {
      public void execute() {
        applyAggregatedFiltersOnInit = true; // reset filters
        applyPlainFiltersOnInit = true;
        initControlContainer();
      }
    } ) );

    // if filters applied
    if ( applyAggregatedFiltersOnInit ) {
      // Both the active filter and the remembered filter take the dropdown value, so later
      // rebuilds keep this choice.
      activeGranteeFilterForPermissionMap = currentGranteeFilterForPermissionMap;
      previousGranteeFilterForPermissionMap = currentGranteeFilterForPermissionMap; // remember active
                                                                                   // (applied) filters
                                                                                   // after choose
                                                                                   // accounts
                                                                                   // object from map
    } else {
      // On any rebuild not triggered by apply, e.g. after a map double-click, an unapplied
      // dropdown change is ignored and the last applied filter stays active.
      activeGranteeFilterForPermissionMap = previousGranteeFilterForPermissionMap; // apply active
                                                                                   // (applied after
                                                                                   // click apply
                                                                                   // button)
                                                                                   // filters
                                                                                   // on init

    }
    // Cleared so that only the first rebuild after apply takes the new selection.
    applyAggregatedFiltersOnInit = false;

    // The base class builds the map only after the active filter is settled.
    super.initAggregatedPermissionsViewItems( permissionMapChapter );

  }

  @Override
  protected PermissionMapAccessType resolveAccessType(Collection< PermissionMapWrapper > permissions,
                                                      ProtectedObjectType protectedObjectType,
                                                      Enum< ? extends IPermissionLevel > permissionLevel) {

    // Three flags start true and are each cleared by the first matching record that disproves
    // them; the fourth starts false and is set by any matching record without restrictions.
    boolean accesType_NoAccess_Determined = true; // no permissions found
    boolean accesType_OnlyRevoked_Determined = true; // deny access -> no access
    boolean accesType_NoRevoke_Determined = true; // allow access to view except restrictions
                                                  // determination, need check other permission
    boolean accesType_FullAccess_NoPermissionWithResticions_Determined = false;

    PermissionMapAccessType resolvedAccesType;

    for ( PermissionMapWrapper pmw : permissions ) {

      // A record counts only if both its level id and its protected object type name match the
      // cell being resolved.
      if ( pmw.getLevel().equals( ( (IPermissionLevel)permissionLevel ).getId() ) && pmw.getProtectedObjectType().equals( protectedObjectType.getName() ) ) {

        accesType_NoAccess_Determined = false; // we have permission record

        if ( pmw.isRevoke() )
          accesType_NoRevoke_Determined = false;
        else
          accesType_OnlyRevoked_Determined = false;

        // Revoke records without restrictions also set this flag, but FULL_ACCESS additionally
        // requires that no revoke was seen.
        if ( pmw.getPermission().getRestrictions().size() == 0 ) {
          accesType_FullAccess_NoPermissionWithResticions_Determined = true;
        }
      }
    }

    // Example: with no matching records, or with only revokes, the result is NO_ACCESS. One grant
    // without restrictions gives FULL_ACCESS. Grants that all have restrictions, or any grant
    // combined with a revoke, give RESTRICTED_ACCESS.
    if ( accesType_NoAccess_Determined || accesType_OnlyRevoked_Determined ) { // NO_ACCESS
      resolvedAccesType = PermissionMapAccessType.NO_ACCESS;
    } else {
      if ( accesType_NoRevoke_Determined && accesType_FullAccess_NoPermissionWithResticions_Determined )
        resolvedAccesType = PermissionMapAccessType.FULL_ACCESS;
      else
        resolvedAccesType = PermissionMapAccessType.RESTRICTED_ACCESS;
    }
    return resolvedAccesType;
  }


  @Override
  protected Boolean isPermissionSatisfyPlainViewFilter( Permission permission ) {
    return true; // no filters
  }

  /**
   * A GRANTEE_ONLY_ACCOUNT filter checks the account's own permissions. Any other String checks
   * all permissions, and an AccountGroup checks that group's permissions as returned by
   * getPermissions().
   */
  protected Boolean isPermissionSatisfyAggregatedViewFilter( Permission permission, Object filter ) {
    Collection< Permission > permissionsFilteredByGrantee = new HashSet<>();
    if ( filter instanceof String ) {
      if ( filter.equals( GRANTEE_ONLY_ACCOUNT ) )
        permissionsFilteredByGrantee.addAll( allOnlyAccountPermissions );
      else
        permissionsFilteredByGrantee.addAll( allPermissions );

    } else {
      // The group's own collection is used directly rather than copied; it is only read by
      // contains.
      permissionsFilteredByGrantee = ( (AccountGroup)filter ).getPermissions();
    }
    return permissionsFilteredByGrantee.contains( permission );
  }

  @Override
  protected String getFilteredListLabel() {
    return "subtub.account.permissions.filtered.list";
  }


  /**
   * With canBeNotActive true every wrapper is returned; otherwise only active ones. A new set is
   * built on each call.
   */
  @Override
  protected Collection< PermissionMapWrapper > getAllDefinedPermissionsForObject( boolean canBeNotActive ) {

    Collection< PermissionMapWrapper > allDefinedPermissions = new HashSet<>();
    for ( PermissionMapWrapper p : allMapWrapperPermissions ) {

      if ( canBeNotActive || p.isActive() ) // canBeNotActive true -
                                            // read all permissions
        allDefinedPermissions.add( p );

    }
    return allDefinedPermissions;
  }

  @Override
  public void onIconicGridCellDblClick(final Object gridRowObject, final String fieldName) {

    // Base handling runs first. The view is then reset to the clicked entry's object type, and the
    // grantee filter in use on the map is applied to the plain list.
    super.onIconicGridCellDblClick( gridRowObject, fieldName );

    // set protected object type
    protectedObjectType =
        permissionsMetadataService.findObjectType( ( (PermissionMapEntry)gridRowObject ).getProtectedObject(), getObject().isExternal() );
    permissionLevels.clear();
    permissionLevels.addAll( protectedObjectType.getPermissionLevels() );

    // Copies the map dropdown's current value, which may differ from the active filter if the user
    // changed it without pressing apply.
    granteeFilterForPlainPermissions = currentGranteeFilterForPermissionMap;
    // apply all filters
    initControlContainer();
  }

  private void initAccoutPermissions() {

    // The account's own permissions go into both sets, so allPermissions starts with exactly
    // these.
    Collection< Permission > permissions = getObject().getPermissions(); // account own permissions
    allOnlyAccountPermissions.addAll( permissions );
    allPermissions.addAll( permissions );

    // This loop wraps everything in allPermissions as "Account specific", which is correct only
    // because the sets were just cleared and group permissions are added afterwards.
    // initAccoutGroupPermissions must therefore run after this method.
    for ( Permission p : allPermissions ) {
      allMapWrapperPermissions.add( new PermissionMapWrapper( p, "Account specific", getObject().isExternal(), permissionService,
          permissionsMetadataService ) );
    }
  }

  private void initAccoutGroupPermissions() {
    Account< ? extends AccountGroup, ? extends Person > user = getObject();

    for ( AccountGroup ag : user.getGroups() ) {
      // Groups marked deleted add neither plain permissions nor map wrappers, though they still
      // appear in the grantee dropdowns.
      if ( !ag.isDeleteFlag() ) {
        Collection< Permission > groupPermissions = ag.getPermissions();
        allPermissions.addAll( groupPermissions );
        for ( Permission p : groupPermissions ) {
          // Each wrapper is labelled with the granting group's name as its source.
          allMapWrapperPermissions.add( new PermissionMapWrapper( p, ag.getName(), getObject().isExternal(), permissionService,
              permissionsMetadataService ) );
        }
      }
    }
  }


  /**
   * The collections are refilled on every rebuild, so without this clear, stale or removed
   * permissions would accumulate.
   */
  private void cleanAllPermissions() {
    allOnlyAccountPermissions.clear();
    allPermissions.clear();
    allMapWrapperPermissions.clear();
  }

  @Override
  protected void initControlContainer() {
    // The order matters: clear first, then account permissions, then group permissions, and the
    // base rebuild last so it sees the freshly loaded data.
    cleanAllPermissions();
    this.initAccoutPermissions();
    this.initAccoutGroupPermissions();
    super.initControlContainer();
  }

  /**
   * Read access to the plain-list grantee selection; the other filter fields have no accessor
   * here.
   */
  public Object getGranteeFilterForPlainPermissions() {
    return granteeFilterForPlainPermissions;
  }

}
