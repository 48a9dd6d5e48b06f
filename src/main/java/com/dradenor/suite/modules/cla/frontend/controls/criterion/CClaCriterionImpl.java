/*
 * A collapsible criterion control that lays out a result label and two column chapters by role.
 * Its expanded state, caption icon and background color are written as attributes on the wrapped
 * component. Each attribute value comes from a value holder read at render time, so a setter call
 * shows on the next render. A hidden input, placed first among the rendered children, sends the
 * expanded flag to the client and reads it back when the form is submitted.
 */
package com.dradenor.suite.modules.cla.frontend.controls.criterion;

import com.dradenor.suite.common.icon.IIcon;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.label.text.CText;
import com.dradenor.suite.view.controls.layout.base.CAutoControlsContainerImpl;
import com.dradenor.suite.view.controls.layout.base.WControlsContainer;
import com.dradenor.suite.view.controls.layout.chapter.CChapterImpl;
import com.dradenor.suite.view.controls.layout.chapter.CMChapter;
import com.dradenor.suite.view.controls.layout.role.CRoleDrivenLayoutImpl;
import com.dradenor.suite.view.model.common.color.IColor;
import com.dradenor.suite.view.utils.IconsUtil;
import com.dradenor.suite.view.wicket.components.common.editable.WEditable;
import com.dradenor.suite.view.wicket.dojo.DojoType;
import com.dradenor.suite.view.wicket.dojo.attribute.IconClassAttributeWriter;
import com.dradenor.suite.view.wicket.dojo.attribute.NameAttributeWriter;
import com.dradenor.suite.view.wicket.dojo.attribute.TypeAttributeWriter;
import com.dradenor.suite.view.wicket.dojo.attribute.ValueAttributeWriter;
import com.dradenor.suite.view.wicket.dojo.attribute.DradenorRoleAttributeWriter;
import com.dradenor.suite.view.wicket.dojo.attribute.base.BaseAttributeModifier;
import com.dradenor.suite.view.wicket.models.IValueHolder;

import java.util.List;

import org.apache.wicket.Component;
import org.apache.wicket.model.IModel;
import org.apache.wicket.util.convert.converters.BooleanConverter;

/**
 * The implementation of the CMClaCriterion interface
 *
 */
public class CClaCriterionImpl extends CRoleDrivenLayoutImpl<CMClaCriterion.ClaControlRole> implements CMClaCriterion {
	/**
	 * Defaults to false, so a new criterion renders with state "Close".
	 */
	private boolean expanded;
	private IIcon captionIcon;
	private final CMChapter<CMControl> leftColumn;
	private final CMChapter<CMControl> rightColumn;
	/**
	 * Not added through addControl. It is put in front of the rendered components in
	 * createWrappedComponent's override.
	 */
	private final ExpandedStateField expandedStateField;
	
	public CClaCriterionImpl() {
		super(DojoType.RIS_CRITERION.getName());

		getWrappedComponent().add(new BaseAttributeModifier("state", new IValueHolder<String>() {
			@Override
			public String getValue() {
				// The attribute value tracks the current flag, which the hidden field may have
				// updated on submit.
				return isExpanded() ? "Open" : "Close";
			}
		}));
		
		getWrappedComponent().add(new IconClassAttributeWriter(new IValueHolder<String>() {
			@Override
			public String getValue() {
				return IconsUtil.getIconName(getCaptionIcon());
			}
		}));
		
		getWrappedComponent().add(new BaseAttributeModifier("bgColor",new IValueHolder<String>() {
			@Override
			public String getValue() {
				IColor bgColor = getBackgroundColor();
				// With no background color set, the value VA_REMOVE is written instead of a color
				// string.
				return (bgColor == null) ? "VA_REMOVE" : bgColor.getValue();
			}
		}));
		
		// Both columns are created and added by role in the constructor, so addControlToLeftColumn
		// and addControlToRightColumn always have a target.
		leftColumn = new CChapterImpl();
		addControl(leftColumn, ClaControlRole.LEFT_COLUMN);

		rightColumn = new CChapterImpl();
		addControl(rightColumn, ClaControlRole.RIGHT_COLUMN);
		
		// Rendering depends on this field being set, because getComponentsForRendering inserts it.
		expandedStateField = new ExpandedStateField("control");
	}

	@Override
	protected String getLabelAttributeName() {
		// by default value contains label(caption) of the element
		return "caption";
	}

	@Override
	protected WControlsContainer<CMControl> createWrappedComponent(String wicketId) {
		return new WControlsContainer<CMControl>(wicketId, 
				(IModel) new CAutoControlsContainerImpl.ControlsContainerModel()) {

			@Override
			protected List<Component> getComponentsForRendering() {
				List<Component> components = super.getComponentsForRendering();
				// Index 0 puts the hidden input before every other child. This needs the list from
				// the superclass to be mutable.
				components.add(0, expandedStateField);
				return components;
			}
			
		};
	}

	@Override
	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}

	@Override
	public void setCaptionIcon(IIcon captionIcon) {
		this.captionIcon = captionIcon;
	}

	@Override
	public void setResultLabelControl(CText resultLabel) {
		// The result label is placed by its role, not into either column.
		addControl(resultLabel, ClaControlRole.RESULT_LABEL);		
	}

	@Override
	public void addControlToLeftColumn(CMControl control) {
		getLeftColumn().addControl(control);
	}

	@Override
	public void addControlToRightColumn(CMControl control) {
		getRightColumn().addControl(control);
	}

	/**
	 * Final, so subclasses can reach the columns but not replace them.
	 */
	protected final CMChapter<CMControl> getLeftColumn() {
		return leftColumn;
	}
	
	protected final CMChapter<CMControl> getRightColumn() {
		return rightColumn;
	}
	
	public IIcon getCaptionIcon() {
		return captionIcon;
	}
	
	public boolean isExpanded() {
		return expanded;
	}
	
	/**
	 * The hidden field for saving expanded state of criterion
	 *
	 */
	protected class ExpandedStateField extends WEditable {

		public ExpandedStateField(String wicketId) {
			super(wicketId);
			// Rendered as an input tag so that it takes part in form submission.
			setTagName("input");
			
			add(new TypeAttributeWriter("hidden"));
	        add(new NameAttributeWriter(new IValueHolder<String>() {
                @Override
                public String getValue() {
                    // The name comes from getInputName, so the submitted value maps back to this
                    // component's getInput.
                    return getInputName();
                }
            }));
	        
			add(new ValueAttributeWriter(new IValueHolder<Boolean>() {
				@Override
				public Boolean getValue() {
					return isExpanded();
				}
			}));

			add(new DradenorRoleAttributeWriter("expandostate"));
		}

		@Override
		public void onFormSubmitted() {
			super.onFormSubmitted();
			// Parses the submitted text into a Boolean using the component's locale. The flag is
			// stored so the state attribute and this field's value match what the client sent.
			setExpanded((Boolean)BooleanConverter.INSTANCE.convertToObject(getInput(), getLocale()));
		}

	}
}
