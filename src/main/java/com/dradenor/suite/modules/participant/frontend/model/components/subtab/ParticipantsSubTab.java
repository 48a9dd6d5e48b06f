/*
 * Shows the participants of a domain object on a sub-tab, with internal accounts in one grid and,
 * when a subclass enables it, external accounts in a second grid. A read-only select can also show
 * the initiator. initControlContainer builds the layout, then fills two per-account permission
 * caches that the grid representers and the initiator select read while drawing. The bottom menu
 * and double-click open, add, edit or remove a participant. Add and edit go through a modal panel
 * whose save commands receive this tab. refreshGrid rebuilds both grids and the caches from
 * getParticipants. Before an existing object is saved, every required role must be held by some
 * participant.
 */
package com.dradenor.suite.modules.participant.frontend.model.components.subtab;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.common.util.ITransformation;
import com.dradenor.suite.frontend.controls.select.single.CEntitySingleSelect;
import com.dradenor.suite.frontend.model.components.subtab.AbstractDomainObjectSubTab;
import com.dradenor.suite.kernel.domain.DomainObject;
import com.dradenor.suite.kernel.domain.historizable.HistorizableObjectStatus;
import com.dradenor.suite.kernel.domain.historizable.IHistorizable;
import com.dradenor.suite.kernel.exception.business.StateBusinessException;
import com.dradenor.suite.kernel.object.datasource.ObjectDataConverter;
import com.dradenor.suite.kernel.object.datasource.ObjectDataSource;
import com.dradenor.suite.kernel.object.datasource.column.PropertyDataSourceColumn;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.domain.ExternalAccount;
import com.dradenor.suite.modules.account.domain.InternalAccount;
import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.modules.account.frontend.controls.select.single.person.CInternalUserSingleSelectImpl;
import com.dradenor.suite.modules.account.frontend.model.components.subtab.ICancelAwareBox;
import com.dradenor.suite.modules.account.permission.HiddenLabel;
import com.dradenor.suite.modules.participant.IAccountParticipant;
import com.dradenor.suite.modules.participant.IParticipantRole;
import com.dradenor.suite.modules.participant.frontend.model.mainframe.content.formpanel.modalpanel.ParticipantModalPanel;
import com.dradenor.suite.modules.participant.frontend.model.mainframe.content.formpanel.modalpanel.command.ParticipantAddSaveCommand;
import com.dradenor.suite.modules.participant.frontend.model.mainframe.content.formpanel.modalpanel.command.ParticipantEditSaveCommand;
import com.dradenor.suite.modules.participant.validator.IParticipantRoleChecker;
import com.dradenor.suite.modules.participant.validator.VoidParticipantRoleChecker;
import com.dradenor.suite.modules.persons.domain.Person;
import com.dradenor.suite.modules.persons.services.ExternalPersonService;
import com.dradenor.suite.modules.persons.services.InternalPersonService;
import com.dradenor.suite.modules.persons.services.PersonService;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.authority.IControlAuthoritiesProcessor;
import com.dradenor.suite.view.controls.base.evaluator.MappingStateEvaluator;
import com.dradenor.suite.view.controls.grid.CGrid;
import com.dradenor.suite.view.controls.grid.CGridImpl;
import com.dradenor.suite.view.controls.label.text.CTextImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.chapter.CMChapter;
import com.dradenor.suite.view.controls.layout.chapter.extensible.CExtensibleControlsChapterImpl;
import com.dradenor.suite.view.controls.layout.chapter.extensible.CMExtensibleControlsChapter;
import com.dradenor.suite.view.controls.layout.singlecolumn.CSingleColumnLayoutImpl;
import com.dradenor.suite.view.model.common.color.BasicColor;
import com.dradenor.suite.view.model.common.icon.GeneralIcon;
import com.dradenor.suite.view.model.common.mode.BoxMode;
import com.dradenor.suite.view.model.components.common.reference.BoxReference;
import com.dradenor.suite.view.model.components.common.reference.ControlReference;
import com.dradenor.suite.view.model.components.common.reference.IViewComponentReference;
import com.dradenor.suite.view.model.components.feedback.reporter.FeedbackReporter;
import com.dradenor.suite.view.model.components.grid.GridHandler;
import com.dradenor.suite.view.model.components.grid.IMGridRow;
import com.dradenor.suite.view.model.components.grid.datasource.DSGrid;
import com.dradenor.suite.view.model.components.grid.datasource.DSGridRow;
import com.dradenor.suite.view.model.components.grid.datasource.DefaultDSGridColumn;
import com.dradenor.suite.view.model.components.grid.datasource.IDSGridColumn;
import com.dradenor.suite.view.model.components.grid.representation.aspect.FontColorAspect;
import com.dradenor.suite.view.model.components.grid.representation.aspect.PresentmentTypeAspect;
import com.dradenor.suite.view.model.components.grid.representation.aspect.evaluator.ICellAspectsEvaluator;
import com.dradenor.suite.view.model.components.grid.representation.aspect.evaluator.IRowAspectsEvaluator;
import com.dradenor.suite.view.model.components.grid.representation.aspect.store.IMAspectsStore;
import com.dradenor.suite.view.model.components.grid.representation.aspect.transformative.TransformativeAspect;
import com.dradenor.suite.view.model.components.grid.representation.data.ICellData;
import com.dradenor.suite.view.model.components.grid.representation.data.IRowData;
import com.dradenor.suite.view.model.components.grid.representation.representer.CellRepresenter;
import com.dradenor.suite.view.model.components.grid.representation.representer.RowRepresenter;
import com.dradenor.suite.view.model.components.menu.ClickableMenuItem;
import com.dradenor.suite.view.model.components.menu.IMMenu;
import com.dradenor.suite.view.model.components.menu.Menu;
import com.dradenor.suite.view.utils.IconsUtil;
import com.dradenor.suite.view.utils.captionmapper.PrefixCaptionMapper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Predicate;
import org.apache.wicket.model.Model;
import org.springframework.beans.factory.annotation.Required;

