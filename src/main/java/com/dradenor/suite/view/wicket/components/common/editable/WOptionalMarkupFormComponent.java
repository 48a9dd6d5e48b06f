/*
 * Provides a FormComponent that renders its body in one of two ways: from its own associated
 * markup file, inside a <wicket:panel>-style section, or from the body written in the parent
 * markup. The choice is fixed at construction. While the tag is written, it can rename the tag and
 * attach the tag listeners held in a TagHolder. It also attaches a Dojo properties aggregator,
 * which collects properties from every behavior added through add.
 */
package com.dradenor.suite.view.wicket.components.common.editable;

import com.dradenor.suite.view.controls.base.tag.ITagHandler;
import com.dradenor.suite.view.controls.base.tag.TagHolder;
import com.dradenor.suite.view.wicket.behavior.tag.listener.ComponentTagListener;
import com.dradenor.suite.view.wicket.dojo.behavior.DojoPropertiesAggregator;
import com.dradenor.suite.view.wicket.dojo.behavior.IPropertiesAggregator;

import org.apache.wicket.Component;
import org.apache.wicket.behavior.IBehavior;
import org.apache.wicket.markup.ComponentTag;
import org.apache.wicket.markup.MarkupException;
import org.apache.wicket.markup.MarkupStream;
import org.apache.wicket.markup.html.form.FormComponent;
import org.apache.wicket.markup.parser.XmlTag;
import org.apache.wicket.markup.parser.filter.WicketTagIdentifier;
import org.apache.wicket.model.IModel;
import org.apache.wicket.util.string.Strings;

public class WOptionalMarkupFormComponent<V> extends FormComponent<V>
        implements ITagHandler {

    /**
     * Name of the <wicket:...> section looked up in associated markup; the static block registers
     * it so the markup parser knows the tag.
     */
    protected static final String DEFAULT_MARKUP_TAG_NAME = "panel";

    static {
        WicketTagIdentifier.registerWellKnownTagName(DEFAULT_MARKUP_TAG_NAME);
    }
    /**
     * When the tag is open/close (e.g. &lt;foo/&gt;) we do not complain
     * about missing markup, simply we do not use it.
     */
    private boolean wasOpenCloseTag;

    /**
     * Fixed at construction; it decides whether onComponentTagBody renders associated markup or
     * the body written in the parent markup.
     */
    private final boolean hasAssociatedMarkup;
    private final TagHolder tagHolder = new TagHolder();
    /**
     * Collects properties from added behaviors and is attached to the tag after all tag listeners.
     */
    private final DojoPropertiesAggregator dojoPropertiesAggregator;

    protected WOptionalMarkupFormComponent(String id, IModel<V> model, boolean hasAssociatedMarkup) {
        super(id, model);
        this.hasAssociatedMarkup = hasAssociatedMarkup;
        this.dojoPropertiesAggregator = new DojoPropertiesAggregator();
    }

    public WOptionalMarkupFormComponent(String id, IModel<V> model) {
        this(id, model, false);
    }

    protected String getOwnMarkupTagName() {
        return DEFAULT_MARKUP_TAG_NAME;
    }

    @Override
    public Component add(IBehavior... behavior) {
        // Every added behavior is also handed to the aggregator, so behaviors contribute
        // properties only when added through this method.
        super.add(behavior);
        dojoPropertiesAggregator.retrievePropertiesInfo(behavior);
        return this;
    }

    @Override
    protected final void onComponentTag(ComponentTag tag) {
        // An open-close tag such as <span wicket:id="x"/> becomes an open tag so associated markup
        // can render into it; the flag then skips the close-tag check.
        if (hasAssociatedMarkup() && tag.isOpenClose()) {
            wasOpenCloseTag = true;
            tag.setType(XmlTag.OPEN);
        }

        String usedTagName = getTagName();
        // A null or empty tag name keeps the name used in the markup.
        if (!Strings.isEmpty(usedTagName)) {
            tag.setName(usedTagName);
        }

        dojoPropertiesAggregator.splitExistingProperties(tag);

        for (ComponentTagListener listener : tagHolder.getListeners()) {
            tag.addBehavior(listener);
        }

        tag.addBehavior(dojoPropertiesAggregator);
    }

    @Override
    protected void onComponentTagBody(final MarkupStream markupStream, final ComponentTag openTag) {
        if (hasAssociatedMarkup()) {
            // With the default name, a missing section fails with the message Markup for this
            // component has to contain part '<wicket:panel>'.
            String markupTagName = getOwnMarkupTagName();
            StringBuilder msg = new StringBuilder("Markup for this component has to contain part '<wicket:");
            msg.append(markupTagName).append(">'");

            renderAssociatedMarkup(markupTagName, msg.toString());

            if (!wasOpenCloseTag) {
                // The body written in the parent markup is skipped, not rendered, and the next
                // element must close this tag, or a MarkupException naming tag and component is
                // thrown.
                markupStream.skipRawMarkup();

                if (!markupStream.get().closes(openTag)) {
                    StringBuilder exMsg = new StringBuilder("close tag not found for tag: ");
                    exMsg.append(openTag.toString()).append(". Component: ").append(this.toString());
                    throw new MarkupException(exMsg.toString());
                }
            }
        } else {
            renderComponentTagBody(markupStream, openTag);
        }
    }

    public boolean hasAssociatedMarkup() {
        return hasAssociatedMarkup;
    }

    @Override
    public String getTagName() {
        return tagHolder.getTagName();
    }

    @Override
    public WOptionalMarkupFormComponent<V> setTagName(String tagName) {
        tagHolder.setTagName(tagName);
        return this;
    }

    public final IPropertiesAggregator getPropertiesAggregator() {
        return dojoPropertiesAggregator;
    }

    public void addComponentTagListener(ComponentTagListener componentTagListener) {
        tagHolder.addListener(componentTagListener);
    }
}
