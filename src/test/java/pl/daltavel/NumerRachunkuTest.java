/*
 * Tests NumerRachunku: the two instance validators, the static walidujNumer with its options,
 * completing a number to NRB or IBAN, the description getters, equals, and the cleaning,
 * format-recognition and error-code rules beneath them. The helpers wyjatek and kodBledu run one
 * validator on a fresh object and return the exception it throws. kodBledu also checks the message
 * against KomunikatyRachunku.KOMUNIKATY_NUMERU_RACHUNKU, a table indexed by the error code. The
 * constants give the same NRB in electronic form and in client form, plus a foreign IBAN that both
 * validators reject.
 */
package pl.daltavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

/**
 * Testy walidacji, uzupelniania, opisu i porownywania numerow rachunkow.
 */
public class NumerRachunkuTest {

	/**
	 * 26 digits: two check digits (61), then the eight-digit branch 10901014, then the rest of the
	 * account.
	 */
	private static final String NRB = "61109010140000071219812874";
	private static final String NRB_KLIENT = "61 1090 1014 0000 0712 1981 2874";
	/**
	 * Rejected by both paths, but with different codes: walidujNumerNRB reports
	 * BLAD_NUMER_NIEROZPOZNANY and walidujNumerPolski reports BLAD_ZNAKI_IBAN.
	 */
	private static final String IBAN_DE = "DE89370400440532013000";

	/** Numer PKO BP (oddzial 102...) o dlugosci 24 z poprawnymi cyframi kontrolnymi. */
	private static final String NUMER_PKOBP = "221020101400000712198128";

	/** Waliduje numer wybrana metoda i zwraca zgloszony wyjatek. */
	private static EWyjatekRachunku wyjatek(String numer, boolean bCzyNRB) {
		try {
			if (bCzyNRB) {
				new NumerRachunku().walidujNumerNRB(numer);
			} else {
				new NumerRachunku().walidujNumerPolski(numer);
			}
		} catch (EWyjatekRachunku e) {
			return e;
		}
		// fail throws AssertionError, so the return below is never reached; the compiler still
		// needs it.
		fail("Brak wyjatku dla numeru: " + numer);
		return null;
	}

	/**
	 * Zwraca kod wyjatku; sprawdza przy tym, ze komunikat wyjatku jest komunikatem tego kodu.
	 */
	private static int kodBledu(String numer, boolean bCzyNRB) {
		EWyjatekRachunku e = wyjatek(numer, bCzyNRB);
		// startsWith and not equals, because walidujNumerPolski appends KOMUNIKAT_OPIS_FORMATOW
		// after the code's message.
		assertTrue(e.getMessage().startsWith(
				KomunikatyRachunku.KOMUNIKATY_NUMERU_RACHUNKU[e.dajKod()]));
		return e.dajKod();
	}

	// --- zadania

	@Test
	public void testWalidujNumerPolski() throws EWyjatekRachunku {
		NumerRachunku numer = new NumerRachunku();
		assertEquals(NRB, numer.walidujNumerPolski(NRB_KLIENT));
		// The PL prefix is dropped from the returned form, and the reused object then reports the
		// NRB kind.
		assertEquals(NRB, numer.walidujNumerPolski("PL" + NRB));
		assertEquals(NumerRachunku.RODZAJ_NRB, numer.dajRodzajNumeru());
		// An old-format number comes back with its hyphens, and the same object's kind switches to
		// RODZAJ_STARY, so the kind reflects the last validation.
		assertEquals("12345678-1234-56", numer.walidujNumerPolski("12345678-1234-56"));
		assertEquals(NumerRachunku.RODZAJ_STARY, numer.dajRodzajNumeru());
	}

