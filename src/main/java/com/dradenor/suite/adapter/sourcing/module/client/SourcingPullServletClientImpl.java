/*
 * Pulls every sourcing record for one supplier by following the paged REST API. It sets the
 * session on the shared rest client, fetches the first page, and then follows each page's "next"
 * link. From that link it takes the offset and limit and asks for the next page. Each page's
 * records are turned into SourcingDTOs and appended to one account DTO. A failure while paging
 * aborts the whole pull with an IllegalStateException.
 */
package com.dradenor.suite.adapter.sourcing.module.client;

import com.dradenor.suite.adapter.sourcing.dto.RFx;
import com.dradenor.suite.adapter.sourcing.dto.RFxData;
import com.dradenor.suite.adapter.sourcing.dto.SourcingAccountDTO;
import com.dradenor.suite.adapter.sourcing.dto.SourcingDTO;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;

public class SourcingPullServletClientImpl implements ISourcingPullServletClient{

    private static Logger log = Log.getLogger(SourcingPullServletClientImpl.class);

    @Autowired
    private SourcingRestClient sourcingRestClient;

    @Override
    public SourcingAccountDTO pullSourcing(String accountUuid, String supplierVsmId, String sessionId) {
        log.info(String.format("SourcingPullServletClientImpl::pullSourcing(accountUuid='%s', supplierVsmId='%s')", accountUuid, supplierVsmId));

        // The session id is a field on the injected rest client, so it is set before every request
        // of this pull.
        sourcingRestClient.setSessionId(sessionId);

        SourcingAccountDTO sourcingAccountDTO = new SourcingAccountDTO();
        sourcingAccountDTO.setAccountUuid(accountUuid);

        // The first page is requested without offset or limit, leaving paging to the server's
        // defaults.
        RFx rfx = sourcingRestClient.getRFx(accountUuid, supplierVsmId);

        fillSourcingAccountDto(rfx, sourcingAccountDTO, supplierVsmId);

        // Stops when a page has no next link; each loop pass replaces rfx, so the check reads the
        // newest page.
        while(StringUtils.isNotEmpty(rfx.getNext())) {
            try {
                URL nextURL = new URL(rfx.getNext());
                String query = nextURL.getQuery();

                // Example: a next query "offset=50&limit=25" yields offset "50" and limit "25",
                // which are passed on as strings.
                String offset = getParamValue("offset", query);
                String limit = getParamValue("limit", query);

                rfx = sourcingRestClient.getRFx(accountUuid, supplierVsmId, offset, limit);
                fillSourcingAccountDto(rfx, sourcingAccountDTO, supplierVsmId);
            } catch (Exception e) {
                log.warn("Can't get next page of sourcing objects " + rfx.getNext(), e);
                throw new IllegalStateException("Can't get next page of sourcing objects " + rfx.getNext(), e);
            }
        }

        return sourcingAccountDTO;
    }

    /**
     * Splits the query on "&" and then on "="; the key is matched case-insensitively. Pairs
     * without exactly one "=" are skipped, so "a=b=c" or a bare "flag" never match. A missing key
     * returns null, which the rest client treats as no parameter.
     */
    private String getParamValue(String paramKey, String query) {
        for (String parameter : query.split("&")) {
            String[] paramAndValue = parameter.split("=");

            if ((paramAndValue.length == 2 && paramKey.equalsIgnoreCase(paramAndValue[0]))) {
                return paramAndValue[1];
            }
        }

        return null;
    }

    /**
     * A page with null or empty data adds nothing; otherwise each record becomes one SourcingDTO,
     * keeping page order.
     */
    private void fillSourcingAccountDto(RFx rfx, SourcingAccountDTO sourcingAccountDTO, String supplierVsmId) {
        if (CollectionUtils.isNotEmpty(rfx.getData())) {
            List<SourcingDTO> sourcings = new ArrayList<SourcingDTO>();

            for (RFxData rfxData : rfx.getData()) {
                SourcingDTO sourcingDTO = new SourcingDTO();
                sourcingDTO.setAccountUuid(sourcingAccountDTO.getAccountUuid());
                sourcingDTO.setTitle(rfxData.getName());
                sourcingDTO.setType(rfxData.getType());
                sourcingDTO.setStyle(rfxData.getStyle());
                sourcingDTO.setOpenTime(rfxData.getStartDate());
                sourcingDTO.setCloseTime(rfxData.getEndDate());
                sourcingDTO.setSupplierVsmId(supplierVsmId);

                // Category is optional; without it the material group id stays null.
                if (rfxData.getCategory() != null) {
                    sourcingDTO.setMaterialGroupVsmId(rfxData.getCategory().getVsmMasterId());
                }

                sourcingDTO.setLink(rfxData.getWebpage());

                sourcingDTO.setStatus(rfxData.getStatus());

                sourcings.add(sourcingDTO);
            }

            // Appends to the account's list, so records from all pages accumulate in request
            // order.
            sourcingAccountDTO.getSourcings().addAll(sourcings);
        }
    }
}
