/*
 * Provides a single-selection control for ECM business objects, with the modal selection panel
 * obtained by bean name. The choices are restricted to contracts that match a supplier and an
 * account. The constructor registers the restriction callback and an info-button command. After
 * each value change, the control hides a value that lacks an ECM account and turns the info button
 * off for it.
 */
package com.dradenor.suite.proxy.ecm.common.frontend.select.single;

import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.controls.select.single.CEntitySingleSelectImpl;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.modalpanel.NewEntitySingleSelectionModalPanel;
import com.dradenor.suite.kernel.hibernate.criteria.INewCriteriaBuilder;
import com.dradenor.suite.kernel.hibernate.datasource.IMetaDataSource;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.proxy.ecm.common.domain.ECMBusinessObject;
import com.dradenor.suite.proxy.ecm.common.frontend.select.ContractSelectUtils;
import com.dradenor.suite.proxy.ecm.common.services.IContractService;
import com.dradenor.suite.view.utils.url.UrlUtil;
import com.dradenor.suite.view.wicket.application.utils.ApplicationUtil;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;

@Configurable
public class CContractSingleSelectImpl
        extends CEntitySingleSelectImpl<ECMBusinessObject, NewEntitySingleSelectionModalPanel<ECMBusinessObject>> {

    private static final String MODAL_PANEL_BEAN = "contractSingleSelectModalPanel";

    /**
     * Kept in a mutable field so setSupplier can change the restriction, because the callback
     * reads this field on every query rather than the constructor argument.
     */
    private Supplier supplier;

    @Autowired
    IContractService contractService;

    public CContractSingleSelectImpl(Supplier supplier, final Account account) {
        super("control", MODAL_PANEL_BEAN);
        this.supplier = supplier;

        // Both forms delegate to ContractSelectUtils with the current supplier and the account
        // fixed at construction: one builds a Criterion for DetachedCriteria queries, the other
        // applies it to a criteria builder.
        IMetaDataSource.RestrictionsCriteriaCallback restrictionsCriteriaCallback = new IMetaDataSource.AutoRelationRestrictionsCriteriaCallback() {

            public Criterion createCriterion(DetachedCriteria detachedCriteria) {
                return ContractSelectUtils.createCriterion(detachedCriteria, CContractSingleSelectImpl.this.supplier, account);
            }

            public void applyRestriction(INewCriteriaBuilder criteriaBuilder) {
                ContractSelectUtils.createCriterion(criteriaBuilder, CContractSingleSelectImpl.this.supplier, account);
            }
        };
        this.addRestrictionsCriteria(restrictionsCriteriaCallback);
        // Sends the browser to the selected contract's URL, built from its uuid and the account
        // and given an HTTP scheme. Nothing happens when there is no info-button object.
        setInfoButtonClickingCommand(new ICommand() {
            public void execute() {
                if (getInfoButtonObject() != null) {
                    ApplicationUtil.redirect(UrlUtil.getUrlWihHTTPSchema(contractService.getContractUrl(getObjectFromModel().getUuid(),
                                            account)));
                }
            }
        });
    }

    @Override
    protected Class getTypeOfSelectableObject() {
        return ECMBusinessObject.class;
    }

    @Override
    public void postOnValueChanged() {
        super.postOnValueChanged();
        // A null value stays visible, and so does one that has an ECM business object account.
        setValueHidden(getValue() != null && getValue().getEcmBusinessObjectAccount() == null);
        // This can only turn the button off: it stays enabled only if it already was and the value
        // is visible.
        infoButtonEnable = infoButtonEnable && !isValueHidden();
    }

    public void setSupplier(Supplier supplier) {
        this.supplier = supplier;
    }

}
