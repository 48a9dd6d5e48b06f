/*
 * Builds a read-only view of a supplier's VSM codes as a sub tab, shown only when the base
 * visibility check passes and the current user holds VIEWASSIGNED permission on VsmInformation.
 * initControlContainer nests a single column layout, a transparent layout, a double-column chapter
 * holding the SLM code, and a two-column layout with a local data source chapter and a supplier
 * master chapter. Each control is registered through addAndConfigure under an id from
 * ControlIds.Supplier.VirtualSupplierMaster. onAfterOpen then sets the expanded state from
 * isContainData.
 */
package com.dradenor.suite.modules.md.frontend.model.components.subtab;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.frontend.controls.configuration.IControlIdentifier;
import com.dradenor.suite.frontend.controls.configuration.naming.ControlIds;
import com.dradenor.suite.frontend.controls.configuration.uielements.AbstractConfigurableBasicEntitySubTab;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.modules.account.permission.VsmInformation;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.chapter.CChapterImpl;
import com.dradenor.suite.view.controls.layout.singlecolumn.CSingleColumnLayoutImpl;
import com.dradenor.suite.view.controls.layout.transparent.CMTransparentLayout;
import com.dradenor.suite.view.controls.layout.transparent.CTransparentLayoutImpl;
import com.dradenor.suite.view.controls.layout.twincolumns.CDoubleColumnsLayoutImpl;
import com.dradenor.suite.view.controls.layout.twincolumns.chapter.CDoubleColumnsChapterImpl;
import com.dradenor.suite.view.controls.separator.CSeparatorImpl;
import com.dradenor.suite.view.controls.text.CTextField;
import com.dradenor.suite.view.controls.text.CTextFieldImpl;

import org.apache.wicket.model.AbstractReadOnlyModel;

/**
 * Supplier VSM Information SubTab.
 * 
 */
public class SupplierVSMSubTab extends AbstractConfigurableBasicEntitySubTab<Supplier>
{

    @Override
    public boolean isVisible()
    {
        // The permission check runs only when super.isVisible() is true, because &&
        // short-circuits. The current user is fetched again on every call.
        return super.isVisible() && permissionService.isAuthorizedFor(
            CurrentUser.get(),
            PermissionLevel.VIEWASSIGNED,
            VsmInformation.class
        );
    }

    @Override
    protected IControlIdentifier getControlIdentifier()
    {
        // Root identifier of this sub tab; the ids passed to addAndConfigure below sit under it in
        // ControlIds.
        return ControlIds.Supplier.VirtualSupplierMaster;
    }


    @Override
    protected void initControlContainer()
    {
        // The single column layout becomes the sub tab's control container, and every later
        // control hangs off it.
        CSingleColumnLayoutImpl singleColumnLayout = new CSingleColumnLayoutImpl();
        setControlContainer(singleColumnLayout);
        singleColumnLayout.setLabelKey("formPanel.supplier.vsm.id");

        CMTransparentLayout transparentLayout = new CTransparentLayoutImpl();
        singleColumnLayout.addControl(transparentLayout);

        // Information from LocalDataSource
        CDoubleColumnsChapterImpl chapter1 = new CDoubleColumnsChapterImpl();
        addAndConfigure(transparentLayout, chapter1, ControlIds.Supplier.VirtualSupplierMaster.LocalDataSource);
        
        // SLM Code
        CTextField<String> idText = new CTextFieldImpl();
        // The id is read once, while the container is built, and kept as text. A null id shows as
        // an empty field, and an id of 42 shows as "42". The model below returns this captured
        // string, so a later change to the supplier's id does not appear until the container is
        // built again.
        final String idTextValue = (getObject().getId() == null)? "" : String.valueOf(getObject().getId());
        idText.setLabelKey("formPanel.supplier.slmCode");
        idText.setModel(new AbstractReadOnlyModel<String>()
        {
            @Override public String getObject()
            {
                return idTextValue;
            }
        });
        addAndConfigure((CMAutoControlsContainer) chapter1, idText, ControlIds.Supplier.VirtualSupplierMaster.LocalDataSource.SLMCode);
        
        // Local data source and supplier master side by side
        CDoubleColumnsLayoutImpl chapter2 = new CDoubleColumnsLayoutImpl();
        transparentLayout.addControl(chapter2);
        
        // Left side (Local data source)
        CChapterImpl  leftChapter = new CChapterImpl();
        addAndConfigure((CMAutoControlsContainer) chapter2, leftChapter, ControlIds.Supplier.VirtualSupplierMaster.LocalDataSource);
        leftChapter.setLabel(new TranslatableLabel("formPanel.supplier.localDatasource"));
        
        // Local VSM Code
        CTextField<String> localIdText = new CTextFieldImpl();
        // Same snapshot pattern for the VSM callback id: null becomes "", and any other value
        // becomes its String.valueOf text.
        final String localIdTextValue = (getObject().getVsmCallbackId() == null)? "" : String.valueOf(getObject().getVsmCallbackId());
        localIdText.setLabelKey("formPanel.supplier.localVsmCode");
        localIdText.setModel(new AbstractReadOnlyModel<String>()
        {
            @Override public String getObject()
            {
                return localIdTextValue;
            }
        });
        addAndConfigure((CMAutoControlsContainer) leftChapter, localIdText, ControlIds.Supplier.VirtualSupplierMaster.LocalDataSource.LocalVSMCode);

        // The separator is added after the left chapter and before the right chapter.
        chapter2.addControl(new CSeparatorImpl());

        // Right side (Supplier master)
        CChapterImpl  rightChapter = new CChapterImpl();
        addAndConfigure((CMAutoControlsContainer) chapter2, rightChapter, ControlIds.Supplier.VirtualSupplierMaster.SupplierMaster);
        rightChapter.setLabel(new TranslatableLabel("formPanel.supplier.supplierMaster"));
        
        // Supplier Master VSM Code
        CTextField<String> vsmIdText = new CTextFieldImpl();
        // This field gets no fixed string model, unlike the two above; it is bound to the domain
        // object's vsmId property by name.
        vsmIdText.bindToDomainObject("vsmId");
        addAndConfigure((CMAutoControlsContainer) rightChapter, vsmIdText, ControlIds.Supplier.VirtualSupplierMaster.SupplierMaster.MasterVSMCode);
    }

    @Override
    public void onAfterOpen()
    {
        // The parent's open handling runs first, then the expanded state is set. Because
        // isContainData returns false in this class, the sub tab ends up collapsed.
        super.onAfterOpen();

        // set expanded if this sub tab contains data
        setExpanded(isContainData());
    }

    /**
     * Whether this SubTab contains data.
     * 
     */
    @Override
    public boolean isContainData()
    {
        return false;
    }

}
