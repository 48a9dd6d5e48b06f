/*
 * Shows the substitutes of an account, or of the account behind a person, in a paged grid and lets
 * them be added, edited and removed through a modal dialog. Edits change only an in-memory
 * SubstituteViewModel; onSave hands its pending saves and deletes to SubstituteService, and
 * onAfterSave reloads them. The data source rebuilds its rows from the viewModel field each time
 * the grid refreshes, so replacing the view model and then refreshing is enough to show new data.
 * The validator is built over the current view model's substitute collection, so it is rebuilt
 * every time the view model is replaced.
 */
package com.dradenor.suite.modules.account.frontend.model.components.subtab;

import com.google.common.base.Preconditions;
import com.google.common.collect.Sets;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.datasource.IDataSource;
import com.dradenor.suite.datasource.IObjectData;
import com.dradenor.suite.datasource.IObjectDataModel;
import com.dradenor.suite.frontend.model.components.subtab.AbstractDomainObjectSubTab;
import com.dradenor.suite.frontend.model.components.subtab.OriginalClickCommand;
import com.dradenor.suite.kernel.converter.impl.EnumConverter;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.kernel.domain.DomainObjectUtil;
import com.dradenor.suite.kernel.domain.IBasicEntity;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.domain.utils.DomainObjectConversionUtil;
import com.dradenor.suite.kernel.object.datasource.ObjectDataConverter;
import com.dradenor.suite.kernel.object.datasource.ObjectDataSource;
import com.dradenor.suite.kernel.object.datasource.column.PropertyDataSourceColumn;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.services.newapproach.impl.DOValidatorImpl;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.modules.account.domain.Substitute;
import com.dradenor.suite.modules.account.domain.account.DefaultExternalAccount;
import com.dradenor.suite.modules.account.domain.account.DefaultInternalAccount;
import com.dradenor.suite.modules.account.frontend.model.components.subtab.viewmodel.SubstituteViewModel;
import com.dradenor.suite.modules.account.frontend.model.mainframe.content.modalpanel.SubstituteSubBox;
import com.dradenor.suite.modules.account.permission.HiddenLabel;
import com.dradenor.suite.modules.account.services.AccountService;
import com.dradenor.suite.modules.account.services.SubstituteService;
import com.dradenor.suite.modules.account.services.impl.SubstituteValidatorImpl;
import com.dradenor.suite.modules.account.services.impl.SubstituteViewModelValidatorHelper;
import com.dradenor.suite.modules.account.util.PermissionUtil;
import com.dradenor.suite.modules.persons.domain.Person;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.evaluator.DefaultStateEvaluator;
import com.dradenor.suite.view.controls.grid.CGrid;
import com.dradenor.suite.view.controls.grid.CGridImpl;
import com.dradenor.suite.view.controls.label.text.CText;
import com.dradenor.suite.view.controls.label.text.CTextImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.singlecolumn.CSingleColumnLayoutImpl;
import com.dradenor.suite.view.model.common.mode.BoxMode;
import com.dradenor.suite.view.model.components.grid.IMGridRow;
import com.dradenor.suite.view.model.components.grid.datasource.DSGrid;
import com.dradenor.suite.view.model.components.grid.datasource.DSGridRow;
import com.dradenor.suite.view.model.components.grid.datasource.DefaultDSGridColumn;
import com.dradenor.suite.view.model.components.grid.datasource.IDSGridColumn;
import com.dradenor.suite.view.model.components.grid.representation.aspect.evaluator.ICellAspectsEvaluator;
import com.dradenor.suite.view.model.components.grid.representation.aspect.store.IMAspectsStore;
import com.dradenor.suite.view.model.components.grid.representation.data.ICellData;
import com.dradenor.suite.view.model.components.grid.representation.representer.CellRepresenter;
import com.dradenor.suite.view.model.components.grid.simple.SimpleCollectionGrid;
import com.dradenor.suite.view.model.components.menu.ClickableMenuItem;
import com.dradenor.suite.view.model.components.menu.Menu;
import com.dradenor.suite.view.model.controls.button.base.IButton;
import com.dradenor.suite.view.model.controls.button.base.IMButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.CancelToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.IMToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.SaveToolbarButton;
import com.dradenor.suite.view.utils.captionmapper.PrefixCaptionMapper;
import com.dradenor.suite.view.wicket.models.IValueHolder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.NotImplementedException;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Sub tab showing and editing the substitutes of an account or of a person's account.
 */
