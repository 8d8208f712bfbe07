package r;

import java.util.concurrent.Executor;

/** Stand-in for the recorder library's pull transport: where the recording runs and who hears each chunk. */
public final class f_2 {
    public interface c {
        void a(r.b chunk);
    }

    public static class b {
        final Executor executor;
        final c listener;

        public b(Executor executor, c listener) {
            this.executor = executor;
            this.listener = listener;
        }
    }
}
