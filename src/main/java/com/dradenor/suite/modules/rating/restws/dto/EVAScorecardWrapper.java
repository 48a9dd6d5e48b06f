/*
 * Wraps a single scorecard, or just its key, as the root element evaluation-scorecard-resource;
 * unlike the evaluation and template wrappers it does not implement IResourceResponseWrapper, and
 * JAXB uses its implicit no-argument constructor.
 */
package com.dradenor.suite.modules.rating.restws.dto;

import com.dradenor.suite.modules.restws.core.dto.AbstractRestObject;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "evaluation-scorecard-resource")
@XmlType(name = "evaluation-scorecard-resource", namespace = "http://vendor.example/suite/restws")
public class EVAScorecardWrapper extends AbstractRestObject {

    /**
     * An EVAScorecard instance is written as eva-scorecard and a plain key as eva-scorecard-key;
     * either element unmarshals into this field.
     */
    @XmlElements(value = { @XmlElement(name = "eva-scorecard", type = EVAScorecard.class),
            @XmlElement(name = "eva-scorecard-key", type = EVAScorecardKey.class) })
    private EVAScorecardKey evaScorecardKey;

    public EVAScorecardKey getEvaScorecardKey() {
        return evaScorecardKey;
    }

    public void setEvaScorecardKey(EVAScorecardKey evaScorecardKey) {
        this.evaScorecardKey = evaScorecardKey;
    }
}
