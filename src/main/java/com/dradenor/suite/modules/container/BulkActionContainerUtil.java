/*
 * Contract for container bulk actions: the start items the current user may see, and a DTO
 * prefilled from the objects of a container.
 */
package com.dradenor.suite.modules.container;

import com.dradenor.suite.modules.container.domain.Container;
import com.dradenor.suite.modules.container.dto.bulkaction.AbstractBulkActionContainerConfigItem;
import com.dradenor.suite.modules.container.dto.bulkaction.BulkActionContainerDto;

import java.util.List;

public interface BulkActionContainerUtil {
  
  List<AbstractBulkActionContainerConfigItem> getBulkActionStartItems();
  
  BulkActionContainerDto prefillFromContainer(Container container);

}
