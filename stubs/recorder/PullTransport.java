// Stand-in for the audio recorder library's PullTransport: hands the pulled samples to a listener.
package recorder;

import android.content.Context;

public abstract class PullTransport {
    public interface OnAudioChunkPulledListener {
        void onAudioChunkPulled(AudioChunk chunk);
    }

    final OnAudioChunkPulledListener listener;

    PullTransport(OnAudioChunkPulledListener listener) {
        this.listener = listener;
    }

    public static class Default extends PullTransport {
        public Default(Context context, OnAudioChunkPulledListener listener) {
            super(listener);
        }
    }
}
