package com.ibm.melnenix.ssm.service.v10_1_0_0.type.result;

import com.ibm.melnenix.ssm.service.v10_1_0_0.type.Request;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Contains a set of requests.
 * 
 */
@XmlType(name = "requestResults", propOrder = {"requests"})
@XmlAccessorType(XmlAccessType.FIELD)
public class RequestResults extends Results {

    // Null omits the requests element; totalCount is written before it either way.
    protected Requests requests;

    /**
     * Gets the value of the requests property.
     * 
     * @return
     *     possible object is
     *     {@link RequestResults.Requests }
     *     
     */
    public Requests getRequests() {
        return requests;
    }

    /**
     * Sets the value of the requests property.
     * 
     * @param value
     *     allowed object is
     *     {@link RequestResults.Requests }
     *     
     */
    public void setRequests(Requests value) {
        this.requests = value;
    }

    /**
     * Collection of requests retrieved.
     * 
     *  
     */
    @XmlType(name = "", propOrder = "request")
    @XmlAccessorType(XmlAccessType.FIELD)
    public static class Requests {

        /**
         * Entries become repeated request elements, in list order.
         */
        protected List<Request> request;

        /**
         * Gets the value of the request property.
         * 
         */
        public List<Request> getRequest() {
            // Lazily created so the getter never returns null; changes to the returned list change
            // this object.
            if (request == null) {
                request = new ArrayList<Request>();
            }
            return this.request;
        }

    }

}
