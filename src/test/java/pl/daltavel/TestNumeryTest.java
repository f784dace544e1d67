/*
 * Runs the console program TestNumery.main with standard input replaced by a byte stream and
 * standard output captured in a buffer, then checks the printed lines. uruchom restores both
 * streams in finally, so other tests see the real console even when main throws.
 */
package pl.daltavel;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;

import org.junit.Test;

/**
 * Test programu konsolowego TestNumery - numer podany na standardowe wejscie.
 */
public class TestNumeryTest {

	/** Uruchamia program z podanym wejsciem i zwraca to, co wypisal. */
	private static String uruchom(String wejscie) {
		InputStream staryIn = System.in;
		PrintStream staryOut = System.out;
		ByteArrayOutputStream wyjscie = new ByteArrayOutputStream();
		try {
			System.setIn(new ByteArrayInputStream(wejscie.getBytes()));
			// Autoflush pushes each println into the buffer before toString reads it.
			System.setOut(new PrintStream(wyjscie, true));
			TestNumery.main(new String[0]);
		} finally {
			System.setIn(staryIn);
			System.setOut(staryOut);
		}
		return wyjscie.toString();
	}

	@Test
	public void testKonsolaPoprawnyNumer() {
		String wynik = uruchom("61 1090 1014 0000 0712 1981 2874\n");
		assertTrue(wynik.contains("Postac wprowadzona   : 61 1090 1014 0000 0712 1981 2874"));
		assertTrue(wynik.contains("Postac elektroniczna : 61109010140000071219812874"));
		assertTrue(wynik.contains("Postac klienta       : 61 1090 1014 0000 0712 1981 2874"));
		assertTrue(wynik.contains("Rodzaj numeru        : NRB"));
		assertTrue(wynik.contains("Porownanie           : true"));
	}

	@Test
	public void testKonsolaPustyNumer() {
		// An empty line gives the empty-number error followed by the formats description.
		String wynik = uruchom("\n");
		assertTrue(wynik.contains("BLAD NUMERU: "
				+ KomunikatyRachunku.KOMUNIKATY_NUMERU_RACHUNKU[NumerRachunku.BLAD_NUMER_PUSTY]
				+ KomunikatyRachunku.KOMUNIKAT_OPIS_FORMATOW));
	}
}
