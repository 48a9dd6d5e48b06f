package com.dradenor.suite.adapter.vsm.ws.groups.initialization;

import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;

import org.springframework.beans.factory.annotation.Required;
import org.springframework.http.HttpMethod;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;

/**
 * Checks if SLMAUTH REST resource is available and, once it is, starts
 * account group creation on VSM side.
 * <p/>
 * <p/>
 * Scheduled by {@link VsmAccountGroupCreationStarter} when VSM is used and
 * account group synchronization hasn't been performed yet.
 * <p/>
 */
public class SlmAuthRestResourceScanner implements Runnable {
    private static Logger logger = Log.getLogger(SlmAuthRestResourceScanner.class);

    private VsmAccountGroupCreator vsmAccountGroupCreator;
    private RestTemplate restTemplate;
    private String restAuthUri;
    //group creation is executed only once
    private volatile boolean restResourceIsNotUsed = true;

    /** {@inheritDoc} **/
    @Override
    public void run() {
        logger.info("Scan for resource availability by URI {}", restAuthUri);
        // The flag is checked first so that after a successful creation no further GET is sent;
        // the future keeps firing until cancelled, so each later run only logs.
        if (restResourceIsNotUsed && isSlmAuthRestResourceAvailable()) {
            logger.info("Resource {} is now available", restAuthUri);
            // Cleared before creation starts, so a failing or slow creation is never started again
            // by a later run of this scanner.
            restResourceIsNotUsed = false;

            vsmAccountGroupCreator.createAccountGroupsOnVsm();
        }
    }

    private boolean isSlmAuthRestResourceAvailable() {
        try {
            // Any response without a client exception counts as available; null callback and
            // extractor mean the body is ignored.
            restTemplate.execute(restAuthUri, HttpMethod.GET, null, null);
            return true;
        } catch (RestClientException e) {
            // Connection failures and error statuses both land here and mean "try again on the
            // next run".
            return false;
        }
    }

    /**
     * Sets up VSM group creator dependency.
     *
     * @param vsmAccountGroupCreator group creator
     * @see VsmAccountGroupCreator
     */
    @Required
    public void setVsmAccountGroupCreator(final VsmAccountGroupCreator vsmAccountGroupCreator) {
        this.vsmAccountGroupCreator = vsmAccountGroupCreator;
    }

    /**
     * Sets up REST template dependency.
     *
     * @param restTemplate spring rest template
     */
    @Required
    public void setRestTemplate(final RestTemplate restTemplate) {
        this.restTemplate = restTemplate;
    }

    /**
     * Sets up URI to resource to be verified by scanner.
     *
     * @param restAuthUri rest URI
     */
    @Required
    public void setRestAuthUri(final String restAuthUri) {
        this.restAuthUri = restAuthUri;
    }
}
