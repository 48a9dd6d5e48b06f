package com.dradenor.suite.view.wicket.components.common.ajax;

import com.dradenor.suite.common.util.CommonUtil;
import com.dradenor.suite.view.wicket.behavior.IAttributeWriter;
import com.dradenor.suite.view.wicket.components.common.WComponent;
import com.dradenor.suite.view.wicket.components.common.editable.WEditable;
import com.dradenor.suite.view.wicket.dojo.DojoType;
import com.dradenor.suite.view.wicket.dojo.attribute.DojoTypeAttributeWriter;
import com.dradenor.suite.view.wicket.dojo.attribute.NameAttributeWriter;
import com.dradenor.suite.view.wicket.dojo.attribute.base.BaseAttributeModifier;
import com.dradenor.suite.view.wicket.models.IValueHolder;
import com.dradenor.suite.view.wicket.utils.validators.base.ModelValidationVisitor;

import org.apache.wicket.Component;
import org.apache.wicket.MarkupContainer;
import org.apache.wicket.RequestCycle;
import org.apache.wicket.ajax.AbstractDefaultAjaxBehavior;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.behavior.IIgnoreDisabledComponentBehavior;
import org.apache.wicket.markup.ComponentTag;
import org.springframework.beans.BeansException;

/**
 * Component that first shows a placeholder and swaps in the real content either on the server or
 * later through an ajax callback.
 */
public abstract class WAjaxLazyLoadingComponent extends WComponent {

    protected static final String CONTENT_WICKET_ID = "content";
    /**
     * Shared by all instances and read from the bean context only once; a missing bean falls back
     * to true.
     */
    private static Boolean lazyInitialization;
    private final MarkupContainer contentWrapper;
    private final Component initiallyDisplayedComponent;
    private boolean alive = true;
    protected DojoType dojoType = DojoType.AJAX_LAZY_PANE;
    /**
     * Delay in milliseconds before the client tries to load again, 20000 being twenty seconds.
     */
    private long loadAttemptTimeout = 20000;

    /**
     * Component, which allows to display content from lazy source.
     * 
     * @param wicketId
     *            wicket id of component
     */
    protected WAjaxLazyLoadingComponent(final String wicketId) {
        super(wicketId, true);
        setOutputMarkupId(true);
        // Reads the field initializer's value; subclasses that change dojoType later do not change
        // this attribute.
        add(new DojoTypeAttributeWriter(dojoType.getName()));
        contentWrapper = new ContentWrapper("contentWrapper");
        add(contentWrapper);
        initiallyDisplayedComponent = createInitiallyDisplayedComponent(CONTENT_WICKET_ID);
        contentWrapper.add(initiallyDisplayedComponent);
        add(new ContentLoadedField("contentLoadedField"));
        add(new FormSubmissionHandler("formSubmissionHandler").setRenderBodyOnly(true));
        add(new OnEventAjaxBehavior());
    }

    @Override
    protected void onBeforeRender() {
        // Each render makes the component active again; a form submit without the loaded-field can
        // make it inactive until the next render.
        setAlive(true);
        // Without lazy loading, content is built on the server while the placeholder is still in
        // place.
        if (!isContentReplacedByTargetComponent() && !isLazyLoadingSupported()) {
            contentWrapper.replace(getContentCandidate());
        }
        super.onBeforeRender();
    }

    /**
     * Method, which will be called in order to obtain real content component.
     * 
     * @param wicketId
     *            wicket id of component
     * 
     * @return component, which content will be loaded lazy
     */
    protected abstract Component getLazyLoadingComponent(final String wicketId);

    /**
     * Method, which will be called for creating component, which will be displayed at
     * initialization step.
     * 
     * @param wicketId
     *            wicket id of created component
     * 
     * @return component, which will be displayed at initialization step
     */
    protected Component createInitiallyDisplayedComponent(final String wicketId) {
        final WComponent<?> component = new WComponent(wicketId);
        component.setTagName("img");
        component.add(new BaseAttributeModifier("src", new IValueHolder<String>() {
            @Override
            public String getValue() {
                // The placeholder image shows the standard ajax indicator.
                return RequestCycle.get().urlFor(AbstractDefaultAjaxBehavior.INDICATOR).toString();
            }
        }).setShouldReplaceEscapeMarkupCharacters(false).setIsolated(true));
        return component;
    }

    /**
     * Flag, which allows to define is it need to load content lazy or just create on server side.
     * 
     * @return true - if need to lazy load <br/>
     *         false - if need to load on server side
     */
    protected boolean isLazyLoadingSupported() {
        return getLazyInitialization();
    }

    /**
     * Method, which will be called after lazy component was loaded.
     * 
     * @param target
     *            ajax request target
     */
    protected void onAfterLazyComponentLoaded(final AjaxRequestTarget target) {
    }

    /**
     * Method, which allows to set component to active state. Such state used for {@link WEditable}
     * 
     * @param alive
     *            whether component is active
     */
    private void setAlive(final boolean alive) {
        this.alive = alive;
    }

    /**
     * Returns flag, which allows to check is component in active state.
     */
    protected boolean isAlive() {
        return alive;
    }

    /**
     * Flag, which allows to check whether or not initially displayed component is replaced by
     * target component.
     * 
     * @return true - if initially displayed component is not used at container anymore <br/>
     *         false - if initially displayed component is still used
     */
    protected boolean isContentReplacedByTargetComponent() {
        // Compared by equals against the placeholder; true once any other component holds the
        // content slot.
        return !initiallyDisplayedComponent.equals(getCurrentContentComponent());
    }

