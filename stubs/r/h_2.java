package r;

/** Stand-in for the recorder library's recorder: b() starts, a() stops for good. */
public interface h_2 {
    void b();

    void a();
}
