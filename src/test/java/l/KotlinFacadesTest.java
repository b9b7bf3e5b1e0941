/*
 * Checks that helper facades called from Java give the expected answers on arrays, lists, maps,
 * ranges, strings, coroutine jobs and flows. Each step feeds small literal inputs and compares the
 * result with a fixed value. Some steps reuse one mutable array or list, so later checks depend on
 * earlier calls having changed it. The coroutine checks read their results as soon as each call
 * returns.
 */
package l;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CancellationException;

import kotlin.Pair;
import kotlin.random.Random;

import org.junit.Test;

/** The Kotlin helper facades in src/main/java answer through their callees. */
public class KotlinFacadesTest {
    @Test
    public void arrayFacadeAnswers() {
        Integer[] numbers = {3, 1, 2};
        assertEquals(Arrays.asList(3, 1, 2), l.t.b.a(numbers));
        Object[] into = new Object[4];
        assertArrayEquals(new Object[]{null, 1, 2, null}, l.t.b.c(numbers, into, 1, 1, 0, 8, null));
        String[] words = {"a", "b", "c"};
        l.t.b.e(words, "z", 1, 0, 4, null);
        assertArrayEquals(new String[]{"a", "z", "z"}, words);
        // The checks after this call read numbers in its new order, 1, 2, 3, so they cannot move
        // above it.
        l.t.b.f(numbers);
        assertArrayEquals(new Integer[]{1, 2, 3}, numbers);
        assertTrue(l.t.b.h(numbers, 2));
        assertEquals(2, l.t.b.i(new int[]{5, 6, 7}));
        assertEquals('q', l.t.b.k(new char[]{'q'}));
        assertEquals(List.of(3, 2, 1), l.t.b.n(numbers, Comparator.reverseOrder()));
        // Four values with one repeated 1 are expected to give three entries.
        assertEquals(3, l.t.b.p(new Integer[]{1, 1, 2, 3}).size());
    }

    @Test
    public void collectionFacadeAnswers() {
        // A mutable copy is needed because later steps change list in place and keep reading it.
        List<Integer> list = new ArrayList<>(List.of(4, 2, 9));
        assertEquals(List.of(4, 2, 9, 1), l.t.i_2.A(list, 1));
        assertEquals("4, 2", l.t.i_2.t(List.of(4, 2), new StringBuilder(), null, null, null, 0, null, null, 126, null).toString());
        assertEquals("<4|2|...>", l.t.i_2.v(list, "|", "<", ">", 2, null, null, 16, null));
        assertEquals("x4, x2, x9", l.t.i_2.v(list, null, null, null, 0, null, (kotlin.jvm.functions.Function1<Integer, String>) n -> "x" + n, 31, null));
        assertEquals(List.of(new Pair<>(4, "a"), new Pair<>(2, "b")), l.t.i_2.K(list, List.of("a", "b")));
        assertEquals(Integer.valueOf(9), l.t.i_2.x(list));
        assertEquals(2, l.t.i_2.f(list));
        assertEquals(Integer.valueOf(9), l.t.i_2.w(list));
        l.t.i_2.k(list);
        assertEquals(List.of(2, 4, 9), list);
        assertTrue(l.t.i_2.m(list, List.of(7)));
        assertEquals(4, l.t.i_2.j(list, 10));
        assertEquals(List.of(), l.t.i_2.h(new ArrayList<>()));
        // The pick is random, so only membership is checked.
        int picked = l.t.i_2.B(list, Random.Default);
        assertTrue(list.contains(picked));
        // fail() ends the test if the call returns instead of throwing.
        try {
            l.t.i_2.i();
            fail();
        } catch (ArithmeticException expected) {
            assertEquals("Index overflow has happened.", expected.getMessage());
        }
        Map<String, Integer> map = l.t.y.f(new Pair<>("a", 1), new Pair<>("b", 2));
        // Comparing the key set with an ordered list checks that the map keeps the pairs in the
        // order given.
        assertEquals(List.of("a", "b"), new ArrayList<>(map.keySet()));
        assertEquals(1, l.t.y.j(List.of(new Pair<>("k", 5))).size());
        assertEquals(5, l.t.y.a(3));
    }

