// Stand-in for the upload service library's 4.x UploadNotificationAction (only 3.3 is served):
// only used as the element type of a status config's (empty) action list.
package net.gotev.uploadservice.data;

public class UploadNotificationAction {
}
