/*
 * Normalises and validates Polish bank account numbers in two shapes: the old domestic form
 * (8-digit branch, dash, account part) and NRB/IBAN (optional country letters, two check digits,
 * 24 digits). ustawNowyNumer is the first step of every path: it cleans the text into _numerText
 * and sets _rodzajNumeru, either by RozpoznajFormatNumeru or from the caller's hint. The
 * validators then run prostaWeryfikacja, weryfikujDlugoscKraj and weryfikujCyfryKontrolne in that
 * order, and the first code other than BRAK_BLEDU becomes an EWyjatekRachunku. Those two fields
 * are the whole instance state, so each validation overwrites the previous number, and the static
 * walidujNumer reuses one shared instance. Check digits are tested and generated with the mod-97
 * routine obliczIBANMod.
 */
package pl.daltavel;

/**
 * Obiekt tej klasy przechowuje i weryfikuje polskie numery rachunków.
 * Weryfikacja polega na sprawdzeniu, czy numer jest zgodny ze starym polskim
 * formatem lub ze standardem NRB/IBAN. Jeśli zostanie wykryty błąd, zostanie
 * zgłoszony wyjątek.
 * 
 * Użycie: <code>
 * NumerRachunku rachunekIBAN = new NumerRachunku();
 * String numerDobry = rachunekIBAN.walidujNumerPolski (sampleIbanNrb);
 * </code>
 * 
 * @see pl.daltavel.EWyjatekRachunku
 */
public class NumerRachunku {
	// KODY ROZPOZNANIA NUMERU
	/**
	 * ID - rodzaj numeru - nieznany.
	 */
	public static final int RODZAJ_NIEZNANY = -1;
	/**
	 * ID - rodzaj numeru - IBAN.
	 */
	public static final int RODZAJ_IBAN = 0;
	/**
	 * ID - rodzaj numeru - NRB.
	 */
	public static final int RODZAJ_NRB = 1;
	/**
	 * ID - rodzaj numeru - stary format.
	 */
	public static final int RODZAJ_STARY = 2;
	/**
	 * ID - rodzaj numeru - alias STANDARD STARY.
	 */
	public static final int RODZAJ_INTER = 2;
	/**
	 * ID - rodzaj numeru - kandydat na numer w standardzie IBAN i/lub NRB.
	 */
	public static final int RODZAJ_IBANNRB = 5;
	/**
	 * Numer PKO BP.
	 */
	public static final String KOD_PKOBP = "102";

	// KODY BLEDOW I KOMUNIKATOW (indeksy w KomunikatyRachunku)
	/**
	 * Kod komunikatu: nie ma błędu.
	 */
	public static final int BRAK_BLEDU = -1;
	/**
	 * Kod komunikatu: numer jest pusty.
	 */
	public static final int BLAD_NUMERPUSTY = 0;
	/**
	 * Kod komunikatu: w numerze IBAN są nieprawidłowe znaki.
	 */
	public static final int BLAD_ZNAKI_IBAN = 1;
	/**
	 * Kod komunikatu: w numerze IBAN są litery poza kodem kraju.
	 */
	public static final int BLAD_LITERY_WSRODKU = 2;
	/**
	 * Kod komunikatu: cyfry kontrolne IBAN są nieprawidłowe.
	 * @see pl.daltavel.NumerRachunku#weryfikujCyfryKontrolne ()
	 */
	public static final int BLAD_ZLE_CYFRYKONTROLNE = 3;
	/**
	 * Kod komunikatu: błędna długość dla numeru w standardzie IBAN.
	 * @see pl.daltavel.NumerRachunku#weryfikujDlugoscKraj (boolean)
	 */
	public static final int BLAD_DLUGOSCNUMERU_IBAN = 4;
	/** 
	 * Kod komunikatu: błędny kod kraju (dla Polski wymagany PL).
	 * @see pl.daltavel.NumerRachunku#weryfikujDlugoscKraj (boolean)
	 */
	public static final int BLAD_KODKRAJU = 5;
	/**
	 * Kod komunikatu: numer w starym formacie nie ma cyfr kontrolnych.
	 * @see pl.daltavel.NumerRachunku#weryfikujCyfryKontrolne ()
	 */
	public static final int BLAD_BEZ_CYFRKONTROLNYCH = 6;
	/** 
	 * Kod komunikatu: w starym numerze są znaki inne niż cyfry,
	 * litery, '-' i '.'.
	 */
	public static final int BLAD_ZNAKI_STARYNUMER = 7;
	/**
	 * Kod komunikatu: numer jest zbyt krótki (przynajmniej 10 znaków).
	 */
	public static final int BLAD_DLUGOSCNUMERU_STARYNUMER = 8;
	/**
	 * Kod komunikatu: błędna długość numeru NRB bez cyfr kontrolnych,
	 * przeznaczonego do uzupełnienia.
	 * @see pl.daltavel.NumerRachunku#weryfikujDlugoscKraj (boolean)
	 */
	public static final int BLAD_DLUGOSC_NRB_DOUZUPELNIENIA = 9;
	/**
	 * Kod komunikatu: numer banku (oddziału) nie składa się z 8 cyfr.
	 */
	public static final int BLAD_ODDZIAL = 10;
	
	/**
	 * Kod komunikatu: nie udało się wykryć, co to za numer.
	 */
	public static final int BLAD_NUMER_NIEROZPOZNANY = 11;
	/**
	 * Kod komunikatu: numer jest pusty.
	 */
	public static final int BLAD_NUMER_PUSTY = 12;

	/**
	 * Kod komunikatu: poprawny numer IBAN.
	 */
	public static final int OK_NUMER_IBAN = 16;
	
