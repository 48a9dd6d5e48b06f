/*
 * Stores the event's uuid on a matching local account group, then passes the event to the
 * inherited handling. It acts only when the event's group name equals one of the two names given
 * to the constructor. The event's external flag decides whether that name is looked up among
 * ExternalAccountGroup or InternalAccountGroup entities, using a Hibernate criteria query that
 * returns ids. The uuid is then written through the injected JdbcTemplate, which must be set
 * before any message is handled.
 */
package com.dradenor.suite.qlf.mini.event.handler;

import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.messaging.bean.AppEvent;
import com.dradenor.suite.messaging.vsm.bean.VsmAccountGroupExternallyUpdatedEventData;
import com.dradenor.suite.messaging.vsm.handler.impl.AccountGroupExternallyUpdatedVsmEventHandler;
import com.dradenor.suite.modules.account.domain.ExternalAccountGroup;
import com.dradenor.suite.modules.account.domain.InternalAccountGroup;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.List;

import javax.jms.Message;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Property;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.PreparedStatementCallback;

public class MiniQlfAccountGroupExternallyUpdatedVsmEventHandler extends AccountGroupExternallyUpdatedVsmEventHandler {

    /**
     * A match on either name triggers the uuid write; which name matched does not decide the
     * entity class that is searched.
     */
    String externalGroupName;
    String internalGroupName;

    private JdbcTemplate jdbcTemplate;
    public static final String SQL_UPDATE_ACCOUNTGROUP_SET_AG_UUID_WHERE_ID = "update accountgroup set ag_uuid = ? where id = ?";

    public MiniQlfAccountGroupExternallyUpdatedVsmEventHandler(String externalGroupName, String internalGroupName) {
        this.externalGroupName = externalGroupName;
        this.internalGroupName = internalGroupName;
    }

    @Override
    protected void onMessageInternal(AppEvent appEvent, Message originalMessage) {
        final VsmAccountGroupExternallyUpdatedEventData eventData = (VsmAccountGroupExternallyUpdatedEventData) appEvent.getEventData();
        final String accountGroupName = eventData.getAccountGroupEventData().getGroupName();
        // Example: an event named like internalGroupName but flagged external is still looked up
        // among ExternalAccountGroup rows.
        if (externalGroupName.equals(accountGroupName) || internalGroupName.equals(accountGroupName)) {
            // Find account group and set uuid
            Long targetAccountGroupId = findAccountGroupId(eventData.getAccountGroupEventData().getExternal() ?
                    ExternalAccountGroup.class :
                    InternalAccountGroup.class, accountGroupName);
            // Null means no entity of that class has the name, so nothing is written.
            if (targetAccountGroupId != null) {
                updateUuid(targetAccountGroupId, eventData.getAccountGroupEventData().getUuid());
            }
        }

        // Runs for every event, matched or not, and after any uuid write.
        super.onMessageInternal(appEvent, originalMessage);
    }

    /**
     * The Boolean comes from PreparedStatement.execute, which is false for an UPDATE because it
     * yields an update count rather than a result set; the caller ignores it, and an id that
     * matches no row raises no error.
     */
    private Boolean updateUuid(final Long targetAccountGroupId, final String uuid) {
        return jdbcTemplate.execute(SQL_UPDATE_ACCOUNTGROUP_SET_AG_UUID_WHERE_ID, new PreparedStatementCallback<Boolean>() {
            @Override
            public Boolean doInPreparedStatement(PreparedStatement ps) throws SQLException, DataAccessException {
                ps.setString(1, uuid);
                ps.setLong(2, targetAccountGroupId);
                return ps.execute();
            }
        });
    }

    /**
     * Projecting only the id makes the DAO return ids rather than entities; when several groups
     * share the name, the first id returned is used.
     */
    private Long findAccountGroupId(Class groupClass, String groupName) {
        DetachedCriteria accountGroupCriteria = DetachedCriteria.forClass(groupClass);
        accountGroupCriteria.add(Property.forName("name").eq(groupName));
        accountGroupCriteria.setProjection(Projections.id());

        List<Long> foundAccountGroups = DAOImpl.createDAO(groupClass).findByCriteria(accountGroupCriteria);
        return foundAccountGroups.isEmpty() ? null : foundAccountGroups.get(0);
    }

    @Required
    public void setJdbcTemplate(JdbcTemplate jdbcTemplate) {
        this.jdbcTemplate = jdbcTemplate;
    }
}
