/*
 * Calls the sourcing REST resource through the SSO-aware base client. It returns one page of
 * sourcing data, filtered to a supplier's participation. The session id kept here is set by the
 * caller before each pull.
 */
package com.dradenor.suite.adapter.sourcing.module.client;

import com.dradenor.suite.adapter.sourcing.dto.RFx;
import com.dradenor.suite.common.util.UrlUtils;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.restws.core.client.SsoRestClient;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Configurable;

@Configurable
public class SourcingRestClient extends SsoRestClient {

    private static Logger log = Log.getLogger(SourcingRestClient.class);

    /**
     * Mutable per-instance state: every request made through this client uses the session id set
     * last.
     */
    private String sessionId;

    public SourcingRestClient() {
    }

    public SourcingRestClient(String sessionId) {
        this.sessionId = sessionId;
    }

    protected String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }



    /**
     * Gets sourcing data by supplier VSM Id
     * @param supplierVsmId supplier VSM Id
     */
    public RFx getRFx(String userId, String supplierVsmId) {
        // Fetches the first page by passing null offset and limit.
        return getRFx(userId, supplierVsmId, null, null);
    }

    public RFx getRFx(String accountUuid, String supplierVsmId, String offset, String limit) {
        Map<String, Object> urlParams = new HashMap<String, Object>();
        // Asks for all fields plus the category's vsmMasterId, which the pull client reads as the
        // material group id.
        urlParams.put("select", "*,category{vsmMasterId}");
        // Sorts by ascending id, so offset-based pages follow one another in a fixed order.
        urlParams.put("orderBy", "+id");
        // Keeps only records whose supplier participant's organisation has the given master id,
        // which is placed inside double quotes.
        urlParams.put("where", String.format("supplierParticipants{user{organization{vsmMasterId=\"%s\"}}}", supplierVsmId));

        // The placeholders are filled from urlParams, so the query values are not concatenated
        // into the URL here.
        String sourcingParametersUrl = "?orderBy={orderBy}&where={where}&select={select}";

        // Offset and limit are added only when non-empty; null or "" leaves them out entirely.
        if (StringUtils.isNotEmpty(offset)) {
            sourcingParametersUrl += "&offset={offset}";
            urlParams.put("offset", offset);
        }

        if (StringUtils.isNotEmpty(limit)) {
            sourcingParametersUrl += "&limit={limit}";
            urlParams.put("limit", limit);
        }

        String url = UrlUtils.expandListParameters(getResourceUrl() + sourcingParametersUrl, urlParams);

        // The base client performs the GET and maps the JSON response onto RFx.
        RFx rfx = doGetApplicationJson(url, urlParams, RFx.class);
        return rfx;
    }
}
