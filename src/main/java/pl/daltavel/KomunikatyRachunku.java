/*
 * Holds the Polish user texts for account-number validation: an array indexed directly by the
 * NumerRachunku error and result codes, and a format description that EWyjatekRachunku appends on
 * demand. Positions 0–12 are error messages and 16–22 describe recognised or completed numbers.
 * Each position must stay in step with its constant in NumerRachunku.
 */
package pl.daltavel;

/**
 * Holds only static constants. EWyjatekRachunku reads element iErrorKod without a bounds check, so
 * a code such as BRAK_BLEDU (-1), or one past the last element, ends in
 * ArrayIndexOutOfBoundsException instead of a message. Codes 16, 17 and 19 are also what
 * NumerRachunku.dajRodzajNumeruKod returns. KOMUNIKAT_OPIS_FORMATOW begins with two line breaks,
 * so it forms its own paragraph after whichever message it follows.
 */
public class KomunikatyRachunku {

	/**
	 * Opisy bledow zwracane przez obiekt NumerRachunku wg ich numerow
	 * 
	 * @see NumerRachunku#walidujNumer(String, int)
	 */
	public static final String [] KOMUNIKATY_NUMERU_RACHUNKU = {
		// 0 = BLAD_NUMERPUSTY	
		"Wprowadź numer rachunku. "
		+ "Numer może zawierać cyfry, litery, spacje i kreseczki (w środku).",
		// 1 = BLAD_ZNAKI_IBAN
		"Numer rachunku rozpoznano jako NRB/IBAN.\n"
		+ "Nie wprowadzaj innych znaków niż: cyfry, litery, spacje "
		+ "i kreseczki (w środku).",
		// 2 = BLAD_LITERY_WSRODKU
		"Numer rachunku rozpoznano jako NRB/IBAN.\n"
		+ "Litery mogą znajdować się tylko na początku numeru "
		+ "(dwie litery kraju).",
		// 3 = BLAD_ZLE_CYFRYKONTROLNE
		"Numer rachunku rozpoznano jako NRB/IBAN.\nCyfry kontrolne "
		+ "(dwie pierwsze w numerze) są błędne.",
		// 4 = BLAD_DLUGOSCNUMERU_IBAN
		"Numer rachunku rozpoznano jako NRB/IBAN." 
		+ "\nNumer ma złą długość (Numer IBAN dla Polski 26 cyfr +"
		+	" ewentualnie 2 litery na początku).",
		// 5 = BLAD_KODKRAJU
		"Numer rachunku rozpoznano jako NRB/IBAN.\nNiepoprawny kod kraju "
		+ "(dla Polski obowiązuje kod PL).",
		// 6 = BLAD_BEZ_CYFRKONTROLNYCH
		"Numer rachunku rozpoznano jako polski format.\n" 
		+"Na początku numeru musi się znajdować 8 cyfr, "
		+ "który są kodem banku - oddzielone kreseczką (-) od reszty.",
		// 7 = BLAD_ZNAKI_STARYNUMER
		"Numer rachunku rozpoznano jako polski format.\n"
		+ "Nie wprowadzaj innych znaków niż: cyfry, litery, spacje i "
		+"kreseczki (w środku).",
		// 8 = BLAD_DLUGOSCNUMERU_STARYNUMER
		"Numer rachunku jest zbyt krótki.\nNumer musi mieć co najmniej "
		+ "10 znaków.",
		// 9 = BLAD_DLUGOSC_NRB_DOUZUPELNIENIA
		"Numer rachunku rozpoznano jako NRB/IBAN.\n"
		+ "Numer ma złą długość. "
		+ "Wprowadź numer o długości 24 cyfr, "
		+ "numer może zawierać spacje i kreseczki (w środku).",
		// 10 = BLAD_ODDZIAL
		"Numer rachunku rozpoznano jako polski format.\n"
		+ "Niepoprawny numer banku - powinien mieć 8 cyfr.",
		// 11 = BLAD_NUMER_NIEROZPOZNANY
		"Numer jest niepoprawny. "
		+ "Numer może zawierać cyfry, litery, spacje i kreseczki "
		+"(w środku).",
		// 12 = BLAD_NUMER_PUSTY
		"Numer rachunku jest pusty. \nWprowadź numer wg jednego z formatów:",
		"", // 13 = Wolny
		"", // 14 = Wolny
		"", // 15 = Wolny
		// 16 = Numer w standardzie IBAN
		"Numer w standardzie IBAN.",
		// 17 = Numer w standardzie NRB
		"Numer w standardzie NRB.",
		// 18 = Numer w formacie pół-NRB
		"Numer w formacie pół-NRB (długość nie jest zgodna ze standardem, "
		+"a'la PKO BP).",
		// 19 = Numer w starym standardzie
		"Numer w starym standardzie.",
		// 20 = Wprowadzony numer zostal uzupelniony do standardu IBAN (28 znakow)
		"Wprowadzony numer został uzupełniony do standardu IBAN o długości 28 znaków.",
		// 21 = Wprowadzony numer został uzupelniony do standardu NRB (26 znakow)
		"Wprowadzony numer został uzupełniony do standardu NRB o długości 26 znaków.",
		// 22 = Wprowadzony numer został uzupelniony do formatu pół-NRB
		"Wprowadzony numer został uzupełniony do formatu pół-NRB (długość nie jest zgodna ze standardem, "
		+"a'la PKO BP)."
		,
		// 23
		"JAN KOWALSKI" 
	};
	
	/**
	 * Dodatkowy opis formatu numeru w standardach IBAN i polskim
	 */
	public static final String KOMUNIKAT_OPIS_FORMATOW =
		  "\n\nNumer IBAN/NRB ma postać: KKOOOOOOOOCCCCCCCCCCCCCCCC"
		+ "\nPolski format ma postać: OOOOOOOO-XXXXXXXXXX";
}
