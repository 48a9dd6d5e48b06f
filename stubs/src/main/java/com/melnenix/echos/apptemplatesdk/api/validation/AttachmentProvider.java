// Stand-in for AttachmentProvider of the Melnenix Echos app template SDK
// (com.melnenix.echos.apptemplatesdk.api.validation), which no registry serves: handed to
// validators; this code calls none of its members.
package com.melnenix.echos.apptemplatesdk.api.validation;

public interface AttachmentProvider {
}
