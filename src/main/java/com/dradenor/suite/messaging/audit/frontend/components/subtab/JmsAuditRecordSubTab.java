/*
 * Builds a read-only form sub tab for one JMS audit record. The left chapter shows its header
 * fields. The right chapter shows a grid fed by the injected Hibernate data source, restricted by
 * the injected path callback with this record as child, plus a parent selector when the record has
 * a parent. A wide chapter below shows the message content as indented XML. Both injected beans
 * must be set before initControlContainer runs, and opening a grid row other than this record
 * loads that record and opens it in a new tab.
 */
package com.dradenor.suite.messaging.audit.frontend.components.subtab;

import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.controls.select.single.CEntitySingleSelect;
import com.dradenor.suite.frontend.model.components.subtab.AbstractBasicEntitySubTab;
import com.dradenor.suite.kernel.hibernate.datasource.HibernateDataSource;
import com.dradenor.suite.kernel.hibernate.datasource.IdEntity;
import com.dradenor.suite.kernel.hibernate.datasource.PathToRootRestrictionCallback;
import com.dradenor.suite.kernel.hibernate.datasource.projection.DefaultHibernateDataSourceColumn;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.messaging.audit.domain.JmsAuditRecord;
import com.dradenor.suite.messaging.audit.frontend.controls.select.single.JmsAuditRecordSingleSelectImpl;
import com.dradenor.suite.messaging.audit.util.MessageUtil;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.holder.relativity.SimpleRelatedObjectHolder;
import com.dradenor.suite.view.controls.grid.CGrid;
import com.dradenor.suite.view.controls.grid.CGridImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.chapter.CChapterImpl;
import com.dradenor.suite.view.controls.layout.chapter.CMChapter;
import com.dradenor.suite.view.controls.layout.chapter.extensible.CExtensibleControlsChapterImpl;
import com.dradenor.suite.view.controls.layout.singlecolumn.CSingleColumnLayoutImpl;
import com.dradenor.suite.view.controls.layout.twincolumns.CDoubleColumnsLayoutImpl;
import com.dradenor.suite.view.controls.separator.CSeparatorImpl;
import com.dradenor.suite.view.controls.text.CTextField;
import com.dradenor.suite.view.controls.text.CTextFieldImpl;
import com.dradenor.suite.view.controls.text.area.CTextArea;
import com.dradenor.suite.view.controls.text.area.CTextAreaImpl;
import com.dradenor.suite.view.model.common.mode.BoxMode;
import com.dradenor.suite.view.model.components.grid.datasource.DSGrid;
import com.dradenor.suite.view.model.components.grid.datasource.DSGridRow;
import com.dradenor.suite.view.model.components.grid.datasource.DefaultDSGridColumn;
import com.dradenor.suite.view.model.components.grid.datasource.IDSGridColumn;
import com.dradenor.suite.view.model.components.subtab.SubTab;
import com.dradenor.suite.view.utils.captionmapper.MetadataCaptionMapper;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.XMLConstants;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.wicket.model.Model;
import org.apache.wicket.model.PropertyModel;

/**
 * JmsAuditRecord masterData {@link SubTab}
 */
public class JmsAuditRecordSubTab extends AbstractBasicEntitySubTab<JmsAuditRecord> {

    /**
     * Logger
     */
    private static Logger log = Log.getLogger(JmsAuditRecordSubTab.class);

    /**
     * Grid of JmsAuditRecords
     */
    private DSGrid jmsAuditRecordDSGrid;

    /**
     * Injected through setDatasourse; it must be non-null when initControlContainer runs, or
     * building the grid fails.
     */
    private HibernateDataSource datasourse;

    /**
     * Injected through its setter; initControlContainer sets its child to the current record and
     * installs it on the data source.
     */
    private PathToRootRestrictionCallback pathToRootRestrictionCallBack;

    private CEntitySingleSelect jmsAuditRecordSingleSelect;

    /**
     * The grid shows this attribute path as its first column and name as its second.
     */
    private String code = "jmsAuditRecord#messageId";

    private String name = "jmsAuditRecord#topicName";

    /**
     * Loads the full record by id when a grid row is opened.
     */
    @Operator(JmsAuditRecord.class)
    private Loader<JmsAuditRecord> loader;

