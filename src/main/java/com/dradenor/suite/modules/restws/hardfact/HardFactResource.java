/*
 * JAX-RS resource under /hardfacts that serves hard fact types: one type by id, a search over
 * types, and a downloadable ZIP import template for a single type. getItem and search defer to the
 * superclass, while executeGetItem and executeSearch supply the data source and DTO classes. To
 * build a template, the resource loads the type, takes the "HFC" import definition from the
 * registry, and builds a DynamicImportConfiguration whose columns are filtered by
 * HardFactImportColumnsValidator. It then zips the marshalled configuration XML together with a
 * CSV file that holds only the header row. Spring injects the dependencies into this @Configurable
 * class, and the loader is filled through @Operator.
 */
package com.dradenor.suite.modules.restws.hardfact;

import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.kernel.exception.business.NoSuchObjectException;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.hardfact.domain.HardFactType;
import com.dradenor.suite.modules.hardfact.importdefinition.HFCsvImportDefinition;
import com.dradenor.suite.modules.impexp.imp.config.ImportDefinitionRegistry;
import com.dradenor.suite.modules.impexp.imp.config.dynamic.CsvDynamicConfigurationData;
import com.dradenor.suite.modules.impexp.imp.config.dynamic.CsvDynamicImportColumn;
import com.dradenor.suite.modules.impexp.imp.config.dynamic.DynamicImportConfiguration;
import com.dradenor.suite.modules.impexp.imp.config.dynamic.ImpExpUnmarshaller;
import com.dradenor.suite.modules.impexp.imp.datasource.IImportColumn;
import com.dradenor.suite.modules.impexp.imp.datasource.csv.CsvFileColumn;
import com.dradenor.suite.modules.impexp.imp.util.ZipFileUtils;
import com.dradenor.suite.modules.restws.core.datasource.RestHibernateDataSource;
import com.dradenor.suite.modules.restws.core.dto.EntityList;
import com.dradenor.suite.modules.restws.core.resources.AbstractResource;
import com.dradenor.suite.modules.restws.core.util.ContentDispositionUtil;
import com.dradenor.suite.modules.restws.hardfact.dto.HardFactTypeSearch;
import com.dradenor.suite.modules.restws.hardfact.dto.HardFactTypeSearchList;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;
import java.util.zip.ZipOutputStream;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Response;
import javax.xml.bind.JAXBException;

import org.apache.commons.lang.RandomStringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.beans.factory.annotation.Qualifier;

/**
 * Service for HFC functionality.
 */
@Path("/hardfacts")
@Configurable
public class HardFactResource extends AbstractResource {

    protected final Logger logger = Log.getLogger(getClass());

    /**
     * Entry names inside the template ZIP: the configuration XML and the header-only CSV.
     */
    private static final String CONFIGURATION_FILE_NAME = "configurationHFC.xml";
    private static final String CSV_HEADER_FILE = "dataHFC.csv";

    @Autowired
    private ImportDefinitionRegistry importDefinitionRegistry;
    @Autowired
    private HardFactImportColumnsValidator validator;
    @Autowired
    @Qualifier("hardFactMarshaller")
    private ImpExpUnmarshaller marschaller;

    @Operator(HardFactType.class)
    private Loader<HardFactType> hardFactTypeLoader;

    @Autowired
    @Qualifier("hardFactTypeRestDataSource")
    private RestHibernateDataSource hardFactTypeDataSource;

    @Autowired
    @Qualifier("hardFactTypeDetailsRestDataSource")
    private RestHibernateDataSource hardFactTypeDetailsDataSource;

    @Override
    protected Class getProtectedObjectClass() {
        return HardFactType.class;
    }

    @Override
    protected Response executeGetItem(String itemId) {
        // The item is looked up in the details data source by the key "hfHardFactType#id" and cast
        // to the REST DTO. The DTO shares its simple name with the domain HardFactType, so it has
        // to be fully qualified.
        com.dradenor.suite.modules.restws.hardfact.dto.HardFactType hardFactType =
                (com.dradenor.suite.modules.restws.hardfact.dto.HardFactType) doGetItem(hardFactTypeDetailsDataSource,
                        "hfHardFactType#id", itemId, com.dradenor.suite.modules.restws.hardfact.dto.HardFactType.class);
        // Links are attached to the DTO under the "import_template" relation before it is passed
        // to generateResponse.
        getRestLinkService().addRestResourceLinks(HardFactResourceConstants.HARDFACT_TYPE_FULL_REL, hardFactType,
                createResourceContext(hardFactTypeDetailsDataSource));
        return generateResponse(hardFactType);
    }

