/*
 * Shows the change history of the current domain object in a single-column grid, loaded from
 * AuditService by the object's id-class pair. It lets the user open a modal that compares a
 * selected revision with the one before it. The tab is visible only when the base visibility holds
 * and the current user has VIEWALL rights on ChangeHistory; that check runs once and is then
 * cached. The changeLogs field is shared by the title, the compare button's enabled state and the
 * compare command. refreshData fills it when the container is initialized; until then it is empty
 * and the title falls back to a service query.
 */
package com.dradenor.suite.modules.audit.newapproach.frontend.model.components.subtab;

import com.dradenor.suite.common.exception.business.BusinessException;
import com.dradenor.suite.common.substitutor.SimpleSubstitutor;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.model.components.subtab.AbstractDomainObjectSubTab;
import com.dradenor.suite.kernel.converter.impl.DateConverter;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.modules.account.permission.ChangeHistory;
import com.dradenor.suite.modules.account.services.PermissionService;
import com.dradenor.suite.modules.audit.newapproach.business.BusinessObjectChangeLog;
import com.dradenor.suite.modules.audit.newapproach.business.CompareDataProxy;
import com.dradenor.suite.modules.audit.newapproach.frontend.model.mainframe.content.formpanel.modalpanel.AuditCompareModalPanel;
import com.dradenor.suite.modules.audit.newapproach.services.AuditService;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.grid.CGrid;
import com.dradenor.suite.view.controls.grid.CGridImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.singlecolumn.CSingleColumnLayoutImpl;
import com.dradenor.suite.view.model.common.action.Action;
import com.dradenor.suite.view.model.common.mode.BoxMode;
import com.dradenor.suite.view.model.components.common.reference.ControlReference;
import com.dradenor.suite.view.model.components.grid.IMGridRow;
import com.dradenor.suite.view.model.components.grid.simple.SimpleCollectionGrid;
import com.dradenor.suite.view.model.controls.button.base.Button;
import com.dradenor.suite.view.model.controls.button.base.IButton;
import com.dradenor.suite.view.utils.captionmapper.PrefixCaptionMapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

public class AuditSubTab extends AbstractDomainObjectSubTab<IDomainObject> {

	private SimpleCollectionGrid<BusinessObjectChangeLog> revisionsCollectionGrid;

	/**
	 * Revisions shown in the grid, and the code reads element 0 as the latest change. refreshData
	 * replaces the whole collection. It starts empty so that checks made before the container is
	 * built see no revisions.
	 */
	private Collection<BusinessObjectChangeLog> changeLogs = new LinkedList<>();

	public static final String AUDIT_SUBTAB_TITLE = "audit.subtab.title";

	public static final String AUDIT_LAST_CHANGE = "audit.last.change";

	private AuditCompareModalPanel auditCompareModalPanel;

	/**
	 * Cached result of the permission check: null until hasViewAllPermissions first runs, then
	 * reused for the life of this tab, so a later permission change is not seen by this instance.
	 */
	private Boolean viewAllGranted;
	
	private CGrid revisionsCollectionGridControl;

	@Override
	public boolean isVisible() {
		if(super.isVisible() && hasViewAllPermissions()){
			return true;
		}
		return false;
	}
	
	@Resource(name = "permissionService")
	private PermissionService permissionService;
	
	/**
	 * Queries PermissionService only on the first call; later calls return the stored Boolean.
	 */
	private boolean hasViewAllPermissions(){
		if (viewAllGranted==null){
			viewAllGranted =permissionService.isAuthorizedFor(CurrentUser.get(),PermissionLevel.VIEWALL, ChangeHistory.class);
		}
		return viewAllGranted;
	} 

	@Autowired
	protected AuditService auditService;

	/**
	 * Default Constructer.
	 */
	public AuditSubTab() {
		super();
		setTitle(AUDIT_SUBTAB_TITLE);
		setExpanded(false);
		setContentInitialization(ContentInitialization.ON_MANUAL_SUB_TAB_ACTIVATION);
		// The container set here is replaced by a fresh one in initControlContainer.
		CMAutoControlsContainer<CMControl> auditContainer = (CMAutoControlsContainer) new CSingleColumnLayoutImpl();
		setControlContainer(auditContainer);
	}

	@Override
	public TranslatableLabel getTitleDetail() {
		final Date dateTitle;
		// With no loaded revisions, for example before initControlContainer has run, the date
		// comes from a service query. Otherwise the first loaded entry's modifier timestamp is
		// used, taken as epoch milliseconds by the Date constructor.
		if (CollectionUtils.isEmpty(changeLogs)) {
			dateTitle = findLastRevisionDate();
		} else {
			BusinessObjectChangeLog changeLog = (BusinessObjectChangeLog) org.apache.commons.collections.CollectionUtils.get(changeLogs, 0);
			dateTitle = new Date(changeLog.getRevisionModifier().getTimestamp());
		}
		// The date is formatted for the current user and substituted into the translated
		// audit.last.change label.
		return new TranslatableLabel(AUDIT_LAST_CHANGE)
				.setSubstitutor(new SimpleSubstitutor(new DateConverter().convertToString(dateTitle, CurrentUser.get())));
	}

