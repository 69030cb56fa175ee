/*
 * Each test first calls TestHost.resetStaticState, then takes the database singleton for the
 * Robolectric application. Quotes are saved through the helper and read back with the database's
 * count, match and oldest-record queries.
 */
package com.evbenex.database;

import static org.junit.Assert.assertEquals;

import com.evbenex.objects.CalculatorData;
import com.evbenex.screens.TestHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Saved quotes as the calculators save them (tab 0 loan, 1 lease): counted, found by reference
 * message, and the oldest of a tab picked out.
 */
@RunWith(RobolectricTestRunner.class)
public class QcalcDatabaseTest {

	private QcalcDatabase db;

	@Before
	public void freshState() throws Exception {
		TestHost.resetStaticState();
		db = QcalcDatabase.getInstance(RuntimeEnvironment.getApplication());
	}

	/**
	 * Varies only the tab, amount financed and name; all other values are fixed, and the returned
	 * id is what selectFirstInsertedRecord is checked against.
	 */
	private long save(int tab, String amount, String name) {
		return db.saveCalulatorData(new CalculatorData(tab, 0, amount, 0, "36", "5", "01/15/2024", "", "01/15/2024",
				"1", "02/15/2024", "01/15/2027", 0, null, null, null, null, null, "", name, "1"));
	}

	@Test
	public void savedQuotesOfATabAreCountedFoundByNameAndTheOldestPicked() {
		long truck = save(0, "10000", "Truck");
		save(1, "40000", "Forklift");
		save(0, "20000", "Van");
		save(0, "30000", "Car");

		assertEquals(3, db.countTotalCalculatorRecords(0));
		assertEquals(1, db.countTotalCalculatorRecords(1));
		// The amount read back tells which row the name matched.
		assertEquals("20000", db.getMatchedRecords("Van", 0).getAmoufinanced());
		assertEquals("30000", db.getMatchedRecords("Car", 0).getAmoufinanced());
		// Truck was saved first on tab 0, so its id must come back, not that of the later Van or
		// Car.
		assertEquals(truck, db.selectFirstInsertedRecord(0));
	}
}
