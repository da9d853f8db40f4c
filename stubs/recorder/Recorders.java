// Stand-in for the audio recorder library's Recorders factory.
package recorder;

import java.io.File;

public class Recorders {
    public static Recorder create(PullTransport transport, File file) {
        return new Recorder(transport, file);
    }
}