	/**
	 * Kod komunikatu: poprawny numer NRB.
	 */
	public static final int OK_NUMER_NRB = 17;
	/**
	 * Kod komunikatu: poprawny numer w formacie pół-NRB.
	 */
	public static final int OK_NUMER_PSEUDOIBAN = 18;
	/**
	 * Kod komunikatu: poprawny numer w starym formacie.
	 */
	public static final int OK_NUMER_STARY = 19;
	/**
	 * Kod komunikatu: numer uzupełniony do standardu IBAN.
	 */
	public static final int OK_UZUPELNIONY_DO_IBAN = 20;
	/**
	 * Kod komunikatu: numer uzupełniony do standardu NRB o długości 26 znaków.
	 */
	public static final int OK_UZUPELNIONY_DO_NRB = 21;
	/**
	 * Kod komunikatu: numer uzupełniony do formatu pół-NRB.
	 */
	public static final int OK_UZUPELNIONY_DO_POLNRB = 22;

	//
	// Zmienne statyczne
	//
	/** Tablica do konwersji liter kodu kraju na cyfry. */
	protected static final String[] TABLICA_KONWERSJI_LITER = { "10", "11",
			"12", "13", "14", "15", "16", "17", "18", "19", "20", "21", "22",
			"23", "24", "25", "26", "27", "28", "29", "30", "31", "32", "33",
			"34", "35" };
	/** Domyślny kod kraju to PL. */
	protected static final String DOMYSLNY_KODKRAJU = "PL";
	/** Zmienna dla spacji jako typ String. */
	protected static final String SPACJA_STRING = " ";
	/** Zmienna dla identyfikowania IBAN. */
	protected static final String IBAN_TEXT = "IBAN";
	/** Zmienna dla identyfikowania twardej spacji. */
	protected static final char ZNAK_NBSP = (char) 160;

	// --- bufor tekstowy dla numeru w postaci elektronicznej
	private StringBuffer _numerText;
	// --- zmienna z rodzajem numeru
	private int _rodzajNumeru;

	// [metody]
	/**
	 * Konstruuje obiekt z podanym numerem (pustym lub nie)
	 * z ustawionym rodzajem numeru.
	 * @param numerRach numer rachunku wg standardu lub starego
	 * @param rodzajNumeru jeden z rodzajów RODZAJ_STARY, RODZAJ_IBAN
	 *            lub RODZAJ_NRB
	 * @see #RODZAJ_STARY
	 * @see #RODZAJ_IBAN
	 * @see #RODZAJ_NRB
	 */
	public NumerRachunku(String numerRach, int rodzajNumeru) {
		// Uses the given kind instead of auto-detection. RODZAJ_IBANNRB makes the IBAN/NRB choice
		// from the leading letters; any other value is stored unchanged.
		ustawNowyNumer(numerRach, rodzajNumeru);
	}
	/**
	 * Konstruuje obiekt z podanym numerem (pustym lub nie).
	 * @param numerRach numer rachunku otrzymany od klienta
	 */
	public NumerRachunku(String numerRach) {
		// The kind is detected from the text itself; for example, a dash at index 8 gives
		// RODZAJ_STARY.
		ustawNowyNumer(numerRach, RODZAJ_NIEZNANY);
	}
	/**
	 * Konstruuje obiekt bez numeru.
	 */
	public NumerRachunku() {
		// Starts empty. The empty text is detected as RODZAJ_NRB because it has no dash at index
		// 8, no letters and no country code.
		ustawNowyNumer("", RODZAJ_NIEZNANY);
	}

	/** 
	 * Wspólny obiekt używany przez statyczną metodę walidacji.
	 */
	private static NumerRachunku s_walidator = null;

	/**
	 * Statyczna metoda weryfikuje numery rachunków, które mogą być
	 * zapisane w jednym z 2 formatów: stary/krajowy lub IBAN/NRB.
	 * 
	 * IBAN ma postać KKOOOOOOOOCCCCCCCCCCCCCCCC
	 * 
	 * 26 cyfr, ewentualnie 2 litery na początku (kod kraju). 
	 * 
	 * Natomiast stary format ma postać
	 * 
	 * OOOOOOOO-RRRRRRRRRR
	 *
	 * Czyli numer banku (oddziału), kreseczka i numer rachunku klienta.
	 * 
	 * Metoda jest nieczuła na:
	 * <PR> - spacje/tabulacje
	 * <PR> - wielkość liter - numer jest konwertowany do dużych liter
	 * 
	 * @param numerRach -
	 *            numer wprowadzony
	 * @param opcjaWalidacji -
	 * <PR>       0 - pomija walidację
	 * <PR>       1 - stosuje walidujNumerPolski
	 * <PR>       2 - stosuje walidujNumerNRB
	 * @return <CODE>String</CODE> - <PR>
	 *         Numer w postaci dla klienta (lub numer wprowadzony, gdy walidacja pominięta).
	 * @throws IllegalArgumentException
	 *             rzucany, gdy opcjaWalidacji ma nieprawidłowa wartość.
	 * @throws EWyjatekRachunku
	 *             Rzucany, gdy numer jest niepoprawny.
	 */
	public static synchronized String walidujNumer(String numerRach, int opcjaWalidacji)
			throws IllegalArgumentException, EWyjatekRachunku {
		// pomijanie walidacji
		if (opcjaWalidacji == 0) {
			// Option 0 returns the input untouched, even a malformed one, and does not create the
			// shared validator.
			return numerRach;
		}

		// The shared instance is created on first use and then kept; every later call overwrites
		// its number and kind, one call at a time.
		if (s_walidator == null) {
			s_walidator = new NumerRachunku();
		}

		if (opcjaWalidacji == 1) {
			// The returned electronic form is ignored. The result is rebuilt from the instance
			// state by dajNumerKlient below, so option 1 yields spaced NRB groups or the old
			// number unchanged.
			s_walidator.walidujNumerPolski(numerRach);
		} else if (opcjaWalidacji == 2) {
			// Option 2 accepts only NRB or IBAN with PL. It has no exemption for the 102 branch
			// code, and its exceptions carry no format description.
			s_walidator.walidujNumerNRB(numerRach);
		} else {
			// Any other option, such as 3 or -1, is rejected here, possibly after the shared
			// instance has already been created.
			throw new IllegalArgumentException(
					"Zła wartość parametru opcjaWalidacji w metodzie walidujNumerPolski. "
							+ "Dopuszczalne wartosci: [0, 1, 2].");
		}
		// bledny numer zglasza wyjatek - zatem tutaj numer jest ok
		return s_walidator.dajNumerKlient();
	} // eof metoda

