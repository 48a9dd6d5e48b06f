/*
 * Base for control containers whose children can be reordered or removed by dragging in the
 * browser, and opened for settings. The wrapped WDraggingContainer posts a comma-separated list of
 * control ids. In DESIGN layout mode only, reorderControls matches each id to a control through
 * getControlId, moves it to its new index, and hands every control left out to deletion. The
 * layout mode is derived from the box mode through a pluggable evaluator, and setup and delete
 * work goes to replaceable processors. Subclasses can split posted ids into child and parent parts
 * and reorder the controls shown.
 */
package com.dradenor.suite.view.controls.layout.drag;

import com.dradenor.suite.common.exception.business.DeletionForbiddenException;
import com.dradenor.suite.common.exception.infrastructure.InfrastructureException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.layout.base.CAutoControlsContainerImpl;
import com.dradenor.suite.view.controls.layout.base.WControlsContainer;
import com.dradenor.suite.view.controls.layout.drag.evaluator.ILayoutModeEvaluator;
import com.dradenor.suite.view.controls.layout.drag.evaluator.MappingLayoutModeEvaluator;
import com.dradenor.suite.view.controls.layout.drag.processor.DeleteDraggableControlProcessor;
import com.dradenor.suite.view.controls.layout.drag.processor.SetupDraggableControlProcessor;
import com.dradenor.suite.view.controls.utils.ControlUtility;
import com.dradenor.suite.view.model.common.mode.BoxMode;
import com.dradenor.suite.view.model.common.mode.LayoutMode;
import com.dradenor.suite.view.wicket.behavior.ajax.submit.DisabledComponentSubmittingAjaxBehavior;
import com.dradenor.suite.view.wicket.dojo.attribute.IdAttributeWriter;
import com.dradenor.suite.view.wicket.dojo.attribute.base.BaseAttributeModifier;
import com.dradenor.suite.view.wicket.models.IValueHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.wicket.Component;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.util.string.Strings;

