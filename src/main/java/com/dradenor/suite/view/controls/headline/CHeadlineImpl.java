/*
 * Headline control that wraps a plain WComponent over a String model, using the headline Dojo
 * type.
 */
package com.dradenor.suite.view.controls.headline;

import com.dradenor.suite.view.controls.base.CControlImpl;
import com.dradenor.suite.view.wicket.components.common.WComponent;
import com.dradenor.suite.view.wicket.dojo.DojoType;

public class CHeadlineImpl extends CControlImpl<String, WComponent<String>> implements CHeadline
{
    /**
     * Lets subclasses reuse the headline wrapper under another Dojo type; the public constructors
     * pass HEADLINE and the default wicketId "control".
     */
    protected CHeadlineImpl(String wicketId, String dojoType)
    {
        super(wicketId, dojoType);
    }

    public CHeadlineImpl(String wicketId)
    {
        this(wicketId, DojoType.HEADLINE.getName());
    }

    public CHeadlineImpl()
    {
        this("control");
    }

    @Override
    protected WComponent<String> createWrappedComponent(String wicketId)
    {
        return new WComponent<String>(wicketId);
    }

}
