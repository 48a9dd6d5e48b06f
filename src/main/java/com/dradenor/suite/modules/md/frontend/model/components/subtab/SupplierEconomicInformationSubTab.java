/*
 * Edits a supplier's economic information in a two-column chapter. One group holds sales and
 * fiscal year end, stock exchange and stock symbol. A second group, after a separator, holds the
 * rating, tax exempt and W9 names. Most fields bind by property path under economicInformation.
 * Tax exempt is different: the supplier stores a Boolean, which a custom model shows as a YES/NO
 * dropdown and writes back, creating the economic information component when needed. Every control
 * is registered through addAndConfigure with an identifier nested under this sub tab's identifier.
 * The tab is expanded on every open.
 */
package com.dradenor.suite.modules.md.frontend.model.components.subtab;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.frontend.controls.configuration.IControlIdentifier;
import com.dradenor.suite.frontend.controls.configuration.naming.ControlIds;
import com.dradenor.suite.frontend.controls.configuration.uielements.AbstractConfigurableBasicEntitySubTab;
import com.dradenor.suite.kernel.domain.YesNoStatus;
import com.dradenor.suite.kernel.util.LanguageUtil;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.modules.md.domain.components.EconomicInformation;
import com.dradenor.suite.modules.md.domain.components.EconomicInformationFiscalYearEnd;
import com.dradenor.suite.view.controls.dropdown.CDropDown;
import com.dradenor.suite.view.controls.dropdown.CDropDownImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.singlecolumn.CSingleColumnLayoutImpl;
import com.dradenor.suite.view.controls.layout.twincolumns.chapter.CDoubleColumnsChapterImpl;
import com.dradenor.suite.view.controls.separator.CSeparatorImpl;
import com.dradenor.suite.view.controls.text.CTextField;
import com.dradenor.suite.view.controls.text.CTextFieldImpl;

import java.util.Arrays;

import org.apache.wicket.model.Model;
import org.springframework.beans.factory.annotation.Autowired;

public class SupplierEconomicInformationSubTab extends AbstractConfigurableBasicEntitySubTab<Supplier> {

    @Autowired
    private LanguageUtil languageUtil;

    @Override
    protected IControlIdentifier getControlIdentifier() {

        // Identifier for this sub tab; each control below is configured with a child of it.
        return ControlIds.Supplier.EconomicInformation;
    }

    @Override
    protected void initControlContainer() {

        // The single column layout is base layout for this subtab.
        CSingleColumnLayoutImpl controlContainer = new CSingleColumnLayoutImpl();

        this.setControlContainer(controlContainer);

        // Double columns chapter with separator
        CDoubleColumnsChapterImpl chapter = new CDoubleColumnsChapterImpl();
        controlContainer.addControl(chapter);
        // The order of these three calls sets the order in the chapter: left group, separator,
        // right group.
        this.addControlsToTheLeftChapterColumn(chapter);
        chapter.addControl(new CSeparatorImpl());
        this.addControlsToTheRightChapterColumn(chapter);
    }

    private void addControlsToTheLeftChapterColumn(CDoubleColumnsChapterImpl chapter) {

        // Economic annual sales
        CTextField<Double> annualSales = new CTextFieldImpl();
        // Path resolved against the supplier shown by this sub tab.
        annualSales.bindToDomainObject("economicInformation.annualSales");
        annualSales.setTrailingLabel(new TranslatableLabel("$", false));
        this.addAndConfigure((CMAutoControlsContainer) chapter, annualSales, ControlIds.Supplier.EconomicInformation.AnnualSales);

        // Economic fiscal year end
        CDropDown<EconomicInformationFiscalYearEnd> fiscalYearEndDropDown = new CDropDownImpl();
        // Offers every constant of the enum, in declaration order.
        fiscalYearEndDropDown.setAvailableValues(Arrays.asList(EconomicInformationFiscalYearEnd.class.getEnumConstants()));
        fiscalYearEndDropDown.bindToDomainObject("economicInformation.fiscalYearEnd");
        // The fiscal year end values are shown as they are, without localization.
        fiscalYearEndDropDown.getValueRenderer().setLocalizeDisplayingRepresentation(false);
        this.addAndConfigure((CMAutoControlsContainer) chapter, fiscalYearEndDropDown, ControlIds.Supplier.EconomicInformation.FiscalYearEnd);

        // Economic stock exchange
        CTextField<String> stockExchange = new CTextFieldImpl();
        stockExchange.bindToDomainObject("economicInformation.stockExchange");
        this.addAndConfigure((CMAutoControlsContainer) chapter, stockExchange, ControlIds.Supplier.EconomicInformation.StockExchange);

        // Economic stock symbol
        CTextField<String> stockSymbol = new CTextFieldImpl();
        stockSymbol.bindToDomainObject("economicInformation.stockSymbol");
        this.addAndConfigure((CMAutoControlsContainer) chapter, stockSymbol, ControlIds.Supplier.EconomicInformation.StockSymbol);
    }