    /**
     * Steps run in a fixed order: the restriction callback is given its child and installed before
     * the visible columns are set and refresh loads the rows, so the first load already uses the
     * restriction.
     */
    protected void initControlContainer() {
        CMAutoControlsContainer<CMControl> controlsContainer = new CSingleColumnLayoutImpl();
        setControlContainer(controlsContainer);
        CMAutoControlsContainer<CMControl> generalInfoContainer = new CDoubleColumnsLayoutImpl();
        generalInfoContainer.setLabelKey("subtab.mctMeasure.masterData.generalInfoContainer");
        controlsContainer.addControl(generalInfoContainer);
        CMChapter<CMControl> leftGeneralInfoChapter = new CChapterImpl();
        generalInfoContainer.addControl(leftGeneralInfoChapter);
        CTextField<String> messageIdField = new CTextFieldImpl();
        messageIdField.setLabelKey("formPanel.jmsAuditRecord.messageId");
        messageIdField.bindToDomainObject("messageId");
        leftGeneralInfoChapter.addControl(messageIdField);
        CTextField<String> correlationIdField = new CTextFieldImpl();
        correlationIdField.setLabelKey("formPanel.jmsAuditRecord.correlationId");
        correlationIdField.bindToDomainObject("correlationId");
        leftGeneralInfoChapter.addControl(correlationIdField);
        CTextField<String> topicNameField = new CTextFieldImpl();
        topicNameField.setLabelKey("formPanel.jmsAuditRecord.topicName");
        topicNameField.bindToDomainObject("topicName");
        leftGeneralInfoChapter.addControl(topicNameField);
        CTextField<String> eventTypeField = new CTextFieldImpl();
        eventTypeField.setLabelKey("formPanel.jmsAuditRecord.eventType");
        eventTypeField.bindToDomainObject("eventType");
        leftGeneralInfoChapter.addControl(eventTypeField);      
        CTextField<String> createDateField = new CTextFieldImpl();
        createDateField.setLabelKey("formPanel.jmsAuditRecord.createDate");
        // The date is formatted anew on every read instead of being bound, so the field always
        // shows the current record's create date in the audit format.
        createDateField.setModel(new Model<String>() {
            @Override
            public String getObject() {
                return MessageUtil.createJmsAuditDateFormat().format(JmsAuditRecordSubTab.this.getObject().getCreateDate());
            }
        });
        leftGeneralInfoChapter.addControl(createDateField);
        CTextField<String> producedIdField = new CTextFieldImpl();
        producedIdField.setLabelKey("formPanel.jmsAuditRecord.producerId");
        producedIdField.bindToDomainObject("producerId");
        leftGeneralInfoChapter.addControl(producedIdField);
        CTextField<String> replyToField = new CTextFieldImpl();
        replyToField.setLabelKey("formPanel.jmsAuditRecord.replyTo");
        replyToField.bindToDomainObject("replyTo");
        leftGeneralInfoChapter.addControl(replyToField);
        // The separator goes between the left and right chapters of the two-column layout.
        generalInfoContainer.addControl(new CSeparatorImpl());
        CMChapter<CMControl> rightGeneralInfoChapter = new CChapterImpl();
        generalInfoContainer.addControl(rightGeneralInfoChapter);     
        jmsAuditRecordDSGrid = new DSGrid(true, null, datasourse);
        jmsAuditRecordDSGrid.setPresentationDataMode(DSGrid.PresentationMode.EXPANDED);
        // The current record becomes the callback's child, so the rows the grid shows depend on
        // this record.
        pathToRootRestrictionCallBack.setChild(getObject());
        datasourse.setRestrictionsCriteriaCallback(pathToRootRestrictionCallBack);
        List<IDSGridColumn> visibleGridColumns = new ArrayList<IDSGridColumn>();
        for (String attributeName : getGridVisibleColumns()) {
            // Each attribute path serves as both the grid column id and the Hibernate column
            // projection.
            visibleGridColumns.add(new DefaultDSGridColumn(attributeName,
                    new DefaultHibernateDataSourceColumn(attributeName)));
        }
        jmsAuditRecordDSGrid.setVisibleColumns(visibleGridColumns);
        jmsAuditRecordDSGrid.setCaptionMapper(new MetadataCaptionMapper());
        // Refresh runs only after the restriction, columns and caption mapper are in place.
        jmsAuditRecordDSGrid.refresh();
        CGrid jmsAuditRecordGrid = new CGridImpl();
        jmsAuditRecordGrid.setObjectToModel(jmsAuditRecordDSGrid);
        jmsAuditRecordGrid.setLabelKey("formPanel.jmsAuditRecord.structure");
        ICommand openCommand = new ICommand() {
            public void execute() {
                // Only the first selected row is opened; nothing happens with an empty selection.
                if (CollectionUtils.isNotEmpty(jmsAuditRecordDSGrid.getSelectedRows())) {
                    DSGridRow selectedRow = jmsAuditRecordDSGrid.getSelectedRows().get(0);
                    Long selectedRecordId = ((IdEntity) selectedRow.getObject()).getId();
                    // Opening the row of the record already shown is ignored, so the same record
                    // is not reopened; the record is loaded by id because the row only provides an
                    // IdEntity.
                    if (!selectedRecordId.equals(getObject().getId())) {
                        JmsAuditRecord selectedRecord = loader.load(selectedRecordId);
                        openAndEditReferencedDomainObjectInNextTab(selectedRecord, "jmsAuditRecordFormPanel");
                    }
                }
            }
        };
        jmsAuditRecordDSGrid.addOpening(openCommand);
        rightGeneralInfoChapter.addControl(jmsAuditRecordGrid);
        // A record without a parent gets no parent selector.
        if (getObject().getParent() != null) {
            jmsAuditRecordSingleSelect = new JmsAuditRecordSingleSelectImpl();
            jmsAuditRecordSingleSelect.bindToDomainObject("parent");
            jmsAuditRecordSingleSelect.setLabelKey("formPanel.jmsAuditRecord.parent");
            jmsAuditRecordSingleSelect.setModel(new PropertyModel(getObject(), "parent"));
            // The related object holder points at the parent's code through the path
            // "parent.code".
            jmsAuditRecordSingleSelect.setRelatedObjectHolder(new SimpleRelatedObjectHolder<JmsAuditRecord>(getObject(), "parent.code"));
            rightGeneralInfoChapter.addControl(jmsAuditRecordSingleSelect);
        }
        CMChapter<CMControl> contentChapter = new CExtensibleControlsChapterImpl();
        contentChapter.setLabelKey("formPanel.jmsAuditRecord.content.chapterTitle");
        controlsContainer.addControl(contentChapter);

        CTextArea<String> contentField = new CTextAreaImpl();
        // The content is formatted on each read; prettyFormat returns the raw text when it is not
        // well-formed XML.
        contentField.setModel(new Model<String>() {
            @Override
            public String getObject() {
                return prettyFormat(JmsAuditRecordSubTab.this.getObject().getContent(), 2);
             }
        });       
        contentField.setLabelKey("formPanel.jmsAuditRecord.content");
        contentChapter.addControl(contentField, CMChapter.ControlViewMode.WIDE);

    }

