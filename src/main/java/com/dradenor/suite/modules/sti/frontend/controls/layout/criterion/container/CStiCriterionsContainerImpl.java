/*
 * Provides the criteria container as a combo container whose default actions are expand-all and
 * collapse-all.
 */
package com.dradenor.suite.modules.sti.frontend.controls.layout.criterion.container;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.layout.combo.CComboContainerImpl;
import com.dradenor.suite.view.model.common.action.Action;
import com.dradenor.suite.view.model.common.action.IAction;

import java.util.List;

public class CStiCriterionsContainerImpl extends CComboContainerImpl<CMControl> implements CMStiCriterionsContainer
{

	public CStiCriterionsContainerImpl()
	{
		this( "control" );
	}

	public CStiCriterionsContainerImpl( final String wicketId )
	{
		super( wicketId );
	}

    @Override
    protected void initDefaultActionsList( List< IAction > actionsList )
    {
        // OPEN_ALL and COLLAPSE_ALL are added in that order to the default actions, each labelled
        // by a translation key, after whatever the list already holds.
        actionsList.add( new Action( "OPEN_ALL", new TranslatableLabel("sti.action.expandAll.title") ) );
        actionsList.add( new Action( "COLLAPSE_ALL", new TranslatableLabel("sti.action.collapseAll.title") ) );
    }

}
