/*
 * Loads and saves the current user's grid configuration and caches it in a field. loadConfiguation
 * reads the configuration stored for the current account once, touching its lazy collections while
 * still inside the read-only transaction, or creates a new one for the account if none is stored.
 * Later calls return the cached object without querying again. saveGridConfiguraion writes that
 * cached object, persisting it when new and updating it otherwise, so loadConfiguation must run
 * before it.
 */
package com.dradenor.suite.modules.qlf.frontend.model.mainframe.gridpanel.columns.suppliercomparison;

import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.services.HistorizableObjectUtil;
import com.dradenor.suite.kernel.services.newapproach.NServiceRegister;
import com.dradenor.suite.kernel.services.newapproach.Persister;
import com.dradenor.suite.kernel.services.newapproach.Updator;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.qlf.frontend.model.mainframe.gridpanel.columns.suppliercomparison.domain.QLFQuestionRow;
import com.dradenor.suite.modules.qlf.frontend.model.mainframe.gridpanel.columns.suppliercomparison.domain.SupplierComparisonGridConfiguration;

import java.util.List;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;

/**
 * Controller servicing user's grid configuration for {@link SupplierComparisonSearchEngine}.
 */

public class SupplierComparisonGridController implements ISupplierComparisonGridController {

    /**
     * Grid configuration of the current user, loaded once and kept for later calls.
     */
    SupplierComparisonGridConfiguration configuration;

    /**
     * Supplies the Persister and Updator that save looks up.
     */
    @Autowired
    NServiceRegister nServiceRegister;


    @Autowired
    HistorizableObjectUtil historizableObjectUtil;


    @Override
    @Transactional(readOnly = true)
    public ISupplierComparisonGridConfiguration loadConfiguation() {
        // The cache lives per controller instance, so later changes in the database are not seen
        // after the first load.
        if (configuration == null) {
            /* Current user who is using the system. */
            Account account = CurrentUser.get();

            /* Only the last released slice of historized objects is read. */
            historizableObjectUtil.enableViewLastReleasedSlice();

            DetachedCriteria detachedCriteria = DetachedCriteria.forClass(
                    SupplierComparisonGridConfiguration.class);
            // Filtering by the current account's id limits the query to this user's configuration.
            detachedCriteria.add(Restrictions.eq("account.id", account.getId()));

            final DAO dao = DAOImpl.createDAO(SupplierComparisonGridConfiguration.class);

            List list = dao.findByCriteria(detachedCriteria);
            if (!list.isEmpty()) {
                // One configuration per account is expected. The assert runs only when assertions
                // are enabled; otherwise the first result is used.
                assert (list.size() == 1);
                configuration = (SupplierComparisonGridConfiguration) list.get(0);

                // touch lazy question rows so they are loaded inside the transaction
                for(QLFQuestionRow row:configuration.getQuestionRows()){
                    row.getQuestionPointer();
                    row.getQuestion();
                }

                // touch lazy supplier columns so they are loaded inside the transaction
                configuration.getSupplierColumns().size();
            } else {
                // The new configuration is not stored until save is called, where isNew sends it
                // to persist.
                configuration = new SupplierComparisonGridConfiguration(account);
            }
        }

        return configuration;
    }

    @Override
    @Transactional
    public void saveGridConfiguraion(){
        // The configuration tested here is the one cached by loadConfiguation.
        if(configuration.isNew()){
            Persister persister = nServiceRegister.getService(SupplierComparisonGridConfiguration.class,Persister.class);
            persister.persist(configuration);
        } else {
            Updator updator = nServiceRegister.getService(SupplierComparisonGridConfiguration.class, Updator.class);
            updator.update(configuration);
        }
    }


}
