/*
 * Checks the grid handler, which shows a feed's items as tiles arranged in rows of a ListView.
 * Each row is a ViewGroup of cell views, and cells beyond the last item are not left VISIBLE. The
 * tests serve feeds from a LocalServer and check titles, images tagged with their file path, and
 * that a double tap opens one screen. They also cover an empty feed and an item without a handler.
 * The last test drives GridItemAdapter directly to check row count, cell height and title
 * placement against the screen width.
 */
package com.lanmetra.thechurchapp.handlers.grid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lanmetra.thechurchapp.AppHost;
import com.lanmetra.thechurchapp.LocalServer;
import com.lanmetra.thechurchapp.R;
import com.lanmetra.thechurchapp.handlers.table.TableItem;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GridFragmentTest {

	private static String item(String title, String image, String type, String link) {
		// Builds one feed item with a title, an image, a handler type and a link.
		return "<item><title>" + title + "</title><image>" + image + "</image><handler>" + type + "</handler><link>" + link + "</link></item>";
	}

	private static String png() throws Exception {
		// Writes a real 4x4 PNG to a temporary file, removed when the JVM exits, and returns its
		// absolute path for use as an item's image.
		File file = File.createTempFile("tile", ".png");
		file.deleteOnExit();
		ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", file);
		return file.getAbsolutePath();
	}

	/** The shown cells of the grid, row by row. */
	private static List<View> cells(Activity activity) {
		ListView list = (ListView) activity.findViewById(R.id.table_list);
		List<View> cells = new ArrayList<>();
		for (int r = 0; r < list.getChildCount(); r++) {
			ViewGroup row = (ViewGroup) list.getChildAt(r);
			// Only VISIBLE cells are collected, so the spare cells in a last row that is not full
			// are left out.
			for (int c = 0; c < row.getChildCount(); c++)
				if (row.getChildAt(c).getVisibility() == View.VISIBLE)
					cells.add(row.getChildAt(c));
		}
		return cells;
	}

	private static String title(View cell) {
		return ((TextView) cell.findViewById(R.id.grid_item_title)).getText().toString();
	}

	@Test
	public void threeItemsShowAsTilesAndATapOpensTheItemsHandler() throws Exception {
		String image = png();
		try (LocalServer server = new LocalServer()) {
			server.serve("/grid.xml", "<data><header><title>Sermons</title></header>"
					+ item("One", image, "internalBrowser", server.url("/one.html"))
					+ item("Two", image, "internalBrowser", server.url("/two.html"))
					+ item("Three", image, "internalBrowser", server.url("/three.html")) + "</data>");
			Activity activity = AppHost.launch("lanmetra://grid?link=" + server.url("/grid.xml"));
			// Waits for three cells and for the third one's image to be tagged with the file path,
			// which is how the test tells that the image has been set.
			AppHost.settleUntil(() -> cells(activity).size() == 3
					&& image.equals(cells(activity).get(2).findViewById(R.id.grid_item_image).getTag()));

			List<View> cells = cells(activity);
			assertEquals("Sermons", activity.getTitle().toString());
			assertEquals("One Two Three", title(cells.get(0)) + " " + title(cells.get(1)) + " " + title(cells.get(2)));
			for (View cell : cells)
				assertEquals(image, cell.findViewById(R.id.grid_item_image).getTag());

			// Two clicks on the same tile straight after each other start only one screen.
			cells.get(1).performClick();
			cells.get(1).performClick();
			Intent next = AppHost.nextStarted(activity);
			assertNull("a double tap opens one screen", AppHost.nextStarted(activity));
			Activity shown = AppHost.start(next);
			assertEquals(server.url("/two.html"), shadowOf((android.webkit.WebView) shown.findViewById(R.id.browser_webview)).getLastLoadedUrl());
		}
	}

	@Test
	public void emptyFeedShowsAnEmptyGridAndAnItemWithoutHandlerEndsTheList() throws Exception {
		try (LocalServer server = new LocalServer()) {
			server.serve("/empty.xml", "<data><header><title>Nothing</title></header></data>");
			// The middle item has no handler, and the item after it is dropped as well, so only
			// "Good" shows.
			server.serve("/bad.xml", "<data>" + item("Good", "", "internalBrowser", "http://127.0.0.1:9/a.html")
					+ "<item><title>Bad</title></item>" + item("Late", "", "internalBrowser", "http://127.0.0.1:9/b.html") + "</data>");
			Activity empty = AppHost.launch("lanmetra://grid?link=" + server.url("/empty.xml"));
			Activity bad = AppHost.launch("lanmetra://grid?link=" + server.url("/bad.xml"));
			// Both grids are launched first, then awaited together.
			AppHost.settleUntil(() -> "Nothing".equals(empty.getTitle().toString()) && cells(bad).size() > 0);

			// An empty feed still sets the title and gives an adapter with no rows.
			assertEquals(0, ((ListView) empty.findViewById(R.id.table_list)).getAdapter().getCount());
			assertEquals(1, cells(bad).size());
			assertEquals("Good", title(cells(bad).get(0)));
		}
	}

	@Test
	public void titlesGoBelowOrOverTheImageOrAreHidden() {
		Activity activity = AppHost.launch(null);
		ListView list = new ListView(activity);
		GridHandler handler = new GridHandler();
		List<TableItem> items = new ArrayList<>();
		for (String name : new String[] { "A", "B", "C" }) {
			TableItem item = new TableItem();
			item.setName(name);
			items.add(item);
		}
		GridItemAdapter adapter = new GridItemAdapter(activity, list, null, R.layout.grid_item_container, items, handler);
		int width = activity.getResources().getDisplayMetrics().widthPixels;
		// columns is the width divided by the maximum item width, rounded up. For example, 320 px
		// and a 150 px maximum give (320+149)/150 = 3 columns, and then (3+3-1)/3 = 1 row for the
		// three items.
		int columns = (width + adapter.getMaxItemWidth() - 1) / adapter.getMaxItemWidth();
		assertEquals((3 + columns - 1) / columns, adapter.getCount());

		ViewGroup below = (ViewGroup) adapter.getView(0, null, list);
		assertEquals(columns, below.getChildCount());
		// With the title below the image, a cell is the content width tall plus the title height.
		assertEquals(adapter.getContentWidth() + adapter.getDimensionPixelSize(R.dimen.grid_item_title_height), below.getChildAt(0).getLayoutParams().height);

		// The flags are changed on the handler after the adapter was built, and the next getView
		// uses them.
		handler.isRowTitleBelow = false;
		handler.isRowTitleVisible = false;
		ViewGroup over = (ViewGroup) adapter.getView(adapter.getCount() - 1, null, list);
		// With the title over the image, the cell is exactly the content width tall and the title
		// view is GONE.
		assertEquals(adapter.getContentWidth(), over.getChildAt(0).getLayoutParams().height);
		assertEquals(View.GONE, over.getChildAt(0).findViewById(R.id.grid_item_title).getVisibility());
		// The last cell of the last row holds item C only when there are 3 columns. Otherwise it
		// is a spare cell, made INVISIBLE rather than GONE.
		assertEquals(columns == 3 ? View.VISIBLE : View.INVISIBLE, over.getChildAt(columns - 1).getVisibility());
	}
}
