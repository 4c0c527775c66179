package com.ixvovel.cdsz.b10.ywcb.data;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** BookDataManager's parsers: rules that the job tests' seed does not reach. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BookParsersTest {

	/** A trial rate of 1 is read as 2: a shelf book opened from its detail hands the parsed rate to the reader. */
	@Test
	public void trialRateOfOneIsReadAsTwo() {
		assertEquals(2, BookDataManager.getBookDetail("<BOOK><BOOKID>101</BOOKID><PROBATIONRATE>1</PROBATIONRATE></BOOK>").mProbationRate);
	}
}
