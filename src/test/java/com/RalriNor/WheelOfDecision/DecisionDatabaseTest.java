/*
 * Checks DecisionDatabase against the seventeen decisions it writes on first open. It covers title
 * and id lookups, loading one decision's names with setupDrawNames before reading count and
 * current name, deletion, and adding. Each test runs on a fresh Robolectric application and so on
 * a freshly seeded database.
 */
package com.RalriNor.WheelOfDecision;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class DecisionDatabaseTest {
	private final DecisionDatabase database = new DecisionDatabase(RuntimeEnvironment.getApplication()).open();

	@After
	public void close() {
		database.close();
	}

	@Test
	public void firstOpenBuildsTheSeventeenDefaults() {
		assertEquals(17, database.countTitles());
		assertEquals("Yes or No", database.getTitle(1));
		// 8 Ball has id 6 yet comes first in getTitles, so that list is not in id order.
		assertEquals(6, database.getTitleId("8 Ball"));
		// setupDrawNames must run first, because getNameCount and getCurrentName report the
		// decision it loaded.
		database.setupDrawNames(6);
		assertEquals(27, database.getNameCount());
		assertEquals("Go for it", database.getCurrentName());
		assertEquals(R.drawable.eightball, database.getCurrentDisplayId());
		ArrayList<Object> titles = database.getTitles();
		assertEquals(17, titles.size());
		assertEquals("8 Ball", ((DecisionTitle) titles.get(0)).getCategory());
	}

	@Test
	public void deleteRemovesTheTitleAndItsNamesUntilNoneAreLeft() {
		assertTrue(database.deleteDecision(6));
		assertFalse(database.titleExists("8 Ball"));
		// Loading a deleted id gives zero names and a complete draw rather than an error.
		database.setupDrawNames(6);
		assertEquals(0, database.getNameCount());
		assertTrue(database.isDrawComplete());
		assertFalse(database.deleteDecision(6));

		// Id 6 is already gone at this point; deleteDecision just returns false for it.
		for (long id = 1; id <= 17; id++) {
			database.deleteDecision(id);
		}
		assertEquals(0, database.countTitles());
		// With no titles left, getTitles returns null rather than an empty list, and
		// getFirstTitleId returns -1.
		assertNull(database.getTitles());
		assertEquals(-1, database.getFirstTitleId());
	}

	@Test
	public void decisionUnderAnExistingTitleKeepsItsOwnChoices() {
		// Coin Flip already has id 3 with two choices; this adds a separate title, id 18, that
		// holds only Edge.
		database.addDecision("Coin Flip", "Edge");
		database.setupDrawNames(18);
		assertEquals(1, database.getNameCount());
		assertEquals("Edge", database.getCurrentName());
		database.setupDrawNames(3);
		assertEquals(2, database.getNameCount());
	}

	@Test
	public void decisionWithNoNamesIsNotAdded() {
		// No names means no title either: addDecision returns -1 and the count stays 17.
		assertEquals(-1, database.addDecision("Empty", new ArrayList<String>(), new ArrayList<Integer>()));
		assertFalse(database.titleExists("Empty"));
		assertEquals(17, database.countTitles());
	}
}