	/**
	 * Weryfikuje numer wg jednego ze standardów IBAN/NRB lub starego polskiego.
	 * Rozpoznaje rodzaj numeru, sprawdza znaki, długość i cyfry 
	 * kontrolne - wykrywa błędy.
	 * 
	 * Dla numerów PKO BP (numer oddziału zaczynający się od 102) pomijana
	 * jest weryfikacja długości.
	 * 
	 * @param numerRach
	 *            Numer wg standardu IBAN, NRB lub starego standardu.
	 * @return <CODE>String</CODE> Numer w postaci elektronicznej (bez spacji) 
	 * @throws EWyjatekRachunku
	 *            Wykryto błąd - szczegóły w wyjątku - zawiera komunikat
	 *            z kodem.
	 *
	 * @see #walidujNumerNRB(String)
	 */
	public String walidujNumerPolski(String numerRach)
			throws EWyjatekRachunku {
		int wynikKod;
		// komunikaty bledow z opisem formatow; rodzaj numeru rozpoznawany automatycznie
		EWyjatekRachunku.m_bCzyOpisFormatow.set(true);
		// Auto-detection never leaves RODZAJ_NIEZNANY, so from here the kind is STARY, IBAN or
		// NRB.
		ustawNowyNumer(numerRach, RODZAJ_NIEZNANY);
		// IBAN z kodem PL zamieniany na NRB
		if (dajRodzajNumeru() == NumerRachunku.RODZAJ_IBAN) {
			// Only a PL country code is cut off, which turns the kind into NRB. Any other country
			// code keeps RODZAJ_IBAN and ends in the final else branch.
			ZmienIBANnaNRB();
		}
		// weryfikowanie ogolnie pustego
		if (dajNumerElek().length() == 0) {
			// Text that is empty after cleaning, such as input of only spaces or a single dash, is
			// reported with code 12, whose message leads into the format description.
			throw new EWyjatekRachunku(NumerRachunku.BLAD_NUMER_PUSTY);
		}
		// weryfikacja starego formatu
		if (dajRodzajNumeru() == RODZAJ_STARY) {
			// Old-format numbers get only the character and length checks, since they carry no
			// check digits.
			if ((wynikKod = prostaWeryfikacja()) != BRAK_BLEDU) {
				throw new EWyjatekRachunku(wynikKod);
			}
		} else {
			// weryfikacja NRB
			if (dajRodzajNumeru() == RODZAJ_NRB) {
				// po prostej weryfikacji można
				// wykonać weryfikację długości i cyfr kontrolnych
				if ((wynikKod = prostaWeryfikacja()) == BRAK_BLEDU) {
					// numery PKO BP nie maja wymaganej dlugosci
					boolean bCzyPKOBP = false;
					// With at least 10 characters, dajNumerOddzialu returns the full 8-character
					// branch (NRB starts it at index 2), so taking the first 3 characters below
					// cannot fail.
					if (dajNumerElek().length() >= 10) {
						// Example: NRB 61 1020 ... has branch 1020xxxx, which starts with 102, so
						// the 26-digit length rule is skipped while the check digits are still
						// tested.
						bCzyPKOBP = dajNumerOddzialu()
								.substring(
										0,
										KOD_PKOBP
												.length())
								.compareTo(
										KOD_PKOBP) == 0;
					}
					// normalnie
					if (!bCzyPKOBP) {
						// For NRB the required length is exactly 26 digits.
						wynikKod = weryfikujDlugoscKraj(true);
					}
					// weryfikacja poprawnosci cyfr kontrolnych
					if (wynikKod == BRAK_BLEDU) {
						// Check digits are tested only after the length has passed or was skipped
						// for the 102 code.
						wynikKod = weryfikujCyfryKontrolne();
					}
				}
				if (wynikKod != BRAK_BLEDU) {
					throw new EWyjatekRachunku(wynikKod);
				}
			}
			// IBAN z kodem kraju innym niz PL
			else {
				// Reached only for an IBAN whose country code is not PL; it is reported with the
				// character-error code 1.
				throw new EWyjatekRachunku(
						NumerRachunku.BLAD_ZNAKI_IBAN);
			}
		}
		// jesli tutaj to OK
		return dajNumerElek();
	} // eof walidujNumerPolski