public abstract class CDraggingLayoutImpl<C extends CMControl> extends CAutoControlsContainerImpl<C>
		implements CMDraggingLayout<C> {
	protected static final String CONTROLS_IDS_SEPARATOR = ",";

	/**
	 * Starts as NONE, in which neither reorder input nor the onSettings request is accepted.
	 */
	private LayoutMode layoutMode = LayoutMode.NONE;
	private ILayoutModeEvaluator layoutModeEvaluator = new MappingLayoutModeEvaluator();
	private SetupDraggableControlProcessor<C> setupControlProcessor = new SetupDraggableControlProcessor<C>();
	private DeleteDraggableControlProcessor<C> deleteControlProcessor = new DeleteDraggableControlProcessor<C>();

	@SuppressWarnings("serial")
	protected CDraggingLayoutImpl(String wicketId, String topBlockDojoType) {
		super(wicketId, topBlockDojoType);
		// The designMode attribute is recomputed on each render from whether the layout mode is
		// DESIGN, through the removeAttributeIfFalseAdapter wrapper.
		getWrappedComponent().add(new BaseAttributeModifier("designMode", BaseAttributeModifier.removeAttributeIfFalseAdapter(new IValueHolder<Boolean>() {
			@Override
			public Boolean getValue() {
				return LayoutMode.DESIGN.equals(getLayoutMode());
			}
		})));

		getWrappedComponent().add(new DisabledComponentSubmittingAjaxBehavior("onSettings") {
			@Override
			public boolean isEnabled(Component component) {
				// Settings requests are accepted in VIEW and DESIGN layout modes only.
				if (LayoutMode.VIEW.equals(getLayoutMode()) || LayoutMode.DESIGN.equals(getLayoutMode())) {
					return true;
				}
				return false;
			}

			@Override
			protected void onSubmit(AjaxRequestTarget target) {
				// The cast relies on createWrappedComponent returning a WDraggingContainer. The id
				// is the one the client posted in the active-control field. If it matches no
				// control, getControl yields null, and that null is passed to the setup processor
				// as is.
				C control = getControl(((WDraggingContainer<C>) getWrappedComponent()).getActiveControlId());
				getSetupControlProcessor().process(control);
				refreshPage(target);
			}
		});
	}

	@SuppressWarnings("serial")
	@Override
	protected WControlsContainer<C> createWrappedComponent(String wicketId) {
		// The model passes the container's controls through getOrderedControls on every read, and
		// the client's reorder callback is routed to reorderControls.
		return new WDraggingContainer<C>(wicketId, new ControlsContainerModel() {
			@Override
			public List<C> getObject() {
				return getOrderedControls(super.getObject());
			}
		}) {
			@Override
			protected void onControlsReordered(String reorderedControlsIds) {
				reorderControls(reorderedControlsIds);
			}
		};
	}

	@Override
	public CMDraggingLayout<C> setMode(BoxMode mode) {
		super.setMode(mode);
		// The superclass mode is set first; a null result from the evaluator leaves the current
		// layout mode unchanged.
		LayoutMode targetLayoutMode = this.layoutModeEvaluator.evaluate(mode);
		if (targetLayoutMode != null) {
			setLayoutMode(targetLayoutMode);
		}
		return this;
	}

	@Override
	protected void configureControl(C control) {
		super.configureControl(control);
		// Each configured control gets a rendering behaviour that writes its id from getControlId,
		// the same id that getControl and reorderControls match against the posted input.
		addRenderingIdentifierBehaviour(control);
	}

	@SuppressWarnings("serial")
	protected void addRenderingIdentifierBehaviour(final C targetControl) {
		ControlUtility.addRenderingBehavior(targetControl, new IdAttributeWriter(new IValueHolder<String>() {
			@Override
			public String getValue() {
				return getControlId(targetControl);
			}
		}));
	}

	protected String getControlId(C control) {
		return control.getRenderingId();
	}

	protected void reorderControls(String reorderedControlsIds) {
		// Reorder input is ignored outside DESIGN mode, and in that case the model is not marked
		// changed.
		if (LayoutMode.DESIGN.equals(getLayoutMode())) {
			// A null or empty list means every control was dragged away, so all of them are
			// offered for deletion.
			if (!Strings.isEmpty(reorderedControlsIds)) {
				// Example: controls [a, b, c] and input "c,a". Control c moves from index 2 to 0,
				// giving [c, a, b]. Control a is already at index 1 and stays. Control b is
				// missing from the input, so it goes to the delete processor.
				StringTokenizer idsIterator = new StringTokenizer(reorderedControlsIds, CONTROLS_IDS_SEPARATOR);
				List<C> reorderedControls = new ArrayList<C>(idsIterator.countTokens());
				while (idsIterator.hasMoreTokens()) {
					String complexId = idsIterator.nextToken();
					String primaryControlId = getPrimaryControlId(complexId);
					String parentControlId = getParentControlId(complexId);
					C control = getControl(primaryControlId);
					// A parent id that matches no control gives a null parent rather than an
					// error.
					C parentControl = parentControlId == null ? null : getControl(parentControlId);

					if (control == null) {
						// An unknown primary id aborts the request; moves already made for earlier
						// tokens stay applied.
						throw new InfrastructureException(
								new TranslatableLabel("Couldn't find control with ID: '" + primaryControlId + "'", false));
					}
					reorderedControls.add(control);
					// The control's position in the list built so far is its target index.
					processControlMovement(control, reorderedControls.size() - 1, parentControl);
				}
				// Iterates over a copy because processControlDeletion removes controls from the
				// live list.
				List<C> allControls = new ArrayList<C>(getControls());
				for (C control : allControls) {
					if (!reorderedControls.contains(control)) {
						processControlDeletion(control);
					}
				}
			} else {
				processAllControlsDeletion();
			}
			// Marks the model changed after any pass in DESIGN mode, even if nothing moved.
			setModelChanged(true);
		}
	}

	/**
	 * Linear search by getControlId; it returns the first match, or null when nothing matches.
	 */
	protected C getControl(String id) {
		for (C control : getControls()) {
			if (getControlId(control).equals(id)) {
				return control;
			}
		}
		return null;
	}

	/**
	 * The control is removed only after the delete processor succeeds. When the processor throws
	 * DeletionForbiddenException, the control stays in the container and processing continues.
	 */
	protected void processControlDeletion(C control) {
		try {
			getDeleteControlProcessor().process(control);
			removeControl(control);
		} catch (DeletionForbiddenException e) {
		}
	}

	protected void processAllControlsDeletion() {
		List<C> allControls = new ArrayList<C>(getControls());
		for (C control : allControls) {
			processControlDeletion(control);
		}
	}

	/**
	 * Moves the control only when its current index differs, by removing it and re-adding it at
	 * the new index; the return value tells whether it moved.
	 */
	protected boolean processControlMovement(C control, int newPositionIndex, C parentControl) {
		if (newPositionIndex != getControls().indexOf(control)) {
			internalRemoveControl(control);
			internalAddControl(control, newPositionIndex);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * If a subclass returns "/" as the separator, "a/b" gives "a", and an id without the separator
	 * is returned whole. With the default null separator, every id is returned unchanged.
	 */
	protected String getPrimaryControlId(String complexId) {
		String separatorBetweenChildAndParentControlsIds = getSeparatorBetweenChildAndParentControlsIds();
		if (separatorBetweenChildAndParentControlsIds == null) {
			return complexId;
		}
		int firstSeparatorOccurrenceIndex = complexId.indexOf(separatorBetweenChildAndParentControlsIds);
		if (firstSeparatorOccurrenceIndex == -1) {
			return complexId;
		} else {
			return complexId.substring(0, firstSeparatorOccurrenceIndex);
		}
	}

	/**
	 * Counterpart of getPrimaryControlId: with a "/" separator, "a/b" gives "b". It returns null
	 * when there is no separator or the id does not contain it.
	 */
	protected String getParentControlId(String complexId) {
		String separatorBetweenChildAndParentControlsIds = getSeparatorBetweenChildAndParentControlsIds();
		if (separatorBetweenChildAndParentControlsIds == null) {
			return null;
		}
		int firstSeparatorOccurrenceIndex = complexId.indexOf(separatorBetweenChildAndParentControlsIds);
		if (firstSeparatorOccurrenceIndex == -1) {
			return null;
		} else {
			return complexId.substring(firstSeparatorOccurrenceIndex + 1);
		}
	}

	/**
	 * Null by default, which turns off child/parent splitting, so every posted id is looked up as
	 * a primary id with no parent.
	 */
	protected String getSeparatorBetweenChildAndParentControlsIds() {
		return null;
	}

	/**
	 * Hook applied to the model's list on every read; by default it keeps the given order.
	 */
	protected List<C> getOrderedControls(List<C> initialControls) {
		return initialControls;
	}

	@Override
	public CMDraggingLayout<C> setLayoutMode(LayoutMode layoutMode) {
		this.layoutMode = layoutMode;
		return this;
	}

	@Override
	public LayoutMode getLayoutMode() {
		return layoutMode;
	}

	@Override
	public CMDraggingLayout<C> setLayoutModeEvaluator(ILayoutModeEvaluator layoutModeEvaluator) {
		this.layoutModeEvaluator = layoutModeEvaluator;
		return this;
	}

	@Override
	public CMDraggingLayout<C> setSetupControlProcessor(SetupDraggableControlProcessor<C> setupControlProcessor) {
		this.setupControlProcessor = setupControlProcessor;
		return this;
	}

	protected SetupDraggableControlProcessor<C> getSetupControlProcessor() {
		return setupControlProcessor;
	}

	@Override
	public CMDraggingLayout<C> setDeleteControlProcessor(DeleteDraggableControlProcessor<C> deleteControlProcessor) {
		this.deleteControlProcessor = deleteControlProcessor;
		return this;
	}

	protected DeleteDraggableControlProcessor<C> getDeleteControlProcessor() {
		return deleteControlProcessor;
	}

}
