package app.sequence;

import app.function.Transformer;

public final class SequencesKt extends Sequences {
    /**
     * Every argument is forwarded unchanged, including the trailing int and Object.
     */
    public static String joinToString$default(Sequence sequence, CharSequence charSequence, CharSequence charSequence2, CharSequence charSequence3, int i, CharSequence charSequence4, Transformer transformer, int i2, Object obj) {
        return Sequences.joinToString(sequence, charSequence, charSequence2, charSequence3, i, charSequence4, transformer, i2, obj);
    }

    /**
     * Delegates to Sequences.map.
     */
    public static <T, R> Sequence<R> map(Sequence<? extends T> sequence, Transformer<? super T, ? extends R> transformer) {
        return Sequences.map(sequence, transformer);
    }
}
