/*
 * Menu item that opens an external URL in a new browser window through its onclick attribute. The
 * script is built from the item's current URL each time the attribute is written.
 */
package com.dradenor.suite.view.wicket.mainframe.components.menu.item;

import com.dradenor.suite.view.model.components.menu.IExternalMenuItem;
import com.dradenor.suite.view.utils.url.UrlUtil;
import com.dradenor.suite.view.wicket.dojo.attribute.OnclickAttributeWriter;
import com.dradenor.suite.view.wicket.models.IValueHolder;

import org.apache.wicket.model.IModel;
import org.apache.wicket.util.string.Strings;

public class WExternalMenuItem extends WMenuItem<IExternalMenuItem>
{
	public WExternalMenuItem(final String wicketId, final String dojoType, final IModel<IExternalMenuItem> model)
	{
		super(wicketId, dojoType, model);
		
		add(new OnclickAttributeWriter(new IValueHolder<String>()
		{
			@Override
			public String getValue()
			{
				final String url = getMenuItem().getUrl();
				final String onclick;
				
				if (getMenuItem().isEnabled() && !Strings.isEmpty(url))
				{
					// escape the url for use inside a single-quoted JavaScript string
					final String escapedUrl = String.valueOf(UrlUtil.getUrlWihHTTPSchema(url)).replace("\\", "\\\\").replace("'", "\\'");
					// Backslashes are doubled before quotes are escaped. In the reverse order, the
					// backslash added before a quote would itself be doubled: a'b would become
					// a\\'b and close the JavaScript string early.
					onclick = new StringBuilder().append("window.open('").append(escapedUrl).append("')").toString();
				}
				else
				{
					onclick = "VA_REMOVE";
				}
				
				return onclick;
			}
		}));
	}
	
	
	public WExternalMenuItem(final String wicketId, final IModel<IExternalMenuItem> model)
	{
		this(wicketId, DOJO_TYPE.getName(), model);
	}
	
	
	@Override
	protected boolean isClickable()
	{
		return true;
	}
}
