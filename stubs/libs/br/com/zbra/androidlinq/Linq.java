// Stand-in for the android-linq library's Linq, written from the app's calls.
package br.com.zbra.androidlinq;

import java.util.ArrayList;
import java.util.List;

/** Queries over a list: Linq.stream(list).where(predicate) then toList() or count(). */
public final class Linq {
    private Linq() {
    }

    public static <T> Stream<T> stream(Iterable<T> source) {
        return new Stream<>(source);
    }

    public interface Predicate<T> {
        boolean test(T item);
    }

    public static final class Stream<T> {
        private final Iterable<T> source;

        private Stream(Iterable<T> source) {
            this.source = source;
        }

        /** The items that satisfy the predicate, in their original order. */
        public Stream<T> where(Predicate<? super T> predicate) {
            List<T> kept = new ArrayList<>();
            for (T item : source) {
                if (predicate.test(item)) {
                    kept.add(item);
                }
            }
            return new Stream<>(kept);
        }

        public List<T> toList() {
            List<T> list = new ArrayList<>();
            for (T item : source) {
                list.add(item);
            }
            return list;
        }

        public int count() {
            int n = 0;
            for (T ignored : source) {
                n++;
            }
            return n;
        }
    }
}