/**
 * Subclasses supply the participant collection, the wrappers, the visible columns and the modal
 * panel. They also turn on the optional features through the boolean hooks, which are read during
 * initControlContainer.
 */
public abstract class ParticipantsSubTab<DO extends DomainObject> extends AbstractDomainObjectSubTab<DO> implements ICancelAwareBox {

    /**
     * Shown by the initiator select, whose model reads this field on every access, so a later
     * setInitiator call changes what the select displays without rebuilding it.
     */
    protected Account initiator;

    @Resource(name = "personService")
    protected PersonService personService;

    @Resource(name = "internalPersonService")
    protected InternalPersonService internalPersonService;

    @Resource(name = "externalPersonService")
    protected ExternalPersonService externalPersonService;

    /**
     * May stay null; getParticipantRoleChecker then returns a VoidParticipantRoleChecker, so
     * callers never get null.
     */
    private IParticipantRoleChecker participantRoleChecker;

    /**
     * Assigned in initControlContainer; refreshGrid and addParticipant dereference it, so they
     * need the container to be built first.
     */
    private CGrid internalParticipantsGridControl;
    /**
     * Stays null unless isExternalParticipantsSupported returns true; refreshGrid reads it only
     * inside that check.
     */
    private CGrid externalParticipantsGridControl;

    /**
     * Each role listed here must be held by at least one participant when an existing object is
     * saved; an empty list turns the check off.
     */
    protected List<IParticipantRole> participantRequiredRoles = new ArrayList<IParticipantRole>();

    /**
     * Passed unchanged to both save commands; null unless a subclass sets it.
     */
    protected IParticipantRole participantResponsibleRole = null;

    /**
     * Per-account result of the role checker; true means the account may hold its roles. It is
     * keyed by Account, so it relies on Account equals and hashCode.
     * evaluateParticipantsPermissionsForTheirRoles rebuilds it, and the ByMap lookup fills gaps on
     * demand.
     */
    private final Map<Account, Boolean> participantsPermissionForRoles = new HashMap<Account, Boolean>();
    /**
     * Per-account result of whether the current user may see that participant (VIEWASSIGNED on the
     * account); cells of accounts mapped to false are masked in the grids.
     */
    private final Map<Account, Boolean> participantsPermissionForDisplaying = new HashMap<Account, Boolean>();

    @Override
    protected void initControlContainer() {

        // Runs before any control is built, so a subclass can set fields such as the required
        // roles or the responsible role before they are read.
        performAdditionalSettings();

        CMAutoControlsContainer<CMControl> controlsContainer = new CSingleColumnLayoutImpl();
        setControlContainer(controlsContainer);

        CMExtensibleControlsChapter<CMControl> internalParticipantsContainer = new CExtensibleControlsChapterImpl();
        internalParticipantsContainer.setLabelKey("subtab.participants.chapter.internal");
        controlsContainer.addControl(internalParticipantsContainer);
        // The initiator select is followed by an empty text control inside the same chapter.
        if (isResponsibleControlNeeded()) {
            internalParticipantsContainer.addControl(createResponsibleSingleSelect());
            internalParticipantsContainer.addControl(new CTextImpl());
        }
        // Kept in a field because refreshGrid and the add/edit panels need the same control later.
        internalParticipantsGridControl = getInternalParticipantsMultiSelect();
        internalParticipantsContainer.addControl(internalParticipantsGridControl, CMChapter.ControlViewMode.WIDE);

        if (isExternalParticipantsSupported()) {
            CMExtensibleControlsChapter<CMControl> externalParticipantsContainer = new CExtensibleControlsChapterImpl();
            externalParticipantsContainer.setLabelKey("subtab.participants.chapter.external");
            controlsContainer.addControl(externalParticipantsContainer);

            externalParticipantsGridControl = getExternalParticipantsMultiSelect();
            externalParticipantsContainer.addControl(externalParticipantsGridControl, CMChapter.ControlViewMode.WIDE);
        }

        // Runs after both grids exist. It clears and recomputes both caches, so entries stored
        // lazily while the grids were refreshed are replaced with fresh values.
        evaluateParticipantsPermissions();
    }

