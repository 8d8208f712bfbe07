package omrecorder

import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import java.io.File
import java.io.RandomAccessFile
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.concurrent.Executor

/** Stand-in for the recorder library's recorder: it starts once and stops for good. */
interface Recorder {
    fun startRecording()

    fun stopRecording()
}

/** Stand-in for the recorder library's chunk of recorded audio. */
class AudioChunk(val bytes: ByteArray)

/** Stand-in for the recorder library's pull transport: where the recording runs and who hears each chunk. */
class PullTransport {
    interface OnAudioChunkPulledListener {
        fun onAudioChunkPulled(chunk: AudioChunk)
    }

    class Default(val executor: Executor, val listener: OnAudioChunkPulledListener)
}

/** Stand-in for the recorder library: wav() gives a recorder of the microphone (AudioRecord) into a 16-bit mono WAV file. */
object OmRecorder {
    private const val RATE = 16000

    @JvmStatic
    fun wav(transport: PullTransport.Default, file: File): Recorder = object : Recorder {
        @Volatile
        private var stopped = false
        private var started = false

        @Synchronized
        override fun startRecording() {
            if (started || stopped) return
            started = true
            transport.executor.execute { record() }
        }

        override fun stopRecording() {
            stopped = true
        }

        private fun record() {
            val size = AudioRecord.getMinBufferSize(RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT)
            val recorder = AudioRecord(MediaRecorder.AudioSource.MIC, RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size)
            try {
                RandomAccessFile(file, "rw").use { out ->
                    out.setLength(0)
                    out.write(ByteArray(44))
                    recorder.startRecording()
                    val buffer = ByteArray(size)
                    while (!stopped) {
                        val read = recorder.read(buffer, 0, size)
                        if (read <= 0) continue
                        out.write(buffer, 0, read)
                        transport.listener.onAudioChunkPulled(AudioChunk(buffer.copyOf(read)))
                    }
                    recorder.stop()
                    val length = out.length().toInt() - 44
                    val header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN).put("RIFF".toByteArray()).putInt(36 + length)
                        .put("WAVEfmt ".toByteArray()).putInt(16).putShort(1).putShort(1).putInt(RATE).putInt(RATE * 2)
                        .putShort(2).putShort(16).put("data".toByteArray()).putInt(length)
                    out.seek(0)
                    out.write(header.array())
                }
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                recorder.release()
            }
        }
    }
}
