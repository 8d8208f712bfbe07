package r

import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import java.io.File
import java.io.RandomAccessFile
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.concurrent.Executor

/** Stand-in for the recorder library's recorder: b() starts, a() stops for good. */
interface h_2 {
    fun b()

    fun a()
}

/** Stand-in for the recorder library's chunk of recorded audio. */
class b(val bytes: ByteArray)

/** Stand-in for the recorder library's pull transport: where the recording runs and who hears each chunk. */
class f_2 {
    interface c {
        fun a(chunk: r.b)
    }

    class b(val executor: Executor, val listener: c)
}

/** Stand-in for the recorder library: a() gives a recorder of the microphone (AudioRecord) into a 16-bit mono WAV file. */
object e_2 {
    private const val RATE = 16000

    @JvmStatic
    fun a(transport: f_2.b, file: File): h_2 = object : h_2 {
        @Volatile
        private var stopped = false
        private var started = false

        @Synchronized
        override fun b() {
            if (started || stopped) return
            started = true
            transport.executor.execute { record() }
        }

        override fun a() {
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
                        transport.listener.a(r.b(buffer.copyOf(read)))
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