    @Override
    @GET
    @Path("/types/type/{resourceId}")
    @Produces({"application/xml", "application/json"})
    public Response getItem(@QueryParam("userId") String userLogin, @PathParam("resourceId") String hardFactId) {
        return super.getItem(userLogin, hardFactId);
    }

    @Override
    @GET
    @Path("/types/search")
    @Produces({"application/xml", "application/json"})
    public Response search(@QueryParam("userId") String userLogin) {
        return super.search(userLogin);
    }

    @GET
    @Path("/types/zip/{hardFactTypeId}")
    @Produces({"application/zip"})
    public Response getZip(@QueryParam("userId") String userLogin, @PathParam("hardFactTypeId") Long hardFactTypeId) {
        // The one-element array carries the result out of the anonymous ICommand, because captured
        // locals must be effectively final. If the command never runs, response[0] stays null and
        // null is returned.
        final Response[] response = new Response[1];
        runWithAuthenticationAndChecks(userLogin, new ICommand() {
            @Override
            public void execute() {
                response[0] = prepareHardFactZipResponce(hardFactTypeId).build();
            }
        });
        return response[0];
    }

    private Response.ResponseBuilder prepareHardFactZipResponce(Long hardFactTypeId) {
        Response.ResponseBuilder responseBuilder;

        HardFactType hardFactType = null;
        try {
            // A missing type is logged as a warning and answered with 400 BAD_REQUEST, not 404. A
            // loader that returns null leads to the same response.
            hardFactType = hardFactTypeLoader.load(hardFactTypeId);
        } catch (NoSuchObjectException ex) {
            logger.warn(ex.getMessage(), ex);
        }

        if (hardFactType == null) {
            responseBuilder = Response.status(Response.Status.BAD_REQUEST);
        } else {
            HFCsvImportDefinition hardFactImportDefinition =
                    (HFCsvImportDefinition) importDefinitionRegistry.getImportDefinitionById("HFC");
            DynamicImportConfiguration importConfiguration = initialyzeDynamicImportConfiguration(hardFactType,
                    hardFactImportDefinition);
            try {
                // The content-disposition header is added only on success. IOException and
                // JAXBException both produce 500 with no body.
                responseBuilder = Response.ok(prepareZipFile(importConfiguration));
                responseBuilder.header("content-disposition", buildZipAttachment(hardFactType.getCode()));
            } catch (IOException e) {
                logger.error(e.getMessage(), e);
                responseBuilder = Response.status(Response.Status.INTERNAL_SERVER_ERROR);
            } catch (JAXBException e) {
                logger.error(e.getMessage(), e);
                responseBuilder = Response.status(Response.Status.INTERNAL_SERVER_ERROR);
            }
        }
        return responseBuilder;
    }

    private String buildZipAttachment(String hardFactTypeCode) {
        String zipFileName = prepareZipFileName(hardFactTypeCode);
        return ContentDispositionUtil.buildAttachmentContentDispositionValue(zipFileName);
    }

    private DynamicImportConfiguration initialyzeDynamicImportConfiguration(HardFactType hardFactType,
                                                                            HFCsvImportDefinition hardFactImportDefinition) {
        DynamicImportConfiguration importConfiguration = new DynamicImportConfiguration();
        importConfiguration.setType(hardFactImportDefinition.getType());
        importConfiguration.setVersion(hardFactImportDefinition.getVersion());
        importConfiguration.setFileType(hardFactImportDefinition.getFileType().toString());
        importConfiguration.setDescription(hardFactImportDefinition.getDescription());
        CsvDynamicConfigurationData confData = prepareCsvImportData(hardFactImportDefinition);
        List<CsvDynamicImportColumn> columns = prepareColumns(hardFactType, hardFactImportDefinition);
        confData.setColumns(columns);
        importConfiguration.setConfigurationData(confData);
        return importConfiguration;
    }

    private String prepareZipFileName(String code) {
        // The random suffix gives a different name per download. For example, code "ENERGY" gives
        // something like hardFactType_ENERGY_a8K2pQ1z.zip.
        return String.format("hardFactType_%s_%s.zip", code, RandomStringUtils.randomAlphanumeric(8));
    }