    protected void performAdditionalSettings() {
        //no-op by default
    }

    public void setInitiator(Account initiator) {
        this.initiator = initiator;
    }

    protected String getRelatedObjectHolderStringPresentation() {
        return "participants.account";
    }

    /**
     * The raw cast is needed because CInternalUserSingleSelectImpl is not declared as
     * CEntitySingleSelect<Account>.
     */
    protected CEntitySingleSelect<Account> createResponsibleSingleSelect() {
        CEntitySingleSelect<Account> responsibleSingleSelect = (CEntitySingleSelect) new CInternalUserSingleSelectImpl() {

            @Override
            public boolean processAuthorities(IControlAuthoritiesProcessor authoritiesProcessor) {
                // The processor passed in is ignored; visibility depends only on the current user
                // having VIEWASSIGNED on the InternalAccount class.
                return super.processAuthorities(new IControlAuthoritiesProcessor() {

                    @Override
                    public boolean process(CMControl control) {
                        return getPermissionService().isAuthorizedFor(CurrentUser.get(), PermissionLevel.VIEWASSIGNED, InternalAccount.class);
                    }
                });
            }

            @Override
            public boolean isValueHighlighted() {
                // Highlighting happens only when the roles cache holds an explicit false for the
                // initiator. If the initiator is not a displayed participant, there is no entry,
                // and the value is not highlighted.
                Account responsible = (Account) getObjectFromModel();
                if (responsible == null) {
                    return false;
                }
                Boolean hasPermissions = participantsPermissionForRoles.get(responsible);
                return hasPermissions != null && !hasPermissions;
            }
        };
        responsibleSingleSelect.setLabelKey("subtab.masterData.participants.initiator");
        // getObject always returns the initiator field, so values written into this model are
        // never read back.
        responsibleSingleSelect.setModel(new Model<Account>() {

            @Override
            public Account getObject() {
                return initiator;
            }
        });

        // In EDIT mode the select is forced to READONLY; other modes keep the states of the
        // default map.
        responsibleSingleSelect.setStateEvaluator(new MappingStateEvaluator() {

            @Override
            protected void initStatesMap(Map<BoxMode, CControl.ControlState> statesMap) {
                super.initStatesMap(statesMap);
                statesMap.put(BoxMode.EDIT, CControl.ControlState.READONLY);
            }
        });

        return responsibleSingleSelect;
    }

    /**
     * Subclasses return true to get the external chapter. This also widens the permission checks
     * from internal participants to all displaying participants.
     */
    public boolean isExternalParticipantsSupported() {
        return false;
    }

    /**
     * Returning false leaves out the initiator select and its filler, so only the grid remains in
     * the internal chapter.
     */
    protected boolean isResponsibleControlNeeded() {
        return true;
    }

    /**
     * These names serve both as the grid column identifiers and as the properties that
     * ObjectDataConverter extracts. "person" is shown as text, while every other column is
     * rendered as a Boolean icon.
     */
    protected abstract String[] getInternalVisibleColumnNames();

    /**
     * By default the external grid shows the same columns as the internal one.
     */
    protected String[] getExternalVisibleColumnNames() {
        return getInternalVisibleColumnNames();
    }

    /**
     * Lazy lookup: a missing entry is computed once through the permission service and stored, so
     * later cells of the same account reuse it until the cache is next cleared.
     */
    protected boolean isParticipantHavePermissionsForDisplayingByMap(Account participantAccount) {
        Boolean result = participantsPermissionForDisplaying.get(participantAccount);
        if (result == null) {
            participantsPermissionForDisplaying.put(participantAccount, result = isParticipantHavePermissionsForDisplaying(participantAccount));
        }
        return result;
    }