    /**
     * @return - fields of AuditRecords
     */
    private List<String> getGridVisibleColumns() {
        // The column order is code, then name, and it matches the order of the grid columns.
        return Arrays.asList(code, name);
    }

    /**
     * @return the pathToRootRestrictionCallBack
     */
    public PathToRootRestrictionCallback getPathToRootRestrictionCallBack() {
        return pathToRootRestrictionCallBack;
    }

    /**
     * @param pathToRootRestrictionCallBack - the pathToRootRestrictionCallBack to set
     */
    public void setPathToRootRestrictionCallBack(PathToRootRestrictionCallback pathToRootRestrictionCallBack) {
        this.pathToRootRestrictionCallBack = pathToRootRestrictionCallBack;
    }

    /**
     * @return the datasourse
     */
    public HibernateDataSource getDatasourse() {
        return datasourse;
    }

    /**
     * @param datasourse - the datasourse to set
     */
    public void setDatasourse(HibernateDataSource datasourse) {
        this.datasourse = datasourse;
    }

    /**
     * Always uses {@link BoxMode#VIEW}, whatever mode is requested
     */
    @Override
    public SubTab setBoxMode(BoxMode boxMode) {
        // Whatever mode is passed in, the sub tab is read-only.
        return super.setBoxMode(BoxMode.VIEW);
    }

    /**
     * Reformats XML text through an identity Transformer, with each nesting level indented by
     * indent spaces (2 here). Any exception, including malformed XML or a null input that makes
     * the StringReader throw, is logged and the input is returned unchanged, so callers always get
     * some text back.
     */
    private static String prettyFormat(String input, int indent) {
        try {
            Source xmlInput = new StreamSource(new StringReader(input));
            StreamResult xmlOutput = new StreamResult(new StringWriter());
            TransformerFactory transformerFactory = TransformerFactory.newInstance();
            // block external DTDs and stylesheets referenced by the message content
            try {
                // A factory that rejects these attributes throws IllegalArgumentException; this is
                // logged and formatting goes on without the restriction.
                transformerFactory.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD, "");
                transformerFactory.setAttribute(XMLConstants.ACCESS_EXTERNAL_STYLESHEET, "");
            } catch (IllegalArgumentException e) {
                log.error(e.getMessage(), e);
            }
            Transformer transformer = transformerFactory.newTransformer();
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            // OutputKeys.INDENT only turns indentation on; this vendor property sets its width.
            transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", String.valueOf(indent));
            transformer.transform(xmlInput, xmlOutput);
            // newTransformer() without a stylesheet copies the input as is, so only whitespace and
            // the XML declaration differ from the source.
            return xmlOutput.getWriter().toString();
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            return input;
        }
    }
}
