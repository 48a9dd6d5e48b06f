/*
 * Renders a criterion's children and puts a hidden input in front of them that carries the
 * expanded flag to the client and back. The input reads its value from the supplied model at
 * render time. On form submission it converts the posted text to a Boolean and writes it into the
 * same model.
 */
package com.dradenor.suite.modules.sti.frontend.controls.layout.criterion;

import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.layout.base.WControlsContainer;
import com.dradenor.suite.view.wicket.components.common.editable.WEditable;
import com.dradenor.suite.view.wicket.dojo.attribute.NameAttributeWriter;
import com.dradenor.suite.view.wicket.dojo.attribute.TypeAttributeWriter;
import com.dradenor.suite.view.wicket.dojo.attribute.ValueAttributeWriter;
import com.dradenor.suite.view.wicket.dojo.attribute.DradenorRoleAttributeWriter;
import com.dradenor.suite.view.wicket.models.IValueHolder;

import java.util.List;

import org.apache.wicket.Component;
import org.apache.wicket.model.IModel;
import org.apache.wicket.util.convert.converters.BooleanConverter;

public class WStiCriterion extends WControlsContainer<CMControl>
{
	private final IModel< Boolean > expandedStateHolder;

	public WStiCriterion( final String wicketId, final IModel< List< CMControl > > model,
	                      final IModel< Boolean > expandedStateHolder )
	{
		super( wicketId, model );
		this.expandedStateHolder = expandedStateHolder;
	}

	@Override
	protected List< Component > getComponentsForRendering()
	{
		final List< Component > components = super.getComponentsForRendering();
		// A fresh field is inserted at index 0 on every call, ahead of the children; this needs
		// the list returned by the superclass to be mutable.
		components.add( 0, new ExpandedStateField( "control" ) );
		return components;
	}

	protected class ExpandedStateField extends WEditable
	{
		public ExpandedStateField( final String wicketId )
		{
			super( wicketId );
			setTagName( "input" );
			add( new TypeAttributeWriter( "hidden" ) );
			add( new NameAttributeWriter( new IValueHolder< String >()
			{
				@Override
				public String getValue()
				{
					return getInputName();
				}
			} ) );
			add( new ValueAttributeWriter( new IValueHolder< Boolean >()
			{
				@Override
				public Boolean getValue()
				{
					return expandedStateHolder.getObject();
				}
			} ) );
			add( new DradenorRoleAttributeWriter( "stistateholder" ) );

		}

		@Override
		public void onFormSubmitted()
		{
			super.onFormSubmitted();
			// BooleanConverter turns the posted input into a Boolean, so "true" sets the model to
			// true; the model's setter decides what that changes.
			expandedStateHolder.setObject( (Boolean) BooleanConverter.INSTANCE.convertToObject( getInput(), getLocale() ) );
		}
	}
}
