/*
 * Exposes the supplier behind one comparison grid column, a string identifier, and a settable
 * position used to order columns.
 */
package com.dradenor.suite.modules.qlf.frontend.model.mainframe.gridpanel.columns.suppliercomparison;

import com.dradenor.suite.kernel.util.IPositionable;
import com.dradenor.suite.modules.md.domain.Supplier;

public interface IColumnSupplierIdentifier extends IPositionable
{
   String getSupplierIdentifier();
   
   Supplier getSupplier();
   
   void setPosition(Long p0);
}
