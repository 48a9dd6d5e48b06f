/*
 * Shows the change history of the referenced object as a grid of timestamp, user and change type,
 * loaded from AuditService. A compare button opens a modal that compares the selected revision
 * with the one before it. Visibility requires the base visibility plus VIEWALL rights on
 * ChangeHistory, and PermissionService is asked on every check. The title is a plain, already
 * translated string carrying the latest change date. That date comes from the loaded changeLogs
 * or, when none are loaded, from a service query. AuditService must be set through its setter
 * before the box is initialized or titled.
 */
package com.dradenor.suite.modules.audit.newapproach.frontend.model.components.subtab;

import com.dradenor.suite.common.exception.business.BusinessException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.model.components.subtab.DtoAbstractInjectedBox;
import com.dradenor.suite.kernel.converter.impl.DateConverter;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.transfer.object.IReference;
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
import com.dradenor.suite.view.model.common.mode.BoxMode;
import com.dradenor.suite.view.model.components.common.reference.ControlReference;
import com.dradenor.suite.view.model.components.grid.IMGridRow;
import com.dradenor.suite.view.model.components.grid.simple.SimpleCollectionGrid;
import com.dradenor.suite.view.model.controls.button.base.Button;
import com.dradenor.suite.view.model.controls.button.base.IButton;
import com.dradenor.suite.view.utils.captionmapper.PrefixCaptionMapper;
import com.dradenor.suite.view.wicket.utils.WicketUtility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Required;
import org.springframework.util.CollectionUtils;

public class DtoAuditBox extends DtoAbstractInjectedBox<IReference> {

	private AuditService auditService;

	private SimpleCollectionGrid<BusinessObjectChangeLog> revisionsCollectionGrid;

	/**
	 * Starts empty and is replaced by refreshData; the first element is taken as the latest
	 * change.
	 */
	private Collection<BusinessObjectChangeLog> changeLogs = new LinkedList<>();

	public static final String AUDIT_LAST_CHANGE = "audit.last.change";

	private AuditCompareModalPanel auditCompareModalPanel;
	
	@Resource(name = "permissionService")
	private PermissionService permissionService;

	private CGrid revisionsCollectionGridControl;
	
	@Override
	public boolean isVisible() {
		// No result is cached, so each visibility check queries PermissionService again.
		if(super.isVisible() && permissionService.isAuthorizedFor(CurrentUser.get(),PermissionLevel.VIEWALL, ChangeHistory.class)){
			return true;
		}
		return false;
	}

	/**
	 * Default Constructer.
	 */
	public DtoAuditBox() {
		super(new TranslatableLabel("", false));
		setExpanded(false);
	}

	@Override
	public TranslatableLabel getTitleDetail() {
		// Stays empty when there is no object or no date is found, which gives a blank detail
		// label.
		String title = "";
		if(getObject()!=null){
			final Date dateTitle;
			if (CollectionUtils.isEmpty(changeLogs)) {
				dateTitle = auditService.findLastRevisionDate(getObject().toIdClassPair());
			} else {
				BusinessObjectChangeLog changeLog= (BusinessObjectChangeLog) org.apache.commons.collections.CollectionUtils.get(changeLogs, 0);
				dateTitle = new Date(changeLog.getRevisionModifier().getTimestamp());
			}
			if(dateTitle!=null){
				// The prefix is translated here and the date appended: the translation of
				// audit.last.change, a space, then the date formatted for the current user.
				title = WicketUtility.getInstance().getTranslation(AUDIT_LAST_CHANGE) + " ";
				title+= new DateConverter().convertToString(dateTitle, CurrentUser.get());
			}
		}
		return new TranslatableLabel(title, false);
	}

