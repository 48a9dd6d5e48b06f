/*
 * Drop-down of domain objects that applies the current user's permissions at three points. Options
 * are listed only with VIEWKEY, the selected value's text is masked with the hidden label without
 * VIEWASSIGNED, and the info button opens the object only with VIEWALL. The wrapped
 * WEntityDropDown wraps whatever available-values model and option renderer it receives. After
 * every model change it calls postOnValueChanged, which refreshes infoButtonEnable and
 * hiddenValue; HiddenAwareOptionRenderer then reads hiddenValue from the outer instance. ExtAction
 * wraps the value-changed action so this drop-down is always among the components refreshed on
 * success.
 */
package com.dradenor.suite.frontend.controls.dropdown.entity;

import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.common.util.IObjectProcessor;
import com.dradenor.suite.frontend.controls.utils.ControlsPermissionUtil;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.FormPanelNameStrategy;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.IDomainObjectFormPanel;
import com.dradenor.suite.frontend.utils.OpenableActionUtil;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.object.IdClassPair;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.modules.account.permission.HiddenLabel;
import com.dradenor.suite.modules.account.services.PermissionService;
import com.dradenor.suite.view.controls.base.editable.OnValueChangedProcessingMoment;
import com.dradenor.suite.view.controls.base.selectable.WSelectable;
import com.dradenor.suite.view.controls.base.selectable.option.IOption;
import com.dradenor.suite.view.controls.base.selectable.renderer.DefaultOptionRenderer;
import com.dradenor.suite.view.controls.base.selectable.renderer.IOptionRenderer;
import com.dradenor.suite.view.controls.base.selectable.single.WSingleSelectable;
import com.dradenor.suite.view.controls.dropdown.info.CInfoDropDownImpl;
import com.dradenor.suite.view.controls.utils.ControlUtility;
import com.dradenor.suite.view.model.common.action.IAction;
import com.dradenor.suite.view.model.components.common.reference.IViewComponentReference;
import com.dradenor.suite.view.model.components.common.reference.PageReference;
import com.dradenor.suite.view.model.components.feedback.reporter.FeedbackReporter;
import com.dradenor.suite.view.wicket.models.ListModel;
import com.dradenor.suite.view.wicket.utils.components.CustomReference;

import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import org.apache.wicket.model.IModel;

public class CEntityDropDownImpl<E extends IDomainObject> extends CInfoDropDownImpl<E> {

	private ControlsPermissionUtil controlsPermissionUtil = new ControlsPermissionUtil();
	private PermissionService permissionService = controlsPermissionUtil.getPermissionService();
	/**
	 * Id/class pair of the current selection when the user lacks VIEWASSIGNED on it, otherwise
	 * null; the renderer masks the option whose pair equals it.
	 */
	private IdClassPair hiddenValue;

