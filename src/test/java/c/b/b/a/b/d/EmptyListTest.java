/*
 * Runs under Robolectric to check two things. The first is the shared empty list against the JDK
 * List contract, including the exception each operation must throw. The second is a billing proxy
 * round trip through an in-process Binder, including which parcels end up recycled after success
 * and after failure.
 */
package c.b.b.a.b.d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.NoSuchElementException;

import org.junit.Test;
import org.junit.function.ThrowingRunnable;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** ImmutableList.of()'s shared empty list, and BillingServiceProxy's request through a binder. */
@RunWith(RobolectricTestRunner.class)
public class EmptyListTest {
    static final String TOKEN = "com.android.vending.billing.IInAppBillingService";

    @Test
    public void emptyListKeepsTheListContract() {
        ImmutableList<Object> list = ImmutableList.of();
        // Each call to of() must return the one EMPTY instance.
        assertSame(list, ImmutableList.of());
        assertEquals(0, list.size());
        assertTrue(list.isEmpty());
        assertEquals(new ArrayList<>(), list);
        assertEquals(list, new ArrayList<>());
        // LinkedList is not RandomAccess, so this exercises the paired-iterator branch of equals
        // rather than the indexed one.
        assertEquals(list, new LinkedList<>());
        assertEquals(new ArrayList<>().hashCode(), list.hashCode());
        assertNotEquals(list, Arrays.asList("a"));
        // The sizes differ, so this returns false before either comparison branch runs.
        assertNotEquals(list, new LinkedList<>(Arrays.asList("a")));
        assertEquals(-1, list.indexOf("a"));
        assertEquals(-1, list.lastIndexOf("a"));
        assertFalse(list.contains("a") || list.contains(null));
        assertSame(list, list.subList(0, 0));

        ListIterator<Object> it = list.listIterator();
        // Both calls hand out the shared empty iterator, so they are the same object.
        assertSame(it, list.iterator());
        assertFalse(it.hasNext() || it.hasPrevious());
        assertEquals(0, it.nextIndex());
        assertEquals(-1, it.previousIndex());
        List<Object> one = Arrays.asList("a");
        // Index-based mutators such as remove(0) and set(0, a) must throw
        // UnsupportedOperationException rather than IndexOutOfBoundsException, because the final
        // mutators throw before any bounds check.
        ThrowingRunnable[] unsupported = {() -> list.add("a"), () -> list.remove("a"), list::clear,
            () -> list.addAll(one), () -> list.removeAll(one), () -> list.retainAll(one),
            () -> list.add(0, "a"), () -> list.addAll(0, one), () -> list.remove(0), () -> list.set(0, "a"),
            () -> it.add("a"), () -> it.set("a"), it::remove};
        for (ThrowingRunnable r : unsupported) {
            assertThrows(UnsupportedOperationException.class, r);
        }
        assertThrows(NoSuchElementException.class, it::next);
        assertThrows(NoSuchElementException.class, it::previous);
        // listIterator(1) exceeds size 0, and subList(1, 0) has its end before its start.
        ThrowingRunnable[] outOfRange = {() -> list.get(0), () -> list.get(-1), () -> list.listIterator(1),
            () -> list.listIterator(-1), () -> list.subList(0, 1), () -> list.subList(1, 0)};
        for (ThrowingRunnable r : outOfRange) {
            assertThrows(IndexOutOfBoundsException.class, r);
        }
    }

    @Test
    public void requestCarriesTheBillingTokenAndReturnsTheReply() throws Exception {
        // Keeps the parcels that onTransact received, so the failure case can check that they were
        // recycled after the throw.
        Parcel[] seen = new Parcel[2];
        IBinder binder = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                seen[0] = data;
                seen[1] = reply;
                // Code 9 makes onTransact throw, and that exception must come back unchanged to
                // the caller of transact.
                if (code == 9) {
                    throw new IllegalStateException("lost");
                }
                // Fails unless the data parcel starts with TOKEN, so this checks the header that
                // newRequest wrote.
                data.enforceInterface(TOKEN);
                reply.writeNoException();
                // Replies with the request's int plus the code, so 40 sent with code 2 comes back
                // as 42.
                reply.writeInt(data.readInt() + code);
                return true;
            }
        };
        // An anonymous subclass reaches the protected constructor. The descriptor other is passed
        // to show that the token stays TOKEN.
        BillingServiceProxy service = new BillingServiceProxy(binder, "other") { };
        assertSame(binder, service.asBinder());
        Parcel request = service.newRequest();
        request.writeInt(40);
        Parcel reply = service.transact(2, request);
        assertEquals(42, reply.readInt());
        // transact recycles the request but leaves the reply to the caller, which recycles it
        // next.
        assertTrue(recycled(request));
        assertFalse(recycled(reply));
        reply.recycle();

        IllegalStateException thrown =
                assertThrows(IllegalStateException.class, () -> service.transact(9, service.newRequest()));
        assertEquals("lost", thrown.getMessage());
        // On the failure path both parcels are recycled: the request in finally and the reply in
        // the catch.
        assertTrue(recycled(seen[0]) && recycled(seen[1]));
    }

    static boolean recycled(Parcel parcel) {
        // Reads Parcel's private recycled flag by reflection, since Parcel offers no public way to
        // ask.
        return ReflectionHelpers.getField(parcel, "mRecycled");
    }
}