	@Test
	public void testWalidujNumerNRB() throws EWyjatekRachunku {
		NumerRachunku numer = new NumerRachunku();
		assertEquals(NRB, numer.walidujNumerNRB(NRB_KLIENT));
		assertEquals(NRB, numer.walidujNumerNRB("PL" + NRB));
		assertEquals(NumerRachunku.BLAD_NUMER_NIEROZPOZNANY, kodBledu(IBAN_DE, true));
		// komunikaty walidujNumerNRB sa bez opisu formatow, walidujNumerPolski - z opisem
		assertEquals(KomunikatyRachunku.KOMUNIKATY_NUMERU_RACHUNKU[NumerRachunku.BLAD_NUMER_NIEROZPOZNANY],
				wyjatek(IBAN_DE, true).getMessage());
		assertTrue(wyjatek(IBAN_DE, false).getMessage().endsWith(KomunikatyRachunku.KOMUNIKAT_OPIS_FORMATOW));
	}

	@Test
	public void testWalidujNumerStatycznie() throws EWyjatekRachunku, InterruptedException {
		// Option 0 returns the input untouched, even this invalid text; options 1 and 2 return the
		// client form; option 3 is refused.
		assertEquals(" pl61-x ", NumerRachunku.walidujNumer(" pl61-x ", 0));
		assertEquals(NRB_KLIENT, NumerRachunku.walidujNumer("PL" + NRB, 1));
		assertEquals(NRB_KLIENT, NumerRachunku.walidujNumer(NRB, 2));
		try {
			NumerRachunku.walidujNumer(NRB, 3);
			fail("Brak wyjatku dla opcji 3");
		} catch (IllegalArgumentException e) {
			// oczekiwany
		}
		// dwa watki naraz: opcja 1 (stary numer, opis formatow) i opcja 2 lub walidujNumerNRB (bez opisu)
		final boolean[] bledy = new boolean[3];
		// Two threads call the static method at once and check that one call's message style (with
		// or without the formats description) never shows up in the other's result; bledy is
		// indexed by option, so slot 0 is unused.
		Thread[] watki = new Thread[2];
		for (int w = 0; w < watki.length; w++) {
			final int opcja = w + 1;
			final String dobry = (opcja == 1) ? "12345678-1234-56" : NRB;
			final String klient = (opcja == 1) ? dobry : NRB_KLIENT;
			final String komunikat = (opcja == 1) ? KomunikatyRachunku.KOMUNIKATY_NUMERU_RACHUNKU[
					NumerRachunku.BLAD_ZNAKI_IBAN] + KomunikatyRachunku.KOMUNIKAT_OPIS_FORMATOW
					: KomunikatyRachunku.KOMUNIKATY_NUMERU_RACHUNKU[NumerRachunku.BLAD_NUMER_NIEROZPOZNANY];
			watki[w] = new Thread(() -> {
				// Each thread stops early once its flag is set.
				for (int i = 0; i < 20000 && !bledy[opcja]; i++) {
					try {
						bledy[opcja] |= !klient.equals(NumerRachunku.walidujNumer(dobry, opcja));
						if (opcja == 1) {
							NumerRachunku.walidujNumer(IBAN_DE, opcja);
						} else {
							new NumerRachunku().walidujNumerNRB(IBAN_DE);
						}
						// Reaching this line means the foreign IBAN was accepted, which counts as
						// an error.
						bledy[opcja] = true;
					} catch (EWyjatekRachunku e) {
						// The message must match exactly: option 1 expects BLAD_ZNAKI_IBAN plus
						// the description, and walidujNumerNRB expects the bare
						// BLAD_NUMER_NIEROZPOZNANY text.
						bledy[opcja] |= !komunikat.equals(e.getMessage());
					} catch (RuntimeException e) {
						bledy[opcja] = true;
					}
				}
			});
			watki[w].start();
		}
		for (Thread watek : watki) {
			// join makes the threads' writes to bledy visible before the assertion reads them.
			watek.join();
		}
		assertFalse(bledy[1] || bledy[2]);
	}

