/*
 * Checks, under Robolectric, a set of JSON-built models for ads, groups, items, realtime events
 * and user groups, plus a URI query parser, a keyword sorter, view release helpers, weak-reference
 * lookup and an empty list adapter. Each test builds its input inline and asserts the parsed
 * fields, covering defaults for missing keys and the skipping of malformed array entries.
 */
package com.melvodor.nakamap.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.melvodor.nakamap.sdk.Keywords.KeywordEntry;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The Lobi SDK parts, as a library's caller uses them.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkPartsTest {

    @Test
    public void adConfigReadsFlagsIntervalAndAds() throws Exception {
        // Flags are strings: "1" turns inline on while admenu's "true" leaves it off, and the bare
        // 3 in ads is skipped, leaving one ad.
        AdConfig config = new AdConfig(new JSONObject("{\"inline\":{\"enabled\":\"1\",\"interval\":\"5\"},\"admenu\":{\"enabled\":\"true\"},"
                + "\"ads\":[{\"ad_id\":\"a1\",\"is_new\":\"\",\"package\":\"jp.example\",\"link_url\":null},3]}"));
        assertTrue(config.isInlineEnabled());
        assertEquals(5, config.getInlineInterval());
        assertFalse(config.isAdmenuEnabled());
        assertEquals(1, config.getAds().size());
        assertEquals("a1", config.getAds().get(0).getAdId());
        assertEquals("jp.example", config.getAds().get(0).getPackageName());
        // A JSON null link_url must read as Java null.
        assertNull(config.getAds().get(0).getLinkUrl());

        // With no keys, inline is off, the interval defaults to 10 and the ad list is empty rather
        // than null.
        AdConfig empty = new AdConfig(new JSONObject());
        assertFalse(empty.isInlineEnabled());
        assertEquals(10, empty.getInlineInterval());
        assertTrue(empty.getAds().isEmpty());
    }

    @Test(expected = NumberFormatException.class)
    public void adConfigRejectsAnIntervalThatIsNoNumber() throws Exception {
        // A non-numeric interval is not defaulted but throws NumberFormatException out of the
        // constructor.
        new AdConfig(new JSONObject("{\"inline\":{\"interval\":\"often\"}}"));
    }

    @Test
    public void groupListReadsItemsAndItsBuilderCopies() throws Exception {
        // The second argument becomes groupId; the string "x" among the items is skipped, so two
        // groups remain.
        GroupList list = new GroupList(new JSONObject("{\"title\":\"Guilds\",\"items\":[{\"uid\":\"g1\"},\"x\",{\"uid\":\"g2\"}]}"), "list1");
        assertEquals("Guilds", list.title);
        assertEquals("list1", list.groupId);
        assertEquals(2, list.groups.size());
        assertEquals("g2", list.groups.get(1).json.optString("uid"));

        GroupList.Builder builder = new GroupList.Builder(list);
        GroupList copy = builder.build();
        assertEquals("Guilds", copy.title);
        assertEquals(list.groups, copy.groups);
        // Clearing the builder's list after build leaves the copy at 2, so build copies the list.
        builder.groups.clear();
        assertEquals(2, copy.groups.size());
        assertTrue(new GroupList.Builder().build().groups.isEmpty());
    }

    @Test
    public void itemListReadsGroupsOfItems() throws Exception {
        ItemList list = new ItemList(new JSONObject("{\"epoch\":42,\"items\":[{\"type\":\"banner\",\"items\":[{\"ad_id\":3,\"package\":\"jp.a\"},{}]}]}"));
        assertEquals(42, list.epoch);
        assertEquals("banner", list.items.get(0).type);
        assertEquals(3, list.items.get(0).items.get(0).adId);
        assertEquals("jp.a", list.items.get(0).items.get(0).packageName);
        // An empty item object gives adId 0 and packageName "", not null.
        assertEquals(0, list.items.get(0).items.get(1).adId);
        assertEquals("", list.items.get(0).items.get(1).packageName);
        // A missing epoch reads as 0.
        assertEquals(0, new ItemList(new JSONObject("{\"items\":[]}")).epoch);
    }

    @Test
    public void realtimeEventSetsThePayloadOfItsKind() throws Exception {
        // The event name picks one payload field; the others stay null.
        RealtimeEvent chat = new RealtimeEvent(new JSONObject("{\"event\":\"chat\",\"chat\":{\"id\":\"c1\"}}"));
        assertEquals("c1", chat.chat.json.optString("id"));
        assertNull(chat.user);
        // For chat_deleted the id is taken from the top level, not from a nested object.
        RealtimeEvent deleted = new RealtimeEvent(new JSONObject("{\"event\":\"chat_deleted\",\"id\":\"c2\"}"));
        assertEquals("c2", deleted.deletedChatId);
        assertNull(deleted.chat);
        for (String kind : new String[] {"location", "part"}) {
            RealtimeEvent user = new RealtimeEvent(new JSONObject("{\"event\":\"" + kind + "\",\"user\":{\"uid\":\"u\"}}"));
            assertEquals("u", user.user.json.optString("uid"));
            assertNull(user.chat);
        }
        // Unrecognised names and a JSON null event set no payload, and a null event leaves the
        // event field itself null.
        for (String json : new String[] {"{\"event\":\"remove\"}", "{\"event\":\"new\"}", "{\"event\":null}"}) {
            RealtimeEvent other = new RealtimeEvent(new JSONObject(json));
            assertNull(other.chat);
            assertNull(other.deletedChatId);
            assertNull(other.user);
        }
        assertNull(new RealtimeEvent(new JSONObject("{\"event\":null}")).event);
    }

    @Test
    public void userGroupsReadsTheUserAndPublicGroups() throws Exception {
        // Only public_groups entries holding a group object count: {"other":1} and the bare 2 are
        // dropped, leaving g1.
        UserGroups groups = new UserGroups(new JSONObject("{\"uid\":\"u1\",\"public_groups\":[{\"group\":{\"uid\":\"g1\"}},{\"other\":1},2],"
                + "\"public_groups_next_cursor\":\"15\"}"));
        assertEquals("u1", groups.user.json.optString("uid"));
        assertEquals(1, groups.publicGroups.size());
        assertEquals("g1", groups.publicGroups.get(0).json.optString("uid"));
        assertEquals("15", groups.publicGroupsNextCursor);
        // A missing cursor reads as the string "0".
        assertEquals("0", new UserGroups(new JSONObject()).publicGroupsNextCursor);
    }

    @Test
    public void uriQueryParserKeepsOnlyKeyValuePairs() {
        // Pairs without '=', with an empty value or with two '=' are dropped, and the later a=2
        // replaces a=1; percent escapes are decoded and '+' becomes a space.
        Bundle query = UriQueryParser.fromUri(Uri.parse("lobi://chat?a=1&amp;name=%E3%81%82+b&flag&empty=&x=y=z&a=2"));
        assertEquals("2", query.getString("a"));
        assertEquals("あ b", query.getString("name"));
        assertFalse(query.containsKey("flag"));
        assertFalse(query.containsKey("empty"));
        assertFalse(query.containsKey("x"));
        // No query, even with a space in the path, gives an empty Bundle rather than null.
        assertTrue(UriQueryParser.fromUri(Uri.parse("lobi://chat")).isEmpty());
        assertTrue(UriQueryParser.fromUri(Uri.parse("lobi://chat/a b")).isEmpty());
    }

    @Test
    public void entryLengthComparatorPutsLongerThenReverseOrderFirst() {
        List<KeywordEntry> entries = new ArrayList<KeywordEntry>();
        for (String keyword : new String[] {"ab", "a", "abc", "b", "ba"}) {
            entries.add(new KeywordEntry(keyword));
        }
        Collections.sort(entries, new EntryLengthComparator());
        List<String> sorted = new ArrayList<String>();
        for (KeywordEntry entry : entries) {
            sorted.add(entry.keyword);
        }
        // Longer keywords come first, and equal lengths fall in reverse alphabetical order: ba
        // before ab, b before a.
        assertEquals(Arrays.asList("abc", "ba", "ab", "b", "a"), sorted);
    }

    @Test
    public void viewUtilsReleasesChildrenAndDisablesOverScroll() {
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        View child = new View(RuntimeEnvironment.getApplication());
        child.setOnClickListener(v -> { });
        child.setTag("tag");
        FrameLayout group = new FrameLayout(RuntimeEnvironment.getApplication());
        group.addView(new View(RuntimeEnvironment.getApplication()));
        ListView list = new ListView(RuntimeEnvironment.getApplication());
        list.setOnItemClickListener((a, v, p, i) -> { });
        parent.addView(child);
        parent.addView(group);
        parent.addView(list);
        // The call must detach all children, clear a child's tag and click listener, empty nested
        // groups and clear a ListView's item click listener.
        ViewUtils.releaseViews(parent);
        assertEquals(0, parent.getChildCount());
        assertNull(child.getTag());
        assertFalse(child.hasOnClickListeners());
        assertEquals(0, group.getChildCount());
        assertNull(list.getOnItemClickListener());
        // A null root is accepted without error.
        ViewUtils.releaseViews(null);

        ViewUtils.disableOverScroll(list);
        assertEquals(View.OVER_SCROLL_NEVER, list.getOverScrollMode());
    }

    @Test
    public void weakReferencesAndEmptyListAdapterGiveNothingForNothing() {
        Object value = new Object();
        assertSame(value, WeakReferences.dereference(new WeakReference<Object>(value)));
        assertNull(WeakReferences.dereference(null));
        // A cleared reference and an absent one both give null.
        assertNull(WeakReferences.dereference(new WeakReference<Object>(null)));

        EmptyListAdapter adapter = new EmptyListAdapter();
        ListView list = new ListView(RuntimeEnvironment.getApplication());
        list.setAdapter(adapter);
        // The adapter reports no rows, and getItem returns null even for a position it lacks.
        assertEquals(0, list.getCount());
        assertTrue(adapter.isEmpty());
        assertNull(adapter.getItem(0));
        assertNull(EmptyListAdapter.getUserQuery());
    }
}
