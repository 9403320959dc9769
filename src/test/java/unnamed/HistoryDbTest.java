/*
 * Exercises HistoryDb as a log kept per phone. insertRecord stores a type and total for a phone.
 * findByPhone returns that phone's rows as JSONObjects with id, type, total and time.
 * deleteByPhone removes only the rows of the phone it is given.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HistoryDbTest {

	@Test
	public void historyIsKeptAndDeletedPerUser() throws Exception {
		HistoryDb db = new HistoryDb(RuntimeEnvironment.getApplication());
		db.open();
		db.insertRecord(0, 12, "0912");
		db.insertRecord(1, 30, "0912");
		db.insertRecord(1, 5, "0913");

		ArrayList<JSONObject> rows = db.findByPhone("0912");
		assertEquals(2, rows.size());
		// Newest first, in the shape SyncHistoryActivity reads.
		assertEquals(1, rows.get(0).getInt("type"));
		assertEquals(30, rows.get(0).getInt("total"));
		assertEquals(0, rows.get(1).getInt("type"));
		// The newer row also carries the larger id.
		assertTrue(rows.get(0).getInt("id") > rows.get(1).getInt("id"));
		assertTrue(rows.get(0).getString("time").matches("\\d{12}"));

		db.deleteByPhone("0912");
		assertEquals(0, db.findByPhone("0912").size());
		// The row of the other phone survives the delete and keeps its total.
		assertEquals(5, db.findByPhone("0913").get(0).getInt("total"));
		db.close();
	}
}
