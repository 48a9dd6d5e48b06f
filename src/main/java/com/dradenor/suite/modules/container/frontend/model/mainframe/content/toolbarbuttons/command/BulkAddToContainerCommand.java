/*
 * Adds a list of object ids to one container in a single JDBC batch, then refreshes the grid panel
 * and reports counts through the container message utilities. All state comes in through the
 * constructor, so each instance carries out one prepared operation when execute is called.
 */
package com.dradenor.suite.modules.container.frontend.model.mainframe.content.toolbarbuttons.command;

import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.model.mainframe.content.gridpanel.NewBasicEntityGridPanel;
import com.dradenor.suite.modules.container.ContainerUtil;
import com.dradenor.suite.modules.container.domain.Container;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.List;

import org.springframework.jdbc.core.BatchPreparedStatementSetter;
import org.springframework.jdbc.core.JdbcTemplate;

public class BulkAddToContainerCommand implements ICommand {
    private JdbcTemplate template;
    private Container loadContainer;
    private List<Long> objects;
    /**
     * Total count of selected objects, including deleted ones; compared with countWithoutDeleted
     * to get the number reported as deleted.
     */
    private int countWithDeleted;
    /**
     * Count of selected objects without deleted ones; objects.size() is subtracted from it to get
     * the number reported as not added.
     */
    private int countWithoutDeleted;
    private NewBasicEntityGridPanel gridPanel;
    private ContainerUtil containerUtil;

    public BulkAddToContainerCommand(JdbcTemplate template, Container loadContainer, List<Long> objects, int countWithDeleted, int countWithoutDeleted, NewBasicEntityGridPanel gridPanel, ContainerUtil containerUtil) {
        this.template = template;
        this.loadContainer = loadContainer;
        this.objects = objects;
        this.countWithDeleted = countWithDeleted;
        this.countWithoutDeleted = countWithoutDeleted;
        this.gridPanel = gridPanel;
        this.containerUtil = containerUtil;
    }

    @Override
    public void execute() {
        // Sends one INSERT per id in objects, each pairing that id with the same container id. The
        // batch size equals the list size, so an empty list sends no rows.
        template.batchUpdate("INSERT INTO CONTAINER_OBJECT(FKCONTAINEROBJECTCONT_ID,OBJECT_ID) VALUES (?,?)",
                new BatchPreparedStatementSetter() {
                    @Override
                    public void setValues(PreparedStatement ps, int i) throws SQLException {
                        ps.setLong(1, loadContainer.getId());
                        ps.setLong(2, objects.get(i));
                    }

                    @Override
                    public int getBatchSize() {
                        return objects.size();
                    }
                });
        // The grid is refreshed after the insert so that it reads the newly added rows.
        gridPanel.processRefresh();
        // Example: countWithDeleted 10, countWithoutDeleted 8 and 5 ids give an added message of
        // 5, a not-added message of 3 (8 minus 5) and a deleted message of 2 (10 minus 8). Each
        // message is shown only when its count is positive.
        if (objects.size() != 0) {
            containerUtil.containerMessagesUtil.showContainerAddedObjectsFeedback(objects.size());
        }
        if (countWithoutDeleted - objects.size() > 0) {
            containerUtil.containerMessagesUtil.showContainerNotAddedObjectsFeedback(countWithoutDeleted - objects.size());
        }
        if (countWithDeleted - countWithoutDeleted > 0) {
            containerUtil.containerMessagesUtil.showContainerDeletedObjectsFeedback(countWithDeleted - countWithoutDeleted);
        }
    }
}