	/**
	 * Definicja rownosci obiektow - porownywanie postaci elektronicznej
	 * bez wzgledu na wielkosc liter.
	 * 
	 * @param object
	 *            Porownywany obiekt (NumerRachunku lub String) - spacje
	 *            i kreseczki nie maja wplywu tam, gdzie usuwa je
	 *            ustawNowyNumer.
	 * @see NumerRachunku#ustawNowyNumer
	 * @return true - gdy obiekty sa uznane za rowne, false w przeciwnym wypadku
	 */
	public boolean equals(Object object) {
		NumerRachunku numer2 = null;
		if (object instanceof NumerRachunku) {
			numer2 = (NumerRachunku) object;
		} else if (object instanceof String) {
			// A String is parsed with auto-detection but is not cut from IBAN to NRB. So "PL61
			// 1090..." is not equal to an object validated by walidujNumerPolski, whose text has
			// already lost the PL.
			numer2 = new NumerRachunku((String) object);
		} else {
			return false;
		}
		// Both sides were upper-cased by ustawNowyNumer. Spaces never matter, and dashes matter
		// only where that kind kept them (the old format).
		return dajNumerElek().compareToIgnoreCase(numer2.dajNumerElek()) == 0;
	}

	/**
	 * Skrot zgodny z equals - wielkosc liter nie ma wplywu.
	 * @return skrot postaci elektronicznej
	 */
	public int hashCode() {
		int skrot = 0;
		for (int i = 0; i < _numerText.length(); i++) {
			skrot = 31 * skrot + Character.toLowerCase(Character.toUpperCase(_numerText.charAt(i)));
		}
		return skrot;
	}

	/**
	 * Weryfikuje numer w formacie NRB/IBAN
	 * 
	 * @param numerRach
	 *            Numer
	 * @throws EWyjatekRachunku
	 *             Rzucany w razie niepowodzenia; wyjatek jest powiazany z
	 *             komunikatem, ktory zawiera numery bledow i komunikaty
	 * @see #walidujNumer
	 * @return String - numer w formacie NRB (IBAN z kodem PL jest zamieniany na NRB)
	 */
	public String walidujNumerNRB(String numerRach)
			throws EWyjatekRachunku {
		int wynikKod;
		// komunikaty bledow bez opisu formatow
		EWyjatekRachunku.m_bCzyOpisFormatow.set(false);
		// RODZAJ_IBANNRB skips auto-detection, so inner dashes are stripped and even a number with
		// a dash at index 8 is treated as NRB or IBAN.
		ustawNowyNumer(numerRach, RODZAJ_IBANNRB);
		// IBAN z kodem PL zamieniany na NRB
		if (dajRodzajNumeru() == NumerRachunku.RODZAJ_IBAN) {
			// As in walidujNumerPolski, only a PL prefix is removed.
			ZmienIBANnaNRB();
		}
		// weryfikowanie ogolnie pustego
		if (dajNumerElek().length() == 0) {
			throw new EWyjatekRachunku(NumerRachunku.BLAD_NUMER_PUSTY);
		}
		//
		if (dajRodzajNumeru() == RODZAJ_NRB) {
			// po prostej weryfikacji można
			// wykonać weryfikację długości i cyfr kontrolnych
			if ((wynikKod = prostaWeryfikacja()) == BRAK_BLEDU) {
				// There is no exemption for the 102 code here, so a 24-digit number fails with
				// code 4.
				if ((wynikKod = weryfikujDlugoscKraj(true)) == BRAK_BLEDU) {
					if ((wynikKod = weryfikujCyfryKontrolne()) != BRAK_BLEDU) {
						throw new EWyjatekRachunku(wynikKod);
					}
				}
				else {
					throw new EWyjatekRachunku(wynikKod);
				}
			} else {
				throw new EWyjatekRachunku(wynikKod);
			}
		}
		// IBAN z kodem kraju innym niz PL
		else {
			// A non-PL IBAN is reported as unrecognised (code 11) rather than as a character
			// error.
			throw new EWyjatekRachunku(
					NumerRachunku.BLAD_NUMER_NIEROZPOZNANY);
		}

		return dajNumerElek();
	}

	/**
	 * Zwraca numer rachunku w postaci elektronicznej (bez spacji).
	 * @return Wewnetrzny numer rachunku bez spacji.
	 */
	public String dajNumerElek() {
		return _numerText.toString();
	}

	/**
	 * Zwraca numer rachunku ze spacjami - format czytelny dla klienta.
	 * Numer w starym formacie zwracany jest bez zmian.
	 * 
	 * 05 1010 1385 9451 (NRB)
	 * @return <CODE>String</CODE>
	 *         Numer rachunku wygodny do prezentacji dla klienta.
	 */
	public String dajNumerKlient() {
		// Works on a copy, so _numerText keeps its unspaced electronic form.
		StringBuffer numerSpacje = new StringBuffer(_numerText.toString());
		if (dajRodzajNumeru() == RODZAJ_NRB
				|| dajRodzajNumeru() == RODZAJ_IBAN) {
			// NRB starts with a 2-digit check group followed by groups of 4:
			// 61109010140000071219812874 becomes 61 1090 1014 0000 0712 1981 2874.
			int pozycja = 2;
			if (numerSpacje.length() > 0
					&& czyLiteraIBAN(numerSpacje.charAt(0))) {
				// With a country code the first group has 4 characters (PL61 1090 ...). Each
				// inserted space shifts the next boundary by 5 instead of 4.
				pozycja = 4;
				numerSpacje.insert(pozycja, SPACJA_STRING);
				pozycja = pozycja + 5;
			}
			// The loop stops once the position reaches the length, so no space is added after the
			// last group.
			while (pozycja < numerSpacje.length()) {
				numerSpacje.insert(pozycja, SPACJA_STRING);
				pozycja = pozycja + 5;
			}
		}
		return numerSpacje.toString();
	}

