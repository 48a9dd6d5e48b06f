/*
 * Renders a hidden field whose name and value come from plain fields set with setName and
 * setValue, not from a model or posted input. The attribute writers read these fields through
 * IValueHolder callbacks when the tag is written, so values set after construction still appear in
 * the output. With transformToInputTag set, the tag is renamed to input and the rendered output is
 * rewritten into a self-closing form.
 */
package com.dradenor.suite.view.wicket.components.common.hidden;

import com.dradenor.suite.view.wicket.behavior.transformer.TransformerBehavior;
import com.dradenor.suite.view.wicket.components.common.WComponent;
import com.dradenor.suite.view.wicket.dojo.attribute.NameAttributeWriter;
import com.dradenor.suite.view.wicket.dojo.attribute.TypeAttributeWriter;
import com.dradenor.suite.view.wicket.dojo.attribute.ValueAttributeWriter;
import com.dradenor.suite.view.wicket.models.IValueHolder;

import org.apache.wicket.Component;

public class WReadonlyHiddenInput extends WComponent<String> {

    /**
     * Both fields stay null until their setters are called.
     */
    private String name;
    private String value;

    /**
     * Construct.
     *
     * @param wicketId
     */
    public WReadonlyHiddenInput(final String wicketId, boolean transformToInputTag) {
        super(wicketId);

        // Writes type="hidden" with markup-character escaping turned off.
        add(new TypeAttributeWriter("hidden").setShouldReplaceEscapeMarkupCharacters(false));

        add(new NameAttributeWriter(new IValueHolder<String>() {
            @Override
            public String getValue() {
                // The callback calls the protected getter each time, so a subclass that overrides
                // getName or getValue changes what is rendered.
                return WReadonlyHiddenInput.this.getName();
            }
        }));

        add(new ValueAttributeWriter(new IValueHolder<String>() {
            @Override
            public String getValue() {
                return WReadonlyHiddenInput.this.getValue();
            }
        }));

        if (transformToInputTag) {
            setTagName("input");
            add(new TransformerBehavior() {
				@Override
            	public CharSequence transform(Component component, CharSequence output) throws Exception {
                    // Replaces every exact "></input>", so "<input name=\"a\"></input>" becomes
                    // "<input name=\"a\"/>"; any other spacing is left as it is.
                    return output.toString().replace("></input>", "/>");
                }
            });
        }
    }

    public void setName(String name) {
        this.name = name;
    }

    protected String getName() {
        return name;
    }

    public void setValue(String value) {
        this.value = value;
    }

    protected String getValue() {
        return value;
    }
}