	@Test
	public void testUzupelnijDoIbanNrb() throws EWyjatekRachunku {
		// 24 digits without check digits pass the length check for completion; with an empty
		// country code the number is completed to a 26-digit NRB.
		NumerRachunku numer = new NumerRachunku("109010140000071219812815");
		assertEquals(NumerRachunku.BRAK_BLEDU, numer.weryfikujDlugoscKraj(false));
		numer.uzupelnijDoIbanNrb("");
		// cyfry kontrolne z zerem wiodacym
		assertEquals("05109010140000071219812815", numer.dajNumerElek());
		assertEquals(NumerRachunku.RODZAJ_NRB, numer.dajRodzajNumeru());

		numer = new NumerRachunku(NRB.substring(2));
		// With PL given, the computed check digits 61 are inserted and the result is prefixed with
		// PL, so the kind becomes IBAN.
		numer.uzupelnijDoIbanNrb("PL");
		assertEquals("PL" + NRB, numer.dajNumerElek());
		assertEquals(NumerRachunku.RODZAJ_IBAN, numer.dajRodzajNumeru());
		// numer rozpoznany jako IBAN: kod kraju i 24 cyfry
		numer = new NumerRachunku("PL" + NRB.substring(2));
		// The input already has PL, and the result still carries the prefix only once.
		numer.uzupelnijDoIbanNrb("PL");
		assertEquals("PL" + NRB, numer.dajNumerElek());
	}

	@Test
	public void testOpisNumeru() {
		NumerRachunku nrb = new NumerRachunku(NRB);
		NumerRachunku iban = new NumerRachunku("PL" + NRB);
		NumerRachunku stary = new NumerRachunku("12345678-1234-56");
		assertEquals(NRB_KLIENT, nrb.dajNumerKlient());
		assertEquals("PL" + NRB_KLIENT, iban.dajNumerKlient());
		assertEquals("12345678-1234-56", stary.dajNumerKlient());
		// The branch is the eight digits after the check digits of an NRB or IBAN, and the first
		// eight characters of an old number.
		assertEquals("10901014", nrb.dajNumerOddzialu());
		assertEquals("10901014", iban.dajNumerOddzialu());
		assertEquals("12345678", stary.dajNumerOddzialu());
		assertEquals("Numer w standardzie NRB.",
				KomunikatyRachunku.KOMUNIKATY_NUMERU_RACHUNKU[nrb.dajRodzajNumeruKod()]);
		assertEquals("Numer w standardzie IBAN.",
				KomunikatyRachunku.KOMUNIKATY_NUMERU_RACHUNKU[iban.dajRodzajNumeruKod()]);
		assertEquals("Numer w starym standardzie.",
				KomunikatyRachunku.KOMUNIKATY_NUMERU_RACHUNKU[stary.dajRodzajNumeruKod()]);
	}

	@Test
	public void testPorownanie() {
		NumerRachunku numer = new NumerRachunku(NRB_KLIENT);
		// equals accepts a String, cleaned the same way as the stored number, so the hyphens do
		// not matter.
		assertTrue(numer.equals("61-1090-1014-0000-0712-1981-2874"));
		assertTrue(numer.equals(new NumerRachunku(NRB)));
		// The same digits with a PL prefix are not equal, because the electronic forms differ.
		assertFalse(numer.equals(new NumerRachunku("PL" + NRB)));
	}

	// --- reguly, na ktorych opieraja sie zadania

	@Test
	public void testCzyszczenieNumeru() {
		// przedrostek IBAN, spacje, tabulacje, twarde spacje, male litery
		assertEquals("PL" + NRB, new NumerRachunku("iban pl61 1090\t1014"
				+ (char) 160 + "0000 0712 1981 2874").dajNumerElek());
		// kreseczki ze srodka usuwane dla NRB, dla starego formatu zostaja
		assertEquals(NRB, new NumerRachunku("61-1090-1014-0000-0712-1981-2874").dajNumerElek());
		// po jednej kreseczce z kazdego brzegu
		assertEquals("-12345678-AB-", new NumerRachunku("--12345678-AB--").dajNumerElek());
	}