	/**
	 * Zwraca kod oddzialu z numeru
	 * @return <CODE>String</CODE> Oddział jako element numeru.
	 */
	public String dajNumerOddzialu() {
		// The branch offset is 4 after the country code and check digits, 2 after the check digits
		// alone, and 0 for the old format and for any other kind.
		int iStartOddzial = 0;
		if (_rodzajNumeru == NumerRachunku.RODZAJ_IBAN) {
			iStartOddzial = 4;
		} else if (_rodzajNumeru == NumerRachunku.RODZAJ_NRB) {
			iStartOddzial = 2;
		} else if (_rodzajNumeru == NumerRachunku.RODZAJ_STARY) {
			iStartOddzial = 0;
		}
		// Text too short for 8 characters gives an empty string instead of an exception; for
		// example, NRB 6110 would need length 10.
		if (_numerText.length() >= (iStartOddzial + 8)) {
			return _numerText.substring(iStartOddzial, iStartOddzial + 8);
		}
		return "";
	}

	/**
	 * Ustawia nowy numer bez weryfikacji.
	 * <br>
	 * <pre>
	 * 1. Usuwa spacje z brzegow, zamienia litery na duze.
	 * 2. Usuwa przedrostek IBAN.
	 * 3. Usuwa spacje, tabulacje, twarde spacje i znaki niedrukowalne.
	 * 4. Usuwa kreseczke z poczatku i z konca numeru.
	 * 5. Rozpoznaje rodzaj numeru (gdy RODZAJ_NIEZNANY).
	 * 6. Dla IBAN/NRB usuwa kreseczki ze srodka numeru.
	 * </pre>
	 * 
	 * @param numerRach
	 *            Numer bankowy wszystkich mozliwych formatow.
	 * @param rodzajNumeru
	 *            rodzaj numeru; RODZAJ_NIEZNANY wymusza automatyczne
	 *            rozpoznanie, RODZAJ_IBANNRB rozstrzyga miedzy IBAN a NRB
	 *            po kodzie kraju
	 * @see #dajNumerElek
	 * @see #dajNumerKlient
	 * @see #dajRodzajNumeru
	 */
	public void ustawNowyNumer(String numerRach, int rodzajNumeru) {
		// Trimming and upper-casing first lets the IBAN prefix test and the A–Z checks ignore case
		// and outer spaces. A null argument fails here with NullPointerException.
		_numerText = new StringBuffer(numerRach.trim().toUpperCase());

		// usuwanie przedrostka IBAN
		if (_numerText.toString().indexOf(IBAN_TEXT) == 0) {
			// The prefix is removed only at index 0, and before inner spaces are dropped, so "IBAN
			// PL61..." ends as "PL61...".
			_numerText.delete(0, IBAN_TEXT.length());
		}

		int i = 0;
		// Removes spaces, tabs, non-breaking spaces (char 160) and every character below ' '. The
		// index advances only when nothing was deleted, because a deletion shifts the next
		// character into position i.
		while (i < _numerText.length()) {
			if (_numerText.charAt(i) == ' '
					|| _numerText.charAt(i) == '\t'
					|| _numerText.charAt(i) == ZNAK_NBSP
					|| _numerText.charAt(i) < ' ') {
				_numerText.delete(i, i + 1);
			} else {
				i++;
			}
		}

		// kreseczki na brzegach
		i = 0;
		// Only one dash is removed at each end, so "--123" keeps one leading dash.
		if (_numerText.length() > 0 && _numerText.charAt(i) == '-') {
			_numerText.delete(i, i + 1);
		}
		// The last index is recomputed after the first deletion. For an empty buffer it is -1,
		// which the length test guards.
		i = _numerText.length() - 1;
		if (_numerText.length() > 0 && _numerText.charAt(i) == '-') {
			_numerText.delete(i, i + 1);
		}
		// Jeśli jest RODZAJ_NIEZNANY - automatyczne rozpoznanie
		if (rodzajNumeru == RODZAJ_NIEZNANY) {
			// Detection runs before inner dashes are removed, because a dash at index 8 is what
			// marks the old format.
			RozpoznajFormatNumeru();
		}
		else {
			_rodzajNumeru = rodzajNumeru;
		}

		// usuwanie kreseczek ze srodka numeru IBAN/NRB
		i = 0;
		// Inner dashes are kept for the old format and removed for the IBAN/NRB kinds, except a
		// dash at index 1. For example, NRB 61-1090-... becomes 611090....
		while (i < _numerText.length()) {
			if (_numerText.charAt(i) == '-') {
				if ((i != 1) && (i != _numerText.length())) {
					if ((_rodzajNumeru == RODZAJ_NRB)
							|| (_rodzajNumeru == RODZAJ_IBAN)
							|| (_rodzajNumeru == RODZAJ_IBANNRB)) {
						_numerText.delete(i, i + 1);
					} else {
						i++;
					}
				} else {
					i++;
				}
			} else {
				i++;
			}
		}

		// kandydat IBAN/NRB - IBAN gdy zaczyna sie od kodu kraju
		if (rodzajNumeru == RODZAJ_IBANNRB) {
			// The hint is resolved last, on the cleaned text: two leading letters A–Z mean IBAN
			// and anything else means NRB, so RODZAJ_IBANNRB is never left stored.
			if (czyKodKraju()) {
				_rodzajNumeru = RODZAJ_IBAN;
			} else {
				_rodzajNumeru = RODZAJ_NRB;
			}
		}
	}

	/**
	 * Zwraca rodzaj numeru
	 * @return {@link #RODZAJ_IBAN}, {@link #RODZAJ_NRB}, {@link #RODZAJ_STARY},
	 *         {@link #RODZAJ_NIEZNANY}
	 * @see #ustawNowyNumer
	 */
	public int dajRodzajNumeru() {
		return _rodzajNumeru;
	}

