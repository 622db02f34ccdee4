/*
 * Tests the shared NotificationCenter. Observers register a method by name for a notification
 * name, and posting calls that method on each registered observer. Extra post arguments reach the
 * method as a single Object[]. removeObserver detaches one observer from one name. The center is a
 * singleton, so each test removes every observer it adds, and the second test checks that an
 * observer may remove itself while a post is being delivered.
 */
package com.talrero.core.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotificationCenterTest {
    public static class Observer {
        final List<Object[]> calls = new ArrayList<>();

        public void changed() {
            calls.add(new Object[0]);
        }

        /**
         * Receives the post arguments as one Object[], which the first test compares with
         * assertArrayEquals.
         */
        public void changedWith(Object[] args) {
            calls.add(args);
        }
    }

    @Test
    public void postsToAddedObserversUntilRemoved() {
        NotificationCenter center = NotificationCenter.getSahredInstance();
        Observer a = new Observer();
        Observer b = new Observer();
        center.addObserver("reload", a, "changed");
        center.addObserver("reload", b, "changed");
        center.addObserver("moved", a, "changedWith");

        center.postNotification("reload");
        center.postNotification("moved", "/a/", 2);
        // A name with no observers calls nothing.
        center.postNotification("other");
        assertEquals(2, a.calls.size());
        assertEquals(1, b.calls.size());
        // a's second call is the "moved" post, so it holds exactly "/a/" and 2.
        assertArrayEquals(new Object[] {"/a/", 2}, a.calls.get(1));

        center.removeObserver("reload", a);
        center.removeObserver("moved", a);
        center.postNotification("reload");
        center.postNotification("moved", "/b/");
        // After a is removed from both names, only b gets the second "reload", and "moved" reaches
        // no one.
        assertEquals(2, a.calls.size());
        assertEquals(2, b.calls.size());
        center.removeObserver("reload", b);
    }

    public static class OnceObserver extends Observer {
        public void once() {
            // Removing itself during delivery must still let the other observer get the same post;
            // the second post then reaches neither, giving one call each.
            NotificationCenter.getSahredInstance().removeObserver("once", this);
            changed();
        }
    }

    @Test
    public void observersMayRemoveThemselvesWhileHandlingAPost() {
        NotificationCenter center = NotificationCenter.getSahredInstance();
        Observer a = new OnceObserver();
        Observer b = new OnceObserver();
        center.addObserver("once", a, "once");
        center.addObserver("once", b, "once");

        center.postNotification("once");
        center.postNotification("once");
        assertEquals(1, a.calls.size());
        assertEquals(1, b.calls.size());
    }
}
