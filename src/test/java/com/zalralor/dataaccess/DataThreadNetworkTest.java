/*
 * Checks how network data loading delivers its results. getFreshData must call the listener on the
 * main looper with a parsed model and leave a cache file named after the url. VenuesModel must
 * blank some fields and add a size limit to image urls. DataThreadNetwork, run synchronously on
 * the test thread, must report each kind of failure with the key, url and type it was given.
 */
package com.zalralor.dataaccess;

import static com.zalralor.TestContent.await;
import static com.zalralor.TestContent.plist;
import static com.zalralor.TestContent.url;
import static com.zalralor.TestContent.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.zalralor.app_155.locations.VenuesModel;
import com.zalralor.app_155.music.MusicModel;
import com.zalralor.events.OnDataReadyAdapter;
import com.zalralor.events.OnNetworkDataListener;
import com.zalralor.framework.AbstractDataRowModel;
import com.zalralor.helpers.App;
import com.zalralor.helpers.UrlUtils;
import com.zalralor.models.DataRow;
import com.zalralor.models.SearchModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DataThreadNetworkTest {

	@Test
	public void freshDataReachesTheListenerOnTheMainThreadAndIsCached() throws Exception {
		// The served plist holds two song rows under the songs key; the second title, Two, is what
		// the assertion below reads back.
		write("songs.plist", plist("songs", new String[] {"title", "One"}, new String[] {"title", "Two"}));
		String url = url("songs.plist");
		List<Object> ready = new ArrayList<>();
		// getFreshData delivers asynchronously, so the callback only records the data, after
		// checking that it runs on the main looper.
		DataAccess.newInstance().getFreshData(url, "Music", new OnDataReadyAdapter() {
			@Override
			public void onDataReady(Object data) {
				assertSame(Looper.getMainLooper(), Looper.myLooper());
				ready.add(data);
			}
		}, null);
		// Waits until the listener has been called; the list stays empty until then.
		await(() -> ! ready.isEmpty());

		assertEquals("Two", ((MusicModel) ready.get(0)).getData().get(1).getValue("title"));
		// The cache file is named with the decimal string of url.hashCode(), so a url whose hash
		// is -5 would be cached as "-5".
		assertTrue(App.get().getFileStreamPath(String.valueOf(url.hashCode())).isFile());
	}

	@Test
	public void venuesAreRowsWithoutTheAddressAndWithCappedImages() throws Exception {
		String venues = plist("venues",
			new String[] {"id", "1", "name", "Hall", "address", "1 Road", "phone", "555", "image", "http://img/a.png"},
			new String[] {"id", "2", "name", "Club", "image", "http://img/b.png?v=2"});
		// The model is built from raw UTF-8 bytes rather than a url, so this test fetches nothing.
		List<DataRow> rows = new VenuesModel(venues.getBytes(StandardCharsets.UTF_8)).getData();

		assertEquals("Hall", rows.get(0).getValue(VenuesModel.NAME));
		// address and phone are present in the first input row but read back as empty strings.
		assertEquals("", rows.get(0).getValue("address"));
		assertEquals("", rows.get(0).getValue("phone"));
		// An image url without a query gets ?maxsize= appended; one that already has a query, like
		// b.png?v=2, gets &maxsize= instead.
		assertEquals("http://img/a.png?maxsize=" + UrlUtils.DEFAULT_SIZE_LIMIT, rows.get(0).getValue(VenuesModel.IMAGE));
		assertEquals("http://img/b.png?v=2&maxsize=" + UrlUtils.DEFAULT_SIZE_LIMIT, rows.get(1).getValue(VenuesModel.IMAGE));
	}

	@Test
	public void eachFailureReachesOnCacheErrorWithTheUrlAndType() throws Exception {
		write("nosongs.plist", plist("songs"));
		write("noresults.plist", plist("results"));
		write("notaplist.plist", "<html>");
		// Each callback replaces the list's contents, so after every run it holds exactly the five
		// arguments of the latest call.
		List<Object> call = new ArrayList<>();
		OnNetworkDataListener listener = new OnNetworkDataListener() {
			@Override
			public void onCacheReady(AbstractDataRowModel model, Integer key, String url, String type, Object arg) {
				call.clear();
				call.addAll(Arrays.asList(model, key, url, type, arg));
			}

			@Override
			public void onCacheError(Exception e, Integer key, String url, String type, Object arg) {
				// Errors are recorded as a call with a null model and the exception in the arg
				// slot, so index 0 is always the model and index 4 the arg or exception.
				onCacheReady(null, key, url, type, e);
			}
		};

		// run() is called directly rather than on a thread, so the listener has already been
		// called when the next line runs.
		new DataThreadNetwork(url("nosongs.plist"), "Music", listener, 7, "arg").run();
		assertEquals(Arrays.asList(null, 7, url("nosongs.plist"), "Music"), call.subList(0, 4));
		// A songs plist with no rows is reported as an exception with the message Zero Records.
		assertEquals("Zero Records", ((Exception) call.get(4)).getMessage());

		// A type name that matches no model is reported as DataModel is Null.
		new DataThreadNetwork(url("nosongs.plist"), "NoSuchType", listener, 7, "arg").run();
		assertEquals(Arrays.asList(null, 7, url("nosongs.plist"), "NoSuchType"), call.subList(0, 4));
		assertEquals("DataModel is Null", ((Exception) call.get(4)).getMessage());

		// A file that was never written makes the fetch itself fail with an IOException, still
		// reported with its url.
		new DataThreadNetwork(url("missing.plist"), "Music", listener, 7, "arg").run();
		assertEquals(url("missing.plist"), call.get(2));
		assertTrue(call.get(4) instanceof IOException);

		// Content that is not a plist fails in parsing; only the presence of an exception is
		// checked.
		new DataThreadNetwork(url("notaplist.plist"), "Music", listener, 7, "arg").run();
		assertEquals(null, call.get(0));
		assertTrue(call.get(4) instanceof Exception);

		// A model that forces readiness delivers its empty answer.
		new DataThreadNetwork(url("noresults.plist"), "SearchResults", listener, 7, "arg").run();
		// This time onCacheReady is called, so index 4 holds the original "arg" rather than an
		// exception.
		assertTrue(call.get(0) instanceof SearchModel);
		assertEquals("arg", call.get(4));
	}
}