	/**
	 * Zwraca kod komunikatu z KomunikatyRachunku dla rodzaju numeru.
	 * 
	 * @return kod komunikatu lub -1 dla nieznanego rodzaju
	 * @see #dajRodzajNumeru
	 * @see pl.daltavel.KomunikatyRachunku
	 */
	public int dajRodzajNumeruKod() {
		// Maps the kind to OK_NUMER_IBAN (16), OK_NUMER_NRB (17) or OK_NUMER_STARY (19). Code 18
		// is never returned.
		int komunikat = -1;
		if (_rodzajNumeru == RODZAJ_IBAN) {
			komunikat = OK_NUMER_IBAN;
		} else if (_rodzajNumeru == RODZAJ_NRB) {
			komunikat = OK_NUMER_NRB;
		} else if (_rodzajNumeru == RODZAJ_STARY) {
			komunikat = OK_NUMER_STARY;
		}
		return komunikat;
	}

	/**
	 * Prosta weryfikacja numeru
	 * - podstawowe znaki IBAN
	 * - literki tylko na poczatku (gdy detekcja IBAN)
	 * - minimalna dlugosc (stary format)
	 * - cyfry
	 * @return int -- kod bledu (BRAK_BLEDU gdy ok)
	 */
	public int prostaWeryfikacja() {
		int i = 0;
		int blad = BRAK_BLEDU;
		// Only the old format is length-tested, and first: fewer than 10 characters gives code 8
		// whatever the content.
		if (_numerText.length() < 10 && (_rodzajNumeru == RODZAJ_STARY)) {
			blad = BLAD_DLUGOSCNUMERU_STARYNUMER;
			return blad;
		}
		// badanie po znakach
		if (_rodzajNumeru == RODZAJ_IBAN) {
			// Each character must be A–Z or 0–9 (code 1), and letters are allowed only at indices
			// 0 and 1 (code 2). For example, PL61A0... fails at index 4 with code 2.
			while (i < _numerText.length()) {
				// litery dozwolone tylko w kodzie kraju
				if (!czyPoprawnyZnakIBAN(_numerText.charAt(i))) {
					blad = BLAD_ZNAKI_IBAN;
					break;
				} else {
					if (i >= 2
							&& czyLiteraIBAN(_numerText
									.charAt(i))) {
						blad = BLAD_LITERY_WSRODKU;
						break;
					}
				}
				i++;
			}
		}
		// zaleznie od rodzaju
		if (_rodzajNumeru == RODZAJ_NRB) {
			// NRB must be all digits; a letter or a dot gives code 1.
			while (i < _numerText.length()) {
				if (!czyCyfraIBAN(_numerText.charAt(i))) {
					blad = BLAD_ZNAKI_IBAN;
					break;
				}
				i++;
			}
		}
		if (_rodzajNumeru == RODZAJ_STARY) {
			while (i < _numerText.length()) {
				// The first 8 characters must be digits (code 10).
				if (i < 8) {
					if (!czyCyfraIBAN(_numerText.charAt(i))) {
						blad = BLAD_ODDZIAL;
						return blad;
					}
				} else {
					// From index 8 on, the allowed characters are digits, letters, '-' and '.'
					// (code 7). This is tested before the index-8 dash rule, so 12345678/9A0 gives
					// code 7 but 12345678ABCD gives code 10.
					if (!czyPoprawnyZnakStaryNumer(_numerText
							.charAt(i))) {
						blad = BLAD_ZNAKI_STARYNUMER;
						return blad;
					} else if (i == 8
							&& _numerText.charAt(i) != '-') {
						blad = BLAD_ODDZIAL;
						return blad;
					}
				}
				i++;
			}
		}
		// Kinds other than STARY, IBAN and NRB pass with BRAK_BLEDU, because none of the blocks
		// applies.
		return blad;
	}

	/**
	 * Weryfikuje cyfry kontrolne dla IBAN/NRB.
	 * @return kod bledu
	 * @see pl.daltavel.NumerRachunku#BLAD_ZLE_CYFRYKONTROLNE
	 */
	public int weryfikujCyfryKontrolne() {
		int blad = BRAK_BLEDU;
		// Works on a copy because obliczIBANMod empties the buffer it is given.
		StringBuffer numerWork = new StringBuffer(_numerText.toString());// NRB
		
		if (_rodzajNumeru == NumerRachunku.RODZAJ_IBAN) {
			// numer IBAN zawiera juz kod kraju
		} else if (_rodzajNumeru == NumerRachunku.RODZAJ_NRB) {
			// NRB carries no country code, so PL is prepended to compute the IBAN remainder.
			numerWork.insert(0, DOMYSLNY_KODKRAJU);
		} else if (_rodzajNumeru == NumerRachunku.RODZAJ_STARY) {
			blad = BLAD_BEZ_CYFRKONTROLNYCH;
			return blad;
		}
		// dla poprawnego numeru reszta z dzielenia przez 97 wynosi 1
		long lNumerModResult = obliczIBANMod(numerWork);
		// A number with correct check digits leaves remainder 1 after mod 97; any other value
		// gives code 3.
		if (lNumerModResult != 1) {
			blad = BLAD_ZLE_CYFRYKONTROLNE;
		}
		return blad;
	}