    /**
     * Method, which will return component which placed to {@link #contentWrapper}.
     */
    private Component getCurrentContentComponent() {
        return contentWrapper.get(CONTENT_WICKET_ID);
    }

    /**
     * Method, which will return full name of additional markup field, which will participate at
     * form markup. This field contains information whether or not target component has
     * been already loaded.
     * 
     * @return full name of additional markup field
     */
    protected String getContentLoadedFieldName() {
        // For example, markup id "lazy1" gives "lazy1.content-loaded".
        return new StringBuilder().append(getMarkupId()).append(".").append("content-loaded").toString();
    }

    /**
     * Flag, which allows to check whether or not content need to be validated in case it assigned
     * to not alive component.
     * 
     * @return true - if content need to be validated <br/>
     *         false - if content should not be validated
     */
    protected boolean isValidateInactiveContent() {
        return true;
    }

    /**
     * Method, which allows to assign timeout value for attempting reread markup and update
     * component at client side.
     * 
     * @param loadAttemptTimeout
     *            timeout value for attempting reread markup and update component at client side
     * 
     * @return self
     */
    public WAjaxLazyLoadingComponent setLoadAttemptTimeout(final long loadAttemptTimeout) {
        this.loadAttemptTimeout = loadAttemptTimeout;
        return this;
    }

    /**
     * Method, which returns timeout value for attempting reread markup and update component at
     * client side.
     * 
     * @return timeout value for attempting reread markup and update component at client side
     */
    public long getLoadAttemptTimeout() {
        return loadAttemptTimeout;
    }

    private Component getContentCandidate() {
        final Component  component = getLazyLoadingComponent(CONTENT_WICKET_ID);
        // A null content component keeps the placeholder, so the client is asked to try again.
        return component == null ? initiallyDisplayedComponent : component;
    }

    protected class ContentLoadedField extends WComponent {

        public ContentLoadedField(final String wicketId) {
            super(wicketId);
            add(new NameAttributeWriter(new IValueHolder<String>() {

                @Override
                public String getValue() {
                    return getContentLoadedFieldName();
                }
            }));
        }

        @Override
        public boolean isVisible() {
            // The field is rendered only once real content is present, so its presence in a submit
            // shows the content was loaded.
            return super.isVisible() && isContentReplacedByTargetComponent() ? true : false;
        }
    }

    protected class FormSubmissionHandler extends WEditable {

        public FormSubmissionHandler(final String wicketId) {
            super(wicketId);
        }

        @Override
        public void onFormSubmitted() {
            super.onFormSubmitted();
            // If the field is absent the content was not on the client, so the component is marked
            // inactive for this request.
            if (!getRequest().getParameterMap().containsKey(getContentLoadedFieldName())) {
                setAlive(false);
            }
        }

        @Override
        public void validate() {
            // Inactive content is checked against the model only, since its form fields were never
            // submitted.
            if (!isAlive() && isContentReplacedByTargetComponent() && isValidateInactiveContent()) {
                visitFormComponentsPostOrder(contentWrapper, new ModelValidationVisitor());
            }
        }

    }

    protected class OnEventAjaxBehavior extends AbstractDefaultAjaxBehavior implements
            IIgnoreDisabledComponentBehavior, IAttributeWriter {

        @Override
        protected void respond(final AjaxRequestTarget target) {
            // If the content is still not ready, the client schedules the same callback again
            // after the timeout, until real content arrives.
            contentWrapper.replace(getContentCandidate());
            target.addComponent(WAjaxLazyLoadingComponent.this);
            if (isContentReplacedByTargetComponent()) {
                onAfterLazyComponentLoaded(target);
            } else {
                target.appendJavascript(new StringBuilder().append("setTimeout(\"")
                        .append(getCallbackScript(true)).append("\", ")
                        .append(getLoadAttemptTimeout()).append(");").toString());
            }
        }

        @Override
        public boolean isEnabled(final Component component) {
            // Once the content is loaded the callback is disabled, so it cannot replace the
            // content again.
            return !isContentReplacedByTargetComponent();
        }

        @Override
        protected void onComponentTag(final ComponentTag tag) {
            super.onComponentTag(tag);
            // The callback URL is written into href.
            tag.put(getAttributeName(), getCallbackUrl(true));
        }

        @Override
        public String getAttributeName() {
            return "href";
        }

        @Override
        public boolean isAttributeIsolated() {
            return false;
        }

        @Override
        public boolean isValueAFunction() {
            return true;
        }
    }

    protected class ContentWrapper extends WComponent {

        public ContentWrapper(String wicketId) {
            super(wicketId);
            setRenderBodyOnly(true);
        }

        @Override
        public boolean isVisible() {
            // Inactive components hide their content.
            return super.isVisible() && isAlive() ? true : false;
        }
    }

    private Boolean getLazyInitialization() {
        if (lazyInitialization == null) {
            try {
                // A bean of another type would throw ClassCastException here; only BeansException
                // leads to the fallback.
                lazyInitialization = (Boolean) CommonUtil.getCtx().getBean("lazyInitialization");
            } catch (BeansException be) {
                lazyInitialization = Boolean.TRUE;
            }
        }
        return lazyInitialization;
    }

}