    protected CGrid getInternalParticipantsMultiSelect() {

        // The data source wraps only internal participants, grouped into one row per account.
        final DSGrid internalParticipantsDSGrid = new DSGrid (false, null, getDataSource(getInternalParticipants(), true));
        internalParticipantsDSGrid.setBottomMenu(createBottomMenuForGrid(internalParticipantsDSGrid, true));
        // Column captions are looked up as translation keys with this entity-formatted prefix
        // followed by the column name.
        internalParticipantsDSGrid.setCaptionMapper(new PrefixCaptionMapper(getEntityFormattedLabel("simpleTableColumn.%s.participant.")));
        internalParticipantsDSGrid.setGridHandler(new GridHandler (){

			@Override
			public void onRowDblClick(IMGridRow gridRow) {
				// Uses the grid's first selected row, not the clicked row passed in, so a
				// double-click depends on the click also selecting that row.
				openParticipant(getSelectedParticipantWrapper (internalParticipantsDSGrid));
			}
        });
        // Each column reads the wrapper property of the same name, matching the data built in
        // getDataSource.
        final List<IDSGridColumn> visibleGridColumns = new ArrayList<IDSGridColumn> ();
        for (final String column : getInternalVisibleColumnNames ()) {
            visibleGridColumns.add(new DefaultDSGridColumn (column, new PropertyDataSourceColumn (column)));
        }
        internalParticipantsDSGrid.setVisibleColumns(visibleGridColumns);
        // The cell representer masks or iconises cells, and the row representer colours rows red.
        // Both read the caches, so stale caches give stale rendering.
        internalParticipantsDSGrid.getRepresentersRegistry().add(new ParticipantGridCellRepresenter()).add(new InsufficientRolePermissionsParticipantRepresenter());

        // Loads the rows once so the grid has content before the control is created.
        internalParticipantsDSGrid.refresh();

        CGrid internalParticipantsGridControl = new CGridImpl() {

            @Override
            public boolean processAuthorities(IControlAuthoritiesProcessor authoritiesProcessor) {
                // The given processor is replaced: the grid is authorised only if the current user
                // has VIEWASSIGNED on the InternalAccount class.
                return super.processAuthorities(new IControlAuthoritiesProcessor() {

                    @Override
                    public boolean process(CMControl control) {
                        return getPermissionService().isAuthorizedFor(CurrentUser.get(), PermissionLevel.VIEWASSIGNED, InternalAccount.class);
                    }
                });
            }
        };
        internalParticipantsGridControl.setLabel(new TranslatableLabel (getEntityFormattedLabel("subtab.%s.participant.grid")));
        internalParticipantsGridControl.setObjectToModel(internalParticipantsDSGrid);
        internalParticipantsGridControl.setEntityIconName("internalPerson");

        return internalParticipantsGridControl;
    }

    protected CGrid getExternalParticipantsMultiSelect() {

        // Same construction as the internal grid, but over external participants, with external
        // columns and an ExternalAccount authority check.
        final DSGrid externalParticipantsDSGrid = new DSGrid(false, null, getDataSource(getExternalParticipants(), false));
        externalParticipantsDSGrid.setBottomMenu(createBottomMenuForGrid(externalParticipantsDSGrid, false));
        externalParticipantsDSGrid.setCaptionMapper(new PrefixCaptionMapper(getEntityFormattedLabel("simpleTableColumn.%s.participant.")));
        externalParticipantsDSGrid.setGridHandler(new GridHandler (){

			@Override
			public void onRowDblClick(IMGridRow gridRow) {
				openParticipant(getSelectedParticipantWrapper (externalParticipantsDSGrid));
			}
        });

        final List<IDSGridColumn> visibleGridColumns = new ArrayList<IDSGridColumn> ();
        for (final String column : getExternalVisibleColumnNames()) {
            visibleGridColumns.add(new DefaultDSGridColumn(column, new PropertyDataSourceColumn(column)));
        }
        externalParticipantsDSGrid.setVisibleColumns(visibleGridColumns);
        externalParticipantsDSGrid.getRepresentersRegistry().add(new ParticipantGridCellRepresenter()).add(new InsufficientRolePermissionsParticipantRepresenter());

        externalParticipantsDSGrid.refresh();

        CGrid extParticipantsGridControl = new CGridImpl() {

            @Override
            public boolean processAuthorities(IControlAuthoritiesProcessor authoritiesProcessor) {
                return super.processAuthorities(new IControlAuthoritiesProcessor() {

                    @Override
                    public boolean process(CMControl control) {
                        return getPermissionService().isAuthorizedFor(CurrentUser.get(), PermissionLevel.VIEWASSIGNED, ExternalAccount.class);
                    }
                });
            }
        };
        extParticipantsGridControl.setLabel(new TranslatableLabel(getEntityFormattedLabel("subtab.%s.participant.grid")));
        extParticipantsGridControl.setObjectToModel(externalParticipantsDSGrid);
        extParticipantsGridControl.setEntityIconName("externalPerson");

        // When the subclass makes the external list read-only, the grid becomes READONLY in EDIT
        // mode; the menu then keeps only the open item visible.
        if (externalParticipantsMultiSelectIsReadOnly()) {
            extParticipantsGridControl.setStateEvaluator(new MappingStateEvaluator() {

                @Override
                protected void initStatesMap(Map<BoxMode, CControl.ControlState> statesMap) {
                    super.initStatesMap(statesMap);
                    statesMap.put(BoxMode.EDIT, CControl.ControlState.READONLY);
                }
            });
        }

        return extParticipantsGridControl;
    }

