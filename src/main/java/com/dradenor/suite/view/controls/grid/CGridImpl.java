/*
 * Grid control over an IGrid model that publishes its required flag, its caption translation and
 * key, and its shown row count as attributes. These are computed at render time from the current
 * fields and state. The wrapped WGrid reads the control state live through a value holder, and the
 * entity icon name is stored on WGrid rather than here. The change flag is reported only while the
 * control is ACTIVE.
 */
package com.dradenor.suite.view.controls.grid;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CControlImpl;
import com.dradenor.suite.view.model.components.grid.IGrid;
import com.dradenor.suite.view.wicket.components.grid.WGrid;
import com.dradenor.suite.view.wicket.dojo.DojoType;
import com.dradenor.suite.view.wicket.dojo.attribute.CaptionAttributeWriter;
import com.dradenor.suite.view.wicket.dojo.attribute.CaptionIdAttributeWriter;
import com.dradenor.suite.view.wicket.dojo.attribute.RequiredAttributeWriter;
import com.dradenor.suite.view.wicket.dojo.attribute.base.BaseAttributeModifier;
import com.dradenor.suite.view.wicket.models.IValueHolder;

public class CGridImpl extends CControlImpl<IGrid, WGrid> implements CGrid{

    private TranslatableLabel caption;

    private boolean required;

    /**
     * Set through setModelChanged and cleared by resetModelChangedStatus; isChanged masks it
     * outside the ACTIVE state.
     */
    private boolean changed;

    /**
     * Number of shown rows
     */
    private Integer shownRows;


     public CGridImpl(String wicketId)
    {
        super(wicketId, DojoType.GRID_CONTROL.getName());

        // Starts with a default label so the caption writers have a label to read before
        // setCaption is called.
        caption = new TranslatableLabel();

        getWrappedComponent().add(new RequiredAttributeWriter(new IValueHolder<Boolean>() {

            @Override
            public Boolean getValue()
            {
                // Required is reported only for an ACTIVE control, so a required grid in any other
                // state renders false.
                if(CControl.ControlState.ACTIVE.equals(getState()) && isRequired()){
                    return true;
                }
                return false;
            }
        }));

        getWrappedComponent().add(new CaptionAttributeWriter(new IValueHolder<String>() {

            @Override
            public String getValue()
            {
                return getCaption().getTranslation();
            }
        }));

        getWrappedComponent().add(new CaptionIdAttributeWriter(new IValueHolder<String>() {

            @Override
            public String getValue()
            {
                return getCaption().getKey();
            }
        }));

        // Written on the inner table component rather than the wrapper, with escaping turned off;
        // a null shownRows is passed on as it is.
        getWrappedComponent().getTableComponent().add(new BaseAttributeModifier<Integer>("shownRows", new IValueHolder<Integer>() {
            @Override
            public Integer getValue()
            {
                return getShownRows();
            }
        }).setShouldReplaceEscapeMarkupCharacters(false));
    }

    public CGridImpl()
    {
        this("control");
    }

    @Override
    protected WGrid createWrappedComponent(String wicketId)
    {
        // The holder calls getState on every read, so WGrid follows later state changes without
        // being rebuilt.
        return new WGrid(wicketId, new IValueHolder<CControl.ControlState>()
        {
            @Override
            public CControl.ControlState getValue()
            {
                return getState();
            }
        });
    }

    @Override
    public boolean isChanged()
    {
        // Example: changed true while the state is not ACTIVE gives false, but the flag is kept
        // and is reported again once the state returns to ACTIVE.
        if(CControl.ControlState.ACTIVE.equals(getState()) && changed){
            return true;
        }
        return false;
    }

    @Override
    public void resetModelChangedStatus()
    {
         changed = false;
    }

    @Override
    public void setModelChanged(boolean changed) {
        this.changed = changed;
    }

    @Override
    protected boolean shouldRenderId()
    {
        // Returns false to opt this control out of id rendering.
        return false;
    }

    @Override
    public TranslatableLabel getCaption()
    {
        return caption;
    }

    @Override
    public CGrid setCaption(TranslatableLabel caption)
    {
         this.caption = caption;
         return this;
    }

    @Override
    public String getEntityIconName()
    {
        // Delegates to WGrid, which holds the value; setEntityIconName writes it there too.
        return getWrappedComponent().getEntityIconName();
    }

    @Override
    public CGrid setEntityIconName(String entityIconName)
    {
        getWrappedComponent().setEntityIconName(entityIconName);
        return this;
    }

    @Override
    public CGrid setRequired(boolean required)
    {
       this.required = required;
       return this;
    }

    @Override
    public boolean isRequired()
    {
        return required;
    }

    @Override
    public Integer getShownRows() {
        return shownRows;
    }

    @Override
    public CGridImpl setShownRows(Integer shownRows) {
        this.shownRows = shownRows;
        return this;
    }
}
