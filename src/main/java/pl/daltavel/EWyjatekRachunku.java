/*
 * Carries a failed account-number check as a checked exception. The code selects the message text
 * from KomunikatyRachunku. The static flag m_bCzyOpisFormatow, which the validators set just
 * before throwing, decides whether the format description is appended; each thread has its own.
 */
package pl.daltavel;

/**
 * Wyjatek zgloszony przez {@link pl.daltavel.NumerRachunku#walidujNumer(String, int)}
 * po niepowodzeniu weryfikacji.
 *  
 * Przechowuje numer bledu, do tego komunikat z numerem bledu i dodatkowo opis 
 * dostepnych formatow numerow rachunkow w standardzie IBAN i w polskim standardzie.
 * 
 * @see java.lang.Exception
 */
public class EWyjatekRachunku extends Exception {
	
	/**
	 * Czy dopisywac opisy formatow do tekstu komunikatu 
	 */
	static final ThreadLocal<Boolean> m_bCzyOpisFormatow = ThreadLocal.withInitial(() -> true);

	/**
	 * @param iErrorKod
	 *            kod bledu z tablicy pl.daltavel.KomunikatyRachunku - patrz jej
	 *            opis
	 */
	public EWyjatekRachunku(int iErrorKod) {
		// komunikat do wyjatku
		super(	KomunikatyRachunku.KOMUNIKATY_NUMERU_RACHUNKU[iErrorKod] + (
						m_bCzyOpisFormatow.get() ? 
								KomunikatyRachunku.KOMUNIKAT_OPIS_FORMATOW : ""));
		// dodatkowy kod bledu
		_iErrorKod = iErrorKod;
	}
	/**
	 * Zwraca numer bledu ze standardu KomunikatyRachunku
	 * 
	 * @see pl.daltavel.KomunikatyRachunku
	 */
	public int dajKod() {
		// This is the same index that selected the message, so callers can branch on the
		// NumerRachunku BLAD_ constants.
		return _iErrorKod;
	}
	
	/**
	 * The code must already be a valid array index, or the constructor fails before reaching this
	 * field.
	 */
	private int _iErrorKod;
}