    /**
     * One menu per grid; isParticipantInternal picks which grid the add and edit panels anchor to
     * and which list a new participant joins.
     */
    protected IMMenu createBottomMenuForGrid(final DSGrid participantWrappersGrid, final boolean isParticipantInternal) {
        Menu menu = new Menu();

        menu.addMenuItem(new ClickableMenuItem(new TranslatableLabel("subtab.participant.grid.menu.openParticipant"), new ICommand() {

            @Override
            public void execute() {
                openParticipant(getSelectedParticipantWrapper(participantWrappersGrid));
            }
        }, true) {

        	@Override
	    	public boolean isVisible() {
        		// For a read-only external grid, the open item stays visible even in EDIT mode,
        		// since it is the only action left there.
        		if (!isParticipantInternal && externalParticipantsMultiSelectIsReadOnly()) {
					return true;
				}
        		// In EDIT mode the open item is hidden on editable grids, leaving add, edit and
        		// remove.
        		if (BoxMode.EDIT.equals(getBoxMode ())) {
					return false;
				}
				return super.isVisible();
			}
        });
        menu.addMenuItem(new ClickableMenuItem(new TranslatableLabel("subtab.participant.grid.menu.addParticipant"), new ICommand() {

            @Override
            public void execute() {
                addParticipant(isParticipantInternal);
            }
        }, false));
        menu.addMenuItem(new ClickableMenuItem(new TranslatableLabel("subtab.participant.grid.menu.editParticipant"), new ICommand () {

            @Override
            public void execute() {
                editParticipant(getSelectedParticipantWrapper(participantWrappersGrid), isParticipantInternal);
            }
        }, false));
        menu.addMenuItem(new ClickableMenuItem(new TranslatableLabel("subtab.participant.grid.menu.removeParticipant"), new ICommand() {

            @Override
            public void execute() {
                // On success the whole sub-tab is marked for redraw through the BoxReference, in
                // addition to the refreshGrid done inside removeParticipant.
                removeParticipant(getSelectedParticipantWrapper(participantWrappersGrid));
            }
        }, false).setRelatedComponentsOnSuccess(new IViewComponentReference[] { new BoxReference(ParticipantsSubTab.this) }));

        return menu;
    }

    /**
     * Creates one participant entry for an account in a single role; a participant with several
     * roles consists of several entries.
     */
    public abstract IAccountParticipant instantiateParticipant(Account account, IParticipantRole partRole);

    /**
     * With null account and roles, the panel is for adding; with values, it is for editing that
     * account's current roles.
     */
    protected abstract ParticipantModalPanel createParticipantModalPanel(Account participant, boolean isParticipantInternal, List<IParticipantRole> participantRoles);

    protected void addParticipant(boolean isParticipantInternal) {

        // Null account and roles tell the panel it is adding a new participant.
        ParticipantModalPanel modalPanel = createParticipantModalPanel(null, isParticipantInternal, null);
        modalPanel.setParticipantRoleChecker(getParticipantRoleChecker());
        modalPanel.setOnSaveCommand(getParticipantAddSaveCommand(modalPanel));
        // After the panel closes, the role-permission warning is checked again so the user sees
        // problems caused by the change.
        modalPanel.setOnFinallyCloseCommand(new OnParticipantModalPanelFinallyCloseCommand());
        modalPanel.setTitle(new TranslatableLabel ("subtab.participant.addTitle"));
        // The panel is anchored to the grid control matching the participant type.
        modalPanel.show(getFormPanel(), new ControlReference ((CControl) (isParticipantInternal ? internalParticipantsGridControl : externalParticipantsGridControl)));
    }

    /**
     * Only the first selected row counts. The result is null when nothing is selected, and every
     * caller returns early on null.
     */
    protected ParticipantWrapper getSelectedParticipantWrapper(final DSGrid participantWrappersGrid) {
        final List<DSGridRow> selectedRows = participantWrappersGrid.getSelectedRows();
        return selectedRows == null || selectedRows.isEmpty() ?
                null :
                (ParticipantWrapper) selectedRows.get(0).getObject();
    }

    protected void removeParticipant(ParticipantWrapper wrapper) {
        if (wrapper == null) {
            return;
        }
        List<IAccountParticipant> participantsToRemove = new ArrayList<IAccountParticipant>();
        // Collects every entry of the wrapper's account, one per role. checkRemovedRole runs for
        // each one before the count check, so the hook also runs for removals that are then
        // abandoned.
        for (IAccountParticipant participant : getParticipants()) {
            if (participant.getAccount().equals(wrapper.getAccount())) {
                participantsToRemove.add(participant);
                checkRemovedRole(participant.getRole());
            }
        }

        // The wrapper's roles come from the displaying participants, but the search runs over all
        // participants. If the counts differ, for example two entries found against a wrapper
        // holding one role, an error is reported and nothing is removed.
        if (participantsToRemove.size() != wrapper.getRoles().size()){
            FeedbackReporter.INSTANCE.error(new TranslatableLabel("subtab.warning.removeParticipants"));
            return;
        }

        removeParticipants(participantsToRemove);
        refreshGrid();
    }

