/*
 * Sub tab showing an account group's permission map, a grid of the group's permissions rated per
 * protected object type and permission level, with filter controls for picking the type and level.
 * The filter drop-downs write straight into the inherited protectedObjectType and
 * permissionTypesWraper fields by property name. Changing the type refills the shared
 * permissionLevels list that feeds the level choices. Double-clicking a grid cell and the apply
 * command both rebuild the control container from the current field values.
 */
package com.dradenor.suite.modules.account.frontend.model.components.subtab;

import com.google.common.collect.Lists;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.modules.account.domain.AccountGroup;
import com.dradenor.suite.modules.account.domain.IPermissionLevel;
import com.dradenor.suite.modules.account.domain.Permission;
import com.dradenor.suite.modules.account.domain.ProtectedObjectType;
import com.dradenor.suite.modules.account.util.PermissionMapAccessType;
import com.dradenor.suite.modules.account.util.PermissionMapEntry;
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
import com.dradenor.suite.view.controls.layout.chapter.CChapterImpl;
import com.dradenor.suite.view.controls.layout.chapter.CMChapter;
import com.dradenor.suite.view.controls.layout.twincolumns.CDoubleColumnsLayoutImpl;
import com.dradenor.suite.view.controls.layout.twincolumns.CMDoubleColumnsLayout;
import com.dradenor.suite.view.model.controls.button.base.Button;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

import org.apache.wicket.model.PropertyModel;

public class AccountGroupPermissionMapSubTab extends PermissionMapSubTab<AccountGroup> {

  /**
   * Chooses protectedObjectType; its change command refills permissionLevels from the new type.
   */
  private CDropDown<ProtectedObjectType> filterProtectedObjectTypeDropDown;
  /**
   * Chooses permissionTypesWraper among the levels of the selected type; it is created hidden.
   */
  private CDropDown<PermissionTypesWraper> filterPermissionLevelDropDown;

