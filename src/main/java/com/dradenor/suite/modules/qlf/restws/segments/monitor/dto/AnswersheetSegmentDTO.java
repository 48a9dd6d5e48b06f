package com.dradenor.suite.modules.qlf.restws.segments.monitor.dto;

import com.dradenor.suite.modules.restws.segments.dto.EntitySegmentDTO;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The Class AnswersheetSegmentDTO. This class is responsible for containing the data which will be served as xml
 * document.
 */
@XmlRootElement(name = "qlfSegment")
public class AnswersheetSegmentDTO extends EntitySegmentDTO<AnswersheetTableInfo> {

    /**
     * The table info is serialized under the element name "assessmentSegment".
     */
    @XmlElement(name = "assessmentSegment")
    private AnswersheetTableInfo answersheetTableInfo;

    @Override
    public void setSegmentTableInfo(AnswersheetTableInfo segmentTableInfo) {
        answersheetTableInfo = segmentTableInfo;

    }

    @Override
    public AnswersheetTableInfo getSegmentTableInfo() {
        return answersheetTableInfo;
    }

}
