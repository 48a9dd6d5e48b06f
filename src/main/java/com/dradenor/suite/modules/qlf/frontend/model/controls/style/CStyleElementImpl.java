/*
 * Implements the style element control. It keeps a GUI element as its reference and marks its
 * rendered component with an elementType attribute derived from the model's StyleElementType. When
 * asked to become active, it hides itself if the element's visibility mode targets the other kind
 * of user. setState reads the reference set through setGUIElement, so that element must be set
 * before the control is activated.
 */
package com.dradenor.suite.modules.qlf.frontend.model.controls.style;

import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.modules.qlf.domain.questionnaire.enums.EvaluatorsMode;
import com.dradenor.suite.modules.qlf.domain.questionnaire.enums.StyleElementType;
import com.dradenor.suite.modules.qlf.domain.questionnaire.guielements.BaseGUIElement;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CControlImpl;
import com.dradenor.suite.view.wicket.components.common.WComponent;
import com.dradenor.suite.view.wicket.dojo.DojoType;
import com.dradenor.suite.view.wicket.dojo.attribute.base.BaseAttributeModifier;
import com.dradenor.suite.view.wicket.models.IValueHolder;

public class CStyleElementImpl
    extends CControlImpl<StyleElementType, WComponent<StyleElementType>>
    implements CStyleElement {

    /**
     * Backing GUI element. getReference returns it, and the elements layout reads and writes the
     * column and position on it.
     */
    private BaseGUIElement guiElement;

    @Override
    public BaseGUIElement getGUIElement() {
        return this.guiElement;
    }

    @Override
    public void setGUIElement(BaseGUIElement element) {
        this.guiElement = element;
    }

    @Override
    public BaseGUIElement getReference() {
        return this.getGUIElement();
    }

    /**
     * getValue reads the current model object each time it is called, so the attribute follows the
     * present type; types without a case yield VA_REMOVE.
     */
    public CStyleElementImpl(String wicketId) {
        super(wicketId, DojoType.STYLE_ELEMENT.getName());

        ((WComponent) this.getWrappedComponent()).add(
                new BaseAttributeModifier("elementType", new IValueHolder<String>() {
                    @Override
                    public String getValue() {
                        switch (CStyleElementImpl.this.getObjectFromModel()) {
                            case HEADLINE:
                                return "headline";
                            case EMPTY_LINE:
                                return "emptyline";
                            case DIVIDER:
                                return "divider";
                            case TEXT:
                                return "text";
                            default:
                                return "VA_REMOVE";
                        }
                    }
                })
        );
    }

    public CStyleElementImpl() {
        this("control");
    }

    @Override
    protected WComponent<StyleElementType> createWrappedComponent(String wicketId) {
        return new WComponent<StyleElementType>(wicketId);
    }

    protected String getLabelAttributeName() {
        return "caption";
    }

    /**
     * An ACTIVE request becomes INVISIBLE when an internal user meets an element marked EXTERNAL,
     * or an external user meets one marked INTERNAL. Every other request, READONLY included,
     * passes through unchanged.
     */
    @Override
    public CControl<StyleElementType> setState(ControlState state) {
        if (
               state.equals(ControlState.ACTIVE)
            && (   CurrentUser.get().isInternal() && this.getReference().getVisibilityMode().equals(EvaluatorsMode.EXTERNAL)
                || CurrentUser.get().isExternal() && this.getReference().getVisibilityMode().equals(EvaluatorsMode.INTERNAL)
               )
        ) {
            return super.setState(ControlState.INVISIBLE);
        } else {
            return super.setState(state);
        }
    }
}
