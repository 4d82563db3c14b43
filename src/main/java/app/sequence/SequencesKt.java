package app.sequence;

import kotlin.jvm.functions.Function1;
import kotlin.sequences.Sequence;

public final class SequencesKt {
    /**
     * joinToString with default arguments: each bit of the mask marks an argument left out, in
     * order separator ", ", prefix "", postfix "", limit -1, truncated "..." and transform null.
     */
    public static String joinToString$default(Sequence sequence, CharSequence charSequence, CharSequence charSequence2, CharSequence charSequence3, int i, CharSequence charSequence4, Function1 transformer, int i2, Object obj) {
        return kotlin.sequences.SequencesKt.joinToString(sequence, (i2 & 1) != 0 ? ", " : charSequence,
                (i2 & 2) != 0 ? "" : charSequence2, (i2 & 4) != 0 ? "" : charSequence3, (i2 & 8) != 0 ? -1 : i,
                (i2 & 16) != 0 ? "..." : charSequence4, (i2 & 32) != 0 ? null : transformer);
    }

    /**
     * A lazy sequence of the transformed elements.
     */
    public static <T, R> Sequence<R> map(Sequence<? extends T> sequence, Function1<? super T, ? extends R> transformer) {
        return new TransformingSequence<>(sequence, transformer);
    }
}
