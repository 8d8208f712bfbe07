package r;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

/** Stand-in for the recorder library: a() gives a recorder of the microphone (AudioRecord) into a 16-bit mono WAV file. */
public final class e_2 {
    private static final int RATE = 16000;

    public static h_2 a(final f_2.b transport, final File file) {
        return new h_2() {
            private volatile boolean started, stopped;

            @Override
            public synchronized void b() {
                if (started || stopped) return;
                started = true;
                transport.executor.execute(this::record);
            }

            @Override
            public void a() {
                stopped = true;
            }

            private void record() {
                int size = AudioRecord.getMinBufferSize(RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
                AudioRecord recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, RATE,
                        AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size);
                try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
                    out.setLength(0);
                    out.write(new byte[44]);
                    recorder.startRecording();
                    byte[] buffer = new byte[size];
                    while (!stopped) {
                        int read = recorder.read(buffer, 0, size);
                        if (read <= 0) continue;
                        out.write(buffer, 0, read);
                        transport.listener.a(new r.b(Arrays.copyOf(buffer, read)));
                    }
                    recorder.stop();
                    int length = (int) out.length() - 44;
                    ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
                    header.put("RIFF".getBytes()).putInt(36 + length).put("WAVEfmt ".getBytes())
                            .putInt(16).putShort((short) 1).putShort((short) 1).putInt(RATE).putInt(RATE * 2)
                            .putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(length);
                    out.seek(0);
                    out.write(header.array());
                } catch (IOException | RuntimeException e) {
                    e.printStackTrace();
                } finally {
                    recorder.release();
                }
            }
        };
    }
}
