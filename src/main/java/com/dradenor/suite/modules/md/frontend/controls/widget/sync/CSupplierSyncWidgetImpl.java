/*
 * Server-side control for the supplier synchronization widget, binding a wicket id to the matching
 * Dojo widget type name.
 */
package com.dradenor.suite.modules.md.frontend.controls.widget.sync;

import com.dradenor.suite.modules.md.frontend.model.components.widget.sync.SupplierSyncWidget;
import com.dradenor.suite.view.controls.widget.CWidgetImpl;
import com.dradenor.suite.view.controls.widget.WWidget;
import com.dradenor.suite.view.wicket.dojo.DojoType;

public class CSupplierSyncWidgetImpl extends CWidgetImpl<SupplierSyncWidget, WWidget<SupplierSyncWidget>>
{
	
	public CSupplierSyncWidgetImpl(String wicketId)
	{
		super(wicketId, DojoType.SYNC_SUPPLIER_WIDGET.getName());
	}
	
	/**
	 * Falls back to the wicket id "control".
	 */
	public CSupplierSyncWidgetImpl()
	{
		this("control");
	}
	
}