	public CEntityDropDownImpl() {
		super();
		setObjectInfoProcessor(new IObjectProcessor<E>() {
			@Override
			public void process(E object) {
				// Opening needs VIEWALL on the clicked object; without it the user gets an error
				// dialog instead.
				if (permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.VIEWALL, object.toIdClassPair())) {
					// The found panel is cast to IDomainObjectFormPanel; if no form panel encloses
					// the control, nothing is opened.
					IDomainObjectFormPanel formPanel = (IDomainObjectFormPanel) ControlUtility.findFormPanel(CEntityDropDownImpl.this);
					if (formPanel != null) {
						OpenableActionUtil.openObject(formPanel, FormPanelNameStrategy.getFormPanelName(object.getEntityName()), object.toIdClassPair());
					}
				} else {
					FeedbackReporter.INSTANCE.errorOnDialog(new TranslatableLabel("object.open.permissions.insufficient"));
				}
			}
		});
	}

	@Override
	protected WSingleSelectable<E> createWrappedComponent(String wicketId) {
		return new WEntityDropDown(wicketId);
	}

	@SuppressWarnings("unchecked")
	protected final void postOnValueChanged() {
		IDomainObject newValue = getObjectFromModel();
		// An empty selection leaves the info button enabled and masks nothing.
		if (newValue == null) {
			infoButtonEnable = true;
			hiddenValue = null;
		} else {
			IdClassPair idClassPair = newValue.toIdClassPair();
			// Example: a user with VIEWASSIGNED but not VIEWALL sees the value but cannot open it;
			// a user with neither also sees the hidden label instead of the value.
			infoButtonEnable = permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.VIEWALL, idClassPair);
			hiddenValue = (permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.VIEWASSIGNED, idClassPair)) ? null : idClassPair;
		}
	}

	public final IAction getOnValueChangedAction() {
		return getWrappedComponent().getOnValueChangedAction();
	}

	protected class WEntityDropDown extends CInfoDropDownImpl<E>.WInfoDropDownExt {
		private final ExtAction extAction = new ExtAction();


		public WEntityDropDown(String wicketId) {
			super(wicketId);
		}

		@Override
		protected void afterChangingModel() {
			// The parent runs first, so the permission state is computed from the newly set model.
			super.afterChangingModel();
			postOnValueChanged();
		}

		/** {@inheritDoc} */
		@Override
		protected void afterChangingModelObject() {
			super.afterChangingModelObject();
			postOnValueChanged();
		}

		@Override
		public WSelectable<E, E> setAvailableValuesModel(IModel<List<IOption<E>>> availableOptionsModel) {
			// Every model passed in is wrapped, so options the user may not see never reach the
			// list.
			return super.setAvailableValuesModel(new RestrictedAvailableOptionsModel(availableOptionsModel));
		}

		@Override
		public WSelectable<E, E> setOptionRenderer(IOptionRenderer<E> optionRenderer) {
			return super.setOptionRenderer(new HiddenAwareOptionRenderer(optionRenderer));
		}

		public OnValueChangedProcessingMoment getOnValueChangedProcessingMoment() {
			return OnValueChangedProcessingMoment.IMMEDIATELY;
		}

		@Override
		public IAction getOnValueChangedAction() {
			// One ExtAction is reused and repointed on each call, so it always forwards to the
			// parent's current action.
			return extAction.setOriginalAction(super.getOnValueChangedAction());
		}
	}

	protected class HiddenAwareOptionRenderer extends DefaultOptionRenderer<E> {
		protected final TranslatableLabel HIDDEN_LABEL = HiddenLabel.getHiddenTranslatableLabel();

		protected final IOptionRenderer<E> delegate;

		public HiddenAwareOptionRenderer(IOptionRenderer<E> delegate) {
			this.delegate = delegate;
		}


		@Override
		protected String representForDisplaying(E value) {
			// Only the option matching hiddenValue is masked; all others use the delegate's text.
			return value.toIdClassPair().equals(hiddenValue) ? HIDDEN_LABEL.getTranslation() :
					delegate.getDisplayingRepresentation(value);
		}

		@Override
		public String getNullValueRepresentation() {
			return delegate.getNullValueRepresentation();
		}

		@Override
		public IOptionRenderer<E> setNullValueRepresentation(String nullValueRepresentation) {
			// The setters return the delegate rather than this wrapper, so chained calls continue
			// on the unwrapped renderer.
			return delegate.setNullValueRepresentation(nullValueRepresentation);
		}

		@Override
		public IOptionRenderer<E> setLocalizeDisplayingRepresentation(boolean localize) {
			return delegate.setLocalizeDisplayingRepresentation(localize);
		}

		@Override
		public boolean shouldLocalizeDisplayingRepresentation() {
			return delegate.shouldLocalizeDisplayingRepresentation();
		}
	}

	protected class RestrictedAvailableOptionsModel extends ListModel<IOption<E>> {

		private final IModel<List<IOption<E>>> initialModel;
		private final Map<IdClassPair, Boolean> checkedValues = Maps.newHashMap();

		public RestrictedAvailableOptionsModel(IModel<List<IOption<E>>> initialModel) {
			this.initialModel = initialModel;
		}

		@Override
		public List<IOption<E>> getObject() {
			// The list is filtered again on every read; options with a null value, such as an
			// empty choice, are always kept.
			return Lists.newArrayList(Iterables.filter(initialModel.getObject(), new Predicate<IOption<E>>() {
				@Override
				public boolean apply(IOption<E> initialOption) {
					if (initialOption.getValue() == null) {
						return true;
					}
					IdClassPair idClassPair = initialOption.getValue().toIdClassPair();
					// Each pair is checked against the permission service once and the answer is
					// kept for the life of this model. A permission change after the first check
					// is therefore not seen.
					if (checkedValues.containsKey(idClassPair)) {
						return checkedValues.get(idClassPair);
					} else {
						boolean permitted = isValuePermitted(idClassPair);
						checkedValues.put(idClassPair, permitted);
						return permitted;
					}
				}
			}));
		}

		protected boolean isValuePermitted(IdClassPair value) {
			return permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.VIEWKEY, value);
		}

		/**
		 * Detaching does nothing, so neither the permission cache nor the wrapped model is
		 * detached.
		 */
		@Override
		public void detach() {
		}
	}

	protected class ExtAction implements IAction {
		private IAction originalAction;

		public ExtAction setOriginalAction(IAction originalAction) {
			this.originalAction = originalAction;
			return this;
		}

		@Override
		public ICommand getExecutable() {
			return originalAction.getExecutable();
		}

		@Override
		public String getId() {
			return originalAction.getId();
		}

		@Override
		public TranslatableLabel getName() {
			return originalAction.getName();
		}

		@Override
		public boolean isSelected() {
			return originalAction.isSelected();
		}

		@Override
		public List<IViewComponentReference> getRelatedComponentsOnSuccess() {
			List<IViewComponentReference> originalRelatedComponentsOnSuccess = Lists.newArrayList(originalAction.getRelatedComponentsOnSuccess());
			// With no executable, page references are dropped from the success list, so the whole
			// page is not refreshed.
			if (getExecutable() == null) {
				originalRelatedComponentsOnSuccess = Lists.newArrayList(Iterables.filter(originalRelatedComponentsOnSuccess, new Predicate<IViewComponentReference>() {
					@Override
					public boolean apply(@Nullable IViewComponentReference reference) {
						return !(reference instanceof PageReference);
					}
				}));
			}
			// The wrapped component is always added, so the control redraws itself after a
			// successful change.
			originalRelatedComponentsOnSuccess.add(new CustomReference(getWrappedComponent()));
			return originalRelatedComponentsOnSuccess;
		}

		@Override
		public List<IViewComponentReference> getRelatedComponentsOnError() {
			return originalAction.getRelatedComponentsOnError();
		}
	}

}
