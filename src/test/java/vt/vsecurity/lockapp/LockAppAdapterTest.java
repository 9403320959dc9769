/*
 * Checks that LockAppAdapter.filter matches labels while ignoring case and Vietnamese diacritics,
 * Đ included, on both the query and the label.
 */
package vt.vsecurity.lockapp;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LockAppAdapterTest {

	@Test
	public void searchIgnoresAccentsAndCase() {
		List<AppInfo> apps = new ArrayList<AppInfo>();
		for (String label : new String[] { "Bản đồ Đường phố", "DUONG DI", "Máy ảnh" }) {
			AppInfo app = new AppInfo();
			app.setLabel(label);
			apps.add(app);
		}
		LockAppAdapter adapter = new LockAppAdapter(RuntimeEnvironment.getApplication(), apps);

		adapter.filter("duong");
		// "duong" matches the accented first label and the upper-case second, so the count is 2.
		assertEquals(2, adapter.getCount());
		adapter.filter("ĐƯỜNG");
		assertEquals(2, adapter.getCount());
		adapter.filter("may anh");
		assertEquals("Máy ảnh", ((AppInfo) adapter.getItem(0)).getLabel());
		adapter.filter("camera");
		// No label contains the query, so the list becomes empty.
		assertEquals(0, adapter.getCount());
	}
}
