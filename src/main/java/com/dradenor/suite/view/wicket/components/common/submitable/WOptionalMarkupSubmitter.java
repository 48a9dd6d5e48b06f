/*
 * Provides a submit link that renders either its own associated markup inside a wicket:panel or
 * the body given in the page markup. The tag name and extra tag listeners are held in a TagHolder,
 * and behaviour properties are gathered by a Dojo aggregator. onComponentTag renames the tag,
 * opens an open-close tag when associated markup must fill it, and attaches the listeners and then
 * the aggregator as tag behaviours. onComponentTagBody renders the chosen body, and a submission
 * reaches handleSubmit only while the component is enabled.
 */
package com.dradenor.suite.view.wicket.components.common.submitable;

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
import org.apache.wicket.markup.html.form.SubmitLink;
import org.apache.wicket.markup.parser.XmlTag;
import org.apache.wicket.model.IModel;
import org.apache.wicket.util.string.Strings;

/**
 * Component to deal with ISubmitable (button), with or without associated
 * markup.
 *
 * @param <MO> model object
 */
public abstract class WOptionalMarkupSubmitter<MO> extends SubmitLink implements ITagHandler {
    /**
     * Set in onComponentTag when an open-close tag was opened; it tells onComponentTagBody that
     * the page markup has no body or close tag to skip.
     */
    private boolean wasOpenCloseTag;
    /**
     * Fixed at construction; it chooses the rendering path for both tag callbacks.
     */
    private final boolean hasAssociatedMarkup;

    private final TagHolder tagHolder = new TagHolder();

    private final DojoPropertiesAggregator dojoPropertiesAggregator;

    protected WOptionalMarkupSubmitter(String wicketId, IModel<MO> model, boolean hasAssociatedMarkup) {
        super(wicketId, model);
        this.hasAssociatedMarkup = hasAssociatedMarkup;

        // Unlike the form, this aggregator ignores no properties.
        dojoPropertiesAggregator = new DojoPropertiesAggregator();
    }

    protected WOptionalMarkupSubmitter(String wicketId, IModel<MO> model) {
        this(wicketId, model, false);
    }

    @Override
    public Component add(final IBehavior... behavior) {
        super.add(behavior);
        dojoPropertiesAggregator.retrievePropertiesInfo(behavior);
        return this;
    }

    @Override
    protected final void onComponentTag(final ComponentTag tag) {
        // An open-close tag such as <a wicket:id="x"/> is turned into an open tag so the
        // associated markup can be written as its body.
        if (hasAssociatedMarkup() && tag.isOpenClose()) {
            wasOpenCloseTag = true;
            tag.setType(XmlTag.OPEN);
        }

        final String tagName = getTagName();
        // A null or empty tag name keeps the name given in the markup.
        if (!Strings.isEmpty(tagName)) {
            tag.setName(tagName);
        }

        // Attributes already on the tag move into the aggregator before it is added last, after
        // the listeners.
        dojoPropertiesAggregator.splitExistingProperties(tag);

        for (ComponentTagListener tagListener : tagHolder.getListeners()) {
            tag.addBehavior(tagListener);
        }
        tag.addBehavior(dojoPropertiesAggregator);
    }

    @Override
    protected void onComponentTagBody(final MarkupStream markupStream, final ComponentTag openTag) {
        if (hasAssociatedMarkup()) {
            // render the component with associated markup
            renderAssociatedMarkup("panel", "Markup for this component has to contain part '<wicket:panel>'");
            // If the page tag had its own body, that body is discarded and must be raw markup
            // only; the next tag has to close openTag, otherwise a MarkupException is thrown.
            if (!wasOpenCloseTag) {
                markupStream.skipRawMarkup();
                final ComponentTag tag = markupStream.getTag();
                if (!tag.closes(openTag)) {
                    throw new MarkupException("close tag not found for tag: " + openTag.toString() + ". Component: " + toString());
                }
            }
        } else {
            // render the component without associated markup
            renderComponentTagBody(markupStream, openTag);
        }
    }

    /**
     * @return true if this submitable has associated markup
     */
    public boolean hasAssociatedMarkup() {
        return hasAssociatedMarkup;
    }

    @Override
    public final void onSubmit() {
        // A submit arriving while the component is disabled is silently ignored.
        if (isEnabled()) {
            handleSubmit();
        }
    }

    /**
     * Called only from onSubmit, and only while the component is enabled.
     */
    protected abstract void handleSubmit();

    /**
     * @return name of the tag
     */
    @Override
    public String getTagName() {
        // Null until setTagName is called, which onComponentTag treats as "keep the markup name".
        return tagHolder.getTagName();
    }

    /**
     * Set name for the tag
     */
    @Override
    public WOptionalMarkupSubmitter<MO> setTagName(String name) {
        tagHolder.setTagName(name);
        return this;
    }

    public final IPropertiesAggregator getPropertiesAggregator() {
        return dojoPropertiesAggregator;
    }

    public void addComponentTagListener(ComponentTagListener componentTagListener) {
        // Listeners are attached to the tag at each onComponentTag, so ones added before rendering
        // take effect on that render.
        tagHolder.addListener(componentTagListener);
    }
}