    /**
     * Removes from the collection that getParticipants returns, so that collection must support
     * removeAll for the removal to take effect.
     */
    public void removeParticipants(List<IAccountParticipant> participantsToRemove) {
        getParticipants().removeAll(participantsToRemove);
    }

    /**
     * Hook called for each role being removed.
     */
    protected void checkRemovedRole(IParticipantRole partRole) {
    	//no-op by default
    }

    protected void openParticipant(ParticipantWrapper wrapper) {
        if (wrapper == null) {
            return;
        }
        Account account = wrapper.getAccount();
        // Opens the person linked to the account when one exists; otherwise the account itself is
        // opened in the next tab.
        Person person = personService.getPersonByAccount(account);
        openAndEditReferencedDomainObjectInNextTab(person == null ? account : person);
    }

    protected void editParticipant(ParticipantWrapper wrapper, boolean isParticipantInternal) {
        if (wrapper == null) {
            return;
        }

        // Passes the account and its grouped roles so the panel starts from the participant's
        // current state.
        final ParticipantModalPanel modalPanel = createParticipantModalPanel(wrapper.getAccount(), isParticipantInternal, wrapper.getRoles());
        modalPanel.setParticipantRoleChecker(getParticipantRoleChecker());
        modalPanel.setOnSaveCommand(getParticipantEditSaveCommand(modalPanel));
        modalPanel.setOnFinallyCloseCommand(new OnParticipantModalPanelFinallyCloseCommand());
        modalPanel.setTitle(new TranslatableLabel("subtab.participant.editTitle"));
        modalPanel.show(getFormPanel(), new ControlReference ((CControl) (isParticipantInternal ? internalParticipantsGridControl : externalParticipantsGridControl)));
    }

    public ParticipantEditSaveCommand getParticipantEditSaveCommand(final ParticipantModalPanel modalPanel) {
        // The command receives this tab, the panel and the responsible role, which may be null.
        return new ParticipantEditSaveCommand(this, modalPanel, participantResponsibleRole);
    }

    public ParticipantAddSaveCommand getParticipantAddSaveCommand(final ParticipantModalPanel modalPanel) {
        return new ParticipantAddSaveCommand(this, modalPanel, participantResponsibleRole);
    }

    /**
     * Requires initControlContainer to have run, because the internal grid field is dereferenced
     * without a check.
     */
    public void refreshGrid() {
        DSGrid internalParticipantsDSGrid = (DSGrid) internalParticipantsGridControl.getObjectFromModel();

        // A new data source is built from the current participant list instead of patching rows,
        // so adds and removals made elsewhere show up here.
        internalParticipantsDSGrid.setDataSource(getDataSource(getInternalParticipants(), true));
        internalParticipantsDSGrid.refresh();
        // Marks the control changed so it is drawn again with the new rows.
        internalParticipantsGridControl.setModelChanged(true);

        if (isExternalParticipantsSupported()) {

            DSGrid externalParticipantsDSGrid = (DSGrid) externalParticipantsGridControl.getObjectFromModel();

            externalParticipantsDSGrid.setDataSource(getDataSource(getExternalParticipants(), false));
            externalParticipantsDSGrid.refresh();
            externalParticipantsGridControl.setModelChanged(true);
        }

        // Recomputes both caches after the rows change, so representers and warnings reflect the
        // new participant set.
        evaluateParticipantsPermissions();
    }

    protected ObjectDataSource getDataSource(final Collection<IAccountParticipant> participants, boolean isInternal) {
        // The column names given here must match the grid's visible columns, or cells will have no
        // data.
        return new ObjectDataSource (ObjectDataConverter.createObjectData(getParticipantWrappers(participants), isInternal ? getInternalVisibleColumnNames() : getExternalVisibleColumnNames(), null, null, null));
    }

    /**
     * Groups entries by account into one wrapper per account, keeping the order of first
     * appearance. For example, (a1,R1), (a2,R1), (a1,R2) gives a1 with [R1,R2] and a2 with [R1].
     */
    protected Collection<ParticipantWrapper> getParticipantWrappers (final Collection<IAccountParticipant> participants) {
    	final Collection<ParticipantWrapper> participantWrappers = new ArrayList<ParticipantWrapper>();
    	ParticipantWrapper wrapper;
    	for (final IAccountParticipant participant : participants) {
    		wrapper = null;
    		// Linear search of the wrappers built so far; each account gets only one wrapper, so
    		// at most one match is found.
    		for (final ParticipantWrapper participantWrapper : participantWrappers) {
    			if (participantWrapper.getAccount().equals(participant.getAccount())) {
    				wrapper = participantWrapper;
    			}
    		}

    		if (wrapper == null) {
    			// Only the first entry of an account creates its wrapper; later entries just add
    			// their role.
    			wrapper = getParticipantWrapper(participant.getAccount(), personService);
    			participantWrappers.add(wrapper);
    		}
    		wrapper.addRole(participant.getRole());
    	}

    	return participantWrappers;
    }

