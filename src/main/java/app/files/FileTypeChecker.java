/*
 * A message type check that is true only for the five listed type codes and false for any other
 * value.
 */
package app.files;

public class FileTypeChecker {

    // Sent image, video, audio, voice and file messages carry a file to upload.
    public static boolean isUploadType(int type) {
        return type == 2 || type == 5 || type == 9 || type == 11 || type == 13;
    }
}
