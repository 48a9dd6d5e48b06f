package com.ibm.melnenix.ssm.service.v10_1_0_0.type.result;

import com.ibm.melnenix.ssm.service.v10_1_0_0.type.OAuthUserToken;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Contains a list of oauth user token.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "oAuthUserTokenResults", propOrder = {"oauthUserTokens"})
public class OAuthUserTokenResults extends Results {

    // The XML type name starts "oAuth" while the field and element start "oauth"; renaming either
    // changes the wire format.
    protected OauthUserTokens oauthUserTokens;

    /**
     * Gets the value of the oauthUserTokens property.
     * 
     * @return
     *     possible object is
     *     {@link OAuthUserTokenResults.OauthUserTokens }
     *     
     */
    public OauthUserTokens getOauthUserTokens() {
        return oauthUserTokens;
    }

    /**
     * Sets the value of the oauthUserTokens property.
     * 
     * @param value
     *     allowed object is
     *     {@link OAuthUserTokenResults.OauthUserTokens }
     *     
     */
    public void setOauthUserTokens(OauthUserTokens value) {
        this.oauthUserTokens = value;
    }

    /**
     * Collection of oauthUserTokens retrieved.
     * 
     *  
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = "oauthUserToken")
    public static class OauthUserTokens {

        /**
         * Each entry is written as a repeated oauthUserToken element, in list order.
         */
        protected List<OAuthUserToken> oauthUserToken;

        /**
         * Gets the value of the oauthUserToken property.
         * 
         */
        public List<OAuthUserToken> getOauthUserToken() {
            // Lazily created so the getter never returns null; callers fill the returned list,
            // which is stored here, since there is no setter.
            if (oauthUserToken == null) {
                oauthUserToken = new ArrayList<OAuthUserToken>();
            }
            return this.oauthUserToken;
        }

    }

}