	@Test
	public void testRozpoznanieFormatu() {
		assertEquals(NumerRachunku.RODZAJ_STARY, new NumerRachunku("12345678-1").dajRodzajNumeru());
		assertEquals(NumerRachunku.RODZAJ_STARY, new NumerRachunku("12345678A1").dajRodzajNumeru());
		assertEquals(NumerRachunku.RODZAJ_IBAN, new NumerRachunku("PL" + NRB).dajRodzajNumeru());
		assertEquals(NumerRachunku.RODZAJ_NRB, new NumerRachunku(NRB).dajRodzajNumeru());
	}

	@Test
	public void testKodyBledow() {
		// Text made only of spaces and hyphens counts as empty.
		assertEquals(NumerRachunku.BLAD_NUMER_PUSTY, kodBledu("  -  ", false));
		assertEquals(NumerRachunku.BLAD_NUMER_PUSTY, kodBledu("", true));
		// stary format
		assertEquals(NumerRachunku.BLAD_DLUGOSCNUMERU_STARYNUMER, kodBledu("1234-ABC", false));
		assertEquals(NumerRachunku.BLAD_ODDZIAL, kodBledu("1234567X-12345", false));
		assertEquals(NumerRachunku.BLAD_ODDZIAL, kodBledu("12345678ABCD", false));
		assertEquals(NumerRachunku.BLAD_ZNAKI_STARYNUMER, kodBledu("12345678/9A0", false));
		// NRB/IBAN
		assertEquals(NumerRachunku.BLAD_ZNAKI_IBAN, kodBledu("6110901014000007121981287.", false));
		assertEquals(NumerRachunku.BLAD_ZNAKI_IBAN, kodBledu("6110901014000007121981287.", true));
		assertEquals(NumerRachunku.BLAD_ZNAKI_IBAN, kodBledu(IBAN_DE, false));
		// Check digits 62 instead of 61 fail on both paths.
		assertEquals(NumerRachunku.BLAD_ZLE_CYFRYKONTROLNE, kodBledu("62109010140000071219812874", false));
		assertEquals(NumerRachunku.BLAD_ZLE_CYFRYKONTROLNE, kodBledu("62109010140000071219812874", true));
		// 25 digits are neither NRB nor completable, so the IBAN length error follows.
		assertEquals(NumerRachunku.BLAD_DLUGOSCNUMERU_IBAN, kodBledu(NRB.substring(1), false));
		// kody z metod skladowych
		assertEquals(NumerRachunku.BLAD_LITERY_WSRODKU, new NumerRachunku("PL61A0901014").prostaWeryfikacja());
		assertEquals(NumerRachunku.BLAD_KODKRAJU, new NumerRachunku(IBAN_DE).weryfikujDlugoscKraj(true));
		assertEquals(NumerRachunku.BLAD_DLUGOSC_NRB_DOUZUPELNIENIA,
				new NumerRachunku(NRB.substring(3)).weryfikujDlugoscKraj(false));
	}

	@Test
	public void testNumerPKOBP() throws EWyjatekRachunku {
		// walidujNumerPolski pomija dlugosc, ale sprawdza cyfry kontrolne
		assertEquals(NUMER_PKOBP, new NumerRachunku().walidujNumerPolski(NUMER_PKOBP));
		assertEquals(NumerRachunku.BLAD_ZLE_CYFRYKONTROLNE, kodBledu("23" + NUMER_PKOBP.substring(2), false));
		// walidujNumerNRB nie ma wyjatku dla PKO BP
		assertEquals(NumerRachunku.BLAD_DLUGOSCNUMERU_IBAN, kodBledu(NUMER_PKOBP, true));
	}
}