    protected abstract ParticipantWrapper getParticipantWrapper (Account account, PersonService personService);

    public abstract Collection<IAccountParticipant> getParticipants ();

    /**
     * Hook for subclasses to narrow what is shown; the grids, warnings and caches use it, while
     * removal and required-role checks use getParticipants.
     */
    protected Collection<IAccountParticipant> getDisplayingParticipants() {
        return getParticipants();
    }

    protected Collection<IAccountParticipant> getInternalParticipants() {
        // CollectionUtils.select returns a new collection, so the result is a filtered copy and
        // not a view; an account that is neither internal nor external appears in neither grid.
        return CollectionUtils.select(getDisplayingParticipants(), new Predicate () {

            @Override
            public boolean evaluate(Object participant) {
                return ((IAccountParticipant) participant).getAccount().isInternal();
            }
        });
    }

    protected Collection<IAccountParticipant> getExternalParticipants() {
        return CollectionUtils.select(getDisplayingParticipants(), new Predicate() {

            @Override
            public boolean evaluate(Object participant) {
                return ((IAccountParticipant) participant).getAccount().isExternal();
            }
        });
    }

    protected InternalPersonService getInternalPersonService() {
        return internalPersonService;
    }

    protected ExternalPersonService getExternalPersonService() {
        return externalPersonService;
    }

    @Override
    public boolean isShowEditButton() {
        // For historised objects, editing is offered neither on the last released slice nor on a
        // not-available slice; every other case defers to the superclass.
        if (getObject() instanceof IHistorizable && (
                ((IHistorizable) getObject()).getHistoryDescription().getStatus() == HistorizableObjectStatus.LAST_RELEASED_SLICE
                || ((IHistorizable) getObject()).getHistoryDescription().getStatus() == HistorizableObjectStatus.NOT_AVAILABLE_SLICE)) {
            return false;
        }
        return super.isShowEditButton();
    }

    public boolean externalParticipantsMultiSelectIsReadOnly() {
        return false;
    }

    @Override
    public void onBeforeSave() {
        // New objects skip the required-role check. For saved objects, a missing role throws
        // before super.onBeforeSave runs.
        if (!getObject().isNew ()) {
            validateRequiredRolesExists();
        }
        super.onBeforeSave();
    }

    @Override
    public void onSelect() {
        super.onSelect();
        // Each time the tab is selected, the user is warned if any participant lacks permissions
        // for their roles.
        checkParticipantsPermissionsForTheirRolesAndShowWarningIfNeeded();
    }

    protected void checkParticipantsPermissionsForTheirRolesAndShowWarningIfNeeded () {
        // With external support, all displaying participants are checked; otherwise only the
        // internal ones.
        final Collection<ParticipantWrapper> participants = getParticipantWrappers(isExternalParticipantsSupported() ? getDisplayingParticipants() : getInternalParticipants());
        for (final ParticipantWrapper participant : participants) {
            // Uses the cached results, so only accounts missing from the cache are computed here.
            if (!isParticipantHavePermissionsForHisRolesByMap(participant)) {
                FeedbackReporter.INSTANCE.warning(new TranslatableLabel("participants.insufficient.permissions.warning"));
                // A single warning is shown however many participants fail.
                break;
            }
        }
    }

    private void validateRequiredRolesExists() {
        // Each required role is searched among all participants and not only the displayed ones;
        // the first missing role throws.
        for (IParticipantRole requiredParticipantRole : participantRequiredRoles){
            boolean isRoleExist = false;
            for (IAccountParticipant participant : getParticipants()){
            	if (participant.getRole().equals(requiredParticipantRole )){
            		isRoleExist = true;
            		break;
            	}
            }
            if (!isRoleExist){
                // The message key is built from the role's text in lower case. For example, a role
                // whose toString is "OWNER" gives "exception.assign.owner.participant".
                throw new StateBusinessException(new TranslatableLabel("exception.assign." +
                		requiredParticipantRole.toString().toLowerCase() + ".participant"));
            }
        }
    }

    /**
     * Rebuilds the grids from the current participant list when the box's cancel is handled.
     */
    public void onCancel(){
    	refreshGrid();
    }

    @Required
    public void setParticipantRoleChecker(IParticipantRoleChecker participantRoleChecker) {
        this.participantRoleChecker = participantRoleChecker;
    }

    protected IParticipantRoleChecker getParticipantRoleChecker () {
        return participantRoleChecker == null ? new VoidParticipantRoleChecker () : participantRoleChecker;
    }

    /**
     * Same lazy pattern as the displaying cache: it computes once per account and stores the
     * result until the next full evaluation.
     */
    protected boolean isParticipantHavePermissionsForHisRolesByMap(ParticipantWrapper participant) {
        Account participantAccount = participant.getAccount();
        Boolean result = participantsPermissionForRoles.get(participantAccount);
        if (result == null) {
            participantsPermissionForRoles.put(participantAccount, result = isParticipantHavePermissionsForHisRoles(participant));
        }
        return result;
    }