	@Override
	protected void initControlContainer() {
		final CMAutoControlsContainer<CMControl> auditContainer = (CMAutoControlsContainer) new CSingleColumnLayoutImpl();
		setControlContainer(auditContainer);

		// Column keys are captioned through a mapper with the audit.table. prefix.
		revisionsCollectionGrid = new SimpleCollectionGrid<>(new String[]{"timestamp", "user", "substitute", "changeType"},
				new PrefixCaptionMapper("audit.table."));
		// Double-clicking a row runs the same compare command as the button.
		revisionsCollectionGrid.setRowDoubleClickable(new Action(compareCommmand));
		// Must come after the grid is created, because refreshData writes the loaded collection
		// into it.
		refreshData();

		revisionsCollectionGridControl = new CGridImpl();
		revisionsCollectionGridControl.setObjectToModel(revisionsCollectionGrid);
		auditContainer.addControl(revisionsCollectionGridControl);
	}

	/**
	 * Reloads the change logs and hands that same collection to the grid, so the grid rows and
	 * changeLogs match.
	 */
	private void refreshData() {
		changeLogs = initChangeLogCollection();
		revisionsCollectionGrid.setObjectCollection(changeLogs);
	}

	/**
	 * Overridable hook; getObject() must be non-null because its id-class pair keys the query.
	 */
	protected Collection<BusinessObjectChangeLog> initChangeLogCollection() {
		return auditService.getChangeLogOfBusinessObject(getObject().toIdClassPair());
	}

	protected Date findLastRevisionDate() {
		return auditService.findLastRevisionDate(getObject().toIdClassPair());
	}

	/**
	 * Overridable hook that builds the comparison input: a single proxy with the older revision
	 * first and the newer one second.
	 */
	protected Collection<CompareDataProxy> getCompareDataProxyCollection(BusinessObjectChangeLog firstRevChangeLog,
			BusinessObjectChangeLog secondRevChangeLog) {
		return Arrays.asList(new CompareDataProxy(firstRevChangeLog, secondRevChangeLog, "",auditService));
	}

	/**
	 * A new button list, and a new button, is built on every call.
	 */
	@Override
	public List<IButton> getButtons() {
		return createBoxButtons();
	}

	@Override
	protected List<IButton> createBoxButtons() {
		List<IButton> buttons = new ArrayList<>();
		buttons.add(new Button("audit.button.compare", compareCommmand) {

			@Override
			public boolean isEnabled() {
				return isCompareCommandAvailable();
			}
		});
		return buttons;
	}

	/**
	 * Compare is offered only when revisions exist and the box is not in EDIT_SUSPENDED mode; this
	 * also keeps the command below from iterating an empty collection.
	 */
	private boolean isCompareCommandAvailable() {
		if (CollectionUtils.isEmpty(changeLogs) || BoxMode.EDIT_SUSPENDED.equals(getBoxMode())) {
			return false;
		}
		return true;
	}

	private ICommand compareCommmand = new ICommand() {

		@Override
		public void execute() {
			// The guard is repeated here because the command is also reached by a row
			// double-click, not only through the button.
			if (!isCompareCommandAvailable()) {
				return;
			}
			if (CollectionUtils.isEmpty(revisionsCollectionGrid.getSelectedRows())) {
				throw new BusinessException(new TranslatableLabel("you.should.select.one.row"));
			}

			// Only the first selected row is compared.
			BusinessObjectChangeLog curRev = (BusinessObjectChangeLog) ((IMGridRow) revisionsCollectionGrid.getSelectedRows().get(0)).getObject();
			// the entry following the selected one is its predecessor; the last entry is compared against an empty revision
			BusinessObjectChangeLog prevRev = null;
			// For entries [A, B, C] with B selected, the loop passes A, matches B and steps to C,
			// so C becomes the older side. With C selected, the loop ends on C itself.
			Iterator<BusinessObjectChangeLog> iterator = changeLogs.iterator();
			while (iterator.hasNext()) {
				prevRev = iterator.next();
				if (iterator.hasNext() && ((Object) prevRev).equals(curRev)) {
					prevRev = iterator.next();
					break;
				}
			}

			// When the loop ended on the selected entry, a change log with a null entity but the
			// same modifier and type is used as the empty older side.
			if (((Object) prevRev).equals(curRev)) {
				prevRev = new BusinessObjectChangeLog(null, prevRev.getRevisionModifier(), prevRev.getRevisionType());
			}

			// Any compare panel opened earlier is closed first, so only one is kept in the field.
			if (auditCompareModalPanel != null) {
				auditCompareModalPanel.close();
			}

			auditCompareModalPanel = new AuditCompareModalPanel(getFormPanel());
			auditCompareModalPanel.setCompareDataProxyCollection(getCompareDataProxyCollection(prevRev, curRev));
			// The empty revision has a null entity, so its date shows blank.
			auditCompareModalPanel.setNewRevDate(curRev.getChangedEntity() != null ? curRev.getTimestamp() : "");
			auditCompareModalPanel.setOldRevDate(prevRev.getChangedEntity() != null ? prevRev.getTimestamp() : "");
			auditCompareModalPanel.setBoxMode(BoxMode.VIEW);
			// The panel is shown with this tab and a reference to the grid control.
			auditCompareModalPanel.show(getFormPanel(), AuditSubTab.this, new ControlReference((CControl) revisionsCollectionGridControl));
		}
	};

}
