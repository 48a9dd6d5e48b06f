/*
 * Wicket form component for a three-valued checkbox whose model holds a TriState. A single shared
 * converter maps between TriState and the text of the checked attribute. The input comparison and
 * the null check are both expressed through that mapping, so NO behaves like an unchecked, empty
 * value.
 */
package com.dradenor.suite.view.controls.checkbox.tristate;

import com.dradenor.suite.common.util.TriState;
import com.dradenor.suite.view.controls.base.checkable.WCheckable;
import com.dradenor.suite.view.wicket.utils.converters.base.BaseConverter;

import org.apache.wicket.model.IModelComparator;
import org.apache.wicket.util.string.Strings;

public class WTriStateCheckBox extends WCheckable<TriState>
{
    /**
     * Keyword used in both conversion directions; on input it is matched ignoring case.
     */
    protected static final String MIXED = "mixed";

    protected static final class TriStateConverter extends BaseConverter<TriState>
    {
        public static final TriStateConverter INSTANCE = new TriStateConverter();

        /**
         * @param text
         *            the value of the keyword "checked" to convert to a value
         * @return MODERATE for "mixed" (in any case), otherwise YES if the
         *         text reads as true, else NO
         */
        @Override
        public TriState convertToObject(String text)
        {
            if (MIXED.equalsIgnoreCase(text))
            {
                return TriState.MODERATE;
            }
            return Strings.isTrue(text) ? TriState.YES : TriState.NO;
        }

        @Override
        public String convertToString(TriState obj)
        {
            if (obj != null)
            {
                switch (obj)
                {
                    case YES:
                        return Boolean.TRUE.toString();
                    case MODERATE:
                        return MIXED;
                }
            }
            return null;
        }
    }

    public WTriStateCheckBox(String wicketId)
    {
        super(wicketId);
        setType(TriState.class);
        rendersLikeHtmlInput(null);
    }

    /**
     * Ignores the requested type and always returns the shared stateless converter.
     */
    @Override
    public TriStateConverter getConverter(Class<?> type)
    {
        return TriStateConverter.INSTANCE;
    }

    @Override
    public IModelComparator getModelComparator()
    {
        return super.getModelComparator();
    }

    @Override
    protected boolean isUserInputEqualsModelObject(String userInput)
    {
        // convertToObject never returns null, so equals is always called on a real value; a null
        // model object therefore compares unequal.
        return getConverter(TriState.class).convertToObject(userInput).equals(getModelObject());
    }


    @Override
    protected boolean isModelObjectLikeNull(TriState modelObject)
    {
        // NO counts as empty, which matches convertToString rendering NO as null.
        return super.isModelObjectLikeNull(modelObject) || TriState.NO.equals(modelObject);
    }
}