    @Test
    public void rangeAndStringFacadesAnswer() {
        assertEquals(5, l.a0.g_2.a(2, 5));
        assertEquals(7, l.a0.g_2.e(9, 1, 7));
        assertEquals(List.of(3, 2, 1), kotlin.collections.CollectionsKt.toList(l.a0.g_2.f(3, 1)));
        assertEquals(List.of(0, 1, 2), kotlin.collections.CollectionsKt.toList(l.a0.g_2.h(0, 3)));
        // The range from 10 to 12 is expected above to leave out 12, so only 10 and 11 are
        // accepted, and no single value is asserted because the pick is random.
        int random = l.a0.g_2.g(l.a0.g_2.h(10, 12), Random.Default);
        assertTrue(random == 10 || random == 11);

        // The ':' in "word:search" follows four letters, so index 4 is expected.
        assertEquals(4, l.d0.g_2.C("word:search", ':', 0, false, 6, null));
        assertEquals(List.of("a", "b", "c"), l.d0.g_2.S("a,b,c", new String[]{","}, false, 0, 6, null));
        assertEquals("search", l.d0.g_2.Y("word:search", ':', null, 2, null));
        // With no ':' in the input, the third argument comes back in its place.
        assertEquals("nothing", l.d0.g_2.Y("word", ':', "nothing", 0, null));
        assertEquals("word", l.d0.g_2.f0("word::search", "::", null, 2, null));
        assertEquals("pad", l.d0.g_2.g0("  pad ").toString());
        assertEquals(Integer.valueOf(42), l.d0.g_2.f("42"));
        assertNull(l.d0.g_2.f("4x2"));
        assertTrue(l.d0.g_2.r("Word", "wo", true, 0, null));
        assertFalse(l.d0.g_2.r("Word", "wo", true, 2, null));
        assertEquals("w0rd", l.d0.g_2.p("word", "o", "0", false, 4, null));
        assertTrue(l.d0.g_2.u("WordSearch", "search", true, 0, null));
        assertTrue(l.d0.g_2.m("  "));
    }

    @Test
    public void coroutineFacadesRunOnTheCallingThread() {
        List<String> ran = new ArrayList<>();
        // The block must run before b returns, since ran is checked at once with no waiting.
        kotlinx.coroutines.n1 job = kotlinx.coroutines.i_2.b(null, null, null, (scope, continuation) -> {
            ran.add(Thread.currentThread().getName());
            return kotlin.Unit.INSTANCE;
        }, 3, null);
        assertEquals(List.of(Thread.currentThread().getName()), ran);
        assertTrue(job.isCompleted());

        // Built from parent, the child is expected to end when parent is cancelled and to rethrow
        // its "stop" message.
        kotlinx.coroutines.w parent = kotlinx.coroutines.r1.a(null);
        kotlinx.coroutines.w child = kotlinx.coroutines.r1.a(parent);
        kotlinx.coroutines.r1.c(parent, new CancellationException("stop"));
        assertFalse(child.isActive());
        try {
            kotlinx.coroutines.r1.e(child);
            fail();
        } catch (CancellationException expected) {
            assertEquals("stop", expected.getMessage());
        }

        List<Object> collected = new ArrayList<>();
        // The emits and collect get null continuations, and collected is checked right after
        // collect returns, so both items must arrive within that call.
        kotlinx.coroutines.k2.b<String> flow = kotlinx.coroutines.k2.d.a((collector, continuation) -> {
            collector.emit("one", null);
            return collector.emit("two", null);
        });
        flow.collect((value, continuation) -> collected.add(value), null);
        assertEquals(List.of("one", "two"), collected);
    }
}