    private void addControlsToTheRightChapterColumn(CDoubleColumnsChapterImpl chapter) {

        // Economic equifax raiting
        CTextField<Integer> equifaxRaiting = new CTextFieldImpl();
        // Binds to equifaxRating, which is spelled differently from the local variable name.
        equifaxRaiting.bindToDomainObject("economicInformation.equifaxRating");
        this.addAndConfigure((CMAutoControlsContainer) chapter, equifaxRaiting, ControlIds.Supplier.EconomicInformation.EquifaxRating);

        // Economic tax exempt
        CDropDown<YesNoStatus> taxExmptDropDown = new CDropDownImpl();
        // Only YES and NO are offered.
        taxExmptDropDown.setAvailableValues(Arrays.asList(YesNoStatus.values()));
        // Set explicitly because this dropdown is not bound by a property path.
        taxExmptDropDown.setLabelKey("formPanel.supplier.economicInformation.taxExmpt");

        // Initial selection: null when there is no economic information or no flag; true shows
        // YES, false shows NO. It is read once, when the control is built.
        YesNoStatus taxExmptValue = null;
        if (this.getObject().getEconomicInformation() != null && this.getObject().getEconomicInformation().getTaxExmpt() != null) {
            taxExmptValue = this.getObject().getEconomicInformation().getTaxExmpt() ? YesNoStatus.YES : YesNoStatus.NO;
        }

        // The model holds a value computed once here; changes in the dropdown are written back to
        // the supplier's tax exempt flag through this model.
        taxExmptDropDown.setModel(new Model<YesNoStatus>(taxExmptValue) {
            @Override
            public void setObject(YesNoStatus object) {
                // Stored in the model first, so the dropdown keeps the user's choice.
                super.setObject(object);
                Supplier supplier = SupplierEconomicInformationSubTab.this.getObject();
                // A missing EconomicInformation is created only for a non-null choice; clearing
                // the value on a supplier without one creates nothing.
                if (supplier != null && supplier.getEconomicInformation() == null && object != null) {
                    supplier.setEconomicInformation(new EconomicInformation());
                }
                if (supplier != null && supplier.getEconomicInformation() != null) {
                    // YES becomes true, NO becomes false, and null stays null.
                    supplier.getEconomicInformation().setTaxExmpt(object == null ? null : YesNoStatus.YES.equals(object));
                }
            }
        });
        this.addAndConfigure((CMAutoControlsContainer) chapter, taxExmptDropDown, ControlIds.Supplier.EconomicInformation.TaxExmpt);

        // Economic w9 business name
        CTextField<String> w9BusinessName = new CTextFieldImpl();
        w9BusinessName.bindToDomainObject("economicInformation.w9BusinessName");
        this.addAndConfigure((CMAutoControlsContainer) chapter, w9BusinessName, ControlIds.Supplier.EconomicInformation.W9BusinessName);

        // Economic w9 name
        CTextField<String> w9Name = new CTextFieldImpl();
        w9Name.bindToDomainObject("economicInformation.w9Name");
        this.addAndConfigure((CMAutoControlsContainer) chapter, w9Name, ControlIds.Supplier.EconomicInformation.W9Name);
    }

    @Override
    public void onAfterOpen() {

        // Keep the default behavior on opening.
        super.onAfterOpen();

        // Expand every time when the return to the tab.
        this.setExpanded(true);
    }
}