  @Override
  protected void initFilterItems(CMAutoControlsContainer<CMControl> filterContainer) {
    final CMDoubleColumnsLayout<CMControl> doubleColumnsLayout = new CDoubleColumnsLayoutImpl();
    filterContainer.addControl(doubleColumnsLayout);

    final CMChapter<CMControl> leftChapter = new CChapterImpl();
    final CMChapter<CMControl> rightChapter = new CChapterImpl();

    // findAll returns a map for internal or external groups, as the group's isExternal says, and
    // only its values become the type choices.
    final List<ProtectedObjectType> availableProtectedObjectTypes =
        Lists.newArrayList(permissionsMetadataService.findAll(getObject().isExternal()).values());
    // When no type is chosen yet, the first available type is selected and permissionLevels is
    // refilled from it, so the level list always matches the selected type.
    if (availableProtectedObjectTypes != null && availableProtectedObjectTypes.size() > 0 && protectedObjectType == null) {
      protectedObjectType = availableProtectedObjectTypes.iterator().next();
      permissionLevels.clear();
      permissionLevels.addAll(protectedObjectType.getPermissionLevels());
    }

    // Index 0 holds a wrapper with a null level, ahead of one wrapper per level; e.g. three levels
    // give four entries.
    final List<PermissionTypesWraper> permissionTypesWrapers = new ArrayList<>();
    permissionTypesWrapers.add(new PermissionTypesWraper(null));

    for (Enum<? extends IPermissionLevel> permissionLevel : permissionLevels) {
      permissionTypesWrapers.add(new PermissionTypesWraper(permissionLevel));
    }
    // With any levels present and nothing chosen yet, the null-level wrapper at index 0 becomes
    // the default selection.
    if (permissionLevels.size() > 0 && permissionTypesWraper == null) {
      permissionTypesWraper = permissionTypesWrapers.get(0);
    }

    if (filterPermissionLevelDropDown != null) {
      rightChapter.removeControl(filterPermissionLevelDropDown);
    }
    // isChanged is fixed to false so this filter never reports itself as changed, and READONLY
    // requests are ignored so the filter stays usable on a read-only tab.
    filterPermissionLevelDropDown = new CDropDownImpl<PermissionTypesWraper>(){
      public boolean isChanged() {
        return false;
      }
      @Override
      public CControl setState(ControlState state) {
        if (state != ControlState.READONLY){
          return super.setState(state);
        }
        return this;
      }};
    filterPermissionLevelDropDown.setLabelKey("subtub.account.permissions.filter.permissionLevel");
    filterPermissionLevelDropDown.setAvailableValues(permissionTypesWrapers);
    // PropertyModel reads and writes the permissionTypesWraper field of this tab by name, so
    // renaming that field breaks the binding.
    filterPermissionLevelDropDown.setModel(new PropertyModel(this, "permissionTypesWraper"));
    filterPermissionLevelDropDown.setValueRenderer((IOptionRenderer) new ToStringOptionRenderer());
    filterPermissionLevelDropDown.setAllowedNullSelection(false);
    filterPermissionLevelDropDown.setState(CControl.ControlState.INVISIBLE);


    if (filterProtectedObjectTypeDropDown != null){
      leftChapter.removeControl(filterProtectedObjectTypeDropDown);
    }
    filterProtectedObjectTypeDropDown = new CDropDownImpl<ProtectedObjectType>(){
      public boolean isChanged() {
        return false;
      }
      @Override
      public CControl setState(ControlState state) {
        if (state != ControlState.READONLY){
          return super.setState(state);
        }
        return this;
      }};
    filterProtectedObjectTypeDropDown.setLabelKey("subtub.account.permissions.filter.protectedObject");
    filterProtectedObjectTypeDropDown.setAvailableValues(availableProtectedObjectTypes);
    filterProtectedObjectTypeDropDown.setModel(new PropertyModel(this, "protectedObjectType"));
    // The display text is a translation key made of "protectedObjectType." plus the name with
    // spaces turned into dots, e.g. "Sales Order" becomes protectedObjectType.Sales.Order.
    filterProtectedObjectTypeDropDown.setValueRenderer(new DefaultOptionRenderer<ProtectedObjectType>() {

      @Override
      public String representForDisplaying(ProtectedObjectType value) {
        return new TranslatableLabel(
            new StringBuilder("protectedObjectType").append(".").append(value.getName().replace(" ", ".")).toString()).getTranslation();
      }
    });
    // When the type changes, the level list is refilled from the newly selected type and the level
    // drop-down is flagged as model-changed.
    filterProtectedObjectTypeDropDown.setOnValueChangedCommand(new ICommand() {

      @Override
      public void execute() {
        permissionLevels.clear();
        permissionLevels.addAll(protectedObjectType.getPermissionLevels());
        filterPermissionLevelDropDown.setModelChanged(true);
      }
    });
    filterProtectedObjectTypeDropDown.setAllowedNullSelection(false);


    final CButton applyButton;
    // Like the drop-downs, the button ignores READONLY so filters can still be applied on a
    // read-only tab.
    applyButton = new CButtonImpl() {

      @Override
      public CControl setState(ControlState state) {
        if (state != ControlState.READONLY){
          return super.setState(state);
        }
        return this;
      } };
    applyButton.setObjectToModel(
        new Button("subtub.account.permissions.filter.button.apply", new ICommand() {

          // The flag is raised before initControlContainer runs, so the rebuild already sees it
          // set.
          @Override
          public void execute() {
            applyPlainFiltersOnInit = true;
            initControlContainer();
          }
        }));

  }



  @Override
  protected void initViewGridPermissions() {
    // Ties the filtered grid to the group object, using "description" as the related property.
    CGrid filteredPermissionsViewGrid = getCFilteredPermissionsViewGrid();
    filteredPermissionsViewGrid.setRelatedObjectHolder(new SimpleRelatedObjectHolder(getObject(), "description"));
  }

