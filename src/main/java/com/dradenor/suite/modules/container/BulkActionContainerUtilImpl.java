/*
 * Supplies bulk actions for containers. getBulkActionStartItems keeps the injected configuration
 * items that the current user may see as menu items and sorts them with Spring's OrderComparator.
 * prefillFromContainer turns a supplier container into a DTO whose scope holds the original
 * suppliers of its viewable, not deleted members. All permission checks go through the
 * PermissionService, which setPermissionService must set before either method runs.
 */
package com.dradenor.suite.modules.container;

import com.dradenor.suite.kernel.domain.IBasicEntity;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.modules.account.services.PermissionService;
import com.dradenor.suite.modules.container.domain.Container;
import com.dradenor.suite.modules.container.dto.bulkaction.AbstractBulkActionContainerConfigItem;
import com.dradenor.suite.modules.container.dto.bulkaction.BulkActionContainerDto;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.modules.md.services.newapproach.impl.SupplierScopeUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.OrderComparator;

public class BulkActionContainerUtilImpl implements BulkActionContainerUtil {

  /**
   * Injected through setPermissionService; every permission check in this class reads it.
   */
  private PermissionService permissionService;
  
  // the modules' bulk actions; a program without any (no module joined that has one) shows none
  @Autowired(required = false)
  private List<AbstractBulkActionContainerConfigItem> bulkActionContainerConfigurationList = new ArrayList<>();

  @Override
  public List<AbstractBulkActionContainerConfigItem> getBulkActionStartItems() {
    // Builds a new list on each call, so the injected list stays unsorted and unchanged.
    List<AbstractBulkActionContainerConfigItem> bulkActionContainerConfigurations = new ArrayList<>();
    for (AbstractBulkActionContainerConfigItem configuration : bulkActionContainerConfigurationList) {
      if (permissionService.isMenuItemVisibleFor(CurrentUser.get(),
          configuration.getBulkActionDesciption().getProtectedObjectPermissionLevels())) {
        bulkActionContainerConfigurations.add(configuration);
      }
    }
    
    // OrderComparator sorts Ordered items by ascending order value and places items without an
    // order last.
    Collections.sort(bulkActionContainerConfigurations, OrderComparator.INSTANCE);
    return bulkActionContainerConfigurations;
  }

  @Override
  public BulkActionContainerDto prefillFromContainer(Container container) {
    // Only supplier containers are prefilled; any other business type yields null, which callers
    // must handle.
    if (isSupplierContainer(container)) {
      return prefillSupplier(container.getContainerObjectCollection());
    }
    
    return null;
  }

  private BulkActionContainerDto prefillSupplier(Set<IBasicEntity> containerObjects) {
    BulkActionContainerDto bulkActionContainerDto = new BulkActionContainerDto();
    Set<Supplier> suppliers = new HashSet<>();
    // An empty container gives a DTO with an empty supplier set.
    for (IBasicEntity containerObject : containerObjects) {
      if (containerObject instanceof Supplier && isPermissionEnabled((Supplier) containerObject)) {
        // Each member is replaced by its original supplier, and the HashSet keeps a single entry
        // for equal originals.
        suppliers.add(SupplierScopeUtil.findOriginalSupplier((Supplier) containerObject));
      }
    }
    
    bulkActionContainerDto.setScopeSuppliers(suppliers);
    return bulkActionContainerDto;
  }

  private boolean isSupplierContainer(Container container) {
    // True when the object class of the business type is Supplier or a supertype of it, because
    // isAssignableFrom is called on that class with Supplier as the argument.
    return container.getBusinessType().getObjectClass().isAssignableFrom(Supplier.class);
  }

  private boolean isPermissionEnabled(Supplier supplier) {
    // Deleted suppliers are excluded before any permission lookup.
    if (supplier.isDeleteFlag()) {
      return false;
    }

    // Either VIEWKEY or VIEWALL on this specific supplier is enough to keep it.
    if (!(permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.VIEWKEY,
        supplier.toIdClassPair())
        || permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.VIEWALL,
            supplier.toIdClassPair()))) {

      return false;
    }
    
    return true;
  }

  public void setPermissionService(PermissionService permissionService) {
    this.permissionService = permissionService;
  }

  
}