    @Override
    protected Response executeSearch() {
        EntityList<HardFactTypeSearch> supplierList =
                doComplexSearch(hardFactTypeDataSource, HardFactTypeSearch.class, new HardFactTypeSearchList(),
                        HardFactResourceConstants.HARDFACT_TYPE_SEARCH_RESOURCE);
        return generateResponse(supplierList);
    }

    @Override
    public String getEntityName() {
        return "hfHardFactType";
    }

    private CsvDynamicConfigurationData prepareCsvImportData(HFCsvImportDefinition hardFactImportDefinition) {
        CsvDynamicConfigurationData confData = new CsvDynamicConfigurationData();
        confData.setCsvFieldSeparator(String.valueOf(hardFactImportDefinition.getCsvFieldSeparator()));
        confData.setRecordAmountCalculationMode(hardFactImportDefinition.getRecordAmountCalculationMode());
        // false is stored as null, so the flag is only ever set when it is true and is otherwise
        // left unset.
        confData.setAllowDifferentTypes(hardFactImportDefinition.isAllowDifferentTypes() ? true : null);
        return confData;
    }

    private byte[] prepareZipFile(DynamicImportConfiguration importConfiguration) throws IOException, JAXBException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ZipOutputStream zos = new ZipOutputStream(baos);

        //write configuration
        byte[] xmlBytes = marschaller.marshal(importConfiguration);
        // The configuration entry is written first and the CSV second, so the archive always holds
        // both entries in that order.
        ZipFileUtils.writeZipEntry(xmlBytes, zos, CONFIGURATION_FILE_NAME);

        //write csv file
        byte[] csvBytes = prepareCsvBytes((CsvDynamicConfigurationData) importConfiguration.getConfigurationData());
        ZipFileUtils.writeZipEntry(csvBytes, zos, CSV_HEADER_FILE);

        // Closing the ZipOutputStream writes the archive's central directory. The bytes must be
        // read only after this step, or the ZIP would be incomplete.
        zos.close();

        return baos.toByteArray();
    }

    private byte[] prepareCsvBytes(CsvDynamicConfigurationData confData) {
        StringBuffer sb = new StringBuffer();
        // Each label is followed by the separator, which leaves one trailing separator for the
        // next method to remove.
        for (CsvDynamicImportColumn column : confData.getColumns()) {
            sb.append(column.getColumnLabel());
            sb.append(confData.getCsvFieldSeparator());
        }
        // getBytes uses the platform default charset, so non-ASCII labels depend on the server's
        // locale settings.
        return getCsvHeaderStrWithoutLastSeparator(confData, sb).getBytes();
    }

    private String getCsvHeaderStrWithoutLastSeparator(CsvDynamicConfigurationData confData, StringBuffer sb) {
        // The cut uses the separator's length, so separators longer than one character work too.
        // For example, labels "Code" and "Value" with ";" give "Code;Value;" (11 chars), trimmed
        // by 1 to "Code;Value". No columns gives an empty CSV entry.
        return sb.length() > 0 ? sb.substring(0, sb.length() - confData.getCsvFieldSeparator().length()) : sb
                .toString();
    }

    private List<CsvDynamicImportColumn> prepareColumns(HardFactType hardFactType,
                                                        HFCsvImportDefinition importDefinition) {
        // The order follows the definition's getFileColumns, which fixes the order of the CSV
        // header and of the configuration columns.
        List<CsvDynamicImportColumn> columns = new LinkedList();
        for (IImportColumn importColumn : importDefinition.getFileColumns()) {
            // The cast assumes every file column of the HFC definition is a CsvFileColumn.
            if (validator.isValidColumn((CsvFileColumn) importColumn, hardFactType)) {
                columns.add(prepareColumns(importColumn));
            }
        }
        return columns;
    }

    private CsvDynamicImportColumn prepareColumns(IImportColumn importColumn) {
        // Copies only name, label and the optional flag; nothing else from the import column
        // reaches the template.
        CsvDynamicImportColumn column = new CsvDynamicImportColumn();
        column.setColumnName(importColumn.getName());
        column.setColumnLabel(importColumn.getLabel());
        column.setOptional(importColumn.isOptional());
        return column;
    }

}
