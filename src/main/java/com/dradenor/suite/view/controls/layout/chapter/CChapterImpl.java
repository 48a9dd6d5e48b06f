/*
 * Chapter that holds child controls and tags each one with rendering attributes for its view mode
 * as it is added. The wrapped component also gets a "frameBox" attribute taken from the chapter's
 * background color. Every addControl and addControls overload ends in super.addControl followed by
 * applyControlViewMode. Subclasses override applyControlViewMode to change how modes map to
 * attributes.
 */
package com.dradenor.suite.view.controls.layout.chapter;

import com.dradenor.suite.common.exception.infrastructure.UnsupportedException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.layout.base.CAutoControlsContainerImpl;
import com.dradenor.suite.view.controls.utils.ControlUtility;
import com.dradenor.suite.view.model.common.color.IColor;
import com.dradenor.suite.view.wicket.dojo.DojoType;
import com.dradenor.suite.view.wicket.dojo.attribute.base.BaseAttributeModifier;
import com.dradenor.suite.view.wicket.models.IValueHolder;

import java.util.List;

/**
 * Implementation of the chapter
 */

public class CChapterImpl extends CAutoControlsContainerImpl<CMControl> implements CMChapter<CMControl> {
	
	/** default control view mode. */
	public static final ControlViewMode DEFAULT_CONTROL_VIEW_MODE = ControlViewMode.AUTO;

    /**
     * Element constructor
     *
     * @param id wicket id
     * @param dojoType dojo type of the chapter
     */
    protected CChapterImpl(final String id, final String dojoType) {
        super(id, dojoType);
        // getValue reads the current background color on every call, so a later setBackgroundColor
        // is picked up without replacing the modifier; with no color it yields "VA_REMOVE".
        final IValueHolder<String> backgroundValue = new IValueHolder<String>() {
            @Override
            public String getValue() {
                final IColor backgroundColor = getBackgroundColor();
                return backgroundColor == null ? "VA_REMOVE" : backgroundColor.getValue();
            }
        };
        getWrappedComponent().add(new BaseAttributeModifier("frameBox", backgroundValue));
    }

	public CChapterImpl(String id) {
		this (id, DojoType.CHAPTER.getName());
	}
    public CChapterImpl() {
        this("control");
    }


    ////////////////////////Overriden methods///////////////////////////////

	@Override
	public CMChapter<CMControl> addControl(CMControl control) {
		addControl(control, DEFAULT_CONTROL_VIEW_MODE);
		return this;
	}

	/**
	 * At this level only LEFT_INDENTED (inner=true) and WIDE (controlView=wide) add anything;
	 * AUTO, INVERTED and FULLFILL add nothing here, so a plain addControl with AUTO only registers
	 * the control.
	 */
	protected void applyControlViewMode(final CMControl targetControl, final ControlViewMode viewMode) {
		if (ControlViewMode.LEFT_INDENTED.equals(viewMode))
			ControlUtility.addRenderingBehavior(targetControl, new BaseAttributeModifier<Boolean>("inner", true));
		if (ControlViewMode.WIDE.equals(viewMode)) 
			ControlUtility.addRenderingBehavior(targetControl, new BaseAttributeModifier<String>("controlView", "wide"));
	}
	
	@Override
	public CMChapter<CMControl> addControl(CMControl control, ControlViewMode viewMode) {
		super.addControl(control);
		applyControlViewMode(control, viewMode);
		return this;
	}

	@Override
	public CMChapter<CMControl> addControl(CMControl control, ControlViewMode[] viewModes) {
		// Every mode in the array is applied to the same control in order, so {WIDE,
		// LEFT_INDENTED} gives it both controlView=wide and inner=true; an empty array adds no
		// attribute.
		super.addControl(control);
		for (ControlViewMode viewMode : viewModes) 
			applyControlViewMode(control, viewMode);
		return this;
	}

	@Override
	public CMChapter<CMControl> addControls(List<CMControl> control, ControlViewMode viewMode) {
		for (CMControl c : control) addControl(c, viewMode);
		return this;
	}

	@Override
	public CMChapter<CMControl> addControls(List<CMControl> control, ControlViewMode[] viewModes) {
		for (CMControl c : control) addControl(c, viewModes);
		return this;
	}

	@Override
	public void setBackgroundColor(IColor backgroundColor) {
		// Only this chapter's BackgroundColor enum values are accepted; null is passed on to the
		// superclass unchanged, and any other IColor throws before anything is stored.
		if (backgroundColor != null && !(backgroundColor instanceof BackgroundColor)) {
			throw new UnsupportedException(
					new TranslatableLabel(
						"Chapter supports only background colors of type: " + BackgroundColor.class.getName(),
						false
					)
			);
		}
		super.setBackgroundColor(backgroundColor);
	}

}
