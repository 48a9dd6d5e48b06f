/*
 * Builds the single- and multi-select contract pickers for a supplier and account. Each factory
 * method first asks the injected proxy service to synchronize that supplier's contracts for the
 * user, then loads the stored business objects by contract uuid. The query keeps only objects of
 * that supplier that are linked to the account. Contracts that are not found are stood in for by
 * empty business objects, so the pickers still hold one entry per requested contract. The
 * multi-select wraps its rows in a grid whose cells render as text and show a hidden label in
 * place of null values.
 */
package com.dradenor.suite.proxy.ecm.common.services.impl;

import com.dradenor.suite.common.util.ITransformation;
import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.permission.HiddenLabel;
import com.dradenor.suite.modules.contract.domain.ContractInfo;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.proxy.ecm.common.domain.ECMBusinessObject;
import com.dradenor.suite.proxy.ecm.common.frontend.select.multi.CContractMultiSelectImpl;
import com.dradenor.suite.proxy.ecm.common.frontend.select.single.CContractSingleSelectImpl;
import com.dradenor.suite.proxy.ecm.common.services.IContractFactory;
import com.dradenor.suite.proxy.ecm.common.services.IEcmProxyService;
import com.dradenor.suite.view.model.components.grid.representation.aspect.PresentmentTypeAspect;
import com.dradenor.suite.view.model.components.grid.representation.aspect.evaluator.ICellAspectsEvaluator;
import com.dradenor.suite.view.model.components.grid.representation.aspect.store.IMAspectsStore;
import com.dradenor.suite.view.model.components.grid.representation.aspect.transformative.TransformativeAspect;
import com.dradenor.suite.view.model.components.grid.representation.data.ICellData;
import com.dradenor.suite.view.model.components.grid.representation.representer.CellRepresenter;
import com.dradenor.suite.view.model.components.grid.simple.SimpleCollectionGrid;
import com.dradenor.suite.view.utils.captionmapper.ICaptionMapper;
import com.dradenor.suite.view.utils.captionmapper.PrefixCaptionMapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Required;

/**
 * Реализация фабрики по созданию CContract.
 *
 */
public class ContractFactoryImpl implements IContractFactory {
    /**
     * Injected through the required setter; both factory methods call it whenever a supplier is
     * given.
     */
    private IEcmProxyService ecmProxyService;
    /**
     * Created once per factory instance and shared by every lookup through the private query
     * helpers.
     */
    private DAO<ECMBusinessObject> ecmBusinessObjectDAO = DAOImpl.createDAO(ECMBusinessObject.class);

    @Override
    public CContractMultiSelectImpl getMultiSelect(final Collection<ContractInfo> contractInfos, final Supplier supplier, final Account user) {
        final List<ECMBusinessObject> contracts;

        // With no supplier there is nothing to synchronize or query, so the grid starts empty
        // whatever contract infos were passed.
        if (supplier != null) {
            ecmProxyService.synchronizeContracts(user, supplier);
            contracts = getContracts(contractInfos, supplier, user);

            // Pads at the end of the list, not at the positions of the missing uuids. For example,
            // 3 infos with 1 match gives the found object followed by 2 empty ones. With an empty
            // input nothing is added, so the immutable empty list from the helper is never written
            // to.
            while (contracts.size() < contractInfos.size()) {
                contracts.add(new ECMBusinessObject()); // empty object for each contract not found
            }

        } else {
            contracts = new ArrayList<ECMBusinessObject>();
        }

        // Column captions are looked up under the given prefix for each field name in the select's
        // field list.
        final ContractCollectionGrid gridModel = new ContractCollectionGrid(CContractMultiSelectImpl.FIELDS, contracts,
                new PrefixCaptionMapper("tableColumn.ecmBusinessObject."));

        return new CContractMultiSelectImpl(gridModel, supplier, user);
    }

    @Override
    public CContractSingleSelectImpl getSingleSelect(final ContractInfo contractInfo, final Supplier supplier, final Account user) {
        // The select is created even without a supplier; in that case no object is ever set on its
        // model.
        final CContractSingleSelectImpl contractSelect = new CContractSingleSelectImpl(supplier, user);

        if (supplier != null) {
            ecmProxyService.synchronizeContracts(user, supplier);
            ECMBusinessObject contract = getContract(contractInfo, supplier, user);

            // A requested but unmatched contract becomes an empty object. A null contract info
            // leaves the model value null.
            if (contractInfo != null && contract == null) {
                contract = new ECMBusinessObject();
            }

            contractSelect.setObjectToModel(contract);
        }

        return contractSelect;
    }

    //
    // Setters
    //

    @Required
    public void setEcmProxyService(final IEcmProxyService ecmProxyService) {
        this.ecmProxyService = ecmProxyService;
    }

    //
    // Private methods
    //

    private List<ECMBusinessObject> getContracts(final Collection<ContractInfo> contractInfos, final Supplier supplier, final Account user) {
        // Returns early so that no query runs with an empty uuid list.
        if (contractInfos.isEmpty()) {
            return Collections.emptyList();
        }

        final List<String> uuids = new ArrayList<String>();

        for (final ContractInfo market : contractInfos) {
            uuids.add(market.getUuid());
        }

        // Matches are filtered by supplier and by uuid, and then by account through a join alias
        // on the object's account link. Objects that exist but are not linked to the user are
        // therefore treated as not found.
        final DetachedCriteria criteria = this.ecmBusinessObjectDAO.getDetachedCriteria();
        criteria.add(Restrictions.eq("supplier", supplier));
        criteria.add(AdvancedRestrictions.in("uuid", uuids));

        // Restrict to objects linked to the account
        final DetachedCriteria ecmAccount = criteria.createAlias("ecmBusinessObjectAccount", "ecmBusinessObjectAccount");
        ecmAccount.add(Restrictions.eq("ecmBusinessObjectAccount.account", user));

        return this.ecmBusinessObjectDAO.findByCriteria(criteria);
    }

    private ECMBusinessObject getContract(final ContractInfo contractInfo, final Supplier supplier, final Account user) {
        if (contractInfo == null) {
            return null;
        }

        final List<ECMBusinessObject> contracts = getContracts(Arrays.asList(contractInfo), supplier, user);
        // Only the first match is used if the query returns more than one.
        return contracts.isEmpty() ? null : contracts.get(0);
    }

    //
    // IM Classes
    //

    /**
     * Таблица для отображения грида.
     */
    private class ContractCollectionGrid extends SimpleCollectionGrid<ECMBusinessObject> {
        /**
         * The representers are registered right after the superclass has set up the columns and
         * rows.
         */
        public ContractCollectionGrid(final String[] fieldNameList, final Collection<ECMBusinessObject> objectList, final ICaptionMapper captionMapper) {
            super(fieldNameList, objectList, captionMapper);

            addCellRepresenters();
        }

        private void addCellRepresenters() {
            // Each evaluated cell is marked as plain text. Its value then passes through a
            // transformation that keeps non-null strings as they are and turns null into the
            // hidden-label translation.
            getRepresentersRegistry().add(new CellRepresenter(new ICellAspectsEvaluator() {
                @Override
                public void evaluate(final ICellData analyzableObject, final IMAspectsStore targetStore) {
                    targetStore.add(new PresentmentTypeAspect(PresentmentTypeAspect.PresentmentType.TEXT));

                    targetStore.add(new TransformativeAspect(new ITransformation() {
                        @Override
                        public String transform(final String initialData) {
                            if (initialData != null) {
                                return initialData;
                            } else {
                                return HiddenLabel.getHiddenTranslation();
                            }
                        }
                    }));
                }
            }));
        }
    }
}
