/*
 * Feeds one technician object to fillFromJson and checks the parsed fields: the id kept as a
 * string, the distance as an int, one interest tag, and evaluate entries of type 3, 2 and 1
 * counted as praise, neutral and bad.
 */
package com.obnonix.client.update;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The technician lists and the detail screen read technicians through Technician.fillFromJson. */
@RunWith(RobolectricTestRunner.class)
public class TechnicianTest {

	@Test
	public void parsesStarCappedAndCommentCountsByType() throws Exception {
		Technician t = new Technician();
		t.fillFromJson(new JSONObject("{\"technician_id\":\"7\",\"name\":\"张师傅\",\"distance\":1200,\"star\":\"7.2\","
				+ "\"tags\":[{\"tag_id\":\"1\",\"tag\":\"准时\"}],"
				+ "\"evaluate\":[{\"type\":\"3\",\"count\":9},{\"type\":\"2\",\"count\":2},{\"type\":\"1\",\"count\":1}]}"));
		assertEquals("7", t.technicianId);
		assertEquals(1200, t.distance);
		// The star arrives as the string "7.2" and must come out capped at exactly 5.
		assertEquals(5f, t.star, 0f);
		assertEquals(1, t.interestTags.size());
		assertEquals(9, t.praiseCount);
		assertEquals(2, t.neutralCount);
		assertEquals(1, t.badCount);
	}
}