	/**
	 * Weryfikuje dlugosc numeru dla Polski (oraz kod kraju dla IBAN).
	 * 
	 * @param bCzyCyfryKontrolne
	 *            W podanym numerze są cyfry kontrolne (NRB/IBAN) -
	 *            gdy nie, oczekiwana dlugosc jest krotsza o 2
	 * @return Kod bledu lub BRAK_BLEDU
	 * @see pl.daltavel.NumerRachunku#BRAK_BLEDU
	 */
	public int weryfikujDlugoscKraj(boolean bCzyCyfryKontrolne) {
		int blad = BRAK_BLEDU;
		int oczekiwanaDlugosc = 0;
		// An IBAN must start with PL; any other country code gives code 5 before the length is
		// considered.
		if (_rodzajNumeru == NumerRachunku.RODZAJ_IBAN) {
			// pierwsze dwie litery PL
			if (_numerText.charAt(0) != 'P'
					|| _numerText.charAt(1) != 'L') {
				blad = BLAD_KODKRAJU;
				return blad;
			}
			// 28 is 2 country letters plus 26 NRB digits.
			oczekiwanaDlugosc = 28;
		} else if (_rodzajNumeru == NumerRachunku.RODZAJ_NRB) {
			oczekiwanaDlugosc = 26;
		} else if (_rodzajNumeru == NumerRachunku.RODZAJ_STARY) {
			// dla starego formatu dlugosc nie jest sprawdzana
			oczekiwanaDlugosc = 0;
		}
		// bez cyfr kontrolnych numer jest krotszy o 2 znaki
		if (!bCzyCyfryKontrolne) {
			// Without check digits each required length drops by 2 (NRB 26 to 24, IBAN 28 to 26).
			// The old format stays unchecked at 0.
			if (oczekiwanaDlugosc > 0) {
				oczekiwanaDlugosc = oczekiwanaDlugosc - 2;
			}
		}
		if (oczekiwanaDlugosc != 0) {
			if (_numerText.length() != (oczekiwanaDlugosc)) {
				// The code depends on the mode: 4 when check digits were expected, and 9 for a
				// number meant to be completed.
				if (bCzyCyfryKontrolne) {
					blad = BLAD_DLUGOSCNUMERU_IBAN;
				} else {
					blad = BLAD_DLUGOSC_NRB_DOUZUPELNIENIA;
				} // end if
			} // end if
		} // end
		return blad;
	}
	
	/**
	 * Uzupelnia numer o cyfry kontrolne (liczone dla kodu kraju PL)
	 * i ewentualnie kod kraju.
	 * @param kodKraju kod kraju dopisywany na poczatek; pusty - wynikiem jest NRB
	 * @return <CODE>int</CODE> BRAK_BLEDU
	 */
	public int uzupelnijDoIbanNrb(String kodKraju) {
		// Returns -1 (BRAK_BLEDU) on every path, including when the kind is neither IBAN nor NRB
		// and nothing was changed.
		int blad = BRAK_BLEDU;
		StringBuffer numerWork = new StringBuffer(_numerText.toString());// NRB

		if (_rodzajNumeru == NumerRachunku.RODZAJ_IBAN) {
			// kod kraju z numeru odcinany - kraj dopisywany jest z kodKraju
			_numerText.delete(0, 2);
			numerWork.delete(0, 2);
		} else if (_rodzajNumeru == NumerRachunku.RODZAJ_NRB) {
		} else {
			return blad;
		}

		// --- Doklejanie 00 i kod kraju
		numerWork.insert(0, "00");
		// The check digits are always computed for PL, whatever kodKraju holds; the argument only
		// decides which letters, if any, are prepended afterwards.
		numerWork.insert(0, DOMYSLNY_KODKRAJU);

		// obliczenie reszty
		long lNumerModResult = obliczIBANMod(numerWork);
		// The check digits are 98 minus the remainder: a remainder of 61 gives 37, and 95 gives 3,
		// which is padded below to 03.
		lNumerModResult = 98 - lNumerModResult;

		// budowa cyfr kontrolnych (zawsze dwie cyfry)
		numerWork = new StringBuffer(Long.toString(lNumerModResult));
		if (numerWork.length() == 1) {
			numerWork.insert(0, "0");
		}
		// The two digits go in front of the stored number, so a 24-digit input becomes a 26-digit
		// NRB.
		_numerText.insert(0, numerWork);

		// A non-empty kodKraju is placed before the check digits and the kind becomes IBAN. An
		// empty one leaves a plain NRB.
		if (kodKraju.length() != 0) {
			_numerText.insert(0, kodKraju);
			_rodzajNumeru = RODZAJ_IBAN;
			blad = BRAK_BLEDU;
		} else {
			_rodzajNumeru = RODZAJ_NRB;
			blad = BRAK_BLEDU;
		}
		return blad;

	}

	/**
	 * Sprawdza czy numer zaczyna sie od 2 liter
	 * 
	 * @return <CODE>boolean</CODE>
	 *         true - gdy numer zaczyna sie od kodu kraju
	 */
	public boolean czyKodKraju() {
		// Fewer than 2 characters can never hold a country code.
		if (_numerText.length() >= 2) {
			return (czyLiteraIBAN(_numerText.charAt(0)) && czyLiteraIBAN(_numerText
					.charAt(1)));
		} else {
			return false;
		}
	}

	//
	// METODY WEWNETRZNE
	//
	/**
	 * Prostymi sposobami rozpoznaje format numeru. 
	 */
	protected void RozpoznajFormatNumeru() {
		// Reset first so the fallback below can tell whether either old-format rule matched.
		_rodzajNumeru = RODZAJ_NIEZNANY;
		// kreseczka po 8 cyfrach oddzialu - stary format
		if (_numerText.toString().indexOf("-") == 8) {
			_rodzajNumeru = RODZAJ_STARY;
		} else {
			// litera od 9 znaku dalej - stary format
			int i = 8;
			// Texts shorter than 9 characters are scanned from their last character. The loop also
			// needs i > 0, so a one-character or empty text is never scanned.
			if (_numerText.length() < 9) {
				i = _numerText.length() - 1;
			}
			while (i < _numerText.length() && i > 0) {
				// Any letter from the ninth character on marks the old format. Letters only at the
				// start, as in PL61..., do not.
				if (czyLiteraIBAN(_numerText.charAt(i))) {
					_rodzajNumeru = RODZAJ_STARY;
					break;
				}
				i++;
			}
		}                                                         

		// w przeciwnym razie IBAN (z kodem kraju) lub NRB
		if (_rodzajNumeru == RODZAJ_NIEZNANY) {
			// If neither rule matched, two leading letters give IBAN and everything else NRB, so
			// the kind is never left RODZAJ_NIEZNANY.
			if (czyKodKraju()) {
				_rodzajNumeru = RODZAJ_IBAN;
			} else {
				_rodzajNumeru = RODZAJ_NRB;
			}
		} // if dobrze rozpoznane
	} // eof rozpoznaj

