// Stand-in for ValidationMessage of the Melnenix Echos app template SDK
// (com.melnenix.echos.apptemplatesdk.api.applianceconfig.data), which no registry serves: a plain
// bean with the members this code uses.
package com.melnenix.echos.apptemplatesdk.api.applianceconfig.data;

public class ValidationMessage {

    private String message;
    private String internalMessage;
    private ValidationMessageType severity;
    private String targetId;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getInternalMessage() {
        return internalMessage;
    }

    public void setInternalMessage(String internalMessage) {
        this.internalMessage = internalMessage;
    }

    public ValidationMessageType getSeverity() {
        return severity;
    }

    public void setSeverity(ValidationMessageType severity) {
        this.severity = severity;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }
}
