package r;

/** Stand-in for the recorder library's chunk of recorded audio. */
public class b {
    public final byte[] bytes;

    b(byte[] bytes) {
        this.bytes = bytes;
    }
}