	/**
	 * Sprawdzenie poprawnosci znaku IBAN (cyfra lub duza litera).
	 * 
	 * @param znak
	 *            (uppercase)
	 * @return <CODE>boolean</CODE> false - jesli nie jest zgodny z IBAN.
	 */
	private boolean czyPoprawnyZnakIBAN(char znak) {
		// Only ASCII digits and A–Z qualify. ASCII lower-case letters never arrive here because
		// ustawNowyNumer upper-cases the text.
		return (('0' <= znak) && (znak <= '9')) || (('A' <= znak) && (znak <= 'Z'));
	}

	/**
	 * Sprawdzenie poprawnosci cyfry IBAN
	 * 
	 * @param znak
	 *            (uppercase)
	 * @return <CODE>boolean</CODE> false - jesli nie jest cyfra.
	 */
	private boolean czyCyfraIBAN(char znak) {
		return ('0' <= znak) && (znak <= '9');
	}

	/**
	 * Sprawdzenie poprawnosci litery IBAN
	 * 
	 * @param znak
	 *            (uppercase)
	 * @return <CODE>boolean</CODE> false - jesli nie jest duza litera.
	 */
	private boolean czyLiteraIBAN(char znak) {
		return ('A' <= znak) && (znak <= 'Z');
	}

	/**
	 * Sprawdza poprawnosc znaku w <em>starym numerze</em>.
	 * Dozwolone sa cyfry, litery, '-' i '.'.
	 * 
	 * @param znak
	 *            (uppercase)
	 * @return <CODE>boolean</CODE> false - jesli znak jest niedozwolony.
	 */
	private boolean czyPoprawnyZnakStaryNumer(char znak) {
		// The old format also accepts '-' and '.' after the branch. Spaces are already gone,
		// removed by ustawNowyNumer.
		return (czyCyfraIBAN(znak) || czyLiteraIBAN(znak) || znak == '-' || znak == '.');
	}

	/**
	 * Zmienia IBAN z kodem PL na NRB - odcina kod kraju
	 * @see pl.daltavel.NumerRachunku#_numerText
	 * @see pl.daltavel.NumerRachunku#_rodzajNumeru
	 */
	private boolean ZmienIBANnaNRB() {
		// Both callers reach this after ustawNowyNumer, which sets IBAN only through czyKodKraju,
		// so the text has two letters and substring(0, 2) is in range. Example: PL61109... becomes
		// 61109... of kind NRB.
		if (_rodzajNumeru == NumerRachunku.RODZAJ_IBAN
				&& (_numerText.substring(0, 2)
						.compareTo(DOMYSLNY_KODKRAJU) == 0)) {
			// postac elektroniczna
			_numerText.delete(0, 2);
			_rodzajNumeru = RODZAJ_NRB;
			return true;
		}
		return false;
	}

	/**
	 * Wylicza reszte z dzielenia numeru przez 97 (wg algorytmu IBAN)
	 * 
	 * @param numerWork
	 *            Numer z kodem kraju na poczatku (bufor jest modyfikowany)
	 * @return reszta z dzielenia przez 97
	 */
	private int obliczIBANMod(StringBuffer numerWork) {
		// Przygotowanie zmiennych liczenia
		String numerModResult = "";
		long lNumerModResult = 0l;

		// litery kodu kraju zamieniane na liczby i przenoszone na koniec
		while (czyLiteraIBAN(numerWork.charAt(0))) {
			char litera = numerWork.charAt(0);
			int index = litera - 'A';
			numerWork.delete(0, 1);
			numerWork.insert(numerWork.length(), TABLICA_KONWERSJI_LITER[index]);
		}

		// przeniesienie dwoch cyfr kontrolnych na koniec
		int index;
		// The two check digits then move behind the country digits, giving ...252161. This is the
		// same string as the usual rearrangement that moves the first four characters to the end
		// before converting.
		for (index = 0; index < 2; index++) {
			char litera = numerWork.charAt(0);
			numerWork.delete(0, 1);
			numerWork.insert(numerWork.length(), litera);
		}

		// Obliczanie MOD fragmentami po 7 cyfr
		while (numerWork.length() > 0) {
			String numerMod = numerWork.substring(0, ((numerWork.length() < 7) ? numerWork
							.length() : 7));

			numerWork.delete(0, ((numerWork.length() < 7) ? numerWork.length()
					: 7));
			// Joining the strings equals remainder × 10^k + chunk, which keeps the arithmetic
			// exact. For example, chunk 1090101 leaves 15, and the next value is read as 15
			// followed by 7 more digits.
			numerMod = numerModResult + numerMod;
			long lNumerMod = (long) Double.parseDouble(numerMod);
			lNumerModResult = lNumerMod % 97;
			numerModResult = Long.toString(lNumerModResult);
		}
		// Returns a value from 0 to 96 and leaves the buffer empty, so callers pass a working
		// copy, never _numerText.
		return (int) lNumerModResult;
	}
}
