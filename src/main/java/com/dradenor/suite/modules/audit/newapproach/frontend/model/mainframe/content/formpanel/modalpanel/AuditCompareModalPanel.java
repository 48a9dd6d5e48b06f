/*
 * Shows a modal sub box with a paged grid that compares attribute values between two revisions: a
 * name column, then one value column per revision. Callers set the proxy collection and the two
 * revision date strings, then call show. Each show rebuilds the grid, and the grid pulls its rows
 * from every proxy whenever its row limit is set. If the owner's selected sub tab is in EDIT mode,
 * it is switched to VIEW for the superclass show and switched back right after.
 */
package com.dradenor.suite.modules.audit.newapproach.frontend.model.mainframe.content.formpanel.modalpanel;

import com.dradenor.suite.common.icon.IIcon;
import com.dradenor.suite.common.substitutor.SimpleSubstitutor;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.kernel.util.StringUtil;
import com.dradenor.suite.modules.audit.newapproach.business.CompareAttribute;
import com.dradenor.suite.modules.audit.newapproach.business.CompareDataProxy;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.grid.CGrid;
import com.dradenor.suite.view.controls.grid.CGridImpl;
import com.dradenor.suite.view.controls.layout.singlecolumn.CSingleColumnLayoutImpl;
import com.dradenor.suite.view.controls.layout.transparent.CTransparentLayoutImpl;
import com.dradenor.suite.view.model.common.mode.BoxMode;
import com.dradenor.suite.view.model.components.common.reference.IViewComponentReference;
import com.dradenor.suite.view.model.components.grid.simple.SimpleCollectionGrid;
import com.dradenor.suite.view.model.components.subtab.IMSubTab;
import com.dradenor.suite.view.model.components.subtab.SubBox;
import com.dradenor.suite.view.model.components.subtab.SubTab;
import com.dradenor.suite.view.model.controls.button.base.Button;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.IToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.formpanel.IMFormPanel;
import com.dradenor.suite.view.utils.captionmapper.ICaptionMapper;

import java.util.Collection;
import java.util.LinkedList;

public class AuditCompareModalPanel extends SubBox {

    /**
     * Replaced by a new layout on every call of initControlsContainer, so it always refers to the
     * container currently installed in this box.
     */
    private CTransparentLayoutImpl<CMControl> auditContainer;
    /**
     * Read each time the grid's row limit is set, so it must be assigned before the grid asks for
     * rows.
     */
    private Collection<CompareDataProxy> compareDataProxyCollection;
    /**
     * Substituted into the first value column's caption; null or blank makes that caption fall
     * back to audit.table.noVal.
     */
    private String oldRevDate;
    private String newRevDate;

    public static final String FIRST_VAL = "firstVal";
    public static final String SECOND_VAL = "secondVal";
    /**
     * Prefix for column caption keys: the column attrName gets the translation key
     * audit.table.attrName.
     */
    public static final String AUDIT_TABLE = "audit.table.";
    public static final String AUDIT_TABLE_NO_VALUE = "audit.table.noVal";
    public static final String ATTR_NAME = "attrName";
    /**
     * The close button exists from construction on, while the grid is only built when show runs.
     */
    public AuditCompareModalPanel(IMFormPanel owner) {
        assert owner != null;
        this.owner = owner;
        setTitle(new TranslatableLabel("modalPanel.audit.compare.title"));
        initButtons();
    }

    /**
     * Each call installs a new container holding a freshly built grid and discards the previous
     * one.
     */
    protected void initControlsContainer() {
        auditContainer = new CTransparentLayoutImpl<>();
        setControlContainer(auditContainer);
        auditContainer.addControl(drawChanges());
    }

    @Override
    public void show(IMFormPanel owner) {
        // The grid added by initControlsContainer is removed straight away and replaced, so the
        // container ends up with exactly one new grid.
        initControlsContainer();
        auditContainer.removeAllControls();
        auditContainer.addControl(drawChanges());
        IMSubTab subTabSelected = owner.getSubTabContainer().getSelectedSubTab();
        // Only a selected sub tab in EDIT mode is switched; in every other case subTabSelected is
        // set to null so nothing is restored after the show.
        boolean shouldInvertMode = subTabSelected != null && BoxMode.EDIT.equals(subTabSelected.getBoxMode());
        if (shouldInvertMode){
            ((SubTab) subTabSelected).setBoxMode(BoxMode.VIEW);
        } else {
            subTabSelected = null;
        }

        super.show(owner);
        // restore the edit mode of the sub tab that was switched to view mode above
        if (subTabSelected != null){
            ((SubTab) subTabSelected).setBoxMode(BoxMode.EDIT);
        }
    }