    protected void evaluateParticipantsPermissionsForTheirRoles() {
        // Clearing first drops accounts that are no longer participants, so no stale entries
        // linger.
        participantsPermissionForRoles.clear();
        final Collection<ParticipantWrapper> participants = getParticipantWrappers(isExternalParticipantsSupported() ? getDisplayingParticipants() : getInternalParticipants());
        for (final ParticipantWrapper participant : participants) {
            participantsPermissionForRoles.put(participant.getAccount(), isParticipantHavePermissionsForHisRoles(participant));
        }
    }

    protected boolean isParticipantHavePermissionsForHisRoles(ParticipantWrapper participant) {
        // The checker gets the account, the id and class pair of the edited object, and all roles
        // grouped for that account, and decides for the whole set at once.
        return getParticipantRoleChecker().isParticipantReadyForRoles(participant.getAccount(), ((DomainObject) getObject()).toIdClassPair(), participant.getRoles());
    }

    protected boolean isParticipantHavePermissionsForDisplaying(Account account) {
        // Checks the current user against the specific account and not the account class, unlike
        // the grid authority checks.
        return getPermissionService().isAuthorizedFor(CurrentUser.get(), PermissionLevel.VIEWASSIGNED, account.toIdClassPair());
    }

    protected void evaluateParticipantsPermissionsForDisplaying() {
        participantsPermissionForDisplaying.clear();
        // Selects the same participants as the role evaluation, but works on raw entries; an
        // account with several roles is simply stored again with the same key.
        final Collection<IAccountParticipant> participants = (isExternalParticipantsSupported() ? getDisplayingParticipants() : getInternalParticipants());
        for (final IAccountParticipant participant : participants) {
            final Account account = participant.getAccount();
            participantsPermissionForDisplaying.put(account, isParticipantHavePermissionsForDisplaying(account));
        }
    }

    /**
     * Displaying is evaluated before roles, and each step clears its own cache before filling it.
     */
    protected void evaluateParticipantsPermissions() {
        evaluateParticipantsPermissionsForDisplaying();
        evaluateParticipantsPermissionsForTheirRoles();
    }

    /**
     * The cell representer applies one of two outcomes. A participant the user may not see has
     * every cell replaced by the hidden label. Otherwise, every column except "person" shows a yes
     * icon for true and nothing for false.
     */
    protected class ParticipantGridCellRepresenter extends CellRepresenter {

        public ParticipantGridCellRepresenter() {
            super(new ICellAspectsEvaluator() {

                @Override
                public void evaluate(ICellData analyzableObject, IMAspectsStore targetStore) {
                    // The row object is always a ParticipantWrapper because the data source is
                    // built from wrappers.
                    if (!isParticipantHavePermissionsForDisplayingByMap(((ParticipantWrapper) analyzableObject.getRow().getObject()).getAccount())) {
                        targetStore.add(new TransformativeAspect(new ITransformation() {

                            @Override
                            public String transform(String initialData) {
                                return HiddenLabel.getHiddenTranslation();
                            }
                        }));
                    } else if (!"person".equals(analyzableObject.getColumn().getColumnIdentifier())) {
                        targetStore.add(new PresentmentTypeAspect(PresentmentTypeAspect.PresentmentType.IMAGE));
	                    targetStore.add(new TransformativeAspect(new ITransformation() {

		                        @Override
		                        public String transform(String initialData) {
			                        // Non-person cells must hold a non-null Boolean, or this cast
			                        // and unboxing fail while rendering.
			                        return ((Boolean) analyzableObject.getCell().getObject()).booleanValue() ? IconsUtil.getIconName(GeneralIcon.YES_TRUE) : null;
	                        }
                        }));
                    }
                }
            });
        }
    }

    /**
     * Colours a whole row red when the cached role check for its account is false; rows without a
     * cache entry are computed on demand.
     */
    protected class InsufficientRolePermissionsParticipantRepresenter extends RowRepresenter {

        public InsufficientRolePermissionsParticipantRepresenter() {
            super(new IRowAspectsEvaluator() {

                @Override
                public void evaluate(IRowData analyzableObject, IMAspectsStore targetStore) {
                    if (!isParticipantHavePermissionsForHisRolesByMap((ParticipantWrapper) analyzableObject.getRow().getObject())) {
                        targetStore.add(new FontColorAspect(BasicColor.RED));
                    }
                }
            });
        }
    }

    /**
     * Given to both add and edit panels so the role-permission warning is checked again after the
     * panel is closed.
     */
    protected class OnParticipantModalPanelFinallyCloseCommand implements ICommand {

        @Override
        public void execute() {
            checkParticipantsPermissionsForTheirRolesAndShowWarningIfNeeded();
        }
    }
}
