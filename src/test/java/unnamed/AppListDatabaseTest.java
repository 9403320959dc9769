/*
 * Exercises AppListDatabase under Robolectric. It opens the database, inserts rows into named rule
 * tables, then queries getLastIdFrom and isBlackApp and closes. getLastIdFrom returns the id as a
 * string, and returns "0" for a table that has no rows.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppListDatabaseTest {

	@Test
	public void lastIdIsTheHighestOfEachRuleTable() {
		AppListDatabase db = new AppListDatabase(RuntimeEnvironment.getApplication());
		db.open();
		assertEquals("0", db.getLastIdFrom("BLACKAPP"));
		db.insert("BLACKAPP", 7, "com.bad.one");
		db.insert("BLACKAPP", 3, "com.bad.two");
		db.insert("WHITELINK", 12, "example.org");
		// 7 wins over the 3 inserted after it, so the result is the largest id in the table, not
		// the one written last.
		assertEquals("7", db.getLastIdFrom("BLACKAPP"));
		assertEquals("12", db.getLastIdFrom("WHITELINK"));
		assertEquals("0", db.getLastIdFrom("BLACKLINK"));
		assertEquals("0", db.getLastIdFrom("WHITEAPP"));
		assertTrue(db.isBlackApp("com.bad.two"));
		assertFalse(db.isBlackApp("example.org"));
		db.close();
	}
}
