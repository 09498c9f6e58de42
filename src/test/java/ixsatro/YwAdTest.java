/*
 * Parses one JSON ad into a YwAd and checks its getters: keys that are present come through, the
 * string "1" reads as true and the number 2 as false, and copy text and heading both give empty
 * strings.
 */
package ixsatro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)

public class YwAdTest {

	@Test
	public void missingKeysFallBackAndHeadingNeedsItsId() throws Exception {
		YwAd ad = new YwAd(new JSONObject("{\"headline\":\"Half off\",\"adid\":7,\"hasqr\":\"1\",\"sponsored\":2,\"heading\":\"Pizza\",\"lat\":18.2}"));
		assertEquals("Half off", ad.getHeadline());
		assertEquals(7, ad.getAdId());
		assertEquals(18.2, ad.getLat(), 0);
		assertTrue(ad.getHasQR());
		assertFalse(ad.getIsSponsored());
		assertEquals("", ad.getCopyText());
		assertEquals("", ad.getHeading());
	}
}