	@Override
	protected void initControlContainer() {
		// The grid and its control are added to the fresh container before data is loaded, because
		// refreshData needs the grid to exist.
		final CMAutoControlsContainer<CMControl> auditContainer = (CMAutoControlsContainer) new CSingleColumnLayoutImpl();
		setControlContainer(auditContainer);

		revisionsCollectionGrid = new SimpleCollectionGrid<>(new String[]{"timestamp", "user", "changeType"},
				new PrefixCaptionMapper("audit.table."));
		revisionsCollectionGridControl = new CGridImpl();
		revisionsCollectionGridControl.setObjectToModel(revisionsCollectionGrid);
		auditContainer.addControl(revisionsCollectionGridControl);
		refreshData();
	}

	/**
	 * Requires getObject() to be non-null. The loaded collection is shared by the grid, the title
	 * and the compare command.
	 */
	protected void refreshData() {
		changeLogs = auditService.getChangeLogOfBusinessObject(getObject().toIdClassPair());
		revisionsCollectionGrid.setObjectCollection(changeLogs);
	}

	/**
	 * Builds a new list per call, and the enabled state is evaluated against the current
	 * changeLogs.
	 */
	@Override
	public List<IButton> getButtons() {
		return createBoxButtons();
	}

	@Override
	protected List<IButton> createBoxButtons() {
		List<IButton> buttons = new ArrayList<>();
		buttons.add(new Button("audit.button.compare", new ICommand() {
			@Override
			public void execute() {
				// Only the first selected row is compared; with no selection, a translated
				// business error is raised instead.
				if (CollectionUtils.isEmpty(revisionsCollectionGrid.getSelectedRows())) {
					throw new BusinessException(new TranslatableLabel("you.should.select.one.row"));
				}

				BusinessObjectChangeLog curRev = (BusinessObjectChangeLog) ((IMGridRow) revisionsCollectionGrid.getSelectedRows().get(0)).getObject();
				// the entry following the selected one is its predecessor; the last entry is compared against an empty revision
				BusinessObjectChangeLog prevRev = null;
				// With entries [A, B, C] and A selected, the loop matches A and steps to B, which
				// becomes the older side. With C selected, the loop stops on C.
				Iterator<BusinessObjectChangeLog> iterator = changeLogs.iterator();
				while (iterator.hasNext()) {
					prevRev = iterator.next();
					if (iterator.hasNext() && ((Object) prevRev).equals(curRev)) {
						prevRev = iterator.next();
						break;
					}
				}

				// The selected entry was last: a change log with a null entity and the same
				// modifier and type serves as the empty older side.
				if (((Object) prevRev).equals(curRev)) {
					prevRev = new BusinessObjectChangeLog(null, prevRev.getRevisionModifier(), prevRev.getRevisionType());
				}

				// Only one compare panel is held; an open one is closed before the new one
				// replaces it.
				if (auditCompareModalPanel != null) {
					auditCompareModalPanel.close();
				}

				auditCompareModalPanel = new AuditCompareModalPanel(getFormPanel());
				// A single proxy with the older revision first and the selected one second.
				auditCompareModalPanel.setCompareDataProxyCollection(Arrays.asList(new CompareDataProxy(prevRev, curRev,
						"",auditService)));
				// The empty revision has a null entity, so its date shows blank.
				auditCompareModalPanel.setNewRevDate(curRev.getChangedEntity() != null ? curRev.getTimestamp() : "");
				auditCompareModalPanel.setOldRevDate(prevRev.getChangedEntity() != null ? prevRev.getTimestamp() : "");
				auditCompareModalPanel.setBoxMode(BoxMode.VIEW);
				auditCompareModalPanel.show(getFormPanel(), DtoAuditBox.this, new ControlReference((CControl) revisionsCollectionGridControl));
			}
		}) {
			@Override
			public boolean isEnabled() {
				// Disabled when there are no revisions or the box is in EDIT_SUSPENDED mode.
				if (CollectionUtils.isEmpty(changeLogs) || BoxMode.EDIT_SUSPENDED.equals(DtoAuditBox.this.getBoxMode())) {
					return false;
				}
				return true;
			}
		});
		return buttons;
	}

	@Required
	public void setAuditService(AuditService auditService) {
		this.auditService = auditService;
	}

}
