// Stand-in for the upload service library's 4.x UploadInfo (only 3.3 is served): which upload a
// callback is about.
package net.gotev.uploadservice.data;

public class UploadInfo {
    private final String uploadId;

    public UploadInfo(String uploadId) { this.uploadId = uploadId; }

    public String getUploadId() { return uploadId; }
}
