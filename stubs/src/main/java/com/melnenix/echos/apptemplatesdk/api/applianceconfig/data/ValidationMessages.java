// Stand-in for ValidationMessages of the Melnenix Echos app template SDK
// (com.melnenix.echos.apptemplatesdk.api.applianceconfig.data), which no registry serves: collects
// the errors a validator reports.
package com.melnenix.echos.apptemplatesdk.api.applianceconfig.data;

import java.util.ArrayList;
import java.util.List;

public class ValidationMessages {

    private final List<ValidationMessage> errors = new ArrayList<ValidationMessage>();

    public void addError(ValidationMessage error) {
        errors.add(error);
    }

    public List<ValidationMessage> getErrors() {
        return errors;
    }
}
