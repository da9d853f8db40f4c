// Stand-in for the audio recorder library's Recorder: no microphone here, so it writes a WAV of silence
// (8 kHz, mono, 16-bit) as long as the recording lasted.
package recorder;

import android.os.SystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class Recorder {
    private static final int RATE = 8000;

    private final PullTransport transport;
    private final File file;
    private long startTime = -1;

    Recorder(PullTransport transport, File file) {
        this.transport = transport;
        this.file = file;
    }

    public void startRecording() {
        startTime = SystemClock.elapsedRealtime();
    }

    public void stopRecording() throws IOException {
        if (startTime < 0) return;
        short[] samples = new short[(int) ((SystemClock.elapsedRealtime() - startTime) * RATE / 1000)];
        startTime = -1;
        // The whole recording reaches the listener as a single chunk once recording stops, whereas
        // the library's pull transport keeps handing chunks to the listener while recording is
        // still running.
        if (transport.listener != null) transport.listener.onAudioChunkPulled(new AudioChunk(samples));
        int dataLen = samples.length * 2;
        ByteBuffer wav = ByteBuffer.allocate(44 + dataLen).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes()).putInt(36 + dataLen).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(RATE).putInt(RATE * 2)
                .putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(dataLen);
        for (short s : samples) wav.putShort(s);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(wav.array());
        }
    }
}
