package com.dradenor.suite.view.controls.button;

import com.dradenor.suite.common.icon.IIcon;
import com.dradenor.suite.view.controls.button.base.CBaseButtonImpl;
import com.dradenor.suite.view.model.controls.button.base.IButton;
import com.dradenor.suite.view.utils.IconsUtil;
import com.dradenor.suite.view.wicket.components.common.submitable.WSubmitting;
import com.dradenor.suite.view.wicket.dojo.DojoType;
import com.dradenor.suite.view.wicket.dojo.attribute.IconClassAttributeWriter;
import com.dradenor.suite.view.wicket.models.IValueHolder;

/**
 * Base button control implementation is a push button.
 *
 * @param <T> type of base button model the component utilises.
 */
public class CButtonImpl<T extends IButton> extends CBaseButtonImpl<T, WSubmitting<T>> implements CButton<T> {
    /**
     * Construct button.
     *
     * @param wicketId
     *            Wicket identifier.
     * @param dojoType the dojo type
     */
    protected CButtonImpl(final String wicketId, final String dojoType) {
        super(wicketId, dojoType);

        // The icon class is resolved on each render, so changing the model's icon updates the
        // button without rebuilding it.
        this.getWrappedComponent().add(new IconClassAttributeWriter(new IValueHolder<String>() {
            @Override
            public String getValue() {
                return IconsUtil.getIconName(CButtonImpl.this.getIcon());
            }
        }));
    }

    /**
     * Construct button.
     *
     * @param wicketId
     *            Wicket identifier.
     */
    public CButtonImpl(final String wicketId) {
        this(wicketId, DojoType.BUTTON.getName());
    }

    /**
     * Construct button.
     */
    public CButtonImpl() {
        this("control");
    }

    /**
     * @return the icon of button.
     */
    public IIcon getIcon() {
        return this.getObjectFromModel().getIcon();
    }
}
