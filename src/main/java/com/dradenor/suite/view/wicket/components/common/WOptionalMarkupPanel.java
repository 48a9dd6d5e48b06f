/*
 * Panel that renders either its own associated markup or only the body from its parent's markup,
 * chosen by a flag fixed at construction. On each tag render it may rename the tag and passes the
 * tag's existing properties to a Dojo properties aggregator. It then attaches the registered tag
 * listeners and that aggregator as tag behaviors. Every behavior added through add is also handed
 * to the aggregator.
 */
package com.dradenor.suite.view.wicket.components.common;

import com.dradenor.suite.view.controls.base.tag.ITagHandler;
import com.dradenor.suite.view.controls.base.tag.TagHolder;
import com.dradenor.suite.view.wicket.behavior.tag.listener.ComponentTagListener;
import com.dradenor.suite.view.wicket.dojo.behavior.DojoPropertiesAggregator;
import com.dradenor.suite.view.wicket.dojo.behavior.IPropertiesAggregator;

import org.apache.wicket.Component;
import org.apache.wicket.behavior.IBehavior;
import org.apache.wicket.markup.ComponentTag;
import org.apache.wicket.markup.MarkupStream;
import org.apache.wicket.markup.html.panel.Panel;
import org.apache.wicket.model.IModel;
import org.apache.wicket.util.string.Strings;

public class WOptionalMarkupPanel<V> extends Panel implements ITagHandler {

    private final boolean hasAssociatedMarkup;
    private final TagHolder tagHolder = new TagHolder();
    private final DojoPropertiesAggregator dojoPropertiesAggregator;

    protected WOptionalMarkupPanel(final String id, final IModel<V> model, final boolean hasAssociatedMarkup) {
        super(id, model);
        this.hasAssociatedMarkup = hasAssociatedMarkup;
        this.dojoPropertiesAggregator = new DojoPropertiesAggregator();
    }

    public WOptionalMarkupPanel(final String id, final IModel<V> model) {
        this(id, model, false);
    }

    @Override
    protected final void onComponentTag(final ComponentTag tag) {
        // Superclass tag handling runs only when the panel has associated markup; otherwise the
        // tag keeps what the parent markup wrote, apart from the changes below.
        if (hasAssociatedMarkup()) {
            super.onComponentTag(tag);
        }
        final String tagName = getTagName();
        // A null or empty tag name leaves the tag's own name in place.
        if (!Strings.isEmpty(tagName)) {
            tag.setName(tagName);
        }
        dojoPropertiesAggregator.splitExistingProperties(tag);
        // Listeners are read from the tag holder on every render, so a listener added later takes
        // effect at the next render.
        for (ComponentTagListener tagListener : tagHolder.getListeners()) {
            tag.addBehavior(tagListener);
        }
        tag.addBehavior(dojoPropertiesAggregator);
    }

    @Override
    protected void onComponentTagBody(final MarkupStream markupStream, final ComponentTag openTag) {
        // With associated markup, the panel's own markup is rendered; otherwise the body written
        // in the parent markup is rendered.
        if (hasAssociatedMarkup()) {
            renderAssociatedMarkup(markupStream, openTag);
        } else {
            renderComponentTagBody(markupStream, openTag);
        }
    }

    public boolean hasAssociatedMarkup() {
        return hasAssociatedMarkup;
    }

    @Override
    public Component add(final IBehavior... behaviors) {
        super.add(behaviors);
        // Runs after the superclass has stored the behaviors, and the aggregator gets the same
        // array.
        dojoPropertiesAggregator.retrievePropertiesInfo(behaviors);
        return this;
    }

    @Override
    public String getTagName() {
        return tagHolder.getTagName();
    }

    @Override
    public WOptionalMarkupPanel<V> setTagName(final String tagName) {
        tagHolder.setTagName(tagName);
        return this;
    }

    /**
     * Hook for subclasses; by default it uses Panel's body handling, which emits the associated
     * markup.
     */
    protected void renderAssociatedMarkup(final MarkupStream markupStream, final ComponentTag openTag) {
        super.onComponentTagBody(markupStream, openTag);
    }

    public final IPropertiesAggregator getPropertiesAggregator() {
        return dojoPropertiesAggregator;
    }

    public void addComponentTagListener(final ComponentTagListener componentTagListener) {
        tagHolder.addListener(componentTagListener);
    }

}
