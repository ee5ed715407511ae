/*
 * Checks the records store: it starts empty, lists added records in the order they were added as
 * maps with Date, Info and PrimeNumber keys, deletes one record by its PrimeNumber and clears all
 * of them with delete.
 */
package com.dalrarel.cowboy.studios.gps.speedometer.odometer.records;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DataBaseTest {

    @Test
    public void keepsRecordsUntilDeletedOneByOneOrAll() {
        DataBase database = new DataBase(RuntimeEnvironment.getApplication());
        assertTrue(database.InfoGive().isEmpty());
        database.add("01-08-2026  10:00", "Distance = 5Km");
        database.add("02-08-2026  11:00", "Distance = 7Km");

        List<HashMap<String, String>> records = database.InfoGive();
        assertEquals(2, records.size());
        assertEquals("01-08-2026  10:00", records.get(0).get("Date"));
        assertEquals("Distance = 5Km", records.get(0).get("Info"));

        // PrimeNumber is taken from the listing itself, so removing by it must drop exactly the
        // first row and leave only the second record.
        database.deleteRec(records.get(0).get("PrimeNumber"));
        records = database.InfoGive();
        assertEquals(1, records.size());
        assertEquals("Distance = 7Km", records.get(0).get("Info"));

        database.delete();
        assertTrue(database.InfoGive().isEmpty());
    }
}
