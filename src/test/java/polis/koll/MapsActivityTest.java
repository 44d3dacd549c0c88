/*
 * Checks the map screen against the in-memory WarningsServer and GoogleMap's public markers list.
 * Each test opens the map through startMap, which marks GPS as on, and waits for the background
 * marker load before reading markers. The three tests cover the marker icons and camera following,
 * every action-menu item, and opening the same twelve-item menu as a popup and as a context menu.
 */
package polis.koll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;
import android.view.ActionMode;
import android.view.Menu;
import android.view.View;

import com.android.internal.view.menu.ContextMenuBuilder;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPopupMenu;

import warnings.WarningsServer;

@RunWith(RobolectricTestRunner.class)
public class MapsActivityTest extends AppTest {

	@Test
	public void mapShowsTheServersWarningsAndFollowsTheUser() throws Exception {
		// Types 1 and 6 are the first and last rows of the icon table, so the police and parking
		// icons check the type-minus-one lookup at both ends.
		WarningsServer.warnings.add(Map.of("type", "1", "latitude", "59.3", "longitude", "18.1"));
		WarningsServer.warnings.add(Map.of("type", "6", "latitude", "57.7", "longitude", "11.9"));
		MapsActivity map = startMap();
		// Markers arrive from a background thread and then the UI thread, so waitFor polls instead
		// of asserting at once.
		waitFor(() -> MapsActivity.mMap.markers.size() == 2);
		Marker police = MapsActivity.mMap.markers.get(0), parking = MapsActivity.mMap.markers.get(1);
		assertEquals(59.3, police.getPosition().latitude, 0);
		assertEquals(18.1, police.getPosition().longitude, 0);
		assertEquals(R.drawable.knapp_polis, police.icon.resource);
		assertEquals(57.7, parking.getPosition().latitude, 0);
		assertEquals(R.drawable.knapp_parkering, parking.icon.resource);

		simulate(fix(58, 15, 1));
		assertEquals(58, MapsActivity.mMap.getCameraPosition().target.latitude, 0);
		// Tapping clickmap turns following off, so the next fix at latitude 50 leaves the camera
		// at 58.
		click(map, R.id.clickmap);
		simulate(fix(50, 10, 2));
		assertEquals(58, MapsActivity.mMap.getCameraPosition().target.latitude, 0);
	}

	@Test
	public void actionMenuItemsDoTheirActions() throws Exception {
		WarningsServer.warnings.add(Map.of("type", "3", "latitude", "1", "longitude", "2"));
		MapsActivity map = startMap();
		waitFor(() -> MapsActivity.mMap.markers.size() == 1);
		click(map, R.id.menubutton2);
		Menu menu = ((ActionMode) map.MH.mActionMode).getMenu();
		assertEquals(12, menu.size());

		menu.performIdentifierAction(R.id.new_polis, 0);
		assertEquals(View.VISIBLE, map.findViewById(R.id.editview_pos).getVisibility());
		menu.performIdentifierAction(R.id.menu_addwarning, 0);
		assertEquals(View.VISIBLE, map.findViewById(R.id.editview_start).getVisibility());
		// Cleared by hand so the follow-position item has something to restore.
		map.followUser = false;
		menu.performIdentifierAction(R.id.menu_followposition, 0);
		assertTrue(map.followUser);

		// One warning is on the server, so a count of 2 means refresh added its marker beside the
		// first load's.
		menu.performIdentifierAction(R.id.menu_refresh, 0);
		waitFor(() -> MapsActivity.mMap.markers.size() == 2);
		menu.performIdentifierAction(R.id.menu_showinfo2, 0);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		menu.performIdentifierAction(R.id.menu_settings, 0);
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(map).getNextStartedActivity().getAction());
		menu.performIdentifierAction(R.id.menu_moreapps, 0);
		Intent market = shadowOf(map).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market", market.getData().getScheme());

		List<String> pages = new ArrayList<>();
		// The analytics tracker logs each page view under its tag; only refresh, info, settings
		// and moreapps log one, in the order the items were used.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GoogleAnalyticsTracker")) pages.add(item.msg);
		assertEquals(List.of("/android/polis/refresh", "/android/polis/info", "/android/polis/settings",
				"/android/polis/moreapps"), pages);
	}

	@Test
	public void menuOpensAsPopupAndAsContextMenu() {
		MapsActivity map = startMap();
		View button = map.findViewById(R.id.menubutton2);
		map.MH.showPopup(button);
		assertEquals(12, ShadowPopupMenu.getLatestPopupMenu().getMenu().size());
		assertTrue(shadowOf(ShadowPopupMenu.getLatestPopupMenu()).isShowing());

		// Built directly and passed to onCreateContextMenu with no menu info, to check the menu
		// without a long press.
		ContextMenuBuilder contextMenu = new ContextMenuBuilder(map);
		map.MH.onCreateContextMenu(contextMenu, button, null);
		assertEquals(12, contextMenu.size());
		assertFalse(contextMenu.findItem(R.id.menu_refresh) == null);
	}
}
