/*
 * Runs one interactive check. It reads a line from standard input, validates it with
 * walidujNumerPolski, and prints the entered, electronic and client forms, the kind and an
 * equality test. A validation failure prints the exception message with the format description; an
 * IOException prints its description.
 */
package pl.daltavel;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class TestNumery {
	public static void main (String argv [])
	{
		try {
			// utworz obiekt
			NumerRachunku rachunekIBAN = new NumerRachunku ();
			String strNumer, strNumerDobry;

			// odbierz numer i umiesc w obiekcie
			System.out.print ("Podaj numer (stary lub NRB/IBAN): ");
	    		BufferedReader keyReader =
                	new BufferedReader (new InputStreamReader (System.in));
			strNumer = keyReader.readLine ();
			strNumerDobry = rachunekIBAN.walidujNumerPolski (strNumer);
			// wyswietl
			System.out.println ("Postac wprowadzona   : " 
				 + strNumer);
			System.out.println ("Postac elektroniczna : " 
				+ strNumerDobry);
			System.out.println ("Postac klienta       : " 
				+ rachunekIBAN.dajNumerKlient ());
			if (rachunekIBAN.dajRodzajNumeru () == NumerRachunku.RODZAJ_STARY) {
				System.out.println ("Rodzaj numeru        : STARY");
			}
			else if (rachunekIBAN.dajRodzajNumeru () == NumerRachunku.RODZAJ_NRB) {
				System.out.println ("Rodzaj numeru        : NRB");
			}
			// Compares with a new object parsed from the raw input. For input with a PL prefix
			// this prints false, because only the validated object had PL cut off.
			System.out.println ("Porownanie           : " 
				+ rachunekIBAN.equals (strNumer));
		}
		catch (EWyjatekRachunku er) {
			System.out.println ("BLAD NUMERU: " + er.getMessage ());
		}
		catch (IOException e) {
			System.out.println (e.toString ());
		}
	}
}
