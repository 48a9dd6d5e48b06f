/*
 * Single-select dropdown of domain objects with an info action. When the Ajax "onInfo" behaviour
 * is enabled, it calls onInfoButtonClicked on the wrapped WInfoDropDownExt, which hands a non-null
 * selection to the configured IObjectProcessor, and then the page is refreshed. The entity class
 * attribute is written at render time from the icon registry entry for the selectable type. That
 * type is either set explicitly or derived once from the class's generic type. Setters return this
 * so calls can be chained.
 */
package com.dradenor.suite.view.controls.dropdown.info;

import com.dradenor.suite.common.util.CommonUtil;
import com.dradenor.suite.common.util.IObjectProcessor;
import com.dradenor.suite.common.util.TypeUtil;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.registry.IEntityIconsRegistry;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.selectable.single.WSingleSelectable;
import com.dradenor.suite.view.controls.dropdown.CDropDownImpl;
import com.dradenor.suite.view.utils.IconsUtil;
import com.dradenor.suite.view.wicket.behavior.ajax.submit.DisabledComponentSubmittingAjaxBehavior;
import com.dradenor.suite.view.wicket.dojo.DojoType;
import com.dradenor.suite.view.wicket.dojo.attribute.EntityClassAttributeWriter;
import com.dradenor.suite.view.wicket.models.IValueHolder;

import org.apache.wicket.Component;
import org.apache.wicket.ajax.AjaxRequestTarget;

public class CInfoDropDownImpl<V> extends CDropDownImpl<V> implements CInfoDropDown<V>
{

    /**
     * Processor for info button clicked on
     */
    private IObjectProcessor<V> objectInfoProcessor;

    /**
     * Null until it is set or first read; getSelectableObjectType fills it lazily.
     */
    private Class selectableObjectType;
    
    private IEntityIconsRegistry entityIconsRegistry;
    
    /**
     * When false, the info action stays enabled only while the control is ACTIVE.
     */
    protected boolean infoButtonEnable = true;

    /**
     * Constructor
     */
    public CInfoDropDownImpl(String wicketId)
    {
        super(wicketId, DojoType.ENTITY_DROP_DOWN_SELECT.getName());
        // Looked up once per instance from the application context by bean name, and used by the
        // entity class attribute writer below.
        entityIconsRegistry = (IEntityIconsRegistry)CommonUtil.getCtx().getBean("entityIconsRegistry");
        getWrappedComponent().add(new EntityClassAttributeWriter(new IValueHolder<String>() {

            @Override
            public String getValue()
            {
                // Evaluated each time the attribute is written, so a later setSelectableObjectType
                // call changes the icon name on the next render.
                return IconsUtil.getIconName(entityIconsRegistry.getIcon(getSelectableObjectType()));
            }
        }));

        getWrappedComponent().add(new DisabledComponentSubmittingAjaxBehavior("onInfo")
        {
            @Override
            public boolean isEnabled(Component component)
            {
                // Enabled only when the state is not INACTIVE and a processor is set; in any state
                // other than ACTIVE, infoButtonEnable must also be true. Example: infoButtonEnable
                // false with state ACTIVE gives true, while the same flag with a non-ACTIVE,
                // non-INACTIVE state gives false.
                if(!CControl.ControlState.INACTIVE.equals(getState()) && getObjectInfoProcessor() != null && (infoButtonEnable || CControl.ControlState.ACTIVE.equals(getState()))){
                    return true;
                }
                return false;
            }

            @Override
            protected void onSubmit(AjaxRequestTarget target)
            {
                // Rechecks the enabled rule on submit; the cast holds because
                // createWrappedComponent builds a WInfoDropDownExt.
                if(isEnabled(getComponent())){
                    ((WInfoDropDown)getWrappedComponent()).onInfoButtonClicked();
                    refreshPage(target);
                }
            }

        });

    }

    public CInfoDropDownImpl()
    {
        this("control");
    }

    @Override
    protected WSingleSelectable<V> createWrappedComponent(String wicketId)
    {
        // Supplies the subclass whose processOnInfoValue routes to this control's processor, which
        // the onInfo behaviour depends on.
        return new WInfoDropDownExt(wicketId);
    }

    @Override
    public CInfoDropDown<V> setObjectInfoProcessor(IObjectProcessor<V> objectInfoProcessor)
    {
        this.objectInfoProcessor = objectInfoProcessor;
        return this;
    }

    @Override
    public CInfoDropDown<V> setSelectableObjectType(Class selectableObjectType)
    {
        this.selectableObjectType = selectableObjectType;
        return this;
    }

    public Class getSelectableObjectType()
    {
        if(selectableObjectType == null){
            // Derived from this runtime class's generic parameter bounded by IDomainObject and
            // then cached, so the lookup runs only while no type is stored.
            selectableObjectType = TypeUtil.getGenericDomainObjectClass(getClass(), IDomainObject.class);
        }
        return selectableObjectType;
    }

    protected IObjectProcessor<V> getObjectInfoProcessor()
    {
        return objectInfoProcessor;
    }



    protected class WInfoDropDownExt extends WInfoDropDown<V>
    {
        /**
         * Constructor
         * @param wicketId
         */
        public WInfoDropDownExt(String wicketId)
        {
            super(wicketId);
        }

        @Override
        protected void processOnInfoValue(V onInfoValue)
        {
            // Reached only with a non-null selection; the processor is expected to be set, which
            // the onInfo behaviour checks before calling in.
            getObjectInfoProcessor().process(onInfoValue);
        }
    }

}
