package com.dradenor.suite.adapter.vsm.ws.groups.initialization;

import com.google.common.base.Optional;
import com.dradenor.suite.adapter.vsm.ws.client.VsmGroupWebServiceClient;
import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.account.domain.AccountGroup;

import java.util.List;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Creates groups on VSM side or updates them with respective uuid value if group already present.
 * {@link #createAccountGroupsOnVsm} is called by {@link SlmAuthRestResourceScanner}.
 *
 * @see VsmAccountGroupCreationStarter
 */
public class VsmAccountGroupCreator {
    private static Logger logger = Log.getLogger(VsmAccountGroupCreator.class);

    private DAO<AccountGroup> accountGroupDAO = DAOImpl.createDAO(AccountGroup.class);
    private VsmGroupWebServiceClient vsmGroupWebServiceClient;
    private JdbcTemplate template;

    /**
     * Goes through group records on SLM, in scope of each record checks presence of group
     * with the same name in VSM and in case of positive result updates uuid value in SLM AccountGroup
     * and synchronizes uuid value with VSM by means of update operation for group. In case if
     * group is absent on VSM side creates it on VSM side.
     */
    public void createAccountGroupsOnVsm() {
        logger.info("VsmAccountGroupCreator.createAccountGroupsOnVsm() is started");

        final List<AccountGroup> accountGroups = findAccountGroupsInDB();
        // Each group is handled on its own; an exception from the client stops the loop and leaves
        // the remaining groups unprocessed.
        for (final AccountGroup accountGroup : accountGroups) {
            logger.info("VsmAccountGroupCreator.createAccountGroupsOnVsm() processes accountGroup: {}", accountGroup.getName());
            final Optional<String> uuid = vsmGroupWebServiceClient.findVsmUuidByGroupName(accountGroup.getName());
            if (uuid.isPresent()) {
                // The uuid is stored locally before the update call so the update sends the uuid
                // that VSM already holds.
                updateUuidInSlmAccountGroup(accountGroup, uuid.get());
                vsmGroupWebServiceClient.update(accountGroup);
            } else {
                vsmGroupWebServiceClient.create(accountGroup);
            }
        }
        // Marked as performed only now, so a run that failed partway is made again at the next startup.
        template.update("update system_properties set property_value=? where property_key=?", Boolean.toString(true),
                VsmAccountGroupCreationStarter.IMPORT_SYNCHRONIZATION_PERFORMED_PROPERTY_KEY);

        logger.info("VsmAccountGroupCreator.createAccountGroupsOnVsm() is finished");
    }

    private void updateUuidInSlmAccountGroup(final AccountGroup accountGroup, final String uuid) {
        accountGroup.setUuid(uuid);
        // Matches by name, so every row with this name gets the uuid, including rows with the
        // delete flag set.
        template.update("update ACCOUNTGROUP set ag_uuid=? where name=?", uuid, accountGroup.getName());
    }

    private List<AccountGroup> findAccountGroupsInDB() {
        //not deleted groups, except the ones named "Administrator" and "User"
        return accountGroupDAO.findByCriteria(DetachedCriteria.forClass(AccountGroup.class)
                .add(Restrictions.conjunction()
                        .add(Restrictions.eq("deleteFlag", Boolean.FALSE))
                        .add(Restrictions.ne("name", "Administrator"))
                        .add(Restrictions.ne("name", "User"))));
    }

    /**
     * Setup remote gateway providing interaction with VSM side.
     *
     * @param vsmGroupWebServiceClient gateway providing interaction with VSM side.
     */
    @Required
    public void setVsmGroupWebServiceClient(final VsmGroupWebServiceClient vsmGroupWebServiceClient) {
        this.vsmGroupWebServiceClient = vsmGroupWebServiceClient;
    }

    /**
     * Setup DB access template.
     *
     * @param template DB access template.
     */
    @Required
    public void setTemplate(final JdbcTemplate template) {
        this.template = template;
    }
}