  /**
   * Looks only at permissions whose level equals the level's id and whose type equals the type's
   * name. None or only revoked ones gives NO_ACCESS. No revoked ones plus at least one without
   * restrictions gives FULL_ACCESS. Anything else gives RESTRICTED_ACCESS. E.g. one unrestricted
   * grant plus one revoke gives RESTRICTED_ACCESS, while two grants where one has no restrictions
   * give FULL_ACCESS.
   */
  @Override
  protected PermissionMapAccessType resolveAccessType(Collection<PermissionMapWrapper> permissions, ProtectedObjectType protectedObjectType, Enum<? extends IPermissionLevel> permissionLevel) {
    boolean noPermissionsAttAllFound = true;
    boolean onlyRevokedPermissionsFound = true;
    boolean noRevokedPermissionsFound = true;
    boolean oneOrMorePermissionWithoutRestrictionsFound = false;
    PermissionMapAccessType accessType;

    for (PermissionMapWrapper currPermission : permissions) {
        // permissionLevel must implement IPermissionLevel or the cast throws ClassCastException.
        if (currPermission.getLevel().equals(((IPermissionLevel) permissionLevel).getId()) && currPermission.getProtectedObjectType().equals(protectedObjectType.getName())){
          noPermissionsAttAllFound = false;
          if (!currPermission.isRevoke()){
            onlyRevokedPermissionsFound = false;
          } else {
            noRevokedPermissionsFound = false;
          }
          if (currPermission.getPermission().getRestrictions().size() == 0){
            oneOrMorePermissionWithoutRestrictionsFound = true;
          }
        }
    }

    if (noPermissionsAttAllFound || onlyRevokedPermissionsFound){
      accessType = PermissionMapAccessType.NO_ACCESS;
    } else if (noRevokedPermissionsFound && oneOrMorePermissionWithoutRestrictionsFound){
      accessType = PermissionMapAccessType.FULL_ACCESS;
    } else {
      accessType = PermissionMapAccessType.RESTRICTED_ACCESS;
    }

    return accessType;
  }

  /**
   * Every permission passes the plain view filter here, whatever level is selected.
   */
  @Override
  protected Boolean isPermissionSatisfyPlainViewFilter(Permission permission) {
    permissionTypesWraper.getPermissionLevel();
    return true;
  }

  /**
   * After the default double-click handling, the filter switches to the protected object type of
   * the clicked row, reloads its levels and rebuilds the container; the row object must be a
   * PermissionMapEntry for the cast to succeed.
   */
  @Override
  protected void onIconicGridCellDblClick(Object gridRowObject, String fieldName) {
    super.onIconicGridCellDblClick(gridRowObject, fieldName);

    protectedObjectType = permissionsMetadataService.findObjectType(((PermissionMapEntry) gridRowObject).getProtectedObject(), getObject().isExternal());
    permissionLevels.clear();
    permissionLevels.addAll(protectedObjectType.getPermissionLevels());
    initControlContainer();
  }

  @Override
  protected String getFilteredListLabel() {
    return "subtub.accountGroup.permissions.filtered.list";
  }

  /**
   * Wraps the group's own permissions, skipping inactive ones unless canBeNotActive is true; the
   * HashSet keeps only one of any equal wrappers.
   */
  @Override
  protected Collection<PermissionMapWrapper> getAllDefinedPermissionsForObject(boolean canBeNotActive) {
    final Collection<PermissionMapWrapper> allDefinedPermissions = new HashSet<>();
    final Collection<Permission> groupPermissions = getObject().getPermissions();
    for (final Permission permission : groupPermissions){
      if (canBeNotActive || permission.isActive())
          allDefinedPermissions.add(new PermissionMapWrapper(permission, getObject().getName(), getObject().isExternal(), permissionService, permissionsMetadataService));
    }
    return allDefinedPermissions;
  }
}
