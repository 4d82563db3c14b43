/*
 * Lazy mapping over another sequence. Each call to iterator opens a new iterator on the wrapped
 * sequence, and next applies the transformer to one element at a time. Nothing is transformed
 * before iteration, and each pass runs the transformer again.
 */
package app.sequence;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.sequences.Sequence;

import java.util.Iterator;

public final class TransformingSequence<T, R> implements Sequence<R> {
    private final Sequence<T> sequence;
    private final Function1<T, R> transformer;

    /**
     * Static accessors let the anonymous iterator read the private fields.
     */
    public static final Sequence getSequence(TransformingSequence transformingSequence) {
        return transformingSequence.sequence;
    }

    public static final Function1 getTransformer(TransformingSequence transformingSequence) {
        return transformingSequence.transformer;
    }

    public TransformingSequence(Sequence<? extends T> sequence, Function1<? super T, ? extends R> transformer) {
        // A null sequence or transformer is rejected here, at construction, rather than during
        // iteration.
        Intrinsics.checkNotNullParameter(sequence, "sequence");
        Intrinsics.checkNotNullParameter(transformer, "transformer");
        this.sequence = (Sequence) sequence;
        this.transformer = (Function1) transformer;
    }

    @Override
    public Iterator<R> iterator() {
        return new Iterator<R>() {
            private final Iterator<T> source;

            @Override
            public void remove() {
                throw new UnsupportedOperationException("Operation is not supported for read-only collection");
            }

            {
                this.source = TransformingSequence.getSequence(TransformingSequence.this).iterator();
            }

            @Override
            public R next() {
                // Example: over 1, 2, 3 with a times-ten transformer, next returns 10, 20, 30,
                // then hasNext reports false.
                return (R) TransformingSequence.getTransformer(TransformingSequence.this).invoke(this.source.next());
            }

            @Override
            public boolean hasNext() {
                return this.source.hasNext();
            }
        };
    }
}