    /**
     * Unlike the one-argument show, this neither rebuilds the grid nor changes any sub tab's mode;
     * it hands the sub tab and the focus target to showSubBox.
     */
    public void show(IMFormPanel owner, IMSubTab currSubTab, IViewComponentReference focusTargetComponentOnClose) {
        assert owner != null;
        this.owner = owner;
        showSubBox(owner, currSubTab, focusTargetComponentOnClose);
    }

    private CMControl drawChanges() {
        CSingleColumnLayoutImpl changesContainer = new CSingleColumnLayoutImpl();

        // Captions are computed on request from the current date fields, so dates set after the
        // grid is built are still used.
        SimpleCollectionGrid<CompareAttribute> simpleCollectionGrid = new SimpleCollectionGrid<CompareAttribute>(
                new String[]{ATTR_NAME, FIRST_VAL, SECOND_VAL},
                new ICaptionMapper() {
                    @Override
                    public TranslatableLabel getCaptionByKey(String key) {

                        if (FIRST_VAL.equals(key)) {
                            return getTableColumnCaption(key, oldRevDate);
                        } else if (SECOND_VAL.equals(key)) {
                            return getTableColumnCaption(key, newRevDate);
                        } else {
                            return new TranslatableLabel(AUDIT_TABLE + key);
                        }
                    }
                }
        ) {
            // Setting the row limit triggers the load. Each proxy is asked with the same limit,
            // and the non-null results are appended in proxy order. The combined list is not cut
            // to maxRowCount here, so two proxies returning 10 rows each give the grid 20 objects.
            public void setMaxRowCount(int maxRowCount) {
                this.maxRowCount = maxRowCount;
                Collection<CompareAttribute> result = new LinkedList<>();
                for (CompareDataProxy compareDataProxy : compareDataProxyCollection) {
                    Collection<CompareAttribute> tempResult = compareDataProxy.getCompareAttributes(maxRowCount);
                    // no data from this proxy, skip it
                    if (tempResult == null) {
                        // A null from a proxy only skips that proxy; rows from the other proxies
                        // are still collected.
                        continue;
                    }
                    result.addAll(tempResult);
                }
                setObjectCollection(result);
            }
        };


        CGrid grid = new CGridImpl();

        simpleCollectionGrid.addPaging();
        grid.setValue(simpleCollectionGrid);
        changesContainer.addControl(grid);

        return changesContainer;
    }

    /**
     * For key secondVal with a non-blank date this yields audit.table.secondVal with the date
     * substituted; a null or blank date yields audit.table.noVal whatever the key.
     */
    private TranslatableLabel getTableColumnCaption(String key, String date){
        if (StringUtil.isNullOrBlank(date)) {
            return new TranslatableLabel(AUDIT_TABLE_NO_VALUE);
        }
        return new TranslatableLabel(AUDIT_TABLE + key).setSubstitutor(new SimpleSubstitutor(date));
    }



    protected void initButtons() {
        // Clearing first keeps a repeated call from adding a second close button.
        removeAllButtons();
        addButton(new Button("audit.button.close", new ICommand() {
            @Override
            public void execute() {
                close();
            }
        }, true) {
            public IIcon getIcon() {
                return IToolbarButton.ToolbarIcon.CANCEL;
            }

        });
    }

    /**
     * Must be called before the grid loads; a proxy that returns null for its attributes is
     * skipped.
     */
    public void setCompareDataProxyCollection(Collection<CompareDataProxy> compareDataProxyCollection) {
        this.compareDataProxyCollection = compareDataProxyCollection;
    }

    public void setOldRevDate(String oldRevDate) {
        this.oldRevDate = oldRevDate;
    }

    public void setNewRevDate(String newRevDate) {
        this.newRevDate = newRevDate;
    }
}
