// Stand-in for the audio recorder library's AudioChunk: a run of 16-bit samples.
package recorder;

public class AudioChunk {
    private final short[] samples;

    AudioChunk(short[] samples) {
        this.samples = samples;
    }

    public int maxAmplitude() {
        int max = 0;
        for (short s : samples) max = Math.max(max, Math.abs(s));
        return max;
    }
}