public class AccountSubstituteSubTab extends AbstractDomainObjectSubTab<IDomainObject>
		implements SubstituteSubBox.SubstituteProvider {

	/**
	 * Column names shared by the grid columns, the object data conversion and the caption mapper;
	 * they line up with the fields of SubstititeRowWrapper, whose extra object field carries the
	 * Substitute back to the edit and remove actions.
	 */
	private static final String[] VISIBLE_COLUMNS = new String[] { "substitute", "startDate", "endDate",
			"emailPolicy", "changePolicy" };

	@Autowired
	private SubstituteService substituteService;

	@Resource(name = "accountService")
	protected AccountService accountService;

	@Autowired
	protected PermissionUtil permissionUtil;

	/**
	 * View model for this substitute settings tab.
	 */
	private SubstituteViewModel viewModel;

	/**
	 * Built over the substitute collection of the current viewModel; reassigned together with
	 * viewModel so validation never checks against a replaced collection.
	 */
	private DOValidatorImpl<Substitute> validator;
	/**
	 * The control wrapping substitutesDSGrid; kept so in-memory edits can flag it as changed.
	 */
	private CGrid grid;

	/**
     * DS Grid of substitutes.
	 */
	private DSGrid substitutesDSGrid;
	
    public AccountSubstituteSubTab() {
        super(new TranslatableLabel("subtab.substitute.mainSubTab"));
        // With this content initialization mode the control container can still be null when the
        // view model changes, which is why refreshGridModel checks it first.
        setContentInitialization(ContentInitialization.ON_MANUAL_SUB_TAB_ACTIVATION);
    }

    /**
     * Prepares an empty view model and validator after initialization.
     */
    @Override
    public void onAfterInit() {
        // Prepare view model
        viewModel = new SubstituteViewModel(getPrincipal(), Sets.<Substitute> newHashSet());
        // Starts from an empty substitute set; real data is loaded in onAfterOpen, so the grid can
        // be built before anything is read from the service.
        validator = new SubstituteValidatorImpl(new SubstituteViewModelValidatorHelper(viewModel.getSubstitutes()));

        // Hide for default accounts or for persons whose account cannot be edited
        if (getObject() instanceof DefaultInternalAccount || getObject() instanceof DefaultExternalAccount
                || getObject() instanceof Person && !isCanEditAccount(getPrincipal())) {
            // Operator precedence groups the Person check with the edit permission: default
            // accounts are always hidden, a person only when the principal cannot be edited.
            setVisible(false);
        }

        super.onAfterInit();
    }

	/**
	 * This method is called after form is opened. For internal usage only.
	 */
	@Override
	public void onAfterOpen() {
		// Replaces the empty view model from onAfterInit with the substitutes loaded for the
		// principal.
		viewModel = prepareViewModelForExistedUser();
		validator = new SubstituteValidatorImpl(new SubstituteViewModelValidatorHelper(viewModel.getSubstitutes()));

		// Hide for default accounts or for persons whose account cannot be edited
		if (getObject() instanceof DefaultInternalAccount || getObject() instanceof DefaultExternalAccount
                || getObject() instanceof Person && !isCanEditAccount(getPrincipal())) {
			// Same visibility rule as onAfterInit, applied again after the real data is loaded.
			setVisible(false);
		}

		super.onAfterOpen();
	}

	/**
	 * This method is used to initialize main control container. All controls are added to this container on initialization.
	 */
	@Override
	protected void initControlContainer() {
		CMAutoControlsContainer<CMControl> controlsContainer = new CSingleColumnLayoutImpl();
		setControlContainer(controlsContainer);

        // The grid's data source dereferences viewModel on refresh, so this container must be
        // built only after onAfterInit has assigned it.
        grid = constructSubstitutesGrid();
        grid.setStateEvaluator(new DefaultStateEvaluator() {

            @Override
            public CControl.ControlState evaluate(IValueHolder<BoxMode> boxModeHolder) {
                // The grid and the following text use opposite conditions, so exactly one of them
                // is shown: the grid when the principal has a person, the text otherwise.
                return isSubstituteAllowed() ? super.evaluate(boxModeHolder) : CControl.ControlState.INVISIBLE;
            }

        });

		controlsContainer.addControl(grid);

		CText textNotAllowed = new CTextImpl();
		// Shown instead of the grid for principals without a person.
		textNotAllowed.setObjectToModel(new TranslatableLabel("gridPanel.substitute.define.notAllowedToSystemAccount"));
		textNotAllowed.setStateEvaluator(new DefaultStateEvaluator() {
			@Override
			public CControl.ControlState evaluate(IValueHolder<BoxMode> boxModeHolder) {
				return isSubstituteAllowed() ? CControl.ControlState.INVISIBLE : super.evaluate(boxModeHolder);
			}

		});
		controlsContainer.addControl(textNotAllowed);
	}

	/**
	 * Check if current user can edit another account.
	 * 
	 * @param account
	 *            account for check.
	 * @return true if this account can be edited by current principal, false otherwise.
	 */
	protected boolean isCanEditAccount(Account account) {
	    // Permission checks run against the unwrapped domain object, so its real class and
	    // id-class pair are used.
	    IDomainObject unwrappedObject = (IDomainObject) DomainObjectUtil.unwrap(account);
		// Editable if the class has no protected object type at all, or the current user holds
		// EDIT or PARTICIPATETASK on it; either permission alone is enough.
		return !permissionsMetadataService.isProtectedObjectTypePresentForClass(unwrappedObject.getClass()) || 
		        permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.EDIT, unwrappedObject.toIdClassPair()) || 
		        permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.PARTICIPATETASK, unwrappedObject.toIdClassPair());
	}

	/**
	 * Can make substitute
	 */
	private boolean isSubstituteAllowed() {
		// Substitutes are allowed only for accounts that are linked to a person.
		if (getPrincipal().getPerson() != null) {
			return true;
		}
		return false;
	}

    /**
     * Saves and deletes the changed substitutes of the principal.
     */
    @Override
    public void onSave() {
        // The superclass save runs first, then the pending substitute changes collected in the
        // view model are persisted in one service call.
        super.onSave();
        substituteService.saveAndDelete(getPrincipal(), viewModel.getSubstitutesToSave(), viewModel.getSubstitutesToDelete());
    }

    /**
     * Reloads the substitutes after saving and refreshes the grid.
     */
	@Override
	public void onAfterSave() {
		super.onAfterSave();
		// The flush runs before the reload, so loadSubstitutes reads after pending Substitute
		// changes have been pushed through the DAO.
		DAOImpl.createDAO(Substitute.class).flush();
		this.viewModel = prepareViewModelForExistedUser();
		this.validator = new SubstituteValidatorImpl(new SubstituteViewModelValidatorHelper(viewModel.getSubstitutes()));
		// The grid's data source reads the replaced viewModel field on refresh, so this shows the
		// reloaded substitutes.
		refreshGridModel();
	}

	/**
	 * Method to process edit button visibility acording to permissions event.
	 */
	@Override
	protected void processEditButtonVisibilityAccordingToPermissions() {
		// For an object that is not delete-flagged the superclass decides first and this can only
		// disable the button further.
		if (!((IBasicEntity) getObject()).isDeleteFlag()) {
			// Disabled when the service refuses substitute settings for this principal or the
			// principal has no person.
			super.processEditButtonVisibilityAccordingToPermissions();
			if (!substituteService.canEditSubstituteSettings(getPrincipal()) || !isSubstituteAllowed()) {
				((IMButton) getEditButton()).setEnabled(false);
			}
		} else {
			((IMButton) getEditButton()).setEnabled(substituteService.canEditSubstituteSettings(getPrincipal()) && isSubstituteAllowed());
		}
	}

	/**
	 * Resolves the account the same way getPrincipal does, failing with a NullPointerException
	 * from the precondition if a person has no account.
	 */
	private boolean isAccountDisabled() {
		IDomainObject object = getObject();
		Account account;
		if (object instanceof Person) {
			account = ((Person) object).getAccount();
		} else {
			account = (Account) object;
		}
		Preconditions.checkNotNull(account);
		return account.isDeleteFlag();
	}

	/**
	 * Constructs box buttons for view and edit mode.
	 * 
	 * @return box buttons.
	 */
	@Override
	protected List<IButton> createBoxButtons() {
		// A delete-flagged object gets its own button set; all other objects keep the superclass
		// buttons.
		if (((IBasicEntity) getObject()).isDeleteFlag()) {
			List<IButton> result = new ArrayList<>();
			// Only box-related toolbar buttons are carried over; the rest are dropped.
			for (IMToolbarButton toolbarButton : getSubTabContainer().getFormPanel().getToolbarButtons()) {
				if (toolbarButton.isBoxRelated()) {
					if (toolbarButton instanceof SaveToolbarButton) {
						// Replaces the save button with one that runs the full save cycle of this
						// sub tab itself and then returns the box to view mode.
						toolbarButton = new SaveToolbarButton(new ICommand() {

							@Override
							public void execute() {
								onBeforeSave();
								onSave();
								onAfterSave();
								setBoxMode(BoxMode.VIEW);
							}
						});
					} else {
						ICommand originalClickCommand = toolbarButton.getOnClickCommand();
						if (originalClickCommand instanceof OriginalClickCommand) {
							// Unwraps an earlier wrapper so repeated calls do not stack
							// OriginalClickCommand layers around the same command.
							originalClickCommand = ((OriginalClickCommand) originalClickCommand).getOriginalCommand();
						}
						toolbarButton.setOnClickCommand(new OriginalClickCommand(originalClickCommand) {

							@Override
							protected void executeBefore() {
							}

							@Override
							protected void executeAfter() {
								 // After the original command has run, the box is switched back to
								 // view mode.
								 setBoxMode(BoxMode.VIEW);
							}

						});
					}
					((List) result).add(toolbarButton);
				}
			}

			// Cancel discards in-memory edits by reloading the substitutes from the service,
			// rebuilding the validator and refreshing the grid before leaving edit mode.
			result.add(new CancelToolbarButton(new ICommand() {
				@Override
				public void execute() {
					viewModel = prepareViewModelForExistedUser();
					validator = new SubstituteValidatorImpl(new SubstituteViewModelValidatorHelper(viewModel.getSubstitutes()));
					refreshGridModel();
					setBoxMode(BoxMode.VIEW);
				}
			}));

			return result;
		}

		return super.createBoxButtons();
	}

	/**
	 * The principal is the account itself, or the account of a person; any other object type
	 * throws NotImplementedException, so every caller depends on the sub tab holding one of these
	 * two.
	 */
	private Account getPrincipal() {
		if (DomainObjectUtil.isInstanceOf(getObject(), Person.class)) {
			return ((Person) getObject()).getAccount();
		} else if (DomainObjectUtil.isInstanceOf(getObject(), Account.class)) {
			return (Account) getObject();
		} else {
			throw new NotImplementedException();
		}
	}

	/**
	 * Prepare view model for existing user.
	 */
	private SubstituteViewModel prepareViewModelForExistedUser() {
		Account principal = getPrincipal();
		// Copies the loaded substitutes into a new HashSet, so in-memory changes to the view model
		// do not act on the service's collection.
		return new SubstituteViewModel(principal, Sets.newHashSet(substituteService.loadSubstitutes(principal)));
	}

	/**
	 * Registered on the grid with an aspects evaluator that leaves the target store unchanged, so
	 * cells get no extra aspects.
	 */
	protected class SubstitutesGridCellRepresenter extends CellRepresenter {

		public SubstitutesGridCellRepresenter() {
            super(new ICellAspectsEvaluator() {
				@Override
				public void evaluate(ICellData analyzableObject, IMAspectsStore targetStore) {
				}
			});
		}
	}

	/**
	 * Reports false for objects that are neither a person nor an account instead of throwing like
	 * getPrincipal.
	 */
	private boolean isInternalUser() {
		IDomainObject object = getObject();
		if (object instanceof Person) {
			return ((Person) object).getAccount().isInternal();
		} else if (object instanceof Account) {
			return ((Account) object).isInternal();
		} else {
			return false;
		}
	}

	/**
	 * One grid row: display values for the visible columns plus the underlying Substitute in
	 * object.
	 */
	private static class SubstititeRowWrapper {
		public Substitute object;
		public String substitute;
		public Date startDate;
		public Date endDate;
		public String emailPolicy;
		public String changePolicy;
	}

	/**
	 * Creates and returns data source with data of substitutes.
	 * 
	 * @return data source.
	 */
	private IDataSource getDataSource() {
		// The anonymous model reads the outer viewModel field on each getModel call, so every
		// refresh builds rows from whichever view model is current.
		return new ObjectDataSource(new IObjectDataModel() {

			private final DomainObjectConversionUtil domainObjectConversionUtil = new DomainObjectConversionUtil();
			private EnumConverter enumConverter = new EnumConverter();
			// Read once when the data source is created and reused for every hidden row.
			private final String HIDDEN_LABEL = HiddenLabel.getHiddenTranslation();

			@Override
			public IObjectData getModel() {
				Collection<Substitute> substitutesDefs = viewModel.getSubstitutes();
				List<SubstititeRowWrapper> substitutesWrappers = new ArrayList<>();

				// An empty or null substitute collection yields object data with no rows rather
				// than failing.
				if (!CollectionUtils.isEmpty(substitutesDefs)) {
					for (Substitute substitutesDef : substitutesDefs) {
						SubstititeRowWrapper wrapper = new SubstititeRowWrapper();
						Account account = substitutesDef.getSubstitute();
						wrapper.object = substitutesDef;
						Substitute.SubstituteChangePolicy changePolicy = substitutesDef.getChangePolicy();
						Substitute.SubstituteEmailPolicy emailPolicy = substitutesDef.getEmailPolicy();
						// A missing policy stays null in the row; present values are converted to
						// text for the current user.
						wrapper.changePolicy = changePolicy == null ? null
								: enumConverter.convertToString(changePolicy, CurrentUser.get());
						wrapper.emailPolicy = emailPolicy == null ? null
								: enumConverter.convertToString(emailPolicy, CurrentUser.get());
						wrapper.startDate = substitutesDef.getStartDate();
						wrapper.endDate = substitutesDef.getEndDate();
						// Viewing the substitute also needs the separate permitted-for-view check
						// below; failing either check puts the hidden label in the cell.
						boolean isAccountViewAssigned = permissionService.isAuthorizedFor(
								CurrentUser.get(), PermissionLevel.VIEWASSIGNED, account.toIdClassPair());

						// An account without a person is shown by its own text; an account with a
						// person is shown by the person's text, checked through the account.person
						// path.
						if (account.getPerson() == null) {
							if (isAccountViewAssigned
									&& permissionUtil.isPermittedForView(account, CurrentUser.get())) {
								wrapper.substitute = domainObjectConversionUtil.convertDomainObjectToString(account);
							} else {
								wrapper.substitute = HIDDEN_LABEL;
							}
						} else {
							if (isAccountViewAssigned
									&& permissionUtil.isPermittedForView(account, "account.person", CurrentUser.get(), true)) {
								wrapper.substitute = domainObjectConversionUtil.convertDomainObjectToString(account.getPerson());
							} else {
								wrapper.substitute = HIDDEN_LABEL;
							}
						}
						substitutesWrappers.add(wrapper);
					}
				}

				return ObjectDataConverter.createObjectData(substitutesWrappers, AccountSubstituteSubTab.VISIBLE_COLUMNS);
			}
		});
	}

	/**
	 * Constructs grid of substitutes.
	 * 
	 * @return grid control.
	 */
	private CGrid constructSubstitutesGrid() {
		// Builds a grid over the data source above; its rows come from viewModel on each refresh.
		substitutesDSGrid = new DSGrid(true, null, getDataSource());
		// Column captions are taken from the column names through this key prefix.
		substitutesDSGrid.setCaptionMapper(new PrefixCaptionMapper("simpleTableColumn.substitute.settings."));
		substitutesDSGrid.setBottomMenu(createGridBottomMenu());

		List<IDSGridColumn> visibleGridColumns = new ArrayList<>();

		for (String column : VISIBLE_COLUMNS) {
			visibleGridColumns.add(new DefaultDSGridColumn(column, new PropertyDataSourceColumn(column)));
		}

		substitutesDSGrid.setVisibleColumns(visibleGridColumns);
		substitutesDSGrid.getRepresentersRegistry().add(new SubstitutesGridCellRepresenter());
		substitutesDSGrid.addPaging();
		// The initial refresh reads viewModel, which at this point is the empty set from
		// onAfterInit.
		substitutesDSGrid.refresh();

		CGrid substitutesGridControl = new CGridImpl();
		substitutesGridControl.setCaption(new TranslatableLabel(getEntityFormattedLabel("subtab.substitutes.grid.label")));
		substitutesGridControl.setObjectToModel(substitutesDSGrid);
		return substitutesGridControl;
	}

	/**
	 * Creates simple collection grid model data model for substitutes and returns it.
	 * 
	 * @return grid data model.
	 */
	private SimpleCollectionGrid<Substitute> createGridModel() {
		// Builds a single-selection collection grid over the current substitutes with the same
		// columns, caption prefix and bottom menu as the data source grid.
		SimpleCollectionGrid<Substitute> gridDataModel = new SimpleCollectionGrid<Substitute>(AccountSubstituteSubTab.VISIBLE_COLUMNS,
				viewModel.getSubstitutes(),
				new PrefixCaptionMapper("simpleTableColumn.substitute.settings."));
		gridDataModel.setMultiSelectable(false);
		gridDataModel.setBottomMenu(createGridBottomMenu());
		return gridDataModel;
	}

	/**
	 * Creates menu for grid of substitutes data model.
	 * 
	 * @return menu for grid model.
	 */
	private Menu createGridBottomMenu() {
		Menu result = new Menu();
		// Add, edit and remove all work on the in-memory view model; nothing is persisted until
		// onSave.
		result.addMenuItem(new ClickableMenuItem("command.add.type", new ICommand() {

			@Override
			public void execute() {
				handleAddGridButton();
			}
		}, false));

		result.addMenuItem(new ClickableMenuItem("command.edit.type", new ICommand() {

			@Override
			public void execute() {
				handleEditGridButton();
			}
		}, false));

		result.addMenuItem(new ClickableMenuItem("command.remove.type", new ICommand() {

			@Override
			public void execute() {
				handleRemoveGridButton();
			}
		}, false));
		return result;
	}

	private void refreshGridModelAndSetChanged() {
		refreshGridModel();
		// Besides reloading rows, flags the grid control as modified, used after in-memory edits
		// that are not yet saved.
		grid.setModelChanged(true);
	}

	/**
	 * Refreshes model for grid.
	 */
	private void refreshGridModel() {
		// Skips the refresh while the control container has not been built yet, as can happen
		// before the sub tab's content is initialized.
		if (getControlContainer() != null) {
		    substitutesDSGrid.refresh();
		}
	}

	@Override
	public Substitute requestNewSubstitute() {
		// Supplies the dialog with a new, unsaved substitute already linked to the view model's
		// principal.
		Substitute substitute = new Substitute();
		substitute.setPrincipal(viewModel.getPrincipal());
		return substitute;
	}

	private void handleAddGridButton() {
		Substitute substitute = new Substitute();
		substitute.setPrincipal(viewModel.getPrincipal());
		// Passed to the dialog as a restriction flag whenever the sub tab shows a person rather
		// than an account.
		boolean restrictForCurrentUser = getObject() instanceof Person;
		
		final SubstituteSubBox formModalPanel = new SubstituteSubBox(
		        new TranslatableLabel("substitute.dialog.command.add.title"), substitute, this, false, restrictForCurrentUser);
		formModalPanel.setOnSaveCommand(new ICommand() {
			@Override
			public void execute() {
				// If validation throws, the substitute is not put into the view model and the grid
				// is not refreshed.
				validator.validate(formModalPanel.getSubstitute());
				viewModel.save(formModalPanel.getSubstitute());
				refreshGridModelAndSetChanged();
			}
		});
		formModalPanel.show(getFormPanel());
	}

	private void handleEditGridButton() {
        List<DSGridRow> selectedRows = this.substitutesDSGrid.getSelectedRows();
		
        // Only the first selected row is edited; with no selection the method returns without
        // opening a dialog.
        Substitute selectedSubstitute = selectedRows != null && !selectedRows.isEmpty() ? ((SubstititeRowWrapper) selectedRows.get(0).getObject()).object : null;                
		
		if (selectedSubstitute == null) {
			return;
		}
		boolean restrictForCurrentUser = getObject() instanceof Person;
		final SubstituteSubBox formModalPanel = new SubstituteSubBox(
		        new TranslatableLabel("substitute.dialog.command.edit.title"), selectedSubstitute, this, true, restrictForCurrentUser);
		formModalPanel.setOnSaveCommand(new ICommand() {
			@Override
			public void execute() {
				// Same validate, save and refresh order as when adding.
				validator.validate(formModalPanel.getSubstitute());
				viewModel.save(formModalPanel.getSubstitute());
				refreshGridModelAndSetChanged();
			}
		});
		formModalPanel.show(getFormPanel());
	}

	private void handleRemoveGridButton() {
        List<DSGridRow> selectedRows = this.substitutesDSGrid.getSelectedRows();
        
		// A null selection does nothing; an empty list skips the loop but still refreshes and
		// flags the grid.
		if (selectedRows == null) {
			return;
		}
		
		for (IMGridRow selectedRow : selectedRows) {
			// Each selected row's Substitute is handed to the view model for deletion; the actual
			// delete happens in onSave.
			viewModel.delete(((SubstititeRowWrapper) selectedRow.getObject()).object);
		}
		refreshGridModelAndSetChanged();
	}

	
}
