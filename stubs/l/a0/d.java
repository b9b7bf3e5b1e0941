// Replacement for the Kotlin library's IntProgression: first to last by step.
package l.a0;

import java.util.ArrayList;
import java.util.List;

public class d {
    public final int first;
    public final int last;
    public final int step;

    public d(int first, int last, int step) {
        this.first = first;
        this.last = last;
        this.step = step;
    }

    public boolean isEmpty() {
        return step > 0 ? first > last : first < last;
    }

    public List<Integer> toList() {
        List<Integer> out = new ArrayList<>();
        if (!isEmpty()) {
            for (long i = first; step > 0 ? i <= last : i >= last; i += step) {
                out.add((int) i);
            }
        }
        return out;
    }
}
