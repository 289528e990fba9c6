/*
 * Drives the base activity and fragment classes under Robolectric, mostly through an about screen
 * built by start(). It checks how they pack extras into launch intents, swap fragments into a
 * container with and without a back stack, keep typed values in a named preferences file, and
 * close on a local broadcast. Each test makes its own activity and calls idle() between an action
 * and the checks that depend on it.
 */
package com.vellavo.ibase;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.*;
import android.support.v4.content.LocalBroadcastManager;
import android.text.SpannableString;

import com.vellavo.follow.AppTestBase;
import com.vellavo.follow.ui.*;
import com.vellavo.ibase.util.SpHelper;

import java.util.*;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

public class BaseComponentsTest extends AppTestBase {

    /**
     * Has an empty preferences-file name, no tint and the finish receiver turned on. The last test
     * uses it to show that an empty name makes preference reads throw, and that the receiver
     * closes it.
     */
    public static class Closable extends IBaseActivity {
        @Override protected String configSpName() { return ""; }
        @Override protected boolean useTint() { return false; }
        @Override protected boolean containFinishReceiver() { return true; }
    }

    @Test
    public void startsActivitiesWithExtras() {
        AboutUsActivity_ about = start(AboutUsActivity_.class);
        Bundle inner = new Bundle();
        inner.putString("k", "v");
        // Keys and values pair by position. The assertions expect each value back under its key
        // with its kind kept (Serializable, CharSequence, Bundle, Parcelable), and request code 5
        // on the recorded intent.
        about.startActivityForResult(MainActivity_.class, new String[]{"s", "c", "b", "p"},
                new Object[]{7, new SpannableString("span"), inner, new Rect(1, 2, 3, 4)}, 5);
        IntentForResult next = shadowOf(about).getNextStartedActivityForResult();
        assertEquals(5, next.requestCode);
        assertEquals(MainActivity_.class.getName(), next.intent.getComponent().getClassName());
        Bundle extras = next.intent.getExtras();
        assertEquals(7, extras.getSerializable("s"));
        assertEquals("span", extras.getCharSequence("c").toString());
        assertEquals("v", extras.getBundle("b").getString("k"));
        assertEquals(new Rect(1, 2, 3, 4), extras.getParcelable("p"));

        // The key-value form puts one string extra, and the shadow records it with request code
        // -1.
        about.startActivity(MainActivity_.class, "x", "y");
        next = shadowOf(about).getNextStartedActivityForResult();
        assertEquals(-1, next.requestCode);
        assertEquals("y", next.intent.getStringExtra("x"));
        // Two keys with one value must throw the length-mismatch message rather than launch
        // anything.
        assertEquals("两个数组长度不等", assertThrows(RuntimeException.class,
                () -> about.startActivity(MainActivity_.class, new String[]{"a", "b"}, new Object[]{"1"})).getMessage());

        MainClassFragment_ fragment = new MainClassFragment_();
        // While the fragment is not attached, its start call records no intent. Once it is placed
        // in the content view and idle() has run, the same call goes out through the host
        // activity.
        fragment.startActivity(MainActivity_.class, "x", "z");
        assertNull(shadowOf(about).getNextStartedActivityForResult());
        about.replaceContent(android.R.id.content, fragment);
        idle();
        fragment.startActivity(MainActivity_.class, "x", "z");
        assertEquals("z", shadowOf(about).getNextStartedActivityForResult().intent.getStringExtra("x"));
    }

    @Test
    public void replaceContentWithAndWithoutBackStack() {
        AboutUsActivity_ about = start(AboutUsActivity_.class);
        FragmentManager fm = about.getSupportFragmentManager();
        Fragment first = MainClassFragment_.builder().build(), second = MainFieldFragment_.builder().build();
        // The activity's two-argument form adds nothing to the back stack, so the count stays 0.
        about.replaceContent(android.R.id.content, first);
        fm.executePendingTransactions();
        assertEquals(0, fm.getBackStackEntryCount());
        ((IBaseFragment) first).replaceContent(android.R.id.content, second, "field", true);
        fm.executePendingTransactions();
        assertEquals("field", fm.getBackStackEntryAt(0).getName());
        assertSame(second, fm.findFragmentById(android.R.id.content));
        assertTrue(fm.popBackStackImmediate());
        assertSame(first, fm.findFragmentById(android.R.id.content));
        assertTrue(first.getView().isShown());

        // A bare IBaseFragment fails when committed, and so does a bare IBaseDialogFragment, both
        // with the same message. The dialog check uses a fresh activity's manager.
        assertEquals("Do you set contentView?", assertThrows(RuntimeException.class, () -> {
            about.replaceContent(android.R.id.content, new IBaseFragment());
            fm.executePendingTransactions();
        }).getMessage());
        FragmentManager dialogs = start(AboutUsActivity_.class).getSupportFragmentManager();
        assertEquals("Do you set contentView?", assertThrows(RuntimeException.class, () -> {
            new IBaseDialogFragment().show(dialogs, "d");
            dialogs.executePendingTransactions();
        }).getMessage());
    }

    @Test
    public void configPreferencesKeepTheirTypesInUserConfig() {
        AboutUsActivity_ about = start(AboutUsActivity_.class);
        about.configSpPut("s", "text");
        // A double written under an existing string key must leave the string "text" in place.
        about.configSpPut("s", 2.5d);
        about.configSpPut(Map.<String, Object>of("i", 3, "b", true, "l", 9L, "f", 1.5f));
        // Reading "s" through SpHelper with the file name "user_config" shows that this activity's
        // config values live in that file.
        assertEquals("text 3 true 9", SpHelper.spGetString(about, "user_config", "s", null) + " "
                + about.configSpGetInt("i", 0) + " " + about.configSpGetBoolean("b", false) + " " + about.configSpGetLong("l", 0));
        assertEquals(1.5f, SpHelper.spGetFloat(about, "user_config", "f", 0), 0);
        // After a remove, and after a clear, reads fall back to the given default.
        about.configSpRemove("i");
        assertEquals(-1, about.configSpGetInt("i", -1));
        about.configSpClear();
        assertEquals("none", about.configSpGetString("s", "none"));
    }

    @Test
    public void finishReceiverClosesOnItsClassAction() {
        Closable closable = Robolectric.buildActivity(Closable.class).setup().get();
        assertEquals("Do you set configSpName?",
                assertThrows(RuntimeException.class, () -> closable.configSpGetString("k", null)).getMessage());
        AboutUsActivity_ about = start(AboutUsActivity_.class);
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(about);
        // An action made from another class's toString(), or from Closable's getName(), must
        // finish nothing. Only Closable.class.toString(), "class " plus the name, closes Closable.
        broadcasts.sendBroadcast(new Intent(AboutUsActivity_.class.toString()));
        broadcasts.sendBroadcast(new Intent(Closable.class.getName()));
        idle();
        assertFalse(closable.isFinishing() || about.isFinishing());
        broadcasts.sendBroadcast(new Intent(Closable.class.toString()));
        idle();
        assertTrue(closable.isFinishing());
    }
}
