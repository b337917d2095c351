package cz.brireno.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Odkazy vyrobku a kategorii se skladaji z textu upraveneho pres UpravaRetezce. */
public class UpravaRetezceTest {

	@Test
	public void odkazBezDiakritikyAZnakuNaKrajich() {
		assertEquals("pilka-nova-zlutoucky-kun", UpravaRetezce.odstranVse("  Pilka, nová! Žluťoučký kůň "));
	}
}
